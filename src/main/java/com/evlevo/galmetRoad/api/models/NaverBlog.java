/*
 * One Naver blog search result, filled by Gson by field name. Only postdate has a setter, so
 * callers can replace the yyyyMMdd date after parsing.
 */
package com.evlevo.galmetRoad.api.models;

public class NaverBlog {
    private String title;
    private String link;
    private String description;
    // yyyyMMdd
    private String postdate;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public String getDescription() {
        return description;
    }

    public String getPostdate() {
        return postdate;
    }

    public void setPostdate(String postdate) {
        this.postdate = postdate;
    }
}
