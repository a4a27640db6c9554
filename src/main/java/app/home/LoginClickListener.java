/*
 * Handles two LoginActivity buttons, chosen by kind. Kind 0 begins Google sign-in by first signing
 * the GoogleSignInClient out and continuing in CallbackAdapter 5. Any other kind marks a guest
 * login in the session preferences and goes straight to the home screen.
 */
package app.home;

import android.content.SharedPreferences;
import android.view.View;

import com.app.alphax.activity.LoginActivity;

import app.support.CallbackAdapter;

public final class LoginClickListener implements View.OnClickListener {
    public final int kind;
    public final LoginActivity activity;

    public LoginClickListener(LoginActivity la, int i) {
        this.kind = i;
        this.activity = la;
    }

    @Override
    public final void onClick(View v) {
        switch (this.kind) {
            case 0: {
                LoginActivity la = this.activity;
                // loginInProgress is set before the sign-out starts, so repeated taps during a
                // login do nothing.
                if (!la.loginInProgress) {
                    la.loginInProgress = true;
                    la.setLoading(true);
                    la.googleSignInClient.signOut().addOnCompleteListener(la, new CallbackAdapter(5, la));
                }
                return;
            }
            default: {
                LoginActivity loginActivity = this.activity;
                SharedPreferences.Editor ed = ((SharedPreferences) loginActivity.sessionStore.store).edit();
                ed.putBoolean("guest_login", true);
                // apply writes to disk asynchronously, but the flag is visible in memory to
                // readers of the same preferences before navigation.
                ed.apply();
                loginActivity.navigateToHome();
                return;
            }
        }
    }
}
