package app.l10n;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.material.internal.SessionCrcHelper;

import app.core.ApiServiceHelper;

/**
 * The device-auth manager (log tag "DeviceAuthManager"), one per process: the session store, the
 * server client that logs devices in, and the main-thread handler that login results go to.
 */
public final class SessionManager {
    public static SessionManager instance;

    public final Context context;
    public final Handler mainHandler;
    public final ApiServiceHelper apiHelper;
    public final SessionCrcHelper sessionStore;

    public SessionManager(Context context) {
        this.context = context.getApplicationContext();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.apiHelper = new ApiServiceHelper(this.context, 0);
        this.sessionStore = new SessionCrcHelper(this.context);
    }

    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context);
        }
        return instance;
    }

    /** A device session token is stored. */
    public boolean isLoggedIn() {
        return !TextUtils.isEmpty(sessionStore.getSessionToken());
    }

    /** A device session is stored and has not expired. */
    public boolean hasValidSession() {
        return sessionStore.hasValidSession();
    }

    /** Signs out locally: the device session, the Google e-mail and the guest flag go. */
    public void clearSession() {
        sessionStore.clearSession();
        ((android.content.SharedPreferences) sessionStore.store).edit()
                .remove("google_email")
                .remove("guest_login")
                .apply();
    }

    /** The bl_id of the device session, 0 when there is none. */
    public long getUserId() {
        return sessionStore.getBlId();
    }

    public String getAccessToken() {
        return sessionStore.getSessionToken();
    }
}
