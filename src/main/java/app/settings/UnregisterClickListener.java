/*
 * Handles a dialog button click, whichever button it was. With a stored non-empty session token,
 * it starts ServerUiTask on a new thread with the session manager, the token and a toast helper.
 * Without a token, it logs a warning and posts a SignOutTask on the session manager's main
 * handler.
 */
package app.settings;

import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;

import app.l10n.SessionManager;
import app.l10n.SignOutTask;

import com.google.android.material.internal.SessionCrcHelper;

/**
 * 注销确认逻辑
 */
public final class UnregisterClickListener
        implements DialogInterface.OnClickListener
{

    public final DeviceInfoFragment fragment;

    public UnregisterClickListener(DeviceInfoFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog,
                            int which)
    {
        DeviceInfoFragment fragment = this.fragment;
        // Returns early once the fragment has lost its context, since requireContext below would
        // throw.
        if (fragment.getContext() == null)
            return;
        SessionManager sessionManager = SessionManager.getInstance(fragment.requireContext());
        ToastHelper toastHelper = new ToastHelper(fragment);

        String token = ((SessionCrcHelper) sessionManager.sessionStore).getSessionToken();

        if (token != null && !token.isEmpty()) {
            new Thread(new androidx.emoji2.text.ServerUiTask(sessionManager, token,
                    toastHelper, 7)).start();
        } else {
            Log.w("DeviceAuthManager", "❌ 注销失败：本地无 session_token");
            ((Handler) sessionManager.mainHandler).post(new SignOutTask(toastHelper, 0));
        }

    }
}
