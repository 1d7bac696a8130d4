package com.evlevo.galmetRoad.api.models;

/*
 * 카카오 검색 결과 (documents) 의 한 항목
 * */
public abstract class KakaoBase {
}
