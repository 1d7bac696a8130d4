/*
 * Runs Kakao (Daum) image or blog searches and returns the response's documents array, parsed into
 * the KakaoBase subclass that the Operation names. getSearchList fills the {operation} path
 * segment from the enum, so one endpoint template serves both searches. Gson receives a List type
 * built at run time from the enum's class. The Retrofit service is rebuilt on each call from the
 * url_kakao_api config value. Results reach a ProcessListener through onSuccess, onFail or
 * onException.
 */
package com.evlevo.galmetRoad.api;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.evlevo.galmetRoad.MainApplication;
import com.evlevo.galmetRoad.api.models.Image;
import com.evlevo.galmetRoad.api.models.KakaoBase;
import com.evlevo.galmetRoad.api.models.KakaoBlog;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/*
 * 카카오 (다음) 검색 API: 이미지, 블로그
 * */
public class DaumApiServiceImpl {

    /**
     * Pairs each search with its path segment and result model: IMAGE requests v2/search/image and
     * parses into Image, and BLOG requests v2/search/blog and parses into KakaoBlog.
     */
    public enum Operation {
        IMAGE("image", Image.class),
        BLOG("blog", KakaoBlog.class);

        private final String path;
        /**
         * getSearchList reads this to build List<Image> or List<KakaoBlog> at run time; the bound
         * keeps both models under KakaoBase.
         */
        private final Class<? extends KakaoBase> type;

        Operation(String path, Class<? extends KakaoBase> type) {
            this.path = path;
            this.type = type;
        }
    }

    /**
     * onSuccess gets the parsed documents, onFail gets UNKNOWN or a non-2xx error body, and
     * onException gets network and body-reading errors.
     */
    public interface ProcessListener<T> {
        void onSuccess(List<T> list);
        void onFail(String message);
        void onException(Throwable throwable);
    }

    private interface DaumApiService {
        @GET("v2/search/{operation}")
        Call<ResponseBody> searchList(@Path("operation") String operation, @Query("query") String query);
    }

    private static DaumApiServiceImpl instance;

    private final Gson gson = new Gson();

    private final String TAG = this.getClass().toString();

    public static DaumApiServiceImpl getInstance() {
        if (instance == null) {
            instance = new DaumApiServiceImpl();
        }

        return instance;
    }

    private DaumApiService getService() {
        return new Retrofit.Builder()
                .baseUrl(MainApplication.getStringConfig("url_kakao_api"))
                .build().create(DaumApiService.class);
    }

    /**
     * The caller's T must match the operation's model: Image for IMAGE and KakaoBlog for BLOG. The
     * list is built from operation.type, so the compiler does not check this pairing.
     */
    public <T extends KakaoBase> void getSearchList(Operation operation, String query, ProcessListener<T> listener) {
        getService().searchList(operation.path, query).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // The search answers with a JSON object whose results sit under documents,
                        // and only that array is read.
                        JsonElement documents = JsonParser.parseString(response.body().string()).getAsJsonObject().get("documents");
                        if (documents != null && documents.isJsonArray()) {
                            // getParameterized(List.class, operation.type) yields List<Image> or
                            // List<KakaoBlog>. A plain TypeToken<List<T>> could not do this,
                            // because T is erased at run time.
                            List<T> list = gson.fromJson(documents, TypeToken.getParameterized(List.class, operation.type).getType());
                            listener.onSuccess(list);
                        } else {
                            // A 2xx answer without a documents array is reported as UNKNOWN.
                            listener.onFail("UNKNOWN");
                        }
                    } else {
                        // On a non-2xx status, the error body text goes to the listener as the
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
                // Connection failures and timeouts reach onException after a debug log.
                listener.onException(t);
            }
        });
    }
}
