/*
 * Runs a sound package transfer to the connected BLE device and shows its progress. onCreate
 * validates the sound_id and package_name extras, caches the package name by its numeric id and
 * requires a connected GATT link. It then raises the connection priority and calls
 * startSoundDownload, which arms a 90-second main-thread timeout and starts the transfer on a
 * worker thread. The BLE callbacks act only while isReconnecting is true, and they post their UI
 * work as SoundDownloadTask instances with a mode number. Any path that ends the transfer must
 * remove timeoutRunnable from timeoutHandler, as onInitComplete and resetState do.
 */
package com.app.alphax.activity;

import app.core.ApiServiceHelper;

import app.support.CallbackAdapter;
import app.support.InsetsUtils;

import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import app.home.BaseSoundActivity;
import app.home.SoundDownloadTask;

import app.audio.sync.BleBridge;
import app.audio.sync.BleDeviceController;
import app.audio.sync.XConnectionManager;

import app.l10n.LanguageManager;
import app.l10n.PackageCache;

import com.app.alphax.R;
import com.app.alphax.manager.L10nKey;
import com.google.android.material.datepicker.ActionClickListener;
import com.google.android.material.internal.SessionCrcHelper;

public class SoundDownloadActivity extends BaseSoundActivity {

    public ProgressBar progressBar;
    public TextView progressText;
    public TextView statusText;

    public TextView soundNameText;
    public ImageView cancelButton;

    public SessionCrcHelper sessionStore;
    public ApiServiceHelper serviceHelper;

    public BleDeviceController bluetoothManager;
    public Handler timeoutHandler;
    public SoundDownloadTask timeoutRunnable;
    public LanguageManager languageManager;
    public String soundId;
    public String packageName;
    public String category;

    // 处于重连阶段时为true
    public boolean isReconnecting = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen awake for the whole lifetime of this activity.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  // 禁止屏幕超时锁屏
        setContentView(R.layout.activity_sound_download);

        View rootLayout = findViewById(R.id.root_layout);
        InsetsUtils.setLightStatusBar(this, false);
        View targetView = InsetsUtils.getContentView(this);
        ViewCompat.setOnApplyWindowInsetsListener(targetView, new CallbackAdapter(0, rootLayout));
        InsetsUtils.requestApplyInsetsWhenAttached(targetView);

        languageManager = LanguageManager.getInstance(this);

        // 获取参数
        Intent intent = getIntent();
        soundId = intent.getStringExtra("sound_id");
        packageName = intent.getStringExtra("package_name");
        intent.getStringExtra("category");

        // Without both the id and the name there is nothing to transfer, so the activity closes
        // before any BLE work.
        if (soundId == null || packageName == null) {
            finish();
            return;
        }

        sessionStore = new SessionCrcHelper(this);
        serviceHelper = new ApiServiceHelper(this, 0);
        bluetoothManager = BleBridge.activeController();

        // 初始化视图引用
        progressBar = findViewById(R.id.progress_bar);
        progressText = findViewById(R.id.tv_progress);
        statusText = findViewById(R.id.tv_status);

        soundNameText = findViewById(R.id.tv_sound_name);
        cancelButton = findViewById(R.id.btn_cancel);
        findViewById(R.id.back_button_placeholder);

        // 设置初始文本
        TextView titleText = findViewById(R.id.titleText);
        soundNameText.setText(packageName);
        if (titleText != null) {
            titleText.setText(languageManager.translate(L10nKey.soundDownloadTitle));
        }
        progressText.setText(formatProgress(0));
        statusText.setText(languageManager.translate(L10nKey.downloadingSoundResource));

        try {
            // A non-numeric soundId such as "abc" throws NumberFormatException. The error is
            // logged and caching is skipped, but the download still goes ahead.
            int pkgId = Integer.parseInt(soundId);
            PackageCache.getInstance(this)
                    .savePackage(pkgId, packageName);
        } catch (Exception e) {
            Log.e("SoundDownload", "解析soundId失败: " + soundId);
        }

        // 取消下载
        cancelButton.setOnClickListener(new ActionClickListener(5, this));

        // 检查蓝牙状态
        if (bluetoothManager == null || !bluetoothManager.connectionManager.gattConnected) {
            finish();
            return;
        }

        XConnectionManager connectionManager = bluetoothManager.connectionManager;
        if (connectionManager.bluetoothGatt != null) {
            Log.i("XConnectionManager", "⚡ 请求蓝牙高优先级模式 (CONNECTION_PRIORITY_HIGH)");
            // A null gatt only skips the priority request; the download still starts.
            connectionManager.bluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
        }
        startSoundDownload();
    }

    @Override
    public final void onHandshakeComplete() {
        super.onHandshakeComplete();
        // Beyond super, only the reconnect phase is handled, by posting mode 5 to the UI thread.
        if (isReconnecting) {
            Log.i("SoundDownload", "🔗 后台握手成功，等待初始化完成...");
            runOnUiThread(new SoundDownloadTask(this, 5));
        }
    }
    @Override
    public final void onInitComplete() {
        if (isReconnecting) {
            Log.i("SoundDownload", "🎉 烧录后重连初始化完成，直接置位完成并返回");
            // The timeout is cancelled first so the mode-11 runnable cannot fire after success.
            // Nulling the field keeps later checks from removing a stale runnable.
            if (timeoutHandler != null && timeoutRunnable != null) {
                timeoutHandler.removeCallbacks(timeoutRunnable);
                timeoutRunnable = null;
            }
            // Clears the static reconnectPending flag shared through BleBridge. super is not
            // called in this method.
            BleBridge.reconnectPending = false;
            runOnUiThread(new SoundDownloadTask(this, 2));
        }
    }
    
    @Override
    public final void onDisconnected() {
        // During reconnect, a disconnect posts mode 4 and clears the shared BleBridge.transferring
        // flag. Otherwise the base class handles it.
        if (isReconnecting) {
            runOnUiThread(new SoundDownloadTask(this, 4));
            BleBridge.transferring = false;
        } else {
            super.onDisconnected();
        }
    }

    /**
     * 重置下载状态
     */
    public final void resetState() {
        // Uses the same cancel-then-null pattern as onInitComplete before posting mode 0.
        if (timeoutHandler != null && timeoutRunnable != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }
        runOnUiThread(new SoundDownloadTask(this, 0));
    }

    private void startSoundDownload() {
        // 清除已有的超时任务
        if (timeoutHandler != null && timeoutRunnable != null) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }

        // Bound to the main looper so the timeout runnable runs on the UI thread; a new handler is
        // created on each call.
        timeoutHandler = new Handler(Looper.getMainLooper());
        timeoutRunnable = new SoundDownloadTask(this, 11);
        // 90000 ms is 90 seconds. If nothing removes the runnable first, mode 11 runs when the
        // time is up.
        timeoutHandler.postDelayed(timeoutRunnable, 90000); // 90秒超时

        // 启动下载线程
        new Thread(new SoundDownloadTask(this, 6)).start();
    }

    public final String formatProgress(int progress) {
        // Fills progressPercent with the integer, for example formatProgress(0) for the initial
        // label.
        return languageManager.format(L10nKey.progressPercent, progress);
    }

    @Override
    public final void onBackPressed() {
        // 禁用返回键
    }
}
