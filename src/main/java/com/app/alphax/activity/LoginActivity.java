/*
 * Decides at launch whether to skip login, then shows one login entry chosen by region. onCreate
 * forwards to HomeActivity when the session store already reports a signed-in user. Otherwise it
 * detects the region from SIM data, builds a Google Sign-In client only outside the China region,
 * localizes the labels and wires the click listeners. onStart and onActivityResult both store a
 * Google account's email under google_email in the session store's preferences and then call
 * navigateToHome. The failure paths clear loginInProgress and hide the loading state.
 */
package com.app.alphax.activity;

import app.support.InsetsPaddingListener;
import app.support.InsetsUtils;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import app.home.LoginClickListener;
import app.l10n.LanguageManager;

import com.app.alphax.R;
import com.app.alphax.manager.L10nKey;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.material.internal.SessionCrcHelper;

import country.CountryManager;
import app.packet.SimInfo;

public class LoginActivity extends AppCompatActivity {

    private static final String TAG = "LoginActivity";

    public SessionCrcHelper sessionStore;
    public LanguageManager languageManager;
    public GoogleSignInClient googleSignInClient;

    public ProgressBar progressBar;
    public View primaryLoginButton;
    public View secondaryLoginButton;
    public TextView loginLabel;
    public TextView googleLoginLabel;
    public TextView guestLoginLabel;

    /**
     * Volatile so a write from another thread is seen here. This class only clears it, on Google
     * failure, and reads it in onStart, where true blocks the automatic redirect.
     */
    public volatile boolean loginInProgress = false;
    /**
     * Set once in onCreate. When true, googleSignInClient is never built and onStart skips the
     * Google account lookup.
     */
    public boolean isChinaRegion = false;

    /**
     * Matched in onActivityResult; results with any other request code are only passed to super.
     */
    private static final int RC_SIGN_IN = 9001;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);

        View contentRoot = findViewById(R.id.content_root);
        View footer = findViewById(R.id.footer);
        InsetsUtils.setLightStatusBar(this, false);
        View targetView = InsetsUtils.getContentView(this);
        ViewCompat.setOnApplyWindowInsetsListener(
                targetView,
                new InsetsPaddingListener(contentRoot, footer, 0)
        );
        InsetsUtils.requestApplyInsetsWhenAttached(targetView);

        // Assigned before the signed-in check; onStart reads it without a null check.
        sessionStore = new SessionCrcHelper(this);
        languageManager = LanguageManager.getInstance(this);

        // 已登录，直接跳转
        if (sessionStore.isSignedIn()) {
            navigateToHome();
            return;
        }

        // 检测地区
        SimInfo regionInfo = CountryManager.detect(this);
        // Counts as the China region only for a non-roaming SIM whose MCC is "460" or whose
        // country code is "cn". For example, MCC "460" while roaming gives false, so the Google
        // path is used.
        isChinaRegion = !regionInfo.roaming && ("460".equals(regionInfo.simMcc) || "cn".equals(regionInfo.simCountry));

        // 非中国地区才初始化Google Sign-In
        if (!isChinaRegion) {
            String webClientId = getString(R.string.default_web_client_id);
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .requestProfile()
                    .requestIdToken(webClientId)
                    .build();
            // Built only outside the China region; inside it googleSignInClient stays null, so any
            // user of this field must check for null.
            googleSignInClient = GoogleSignIn.getClient(this, gso);
        }

        progressBar = findViewById(R.id.progressBar);
        // The primary button is the Google login group and the secondary one is the guest login
        // group.
        primaryLoginButton = findViewById(R.id.groupGoogleLogin);
        secondaryLoginButton = findViewById(R.id.groupGuestLogin);
        loginLabel = findViewById(R.id.tvEmailLogin);
        googleLoginLabel = findViewById(R.id.tvGoogleLogin);
        guestLoginLabel = findViewById(R.id.tvGuestLogin);

        // The labels are optional in the layout. primaryLoginButton is not null-checked below, so
        // it must exist. loginLabel is bound to tvEmailLogin and googleLoginLabel to
        // tvGoogleLogin; the text keys follow the field names.
        if (loginLabel != null) {
            loginLabel.setText(languageManager.translate(L10nKey.loginBtn));
        }
        if (googleLoginLabel != null) {
            googleLoginLabel.setText(languageManager.translate(L10nKey.googleLoginBtn));
        }
        if (guestLoginLabel != null) {
            guestLoginLabel.setText(languageManager.translate(L10nKey.guestLoginBtn));
        }

        // Both buttons use the same listener class and are told apart only by the int argument.
        primaryLoginButton.setOnClickListener(new LoginClickListener(this, 0));
        if (secondaryLoginButton != null) {
            secondaryLoginButton.setOnClickListener(new LoginClickListener(this, 1));
        }

        // Exactly one group is shown: the guest group in the China region, the Google group
        // elsewhere.
        if (isChinaRegion) {
            primaryLoginButton.setVisibility(View.GONE);
            if (secondaryLoginButton != null) secondaryLoginButton.setVisibility(View.VISIBLE);
        } else {
            primaryLoginButton.setVisibility(View.VISIBLE);
            if (secondaryLoginButton != null) secondaryLoginButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // A signed-in session was already redirected in onCreate, so there is nothing to do.
        if (sessionStore.isSignedIn()) {
            return;
        }
        if (!isChinaRegion) {
            GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
            // Auto-redirect needs a cached Google account with a non-empty email and no login in
            // progress; otherwise the user stays on this screen.
            if (account != null && !TextUtils.isEmpty(account.getEmail()) && !loginInProgress) {
                account.getEmail();
                String email = account.getEmail();
                ((SharedPreferences) sessionStore.store).edit()
                        .putString("google_email", email)
                        .apply();
                navigateToHome();
            }
        }
    }

    public final void navigateToHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        // NEW_TASK with CLEAR_TASK removes this activity and everything below it from the task, so
        // Back from the home screen cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Only the primary button is disabled and dimmed to 0.5 alpha; the secondary button is left as
     * it is.
     */
    public final void setLoading(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
        primaryLoginButton.setEnabled(!show);
        primaryLoginButton.setAlpha(show ? 0.5f : 1.0f);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException if the sign-in task failed; the catch block then
                // logs the status code and restores the UI.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                String email = account.getEmail();
                // A null or empty email counts as a failure: the flag is cleared and loading is
                // hidden so the user can try again.
                if (!TextUtils.isEmpty(email)) {
                    ((SharedPreferences) sessionStore.store).edit()
                            .putString("google_email", email)
                            .apply();
                    navigateToHome();
                } else {
                    Log.w(TAG, "Google账户无邮箱");
                    loginInProgress = false;
                    setLoading(false);
                }
            } catch (ApiException e) {
                Log.e(TAG, "Google登录失败, code=" + e.getStatusCode(), e);
                loginInProgress = false;
                setLoading(false);
            }
        }
    }
}
