/*
 * Runs GET requests against hosts chosen at call time and reports the results through listeners or
 * a local broadcast. Every host switch goes through setService, which replaces the shared static
 * MainApiService. A request must therefore be built before the next switch, and the single-URL
 * getResponse uses whichever service was set last. The batch getResponse merges one Observable per
 * URL and delivers all bodies together on completion. getIncrementalResponsess pages through one
 * source, appends parsed items to the application's shared lists and broadcasts
 * "BR_API_REQUEST_COMPLETE" when it stops, using the Context saved by getInstance.
 */
package com.evlevo.galmetRoad.data.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evlevo.galmetRoad.MainApplication;
import com.evlevo.galmetRoad.data.api.model.ListItem;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class MainApiServiceImpl {

    private static MainApiService service;
    private static MainApiServiceImpl instance;

    /**
     * Shared by all calls: reset at the start of the batch getResponse and incremented in
     * onSubscribe and in each onNext; it is read only for log output.
     */
    private static int count = 0;

    private final String TAG = this.getClass().toString();

    /**
     * Set only when getInstance creates the instance, and later Context arguments are ignored; if
     * setService creates the instance first, this stays null, so getInstance(Context) must come
     * first for the broadcasts to work.
     */
    private static Context context;

    public static MainApiServiceImpl getInstance(Context _context) {
        if (instance == null) {
            instance = new MainApiServiceImpl();
            context = _context;

        }

        return instance;
    }

    public static MainApiServiceImpl setService(String hostUrl) {
        if (instance == null) {
            instance = new MainApiServiceImpl();
        }

        // Uses five-minute connect, read and write timeouts; the RxJava2 call adapter added below
        // is what lets httpGet return an Observable.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES)
                .readTimeout(5, TimeUnit.MINUTES)
                .writeTimeout(5, TimeUnit.MINUTES)
                .build();

        service = new Retrofit.Builder()
                .client(httpClient)
                .baseUrl(hostUrl)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build().create(MainApiService.class);

        return instance;
    }


    public interface RequestListener<T> {
        void onSuccess(T result);

        void onFail(String message);

        void onException(Throwable throwable);
    }

    /**
     * urlArray, filePathArray and paramMapList are matched by index and need at least
     * urlArray.length entries each. Each URL gets its own service, and its Observable is created
     * right away so it stays bound to that host. Bodies are added to result in emission order and
     * passed to onSuccess only on completion; any failure goes to onFail instead.
     */
    public void getResponse(String[] urlArray, String[] filePathArray, List<Map<String, Object>> paramMapList, RequestListener<List<String>> listener) {
        count = 0;
        List<String> result = new ArrayList<String>();
        List<Observable<Response<ResponseBody>>> list = new ArrayList<>();

        for(int i=0; i< urlArray.length; i++) {
            setService(urlArray[i]);
            Observable<Response<ResponseBody>> temp = service.httpGet(filePathArray[i], paramMapList.get(i));

            String param = "";

            Set<Map.Entry<String, Object>> entrySet = paramMapList.get(i).entrySet();

            for (Map.Entry<String, Object> entry : entrySet) {
                // Builds a query string for the log line only; for example, {a=1, b=2} gives
                // "?a=1&b=2&", in the map's iteration order and with the trailing & kept.
                param += entry.getKey() + "=" +  entry.getValue() + "&";
            }

            param = "?" + param;

            Log.d(TAG, "getResponse url : " + urlArray[i] + filePathArray[i] + param);
            list.add(temp);
        }

        Log.d(TAG, "getResponse: requeset count : " + urlArray.length);
        Observable.merge(list)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ResponseBody>>() {
                    private Disposable disposable;

                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, " onSubscribe : " + d);
                        disposable = d;
                        count++;
                    }

                    @Override
                    public void onNext(Response<ResponseBody> res) {
                        String tmpData = "";
                        try {
                            // A non-2xx response is turned into an IOException so it takes the
                            // same path as a failed body read: the subscription is disposed and
                            // onError reports onFail, so partial results are not delivered.
                            if (!res.isSuccessful()) {
                                throw new IOException("HTTP " + res.code());
                            }
                            tmpData = res.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                            disposable.dispose();
                            onError(e);
                            return;
                        }

                        result.add(tmpData);
                        Log.d(TAG, "onNext count : " + count);
                        count++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onError : " + e.getMessage());
                        listener.onFail(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "onComplete");
                        listener.onSuccess(result);
                    }
                });
    }

    /**
     * Writes the page number into the caller's paramMap under a configured key; the same map is
     * reused for every page, and each recursive call overwrites that key. Parsed items are
     * appended to MainApplication.getItemAll().get(itemIndex), which must already exist.
     */
    public void getIncrementalResponsess(final String url, final String filePath, final Map<String, Object> paramMap, final Integer pageNo, final int numOfRows, final int itemIndex) {

        setService(url);

        //페이징 처리
        paramMap.put(MainApplication.getStringConfig("key_increase_page_no"), pageNo);

        //입력시에만 페이징 건수 적용.
        if(!MainApplication.getStringConfig("key_increase_num_of_rows").equals("")) {
            // The page-size parameter is added only when its configured key name is non-empty.
            paramMap.put(MainApplication.getStringConfig("key_increase_num_of_rows"), numOfRows);
        }

        Call<ResponseBody> getRequest = service.httpGetRequest(filePath, paramMap);

        Log.d(TAG, "onResponse: pageNo " + pageNo + " numOfRow : " + numOfRows + " itemIndex : " + itemIndex);

        getRequest.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // parseItem returns this page's items in first and a flag in second; the flag
                    // decides below whether paging continues.
                    Pair<List<ListItem>, Boolean> pair = MainApplication.parseItem(response.body().string(), itemIndex);

                    List<ListItem> resultList = pair.first;

                    //페이징 처리 된 list
                    List<ListItem> itemList = MainApplication.getItemAll().get(itemIndex);

                    Log.d(TAG, "onResponse: itemList size : " + itemList.size() + " resultList size : " + resultList.size());
                    // Both counts are taken before the append and are used only in the log.
                    int currentCount = itemList.size();
                    int nextCount = itemList.size();

                    Log.d(TAG, "onResponse: currentCount " + currentCount + " next : " + nextCount + " index : " + itemIndex);
                    itemList.addAll(resultList);
                    // The next page is requested only when pageNo is above the
                    // "init_load_page_index" config value and the flag is false. For example, with
                    // that value at 1, a call with pageNo 2 goes on to fetch pages 3, 4 and so on
                    // until a page sets the flag, while a call with pageNo 1 stops after one page.
                    if(pageNo > MainApplication.getIntConfig("init_load_page_index") && !pair.second) {
                        getIncrementalResponsess(url, filePath, paramMap, pageNo + 1, numOfRows, itemIndex);
                    } else {
                        int totalCount = itemList.size();

                        Log.d(TAG, "==========================");
                        // The logged call count uses integer division; for example, 45 items with
                        // "increase_load_count" at 10 logs 4.
                        Log.d(TAG, "itemIndex count  : " + totalCount + "  call count : " + (totalCount / MainApplication.getIntConfig("increase_load_count")) + " title : " + MainApplication.getStringByIndexConfig("title_menu", itemIndex));
                        Log.d(TAG, "==========================");

                        // The broadcast carries no extras; it is also sent on read failure and on
                        // transport failure, so receivers get it whether the run succeeded or
                        // failed.
                        Intent intent = new Intent("BR_API_REQUEST_COMPLETE");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("BR_API_REQUEST_COMPLETE"));
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "onFailure");
                Log.d(TAG, String.valueOf(t.getMessage()));
                LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("BR_API_REQUEST_COMPLETE"));
            }
        });


    }


    public void getResponse(String url, String filePath, Map<String, Object> paramMap, RequestListener<String> listener) {
        Call<ResponseBody> getRequest = service.httpGetRequest(url + filePath, paramMap);
        Log.d(TAG, "getResponse url : " + url + filePath + " param : " + paramMap);

        getRequest.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        listener.onSuccess(response.body().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                        listener.onException(e);
                    }
                } else {
                    listener.onFail(response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                listener.onFail(t.getMessage());
            }
        });
    }

}
