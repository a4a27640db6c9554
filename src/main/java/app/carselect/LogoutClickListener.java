/*
 * Handles both buttons of LogoutDialog: kind 0 only closes the dialog, and any other kind clears
 * the stored session, starts Google sign-out when the dialog has an auth controller, and then
 * closes it.
 */
package app.carselect;

import android.view.View;

import app.settings.LogoutCompleteListener;
import app.settings.SettingsFragment;

public final class LogoutClickListener implements View.OnClickListener {
    public final int kind;
    public final LogoutDialog owner;

    public LogoutClickListener(LogoutDialog owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                owner.dismiss();
                return;
            default:
                LogoutDialog dialog = owner;
                LogoutCompleteListener listener = dialog.authController;
                // With no controller attached the dialog still closes, but the session is left
                // unchanged.
                if (listener != null) {
                    SettingsFragment fragment = listener.fragment;
                    // The session is cleared before sign-out is started, and the completion
                    // listener is bound to the same fragment.
                    fragment.sessionStore.clearSession();
                    fragment.googleSignInClient.signOut()
                            .addOnCompleteListener(new LogoutCompleteListener(fragment));
                }
                dialog.dismiss();
        }
    }
}
