/*
 * Stand-in for Google Play services' GoogleSignInClient, which cannot be had here (see
 * GoogleSignIn). Called members only: the sign-in intent opens the stand-in's sign-in screen,
 * signOut forgets the last signed-in account.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final Context context;

    GoogleSignInClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Intent getSignInIntent() {
        return new Intent(context, SignInHubActivity.class);
    }

    public Task<Void> signOut() {
        SignInHubActivity.store(context).edit().remove(SignInHubActivity.EXTRA_EMAIL).apply();
        return new Task<Void>(null, null);
    }
}
