// Stand-in for Firebase's FirebaseMessaging (firebase-messaging): keeps the topics this install
// subscribed to in its SharedPreferences (topics() lets a run or test read them).
package com.google.firebase.messaging;

import android.content.SharedPreferences;

import com.google.firebase.FirebaseApp;

import java.util.HashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs() {
        return FirebaseApp.getApplicationContext().getSharedPreferences("com.google.firebase.messaging", 0);
    }

    /**
     * Only stored locally; no server subscription is made, so no topic messages follow, unlike the
     * library.
     */
    public synchronized void subscribeToTopic(String topic) {
        Set<String> topics = topics();
        topics.add(topic);
        prefs().edit().putStringSet("topics", topics).commit();
    }

    /** Stand-in's own: the topics subscribed to. */
    public Set<String> topics() {
        return new HashSet<>(prefs().getStringSet("topics", new HashSet<String>()));
    }
}
