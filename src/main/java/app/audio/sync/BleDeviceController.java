/*
 * Exposes BLE device operations to the rest of the app. The constructor builds a CRC-16 table and
 * a packet codec, shares them with an XConnectionManager that owns the GATT link and an
 * AudioPackOrchestrator, and connects response dispatchers to both. Most commands build a frame
 * from a zero byte, a command code and payload bytes, and encrypt it with codec.encode. The frame
 * is then either written directly or sent through sendWithRetry, which waits on a worker thread
 * and recovers the link between attempts. Nearly every command first requires
 * connectionManager.handshakeDone. Recovery paths reset the handshake and crypto flags, then poll
 * waitForReady until gattConnected and handshakeDone are both true, blocking the calling thread
 * meanwhile.
 */
package app.audio.sync;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import app.callback.CommandCallback;
import app.callback.Packet;
import app.callback.PackageEntry;
import app.callback.PresetCallback;
import app.callback.ResultListener;
import app.callback.SelectPresetCommand;
import app.callback.SoundEffectPackCommand;
import app.callback.TransferListener;
import app.codec.PacketCodec;
import app.device.DeviceCommand;
import app.home.CommandRunnable;
import R.CommandResponseHandler;
import app.ui.message.LifecycleTask;

import com.google.android.material.datepicker.ScanTimeoutOrPreloadTask;
import com.google.android.material.datepicker.PackItem;
import com.google.android.material.internal.SessionCrcHelper;
import com.thor.businessmodule.crypto.CryptoManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * BLE设备控制器
 * 
 * 職責：
 * - 提供對外API
 * - 協調 XConnectionManager 和 AudioPackOrchestrator
 * - 創建高層命令執行流程
 *
 */
public final class BleDeviceController {
    private static final String TAG = "XBluetooth";
    /**
     * Limits how long each attempt in sendWithRetry waits for the worker thread's reply, and is
     * the timeout passed for the select (69) and pack (52) commands.
     */
    private static final long ACK_TIMEOUT = 3000L;
    /**
     * Number of send attempts in sendWithRetry, so a command gets at most one recovery between its
     * two sends.
     */
    private static final int MAX_RETRY = 2;

    // ===== 核心组件 =====
    public final XConnectionManager connectionManager;
    public final AudioPackOrchestrator commandOrchestrator;
    /**
     * The same codec instance is handed to the connection manager and the orchestrator, so all
     * three encode with one crypto state.
     */
    public final PacketCodec codec;

    // ===== 状态管理 =====
    public volatile Packet currentCommand = null;
    public boolean pending = false;

    // 驱动选择功能控制
    public volatile boolean driveSelectEnabled = false;
    public volatile boolean nativeControlEnabled = false;
    /**
     * Loaded from the two_speaker_mode preference in the constructor; it is 1 when the key is
     * absent.
     */
    public volatile int twoSpeakerMode = 1;
    public final SharedPreferences prefs;

    public CommandCallback listener;
    public final Handler mainHandler;
    /**
     * Set by readDeviceData before it sends command 129, and cleared there only when both attempts
     * fail.
     */
    public DeviceCommand pendingDeviceReadCallback;
    /**
     * Holds the callback of the latest installed-list request (71); each new request replaces it.
     */
    public SessionCrcHelper pendingCallback;
    /**
     * The one pending 10-second timeout for command 71; a new request removes the previous task
     * from mainHandler before posting its own.
     */
    public LifecycleTask pendingTimeout;
    /**
     * Set true by a successful select with an index above 0, and set false by select 0 or by a
     * failed select; sendVolumeAdjust sends nothing while it is false.
     */
    public volatile boolean presetPlaying = false;  // 跟踪音效播放状态
    public PresetCallback activationCallback;
    /**
     * Attempt counter for command 71. It is reset to 0 on a fresh request or when the handshake is
     * missing, and kept when forceSend is true.
     */
    public int retryCount = 0;
    /**
     * Replaced wholesale by storePresets and searched by presetId in sendVolumeAdjust.
     */
    public ArrayList soundPackages = new ArrayList();  // 已安裝音效包列表
    public volatile boolean ready = false;
    /** Last preset table delivered by a sync (PackageEntry rows of command 49). */
    public ArrayList presets = new ArrayList();
    /** Told when an activation's select (69) is refused. */
    public ResultListener errorListener;
    /** Set by the reply to command 19 (format). */
    public volatile boolean formatted = false;
    /** The unlock (command 12) success has been reported once. */
    public volatile boolean unlockNotified = false;

    /**
     * 構造函數
     * 
     * @param ctx Android 上下文
     * @param cb 事件回調
     */
    public BleDeviceController(Context ctx, CommandCallback cb) {
        // Every final field, including responseHandler declared after this constructor, is
        // assigned here. The codec must exist before the connection manager and orchestrator are
        // built, because both take it.
        this.listener = cb;
        this.mainHandler = new Handler(Looper.getMainLooper());

        // 創建共享依賴：CRC16 查找表（多项式 0xA001）
        SessionCrcHelper crcCalc = new SessionCrcHelper();
        // Table-driven CRC-16: each entry is its byte value shifted right eight times, XORing
        // 0xA001 whenever the low bit is 1. Index 0 stays 0, and index 1 runs 0x0001, 0xA001,
        // 0xF001, 0xD801, 0xCC01, 0xC601, 0xC301, 0xC181, ending at 0xC0C1.
        int[] table = new int[256];
        for (int index = 0; index < 256; index++) {
            int crc = index;
            for (int bit = 0; bit < 8; bit++) {
                if ((crc & 1) != 0) {
                    // Shift binds tighter than XOR, so this is (crc >> 1) ^ 0xA001.
                    crc = crc >> 1 ^ 0xA001;
                } else {
                    crc >>= 1;
                }
            }
            // Entries already fit in 16 bits; the mask keeps each one within 0..0xFFFF.
            table[index] = 0xFFFF & crc;
        }
        // The same helper instance goes to the codec and to the connection manager, so both use
        // this table.
        crcCalc.store = table;
        // One CryptoManager is shared by the codec and the manager, keeping their crypto state on
        // one object.
        CryptoManager cryptoManager = new CryptoManager();
        this.codec = new PacketCodec(crcCalc, cryptoManager, cb);

        // 載入驅動選擇設置
        this.prefs = ctx.getSharedPreferences("XDevicePrefs", Context.MODE_PRIVATE);
        // Each setting falls back to its default when the key is missing: false, false and 1.
        this.driveSelectEnabled = prefs.getBoolean("drive_select_enabled", false);
        this.nativeControlEnabled = prefs.getBoolean("native_control_enabled", false);
        this.twoSpeakerMode = prefs.getInt("two_speaker_mode", 1);

        // 創建連接管理器和編排器
        this.connectionManager = new XConnectionManager(ctx, cb, crcCalc, cryptoManager, codec);
        this.commandOrchestrator = new AudioPackOrchestrator(
                connectionManager, cb, mainHandler, codec);

        // 設置 XConnectionManager 的幀監聽器
        connectionManager.frameListener = new CommandResponseDispatcher(this);

        // 创建响应处理器
        this.responseHandler = new CommandResponseHandler(
                new CommandResponseDispatcher(this),
                mainHandler,
                commandOrchestrator);
    }

    /**
     * Final but assigned in the constructor above.
     */
    public final CommandResponseHandler responseHandler;

    /**
     * 提取音效包列表中的音效包 ID
     */
    public static ArrayList collectPackageIds(BleDeviceController controller, ArrayList list) {
        // Copies each entry's presetId in list order, keeping duplicates; an empty list gives an
        // empty result. The cast is unchecked, so any element that is not a PackageEntry throws
        // ClassCastException here.
        ArrayList ids = new ArrayList<>();
        for (PackageEntry entry : (ArrayList<PackageEntry>) list) {
            ids.add(Integer.valueOf(entry.presetId));
        }
        return ids;
    }

    /**
     * Keeps the synced table as the installed list that sendVolumeAdjust looks up.
     */
    public static void storePresets(BleDeviceController controller, ArrayList list) {
        // Stores a new ArrayList built from the list, so later adds or removes on the caller's
        // list do not change soundPackages. Note that it fills soundPackages, not the presets
        // field.
        controller.soundPackages = new ArrayList(list);
    }

    // ===== 公开API - 设备连接 =====

    /**
     * 开始BLE扫描和连接
     * 
     * @param reconnect 是否是重连
     */
    public void startConnection(boolean reconnect) {
        XConnectionManager manager = connectionManager;
        // A reconnect keeps the current autoReconnectAddress. Only a fresh start loads the saved one, and
        // an empty saved address leaves the target unchanged.
        if (!reconnect) {
            String savedAddress = getLastDeviceAddress();
            if (savedAddress != null && !savedAddress.isEmpty()) {
                Log.i(TAG, "💾 检测到保存的设备地址: " + savedAddress + "，启动自动重连");
                manager.autoReconnectAddress = savedAddress;
            }
        }
        // The reconnect flag is passed on to the manager's scan unchanged.
        manager.startScan(reconnect);
    }
    
    /**
     * 连接到指定的BLE设备
     * 
     * @param device 要连接的设备对象
     */
    public void connectDevice(BluetoothDevice device) {
        XConnectionManager manager = connectionManager;
        // A null device is reported through the manager's callback, and no scan or timer state is
        // touched.
        if (device == null) {
            Log.e("XConnectionManager", "❌ 设备为null，无法连接");
            manager.callback.onText("設備無效");
        } else {
            Log.i("XConnectionManager",
                    "✅ 用户选择设备，开始连接: " + device.getName() + " (" + device.getAddress() + ")");
            // The pending scan-stop timer is cancelled and the scan stopped before connecting, so
            // that timer cannot fire against the new connection.
            Runnable runnable = manager.scanStopRunnable;
            if (runnable != null) {
                manager.handler.removeCallbacks(runnable);
                manager.scanStopRunnable = null;
            }
            manager.stopScan();
            // 已连接到同一设备时跳过
            if (manager.gattConnected && manager.bluetoothGatt != null) {
                BluetoothDevice current = manager.targetDevice;
                // Only an exact address match skips; choosing a different device while connected
                // goes straight to connect(device).
                if (current != null && current.getAddress().equals(device.getAddress())) {
                    Log.w("XConnectionManager", "⚠️ 已连接到该设备，跳过重复连接: " + device.getAddress());
                    return;
                }
            }
            manager.connect(device);
        }
    }

    /**
     * 重连扫描：扫描保存的目标设备，超时后停止
     * 
     * @param timeoutMs 扫描超时时间（毫秒）
     */
    public void scanAndReconnect(long timeoutMs) {
        // The saved address replaces the current target whenever it is present, even when the link
        // is already up; the early return below comes after that update.
        String savedAddress = getLastDeviceAddress();
        XConnectionManager manager = connectionManager;
        if (savedAddress != null && !savedAddress.isEmpty()) {
            manager.autoReconnectAddress = savedAddress;
        }

        if (manager.gattConnected) {
            return;
        }

        BluetoothAdapter adapter = manager.bluetoothAdapter;
        if (adapter == null || !adapter.isEnabled()) {
            Log.e("XConnectionManager", "❌ 蓝牙未启用，无法执行烧录后重连");
            return;
        }

        // Without a saved address, the previous autoReconnectAddress is still used, and only a
        // missing one stops here.
        String targetAddress = manager.autoReconnectAddress;
        if (targetAddress == null || targetAddress.isEmpty()) {
            Log.e("XConnectionManager", "❌ 无目标设备地址，无法执行烧录后重连");
            return;
        }

        // Any running scan and its stop timer are cleared first, so an old timer cannot end the
        // new scan early.
        manager.stopScan();
        Runnable pendingStop = manager.scanStopRunnable;
        Handler handler = manager.handler;
        if (pendingStop != null) {
            handler.removeCallbacks(pendingStop);
            manager.scanStopRunnable = null;
        }

        // Seen-device counters and results start empty for this scan.
        manager.seenDeviceCount = 0;
        manager.seenDevices.clear();
        manager.scanResults.clear();

        Log.i("XConnectionManager",
                "🔥 [烧录重连] 开始扫描，目标: " + manager.autoReconnectAddress + "，超时: " + timeoutMs + "ms");

        BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
        manager.bluetoothLeScanner = scanner;

        // bluetoothLeScanner is stored even when it is null.
        if (scanner == null) {
            Log.e("XConnectionManager", "❌ 无法获取BluetoothLeScanner");
            return;
        }

        try {
            // Results arrive through the manager's shared scanCallback; if startScan throws, no
            // stop timer is posted.
            scanner.startScan(manager.scanCallback);
            Log.i("XConnectionManager", "✅ [烧录重连] startScan() 成功");
        } catch (Exception e) {
            Log.e("XConnectionManager", "❌ [烧录重连] 扫描启动异常: " + e.getMessage());
            return;
        }

        // Example: timeoutMs = 15000 posts the stop task 15 s after a successful start, and the
        // task also receives 15000 and the constant 1. It is kept in scanStopRunnable so
        // connectDevice or a later scan can cancel it.
        Runnable stopRunnable = new ScanTimeoutOrPreloadTask(manager, timeoutMs, 1);

        manager.scanStopRunnable = stopRunnable;

        handler.postDelayed(stopRunnable, timeoutMs);
    }

    /**
     * 获取上次保存的设备地址
     * 
     * @return 设备MAC地址，如果没有保存则返回null
     */
    public String getLastDeviceAddress() {
        // Returns null when nothing is stored under last_device_address; callers also treat an
        // empty string as no address.
        return (prefs != null) ? prefs.getString("last_device_address", null) : null;
    }

    // ===== 兜底重连逻辑 =====

    /**
     * 兜底重连
     * 策略：
     * 1. 断开当前 BLE 连接
     * 2. 等待短暂时间让连接彻底断开
     * 3. 重新连接并完成握手
     * 4. 重新发送命令 69+52 恢复音效状态
     * 
     * @param presetIndex 需要恢复的音效索引（69 指令）
     * @param packageId 需要恢复的音效包ID（52 指令）
     * @param ruleId 需要恢复的规则ID（52 指令）
     * @return true=兜底成功，false=兜底失败
     */
    public boolean fallbackReconnect(int presetIndex, int packageId, int ruleId) {
        try {
            Log.i(TAG, "🔌 兜底：断开 BLE 连接...");
            // softDisconnect clears gattConnected and handshakeDone, so waitForReady below cannot
            // be satisfied by the old session.
            softDisconnect();

            // 2. 等待短暂时间，确保连接彻底断开
            Thread.sleep(500);

            // 3. 重新连接并完成握手
            Log.i(TAG, "🔄 兜底：重新连接并握手...");
            // A fresh start (false) reloads the saved address before scanning.
            startConnection(false);

            // 等待设备就绪
            if (!waitForReady()) {
                Log.e(TAG, "❌ 兜底：重连握手超时");
                return false;
            }

            Log.i(TAG, "✅ 兜底：握手完成，直接发送 69+52");

            // 4a. 发送选择音效指令（69）
            Thread.sleep(200);
            Packet cmd69 = SelectPresetCommand.forIndex(presetIndex);
            sendCommandAndWait(cmd69, ACK_TIMEOUT);
            // Command 69 must be both acknowledged and not pending. Command 52 below is only
            // checked for pending, so a 52 that ends without success still returns true.
            if (!cmd69.success || cmd69.pending) {
                Log.e(TAG, "❌ 兜底：重连后 cmd69 仍失败");
                return false;
            }
            // Set before 52 is sent, so the preset stays marked as playing even when 52 later
            // returns false.
            presetPlaying = true;

            // 4b. 发送音效包指令（52）
            Thread.sleep(1000);
            Packet cmd52 = SoundEffectPackCommand.createRequest(packageId, ruleId);
            sendCommandAndWait(cmd52, ACK_TIMEOUT);
            if (cmd52.pending) {
                Log.e(TAG, "❌ 兜底：重连后 cmd52 仍 busy");
                return false;
            }

            return true;
        } catch (Exception e) {
            Log.e(TAG, "❌ 兜底异常: " + e.getMessage(), e);
            return false;
        }
    }

    // ===== 握手与控制 =====

    /**
     * 手动触发握手重试
     */
    public void retryHandshake() {
        XConnectionManager manager = connectionManager;
        if (manager != null) {
            // Without a connected GATT nothing is reset, and no handshake request is sent.
            if (!manager.gattConnected) {
                Log.w("XConnectionManager", "⚠️ 设备未连接，无法重新握手");
            } else {
                Log.i("XConnectionManager", "🔐 触发重新握手流程");
                // The flags are reset before requestHardwareInfo so waitForReady cannot succeed on the
                // old session. Clearing the counter and abort flag gives the new handshake its
                // full run.
                manager.handshakeDone = false;
                manager.codec.cryptoReady = false;
                manager.commandRetryCount = 0;
                manager.useLegacyFormat = false;
                manager.requestHardwareInfo();
            }
        }
    }

    /**
     * 恢复性断开：关闭GATT并重置连接状态，保留设备地址
     */
    public void softDisconnect() {
        XConnectionManager manager = connectionManager;
        Log.i("XConnectionManager", "🔄 恢复性断开（保留设备地址，准备重连）");
        BluetoothGatt gatt = manager.bluetoothGatt;
        // close() follows disconnect() and the reference is nulled, so connectDevice no longer
        // sees an active link. targetDevice is kept for the next reconnect.
        if (gatt != null) {
            gatt.disconnect();
            manager.bluetoothGatt.close();
            manager.bluetoothGatt = null;
        }
        manager.gattConnected = false;
        manager.handshakeDone = false;
        // reconnectAttempts restarts at 0, so the next connection begins a fresh count.
        manager.reconnectAttempts = 0;
        PacketCodec managerCodec = manager.codec;
        if (managerCodec != null) {
            managerCodec.cryptoReady = false;
        }
        // Cleared while holding the buffer's own monitor, the lock other code must also use to
        // read or fill it.
        synchronized (manager.responseBuffer) {
            manager.responseBuffer.clear();
        }
        // Characteristics are dropped along with the GATT. sendVolumeAdjust checks
        // writeCharacteristic and logs instead of sending while it is null.
        manager.writeCharacteristic = null;
        manager.notifyCharacteristic = null;
    }

    /**
     * Sends command 0x80 (128) with a fixed six-byte payload and does not wait for a reply; before
     * the handshake it returns silently.
     */
    public void sendUploadStart() {
        // 握手未完成时不发送
        if (!connectionManager.handshakeDone) {
            return;
        }

        byte[] originalPayload = new byte[]{0x00, 0x00, 0x00, 0x08, 0x00, (byte) 0xC8};

        // 加密组包
        byte[] fullFrame = new byte[6 + 2];
        // Same layout as the other frames here: byte 0 is 0, byte 1 the command code, then the
        // payload, eight bytes in total.
        fullFrame[0] = 0x00;
        fullFrame[1] = (byte) 0x80;
        System.arraycopy(originalPayload, 0, fullFrame, 2, 6);
        byte[] encryptedFrame = codec.encode(fullFrame, 1); // 启用加密

        sendRaw(encryptedFrame);
    }

    /**
     * 读取设备当前数据（命令129）
     */
    public void readDeviceData(DeviceCommand callback) {
        // Returns after logging only, so the given callback is never called and
        // pendingDeviceReadCallback keeps its old value.
        if (!connectionManager.handshakeDone) {
            Log.e("HomeActivity", "❌ 命令129解析失败: ".concat("握手未完成"));
            return;
        }

        // Stored before the send starts; below it is cleared only when sendWithRetry gives up.
        pendingDeviceReadCallback = callback;

        byte[] originalPayload = {0, 0, 0, 0};
        byte[] request = new byte[6];
        request[0] = 0;
        request[1] = (byte) 129;
        System.arraycopy(originalPayload, 0, request, 2, 4);

        // 超时未收到响应时清空回调
        if (sendWithRetry(codec.encode(request, 1), 129, "读取设备数据", 5000L) == null
                && pendingDeviceReadCallback != null) {
            Log.e("HomeActivity", "❌ 命令129解析失败: ".concat("命令129超时"));
            pendingDeviceReadCallback = null;
        }
    }

    // ===== 命令发送API =====

    /**
     * 音效包上传
     */
    public void uploadSoundPackage(int packageId, String basePath,
                                  int sampleType, int smprlType, int pkgrlType, int sampleVersion,
                                  int smprlVersion, int pkgrlVersion, TransferListener cb) {
        try {
            // With the handshake done, the orchestrator takes over the upload and reports through
            // cb.
            if (connectionManager.handshakeDone) {
                commandOrchestrator.startPackUpload(packageId, basePath, sampleType, smprlType, pkgrlType,
                        sampleVersion, smprlVersion, pkgrlVersion, cb);
                return;
            }
            // When not ready, cb gets onError, then control leaves the try and the global listener
            // also gets onText. A thrown exception reports only to cb and returns.
            cb.onError("握手未完成，無法上傳音效包");
        } catch (Exception e) {
            Log.e(TAG, "❌ uploadSoundPackage启动异常", e);
            cb.onError("上传启动失败: " + e.getMessage());
            return;
        }
        // 握手未完成时同时通知全局监听器
        try {
            listener.onText("握手未完成，無法上傳音效包");
        } catch (Exception ignored) {}
    }

    /**
     * 删除音效包
     */
    public void deleteSoundPackage(int packageId, PackItem listener) {
        try {
            if (connectionManager.handshakeDone) {
                // Same pattern as the upload: delegate when ready, otherwise notify the given
                // listener and then the global one.
                commandOrchestrator.deleteSoundPack(packageId, listener);
                return;
            }
            listener.onDeleteFailed("握手未完成，無法刪除音效包");
        } catch (Exception e) {
            Log.e(TAG, "❌ deleteSoundPackage启动异常", e);
            listener.onDeleteFailed("删除启动失败: " + e.getMessage());
            return;
        }
        // 握手未完成时同时通知全局监听器
        try {
            // The parameter named listener shadows the field, so this.listener is needed to reach
            // the global callback.
            this.listener.onText("握手未完成，無法刪除音效包");
        } catch (Exception ignored) {}
    }

    /**
     * 选择音效（命令69），失败时重建加密通道后重试一次
     * 
     * @return true表示设备确认成功
     */
    public boolean sendSelectSound(int index) {
        Log.i(TAG, "📤 发送选择音效命令 (69, 同步验证): index=" + index);
        try {
            // At most two sends: the first, and one more after the handshake is rebuilt.
            for (int attempt = 0; attempt < 2; attempt++) {
                Packet selectPacket = SelectPresetCommand.forIndex(index);

                sendCommandAndWait(selectPacket, ACK_TIMEOUT);

                // Success needs the acknowledged flag set and the pending flag cleared on the
                // packet once the wait returns.
                if (selectPacket.success && !selectPacket.pending) {
                    // Index 0 is the default sound, so only a positive index counts as playing.
                    presetPlaying = (index > 0);
                    return true;
                } else {
                    // 加密问题恢复：重新握手，再重新发送
                    if (attempt < (2 - 1)) {
                        Log.w(TAG, "⚠️ 命令69失败，重初始化加密通道...");
                        EncryptionReset.active = true;
                        retryHandshake();
                        if (!waitForReady()) {
                            break;
                        }
                        Thread.sleep(200);
                    }
                }
            }

            Log.e(TAG, "❌ 命令69加密重建后仍失败，index=" + index);
            presetPlaying = false;
            return false;
        } catch (Exception e) {
            Log.e(TAG, "❌ 命令69异常: " + e.getMessage(), e);
            presetPlaying = false;
            return false;
        } finally {
            // The reset flag is cleared on every exit, whether by return, break or exception.
            if (EncryptionReset.active) {
                EncryptionReset.active = false;
            }
        }
    }

    public void sendSelectDefaultSound() {
        Log.i(TAG, "📤 发送选择音效命令 (69): index=0");
        // Cleared before the handshake check, so the state is false even when nothing is sent.
        presetPlaying = false;

        Packet selectPacket = SelectPresetCommand.forIndex(0);

        if (!connectionManager.handshakeDone) {
            listener.onText("握手未完成，無法發送命令");
            return;
        }

        // Written directly, with no wait, retry or recovery, unlike sendSelectSound.
        byte[] payload = selectPacket.toFrame();
        byte[] encrypted = codec.encode(payload, 1);
        connectionManager.writeData(encrypted);
    }

    /**
     * 读取已安装音效包列表（命令71）
     * 10 秒内未收到响应时由超时任务处理
     */
    public void sendReadInstalledPackages(SessionCrcHelper callback, boolean forceSend) {
        // Without a handshake the callback gets the error at once and no timeout task is posted.
        if (!connectionManager.handshakeDone) {
            callback.showInstalledListError("握手未完成，無法發送命令");
            retryCount = 0;
            return;
        }

        // 重置重试计数（仅在非重试调用时）
        if (!forceSend) {
            // A retry call passes forceSend = true, so the count carries over between attempts.
            retryCount = 0;
        }

        pendingCallback = callback;

        String.format("发送读取已安装音效包命令 (71) 带回调 (尝试 %d/%d)", retryCount + 1, 3);

        // 替换旧的超时任务
        if (pendingTimeout != null) {
            mainHandler.removeCallbacks(pendingTimeout);
        }
        // Built with this controller, the callback, 0x07 and false; it runs on the main looper
        // after 10 s unless a later request removes it first.
        pendingTimeout = new LifecycleTask(this, callback, 0x07, false);
        mainHandler.postDelayed(pendingTimeout, 10000);

        // 0x47 is 71; the frame is the zero byte and the code, with no payload bytes.
        int command = 0x47;
        byte[] payload = new byte[] {0x00, (byte) command};

        // 加密组包
        byte[] encryptedFrame = codec.encode(payload, 1);
        sendRaw(encryptedFrame);
    }

    /**
     * 发送音量调整命令给设备（命令67）
     * 仅在音效播放状态下发送；versionId 与 mode 取自已安装音效包列表
     * 
     * @param packageId 音效包 ID
     * @param value 音量值
     * @param ruleId 规则 ID
     */
    public void sendVolumeAdjust(int packageId, int value, int ruleId) {
        XConnectionManager manager = connectionManager;
        // Needs both a live link and a finished handshake, unlike most commands here, which check
        // only the handshake.
        if (!manager.gattConnected || !manager.handshakeDone) {
            listener.onText("設備未連線或握手未完成");
            return;
        }

        // Skipped without telling the listener, only a log line.
        if (!presetPlaying) {
            Log.w(TAG, "⚠️ 跳过命令67: preset 未在播放状态，设备会拒绝 (0x2022)");
            return;
        }

        String.format(
                "📤 发送音量调整命令 (67): packageId=%d, value0=%d, value1Count=%d, value=%d, ruleId=%d",
                packageId, 3, 1, value, ruleId);
        listener.onInfo("音量控制", "发送音量调整",
                String.format("音效包ID: %d, 规则ID: %d, 音量: %d%%",
                        packageId, ruleId, value));

        // 查找对应的已安装音效包
        Iterator iterator = soundPackages.iterator();
        PackageEntry entry;
        do {
            if (!iterator.hasNext()) {
                entry = null;
                break;
            }
            entry = (PackageEntry) iterator.next();
        } while (entry.presetId != packageId);
        // Without a match, the frame uses version 0 and mode 3.
        int versionId = entry != null ? entry.version : 0;
        int mode = entry != null ? entry.mode : 3;

        // 12字节数据：每个字段 2 字节（高字节 0、低字节为值）
        byte[] data = new byte[] {
            0, (byte) (packageId & 0xFF),
            0, (byte) (versionId & 0xFF),
            0, (byte) (mode & 0xFF),
            0, (byte) 1,
            0, (byte) (ruleId & 0xFF),
            0, (byte) (value & 0xFF)
        };

        String.format(
                "WriteInstalledPresetRules数据V2 (5xx对齐): packageId=%d, versionId=%d, mode=%d, ruleId=%d, value=%d, 载荷: %s",
                packageId, versionId, mode, ruleId, value, PacketCodec.toHex(data));

        // Example: packageId 5, an entry with version 1 and mode 2, ruleId 2 and value 80 give
        // data 00 05 00 01 00 02 00 01 00 02 00 50. The payload is 00 43 followed by those 12
        // bytes, since 67 is 0x43. Only the low 8 bits of each value are kept, so 300 goes out as
        // 0x2C.
        byte[] payload = new byte[14];
        payload[0] = 0;
        payload[1] = (byte) 67;
        System.arraycopy(data, 0, payload, 2, 12);
        byte[] encryptedFrame = codec.encode(payload, 1);

        XConnectionManager sender = connectionManager;
        // Both the characteristic and the GATT must still exist; softDisconnect nulls them.
        if (sender.writeCharacteristic != null && sender.bluetoothGatt != null) {
            // 800ms 延迟发送
            CommandRunnable commandRunnable = new CommandRunnable(
                sender,
                encryptedFrame,
                800L,
                1     // 启用加密
            );
            // Handed to the manager's executor, so this method returns without waiting for the
            // write.
            sender.executor.execute(commandRunnable);
        } else {
            Log.e("XConnectionManager", "蓝牙未准备好");
        }
    }

    /**
     * 设置回调监听器
     * @param listener 新回调监听器
     */
    public void setListener(CommandCallback listener) {
        // The field and both components are updated together, so their later callbacks reach the
        // new listener.
        this.listener = listener;
        // 同步更新所有已初始化组件的回调引用
        if (connectionManager != null) {
            connectionManager.callback = listener;
        }
        if (commandOrchestrator != null) {
            commandOrchestrator.callback = listener;
        }
    }

    /**
     * 启动设备初始化序列：20 秒超时保护，在后台线程执行
     */
    public void startInitSequence() {
        AudioPackOrchestrator orchestrator = commandOrchestrator;
        Log.i("XCommandOrchestrator",
                "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
        Log.i("XCommandOrchestrator", "🚀 开始X设备初始化序列（同步等待模式）");
        Log.i("XCommandOrchestrator",
                "\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501\u2501");
        // Any earlier watchdog is removed first, so only one 20-second timeout is ever pending for
        // the orchestrator.
        OrchestratorStep timeoutTask = orchestrator.initWatchdog;
        Handler handler = orchestrator.mainHandler;
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
            orchestrator.initWatchdog = null;
        }
        // The watchdog is posted before the worker thread starts, so it is armed for the whole
        // sequence.
        orchestrator.initWatchdog = new OrchestratorStep(orchestrator, 4);
        handler.postDelayed(orchestrator.initWatchdog, 20000L);
        // The sequence itself runs on a separate thread named XInitSequence, so its waits do not
        // block the main looper.
        new Thread(new OrchestratorStep(orchestrator, 5), "XInitSequence").start();
    }

    /**
     * 发送命令并同步等待响应
     *
     * @param command 要发送的命令包
     * @param timeout 超时时间（毫秒）
     */
    public void sendCommandAndWait(Packet command, long timeout) {
        // Returns with the packet's flags untouched, so callers read whatever values the packet
        // already had.
        if (!connectionManager.handshakeDone) {
            listener.onText("握手未完成，無法發送命令");
            return;
        }

        try {
            // 保存当前命令上下文
            currentCommand = command;

            byte[] payload = command.toFrame();

            // 加密后发送并等待响应
            byte[] encrypted = codec.encode(payload, 1);
            String commandName = "Command" + command.getCode();
            // The returned response is discarded; callers judge the result from the packet's own
            // success and pending flags.
            sendWithRetry(encrypted, command.getCode(), commandName, timeout);

            // 清理当前命令上下文
            currentCommand = null;

        } catch (Exception e) {
            // 清理当前命令上下文
            currentCommand = null;
            Log.e(TAG, "发送命令并等待响应失败: " + e.getMessage(), e);
            listener.onText("命令執行失敗: " + e.getMessage());
        }
    }

    // ===== 工具方法 =====

    /**
     * 直接发送数据
     * 
     * @param data 要发送的数据
     */
    public void sendRaw(byte[] data) {
        // No handshake check and no encoding: data must already be a complete encrypted frame.
        connectionManager.writeData(data);
    }

    /**
     * 发送命令并等待回复，超时或未就绪时恢复连接后重试
     * 命令 112-116 直接交给连接管理器处理
     * 
     * @param data 要发送的完整数据包
     * @param expectedType 期望的命令类型
     * @param commandName 命令名称（用于日志）
     * @param timeoutMs 超时时间（毫秒），仅用于命令 112-116
     * @return 响应数据，如果超时或无响应返回null
     */
    public String sendWithRetry(byte[] data, int expectedType, String commandName, long timeoutMs) {
        // Codes 112 to 116 use only the manager's own wait with timeoutMs, and none of the retry
        // and recovery below.
        if (expectedType >= 112 && expectedType <= 116) {
            return connectionManager.sendAndWaitResponse(data, expectedType, commandName, timeoutMs);
        }
        String.format("⏳ 命令%d进入超时保护: timeout=%dms, willRetry=1", expectedType, ACK_TIMEOUT);
        // Set after a timed-out send, so the next attempt rebuilds the link before sending again.
        boolean needRecovery = false;
        for (int attempt = 1; attempt <= MAX_RETRY; attempt++) {
            String.format("🔁 命令%d发送尝试(%d/%d): %s", expectedType, attempt, MAX_RETRY, commandName);
            // With MAX_RETRY = 2, a failed recovery on attempt 2 ends the loop and returns null.
            if (needRecovery && !recoverConnection(expectedType, attempt, commandName)) {
                Log.w(TAG, String.format("❌ 命令%d恢复流程失败，放弃本次尝试(%d/%d)",
                        expectedType, attempt, MAX_RETRY));
            } else {
                XConnectionManager manager = connectionManager;
                boolean prepared;
                if (manager.gattConnected && manager.handshakeDone) {
                    String.format("🔐 命令%d发送前已就绪(连接+握手)", expectedType);
                    prepared = true;
                } else {
                    prepared = recoverConnection(expectedType, attempt, commandName);
                }
                // If not ready, nothing is sent this attempt, and needRecovery stays false so the
                // next attempt checks readiness again.
                if (!prepared) {
                    Log.w(TAG, String.format("❌ 命令%d发送前未就绪，跳过(%d/%d)",
                            expectedType, attempt, MAX_RETRY));
                    needRecovery = false;
                } else {
                    // 在独立线程发送并等待响应，超时后取消
                    FutureTask task = new FutureTask<>(new ResponseCall(this, data, expectedType, commandName));
                    new Thread(task, "XSendWait-" + expectedType).start();
                    String response;
                    try {
                        response = (String) task.get(ACK_TIMEOUT, TimeUnit.MILLISECONDS);
                    } catch (TimeoutException e) {
                        Log.w(TAG, String.format("⏱️ 命令%d等待超时(%dms)，触发恢复流程: %s",
                                expectedType, ACK_TIMEOUT, commandName));
                        // Cancelling with true interrupts the worker thread, so its wait does not
                        // outlive this attempt.
                        task.cancel(true);
                        response = null;
                    } catch (Exception e) {
                        Log.e(TAG, "❌ 命令发送等待异常: " + e.getMessage(), e);
                        response = null;
                    }
                    if (response != null) {
                        String.format("✅ 命令%d响应成功: %s", expectedType, commandName);
                        return response;
                    }
                    Log.w(TAG, String.format("命令%d超时(%dms)，准备恢复后再试 (%d/%d)",
                            expectedType, ACK_TIMEOUT, attempt, MAX_RETRY));
                    // Worst case for one call is about a 3 s wait, up to 8 s of recovery, then
                    // another 3 s wait.
                    needRecovery = true;
                }
            }
        }
        // Reached after both attempts fail, whether by timeout, failed recovery or a link that
        // never became ready.
        Log.e(TAG, String.format("命令%d重连两次仍无响应: %s", expectedType, commandName));
        return null;
    }

    /**
     * 恢复连接：已连接时重新握手，否则重新连接，然后等待就绪
     */
    public boolean recoverConnection(int commandType, int attempt, String commandName) {
        // Connected means only the handshake is rebuilt; otherwise a full scan and connect starts
        // from the saved address.
        boolean connected = connectionManager.gattConnected;
        Log.w(TAG, String.format("命令%d发送前连接未就绪，开始恢复(%s) (%d/%d): %s",
                commandType, connected ? "重握手" : "重连+握手", attempt, MAX_RETRY, commandName));
        if (connected) {
            Log.w(TAG, String.format("🔐 命令%d超时恢复：已连接，触发读硬件+握手", commandType));
            retryHandshake();
        } else {
            Log.w(TAG, String.format("🔌 命令%d超时恢复：已断开，触发重连", commandType));
            startConnection(false);
        }
        // The result depends only on readiness within 8 s, not on which branch ran.
        return waitForReady();
    }

    /**
     * 等待连接和握手就绪，最多 8 秒
     */
    public boolean waitForReady() {
        long start = SystemClock.uptimeMillis();
        // Uses uptimeMillis, so time spent in deep sleep does not count toward the 8 s.
        while (SystemClock.uptimeMillis() - start < 8000L) {
            XConnectionManager manager = connectionManager;
            if (manager.gattConnected && manager.handshakeDone) {
                Log.i(TAG, "✅ 恢复完成：握手已就绪");
                return true;
            }
            // Polls every 150 ms, blocking the calling thread for up to 8 s.
            SystemClock.sleep(150L);
        }
        Log.w(TAG, "❌ 恢复超时：握手未就绪");
        return false;
    }
}
