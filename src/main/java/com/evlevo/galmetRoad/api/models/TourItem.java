/*
 * A nearby spot from the admin server's items array, filled by Gson by field name. Every field,
 * distance included, stays a string, so a caller must parse distance before doing arithmetic on
 * it.
 */
package com.evlevo.galmetRoad.api.models;

// 주변 관광지 (AdminApiServiceImpl.getNearList)
public class TourItem {
    private String title;
    private String firstimage;
    // 미터
    private String distance;
    private String addr1;
    private String addr2;
    private String overview;

    public String getTitle() {
        return title;
    }

    public String getFirstimage() {
        return firstimage;
    }

    public String getDistance() {
        return distance;
    }

    public String getAddr1() {
        return addr1;
    }

    public String getAddr2() {
        return addr2;
    }

    public String getOverview() {
        return overview;
    }
}
