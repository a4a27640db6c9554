/*
 * Handles a click in one of several dialogs, casting target and payload according to kind. Kind 0
 * applies a chosen vehicle type, kind 1 sets a boolean preference, and kind 2 starts a sound-pack
 * download. Kind 3 opens an update link, and any other value switches the app language.
 */
package app.home;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import com.app.alphax.activity.CouponCenterActivity;
import com.app.alphax.activity.HomeActivity;
import com.app.alphax.activity.SoundPackageManagerActivity;
import com.app.alphax.manager.L10nKey;
import com.app.alphax.manager.Language;
import com.app.alphax.widget.XPowerWidgetProvider;

import app.audio.sync.BleDeviceController;
import app.core.ApiServiceHelper;
import app.l10n.LanguageManager;
import app.l10n.UpdateInfo;
import app.model.SoundPackEntry;
import app.settings.SettingsFragment;

/**
 * 对话框点击监听器，按 kind 区分不同对话框
 */
public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final Object target;
    public final Object payload;
    public final int kind;

    // 该重载固定为下载确认对话框（类型 2），忽略传入的 kind
    public DialogClickListener(SoundPackageManagerActivity target, SoundPackEntry payload, int kind) {
        this.kind = 2;
        this.target = target;
        this.payload = payload;
    }

    public DialogClickListener(Object target, Object payload, int kind) {
        this.target = target;
        this.payload = payload;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                CouponCenterActivity activity = (CouponCenterActivity) target;
                // which indexes the String[] payload. Only indexes 0 and 1 map to a type (EV and
                // ICE); other indexes do nothing.
                String item = ((String[]) payload)[which];
                if (which != 0) {
                    if (which == 1) {
                        activity.applyVehicleType(item, "ICE");
                    }
                } else {
                    activity.applyVehicleType(item, "EV");
                }
                break;
            }
            case 1: {
                ((SharedPreferences) target).edit().putBoolean((String) payload, true).apply();
                break;
            }
            case 2: {
                SoundPackageManagerActivity activity = (SoundPackageManagerActivity) target;
                BleDeviceController bleService = activity.bleService;
                // Nothing happens unless the controller exists and its connection has gattConnected
                // set.
                if (bleService != null && bleService.connectionManager.gattConnected) {
                    long currentTime = System.currentTimeMillis();
                    long lastDownloadTime = activity.lastDownloadTime;
                    long timeSinceLastDownload = currentTime - lastDownloadTime;
                    // A download is refused within 5000 ms of the last one, and a lastDownloadTime
                    // of 0 means there has been none yet. With 1800 ms elapsed, the remaining time
                    // is (5000 - 1800) / 1000 + 1 = 3 + 1 = 4 seconds.
                    if (lastDownloadTime > 0 && timeSinceLastDownload < 5000) {
                        long remainingSeconds = (5000 - timeSinceLastDownload) / 1000 + 1;
                        new AlertDialog.Builder(activity).setMessage(activity.languageManager.translate(L10nKey.operationFailed) + "\nPlease wait " + remainingSeconds + "s before next download").setPositiveButton(android.R.string.ok, null).show();
                    } else {
                        // The overlay task is posted only when the overlay view exists. The entry
                        // flags are set on this thread before Thread.start, so the new thread sees
                        // isDownloading as true and the progress as 0.
                        if (activity.downloadingOverlay != null)
                            activity.runOnUiThread(new UiTaskRunnable(activity, 12));
                        SoundPackEntry entry = (SoundPackEntry) payload;
                        entry.isDownloading = true;
                        entry.downloadProgress = 0;
                        new Thread(new PackageInstallRunnable(activity, entry, 0)).start();
                    }
                }
                break;
            }
            case 3: {
                UpdateInfo updateInfo = (UpdateInfo) payload;
                SettingsFragment settingsFragment = (SettingsFragment) target;
                try {
                    // The Context used to open the link comes from the helper's target field. A
                    // failed cast, a null URL or no app able to handle the view intent all fall to
                    // the toast in the catch block.
                    ApiServiceHelper apiHelper = settingsFragment.blurTransform;
                    String downloadUrl = updateInfo.downloadUrl;
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity run from a Context that is not
                    // necessarily an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    ((Context) apiHelper.target).startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(settingsFragment.requireContext(), settingsFragment.languageManager.translate(L10nKey.appUpdateOpenFailed), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            default: {
                SettingsFragment settingsFragment = (SettingsFragment) target;
                LanguageManager libraryRef = settingsFragment.languageManager;
                // which indexes the Language[] payload. The choice is set on the manager in memory
                // and also persisted under app_language.
                Language selected = ((Language[]) payload)[which];
                libraryRef.language = selected;
                libraryRef.prefs.edit().putString("app_language", selected.code).apply();
                // Labels are refreshed in this fragment, then in the host if it is a HomeActivity,
                // then through XPowerWidgetProvider.updateAllWidgets, and only then is the dialog
                // dismissed.
                settingsFragment.refreshLabels();
                if (settingsFragment.getActivity() instanceof HomeActivity)
                    ((HomeActivity) settingsFragment.getActivity()).applyLanguage();
                XPowerWidgetProvider.updateAllWidgets(settingsFragment.requireContext());
                dialog.dismiss();
                break;
            }
        }
    }
}
