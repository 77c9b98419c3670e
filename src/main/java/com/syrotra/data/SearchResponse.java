/*
 * Wraps a list of Event hits; the list stays null until setHits assigns one.
 */
package com.syrotra.data;

import java.util.ArrayList;

public class SearchResponse {
    private ArrayList<Event> hits;

    public ArrayList<Event> getHits() {
        return hits;
    }

    public void setHits(ArrayList<Event> hits) {
        this.hits = hits;
    }
}
