// Stand-in for Firebase's FirebaseApp (com.google.firebase:firebase-common): gives the Firebase
// stand-ins the application context, which real Firebase takes from its init ContentProvider.
package com.google.firebase;

import android.content.Context;

public final class FirebaseApp {

    private FirebaseApp() {
    }

    /** The running process's Application (as on a device; Robolectric gives its test application). */
    public static Context getApplicationContext() {
        try {
            return (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No application", e);
        }
    }
}
