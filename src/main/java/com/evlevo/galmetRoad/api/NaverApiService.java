/*
 * Declares the Naver blog search call; the query, page size, start position and sort order travel
 * as query parameters, and the body comes back raw.
 */
package com.evlevo.galmetRoad.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface NaverApiService {

    // 네이버 블로그 검색
    @GET("v1/search/blog.json")
    Call<ResponseBody> blogList(@Query("query") String query, @Query("display") int display,
                                @Query("start") int start, @Query("sort") String sort);
}
