/*
 * Shows the system splash screen over the splash layout, sets the status bar style, then after two
 * seconds on the main looper runs BackgroundTask mode 13 with a new SessionCrcHelper.
 */
package com.app.alphax.activity;

import app.model.CompatWrapper;
import app.support.BackgroundTask;
import app.support.InsetsUtils;

import androidx.core.splashscreen.SplashScreen;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.app.alphax.R;

public class SplashActivity extends AppCompatActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The AndroidX splash API requires installSplashScreen before super.onCreate, so the
        // splash is set up before the window content.
        SplashScreen.installSplashScreen(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        InsetsUtils.setLightStatusBar(this, false);

        // Initialize helper
        com.google.android.material.internal.SessionCrcHelper edgeToEdgeHelper = new com.google.android.material.internal.SessionCrcHelper(this);

        // Show splash for 2 seconds then navigate
        new Handler(Looper.getMainLooper()).postDelayed(new BackgroundTask(this, edgeToEdgeHelper, 13), 2000);
    }


}
