package com.syrotra.data;

/**
 * A featured item of the dashboard: either an event, or only a banner image (event is null).
 */
public class FeaturedEvent {

    private Event event;

    private String banner_image;

    public Event getEvent() {
        return event;
    }

    public String getBanner_image() {
        return banner_image;
    }
}
