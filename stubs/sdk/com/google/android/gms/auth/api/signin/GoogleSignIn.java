/*
 * Stand-in for Google Sign-In of Google Play services (com.google.android.gms.auth.api.signin and
 * the Task/ApiException types it hands out), which cannot be had here. Called members only, no
 * Google servers: the sign-in screen (internal.SignInHubActivity, declared in the manifest) returns
 * the e-mail of the account it is answered with; that account is kept as the last signed-in one
 * until signOut. A result without an e-mail (screen cancelled) fails with status 12501.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    /** Status code of a sign-in the user cancelled. */
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient(context);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        String email = SignInHubActivity.store(context).getString(SignInHubActivity.EXTRA_EMAIL, null);
        return email == null ? null : new GoogleSignInAccount(email);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(SignInHubActivity.EXTRA_EMAIL);
        if (TextUtils.isEmpty(email)) {
            return new Task<GoogleSignInAccount>(null, new ApiException(SIGN_IN_CANCELLED));
        }
        return new Task<GoogleSignInAccount>(new GoogleSignInAccount(email), null);
    }
}
