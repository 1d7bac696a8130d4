package com.evlevo.galmetRoad.api.models;

// 카카오 이미지 검색 결과
public class Image extends KakaoBase {
    private String image_url;

    public String getImage_url() {
        return image_url;
    }
}
