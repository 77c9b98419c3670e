// Stand-in for Twitter Kit's TwitterAuthConfig (twitter-core): the app's consumer key and secret.
package com.twitter.sdk.android.core;

public class TwitterAuthConfig {

    public static final int DEFAULT_AUTH_REQUEST_CODE = 140;

    /**
     * Both strings are dropped and null passes; Twitter Kit keeps them and rejects null.
     */
    public TwitterAuthConfig(String consumerKey, String consumerSecret) {
    }
}
