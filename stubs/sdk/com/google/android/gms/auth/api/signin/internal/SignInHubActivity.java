/*
 * Stand-in for Google Play services' sign-in screen (see GoogleSignIn), declared in the app's
 * manifest. It shows a prompt until it is answered: answer(email) keeps the account as the last
 * signed-in one and returns the e-mail in the result intent; Back returns no account (cancelled).
 */
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

public class SignInHubActivity extends Activity {
    /** Result-intent extra with the chosen account's e-mail; also its key in the store. */
    public static final String EXTRA_EMAIL = "email";

    /** The stand-in's own store of the last signed-in account. */
    public static SharedPreferences store(Context context) {
        return context.getApplicationContext().getSharedPreferences("google_sign_in_stand_in", Context.MODE_PRIVATE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView prompt = new TextView(this);
        prompt.setText("Choose a Google account");
        setContentView(prompt);
    }

    /** Signs in as the account with this e-mail and closes the screen. */
    public void answer(String email) {
        store(this).edit().putString(EXTRA_EMAIL, email).apply();
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_EMAIL, email));
        finish();
    }
}
