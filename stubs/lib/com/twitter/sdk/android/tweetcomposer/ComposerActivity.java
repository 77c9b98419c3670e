// Stand-in for Twitter Kit's ComposerActivity (com.twitter.sdk.android:tweet-composer): shows the
// tweet's text (a session is required, as Twitter Kit requires one).
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.twitter.sdk.android.core.TwitterSession;

public class ComposerActivity extends Activity {

    public static final String EXTRA_TWEET_TEXT = "EXTRA_TWEET_TEXT";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the text is shown and createIntent drops the session; Twitter Kit's composer
        // carries the user's token and lets them post.
        TextView text = new TextView(this);
        text.setText(getIntent().getStringExtra(EXTRA_TWEET_TEXT));
        setContentView(text);
    }

    public static class Builder {
        private final Context context;
        private TwitterSession session;
        private String text;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder session(TwitterSession session) {
            if (session == null) throw new IllegalArgumentException("TwitterSession must not be null");
            this.session = session;
            return this;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Intent createIntent() {
            if (session == null) throw new IllegalStateException("Must set a TwitterSession");
            return new Intent(context, ComposerActivity.class)
                    .putExtra(EXTRA_TWEET_TEXT, text);
        }
    }
}
