/*
 * Fetches each URL in a list on a background daemon thread and only logs the bodies. getResult
 * calls httpGet for each URL in turn, and httpGet runs the blocking OkHttp request at once and
 * wraps the text in Observable.just. A URL that fails yields null and is left out. The
 * concatenated Observable then just replays the fetched strings to a logging Observer, so nothing
 * reaches the caller.
 */
package com.evlevo.galmetRoad.data.api.model;

import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class MainApiRequest {
    private static MainApiRequest instance;
    private String TAG="MainApiRequest";

    public static MainApiRequest getInstance() {
        if(instance == null) {
            instance = new MainApiRequest();
        }
        return instance;
    }

    public void getResult(List<String> urlList) {

        Thread th = new Thread(new Runnable() {

            @Override

            public void run() {

                // All requests run here, one after another, before any subscription exists; concat
                // only keeps the log order the same as the list order.
                List<Observable<String>> list = new ArrayList<>();
                for(String url : urlList) {

                    Log.d(TAG,"getResult: " + url);
                    Observable<String> observable = httpGet(url);

                    if(observable != null)
                        list.add(observable);

                }

                Observable.concat(list)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Observer<String>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                Log.d(TAG,"onSubscribe : " + d);
                            }

                            @Override
                            public void onNext(String res) {
                                Log.d(TAG,"onNext  : " + res);
                            }

                            @Override
                            public void onError(Throwable e) {
                                Log.d(TAG,"onError : " + e.getMessage());

                            }

                            @Override
                            public void onComplete() {
                                Log.d(TAG,"onComplete");
                            }
                        });

            }

        });

        th.setDaemon(true);

        th.start();

    }

    /**
     * Creates a new OkHttpClient per call. A non-2xx response is still returned as text, because
     * execute() throws only when no response is obtained; any exception is logged and makes this
     * return null.
     */
    private Observable<String> httpGet(String requestURL)

    {

        String response = "";

        try {

            OkHttpClient client = new OkHttpClient();

            Request request = new Request.Builder()
                    .url(requestURL)
                    .build();

            response = client.newCall(request).execute().body().string();

            Log.d(TAG,"httpGet get : " + response);

            return Observable.just(response);

        } catch (Exception ex) {

            Log.d(TAG,"get Exception: " + ex.toString());

        }

        return null;

    }
}
