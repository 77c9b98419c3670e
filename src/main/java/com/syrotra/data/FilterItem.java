package com.syrotra.data;

import java.io.Serializable;

/**
 * A date or category filter. Serializable because it travels as "selectedCategory".
 */
public class FilterItem implements Serializable {

    private String name;

    private String slug;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSlug() {
        return slug;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }
}
