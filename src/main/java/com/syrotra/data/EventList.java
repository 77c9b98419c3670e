package com.syrotra.data;

import java.util.ArrayList;

/**
 * One page of events. count is the total as the server sends it (a string), next the URL of the
 * following page (empty or null on the last one).
 */
public class EventList {

    private String count;

    private String next;

    private ArrayList<Event> results;

    public String getCount() {
        return count;
    }

    public String getNext() {
        return next;
    }

    public ArrayList<Event> getEvents() {
        return results;
    }

    public void setResults(ArrayList<Event> results) {
        this.results = results;
    }
}
