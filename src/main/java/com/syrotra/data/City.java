package com.syrotra.data;

/**
 * A city from cities/ and search/city/; the selected one is kept by SharedPrefManager.
 */
public class City {

    private String name;

    private String slug;

    private String mobile_icon;

    public City(String name, String slug, String mobile_icon) {
        this.name = name;
        this.slug = slug;
        this.mobile_icon = mobile_icon;
    }

    public String getName() {
        return name;
    }

    public String getSlug() {
        return slug;
    }

    public String getMobile_icon() {
        return mobile_icon;
    }
}
