package com.veldedex.voice.bean;

/**
 * A ring category of the ring server: {"name", "coverid" (cover image URL), "cateurl"}.
 */
public class CategoryEntity {
    private String name;
    private String coverid;
    private String cateurl;

    public String getName() {
        return name;
    }

    public String getCoverid() {
        return coverid;
    }

    public String getCateurl() {
        return cateurl;
    }
}
