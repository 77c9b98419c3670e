// Stand-in for Twitter Kit's DefaultLogger (com.twitter.sdk.android:twitter-core).
package com.twitter.sdk.android.core;

public class DefaultLogger {

    /**
     * logLevel is ignored; Twitter Kit's logger filters messages by it.
     */
    public DefaultLogger(int logLevel) {
    }
}
