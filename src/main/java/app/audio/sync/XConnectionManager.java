/*
 * Runs a Bluetooth LE link to a device: it scans, opens GATT, fetches hardware info, does a nonce
 * handshake that builds a 16-byte session key, and then exchanges CRC-checked, encrypted command
 * frames. Bytes placed in responseBuffer are split by parseBuffer into frames. parseFrame checks
 * each frame's CRC and routes it by the header's crypto type to hardware-info parsing,
 * decryptFrame or handshake completion. Sends go either fire-and-forget through writeData on a
 * single-thread executor, or through sendAndWaitResponse, which blocks on responseLock until
 * notifyResponse signals a frame for the expected command. The callback and task classes receive
 * this manager and read and change its public state directly, posting delayed work on the
 * main-thread handler.
 */
package app.audio.sync;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.material.internal.SessionCrcHelper;
import com.thor.businessmodule.crypto.CryptoManager;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.callback.CommandCallback;
import app.callback.DeviceInfo;
import app.codec.PacketCodec;
import app.text.ByteFormatter;
import app.gatt.GattConnector;
import app.home.CommandRunnable;
import app.support.BackgroundTask;
import app.support.FormatOrScanEndTask;
import app.text.DeviceIdUtils;
import app.ui.message.TaskRunnable;

/**
 * X设备连接管理器
 * 负责蓝牙连接、数据解析、加密解密
 */
public final class XConnectionManager {

    private static final String TAG = "XConnectionManager";

    // 服务配置（新旧格式）
    public static final GattProfile[] SERVICE_PROFILES = {
            new GattProfile(
                    "5DA",
                    UUID.fromString("5da10001-e65b-4f10-9382-6d9d6923c214"),
                    UUID.fromString("5da10002-e65b-4f10-9382-6d9d6923c214"),
                    UUID.fromString("5da10003-e65b-4f10-9382-6d9d6923c214")
            ),
            new GattProfile(
                    "legacy",
                    UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e"),
                    UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e"),
                    UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e")
            )
    };

    // CCCD描述符UUID
    public static final UUID DESCRIPTOR_CCCD_UUID =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    // 静默重连配置
    public static final long[] RECONNECT_DELAYS_MS = {500L, 1000L};

    /**
     * Used for the Bluetooth system service, for opening GATT, and for the "XDevicePrefs" and
     * "alphax_device_unique_id" preference files.
     */
    public final Context context;
    public final SessionCrcHelper crc16;
    public final PacketCodec codec;
    public final CryptoManager cryptoManager;
    /**
     * Bound to the main looper, so every delayed task posted here (connect and discovery timeouts,
     * Command 1 retries, silent reconnects, scan stop) runs on the main thread.
     */
    public final Handler handler;
    /**
     * One worker thread, so writes queued by writeData go out one at a time in the order they were
     * queued.
     */
    public final ExecutorService executor;

    /**
     * Read from several methods and null-checked in most of them; connect and startScan call it
     * without a check, so it must be set before those run.
     */
    public volatile CommandCallback callback;
    /**
     * When set, decryptFrame gives it every decrypted frame, and its string result is what reaches
     * callback.onResponse.
     */
    public CommandResponseDispatcher frameListener;

    public final BluetoothAdapter bluetoothAdapter;
    public BluetoothLeScanner bluetoothLeScanner;
    /**
     * Non-null from a successful connect until disconnect or resetState; while it is set,
     * startScan tears the link down before scanning.
     */
    public BluetoothGatt bluetoothGatt;
    /**
     * resetState keeps this but disconnect clears it, so reconnectSilently can only reconnect
     * after the former.
     */
    public BluetoothDevice targetDevice;

    /**
     * writeData and sendAndWaitResponse send nothing while this is null; connect, disconnect and
     * resetState clear both characteristics.
     */
    public BluetoothGattCharacteristic writeCharacteristic;
    public BluetoothGattCharacteristic notifyCharacteristic;

    /**
     * Both callbacks are built with this manager so they can drive its state and methods.
     */
    public final BleScanCallback scanCallback = new BleScanCallback(this);
    public final BleGattCallback gattCallback = new BleGattCallback(this);

    // 连接状态控制
    public volatile String gattProfileName = "";
    /**
     * When true and the scan is not forced, startScan returns at once and keeps the link.
     */
    public boolean gattConnected = false;
    public boolean connecting = false;
    /**
     * Set only when parseFrame finishes the handshake (crypto type 2); decryptFrame drops every
     * frame while it is false.
     */
    public boolean handshakeDone = false;
    /**
     * reconnectSilently does nothing until this is true; disconnect clears it, so a user
     * disconnect never leads to a silent reconnect.
     */
    public boolean everConnected = false;
    /**
     * Blocks a second reconnectSilently while one is pending, and makes a non-forced startScan
     * return early; resetState and disconnect clear it.
     */
    public boolean reconnecting = false;
    /**
     * Address of the device whose link startScan dropped before scanning again; null when there
     * was no target.
     */
    public String switchedFromAddress = null;
    /** Refresh the GATT cache before the next service discovery (set after a failed one). */
    public boolean refreshGattCache = false;

    /**
     * Counts silent reconnect tries and indexes RECONNECT_DELAYS_MS; reconnectSilently resets it
     * to zero when it gives up after two.
     */
    public int reconnectAttempts = 0;
    /**
     * Kept so resetState and disconnect can cancel the 12-second connect timeout posted by
     * connect.
     */
    public ConnectionTimeoutTask connectTimeoutTask = null;
    /**
     * Cancelled and cleared by resetState and disconnect; discoveryRetryCount is reset to zero by
     * those and by connect.
     */
    public TaskRunnable discoveryTimeoutTask = null;
    public int discoveryRetryCount = 0;

    // 扫描状态
    public boolean connectAfterScan = false;
    /**
     * A non-empty value makes startScan run an auto-connect scan; forced scans and disconnect
     * clear it.
     */
    public String autoReconnectAddress = null;
    /**
     * seenDeviceCount, seenDevices and scanResults are cleared at the start of each scan.
     */
    public int seenDeviceCount = 0;
    public final HashSet<String> seenDevices = new HashSet<>();
    public final ArrayList<BluetoothDevice> scanResults = new ArrayList<>();
    /**
     * Address-to-name map from scanning; resolveDeviceName uses it when the device reports no live
     * name.
     */
    public final ConcurrentHashMap<String, String> deviceNameCache = new ConcurrentHashMap<>();
    /**
     * The pending stop-scan task; startScan removes it before posting a new one, so only one stop
     * is pending at a time.
     */
    public Runnable scanStopRunnable = null;

    // 数据缓冲
    public final ArrayList<Byte> responseBuffer = new ArrayList<>();
    /**
     * responseData and responseReady are set together under responseLock by notifyResponse and
     * cleared by sendAndWaitResponse before each send.
     */
    public byte[] responseData = null;
    public boolean responseReady = false;

    // 设备信息
    public byte[] localNonce;
    /**
     * sessionKey is the 8-byte localNonce followed by this 8-byte remote nonce; all three are
     * cleared by resetState.
     */
    public byte[] remoteNonce;
    public byte[] sessionKey;
    /**
     * Null until a hardware-info frame is parsed; checkHardwareInfo retries Command 1 while it is
     * null, and the handshake in parseFrame reads its three fields.
     */
    public DeviceInfo hardwareInfo;
    /**
     * Command 1 attempts in the current format; reset to zero on the switch to the legacy format.
     */
    public int commandRetryCount = 0;
    /**
     * Chooses the raw, CRC-only Command 1 in requestHardwareInfo; set after three new-format
     * attempts fail.
     */
    public boolean useLegacyFormat = false;

    // 命令响应同步
    public final Object responseLock = new Object();
    /**
     * These four fields are written by decryptFrame under responseLock and read by
     * sendAndWaitResponse and requestResponse under the same lock, so a waiter always sees one
     * frame's command, payload and error together.
     */
    public int lastResponseCommand = -1;
    public byte[] lastResponsePayload = null;
    public int lastErrorCode = 0;
    public String lastErrorText = null;

    /**
     * 构造函数
     * @param context Android上下文
     * @param callback 回调接口
     * @param crc16 CRC计算器
     * @param cryptoManager 加密管理器
     * @param codec 帧编码器
     */
    public XConnectionManager(
            Context context,
            CommandCallback callback,
            SessionCrcHelper crc16,
            CryptoManager cryptoManager,
            PacketCodec codec
    ) {
        this.context = context;
        this.callback = callback;
        this.crc16 = crc16;
        this.cryptoManager = cryptoManager;
        this.codec = codec;
        // Timeouts and retries posted on this handler run on the main thread, whatever thread
        // calls into the manager.
        this.handler = new Handler(Looper.getMainLooper());
        this.executor = Executors.newSingleThreadExecutor();

        BluetoothManager bluetoothManager =
                (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        // getAdapter returns null on hardware without Bluetooth; startScan checks for that before
        // scanning.
        this.bluetoothAdapter = bluetoothManager.getAdapter();
    }

    /**
     * 检查硬件信息：未收到则重试Command 1，收到则发起加密握手
     */
    public static void checkHardwareInfo(XConnectionManager manager) {
        // Each call with no hardware info counts one attempt. New format: calls 1 and 2 retry,
        // call 3 switches to legacy, resets the count and retries. Legacy: calls 1 and 2 retry,
        // call 3 gives up. That is six calls before failure, which is the 6 in the error log.
        DeviceInfo info = manager.hardwareInfo;
        if (info == null) {
            int attempt = manager.commandRetryCount + 1;
            manager.commandRetryCount = attempt;
            if (!manager.useLegacyFormat) {
                if (attempt < 3) {
                    Log.w(TAG, String.format("未收到硬件信息，重试Command 1 (%d/%d, 新格式)...", attempt, 3));
                    // A ConnectionTimeoutTask with mode 3 is posted one second later; each retry
                    // waits on that task, not on this method.
                    manager.handler.postDelayed(new ConnectionTimeoutTask(manager, 3), 1000L);
                } else {
                    Log.w(TAG, String.format("新格式重试%d次失败，切换到旧格式", 3));
                    manager.useLegacyFormat = true;
                    manager.commandRetryCount = 0;
                    manager.handler.postDelayed(new ConnectionTimeoutTask(manager, 3), 1000L);
                }
            } else if (attempt < 3) {
                Log.w(TAG, String.format("未收到硬件信息，重试Command 1 (%d/%d, 旧格式)...", attempt, 3));
                manager.handler.postDelayed(new ConnectionTimeoutTask(manager, 3), 1000L);
            } else {
                Log.e(TAG, String.format("❌ Command 1新旧格式共重试%d次后仍未收到硬件信息，握手失败", 6));
                if (manager.callback != null) {
                    manager.callback.onText("無法獲取設備硬件信息，請檢查設備連接");
                }
            }
        } else {
            // Firmware below 510 stops the handshake with a message to the user; no nonce is sent.
            int firmware = manager.hardwareInfo.firmwareVersion;
            if (firmware < 510) {
                Log.w(TAG, String.format("⚠️ 固件版本过低 (当前: %d, 需要: 510)，需要强制更新固件", firmware));
                if (manager.callback != null) {
                    manager.callback.onText(String.format("固件版本過低 (當前: %d, 需要: 510)，請更新固件",
                            manager.hardwareInfo.firmwareVersion));
                }
            } else {
                // Eight random bytes must be stored in localNonce before the reply arrives,
                // because parseFrame copies them into the first half of the session key.
                byte[] nonce = new byte[8];
                new SecureRandom().nextBytes(nonce);
                manager.localNonce = nonce;
                // Encoded with type argument 2; the reply that parseFrame treats as the handshake
                // is the one whose header crypto type is 2.
                byte[] commandData = manager.codec.encode(nonce, 2);
                manager.writeData(commandData);
            }
        }
    }

    /**
     * Maps a few numeric GATT status codes to names for logs; every other code, including ones the
     * platform defines, gives "UNKNOWN".
     */
    public static String gattStatusName(XConnectionManager manager, int status) {
        switch (status) {
            case 0: return "GATT_SUCCESS";
            case 8: return "GATT_CONN_TIMEOUT";
            case 19: return "GATT_CONN_TERMINATE_PEER_USER";
            case 22: return "GATT_CONN_TERMINATE_LOCAL_HOST";
            case 62: return "GATT_CONN_FAIL_ESTABLISH";
            case 133: return "GATT_ERROR";
            default: return "UNKNOWN";
        }
    }

    /**
     * Reads the first four bytes as a big-endian int, e.g. {00,00,01,2C} gives 300. It returns -1
     * for arrays shorter than four bytes, and a leading byte of 0x80 or more gives a negative
     * result, which callers rejecting values of zero or less treat the same way.
     */
    public static int readBigEndianUInt32(byte[] value) {
        if (3 >= value.length) return -1;
        return ((value[0] & 0xFF) << 24)
                | ((value[1] & 0xFF) << 16)
                | ((value[2] & 0xFF) << 8)
                | (value[3] & 0xFF);
    }

    /**
     * Two uppercase hex digits per byte; Java formats a negative byte as its unsigned value, so
     * {0x0A,(byte)0xFF} gives "0AFF". A null array gives an empty string.
     */
    public static String toHex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        if (data != null) {
            for (byte b : data) {
                sb.append(String.format(Locale.US, "%02X", b));
            }
        }
        return sb.toString();
    }

    /**
     * A label used in logs and in callback.onResponse; codes not listed are formatted through
     * ByteFormatter.withPrefix.
     */
    public static String commandName(int command) {
        switch (command) {
            case 0x08: return "心跳";
            case 0x01: return "获取设备ID";
            case 0x0C: return "解锁设备";
            case 0x13: return "格式化设备";
            case 0x70: return "准备传输";
            case 0x71: return "文件元数据";
            case 0x72: return "传输数据块";
            case 0x73: return "提交文件";
            case 0x74: return "提交文件组";
            case 0x80: return "上传开始";
            case 0x81: return "读取块";
            case 0x82: return "获取硬件信息";
            case 0x47: return "读取已安装音效包";
            case 0x45: return "选择音效";
            case 0x3A: return "读取设置";
            case 0x3B: return "写入设置";
            case 0x38: return "读取通用数据";
            case 0x30: return "写入预设";
            case 0x31: return "读取预设";
            case 0x34: return "激活音效包";
            default:   return ByteFormatter.withPrefix(command, "命令");
        }
    }

    /**
     * Accepts only a 9-character name whose first four characters, lowercased, equal " x -" and
     * whose last five are ASCII digits.
     */
    public static boolean isValidDeviceName(String name) {
        if (name == null || name.length() != 9) return false;
        String lower = name.toLowerCase(Locale.ROOT);
        String prefix = lower.substring(0, 4);
        String suffix = lower.substring(4, 9);
        if (!prefix.equals(" x -")) return false;
        return suffix.matches("\\d{5}");
    }

    public static boolean isNotBlank(String value) {
        return value != null && !value.trim().isEmpty();
    }

    /**
     * Shows only the first and last eight characters; any id the validator rejects becomes
     * "invalid".
     */
    public static String maskId(String id) {
        if (!DeviceIdUtils.isValidDeviceId(id)) return "invalid";
        return id.substring(0, 8) + "..." + id.substring(id.length() - 8);
    }

    /**
     * 静默重连
     */
    public final void reconnectSilently() {
        // Attempts only after a link has succeeded once and only for the saved targetDevice.
        if (!everConnected) {
            Log.w(TAG, "⚠️ 首次连接未成功，不触发自动重连");
            return;
        }
        if (reconnecting) return;
        if (targetDevice == null) {
            Log.e(TAG, "❌ 无保存的设备，无法重连");
            return;
        }
        // After two tries the counter and flag are reset, so a later call can start a fresh round
        // of two.
        if (reconnectAttempts >= 2) {
            Log.e(TAG, String.format("❌ 静默重连失败（已尝试%d次）", reconnectAttempts));
            reconnectAttempts = 0;
            reconnecting = false;
            return;
        }

        reconnecting = true;
        reconnectAttempts++;
        // The check above keeps the index at 0 or 1: the first try waits 500 ms, the second 1000
        // ms.
        long delay = RECONNECT_DELAYS_MS[reconnectAttempts - 1];
        Log.i(TAG, String.format("🔄 静默重连 (%d/%d)，延迟 %dms...", reconnectAttempts, 2, delay));
        // The reconnect runs as a BackgroundTask with code 14 on the handler; reconnecting stays
        // true until resetState or disconnect clears it.
        handler.postDelayed(new BackgroundTask(this, targetDevice, 14), delay);
    }

    /**
     * Tears down the current link but, unlike disconnect, keeps targetDevice, everConnected and
     * reconnectAttempts, so reconnectSilently can still reconnect afterwards.
     */
    public final void resetState() {
        handshakeDone = false;
        connecting = false;
        reconnecting = false;
        discoveryRetryCount = 0;
        // Removing both pending timeout tasks stops a stale timeout from firing against the next
        // connection.
        if (discoveryTimeoutTask != null) {
            handler.removeCallbacks(discoveryTimeoutTask);
            discoveryTimeoutTask = null;
        }
        if (connectTimeoutTask != null) {
            handler.removeCallbacks(connectTimeoutTask);
            connectTimeoutTask = null;
        }
        // Locked because parseBuffer reads and trims the same list under this monitor.
        synchronized (responseBuffer) {
            responseBuffer.clear();
        }
        responseData = null;
        responseReady = false;
        // Dropping hardware info, nonces and key forces the next link through Command 1 and a new
        // handshake.
        hardwareInfo = null;
        localNonce = null;
        remoteNonce = null;
        sessionKey = null;
        // Only close is called here, not disconnect; a failure is logged and the reference is
        // dropped anyway.
        if (bluetoothGatt != null) {
            try {
                bluetoothGatt.close();
            } catch (Exception e) {
                Log.w(TAG, "关闭GATT异常: " + e.getMessage());
            }
            bluetoothGatt = null;
        }
        writeCharacteristic = null;
        notifyCharacteristic = null;
    }

    /**
     * 连接到指定设备
     * @param device 蓝牙设备
     */
    public final void connect(BluetoothDevice device) {
        // A null device is ignored. While connecting is true, further calls are ignored;
        // resetState, disconnect or a failed connectGatt clears the flag.
        if (device == null) return;
        if (connecting) {
            Log.w(TAG, "⚠️ 正在尝试连接中，请勿重复操作！正在连接: " + device.getAddress());
            return;
        }

        // Set before the GATT call so any request that arrives during it is rejected by the check
        // above.
        connecting = true;
        discoveryRetryCount = 0;
        // Characteristics and profile name of the previous device are cleared; they are filled
        // again after service discovery.
        writeCharacteristic = null;
        notifyCharacteristic = null;
        gattProfileName = "";
        targetDevice = device;

        // Only one GATT reference is kept, so the old one is disconnected and closed before the
        // new connection is opened.
        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            bluetoothGatt = null;
        }

        // From Android M on, the connection is opened through GattConnector; older versions call
        // connectGatt with autoConnect false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            bluetoothGatt = GattConnector.connectGatt(device, context, gattCallback);
        } else {
            bluetoothGatt = device.connectGatt(context, false, gattCallback);
        }

        // A null result means no connection attempt was started, so the connecting flag is
        // released and the user is told.
        if (bluetoothGatt == null) {
            Log.e(TAG, "❌ connectGatt 返回 null，连接未发起");
            connecting = false;
            callback.onText("設備連接失敗，請重試");
            return;
        }

        // 连接超时检测
        connectTimeoutTask = new ConnectionTimeoutTask(this, 1);
        // Gives the attempt 12 seconds; the task is stored in connectTimeoutTask so resetState or
        // disconnect can cancel it.
        handler.postDelayed(connectTimeoutTask, 12000L);
    }

    /**
     * 断开当前连接
     */
    public final void disconnect() {

        // Clearing targetDevice, everConnected and autoReconnectAddress makes this a full stop: no
        // silent reconnect and no auto-connect scan follow.
        targetDevice = null;
        everConnected = false;
        reconnectAttempts = 0;
        connecting = false;
        reconnecting = false;
        autoReconnectAddress = null;
        discoveryRetryCount = 0;
        writeCharacteristic = null;
        notifyCharacteristic = null;
        gattProfileName = "";

        // Pending timeouts are removed first so none of them fires after the link is gone.
        if (connectTimeoutTask != null) {
            handler.removeCallbacks(connectTimeoutTask);
            connectTimeoutTask = null;
        }
        if (discoveryTimeoutTask != null) {
            handler.removeCallbacks(discoveryTimeoutTask);
            discoveryTimeoutTask = null;
        }

        if (bluetoothGatt != null) {
            bluetoothGatt.disconnect();
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        gattConnected = false;
        handshakeDone = false;
        // Marks the codec's crypto as not ready, matching handshakeDone=false; parseFrame sets
        // both true together after a handshake.
        if (codec != null) {
            codec.cryptoReady = false;
        }
    }

    /**
     * 解析设备名称：实时名称优先，其次扫描缓存，最后是上次保存的名称
     */
    public final String resolveDeviceName(BluetoothDevice device) {
        // Order: the device's live name, then the name seen while scanning, then the saved name,
        // which is used only if the saved address equals this device's address. Blank values are
        // skipped and null is returned if all three are blank.
        if (device == null) return null;
        String duringScanName = null;
        String address = device.getAddress();
        if (address != null) {
            duringScanName = deviceNameCache.get(address);
        }
        String recentSavedName = null;
        if (address != null) {
            SharedPreferences preferences = context.getSharedPreferences("XDevicePrefs", Context.MODE_PRIVATE);
            if (address.equals(preferences.getString("last_device_address", null))) {
                recentSavedName = preferences.getString("last_device_name", null);
            }
        }
        String liveName = device.getName();
        if (isNotBlank(liveName)) {
            return liveName;
        }
        if (isNotBlank(duringScanName)) {
            return duringScanName;
        }
        if (isNotBlank(recentSavedName)) {
            return recentSavedName;
        }
        return null;
    }

    /**
     * Wakes every thread waiting in sendAndWaitResponse. parseBuffer calls this for each frame,
     * including frames for other commands, which the waiter filters by lastResponseCommand.
     */
    public final void notifyResponse(byte[] data) {
        synchronized (responseLock) {
            responseData = data;
            responseReady = true;
            responseLock.notifyAll();
        }
    }

    public final void decryptFrame(byte[] frameData) {
        // Frames that arrive before the handshake cannot be read with the session key and are
        // dropped.
        if (!handshakeDone) {
            Log.e(TAG, "握手未完成，无法解密");
            return;
        }
        try {
            byte[] decrypted;
            // Locked on cryptoManager because parseFrame's coreAesInit uses the same object; the
            // result of coreAesEncrypt is read here as the plain frame.
            synchronized (cryptoManager) {
                decrypted = cryptoManager.coreAesEncrypt(frameData);
            }
            // Layout: byte 0 is the padding count, byte 1 a status flag (0x80 means busy), byte 2
            // the command, then the content. With 16 bytes and padding 5, content is bytes 3 to
            // 10, i.e. 8 bytes. If the padding covers more than the content, Math.max makes the
            // content empty.
            if (decrypted.length >= 3) {
                int padding = decrypted[0] & 0xFF;
                int statusFlag = decrypted[1] & 0xFF;
                int command = decrypted[2] & 0xFF;
                boolean busy = (statusFlag == 0x80);
                byte[] content = Arrays.copyOfRange(decrypted, 3, Math.max(3, decrypted.length - padding));
                String parsed = null;
                // Command, payload and error are replaced together under responseLock, so
                // sendAndWaitResponse never sees a mix of two frames.
                synchronized (responseLock) {
                    lastResponseCommand = command;
                    lastResponsePayload = content;
                    int errorCode = 0;
                    // 文件传输命令(0x70-0x74)的前两个字节可能是设备错误码
                    if (command >= 0x70 && command <= 0x74 && content != null
                            && content.length >= 2) {
                        // For commands 0x70 to 0x74, the first two content bytes are read
                        // big-endian. A value in 0x4000–0x4FFF or 0x5000–0x5FFF is taken as a
                        // device error, e.g. 50 01 becomes 0x5001 FILE_INVALID_BLOCKS_SEQUENCE;
                        // any other value means no error.
                        int firstError = ((content[0] & 0xFF) << 8) | (content[1] & 0xFF);
                        if (firstError != 0 && firstError != 0xFFFF
                                && ((firstError >= 0x4000 && firstError <= 0x4FFF)
                                || (firstError >= 0x5000 && firstError <= 0x5FFF))) {
                            errorCode = firstError;
                        }
                    }
                    if (errorCode != 0) {
                        lastErrorCode = errorCode;
                        lastErrorText = resolveDeviceErrorText(errorCode);
                    } else {
                        // A frame without an error clears the error of an earlier frame, so a
                        // stale error never fails the next command.
                        lastErrorCode = 0;
                        lastErrorText = null;
                    }
                }
                if (frameListener != null) {
                    // The listener gets the whole decrypted array, header bytes included, plus the
                    // busy flag.
                    parsed = frameListener.parseResponse(command, commandName(command), decrypted, busy);
                }
                if (callback != null) {
                    // The callback hears only frames with non-empty content that the listener
                    // turned into a string.
                    if (content.length > 0 && parsed != null) {
                        callback.onResponse(command, commandName(command), parsed);
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while decrypting or parsing is only logged; the frame is lost, and a
            // waiter keeps waiting for its command.
            Log.e(TAG, "解密失败: " + e.getMessage());
        }
    }

    /**
     * Codes not listed are shown as four hex digits, e.g. 0x4005 becomes "0x4005".
     */
    public static String resolveDeviceErrorText(int code) {
        switch (code) {
            case 0x4000: return "0x4000 INVALID_FILES_COUNT";
            case 0x4001: return "0x4001 INVALID_COMMANDS_SEQUENCE";
            case 0x4002: return "0x4002 NOT_ALL_FILES_DOWNLOADED";
            case 0x4003: return "0x4003 REGISTER_FILE";
            case 0x5000: return "0x5000 FILE_INVALID_COMMANDS_SEQUENCE";
            case 0x5001: return "0x5001 FILE_INVALID_BLOCKS_SEQUENCE";
            case 0x5002: return "0x5002 FILE_INVALID_FILE_SIZE";
            default: return String.format("0x%04X", code);
        }
    }

    public final void parseFrame(byte[] frame) {
        // Frame layout: a 2-byte marker, a 2-byte header, the data, then a 2-byte CRC over
        // everything before it. parseBuffer only passes frames that have all these parts.
        byte[] payload = Arrays.copyOfRange(frame, 0, frame.length - 2);
        // The CRC is read little-endian. On a mismatch the frame is dropped here, but parseBuffer
        // still calls notifyResponse for it; a waiter ignores it because lastResponseCommand is
        // not updated.
        int receivedCrc = ByteBuffer.wrap(Arrays.copyOfRange(frame, frame.length - 2, frame.length))
                .order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xFFFF;
        int calculatedCrc = crc16.crc16(payload);
        if (calculatedCrc != receivedCrc) {
            Log.w(TAG, String.format("CRC校验失败! 收到: 0x%04X, 计算: 0x%04X", receivedCrc, calculatedCrc));
            return;
        }
        // 头部高3位为加密类型，低13位为数据长度
        int header = ((frame[2] & 0xFF) << 8) | (frame[3] & 0xFF);
        int cryptoType = (header >> 13) & 0x07;
        int dataLength = header & 0x1FFF;
        // parseBuffer sizes each frame as 6 plus this length, so the range always stays inside the
        // frame.
        byte[] data = Arrays.copyOfRange(frame, 4, dataLength + 4);
        String.format("解析响应: 加密类型=%d, 数据长度=%d", cryptoType, dataLength);
        switch (cryptoType) {
            // Plain hardware info: skip one short, then read serial, firmware and hardware as
            // unsigned big-endian 16-bit values. Fewer than 8 bytes leaves hardwareInfo null, so
            // checkHardwareInfo retries.
            case 0:
                if (data.length < 8) {
                    Log.e(TAG, "硬件信息数据长度不足");
                    return;
                }
                try {
                    ByteBuffer buf = ByteBuffer.wrap(data).order(ByteOrder.BIG_ENDIAN);
                    buf.getShort();
                    int serialNumber = buf.getShort() & 0xFFFF;
                    int firmwareVersion = buf.getShort() & 0xFFFF;
                    int hardwareVersion = buf.getShort() & 0xFFFF;
                    hardwareInfo = new DeviceInfo(serialNumber, hardwareVersion, firmwareVersion);
                    String.format("✅ 硬件信息解析成功: SN=%d, HW=%d, FW=%d",
                            serialNumber, hardwareVersion, firmwareVersion);
                } catch (Exception e) {
                    Log.e(TAG, "解析硬件信息失败: " + e.getMessage());
                }
                break;
            case 1:
                decryptFrame(data);
                break;
            // Handshake reply: the first 8 bytes are the device nonce. localNonce must already be
            // set, which checkHardwareInfo does when it sends its own nonce.
            case 2:
                if (data.length < 8) {
                    Log.e(TAG, "握手响应数据长度不足");
                    return;
                }
                remoteNonce = Arrays.copyOfRange(data, 0, 8);
                sessionKey = new byte[16];
                System.arraycopy(localNonce, 0, sessionKey, 0, 8);
                System.arraycopy(remoteNonce, 0, sessionKey, 8, 8);
                try {
                    String.format("调用coreAesInit，参数顺序: IV, HW=%d, FW=%d, SN=%d",
                            hardwareInfo.hardwareVersion, hardwareInfo.firmwareVersion, hardwareInfo.serialNumber);
                    // The key and the three hardware fields from Command 1 go to coreAesInit;
                    // hardwareInfo must be non-null here.
                    synchronized (cryptoManager) {
                        cryptoManager.coreAesInit(sessionKey, hardwareInfo.hardwareVersion,
                                hardwareInfo.firmwareVersion, hardwareInfo.serialNumber);
                    }
                    // handshakeDone and codec.cryptoReady are set together; decryptFrame depends
                    // on the first, and disconnect clears both.
                    handshakeDone = true;
                    // 握手完成，更新cryptoHelper状态
                    if (codec != null) {
                        codec.cryptoReady = true;
                    }
                    // 保存当前连接的设备信息到SharedPreferences
                    if (targetDevice != null) {
                        String address = targetDevice.getAddress();
                        String name = resolveDeviceName(targetDevice);
                        SharedPreferences prefs = context.getSharedPreferences("XDevicePrefs", Context.MODE_PRIVATE);
                        prefs.edit()
                                .putString("last_device_address", address)
                                .putString("last_device_name", name != null ? name : "")
                                .apply();
                        Log.i(TAG, "💾 已保存设备地址: " + address + ", 名称: " + name);
                    }
                    // Notifications are switched on only after the handshake, by setting the local
                    // flag and writing ENABLE_NOTIFICATION_VALUE to the characteristic's CCCD
                    // descriptor.
                    if (notifyCharacteristic != null && bluetoothGatt != null) {
                        bluetoothGatt.setCharacteristicNotification(notifyCharacteristic, true);
                        BluetoothGattDescriptor descriptor = notifyCharacteristic
                                .getDescriptor(DESCRIPTOR_CCCD_UUID);
                        if (descriptor != null) {
                            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                            bluetoothGatt.writeDescriptor(descriptor);
                        }
                    }
                    if (callback != null) {
                        callback.onHandshakeComplete();
                    }
                } catch (Exception e) {
                    // Any exception during key setup or the steps after it is logged and reported
                    // to the user as an encryption failure.
                    Log.e(TAG, "加密初始化失败: " + e.getMessage());
                    if (callback != null) callback.onText("加密初始化失敗");
                }
                break;
            default:
                Log.w(TAG, "未知加密类型: " + cryptoType);
        }
    }

    /**
     * Reads the device id from settings.dat, which sends blocking requests and can wait up to 5 s
     * each. It stores the id in uppercase under "last_unique_device_id" and, when deviceIdKey
     * returns a key for the address, under that key too. Failures are only logged.
     */
    public final void cacheUniqueDeviceId() {
        try {
            String deviceId = readDeviceIdFromSettings();
            if (DeviceIdUtils.isValidDeviceId(deviceId)) {
                String address = targetDevice != null ? targetDevice.getAddress() : null;
                String normalizedId = DeviceIdUtils.isValidDeviceId(deviceId) ? deviceId.toUpperCase(Locale.US) : null;
                if (context != null && normalizedId != null) {
                    Context appContext = context.getApplicationContext();
                    SharedPreferences.Editor editor = appContext
                            .getSharedPreferences("alphax_device_unique_id", Context.MODE_PRIVATE)
                            .edit()
                            .putString("last_unique_device_id", normalizedId);
                    String key = DeviceIdUtils.deviceIdKey(address);
                    if (key != null) {
                        editor.putString(key, normalizedId);
                    }
                    editor.apply();
                }
                Log.i(TAG, "✅ 已缓存 unique_device_id: " + maskId(deviceId));
            } else {
                Log.w(TAG, "⚠️ settings.dat 未解析到合法 unique_device_id");
            }
        } catch (Exception e) {
            Log.w(TAG, "⚠️ 读取 unique_device_id 失败: " + e.getMessage());
        }
    }

    /**
     * Two-step read. Command 0x80 with offset 0x08000000 and block size 200 returns the file size
     * and block size; then command 0x81 is sent with the current byte offset until size bytes have
     * been collected.
     */
    public final String readDeviceIdFromSettings() throws Exception {
        Log.i(TAG, "🔎 开始读取 settings.dat 中的 DeviceId block");
        byte[] offset = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).putInt(0x08000000).array();
        byte[] blockSize = ByteBuffer.allocate(2).order(ByteOrder.BIG_ENDIAN).putShort((short) 200).array();
        byte[] payload = new byte[offset.length + blockSize.length];
        System.arraycopy(offset, 0, payload, 0, offset.length);
        System.arraycopy(blockSize, 0, payload, offset.length, blockSize.length);
        byte[] response = requestResponse(128, "读取settings.dat信息", payload);
        // The info reply must hold the 4-byte big-endian size and the 2-byte block size.
        if (response == null || response.length < 6) {
            throw new Exception("0x0080 响应不足");
        }
        int size = readBigEndianUInt32(response);
        int block = ((response[4] & 0xFF) << 8) | (response[5] & 0xFF);
        // Size must be 1 to 8192 and block positive; a -1 from readBigEndianUInt32 or a size with
        // the top bit set is rejected here.
        if (size <= 0 || block <= 0 || size > 8192) {
            throw new Exception(ByteFormatter.concatTwoNumbers(size, block,
                    "settings.dat 文件信息异常 size=", ", block="));
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream(size);
        // Each request asks for the next unread offset: with size 300 and a 200-byte first chunk,
        // the second request asks for offset 200.
        while (out.size() < size) {
            int baseOffset = out.size();
            byte[] data = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN).putInt(baseOffset).array();
            response = requestResponse(129, "读取settings.dat块@" + baseOffset, data);
            if (response == null || response.length < 2) {
                throw new Exception(ByteFormatter.withPrefix(baseOffset, "0x0081 响应不足 offset="));
            }
            byte[] chunk = null;
            // Three chunk headers are accepted: a 2-byte big-endian length equal to the rest of
            // the reply; a 4-byte offset, in either byte order, equal to the requested one;
            // otherwise the first two bytes are dropped as a length header.
            int declaredLength = ((response[0] & 0xFF) << 8) | (response[1] & 0xFF);
            if (declaredLength == response.length - 2) {
                chunk = Arrays.copyOfRange(response, 2, response.length);
            } else {
                // 数据块头也可能是大端或小端的偏移量
                if (response.length >= 4) {
                    int bigEndianOffset = readBigEndianUInt32(response);
                    int littleEndianOffset = -1;
                    if (3 < response.length) {
                        littleEndianOffset = (response[0] & 0xFF)
                                | ((response[1] & 0xFF) << 8)
                                | ((response[2] & 0xFF) << 16)
                                | ((response[3] & 0xFF) << 24);
                    }
                    if (bigEndianOffset == baseOffset || littleEndianOffset == baseOffset) {
                        chunk = Arrays.copyOfRange(response, 4, response.length);
                    }
                }
                if (chunk == null) {
                    Log.w(TAG, "未识别 settings.dat 数据块头，按长度头处理: "
                            + toHex(Arrays.copyOfRange(response, 0, Math.min(4, response.length))));
                    chunk = Arrays.copyOfRange(response, 2, response.length);
                }
            }
            // An empty chunk adds no bytes and would repeat the same request forever, so it ends
            // the read with an error.
            if (chunk.length == 0) {
                throw new Exception(ByteFormatter.withPrefix(baseOffset, "settings.dat 空数据块 offset="));
            }
            // The last chunk is trimmed to the bytes still needed, so the buffer never grows past
            // size: the 300-byte example keeps only 100 bytes of a second 200-byte chunk.
            out.write(chunk, 0, Math.min(chunk.length, size - out.size()));
        }

        byte[] settings = Arrays.copyOf(out.toByteArray(), size);
        // The file must start with ASCII "DAT2" and be at least 8 bytes long.
        if (settings == null || settings.length < 8
                || settings[0] != 'D' || settings[1] != 'A'
                || settings[2] != 'T' || settings[3] != '2') {
            Log.w(TAG, "settings.dat 没有 DAT2 头");
            throw new Exception("未找到 DeviceId block");
        }

        // 块结构：长度(2字节小端) + 类型(2字节小端) + 数据
        int pos = 4;
        // The last two bytes are left out of the walk, and a block is read only while its full
        // 4-byte header fits before that limit.
        int limit = Math.max(4, settings.length - 2);
        while (pos + 4 <= limit) {
            // Each block is a little-endian length that counts its own 4-byte header, then a
            // little-endian id, then the data. A length of 0xFFFF ends the list; a length under 4
            // or one that runs past the file stops the walk.
            int blockLen = pos + 1 < settings.length
                    ? (settings[pos] & 0xFF) | ((settings[pos + 1] & 0xFF) << 8)
                    : -1;
            if (blockLen == 0xFFFF) {
                break;
            }
            if (blockLen < 4 || pos + blockLen > settings.length) {
                Log.w(TAG, "settings.dat block 异常 pos=" + pos + ", len=" + blockLen);
                break;
            }
            int blockId = pos + 3 < settings.length
                    ? (settings[pos + 2] & 0xFF) | ((settings[pos + 3] & 0xFF) << 8)
                    : -1;
            // An odd data length drops its last byte: a block of length 13 gives 9 data bytes,
            // trimmed to 8.
            int payloadLen = blockLen - 4;
            if ((payloadLen & 1) != 0) {
                payloadLen -= 1;
            }
            // Block id 2 holds the device id; its bytes become the id as uppercase hex, e.g. 8
            // bytes give 16 characters.
            if (blockId == 2) {
                byte[] deviceIdBytes = Arrays.copyOfRange(settings, pos + 4, pos + 4 + payloadLen);
                String deviceId = toHex(deviceIdBytes).toUpperCase(Locale.US);
                Log.i(TAG, "解析到 DeviceId block: " + maskId(deviceId) + ", bytes=" + payloadLen);
                return deviceId;
            }
            pos += blockLen;
        }
        throw new Exception("未找到 DeviceId block");
    }

    /**
     * forceScan means the user asked for the device list: it runs even during a connect or
     * reconnect and never auto-connects.
     */
    public final void startScan(boolean forceScan) {
        if (!forceScan && (connecting || reconnecting)) {
            Log.i(TAG, "⏸️ 已有连接/静默重连流程进行中，跳过重复 scanAndConnect");
            return;
        }
        // A live or pending link is kept for a non-forced scan only if connected. Otherwise its
        // address is remembered and disconnect runs, which also clears autoReconnectAddress, so
        // such a scan does not auto-connect.
        if (gattConnected || connecting || bluetoothGatt != null) {
            if (!forceScan && gattConnected) return;
            if (forceScan) {
                Log.i(TAG, "🔁 用户请求切换设备，先断开当前连接流程再扫描设备列表");
            }
            switchedFromAddress = targetDevice != null ? targetDevice.getAddress() : null;
            disconnect();
        }
        // The adapter is checked after any teardown, so a disabled adapter still leaves the old
        // link closed.
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            callback.onText("藍牙未啟用");
            return;
        }
        if (forceScan) {
            autoReconnectAddress = null;
            Log.i(TAG, "📋 强制显示设备列表，不自动连接");
        }
        boolean shouldAutoConnect = (autoReconnectAddress != null && !autoReconnectAddress.isEmpty());
        // The pending stop task is cancelled and any running scan stopped, so the new scan gets
        // its own full 5 seconds.
        if (scanStopRunnable != null) {
            handler.removeCallbacks(scanStopRunnable);
            scanStopRunnable = null;
        }
        stopScan();
        seenDeviceCount = 0;
        seenDevices.clear();
        scanResults.clear();
        if (shouldAutoConnect) {
            Log.i(TAG, "🔄 开始自动重连扫描，目标设备: " + autoReconnectAddress);
        } else {
            Log.i(TAG, "========== 开始扫描 X 设备 ==========");
        }
        Log.i(TAG, "蓝牙状态: " + (bluetoothAdapter.isEnabled() ? "✅ 已启用" : "❌ 未启用"));
        // Fetched again on every scan; it is null while Bluetooth is off.
        bluetoothLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        if (bluetoothLeScanner == null) {
            Log.e(TAG, "❌ 无法获取BluetoothLeScanner");
            callback.onText("無法取得藍牙掃描器");
            return;
        }
        try {
            // Started with no filters or settings; every result goes to scanCallback.
            bluetoothLeScanner.startScan(scanCallback);
            Log.i(TAG, "✅ scanner.startScan() 调用成功，等待设备响应...");
        } catch (SecurityException e) {
            Log.e(TAG, "❌ SecurityException: " + e.getMessage());
            callback.onText("權限錯誤: " + e.getMessage());
            return;
        } catch (Exception e) {
            Log.e(TAG, "❌ 扫描启动异常: " + e.getMessage());
            callback.onText("掃描啟動失敗: " + e.getMessage());
            return;
        }
        // FormatOrScanEndTask ends the scan after 5 seconds and is told whether this scan should
        // auto-connect.
        scanStopRunnable = new FormatOrScanEndTask(this, shouldAutoConnect);
        handler.postDelayed(scanStopRunnable, 5000L);
    }

    /**
     * 发送Command 1获取硬件信息
     */
    public final void requestHardwareInfo() {
        // Legacy format sends the raw bytes 00 01 followed by their CRC16 in big-endian order,
        // with no codec framing; the new format passes the same two bytes to codec.encode with
        // type 0.
        if (useLegacyFormat) {
            String.format("发送Command 1获取硬件信息 (尝试 %d/%d, 旧格式)", commandRetryCount + 1, 3);
            byte[] cmdPayload = new byte[2];
            cmdPayload[0] = 0x00;
            cmdPayload[1] = 0x01;
            int crc = crc16.crc16(cmdPayload);
            ByteBuffer crcBuffer = ByteBuffer.allocate(2).order(ByteOrder.BIG_ENDIAN);
            crcBuffer.putShort((short) crc);
            byte[] rawData = new byte[cmdPayload.length + crcBuffer.array().length];
            System.arraycopy(cmdPayload, 0, rawData, 0, cmdPayload.length);
            System.arraycopy(crcBuffer.array(), 0, rawData, cmdPayload.length, crcBuffer.array().length);
            writeData(rawData);
            // Both formats post a ConnectionTimeoutTask with mode 0 after 2 seconds, whether or
            // not the write was queued.
            handler.postDelayed(new ConnectionTimeoutTask(this, 0), 2000L);
        } else {
            String.format("发送Command 1获取硬件信息 (尝试 %d/%d, 新格式)", commandRetryCount + 1, 3);
            byte[] cmdPayload = new byte[2];
            cmdPayload[0] = 0x00;
            cmdPayload[1] = 0x01;
            byte[] encrypted = codec.encode(cmdPayload, 0);
            writeData(encrypted);
            handler.postDelayed(new ConnectionTimeoutTask(this, 0), 2000L);
        }
    }

    /**
     * 写入数据
     * @param data 数据
     */
    public final void writeData(byte[] data) {
        // Fire-and-forget: with no characteristic or GATT the data is dropped with a log line;
        // otherwise a CommandRunnable with 5000 ms and 1 is queued on the single-thread executor.
        if (writeCharacteristic == null || bluetoothGatt == null) {
            Log.e(TAG, "蓝牙未准备好");
            return;
        }
        // 使用CommandRunnable执行写入
        CommandRunnable runnable = new CommandRunnable(this, data, 5000L, 1);
        executor.execute(runnable);
    }

    /**
     * Returns a fixed non-null string on success or null on timeout, device error or interrupt;
     * the reply itself is left in lastResponsePayload.
     */
    public final String sendAndWaitResponse(byte[] encryptedData, int expectedCommand, String commandName, long timeoutMs) {
        if (writeCharacteristic == null || bluetoothGatt == null) {
            Log.e(TAG, "蓝牙未准备好");
            return null;
        }
        synchronized (responseLock) {
            try {
                // Stale bytes and the previous reply are cleared before writing, so an old frame
                // cannot count as this reply. The lock order is responseLock, then responseBuffer;
                // parseBuffer releases responseBuffer before calling notifyResponse, so the two
                // never wait on each other.
                synchronized (responseBuffer) {
                    responseBuffer.clear();
                }
                responseReady = false;
                responseData = null;
                lastResponseCommand = -1;
                lastResponsePayload = null;
                lastErrorCode = 0;
                lastErrorText = null;
                // Writes straight to the characteristic on the calling thread, not through the
                // executor used by writeData.
                writeCharacteristic.setValue(encryptedData);
                bluetoothGatt.writeCharacteristic(writeCharacteristic);
                long deadline = System.currentTimeMillis() + timeoutMs;
                // wait releases responseLock so notifyResponse can take it; the deadline lets
                // later waits use only the time that is left.
                responseLock.wait(timeoutMs);
                // A frame of another command (a heartbeat, a status) is no reply: wait on for the
                // rest of the time.
                while (responseReady && lastResponseCommand != (expectedCommand & 0xFF)) {
                    long left = deadline - System.currentTimeMillis();
                    responseReady = false;
                    if (left <= 0) break;
                    responseLock.wait(left);
                }
                if (responseReady && responseData != null) {
                    // A matching reply that carries a device error code still fails, with the
                    // error text logged.
                    if (lastErrorCode != 0) {
                        Log.w(TAG, "❌ [同步发送] " + commandName + " 设备返回错误: " + lastErrorText);
                        return null;
                    }
                    return "响应已收到";
                } else {
                    Log.w(TAG, "❌ [同步发送] " + commandName + " 等待超时(" + timeoutMs + "ms)");
                    if (expectedCommand == 0x31) {
                        Log.w(TAG, "⚠️ Command 49超时，设备可能不支持此命令");
                    }
                    return null;
                }
            } catch (InterruptedException e) {
                // The interrupt flag is set again so callers further up can see it.
                Thread.currentThread().interrupt();
                return null;
            }
        }
    }

    /**
     * Builds the payload as 00, the low byte of the command, then the extra bytes, e.g. 0x80 with
     * 6 extra bytes gives 8 bytes. It is encoded with type 1 and the method waits up to 5 s.
     */
    public final byte[] requestResponse(int commandCode, String commandName, byte[] additionalData) {
        int payloadLength = additionalData != null ? additionalData.length : 0;
        byte[] payload = new byte[payloadLength + 2];
        payload[0] = 0x00;
        payload[1] = (byte) (commandCode & 0xFF);
        if (payloadLength > 0) {
            System.arraycopy(additionalData, 0, payload, 2, payloadLength);
        }
        byte[] encrypted = codec.encode(payload, 1);
        // A null from the codec ends the request before anything is sent.
        if (encrypted == null) return null;
        String waitResult = sendAndWaitResponse(encrypted, commandCode, commandName, 5000L);
        if (waitResult == null) return null;
        synchronized (responseLock) {
            // Checked again under the lock because another frame may have replaced the fields
            // after the wait ended. A copy is returned so later frames cannot change the caller's
            // array.
            if (lastResponseCommand == (commandCode & 0xFF) && lastResponsePayload != null) {
                return Arrays.copyOf(lastResponsePayload, lastResponsePayload.length);
            }
            Log.w(TAG, "响应命令不匹配: expect=" + commandCode + ", actual=" + lastResponseCommand);
            return null;
        }
    }

    /**
     * Does nothing until startScan has obtained a scanner; an error from the platform is only
     * logged.
     */
    public final void stopScan() {
        if (bluetoothLeScanner != null) {
            try {
                bluetoothLeScanner.stopScan(scanCallback);
                Log.i(TAG, "⏹ 已停止扫描");
            } catch (Exception e) {
                Log.e(TAG, "❌ 停止扫描失败: " + e.getMessage());
            }
        }
    }

    /**
     * 从接收缓冲中切分完整帧：A5 5A 帧、4字节的0x13消息、10字节的旧格式硬件信息
     */
    public final void parseBuffer() {
        // Frames are cut out under the buffer lock and handled after it is released, so parseFrame
        // and notifyResponse never run while holding responseBuffer.
        ArrayList<byte[]> frames = new ArrayList<>();
        ArrayList<byte[]> hwFrames = new ArrayList<>();
        synchronized (responseBuffer) {
            while (responseBuffer.size() >= 4) {
                int headerIndex = -1;
                // If an A5 5A pair appears anywhere, the bytes before it are dropped, so the 0x13
                // status and legacy hardware-info frames are recognised only when no such pair is
                // in the buffer.
                for (int i = 0; i < responseBuffer.size() - 1; i++) {
                    if ((responseBuffer.get(i) & 0xFF) == 0xA5 && (responseBuffer.get(i + 1) & 0xFF) == 0x5A) {
                        headerIndex = i;
                        break;
                    }
                }
                if (headerIndex != -1) {
                    if (headerIndex > 0) responseBuffer.subList(0, headerIndex).clear();
                    if (responseBuffer.size() < 4) break;
                    int lenHi = responseBuffer.get(2) & 0xFF;
                    int lenLo = responseBuffer.get(3) & 0xFF;
                    int encLen = (lenHi << 8) | lenLo;
                    int dataLen = encLen & 0x1FFF;
                    // Total size is 2 marker + 2 header + data + 2 CRC, e.g. header 20 10 gives 22
                    // bytes; an incomplete frame waits for more bytes.
                    int totalFrame = 6 + dataLen;
                    if (responseBuffer.size() < totalFrame) break;
                    byte[] frame = new byte[totalFrame];
                    for (int i = 0; i < totalFrame; i++) frame[i] = responseBuffer.get(i);
                    responseBuffer.subList(0, totalFrame).clear();
                    frames.add(frame);
                } else {
                    // Without a marker, 00 13 starts a 4-byte status message and 00 01 a 10-byte
                    // legacy hardware-info reply whose last 8 bytes are the data.
                    if (responseBuffer.size() >= 4
                            && responseBuffer.get(0) == 0x00 && responseBuffer.get(1) == 0x13) {
                        byte[] statusFrame = new byte[4];
                        for (int i = 0; i < 4; i++) statusFrame[i] = responseBuffer.get(i);
                        responseBuffer.subList(0, 4).clear();
                        frames.add(statusFrame);
                        continue;
                    }
                    if (responseBuffer.size() >= 10
                            && responseBuffer.get(0) == 0x00 && responseBuffer.get(1) == 0x01) {
                        byte[] legacyHw = new byte[10];
                        for (int i = 0; i < 10; i++) legacyHw[i] = responseBuffer.get(i);
                        responseBuffer.subList(0, 10).clear();
                        byte[] hwData = new byte[8];
                        System.arraycopy(legacyHw, 2, hwData, 0, 8);
                        hwFrames.add(hwData);
                        frames.add(legacyHw);
                        continue;
                    }
                    // Up to 100 unrecognised bytes are kept, since the rest of a frame may still
                    // arrive; past that, one byte is dropped per pass until something matches.
                    if (responseBuffer.size() > 100) responseBuffer.remove(0);
                    else break;
                }
            }
        }
        // Legacy frames and their data were added in the same order, so hwIdx pairs each frame
        // with its own 8 bytes.
        int hwIdx = 0;
        for (byte[] frame : frames) {
            // A5 5A frames cannot match these checks because their first byte is 0xA5.
            boolean isLegacyHw = frame.length == 10 && frame[0] == 0x00 && frame[1] == 0x01;
            boolean isMsg19 = frame.length == 4 && frame[0] == 0x00 && frame[1] == 0x13;
            if (isLegacyHw) {
                notifyResponse(frame);
                if (hwIdx < hwFrames.size()) {
                    byte[] hwData = hwFrames.get(hwIdx++);
                    if (hwData.length < 8) {
                        Log.e(TAG, "旧格式硬件信息数据长度不足");
                    } else {
                        try {
                            // Legacy layout: skip one short, then hardware, firmware and serial,
                            // read as signed shorts; unlike parseFrame's case 0, values above
                            // 0x7FFF come out negative.
                            ByteBuffer buf = ByteBuffer.wrap(hwData).order(ByteOrder.BIG_ENDIAN);
                            buf.getShort();
                            short hw = buf.getShort();
                            short fw = buf.getShort();
                            short sn = buf.getShort();
                            hardwareInfo = new DeviceInfo(sn, hw, fw);
                            String.format("✅ 旧格式硬件信息解析成功: SN=%d, HW=%d, FW=%d", sn, hw, fw);
                        } catch (Exception e) {
                            Log.e(TAG, "解析旧格式硬件信息失败: " + e.getMessage());
                        }
                    }
                }
            } else if (isMsg19) {
                notifyResponse(frame);
            } else {
                // parseFrame runs first so decryptFrame has set lastResponseCommand and the error
                // fields before notifyResponse wakes the waiter.
                parseFrame(frame);
                notifyResponse(frame);
            }
        }
    }
}
