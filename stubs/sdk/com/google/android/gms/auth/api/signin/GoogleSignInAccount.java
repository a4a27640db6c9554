/*
 * Stand-in for Google Play services' GoogleSignInAccount, which cannot be had here (see
 * GoogleSignIn). Called members only: the account is just its e-mail.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String email;

    public GoogleSignInAccount(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
