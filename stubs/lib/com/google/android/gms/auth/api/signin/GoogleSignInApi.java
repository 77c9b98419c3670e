// Stand-in for Play services' GoogleSignInApi (play-services-auth): the sign-in intent goes to
// the host's account picker; its result intent (made by the signing-in side with resultIntent,
// the stand-in's own) carries the chosen account, and no account means a failed sign-in.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    /** Play services' status code of a failed sign-in. */
    public static final int SIGN_IN_FAILED = 12500;

    private static final String EMAIL = "email";
    private static final String ID_TOKEN = "idToken";
    private static final String SERVER_AUTH_CODE = "serverAuthCode";

    /** Stand-in's own: the result intent of the account picker for the chosen account (null: none). */
    public static Intent resultIntent(GoogleSignInAccount account) {
        Intent intent = new Intent();
        if (account != null) {
            intent.putExtra(EMAIL, account.getEmail());
            intent.putExtra(ID_TOKEN, account.getIdToken());
            intent.putExtra(SERVER_AUTH_CODE, account.getServerAuthCode());
        }
        return intent;
    }

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN).setPackage(client.getContext().getPackageName());
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || !data.hasExtra(EMAIL)) {
            return new GoogleSignInResult(null, new Status(SIGN_IN_FAILED));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(data.getStringExtra(EMAIL),
                data.getStringExtra(ID_TOKEN), data.getStringExtra(SERVER_AUTH_CODE));
        return new GoogleSignInResult(account, new Status(0));
    }

    /**
     * Ignores the client and clears nothing, always reporting success; the library's call signs
     * the account out.
     */
    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(new Status(0));
    }
}
