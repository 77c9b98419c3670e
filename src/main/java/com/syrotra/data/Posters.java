package com.syrotra.data;

import java.io.Serializable;

/**
 * An event's poster images. Serializable because Event is.
 */
public class Posters implements Serializable {

    private String banner;

    public String getBanner() {
        return banner;
    }
}
