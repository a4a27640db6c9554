/*
 * Stand-in for Google Play services' com.google.android.gms.tasks.OnCompleteListener, which cannot
 * be had here (see GoogleSignIn in auth/api/signin). Called members only.
 */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
