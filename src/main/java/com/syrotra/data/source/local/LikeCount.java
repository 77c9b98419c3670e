/*
 * Serializable holder for an item's id, its vote count and a liked flag.
 */
package com.syrotra.data.source.local;

import java.io.Serializable;

public class LikeCount implements Serializable {
    public int id;
    public int vote;
    public boolean is_liked;

    public LikeCount(int id, int vote, boolean isLiked) {
        this.id = id;
        this.vote = vote;
        this.is_liked = isLiked;
    }
}
