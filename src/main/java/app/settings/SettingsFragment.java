/*
 * Builds the settings screen, fills its labels from the LanguageManager, and keeps two feature
 * switches in step with the BleDeviceController owned by a HomeActivity host. onCreateView binds
 * the views, migrates the stored session schema, and attaches click listeners to the rows and a
 * CheckedChangeListener to each switch. onResume copies the controller's flags back into the
 * switches and arms pendingSettingsWrite. onPause then calls saveSettings, which stores both flags
 * in the controller and its preferences and, given a connected and handshaken link, writes them to
 * the device on a background thread.
 */
package app.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.app.alphax.R;
import com.app.alphax.activity.HomeActivity;
import com.app.alphax.activity.ProfileActivity;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.material.switchmaterial.SwitchMaterial;

import app.audio.sync.BleDeviceController;
import app.core.ApiServiceHelper;
import app.l10n.LanguageManager;
import app.l10n.SessionManager;
import app.support.InsetsPaddingListener;
import app.support.InsetsUtils;
import app.ui.message.TaskRunnable;

public class SettingsFragment extends Fragment {
    public View appVersionRow;
    public TextView appVersionView;
    public TextView checkUpdateView;
    public LinearLayout driveSelectRow;
    public TextView driveSelectLabel;
    public SwitchMaterial driveSelectSwitch;
    public ApiServiceHelper blurTransform;
    public LinearLayout exportRow;
    public TextView exportLogsView;
    public TextView formatDeviceView;
    public GoogleSignInClient googleSignInClient;
    public LinearLayout languageRow;
    public LanguageManager languageManager;
    public TextView languageValueView;
    public TextView languageTitleView;
    /**
     * True only when the last onResume found the GATT link connected and the handshake done;
     * onPause reads it to decide whether to call saveSettings, and only onResume changes it.
     */
    public boolean pendingSettingsWrite = false;
    /**
     * Only onResume sets this, and its finally block clears it again right after the switches are
     * filled.
     */
    public boolean suppressListener = false;
    public boolean busy = false;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public LinearLayout logoutRow;
    public TextView logoutView;
    public TextView loginView;
    public SwitchMaterial nativeControlSwitch;
    public TextView nativeControlLabel;
    public SessionManager sessionStore;
    public TextView settingsTitleView;

    /**
     * Re-reads every string from languageManager, so it can run again after a language change.
     * Each view is null-checked, so a layout without a given row just skips it. The method does
     * nothing until onCreateView has set languageManager.
     */
    public final void refreshLabels() {
        if (this.languageManager == null) return;
        
        if (settingsTitleView != null) settingsTitleView.setText(languageManager.translate(com.app.alphax.manager.L10nKey.settingsTitle));
        if (languageTitleView != null) languageTitleView.setText(languageManager.translate(com.app.alphax.manager.L10nKey.languageTitle));
        // Shows the current language's own display name rather than a translated key.
        if (languageValueView != null) languageValueView.setText(languageManager.language.displayName);
        
        if (formatDeviceView != null) formatDeviceView.setText(languageManager.translate(com.app.alphax.manager.L10nKey.formatDevice));
        if (logoutView != null) logoutView.setText(languageManager.translate(com.app.alphax.manager.L10nKey.logoutDevice));
        if (loginView != null) loginView.setText(languageManager.translate(com.app.alphax.manager.L10nKey.logoutTitle));
        if (exportLogsView != null) exportLogsView.setText(languageManager.translate(com.app.alphax.manager.L10nKey.exportLogs));
        if (checkUpdateView != null) checkUpdateView.setText(languageManager.translate(com.app.alphax.manager.L10nKey.checkAppUpdate));
        
        if (appVersionView != null) {
            // When the package lookup fails, an empty version string is passed into the format.
            String version = getAppVersionName();
            appVersionView.setText(languageManager.format(com.app.alphax.manager.L10nKey.appVersionFormat, version));
        }

        if (driveSelectLabel != null) driveSelectLabel.setText(languageManager.translate(com.app.alphax.manager.L10nKey.driveSelect));
        if (nativeControlLabel != null) nativeControlLabel.setText(languageManager.translate(com.app.alphax.manager.L10nKey.nativeControl));
    }

    /**
     * Reads versionName for this app's own package. Any exception, including requireContext
     * throwing while the fragment is detached, yields an empty string.
     */
    public final String getAppVersionName() {
        try {
            return requireContext().getPackageManager().getPackageInfo(requireContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Persists both switch states even without a connection, and a missing switch counts as off.
     * The device write only starts when the controller reports both gattConnected and
     * handshakeDone.
     */
    public final void saveSettings() {
        // Only a HomeActivity host carries the controller, so any other host or a detached
        // fragment makes this method a no-op.
        BleDeviceController bleService = (getActivity() instanceof HomeActivity)
                ? ((HomeActivity) getActivity()).bleService : null;
        if (bleService == null) return;

        bleService.driveSelectEnabled = driveSelectSwitch != null && driveSelectSwitch.isChecked();
        // The field is assigned before apply(), which writes to disk asynchronously, so the
        // controller's in-memory value is current at once.
        bleService.prefs.edit().putBoolean("drive_select_enabled", bleService.driveSelectEnabled).apply();

        bleService.nativeControlEnabled = nativeControlSwitch != null && nativeControlSwitch.isChecked();
        bleService.prefs.edit().putBoolean("native_control_enabled", bleService.nativeControlEnabled).apply();

        if (!bleService.connectionManager.gattConnected || !bleService.connectionManager.handshakeDone) return;
        if (!bleService.connectionManager.handshakeDone) {
            android.util.Log.w("XBluetooth", "⚠️ 握手未完成，跳过写入设置");
            return;
        }

        // The write runs off the main thread, on a thread named XWriteSettings that is handed the
        // controller.
        new Thread(new TaskRunnable(16, bleService), "XWriteSettings").start();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewInflate = inflater.inflate(R.layout.fragment_settings, container, false);

        View scrollRoot = viewInflate.findViewById(R.id.settingsFragmentScrollView);
        int insetPadding = getResources().getDimensionPixelSize(R.dimen.dimen_17dp);
        // Window insets become padding on the scroll view through InsetsPaddingListener, and
        // InsetsUtils asks for insets once the root is attached.
        ViewCompat.setOnApplyWindowInsetsListener(viewInflate, new InsetsPaddingListener(scrollRoot, null, 0));
        InsetsUtils.requestApplyInsetsWhenAttached(viewInflate);

        SharedPreferences prefs = requireContext().getSharedPreferences("alphax_session_prefs", Context.MODE_PRIVATE);
        // Stores without the key count as version 1. Example: a fresh install reads 1, the
        // removals are no-ops, and 2 is written, so later view creations skip this block.
        int currentVersion = prefs.getInt("session_schema_version", 1);
        if (currentVersion < 2) {
            // Drops the user_id and email entries and stamps version 2 in the same edit, so this
            // cleanup runs once per preferences file.
            prefs.edit().remove("user_id").remove("email").putInt("session_schema_version", 2).apply();
        }
        this.sessionStore = SessionManager.getInstance(requireContext());
        this.languageManager = LanguageManager.getInstance(requireContext());
        this.blurTransform = new ApiServiceHelper(requireContext(), 25);

        // Default sign-in plus email and profile requests; the resulting client is kept in
        // googleSignInClient.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .build();
        this.googleSignInClient = GoogleSignIn.getClient(requireContext(), gso);
        // driveSelectRow, exportRow, languageRow and loginRow are used below without null checks,
        // so fragment_settings must define them.
        this.driveSelectRow = (LinearLayout) viewInflate.findViewById(R.id.driveSelectRow);
        this.languageRow = (LinearLayout) viewInflate.findViewById(R.id.languageRow);
        this.exportRow = (LinearLayout) viewInflate.findViewById(R.id.exportRow);
        LinearLayout loginRow = (LinearLayout) viewInflate.findViewById(R.id.loginRow);
        // The account row opens the account page (ProfileActivity), where the user signs out.
        loginRow.setOnClickListener(v -> startActivity(new Intent(requireContext(), ProfileActivity.class)));
        this.loginView = (TextView) viewInflate.findViewById(R.id.loginView);
        this.logoutRow = (LinearLayout) viewInflate.findViewById(R.id.logoutRow);
        this.appVersionRow = viewInflate.findViewById(R.id.appVersionRow);
        ImageView appVersionIcon = (ImageView) viewInflate.findViewById(R.id.appVersionIcon);
        this.settingsTitleView = (TextView) viewInflate.findViewById(R.id.settingsTitleView);
        this.languageTitleView = (TextView) viewInflate.findViewById(R.id.languageTitleView);
        this.languageValueView = (TextView) viewInflate.findViewById(R.id.languageValueView);
        this.formatDeviceView = (TextView) viewInflate.findViewById(R.id.formatDeviceView);
        this.logoutView = (TextView) viewInflate.findViewById(R.id.logoutView);
        this.exportLogsView = (TextView) viewInflate.findViewById(R.id.exportLogsView);
        this.checkUpdateView = (TextView) viewInflate.findViewById(R.id.checkUpdateView);
        this.appVersionView = (TextView) viewInflate.findViewById(R.id.appVersionView);
        this.driveSelectSwitch = (SwitchMaterial) viewInflate.findViewById(R.id.driveSwitch);
        this.nativeControlSwitch = (SwitchMaterial) viewInflate.findViewById(R.id.nativeControlSwitch);
        this.driveSelectLabel = (TextView) viewInflate.findViewById(R.id.driveSelectLabelView);
        this.nativeControlLabel = (TextView) viewInflate.findViewById(R.id.nativeControlLabelView);

        // Each row gets a MenuClickListener built with this fragment and a distinct index from 0
        // to 4. The app-version and logout rows get theirs only when present in the layout.
        if (this.appVersionRow != null) {
            this.appVersionRow.setOnClickListener(new MenuClickListener(this, 0));
        }
        this.driveSelectRow.setOnClickListener(new MenuClickListener(this, 1));
        this.exportRow.setOnClickListener(new MenuClickListener(this, 2));
        if (this.logoutRow != null) this.logoutRow.setOnClickListener(new MenuClickListener(this, 3));
        this.languageRow.setOnClickListener(new MenuClickListener(this, 4));

        // Index 0 goes to the drive-select switch and 1 to the native-control switch; a switch
        // missing from the layout gets no listener.
        if (this.driveSelectSwitch != null) this.driveSelectSwitch.setOnCheckedChangeListener(new CheckedChangeListener(0, this));
        if (this.nativeControlSwitch != null) this.nativeControlSwitch.setOnCheckedChangeListener(new CheckedChangeListener(1, this));

        // Labels are filled here, after all views and languageManager are bound.
        refreshLabels();
        return viewInflate;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Writes only when onResume armed the flag, so leaving the screen without a connected,
        // handshaken device skips saveSettings and its preference writes.
        if (this.pendingSettingsWrite) saveSettings();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on every resume, so a language chosen while the fragment was paused shows up.
        refreshLabels();
        BleDeviceController bleService = (getActivity() instanceof HomeActivity) ? ((HomeActivity) getActivity()).bleService : null;
        // With no controller there is nothing to sync, and clearing the flag stops onPause from
        // saving.
        if (bleService == null) {
            this.pendingSettingsWrite = false;
            return;
        }
        
        // 回填开关状态时屏蔽监听回调
        this.suppressListener = true;
        // The finally block clears suppressListener even if setChecked throws.
        try {
            if (this.driveSelectSwitch != null) this.driveSelectSwitch.setChecked(bleService.driveSelectEnabled);
            if (this.nativeControlSwitch != null) this.nativeControlSwitch.setChecked(bleService.nativeControlEnabled);
        } finally {
            this.suppressListener = false;
        }
        // Arms the save in onPause only for a connected link whose handshake has finished. The
        // value then holds until the next resume.
        this.pendingSettingsWrite = bleService.connectionManager.gattConnected && bleService.connectionManager.handshakeDone;
    }
}
