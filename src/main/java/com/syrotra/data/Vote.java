/*
 * Holds the like count as text exactly as the server sent it. The field has no setter.
 */
package com.syrotra.data;

/**
 * The answer to votes/up/: the event's new like count.
 */
public class Vote {

    private String likes;

    public String getLikes() {
        return likes;
    }
}
