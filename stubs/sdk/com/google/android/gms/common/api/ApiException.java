/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.ApiException, which cannot
 * be had here (see GoogleSignIn in auth/api/signin). Called members only. The stand-in uses status
 * 12501 (sign-in cancelled) for a sign-in screen that returns no account.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode) {
        super(statusCode + ": ");
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
