/*
 * Declares two GET calls that take their full path per call through @Url and send their query map
 * as already encoded; one returns a Call, the other an Observable of the raw Response.
 */
package com.evlevo.galmetRoad.data.api;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface MainApiService {

    @GET
    Call<ResponseBody> httpGetRequest(@Url String url, @QueryMap(encoded=true) Map<String, Object> options);


    @GET
    Observable<Response<ResponseBody>> httpGet(@Url String url, @QueryMap(encoded=true) Map<String, Object> options);

}
