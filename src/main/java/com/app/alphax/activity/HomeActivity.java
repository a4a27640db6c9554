/*
 * Runs the home screen of the app. It sends signed-out users to LoginActivity, then wires up the
 * views, the bottom tabs and a list of the sound packages installed on a Bluetooth LE device,
 * keeping that list in step with the device and with the local PackageCache. Tapping an entry
 * opens a detail panel. The panel starts an activation sequence on a background thread, plays a
 * frame-sequence preview (downloading the frames when none are cached) and binds its switches and
 * sliders to effect levels read from the cached rules. Device callbacks come in through
 * CommandCallback and are mostly posted to the UI thread as small task objects that carry integer
 * codes. Static and instance flags such as busy, frameLoadToken, autoScanStarted and
 * sessionExpiring are shared across the lifecycle methods to throttle auto-scan and session checks
 * and to keep stale work from overriding newer state.
 */
package com.app.alphax.activity;

import com.app.alphax.R;

import anim.DeferredTask;

import app.callback.CommandCallback;
import app.callback.DeviceInfo;
import app.callback.PackageEntry;

import app.core.ApiServiceHelper;

import app.frame.CarFrameCache;
import app.frame.ControlClickListener;
import app.frame.FrameSequencePlayer;
import app.frame.FrameSet;

import app.home.BurnResponseHandler;
import app.home.CheckedChangeListener;
import app.home.DelayedScanHandler;
import app.home.FrameDownloadRunnable;
import app.home.HomeMessageTask;
import app.home.HomeActionTask;
import app.home.HomeClickListener;
import app.home.HomeItemListener;
import app.home.HomeListUpdater;
import app.home.HomeRefreshRunnable;
import app.home.LoginResultTask;
import app.home.BluetoothConnectRunnable;
import app.home.ScanActionRunnable;
import app.home.SeekBarHandler;
import app.home.UiNoOpRunnable;

import keys.PrefKeys;

import app.l10n.CanBinBurner;
import app.l10n.DeviceLoginTask;
import app.l10n.LanguageManager;
import app.l10n.PackageCache;
import app.l10n.ResourceCatalog;
import app.l10n.SessionManager;

import app.ui.adapter.SoundSelectListener;

import app.model.EffectSetting;
import app.model.InstalledSoundRules;
import app.model.PackageSummary;
import app.model.SoundPackInfo;

import app.scan.ScanStatusPanel;

import app.settings.DeviceInfoFragment;
import app.settings.SettingsFragment;
import app.settings.VehicleFragment;

import sort.PackageComparator;

import app.support.BackgroundTask;
import app.support.FileExtensionFilter;
import app.support.HomeCallback;
import app.support.InsetsUtils;
import app.support.MultiViewInsetsListener;

import app.audio.sync.ActivationSequenceTask;
import app.audio.sync.BleBridge;
import app.audio.sync.BleDeviceController;
import app.audio.sync.XConnectionManager;

import util.StringUtils;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.alphax.adapter.InstalledSoundAdapter;
import com.app.alphax.manager.L10nKey;
import com.app.alphax.view.CircularProgressView;
import com.app.alphax.widget.XPowerWidgetProvider;
import com.google.android.material.datepicker.HomeTabController;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用首页/主 Activity
 */
public class HomeActivity extends AppCompatActivity implements CommandCallback {

    private static final String TAG = "HomeActivity";

    // ========== 静态状态（跨实例生效） ==========
    public static boolean firstLaunch = true;
    // 防止 APP 未退出时重复触发自动扫描
    public static boolean autoScanStarted;
    /**
     * Stores, in wall-clock milliseconds, when onCreate last started the automatic scan. It is
     * static, so it outlives a recreated activity inside the same process. onCreate skips the scan
     * while less than 2000 ms have passed since this time.
     */
    public static long lastAutoScanTime;
    // onResume Session 校验（节流 + 防递归）
    public static boolean sessionExpiring;
    /**
     * Stores, in wall-clock milliseconds, when onResume last ran the session check. A new check
     * runs only when more than 5000 ms have passed and sessionExpiring is false.
     */
    public static long lastResumeSyncTime;

    // ========== 预览面板开关 ==========
    public Switch effectSwitch;
    /**
     * Looked up again from detailPanel each time selectSound opens the panel. updateModeSwitch
     * detaches its listener before setChecked, so changing the switch from code does not fire
     * CheckedChangeListener.
     */
    public Switch modeSwitch;

    // ========== 音效预览 ==========
    public FrameLayout frameContainer;
    public VideoView videoView;
    /**
     * The frame-sequence preview image. onCreate hands it to frameSequencePlayer.imageView and
     * attaches a touch listener to it, and playFrameSequence refuses to run while it is null.
     */
    public ImageView detailFrameView;

    // ========== 下载加载 ==========
    public View loadingView;
    public ProgressBar downloadProgress;
    public TextView downloadText;
    public View errorView;

    // ========== 后台线程池 ==========
    public ExecutorService executor;

    // ========== 预览滑块 ==========
    public SeekBar firstSlider;
    public SeekBar secondSlider;
    public SeekBar thirdSlider;
    public TextView firstSliderLabel;
    public TextView secondSliderLabel;
    public TextView thirdSliderLabel;

    // ========== 扫描中状态面板 ==========
    public FrameLayout scanPanel;
    public TextView scanTitle;
    public TextView scanSubtitle;
    public ScrollView scanScrollView;
    public LinearLayout scanContent;
    public Button rescanButton;

    // ========== 加载状态 ==========
    public FrameLayout loadingContainer;
    public CircularProgressView loadingProgress;
    public TextView loadingText;
    public TextView loadingRetryText;

    // ========== 底部导航 ==========
    public LinearLayout navHomeTab;
    public LinearLayout navMyXTab;
    public FrameLayout navVehicleTab;
    public LinearLayout navSettingsTab;
    public LinearLayout navExtraTab;

    // ========== 管理器 ==========
    public LanguageManager languageManager;
    public com.google.android.material.internal.SessionCrcHelper authManager;
    public ApiServiceHelper apiService;
    public CanBinBurner preferenceStore;
    public SessionManager connectionManager;
    public BleDeviceController bleService;
    public PackageCache soundStore;
    public HomeTabController tabController;
    public FrameSequencePlayer frameSequencePlayer;
    /**
     * Its secondary field holds a BurnResponseHandler created in onCreate.
     * onRequestPermissionsResult casts that field back and calls requestConnection through its
     * activity.
     */
    public ApiServiceHelper permissionHelper;
    public ScanStatusPanel scanPanelController;

    // ========== Home页面 ==========
    public View emptyStateView;
    public View overlayView;
    public ImageView emptyImage;
    public RecyclerView soundRecyclerView;
    public LinearLayout bottomBar;
    public RelativeLayout toolbarLayout;
    public ImageView settingsIcon;
    public InstalledSoundAdapter soundAdapter;
    public SwipeRefreshLayout swipeRefreshLayout;
    public View detailPanel;
    public View detailOverlay;
    public View storeEntryView;
    public ImageView selectedSoundIcon;
    public TextView selectedSoundTitle;
    public ImageView selectedSoundArrow;
    // Top header and bottom section of the home page: hidden while no device is linked
    public View headerView;
    public View footerView;

    // ========== 会话状态 ==========
    public volatile int selectedPackageId = -1;
    /**
     * Position of the selected item in the adapter's data list; -1 means nothing is selected.
     * applySelectedSound and onResume bounds-check it against the adapter data before they read
     * the item.
     */
    public int selectedIndex = -1;
    public String selectedSoundName = "";
    public int lastIndex = -1;
    public boolean soundPlaying = false;
    /**
     * sendEffectRule sends a rule update only while this is true. selectSound and
     * hideLoadingContainer reset it to false, so a newly opened panel does not send until
     * something sets it again.
     */
    public boolean effectUpdatePending = false;
    /**
     * True while an activation sequence started by selectSound or onResume is in flight. It is
     * volatile so the value stays visible across threads. While it is set, sendEffectRule only
     * redraws the sliders and onResume does not start a second activation.
     */
    public volatile boolean busy = false;
    /**
     * Ensures submitSoundList starts at most one background name sync. It is set before the task
     * is queued, and no code in this class sets it back to false.
     */
    public volatile boolean autoRefreshing = false;
    // 首次进入时是否已同步名称缓存
    public boolean nameCacheSynced = false;
    public boolean syncRequested = false;
    /**
     * Copy of the last list passed to submitSoundList in which every entry had a positive slot.
     * Lists that contain an unassigned slot leave it unchanged.
     */
    public ArrayList cachedSounds = new ArrayList<>();
    public int pendingPackageId = -1;
    // 递增令牌，防止快速切换音效时旧下载干扰新结果
    public volatile int frameLoadToken = 0;
    /**
     * Set by requestConnection the first time it finds a controller. After that, every later call
     * returns without contacting the service.
     */
    public boolean connectRequested = false;
    public boolean syncInProgress = false;
    public boolean reconnectPending = false;
    /**
     * Set together with reconnectPending by restoreSessionDevice, which only fills it while it is
     * still null. The first device seen with an invalid session is therefore the one kept.
     */
    public BluetoothDevice reconnectDevice = null;
    public boolean silentSyncPending = false;
    public boolean pendingNavigation = false;
    /**
     * onPause tears down playback only when this is false. onResume sets it to false on every
     * resume.
     */
    public boolean paused = false;
    /**
     * Tab name written to the saved-state bundle under "current_fragment" and read back in
     * onCreate when the activity is recreated.
     */
    public String currentFragment = "home";

    /**
     * 拖动滑块时按进度给出不同强度的触感反馈
     */
    public static void performSeekHaptic(HomeActivity activity, SeekBar bar, int progress) {
        if (bar != null) {
            // Picks a haptic constant by progress band, and flag 2 (FLAG_IGNORE_GLOBAL_SETTING)
            // makes the feedback play even when the global haptic setting is off. Example:
            // progress 29 gives 4 (CLOCK_TICK), 30 through 69 give 6 (CONTEXT_CLICK), and 70 and
            // above give 3 (KEYBOARD_TAP).
            bar.performHapticFeedback(progress < 30 ? 4 : progress < 70 ? 6 : 3, 2);
        }
    }

    /**
     * Returns a new list with a fresh PackageEntry for each input entry, so later changes to the
     * caller's entries do not reach the copy. A null list gives an empty list, and an element that
     * is not a PackageEntry throws ClassCastException in the loop.
     */
    public static ArrayList copyEntries(ArrayList list) {
        ArrayList result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (PackageEntry entry : (ArrayList<PackageEntry>) list) {
            int packageId = entry.presetId;
            int status = entry.option;
            int slot = entry.slot;
            int type = entry.version;
            int mode = entry.mode;
            // The constructor takes (presetId, version, mode, option, slot), which is not the
            // order the fields are read above. Keep this argument order if PackageEntry changes.
            result.add(new PackageEntry(packageId, type, mode, status, slot));
        }
        return result;
    }

    /**
     * Linear search for the first SoundPackInfo whose "physical_slot" equals slot. It returns -1
     * for a null list, for slot <= 0, or when nothing matches.
     */
    public static int findSlotIndex(int slot, List list) {
        // A missing "physical_slot" key reads as 0. Requiring slot > 0 keeps items with no slot
        // from matching a zero request.
        if (list != null && slot > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (((SoundPackInfo) list.get(i)).json.optInt("physical_slot", 0) == slot) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 隐藏预览面板并恢复列表状态
     */
    public final void hideLoadingContainer() {
        // 停止所有动画播放
        FrameSequencePlayer player = frameSequencePlayer;
        if (player != null) {
            player.stop();
        }
        // Hides the download and error views, then clears both flags. After this, sendEffectRule
        // only redraws the sliders and onResume may start a new activation.
        hideLoadingViews();
        effectUpdatePending = false;
        busy = false;

        // 隐藏详情面板
        View panel = detailPanel;
        if (panel != null) {
            panel.setVisibility(View.GONE);
            // The panel content is made visible again while the panel itself stays hidden, so the
            // next opening starts with its content showing.
            View panelContent = (LinearLayout) detailPanel.findViewById(R.id.detail_content);
            if (panelContent != null) {
                panelContent.setVisibility(View.VISIBLE);
            }
            View overlay = detailOverlay;
            if (overlay != null) {
                overlay.setVisibility(View.GONE);
                // Alpha is reset to 0 so any later reveal of the overlay starts from fully
                // transparent.
                detailOverlay.setAlpha(0.0F);
            }
        }

        if (soundAdapter != null) {
            // -1 clears the highlighted row in the list.
            soundAdapter.setSelectedPosition(-1);
        }

        // 恢复下拉刷新
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(true);
        }

        // 恢复底部导航
        View navCard = findViewById(R.id.nav_card);
        // Shows the parent of the nav card again. selectSound hid that same parent when the panel
        // opened.
        if (navCard != null && navCard.getParent() instanceof View) {
            ((View) navCard.getParent()).setVisibility(View.VISIBLE);
        }
    }

    public final void dismissOverlay() {
        View overlay = detailOverlay;
        // Posts HomeActionTask code 12 only while the overlay is visible, so calling this on a
        // hidden overlay does nothing. onResume calls it when a reactivation has no slot.
        if (overlay != null && overlay.getVisibility() == View.VISIBLE) {
            runOnUiThread(new HomeActionTask(this, 12));
        }
    }

    /**
     * 隐藏下载/错误视图
     */
    public final void hideLoadingViews() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
    }

    public final void authenticateDevice(BluetoothDevice device) {
        // Builds the login request. The display name is cut down to its digits, the stored unique
        // id is looked up by MAC-derived key, and the app version is read. A timeout task is then
        // armed on the main handler and a login thread is started. The device must not be null,
        // because its address is read right away.
        String deviceName = getDeviceDisplayName(device);
        String macAddress = device.getAddress();
        SessionManager manager = connectionManager;
        // A single ApiServiceHelper, code 20, is given to both the timeout task and the login
        // thread as their result callback.
        ApiServiceHelper resultCallback = new ApiServiceHelper(this, device, 20, false);
        Context context = (Context) manager.context;
        if (macAddress != null && macAddress.length() >= 8) {
            macAddress.substring(0, 4);
            macAddress.substring(macAddress.length() - 4);
        }
        // 设备名只保留数字部分
        if (deviceName != null && !deviceName.isEmpty()) {
            // Keeps only the digits of the name, for example "X-01234" becomes "01234". A name
            // with no digits is left unchanged, and a null or empty name becomes "".
            StringBuilder digits = new StringBuilder();
            for (char ch : deviceName.toCharArray()) {
                if (Character.isDigit(ch)) {
                    digits.append(ch);
                }
            }
            if (digits.length() > 0) {
                deviceName = digits.toString();
            }
        } else {
            deviceName = "";
        }
        SharedPreferences authPrefs =
                (SharedPreferences) ((com.google.android.material.internal.SessionCrcHelper) manager.sessionStore).store;
        String uniqueId = null;
        // The email comes from the SharedPreferences held in the session manager's sessionStore;
        // it is null when no value is stored.
        String email = authPrefs.getString("google_email", null);
        String versionName = "unknown";
        try {
            // If the package is not found, the exception is caught and versionName keeps
            // "unknown".
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        if (context != null) {
            SharedPreferences idPrefs = context.getApplicationContext()
                    .getSharedPreferences("alphax_device_unique_id", 0);
            // When no key can be derived from the MAC, storedId stays null and the lookup goes
            // straight to the "last_unique_device_id" fallback below.
            String deviceKey = StringUtils.toDeviceKey(macAddress);
            String storedId;
            if (deviceKey != null) {
                storedId = idPrefs.getString(deviceKey, null);
            } else {
                storedId = null;
            }
            if (!StringUtils.hasText(storedId)) {
                storedId = idPrefs.getString("last_unique_device_id", null);
            }
            if (StringUtils.hasText(storedId)) {
                // Locale.US makes the uppercase conversion independent of the device's default
                // locale.
                uniqueId = storedId.toUpperCase(Locale.US);
            }
        }
        if (StringUtils.hasText(uniqueId)) {
            uniqueId.substring(0, 8);
            uniqueId.substring(uniqueId.length() - 8);
        }
        // Task code 3 is posted to run after 5000 ms. The same instance is passed to the login
        // thread below, which therefore holds a reference to the pending timeout.
        LoginResultTask timeoutTask = new LoginResultTask(resultCallback, 3);
        ((Handler) manager.mainHandler).postDelayed(timeoutTask, 5000L);
        // The login runs on a new plain thread, not on the executor, so each call starts a thread
        // of its own.
        new Thread(new DeviceLoginTask(manager, deviceName, macAddress, email, versionName, uniqueId,
                timeoutTask, resultCallback)).start();
    }

    /**
     * Session 无效时记录当前连接设备，自动重连完成后重新认证
     */
    public final void restoreSessionDevice() {
        SessionManager manager = connectionManager;
        // Records a device only when there is no manager or no valid session, and only if no
        // device has been recorded yet.
        if ((manager == null || !manager.hasValidSession()) && reconnectDevice == null) {
            BleDeviceController service = bleService;
            if (service != null) {
                BluetoothDevice device = service.connectionManager.targetDevice;
                if (device != null) {
                    // The connection manager's current target device is kept for re-authentication
                    // once the automatic reconnect completes.
                    reconnectDevice = device;
                    reconnectPending = true;
                    Log.i(TAG,
                            "\u68c0\u6d4b\u5230\u8bbe\u5907Session\u65e0\u6548\uff0c\u81ea\u52a8\u91cd\u8fde\u5b8c\u6210\u540e\u5c06\u91cd\u65b0\u6267\u884c\u8bbe\u5907\u8ba4\u8bc1: "
                            + getDeviceDisplayName(device));
                }
            }
        }
    }

    /**
     * 更新滑块显示
     */
    public final void updateSliders() {
        // Does nothing until a package is selected, because -1 and 0 both fail the check.
        if (selectedPackageId <= 0) {
            return;
        }
        updateModeSwitch();

        // The first slider is read with getEffectLevel (rule id 0), while the second and third
        // scan the rule list directly for ids 24 and 25. Any missing rule shows 50, the default of
        // both helpers.
        int firstLevel = getEffectLevel(selectedPackageId, 0);
        if (firstSlider != null) {
            firstSlider.setProgress(firstLevel);
        }
        setPercentText(firstSliderLabel, firstLevel);

        int secondLevel = findEffectLevel(selectedPackageId, 24);
        if (secondSlider != null) {
            secondSlider.setProgress(secondLevel);
        }
        setPercentText(secondSliderLabel, secondLevel);

        int thirdLevel = findEffectLevel(selectedPackageId, 25);
        if (thirdSlider != null) {
            thirdSlider.setProgress(thirdLevel);
        }
        setPercentText(thirdSliderLabel, thirdLevel);

        // Rule 33 drives the effect switch. A missing rule yields 50, so the switch shows as
        // checked when no rule is stored.
        int switchLevel = getEffectLevel(selectedPackageId, 33);
        if (effectSwitch != null) {
            // The listener is detached so setChecked does not send a change back to the device. It
            // is then reattached with code 0, replacing the code 1 listener that selectSound
            // attached.
            effectSwitch.setOnCheckedChangeListener(null);
            effectSwitch.setChecked(switchLevel != 0);
            effectSwitch.setOnCheckedChangeListener(new CheckedChangeListener(this, 0));
        }
    }

    public final void refreshSoundPackList() {
        BleDeviceController service = bleService;
        if (service != null) {
            XConnectionManager connection = service.connectionManager;
            // A full sync needs both a GATT connection and a finished handshake. If the device is
            // connected but not handshaken, HomeActionTask code 4 is posted; if it is not
            // connected at all, code 3 is posted.
            if (connection.gattConnected) {
                if (!connection.handshakeDone) {
                    Log.w(TAG, "\u63e1\u624b\u672a\u5b8c\u6210\uff0c\u65e0\u6cd5\u5237\u65b0\u97f3\u6548\u5305");
                    runOnUiThread(new HomeActionTask(this, 4));
                    return;
                }
                Log.i(TAG,
                        "\ud83d\udd04 \u5f00\u59cb\u5237\u65b0\u97f3\u6548\u5305\u5217\u8868\uff08\u5b8c\u6574\u540c\u6b65\u6d41\u7a0b\uff1a128\u2192129\u2192130\u219271\uff09");
                BleDeviceController controller = bleService;
                // BurnResponseHandler codes 1 and 2 are wrapped in ApiServiceHelper codes 21 and
                // 22 for the success and failure paths of beginSync.
                BurnResponseHandler successHandler = new BurnResponseHandler(this, 1);
                BurnResponseHandler failureHandler = new BurnResponseHandler(this, 2);
                ApiServiceHelper onSuccess = new ApiServiceHelper(controller, successHandler, 21, false);
                ApiServiceHelper onFailure = new ApiServiceHelper(controller, failureHandler, 22, false);
                controller.commandOrchestrator.beginSync(onSuccess, onFailure);
                return;
            }
        }
        Log.w(TAG, "X\u8bbe\u5907\u672a\u8fde\u63a5\uff0c\u65e0\u6cd5\u5237\u65b0\u97f3\u6548\u5305");
        runOnUiThread(new HomeActionTask(this, 3));
    }

    public final void updateModeSwitch() {
        if (modeSwitch == null) {
            return;
        }
        // Rule id 1 holds the mode, and only 1 and 4 are accepted. A missing rule returns 50,
        // which falls through to the value saved locally. Example: no rule and a saved 4 give 4,
        // so the switch is checked.
        int modeValue = getEffectLevel(selectedPackageId, 1);
        if (modeValue != 1 && modeValue != 4) {
            // 规则里没有有效模式时回退到本地保存的模式
            PackageCache store = soundStore;
            if (store != null) {
                int packageId = selectedPackageId;
                int savedMode;
                // With no store context, or any saved value other than 4, the mode becomes 1 and
                // the switch is unchecked.
                if (store.context == null) {
                    savedMode = 1;
                } else {
                    String key = PrefKeys.of(packageId, "sound_mode_");
                    savedMode = ((SharedPreferences) store.prefs).getInt(key, 1);
                }
                if (savedMode == 4) {
                    modeValue = 4;
                } else {
                    modeValue = 1;
                }
            } else {
                modeValue = 1;
            }
        }
        // The listener is detached around setChecked so a programmatic update does not fire it,
        // and a listener with code 2 is attached afterwards.
        modeSwitch.setOnCheckedChangeListener(null);
        modeSwitch.setChecked(modeValue == 4);
        modeSwitch.setOnCheckedChangeListener(new CheckedChangeListener(this, 2));
    }

    /**
     * 获取设备显示名称（BLE 名称不可用时使用握手硬件 SN）
     */
    public final String getDeviceDisplayName(BluetoothDevice device) {
        BleDeviceController service = bleService;
        DeviceInfo info = null;
        XConnectionManager connection;
        String name;
        // The connection manager's resolved name is used first. A null or whitespace-only result
        // falls through to the hardware serial number.
        if (service != null && (connection = service.connectionManager) != null) {
            name = connection.resolveDeviceName(device);
        } else {
            name = null;
        }
        if (name != null && !name.trim().isEmpty()) {
            return name;
        }
        BleDeviceController controller = bleService;
        if (controller != null) {
            info = controller.connectionManager.hardwareInfo;
        }
        if (info != null) {
            int serial = info.serialNumber;
            // Only serial numbers from 1 through 99999 are used, zero-padded to five digits with
            // Locale.ROOT. For example, 42 becomes "00042".
            if (serial > 0 && serial <= 99999) {
                String serialText = String.format(Locale.ROOT, "%05d", Integer.valueOf(serial));
                Log.i(TAG,
                        "BLE\u540d\u79f0\u4e0d\u53ef\u7528\uff0c\u4f7f\u7528\u63e1\u624b\u786c\u4ef6SN\u8fdb\u884c\u8ba4\u8bc1: "
                        .concat(serialText));
                return serialText;
            }
        }
        // The translated "unknown device" text is returned when neither a name nor a usable serial
        // is available.
        return languageManager.translate(L10nKey.unknownDevice);
    }

    /**
     * 应用选中的音效到桌面小组件
     */
    public final void applySelectedSound(boolean userTriggered) {
        String soundName = selectedSoundName;
        int packageId = selectedPackageId;
        InstalledSoundAdapter adapter = soundAdapter;
        int targetSlot = 0;
        List<SoundPackInfo> data;
        int index;
        int mode;
        // When selectedIndex points inside the adapter data, the slot, id and mode come from that
        // item, and its display name is used only if selectedSoundName is empty. Otherwise the
        // slot stays 0 and the mode 0.
        if (adapter != null && (data = adapter.getData()) != null && (index = selectedIndex) >= 0
                && index < data.size()) {
            SoundPackInfo item = data.get(selectedIndex);
            targetSlot = item.json.optInt("physical_slot", 0);
            packageId = item.getId();
            mode = item.getMode();
            if (TextUtils.isEmpty(soundName)) {
                soundName = item.getDisplayName();
            }
        } else {
            mode = 0;
        }
        // With a positive slot, the sound is saved for the widget before the active flag is set.
        // Without one, only the active flag is updated. In both branches the widgets are refreshed
        // after the flag changes.
        if (targetSlot > 0) {
            if (targetSlot > 0) {
                BleBridge.saveWidgetSound(this, targetSlot, packageId, mode, soundName);
                XPowerWidgetProvider.updateAllWidgets(this);
            }
            BleBridge.setWidgetActive(this, userTriggered);
            XPowerWidgetProvider.updateAllWidgets(this);
        } else {
            BleBridge.setWidgetActive(this, userTriggered);
            XPowerWidgetProvider.updateAllWidgets(this);
        }
    }

    /**
     * 播放帧序列，本地无帧缓存时开始下载
     */
    public final void playFrameSequence(int packageId) {
        // Needs both the frame image and the player. If either is missing, the method only logs
        // and returns.
        if (detailFrameView != null && frameSequencePlayer != null) {
            // The token changes before any local playback or download begins, so a download still
            // running for an earlier selection no longer carries the current token.
            frameLoadToken++;
            if (videoView != null) {
                try {
                    // Exceptions from stopPlayback are swallowed so that the frame preview can
                    // still be shown.
                    videoView.stopPlayback();
                } catch (Exception e) {
                }
                videoView.setVisibility(View.GONE);
            }
            hideLoadingViews();
            if (frameContainer != null) {
                frameContainer.setVisibility(View.VISIBLE);
            }
            if (packageId > 0) {
                File frameDir = CarFrameCache.frameDir(this, packageId);
                if (frameDir.exists()) {
                    // A cached directory is used only when it holds at least one file accepted by
                    // FileExtensionFilter(1) and the player reports that it could show the
                    // sequence. In every other case, the method falls back to downloading.
                    File[] files = frameDir.listFiles(new FileExtensionFilter(1));
                    if (files != null && files.length > 0) {
                        File dir = CarFrameCache.frameDir(this, packageId);
                        if (frameSequencePlayer.showFrameSequenceFromDir(packageId, dir)) {
                            return;
                        }
                    }
                }
            }
            // A packageId of 0 or less cannot be downloaded. The method then leaves the empty
            // frame container visible and logs a warning.
            if (packageId > 0) {
                startFrameDownload(packageId);
            } else {
                Log.w(TAG, "\u26a0\ufe0f packageId\u65e0\u6548\uff0c\u65e0\u6cd5\u52a0\u8f7d\u5e27\u5e8f\u5217");
            }
            return;
        }
        Log.w(TAG,
                "\u26a0\ufe0f detailFrameSequenceView \u6216 frameSequencePlayer \u672a\u521d\u59cb\u5316");
    }

    /**
     * 显示下载进度并在后台下载帧序列
     */
    public final void startFrameDownload(int packageId) {
        if (packageId <= 0) {
            return;
        }
        // Remembers which package the loading view is for, then resets the view to 0% with the
        // translated "downloading" text.
        pendingPackageId = packageId;
        hideLoadingViews();
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (downloadProgress != null) {
            downloadProgress.setProgress(0);
        }
        if (downloadText != null) {
            downloadText.setText(languageManager.translate(L10nKey.frameDownloading) + " "
                    + languageManager.format(L10nKey.progressPercent, Integer.valueOf(0)));
        }
        if (detailFrameView != null) {
            detailFrameView.setVisibility(View.GONE);
        }
        // onDestroy shuts the executor down and sets it to null. A new pool of two threads is
        // created here whenever the old one is gone or shut down.
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(2);
        }
        // Captures the token as it is now; the runnable gets this value together with the package
        // id.
        int token = frameLoadToken;
        executor.submit(new FrameDownloadRunnable(this, packageId, token, 0));
    }

    public final void requestConnection(boolean immediate) {
        if (!connectRequested) {
            BleDeviceController service = bleService;
            if (service != null) {
                // The flag is set before startConnection, so later calls return even if that
                // connection attempt fails.
                connectRequested = true;
                service.startConnection(immediate);
            }
        }
    }

    /**
     * 选择音效并打开预览面板
     */
    public final void selectSound(SoundPackInfo item, int position) {
        int targetSlot = item.json.optInt("physical_slot", 0);
        // submitSoundList writes 0 for entries without a real slot, so those items cannot open the
        // panel and the previous selection stays unchanged.
        if (targetSlot <= 0) {
            Log.e(TAG,
                    "\u274c \u65e0\u6cd5\u6253\u5f00\u97f3\u6548\uff1a\u5c1a\u672a\u53d6\u5f97 CMD49 \u771f\u5b9e\u69fd\u4f4d");
            return;
        }
        selectedPackageId = item.getId();
        selectedIndex = position;
        // Both flags are reset before activation. busy is then set true only if a connected device
        // lets the activation thread start.
        effectUpdatePending = false;
        busy = false;

        BleDeviceController service = bleService;
        if (service != null && service.connectionManager.gattConnected) {
            try {
                int packageId = selectedPackageId;
                int mode = item.getMode();
                // busy is set before the thread starts. This keeps the sliders and onResume from
                // acting on the package while the activation sequence runs.
                busy = true;
                BleDeviceController controller = bleService;
                BurnResponseHandler activationHandler = new BurnResponseHandler(this, 6);
                new Thread(new ActivationSequenceTask(controller, targetSlot, packageId, mode,
                        activationHandler)).start();
                soundPlaying = true;
                // Makes the first icon of the vehicle tab fully opaque to show that a sound is
                // playing.
                setFirstItemAlpha(true);
                int appliedId = item.getId();
                int appliedMode = item.getMode();
                String appliedName = item.getDisplayName();
                if (targetSlot > 0) {
                    BleBridge.saveWidgetSound(this, targetSlot, appliedId, appliedMode, appliedName);
                    XPowerWidgetProvider.updateAllWidgets(this);
                }
            } catch (Exception e) {
                Log.e(TAG, "\u274c \u9009\u62e9\u97f3\u6548\u5305\u5931\u8d25: " + e.getMessage());
                // If starting the activation throws, busy is cleared so the sliders can send
                // updates again.
                busy = false;
            }
        }

        String vehicleName;
        // Cycles through eight fixed labels by list position, for example position 9 gives 9 % 8 +
        // 1 = 2, the second label. Non-negative positions always land on cases 1 through 8. A
        // negative one reaches the default, for example -1 % 8 + 1 = 0 gives "Vehicle".
        switch (position % 8 + 1) {
            case 1:
                vehicleName = "Dodge Ram Trx";
                break;
            case 2:
                vehicleName = "Lamborghini Aventador";
                break;
            case 3:
                vehicleName = "Porsche 911 GT3";
                break;
            case 4:
                vehicleName = "Ferrari F8 Tributo";
                break;
            case 5:
                vehicleName = "McLaren 720S";
                break;
            case 6:
                vehicleName = "Audi R8 V10";
                break;
            case 7:
                vehicleName = "BMW M4 Competition";
                break;
            case 8:
                vehicleName = "Mercedes-AMG GT";
                break;
            default:
                vehicleName = "Vehicle";
                break;
        }

        // 隐藏底部导航
        View navCard = findViewById(R.id.nav_card);
        // Hides the parent of the nav card while the panel is open; hideLoadingContainer shows it
        // again.
        if (navCard != null && navCard.getParent() instanceof View) {
            ((View) navCard.getParent()).setVisibility(View.GONE);
        }

        View panel = detailPanel;
        if (panel != null) {
            TextView modelName = (TextView) panel.findViewById(R.id.detail_model_name);
            ImageView carIcon = (ImageView) detailPanel.findViewById(R.id.detail_car_icon);
            if (modelName != null) {
                modelName.setText(vehicleName);
            }
            View carIconContainer = (FrameLayout) detailPanel.findViewById(R.id.detail_icon_box);
            if (carIcon != null) {
                int iconPackageId = item.getId();
                // A bundled icon resource is preferred. Otherwise, if a thumbnail file exists, the
                // placeholder is shown first and a background thread handles the thumbnail file.
                // In every other case, only the placeholder is shown.
                int presetRes = StringUtils.iconFor(iconPackageId);
                if (presetRes != 0) {
                    carIcon.setImageResource(presetRes);
                } else if (CarFrameCache.thumbFile(this, iconPackageId).exists()) {
                    carIcon.setImageResource(R.drawable.ic_car_placeholder);
                    File thumb = CarFrameCache.thumbFile(this, iconPackageId);
                    new Thread(new androidx.emoji2.text.ServerUiTask(this, thumb, carIcon, 1)).start();
                } else {
                    carIcon.setImageResource(R.drawable.ic_car_placeholder);
                }
            }

            int packageId = item.getId();
            // Packages with a positive id get the frame preview in place of the icon box. For any
            // other id, the player is stopped, the icon box is shown, and a playing video is
            // stopped.
            if (frameContainer != null && packageId > 0) {
                if (carIconContainer != null) {
                    carIconContainer.setVisibility(View.GONE);
                }
                frameContainer.setVisibility(View.VISIBLE);
                playFrameSequence(packageId);
            } else {
                FrameSequencePlayer player = frameSequencePlayer;
                if (player != null) {
                    player.stop();
                }
                hideLoadingViews();
                if (carIconContainer != null) {
                    carIconContainer.setVisibility(View.VISIBLE);
                }
                View container = frameContainer;
                if (container != null) {
                    container.setVisibility(View.GONE);
                    VideoView video = videoView;
                    if (video != null && video.isPlaying()) {
                        videoView.stopPlayback();
                    }
                }
            }

            View panelView = detailPanel;
            if (panelView != null) {
                // The switches, sliders and labels are looked up again on every opening and stored
                // in the fields that updateSliders and updateModeSwitch read.
                modeSwitch = (Switch) panelView.findViewById(R.id.detail_mode_switch);
                effectSwitch = (Switch) detailPanel.findViewById(R.id.detail_backfire_switch);
                updateModeSwitch();
                if (effectSwitch != null) {
                    // The effect switch is checked whenever rule 33 is nonzero or missing (the
                    // default of 50), and then gets the code 1 listener.
                    int so = getEffectLevel(selectedPackageId, 33);
                    effectSwitch.setChecked(so != 0);
                    effectSwitch.setOnCheckedChangeListener(new CheckedChangeListener(this, 1));
                }
                firstSlider = (SeekBar) detailPanel.findViewById(R.id.detail_volume_seek);
                secondSlider = (SeekBar) detailPanel.findViewById(R.id.detail_idle_seek);
                thirdSlider = (SeekBar) detailPanel.findViewById(R.id.detail_correction_seek);
                firstSliderLabel = (TextView) detailPanel.findViewById(R.id.detail_volume_value);
                secondSliderLabel = (TextView) detailPanel.findViewById(R.id.detail_idle_value);
                thirdSliderLabel = (TextView) detailPanel.findViewById(R.id.detail_correction_value);
                if (firstSlider != null) {
                    // A maximum of 100 matches the percent labels written by setPercentText. Each
                    // slider gets its own SeekBarHandler code, 0, 1 or 2.
                    firstSlider.setMax(100);
                    firstSlider.setOnSeekBarChangeListener(new SeekBarHandler(this, 0));
                }
                if (secondSlider != null) {
                    secondSlider.setMax(100);
                    secondSlider.setOnSeekBarChangeListener(new SeekBarHandler(this, 1));
                }
                if (thirdSlider != null) {
                    thirdSlider.setMax(100);
                    thirdSlider.setOnSeekBarChangeListener(new SeekBarHandler(this, 2));
                }
                updateSliders();
            }

            // 展开面板
            detailPanel.setVisibility(View.VISIBLE);
            updateSliders();
            // The overlay is revealed through HomeActionTask code 11, the same code onResume posts
            // before it reactivates a package.
            if (detailOverlay != null) {
                runOnUiThread(new HomeActionTask(this, 11));
            }
            // Pull-to-refresh is disabled while the panel is open; hideLoadingContainer enables it
            // again.
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setEnabled(false);
            }
        }
    }

    public final void runInBackground(Runnable task) {
        // Every call starts a new thread that runs a BackgroundTask with code 5 wrapping the given
        // runnable. The caller is not told when the work finishes.
        new Thread(new BackgroundTask(this, task, 5)).start();
    }

    public final void setHeaderVisible(boolean visible) {
        View overlay = overlayView;
        // Acts on overlayView (the header_overlay view), not on the headerView field.
        if (overlay != null) {
            overlay.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置车辆标签第一个图标的透明度
     */
    public final void setFirstItemAlpha(boolean pressed) {
        ViewGroup tab = navVehicleTab;
        if (tab == null) {
            return;
        }
        // Changes only the first child, and only when that child is an ImageView: alpha 1 when
        // pressed, 0.5 otherwise.
        if (tab.getChildCount() > 0 && navVehicleTab.getChildAt(0) instanceof ImageView) {
            View firstChild = (ImageView) navVehicleTab.getChildAt(0);
            if (pressed) {
                firstChild.setAlpha(1.0F);
            } else {
                firstChild.setAlpha(0.5F);
            }
        }
    }

    /**
     * 更新已选音效显示
     */
    public final void updateSelectedSound(SoundPackInfo item) {
        // Does nothing unless both the title and the icon views exist. In that case,
        // selectedSoundName is also left unchanged.
        if (selectedSoundTitle != null && selectedSoundIcon != null) {
            // A name stored in soundStore wins over the item's display name, but a null or empty
            // stored name falls back to the item's display name.
            String name = soundStore.getName(item.getId());
            if (name == null || name.isEmpty()) {
                name = item.getDisplayName();
            }
            selectedSoundTitle.setText(name);
            int packageId = item.getId();
            int drawableRes = StringUtils.iconFor(packageId);
            if (drawableRes != 0) {
                selectedSoundIcon.setImageResource(drawableRes);
                selectedSoundIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                selectedSoundIcon.setImageDrawable(null);
            }
            // packageId=141 的图标显示更大（70dp 而非 40dp）
            ViewGroup.LayoutParams layoutParams = selectedSoundIcon.getLayoutParams();
            // Converts dp to pixels, adding 0.5 before truncation so the result rounds. Example:
            // at density 2.75, 40 dp gives 110.5, which becomes 110 px, and 70 dp gives 193 px.
            int sizePx = (int) ((packageId == 141 ? 70 : 40) * getResources().getDisplayMetrics().density + 0.5F);
            // The layout params are set again only when the width actually changes, so no layout
            // pass is requested when it stays the same.
            if (layoutParams.width != sizePx) {
                layoutParams.width = sizePx;
                selectedSoundIcon.setLayoutParams(layoutParams);
            }
            selectedSoundName = name;
        }
    }

    /**
     * 提交音效包列表，生成列表项并在名称缺失时触发后台名称同步
     */
    public final void submitSoundList(ArrayList list) {
        // Stops at the first entry with slot <= 0. An empty list counts as fully assigned, so it
        // replaces cachedSounds with an empty copy.
        boolean allSlotsAssigned = true;
        for (Object entry : list) {
            if (((PackageEntry) entry).slot <= 0) {
                allSlotsAssigned = false;
                break;
            }
        }
        if (allSlotsAssigned) {
            cachedSounds = copyEntries(list);
        }
        // The raw list is saved to the store whether or not every slot is assigned.
        soundStore.savePackages(list);
        ArrayList items = new ArrayList<>();
        boolean hasPlaceholder = false;
        for (int i = 0; i < list.size(); i++) {
            PackageEntry entry = (PackageEntry) list.get(i);
            try {
                JSONObject object = new JSONObject();
                object.put("id", entry.presetId);
                String name = soundStore.getName(entry.presetId);
                // A package with no cached name gets the translated placeholder label and marks
                // the list, so that a background name sync is requested below.
                if (name == null) {
                    name = languageManager.translate(L10nKey.soundPackageLabel);
                    hasPlaceholder = true;
                }
                object.put("name", name);
                object.put("type", "sounds");
                object.put("category", "EV");
                object.put("package", "sound_" + entry.presetId);
                object.put("filename", entry.presetId + ".pkgrl");
                // Only the low 8 bits of the mode are kept, so a mode of -1 is stored as 255.
                object.put("mode", entry.mode & 0xff);
                // An entry without a real slot keeps 0, which selectSound refuses.
                int slot = entry.slot;
                object.put("physical_slot", slot);
                items.add(new SoundPackInfo(object));
            } catch (JSONException e) {
                // A JSON failure drops only this entry; the rest of the list is still built and
                // shown.
                Log.e(TAG, "\u521b\u5efa\u97f3\u6548\u5305Item\u5931\u8d25: packageId=" + entry.presetId, e);
            }
        }
        // The list is sorted with PackageComparator(1) before it is handed to the UI.
        items.sort(new PackageComparator(1));
        items.size();
        // At most one name sync is queued while autoRefreshing stays true; later lists with
        // placeholders do not queue another.
        if (hasPlaceholder && !autoRefreshing) {
            autoRefreshing = true;
            Log.i(TAG,
                    "\ud83d\udd04 \u68c0\u6d4b\u5230\u5360\u4f4d\u540d\uff0c\u89e6\u53d1\u540e\u53f0\u540d\u79f0\u540c\u6b65...");
            runInBackground(new HomeActionTask(this, 7));
        }
        // The adapter is updated on the UI thread through HomeListUpdater code 0, because this
        // method can be called from a background thread.
        runOnUiThread(new HomeListUpdater(this, items, 0));
    }

    /**
     * 设置百分比文本
     */
    public final void setPercentText(TextView tv, int level) {
        if (tv != null) {
            tv.setText(languageManager.format(L10nKey.progressPercent, Integer.valueOf(level)));
        }
    }

    /**
     * 更新空状态（有音效时显示车辆图片）
     */
    public final void updateEmptyState() {
        // emptyStateView is always made visible; only the car image depends on whether the adapter
        // holds any items.
        boolean hasInstalledSound = soundAdapter != null && soundAdapter.getItemCount() > 0;
        if (emptyImage != null) {
            emptyImage.setVisibility(hasInstalledSound ? View.VISIBLE : View.GONE);
        }
        if (emptyStateView != null) {
            emptyStateView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onText(String message) {
        // Device callbacks may arrive off the main thread, so each one posts its UI work with
        // runOnUiThread. Here the message is wrapped in HomeMessageTask with code 0.
        runOnUiThread(new HomeMessageTask(this, message, 0));
    }

    @Override
    public final void onHandshakeComplete() {
        // A completed handshake is handled by HomeActionTask code 6 on the UI thread.
        runOnUiThread(new HomeActionTask(this, 6));
    }

    @Override
    public final void onInfo(String cacheType, String effectName, String vehicleName) {
    }

    @Override
    public final void onResponse(int command, String name, String response) {
        String.format("X\u54cd\u5e94 [\u547d\u4ee4%d - %s]: %s", Integer.valueOf(command), name, response);
    }

    @Override
    public final void onDevicesFound(ArrayList list) {
        // Found devices are passed to HomeListUpdater with code 1, while code 0 is used for the
        // sound list.
        runOnUiThread(new HomeListUpdater(this, list, 1));
    }

    @Override
    public final void onSuccess() {
        runOnUiThread(new UiNoOpRunnable(1));
    }

    @Override
    public final void onInitComplete() {
        runOnUiThread(new HomeActionTask(this, 28));
    }

    @Override
    public final void onDisconnected() {
        // A disconnect is handled by HomeActionTask code 10 on the UI thread.
        runOnUiThread(new HomeActionTask(this, 10));
    }

    @Override
    public final void onRetry() {
        // A retry request is handled by ScanActionRunnable code 4 on the UI thread.
        runOnUiThread(new ScanActionRunnable(this, 4));
    }

    @Override
    public final void onInitFailed() {
        runOnUiThread(new HomeActionTask(this, 24));
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_home);

        // 沉浸式状态栏 + Padding 注入
        View headerView = findViewById(R.id.home_header);
        // The header offset from resources is given to MultiViewInsetsListener together with the
        // views that receive system-bar insets.
        int headerPadding = getResources().getDimensionPixelSize(R.dimen.home_header_offset);
        View toolbarView = findViewById(R.id.scan_top_container);
        View bottomView = findViewById(R.id.bottom_nav_container);
        View navView = findViewById(R.id.nav_bar_background);
        View panelView = findViewById(R.id.home_footer);
        // The local headerView shadows the field, so it is copied into the field here; footerView
        // gets the home_footer view.
        this.headerView = headerView;
        footerView = panelView;
        InsetsUtils.setLightStatusBar(this, false);
        View rootView = InsetsUtils.getContentView(this);
        MultiViewInsetsListener insetsListener =
                new MultiViewInsetsListener(headerView, headerPadding, toolbarView, bottomView, navView, panelView);
        ViewCompat.setOnApplyWindowInsetsListener(rootView, insetsListener);
        // Requests insets once the root view is attached, so that the listener set just above runs
        // at least once.
        InsetsUtils.requestApplyInsetsWhenAttached(rootView);

        // 登录验证，未登录则跳转 LoginActivity
        languageManager = LanguageManager.getInstance(this);
        authManager = new com.google.android.material.internal.SessionCrcHelper(this);
        // When no user is signed in, LoginActivity is started with NEW_TASK and CLEAR_TASK, which
        // clears this task's back stack. Calling finish() inside onCreate skips onStart and
        // onResume and goes straight to onDestroy, and that method null-checks the player and
        // executor, which stay unset here.
        if (!authManager.isSignedIn()) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(loginIntent);
            finish();
            return;
        }

        // 初始化管理器
        apiService = new ApiServiceHelper(this, 0);
        preferenceStore = CanBinBurner.getInstance(getApplicationContext());
        connectionManager = SessionManager.getInstance(this);
        soundStore = PackageCache.getInstance(this);
        new Handler(Looper.getMainLooper());
        // The controller is obtained with this activity as its CommandCallback. onResume registers
        // it again through setListener.
        bleService = BleBridge.getController(this, this);
        permissionHelper = new ApiServiceHelper(this);
        // onRequestPermissionsResult later reads this handler to start the connection once
        // permissions are granted.
        permissionHelper.secondary = new BurnResponseHandler(this, 3);
        ScanStatusPanel panelController = new ScanStatusPanel();
        panelController.scanning = false;
        new Handler(Looper.getMainLooper());
        panelController.localizer = LanguageManager.getInstance(this);
        scanPanelController = panelController;
        frameSequencePlayer = new FrameSequencePlayer(getAssets());
        // The player reports back through BurnResponseHandler code 4, and its imageView is
        // attached further down.
        frameSequencePlayer.host = new BurnResponseHandler(this, 4);

        // 标签切换控制器
        FragmentManager fragmentManager = getSupportFragmentManager();
        HomeTabController controller = new HomeTabController();
        // The tab controller starts on "home" and uses the support FragmentManager. Its host
        // callback is BurnResponseHandler code 5.
        controller.currentTab = "home";
        controller.fragmentManager = fragmentManager;
        tabController = controller;
        controller.host = new BurnResponseHandler(this, 5);

        // 底部导航
        navHomeTab = (LinearLayout) findViewById(R.id.tab_home);
        navMyXTab = (LinearLayout) findViewById(R.id.tab_sound);
        navVehicleTab = (FrameLayout) findViewById(R.id.tab_center);
        navSettingsTab = (LinearLayout) findViewById(R.id.tab_tech);
        navExtraTab = (LinearLayout) findViewById(R.id.tab_profile);

        // Home页面
        emptyStateView = findViewById(R.id.empty_state);
        findViewById(R.id.notice_icon);
        overlayView = findViewById(R.id.header_overlay);
        emptyImage = (ImageView) findViewById(R.id.empty_car_image);
        findViewById(R.id.add_sound_hint);
        findViewById(R.id.scan_divider);
        soundRecyclerView = (RecyclerView) findViewById(R.id.sound_list);
        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        toolbarLayout = (RelativeLayout) findViewById(R.id.toolbar);
        settingsIcon = (ImageView) findViewById(R.id.settings_icon);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh);
        findViewById(R.id.home_footer);
        View panel = findViewById(R.id.detail_panel);
        detailPanel = panel;
        if (panel != null) {
            // The overlay is looked up inside the detail panel, so it stays null when the panel is
            // missing.
            detailOverlay = panel.findViewById(R.id.detail_overlay);
        }
        storeEntryView = findViewById(R.id.store_entry);
        selectedSoundIcon = (ImageView) findViewById(R.id.selected_sound_icon);
        selectedSoundTitle = (TextView) findViewById(R.id.selected_sound_title);
        selectedSoundArrow = (ImageView) findViewById(R.id.selected_sound_arrow);

        // 音效预览
        frameContainer = (FrameLayout) findViewById(R.id.detail_frame_box);
        videoView = (VideoView) findViewById(R.id.detail_video);
        ImageView frameView = (ImageView) findViewById(R.id.detail_frame_image);
        detailFrameView = frameView;
        if (frameView != null) {
            frameView.setOnTouchListener(new com.google.android.material.search.FrameScrubTouchListener(2, this));
        }

        // 下载/加载状态视图
        loadingView = findViewById(R.id.frame_loading);
        downloadProgress = (ProgressBar) findViewById(R.id.frame_progress);
        downloadText = (TextView) findViewById(R.id.frame_progress_text);
        View errorText = findViewById(R.id.frame_retry);
        errorView = errorText;
        if (errorText != null) {
            // Tapping the retry view runs HomeClickListener code 0.
            errorText.setOnClickListener(new HomeClickListener(this, 0));
        }

        // 扫描中状态面板
        scanPanel = (FrameLayout) findViewById(R.id.scan_panel);
        scanTitle = (TextView) findViewById(R.id.scan_title);
        scanSubtitle = (TextView) findViewById(R.id.scan_subtitle);
        scanScrollView = (ScrollView) findViewById(R.id.scan_scroll);
        scanContent = (LinearLayout) findViewById(R.id.scan_device_list);
        Button button = (Button) findViewById(R.id.rescan_button);
        rescanButton = button;
        if (button != null) {
            button.setBackgroundResource(R.drawable.bg_rescan_button);
            // 移除全局 tint，使用 drawable 自带颜色
            button.setBackgroundTintList(null);
        }
        ScanStatusPanel scanController = scanPanelController;
        // The scan_subtitle view is given to the controller's titleView and the scan_title view to
        // its messageView.
        scanController.overlayView = scanPanel;
        scanController.titleView = scanSubtitle;
        scanController.messageView = scanTitle;
        scanController.listView = scanScrollView;
        scanController.actionButton = rescanButton;
        scanController.progressView = findViewById(R.id.scan_progress);

        // 加载状态
        loadingContainer = (FrameLayout) findViewById(R.id.loading_container);
        loadingProgress = (CircularProgressView) findViewById(R.id.loading_progress);
        loadingText = (TextView) findViewById(R.id.home_loading_text);
        TextView retryText = (TextView) findViewById(R.id.loading_retry);
        loadingRetryText = retryText;
        if (retryText != null) {
            retryText.setOnClickListener(new HomeClickListener(this, 1));
        }
        if (scanPanel != null) {
            // The scan panel starts visible with an empty title. hideScanPanel fades it out later.
            scanPanel.setVisibility(View.VISIBLE);
        }
        if (scanTitle != null) {
            scanTitle.setText("");
        }

        // 开机列表适配器
        soundAdapter = new InstalledSoundAdapter();
        soundAdapter.setDropdownMode(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        soundRecyclerView.setLayoutManager(layoutManager);
        soundRecyclerView.setAdapter(soundAdapter);
        // HomeItemListener handles item clicks on the list, and below it is also used as the
        // pull-to-refresh listener.
        soundAdapter.setOnSoundSelectListener(new SoundSelectListener(6));
        soundAdapter.setOnSoundClickListener(new HomeItemListener(this));
        if (storeEntryView != null) {
            storeEntryView.setOnClickListener(new HomeClickListener(this, 6));
        }

        // 底部标签点击
        HomeTabController tabs = tabController;
        if (tabs != null) {
            View homeTab = navHomeTab;
            LinearLayout myXTab = navMyXTab;
            FrameLayout vehicleTab = navVehicleTab;
            LinearLayout settingsTab = navSettingsTab;
            LinearLayout extraTab = navExtraTab;
            tabs.homeTab = homeTab;
            tabs.soundTab = myXTab;
            tabs.playTab = vehicleTab;
            tabs.techTab = settingsTab;
            tabs.profileTab = extraTab;
            if (homeTab != null) {
                // Tabs get ControlClickListener codes 0 to 4 in the order home, sound, center,
                // tech and profile.
                homeTab.setOnClickListener(new ControlClickListener(tabs, 0));
            }
            View myXView = (View) tabs.soundTab;
            if (myXView != null) {
                myXView.setOnClickListener(new ControlClickListener(tabs, 1));
            }
            View vehicleView = (View) tabs.playTab;
            if (vehicleView != null) {
                vehicleView.setOnClickListener(new ControlClickListener(tabs, 2));
            }
            View settingsView = (View) tabs.techTab;
            if (settingsView != null) {
                settingsView.setOnClickListener(new ControlClickListener(tabs, 3));
            }
            View extraView = (View) tabs.profileTab;
            if (extraView != null) {
                extraView.setOnClickListener(new ControlClickListener(tabs, 4));
            }
        }
        FrameSequencePlayer player = frameSequencePlayer;
        if (player != null) {
            ImageView imageView = detailFrameView;
            if (imageView != null) {
                // The player draws its frames into detailFrameView; the player is left without a
                // view if that view is missing.
                player.imageView = imageView;
            }
        }
        if (emptyStateView != null) {
            emptyStateView.setOnClickListener(new HomeClickListener(this, 2));
        }
        emptyImage.setOnClickListener(new HomeClickListener(this, 3));
        if (settingsIcon != null) {
            settingsIcon.setOnClickListener(new HomeClickListener(this, 4));
        }
        if (rescanButton != null) {
            rescanButton.setOnClickListener(new HomeClickListener(this, 5));
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setColorSchemeColors(-49023, -16121, -16728876);
            swipeRefreshLayout.setOnRefreshListener(new HomeItemListener(this));
        }
        // Sets the translated labels after every view has been looked up.
        applyLanguage();

        // 恢复上次的 Fragment
        if (bundle == null) {
            // On a fresh start the home tab is shown. When recreated, only currentFragment is read
            // back and showTab is not called.
            HomeTabController homeTabs = tabController;
            if (homeTabs != null) {
                homeTabs.showTab("home");
            }
        } else {
            currentFragment = bundle.getString("current_fragment", "home");
        }
        ResourceCatalog catalog = ResourceCatalog.getInstance();
        // Starts a catalog refresh that reports to HomeCallback with code 1.
        catalog.refresh(this, new HomeCallback(this, catalog, 1));

        // 自动开始扫描（2 秒冷却，防止 APP 未退出时重复触发）
        long now = System.currentTimeMillis();
        // Runs at most once until onDestroy clears autoScanStarted, and not within 2000 ms of the
        // previous run. Example: an activity recreated 1500 ms after the last run skips the scan
        // and logs a warning.
        if (!autoScanStarted && now - lastAutoScanTime >= 2000L) {
            autoScanStarted = true;
            lastAutoScanTime = now;
            boolean connected = bleService.connectionManager.gattConnected;
            boolean autoScan = getIntent().getBooleanExtra("auto_scan", false);
            boolean fromUpload = getIntent().getBooleanExtra("from_upload", false);
            // An "auto_scan" extra shows the searching overlay and runs HomeActionTask code 20
            // after 2500 ms, and this takes priority over the connection state.
            if (autoScan) {
                scanPanelController.showOverlay();
                scanPanelController.showSearching();
                new Handler(Looper.getMainLooper()).postDelayed(new HomeActionTask(this, 20), 2500L);
                return;
            }
            if (!connected) {
                // When not connected, the scan is delayed by 800 ms after an upload and by 300 ms
                // otherwise. A connected device goes straight to ScanActionRunnable code 2.
                int scanDelay = fromUpload ? 800 : 300;
                new Handler(Looper.getMainLooper()).postDelayed(new DelayedScanHandler(this, fromUpload, 1), scanDelay);
                return;
            }
            runOnUiThread(new ScanActionRunnable(this, 2));
            return;
        }
        Log.w(TAG,
                "\u26a0\ufe0f onCreate\u8fde\u63a5\u903b\u8f91\u88ab\u89e6\u53d1\uff0c\u4f46\u5904\u4e8e\u4fdd\u62a4\u671f\u5185\uff0c\u8df3\u8fc7");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // 释放帧序列播放器
        FrameSequencePlayer player = frameSequencePlayer;
        if (player != null) {
            // The player is stopped field by field. Pending advance callbacks are removed, the
            // image is cleared, and its executor is shut down and set to null.
            player.playing = false;
            player.frames = null;
            // generation is incremented, so it differs from the value held by any earlier
            // playback.
            player.generation++;
            player.handler.removeCallbacks(player.advanceRunnable);
            ImageView imageView = player.imageView;
            if (imageView != null) {
                imageView.setImageDrawable(null);
            }
            ExecutorService playerExecutor = player.executor;
            if (playerExecutor != null) {
                playerExecutor.shutdownNow();
                player.executor = null;
            }
            Object lock = player.lock;
            // Each cached FrameSet's bitmaps and names are cleared before the map itself, all
            // while holding player.lock.
            synchronized (lock) {
                for (FrameSet frameSet : (Collection<FrameSet>) player.cacheMap.values()) {
                    frameSet.bitmapCache.clear();
                    frameSet.frameNames.clear();
                }
                player.cacheMap.clear();
            }
        }
        if (executor != null) {
            // shutdownNow interrupts running frame downloads; startFrameDownload creates a new
            // pool if one is needed later.
            executor.shutdownNow();
            executor = null;
        }
        // Clearing the flag lets the next onCreate auto-scan again once the 2000 ms window has
        // passed.
        autoScanStarted = false;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Stops the frame animation, hides the download and error views, and pauses any playing
        // video; onResume resumes playback only if the panel is still open.
        if (!paused) {
            FrameSequencePlayer player = frameSequencePlayer;
            if (player != null) {
                player.stop();
            }
            hideLoadingViews();
            if (videoView != null && videoView.isPlaying()) {
                videoView.pause();
            }
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ApiServiceHelper helper = permissionHelper;
        // Only request code 1001 is handled. A result of 0 is PERMISSION_GRANTED, and any other
        // value clears allGranted. With empty arrays the loop never runs and allGranted stays
        // true.
        if (requestCode == 1001) {
            boolean allGranted = true;
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                permission.substring(permission.lastIndexOf('.') + 1);
                if (grantResults[i] != 0) {
                    allGranted = false;
                }
            }
            if (allGranted) {
                BurnResponseHandler callback = (BurnResponseHandler) helper.secondary;
                if (callback != null) {
                    // Starts the connection immediately through the handler set in onCreate.
                    // Because of the connectRequested flag, this does nothing if a connection was
                    // already requested.
                    callback.activity.requestConnection(true);
                }
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        paused = false;

        // Session 校验（5 秒节流）
        long now = System.currentTimeMillis();
        // Throttles the session check. Example: resumes at 10,000 and 13,000 ms check once,
        // because 3000 ms is not more than 5000, while a resume at 15,001 ms checks again.
        if (!sessionExpiring && now - lastResumeSyncTime > 5000L) {
            lastResumeSyncTime = now;
            String token = authManager.getSessionToken();
            // A missing token is handled at once as an expired session. Otherwise HomeMessageTask
            // code 1 runs with the token on a new thread.
            if (TextUtils.isEmpty(token)) {
                handleSessionExpired();
            } else {
                new Thread(new HomeMessageTask(this, token, 1)).start();
            }
        }
        updateEmptyState();
        // HomeActionTask code 5 runs on a plain thread here, not on the UI thread.
        new Thread(new HomeActionTask(this, 5)).start();
        if (bleService != null) {
            bleService.setListener(this);
        }

        // 烧录后返回的重连处理（超过 60 秒放弃）
        if (BleBridge.burnReconnectPending) {
            // A reconnect after burning is given up once more than 60,000 ms have passed. Example:
            // at 45,000 ms the reconnect still proceeds and the log shows 45 s.
            long elapsed = System.currentTimeMillis() - BleBridge.burnReconnectStartTime;
            if (elapsed > 60000L) {
                Log.w(TAG,
                        "\u23f0 \u70e7\u5f55\u540e\u91cd\u8fde\u5df2\u8d85\u8fc760\u79d2\uff0c\u653e\u5f03\u91cd\u8fde\uff0c\u6e05\u7406flag");
                BleBridge.burnReconnectPending = false;
                BleBridge.burnReconnectStartTime = 0L;
            } else {
                BleDeviceController service = bleService;
                XConnectionManager connection;
                if (service != null && (connection = service.connectionManager).gattConnected && connection.handshakeDone) {
                    Log.i(TAG,
                            "\ud83d\ude80 \u70e7\u5f55\u540e\u8fd4\u56de\uff0c\u5df2\u91cd\u8fde\u5b8c\u6210\uff0c\u9759\u9ed8\u540c\u6b65");
                    // silentSyncPending is set on both paths. Only when the device is not both
                    // connected and handshaken does the controller scan and reconnect with a
                    // 30,000 ms limit.
                    silentSyncPending = true;
                } else {
                    Log.w(TAG,
                            "\u26a0\ufe0f \u70e7\u5f55\u540e\u8fd4\u56de\u4f46BLE\u672a\u8fde\u63a5 (\u5df2\u8017\u65f6"
                            + elapsed / 1000L + "s)\uff0c\u89e6\u53d1\u91cd\u8fde");
                    silentSyncPending = true;
                    BleDeviceController controller = bleService;
                    if (controller != null) {
                        controller.scanAndReconnect(30000L);
                    }
                }
            }
        }

        // 预览面板可见时恢复播放
        if (detailPanel != null && detailPanel.getVisibility() == View.VISIBLE) {
            // When the preview is on screen, a selected package restarts through
            // playFrameSequence, which increments the token again and may start a new download.
            // With no package and index 0, the video restarts instead.
            if (frameContainer != null && frameContainer.getVisibility() == View.VISIBLE) {
                if (selectedPackageId > 0) {
                    playFrameSequence(selectedPackageId);
                } else if (selectedIndex == 0) {
                    if (videoView != null) {
                        videoView.start();
                    }
                }
            }
        }

        // 预览面板可见时重新执行激活序列
        boolean activationStarted;
        // Reactivation needs the panel open, a package selected, no activation already running, a
        // valid session and a GATT connection. Its outcome becomes activationStarted, which keeps
        // syncSoundState from refreshing during the activation.
        if (detailPanel != null && detailPanel.getVisibility() == View.VISIBLE && selectedPackageId != -1 && !busy) {
            if (authManager != null && authManager.hasValidSession()) {
                BleDeviceController service = bleService;
                if (service != null && service.connectionManager.gattConnected) {
                    Log.i(TAG,
                            "\ud83d\udd04 \u9875\u9762\u6062\u590d\uff0c\u81ea\u52a8\u6267\u884c\u539f\u5b50\u6fc0\u6d3b\u5e8f\u5217\u5e76\u5c55\u793a\u906e\u7f69: packageId="
                            + selectedPackageId);
                    if (detailOverlay != null) {
                        runOnUiThread(new HomeActionTask(this, 11));
                    }
                    InstalledSoundAdapter adapter = soundAdapter;
                    List<SoundPackInfo> data;
                    SoundPackInfo item;
                    int mode;
                    // The mode and slot each fall back to 0 when the index is outside the adapter
                    // data. A slot of 0 aborts the reactivation and dismisses the overlay.
                    if (adapter != null && selectedIndex >= 0 && (data = adapter.getData()) != null
                            && selectedIndex < data.size() && (item = data.get(selectedIndex)) != null) {
                        mode = item.getMode();
                    } else {
                        mode = 0;
                    }
                    InstalledSoundAdapter slotAdapter = soundAdapter;
                    List<SoundPackInfo> slotData;
                    int index;
                    int targetSlot;
                    if (slotAdapter != null && (slotData = slotAdapter.getData()) != null
                            && (index = selectedIndex) >= 0 && index < slotData.size()) {
                        targetSlot = slotData.get(selectedIndex).json.optInt("physical_slot", 0);
                    } else {
                        targetSlot = 0;
                    }
                    if (targetSlot > 0) {
                        int packageId = selectedPackageId;
                        busy = true;
                        BleDeviceController controller = bleService;
                        BurnResponseHandler activationHandler = new BurnResponseHandler(this, 6);
                        new Thread(new ActivationSequenceTask(controller, targetSlot, packageId, mode,
                                activationHandler)).start();
                        activationStarted = true;
                    } else {
                        Log.e(TAG,
                                "\u274c \u9875\u9762\u6062\u590d\u5931\u8d25\uff1a\u5c1a\u672a\u53d6\u5f97 CMD49 \u771f\u5b9e\u69fd\u4f4d");
                        dismissOverlay();
                        activationStarted = false;
                    }
                } else {
                    activationStarted = false;
                }
            } else {
                activationStarted = false;
            }
        } else {
            activationStarted = false;
        }

        // The intent extra is read again on every resume, so an activity launched with "auto_scan"
        // keeps passing true.
        boolean autoScan = getIntent().getBooleanExtra("auto_scan", false);
        PackageCache store = soundStore;
        boolean dataChanged;
        // getAndSet(false) reads and clears the change flag in one atomic step, so each change is
        // reported to only one caller.
        if (store != null && ((AtomicBoolean) store.dataChanged).getAndSet(false)) {
            dataChanged = true;
        } else {
            dataChanged = false;
        }
        // 首次进入先同步名称缓存
        if (!nameCacheSynced) {
            // On the first resume with a valid session, the name cache is synced in the background
            // with the three flags, and this method returns before syncSoundState. Without a valid
            // session, the flag stays false and the step is tried again on the next resume.
            if (authManager != null && authManager.hasValidSession()) {
                nameCacheSynced = true;
                Log.i(TAG,
                        "\ud83d\udce1 \u9996\u6b21\u8fdb\u5165\uff0c\u5148\u540c\u6b65\u540d\u79f0\u7f13\u5b58...");
                runInBackground(new HomeRefreshRunnable(this, activationStarted, autoScan, dataChanged, 1));
                return;
            }
        }
        syncSoundState(activationStarted, autoScan, dataChanged);
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saves the tab name that onCreate reads back when the activity is recreated.
        bundle.putString("current_fragment", currentFragment);
    }

    /**
     * 按当前语言刷新界面文字
     */
    public final void applyLanguage() {
        // Fetches the LanguageManager singleton again before translating, so the labels use the
        // instance current at this call.
        languageManager = LanguageManager.getInstance(this);
        TextView homeLabel = (TextView) findViewById(R.id.tab_home_text);
        TextView myXLabel = (TextView) findViewById(R.id.tab_sound_text);
        TextView vehicleLabel = (TextView) findViewById(R.id.tab_tech_text);
        TextView settingsLabel = (TextView) findViewById(R.id.tab_profile_text);
        // rescan_button is a Button, and Button is a TextView subclass, so the cast succeeds.
        TextView rescanLabel = (TextView) findViewById(R.id.rescan_button);
        if (homeLabel != null) {
            homeLabel.setText(languageManager.translate(L10nKey.navHome));
        }
        if (myXLabel != null) {
            myXLabel.setText(languageManager.translate(L10nKey.navMyX));
        }
        if (vehicleLabel != null) {
            vehicleLabel.setText(languageManager.translate(L10nKey.navVehicle));
        }
        if (settingsLabel != null) {
            settingsLabel.setText(languageManager.translate(L10nKey.navSettings));
        }
        if (rescanLabel != null) {
            rescanLabel.setText(languageManager.translate(L10nKey.rescan));
        }
        TextView storeLabel = (TextView) findViewById(R.id.store_label);
        TextView addSoundLabel = (TextView) findViewById(R.id.add_sound_label);
        TextView addSoundLabel2 = (TextView) findViewById(R.id.add_sound_label2);
        if (storeLabel != null) {
            storeLabel.setText(languageManager.translate(L10nKey.addSoundInStore));
        }
        if (addSoundLabel != null) {
            addSoundLabel.setText(languageManager.translate(L10nKey.addSound));
        }
        if (addSoundLabel2 != null) {
            addSoundLabel2.setText(languageManager.translate(L10nKey.addSound));
        }
        View panel = detailPanel;
        if (panel != null) {
            TextView startRoarLabel = (TextView) panel.findViewById(R.id.detail_start_roar_label);
            TextView backfireLabel = (TextView) detailPanel.findViewById(R.id.detail_backfire_label);
            TextView volumeLabel = (TextView) detailPanel.findViewById(R.id.detail_volume_label);
            TextView idleLabel = (TextView) detailPanel.findViewById(R.id.detail_idle_label);
            TextView correctionLabel = (TextView) detailPanel.findViewById(R.id.detail_correction_label);
            TextView activatingLabel = (TextView) detailPanel.findViewById(R.id.detail_activating_label);
            if (startRoarLabel != null) {
                startRoarLabel.setText(languageManager.translate(L10nKey.startRoar));
            }
            if (backfireLabel != null) {
                backfireLabel.setText(languageManager.translate(L10nKey.backfireEffect));
            }
            if (volumeLabel != null) {
                volumeLabel.setText(languageManager.translate(L10nKey.totalVolume));
            }
            if (idleLabel != null) {
                idleLabel.setText(languageManager.translate(L10nKey.idleIntensity));
            }
            if (correctionLabel != null) {
                correctionLabel.setText(languageManager.translate(L10nKey.soundCorrection));
            }
            if (activatingLabel != null) {
                activatingLabel.setText(languageManager.translate(L10nKey.activatingEllipsis));
            }
        }
        // Attached fragments of the three settings types are also asked to refresh their labels.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DeviceInfoFragment) {
                ((DeviceInfoFragment) fragment).refreshLabels();
            }
            if (fragment instanceof SettingsFragment) {
                ((SettingsFragment) fragment).refreshLabels();
            }
            if (fragment instanceof VehicleFragment) {
                ((VehicleFragment) fragment).refreshLabels();
            }
        }
    }

    /**
     * 数据变更时：设备就绪则重新读取真实槽位，否则暂用本地缓存显示
     */
    public final void syncSoundState(boolean activationStarted, boolean autoScan, boolean listChanged) {
        if (listChanged) {
            // A device refresh needs no activation or auto-scan in progress, a completed
            // handshake, and authManager.hasValidSession() returning true. Anything else falls back to the local
            // cache.
            if (!activationStarted && !autoScan) {
                BleDeviceController service = bleService;
                if (service != null) {
                    XConnectionManager connection = service.connectionManager;
                    if (connection.gattConnected && connection.handshakeDone) {
                        if (authManager != null && authManager.hasValidSession()) {
                            Log.i(TAG,
                                    "\u267b\ufe0f \u68c0\u6d4b\u5230\u6570\u636e\u53d8\u66f4\uff0c\u91cd\u65b0\u8bfb\u53d6 CMD71+CMD49 \u786e\u8ba4\u771f\u5b9e\u69fd\u4f4d");
                            refreshSoundPackList();
                            return;
                        }
                    }
                }
            }
            Log.i(TAG,
                    "\u267b\ufe0f \u6570\u636e\u5df2\u53d8\u66f4\u4f46\u8bbe\u5907\u5c1a\u672a\u5c31\u7eea\uff0c\u6682\u7528\u672c\u5730\u7f13\u5b58\u663e\u793a");
            // Builds the fallback list from the cached summaries in store order. i is incremented
            // before use, so the fifth argument runs from 1 to n; three summaries get 1, 2 and 3.
            ArrayList cached = soundStore.getEntries();
            ArrayList entries = new ArrayList<>();
            int i = 0;
            while (i < cached.size()) {
                PackageSummary summary = (PackageSummary) cached.get(i);
                i++;
                entries.add(new PackageEntry(summary.id, summary.mode, 3, 1, i));
            }
            submitSoundList(entries);
        } else if (!activationStarted && !autoScan) {
            BleDeviceController service = bleService;
            if (service != null && service.connectionManager.gattConnected) {
                if (authManager != null && authManager.hasValidSession()) {
                    refreshSoundPackList();
                }
            }
        }
    }

    public final String formatDeviceName(String name) {
        if (name != null && !name.isEmpty()) {
            String lower = name.toLowerCase(Locale.ROOT);
            // Tests the lowercased name. A 9-character name starting with " x -" keeps its last
            // five characters, so " x -01234" becomes "X-01234".
            if (lower.length() == 9 && lower.startsWith(" x -")) {
                return "X-" + lower.substring(4);
            }
            // A 9-character name starting with "thor" is shown as the translated unknown-device
            // text.
            if (lower.length() == 9 && lower.startsWith("thor")) {
                return languageManager.translate(L10nKey.unknownDevice);
            }
            // Otherwise every non-digit is removed. Exactly five digits give "X-" plus those
            // digits, so "Unit 12345" becomes "X-12345". Any other name has each x turned into X
            // and is then uppercased in the default locale.
            String digits = name.replaceAll("\\D+", "");
            if (digits.length() == 5) {
                return "X-".concat(digits);
            }
            return name.replaceAll("(?i)x", "X").toUpperCase();
        }
        return languageManager.translate(L10nKey.unknownDevice);
    }

    /**
     * 读取效果等级，无缓存时默认 50
     */
    public final int getEffectLevel(int packageId, int effectId) {
        PackageCache cache = soundStore;
        // Uses the rule set's findRuleById. It returns 50 when there is no store, when packageId
        // <= 0, when no rules are cached, or when no rule has this id.
        if (cache != null && packageId > 0) {
            InstalledSoundRules rules = cache.getRules(packageId);
            if (rules != null) {
                EffectSetting effect = rules.findRuleById(effectId);
                if (effect != null) {
                    return effect.value;
                }
            }
        }
        return 50;
    }

    public final int findEffectLevel(int packageId, int effectId) {
        PackageCache cache = soundStore;
        if (cache != null && packageId > 0) {
            InstalledSoundRules rules = cache.getRules(packageId);
            if (rules != null) {
                // Scans the rule list directly and returns the value of the first rule whose id
                // matches. Every miss returns 50, the same default as getEffectLevel.
                for (Object rule : rules.rules) {
                    EffectSetting effect = (EffectSetting) rule;
                    if (effect.id == effectId) {
                        return effect.value;
                    }
                }
                return 50;
            }
        }
        return 50;
    }

    /**
     * 发送命令67更新效果规则；激活中或未允许更新时只刷新滑块
     */
    public final void sendEffectRule(int ruleId, int value) {
        // During an activation, or while updates are not enabled, the sliders are redrawn from the
        // stored rules, which moves a dragged slider back to its saved value.
        if (busy) {
            updateSliders();
            return;
        }
        if (!effectUpdatePending) {
            updateSliders();
            return;
        }
        BleDeviceController service = bleService;
        // When disconnected, or with no package selected, nothing is sent and the sliders are not
        // redrawn.
        if (service != null && service.connectionManager.gattConnected) {
            int packageId = selectedPackageId;
            if (packageId > 0) {
                // The arguments go to sendVolumeAdjust in the order (packageId, value, ruleId), which is
                // the reverse of this method's parameter order. Keep callers and this call in
                // step.
                bleService.sendVolumeAdjust(packageId, value, ruleId);
            }
        }
    }

    /**
     * Session 过期：清除登录状态与缓存，防止重复处理
     */
    public final void handleSessionExpired() {
        // sessionExpiring is static and is set before any cleanup. Every later call logs a warning
        // and returns, and onResume also skips its session check while the flag is set.
        if (sessionExpiring) {
            Log.w(TAG,
                    "\u26a0\ufe0f \u5df2\u7ecf\u5728\u5904\u7406session\u8fc7\u671f\uff0c\u8df3\u8fc7\u91cd\u590d\u5904\u7406");
            return;
        }
        boolean canReconnect = true;
        sessionExpiring = true;
        BleDeviceController service = bleService;
        XConnectionManager connection;
        BluetoothDevice device;
        // canReconnect stays true only when GATT is connected, a target device is known and the
        // user is still signed in. This is checked before clearSession below, which changes the
        // signed-in state.
        if (service != null && (connection = service.connectionManager).gattConnected) {
            device = connection.targetDevice;
            if (device == null || !authManager.isSignedIn()) {
                canReconnect = false;
            }
        } else {
            device = null;
            canReconnect = false;
        }
        // After the session is cleared, every key in the preference store is removed with apply(),
        // which writes to disk asynchronously.
        authManager.clearSession();
        CanBinBurner store = preferenceStore;
        if (store != null) {
            ((SharedPreferences) store.prefs).edit().clear().apply();
        }
        // Resetting the flag makes the next resume with a valid session sync the name cache first
        // again.
        nameCacheSynced = false;
        // The reconnect decision and the device, which may be null, are handed to
        // BluetoothConnectRunnable on the UI thread.
        runOnUiThread(new BluetoothConnectRunnable(this, canReconnect, device));
    }

    /**
     * 连接同步已完成（恢复重连或烧录后重连时直接置位）：收起扫描中状态面板
     */
    public final void finishFullSync() {
        // Finishing a sync only hides the scan panel.
        hideScanPanel();
    }

    /**
     * 设备已连接：重新显示首页的头部与底部区域
     */
    public final void updateConnectionUi() {
        // Shows the header and footer references saved in onCreate, each only if it exists.
        if (headerView != null) {
            headerView.setVisibility(View.VISIBLE);
        }
        if (footerView != null) {
            footerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 淡出扫描中状态面板
     */
    public final void hideScanPanel() {
        ScanStatusPanel panel = scanPanelController;
        View panelView = (FrameLayout) panel.overlayView;
        // The fade runs only while the scan panel is visible. It lasts 500 ms down to alpha 0, and
        // then DeferredTask code 21 runs with the panel controller.
        if (panelView != null && panelView.getVisibility() == View.VISIBLE) {
            ((FrameLayout) panel.overlayView).animate().alpha(0.0F).setDuration(500L)
                    .withEndAction(new DeferredTask(21, panel)).start();
        }
    }
}
