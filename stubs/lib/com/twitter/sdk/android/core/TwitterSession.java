// Stand-in for Twitter Kit's TwitterSession (twitter-core): a user's authorized access token.
package com.twitter.sdk.android.core;

public class TwitterSession {

    private final String userName;
    private final String token;
    private final String secret;

    public TwitterSession(String userName, String token, String secret) {
        this.userName = userName;
        this.token = token;
        this.secret = secret;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getSecret() {
        return secret;
    }
}
