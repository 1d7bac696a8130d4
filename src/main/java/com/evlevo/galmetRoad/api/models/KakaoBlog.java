/*
 * One post from the Kakao blog search's documents array. Gson fills it by field name, so the
 * fields must keep the JSON keys title, contents, url, thumbnail and datetime.
 */
package com.evlevo.galmetRoad.api.models;

// 카카오 블로그 검색 결과
public class KakaoBlog extends KakaoBase {
    private String title;
    private String contents;
    private String url;
    private String thumbnail;
    private String datetime;

    public String getTitle() {
        return title;
    }

    public String getContents() {
        return contents;
    }

    public String getUrl() {
        return url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getDatetime() {
        return datetime;
    }
}
