/*
 * Handles ProfileActivity buttons by kind: 0 closes the screen, and any other kind clears the
 * stored session and signs out of Google, continuing in CallbackAdapter 6 once the sign-out
 * completes.
 */
package app.home;

import android.view.View;

import com.app.alphax.activity.ProfileActivity;

import app.support.CallbackAdapter;

public final class ProfileClickListener implements View.OnClickListener {
    public final int kind;
    public final ProfileActivity activity;

    public ProfileClickListener(ProfileActivity pa, int i) {
        this.kind = i;
        this.activity = pa;
    }

    @Override
    public final void onClick(View v) {
        ProfileActivity pa = this.activity;
        switch (this.kind) {
            case 0: {
                pa.finish();
                return;
            }
            default:
                // The session is cleared before the sign-out starts, so it is gone however the
                // sign-out ends.
                pa.sessionManager.clearSession();
                pa.googleSignInClient.signOut().addOnCompleteListener(pa, new CallbackAdapter(6, pa));
                return;
        }
    }
}
