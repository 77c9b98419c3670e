package com.syrotra.data;

import java.io.Serializable;

/**
 * An event category from categories/. Serializable because the dashboard sends the list to the
 * event list screen as "categoryList".
 */
public class Category implements Serializable {

    private String name;

    private String slug;

    private String icon;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * The category as a filter: the event list's filter selects it by slug and sends it by name.
     */
    public FilterItem getitem() {
        FilterItem item = new FilterItem();
        item.setName(name);
        item.setSlug(slug);
        return item;
    }
}
