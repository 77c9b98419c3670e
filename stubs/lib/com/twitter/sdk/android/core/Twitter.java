// Stand-in for Twitter Kit's Twitter (twitter-core): keeps the configuration TwitterCore uses.
package com.twitter.sdk.android.core;

public class Twitter {

    static TwitterConfig config;

    public static void initialize(TwitterConfig config) {
        Twitter.config = config;
    }
}
