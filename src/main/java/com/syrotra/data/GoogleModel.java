/*
 * Bundles an auth code, a token and an email, set by the only constructor; being public, the
 * fields can be reassigned later.
 */
package com.syrotra.data;

public class GoogleModel {
    public String authCode;
    public String token;
    public String email;

    public GoogleModel(String authCode, String token, String email) {
        this.authCode = authCode;
        this.token = token;
        this.email = email;
    }
}
