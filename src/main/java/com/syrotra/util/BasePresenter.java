package com.syrotra.util;

import com.syrotra.data.SyrotraError;

public interface BasePresenter {

    void subscribe();
    void unsubscribe();
    /**
     * Turns any request failure into a SyrotraError the view can show.
     */
    SyrotraError getError(Throwable throwable);
}
