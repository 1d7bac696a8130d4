/*
 * Fetches blog entries for a search query and hands them to a caller-supplied listener.
 * getBlogList builds a fresh Retrofit service and enqueues one request. It reads the body as text,
 * uses checkResult to require a non-empty "items" array, then turns that array into NaverBlog
 * objects with getArrayResonse and Gson. The caller gets results only through ProcessListener, and
 * getInstance provides one shared instance.
 */
package com.evlevo.galmetRoad.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.evlevo.galmetRoad.api.models.NaverBlog;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class NaverApiServiceImpl {

    /**
     * onSuccess gets the parsed items; onFail gets a message for HTTP errors or bodies without
     * items; onException gets transport failures or failures reading the error body.
     */
    public interface ProcessListener {
        void onSuccess(List<NaverBlog> list);
        void onFail(String message);
        void onException(Throwable throwable);

    }

    private static final String RESULT_CODE_SUCCESS = "0000";
    private static final String RESULT_MSG_OK = "OK";

    private static NaverApiServiceImpl instance;

    private final Gson gson = new Gson();

    public static NaverApiServiceImpl getInstance() {
        if (instance == null) {
            instance = new NaverApiServiceImpl();
        }

        return instance;
    }
    private final String TAG = this.getClass().toString();
    /**
     * Builds a new Retrofit client on every call, with the base URL from the "url_naver_api"
     * config entry; no converter is registered, so responses stay raw ResponseBody and are parsed
     * by hand.
     */
    private NaverApiService getService() {
        String baseUrl = com.evlevo.galmetRoad.MainApplication.getStringConfig("url_naver_api");
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .build().create(NaverApiService.class);
    }

    /**
     * 응답에 items 배열이 비어있지 않은지 확인
     *
     * @param responseBody
     * @return
     */
    private boolean checkResult(JsonElement responseBody) {
        // A null or JSON-null body, a missing or null "items" member, or an empty array all leave
        // this false; only an array with at least one element makes it true.
        boolean result = false;
        if(responseBody == null || responseBody.isJsonNull()) {
            return result;
        } else {
            JsonObject json = responseBody.getAsJsonObject();

            JsonElement itemList = json.get("items");

            if(itemList != null && !itemList.isJsonNull() && itemList.getAsJsonArray().size() > 0){
                result = true;
            }
        }

        return result;
    }

    /**
     * 응답에서 items 배열 추출
     *
     * @param responseBody
     * @return
     */
    private JsonArray getArrayResonse(JsonElement responseBody) {
        // Called only after checkResult has passed, so "items" here is a non-empty array.
        JsonObject json = responseBody.getAsJsonObject();

        JsonElement itemList = json.get("items");

        if (!itemList.isJsonNull()) {
            return itemList.getAsJsonArray();
        } else {
            return new JsonArray();
        }
    }

    public void getBlogList(String query, ProcessListener listener) {

        // Sends the query with fixed extra arguments; Retrofit runs the call off the calling
        // thread and delivers the callbacks on Android's main thread.
        Call<ResponseBody> blogListCall = getService().blogList(query, 10, 1, "date");
        blogListCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                System.out.println("getWebList onResponse");
                if (response.isSuccessful()) {
                    try {
                        String responseBody = response.body().string();
                        JsonElement json = new JsonParser().parse(responseBody);

                        // Without items this empty branch does nothing, so control falls through
                        // to onFail("UNKNOWN") after the try block.
                        if (json == null || !checkResult(json)) {

                        } else {
                            List<NaverBlog> naverBlogList;
                            JsonArray itemList = getArrayResonse(json);

                            // The anonymous TypeToken subclass keeps the generic type
                            // ArrayList<NaverBlog>, so Gson maps each array element to a
                            // NaverBlog.
                            Type type = new TypeToken<ArrayList<NaverBlog>>() {
                            }.getType();
                            naverBlogList = gson.fromJson(itemList, type);

                            listener.onSuccess(naverBlogList);
                            return;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    listener.onFail("UNKNOWN");
                } else {
                    try {
                        // For a non-2xx response the error body text becomes the failure message;
                        // if reading that body throws, the IOException goes to onException
                        // instead.
                        String errorMessage = response.errorBody().string();
                        listener.onFail(errorMessage);
                    } catch (IOException e) {
                        e.printStackTrace();
                        listener.onException(e);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Reached when no HTTP response was obtained, such as on a network error or a
                // cancelled call.
                listener.onException(t);

                Log.d(TAG, "onFailure");
                Log.d(TAG, String.valueOf(t.getMessage()));

            }
        });
    }



}
