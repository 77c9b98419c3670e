// Stand-in for Twitter Kit's SessionManager (twitter-core): the signed-in session, kept in the
// app's SharedPreferences as Twitter Kit keeps it.
package com.twitter.sdk.android.core;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

    private final SharedPreferences prefs;

    SessionManager(Context context) {
        prefs = context.getSharedPreferences("com.twitter.sdk.android:session_store", 0);
    }

    public TwitterSession getActiveSession() {
        String token = prefs.getString("token", null);
        if (token == null) return null;
        return new TwitterSession(prefs.getString("user_name", null), token, prefs.getString("secret", null));
    }

    public void setActiveSession(TwitterSession session) {
        prefs.edit().putString("user_name", session.getUserName())
                .putString("token", session.getToken())
                .putString("secret", session.getSecret())
                .commit();
    }
}
