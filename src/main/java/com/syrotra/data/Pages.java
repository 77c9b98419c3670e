package com.syrotra.data;

import java.io.Serializable;

/**
 * A page of an event's detail (expand=pages); text is HTML. Serializable because Event is.
 */
public class Pages implements Serializable {

    private String title;

    private String text;

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }
}
