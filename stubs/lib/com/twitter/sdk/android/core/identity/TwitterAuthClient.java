// Stand-in for Twitter Kit's TwitterAuthClient (twitter-core): authorize asks the Twitter app's
// single sign-on screen for a result; the result intent (made by the authorizing side with
// resultIntent, the stand-in's own) carries the user's token, which becomes the active session.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {

    public static final String SSO_PACKAGE = "com.twitter.android";
    public static final String SSO_ACTIVITY = "com.twitter.android.SingleSignOnActivity";

    private Callback<TwitterSession> callback;

    /** Stand-in's own: the sign-on screen's result intent for the given user and access token. */
    public static Intent resultIntent(String userName, String token, String secret) {
        return new Intent().putExtra("screen_name", userName).putExtra("tk", token).putExtra("ts", secret);
    }

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        if (this.callback != null) {
            callback.failure(new TwitterException("Authorize already in progress"));
            return;
        }
        this.callback = callback;
        // Only the Twitter app's sign-on screen is tried, so without that app this throws
        // ActivityNotFoundException; Twitter Kit falls back to signing in through a web page.
        activity.startActivityForResult(new Intent().setClassName(SSO_PACKAGE, SSO_ACTIVITY),
                TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE || callback == null) return;
        Callback<TwitterSession> pending = callback;
        callback = null;
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("tk") != null) {
            TwitterSession session = new TwitterSession(data.getStringExtra("screen_name"),
                    data.getStringExtra("tk"), data.getStringExtra("ts"));
            TwitterCore.getInstance().getSessionManager().setActiveSession(session);
            pending.success(new Result<>(session));
        } else {
            pending.failure(new TwitterException("Authorize failed."));
        }
    }

    public void cancelAuthorize() {
        callback = null;
    }
}
