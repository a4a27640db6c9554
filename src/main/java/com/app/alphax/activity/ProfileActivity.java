/*
 * Sets up a logout confirmation screen: insets handling, a Google Sign-In client, a one-time
 * cleanup of stored session keys, localized labels and two click listeners. Both listeners are
 * ProfileClickListener instances that receive this activity and an int that tells them apart. The
 * state they can reach is exposed through the public fields: the sign-in client, the session and
 * language managers, and the views.
 */
package com.app.alphax.activity;

import app.support.InsetsPaddingListener;
import app.support.InsetsUtils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.home.BaseSoundActivity;
import app.home.ProfileClickListener;

import app.l10n.LanguageManager;
import app.l10n.SessionManager;

import com.app.alphax.R;
import com.app.alphax.manager.L10nKey;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public class ProfileActivity extends BaseSoundActivity {

    public SessionManager sessionManager;
    public LanguageManager languageManager;
    public GoogleSignInClient googleSignInClient;
    public ImageView logoutIcon;      // 左侧图标
    public Button logoutButton;
    public TextView logoutTitle;
    public TextView confirmLogoutText;
    public TextView reloginText;
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        View headerContainer = findViewById(R.id.header_container);
        View checkButton = findViewById(R.id.btnLogout);
        InsetsUtils.setLightStatusBar(this, false);
        View targetView = InsetsUtils.getContentView(this);
        ViewCompat.setOnApplyWindowInsetsListener(
                targetView,
                new InsetsPaddingListener(headerContainer, checkButton, 1)
        );
        InsetsUtils.requestApplyInsetsWhenAttached(targetView);

        // Unlike the login screen, this client requests no ID token and is built regardless of
        // region.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, gso);
        SharedPreferences prefs = getSharedPreferences("alphax_session_prefs", Context.MODE_PRIVATE);
        // A missing version reads as 1, so a fresh install also runs the cleanup once. After that,
        // 2 is stored and the block is skipped; removing absent keys has no effect.
        int version = prefs.getInt("session_schema_version", 1);
        if (version < 2) {
            prefs.edit()
                .remove("user_id")
                .remove("email")
                .putInt("session_schema_version", 2)
                .apply();
        }
        // Obtained after the migration's apply, which updates the in-memory preferences
        // immediately.
        sessionManager = SessionManager.getInstance(this);
        languageManager = LanguageManager.getInstance(this);
        // 初始化视图
        logoutIcon = findViewById(R.id.btn_cancel);       // 左侧图标（ImageView）
        logoutButton = findViewById(R.id.button_logout);

        logoutTitle = findViewById(R.id.profile_tvLogoutTitle);
        confirmLogoutText = findViewById(R.id.profile_tvConfirmLogout);
        reloginText = findViewById(R.id.profile_tvReLogin);

        // The title and the button share the logoutDevice text, and each label is optional in the
        // layout.
        if (logoutTitle != null) logoutTitle.setText(languageManager.translate(L10nKey.logoutDevice));
        if (confirmLogoutText != null) confirmLogoutText.setText(languageManager.translate(L10nKey.confirmLogoutQuestion));
        if (reloginText != null) reloginText.setText(languageManager.translate(L10nKey.logoutNeedRelogin));
        if (logoutButton != null) logoutButton.setText(languageManager.translate(L10nKey.logoutDevice));

        // 左侧图标点击事件
        logoutIcon.setOnClickListener(new ProfileClickListener(this, 0));
        logoutButton.setOnClickListener(new ProfileClickListener(this, 1));
    }
}
