package com.evlevo.galmetRoad.api.models;

public class NaverBlog {
    private String title;
    private String description;
    private String bloggerlink;
    // yyyyMMdd
    private String postdate;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getBloggerlink() {
        return bloggerlink;
    }

    public String getPostdate() {
        return postdate;
    }

    public void setPostdate(String postdate) {
        this.postdate = postdate;
    }
}
