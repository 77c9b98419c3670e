// Stand-in for Twitter Kit's TwitterCore (twitter-core).
package com.twitter.sdk.android.core;

public class TwitterCore {

    private static final TwitterCore INSTANCE = new TwitterCore();

    public static TwitterCore getInstance() {
        if (Twitter.config == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
        return INSTANCE;
    }

    /**
     * Makes a new manager on each call, unlike Twitter Kit, which hands back one shared
     * SessionManager.
     */
    public SessionManager getSessionManager() {
        return new SessionManager(Twitter.config.context);
    }
}
