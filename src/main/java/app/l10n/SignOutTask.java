/*
 * Runs one UI action chosen by actionType. A value of 0 shows a toast saying the session is
 * invalid or expired and the account cannot be deleted. Any other value signs the Google account
 * out through the host's fragment and leaves the follow-up to a CallbackAdapter.
 */
package app.l10n;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;

import app.settings.ToastHelper;
import app.support.CallbackAdapter;

public final class SignOutTask implements Runnable {
    public final int actionType;
    public final ToastHelper host;

    public SignOutTask(ToastHelper host, int actionType) {
        this.actionType = actionType;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (this.actionType) {
            case 0:
                this.host.showToast("会话无效或已过期，无法注销账号");
                return;
            default:
                ToastHelper hostToastHhost = this.host;
                Fragment fragmentFragment = hostToastHhost.fragment;
                // requireContext throws when the fragment is detached, so sign-out is skipped
                // completely in that state and no completion callback is registered.
                if (fragmentFragment.isAdded()) {
                    // The client is built with default sign-in plus the email and profile
                    // requests.
                    GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().requestProfile().build();
                    GoogleSignInClient client = GoogleSignIn.getClient(fragmentFragment.requireContext(), googleSignInOptions);
                    Task<Void> task = client.signOut();
                    // The completion listener runs after signOut finishes, whether it succeeded or
                    // failed; it gets the host so that it can update the screen.
                    task.addOnCompleteListener(new CallbackAdapter(7, hostToastHhost));
                }
                return;
        }
    }
}
