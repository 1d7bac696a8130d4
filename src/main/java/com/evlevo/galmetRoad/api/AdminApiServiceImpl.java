/*
 * Fetches tourist spots near a coordinate from the admin server and hands them to a caller's
 * listener as TourItem objects. getNearList builds a Retrofit service from the url_admin_api
 * config value and enqueues a GET near call with lat and lng as query strings. There is no
 * converter, so the raw body is read here and only its items array is mapped with Gson. The
 * outcome reaches the listener through onSuccess with the list, onFail with a message, or
 * onException with the error.
 */
package com.evlevo.galmetRoad.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.evlevo.galmetRoad.MainApplication;
import com.evlevo.galmetRoad.api.models.TourItem;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Query;

/*
 * 관리 서버 API: 좌표 주변 관광지 (가까운 순)
 * */
public class AdminApiServiceImpl {

    /**
     * Receives getNearList's outcome: onSuccess gets the parsed list, onFail gets a non-2xx error
     * body or UNKNOWN, and onException gets network or body-reading errors.
     */
    public interface ProcessListener<T> {
        void onSuccess(T result);
        void onFail(String message);
        void onException(Throwable throwable);
    }

    /**
     * Declared without a converter, so the body arrives as a raw ResponseBody; coordinates travel
     * as strings, e.g. near?lat=35.1587&lng=129.1604.
     */
    private interface AdminApiService {
        @GET("near")
        Call<ResponseBody> nearList(@Query("lat") String lat, @Query("lng") String lng);
    }

    /**
     * Created on the first getInstance call and returned on every later one.
     */
    private static AdminApiServiceImpl instance;

    private final Gson gson = new Gson();

    private final String TAG = this.getClass().toString();

    public static AdminApiServiceImpl getInstance() {
        if (instance == null) {
            instance = new AdminApiServiceImpl();
        }

        return instance;
    }

    /**
     * Builds a new Retrofit on every call, so the base URL is read from config at that moment.
     * Retrofit needs the base URL to end in '/' so the relative path near resolves under it.
     */
    private AdminApiService getService() {
        return new Retrofit.Builder()
                .baseUrl(MainApplication.getStringConfig("url_admin_api"))
                .build().create(AdminApiService.class);
    }

    public void getNearList(String lat, String lng, ProcessListener<List<TourItem>> listener) {
        getService().nearList(lat, lng).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // Reads the whole body as text, then takes only the items member of the
                        // top-level JSON object; other members are ignored.
                        JsonElement items = JsonParser.parseString(response.body().string()).getAsJsonObject().get("items");
                        if (items != null && items.isJsonArray()) {
                            // The TypeToken keeps the generic List<TourItem> type that erasure
                            // would drop, so Gson builds TourItem elements rather than maps.
                            listener.onSuccess(gson.fromJson(items, new TypeToken<List<TourItem>>() {
                            }.getType()));
                        } else {
                            // A 2xx answer with no items key, or with items null or not an array,
                            // counts as a failure with the message UNKNOWN.
                            listener.onFail("UNKNOWN");
                        }
                    } else {
                        // On a non-2xx status, the text of the error body becomes the failure
                        // message.
                        listener.onFail(response.errorBody().string());
                    }
                } catch (IOException e) {
                    listener.onException(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "onFailure: " + t);
                // Transport failures such as no connection or a timeout end here, after a debug
                // log.
                listener.onException(t);
            }
        });
    }
}
