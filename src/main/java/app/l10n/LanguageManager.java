/*
 * Stores the app's display texts for L10nKey values in three static maps, fills them all during
 * class initialization, and answers lookups in the user's saved language. putTranslations writes a
 * five-language map per key and also copies the English text into the Korean and Russian slots.
 * populate and registerKoreanStrings fill separate Russian and Korean override maps. getInstance
 * builds one shared instance whose constructor reads the saved language code from
 * SharedPreferences. translate tries the override map for Russian or Korean first, then the
 * five-language map, and for Korean without an override it builds a label from the key's name.
 * format passes the chosen text to String.format and returns the raw text if that throws.
 */
package app.l10n;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.alphax.manager.L10nKey;
import com.app.alphax.manager.Language;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Language-table holder for the app. It is built up entirely in a static initializer and keyed by
 * L10nKey. An instance adds only the user's chosen Language, read
 * from SharedPreferences, and is shared process-wide through getInstance.
 */
public final class LanguageManager {
    /**
     * These three maps are declared above the static block. Static initializers run in textual
     * order, so all three exist before populate() and registerKoreanStrings() are called. Work
     * done during class initialization is complete and visible to every thread before any thread
     * can use the class.
     */
    public static final HashMap<L10nKey, Map<Language, String>> stringsPrimary = new HashMap<>();
    /**
     * Filled through putRussianText by populate, which the static block runs first. translate
     * reads this map only while language is RU. A key with no entry here falls through to the RU
     * slot of stringsPrimary, and putTranslations fills that slot with the English text, so such a
     * key shows English to Russian users.
     */
    public static final HashMap<L10nKey, String> russianTranslations = new HashMap<>();
    /**
     * Filled in this class through putKoreanText by registerKoreanStrings. translate reads it only
     * while language is KO. A key without an entry here does not fall back to English. translate
     * builds a label from the key's name words instead, so a new key added without Korean text
     * shows Korean users that generated label.
     */
    public static final HashMap<L10nKey, String> koreanTranslations = new HashMap<>();
    static {
        // Runs before the first five-language call below. Any exception thrown anywhere in this
        // static block fails class initialization. The first use of the class then gets
        // ExceptionInInitializerError, and every later use in the same process gets
        // NoClassDefFoundError.
        populate();
        // The three registration steps fill three different maps, so swapping their order would
        // not change any lookup result. What matters is only that all of them finish inside class
        // initialization, before getInstance can hand out an instance.
        registerKoreanStrings();
        // Every call below passes one key followed by five texts in a fixed order: Traditional
        // Chinese, Simplified Chinese, Japanese, English, Vietnamese. All five are plain Strings,
        // so swapping two arguments compiles without complaint and puts one language's text in
        // another language's slot. Keep new calls in this same order.
        putTranslations(
                L10nKey.appTitle,
                "X 音效系統",
                "X 音效系统",
                "X サウンドシステム",
                "X Sound System",
                "Hệ thống âm thanh X"
        );
        // Plain text without a placeholder. If format is called on it with arguments,
        // String.format ignores arguments that no specifier uses, so the text comes back unchanged
        // and nothing throws.
        putTranslations(
                L10nKey.appSubtitle,
                "車輛音響控制平台",
                "车辆音响控制平台",
                "車両音響コントロールプラットフォーム",
                "Vehicle Audio Control Platform",
                "Nền tảng kiểm soát âm thanh xe"
        );
        // Identical in all five slots to loginBtn further down. The two keys are registered
        // separately, so rewording the login screen title here leaves the button text as it is.
        putTranslations(
                L10nKey.loginTitle,
                "登入",
                "登录",
                "ログイン",
                "Login",
                "Đăng nhập"
        );
        // Under Russian and Korean, the override texts registered earlier replace this one. The
        // English text that putTranslations copies into the RU and KO slots is therefore not what
        // those users see for this key.
        putTranslations(
                L10nKey.loggingIn,
                "登入中...",
                "登录中...",
                "ログイン中...",
                "Logging in...",
                "Đang đăng nhập..."
        );
        // Registered once here. A second putTranslations call for the same key further down would
        // replace this whole map, because stringsPrimary.put overwrites rather than merges.
        putTranslations(
                L10nKey.loginFailed,
                "登入失敗",
                "登录失败",
                "ログイン失敗",
                "Login Failed",
                "Đăng nhập thất bại"
        );
        // The two Chinese slots are separate strings, not one converted from the other. Here the
        // Simplified text uses different wording from the Traditional text, and each can be edited
        // on its own.
        putTranslations(
                L10nKey.logoutTitle,
                "登出",
                "退出登录",
                "ログアウト",
                "Logout",
                "Đăng xuất"
        );
        // Korean users see the registerKoreanStrings text for this key and Russian users the
        // populate text. Only the ZH_HANT, ZH_HANS, JA, EN and VI slots come from this call.
        putTranslations(
                L10nKey.logoutConfirm,
                "確定登出嗎？",
                "确定退出登录吗？",
                "ログアウトしますか？",
                "Confirm Logout?",
                "Xác nhận đăng xuất?"
        );
        // The Traditional and Simplified texts are the same as those of afterLogoutNote further
        // down, while the Japanese and English texts differ. The two keys are independent, so
        // editing one leaves the other alone.
        putTranslations(
                L10nKey.logoutMessage,
                "登出後需要重新登入",
                "退出后需要重新登录",
                "ログアウト後、再ログインが必要です",
                "You'll need to log in again",
                "Bạn cần đăng nhập lại"
        );
        // Matches confirmLogoutBtn further down in the Traditional, Japanese, English and
        // Vietnamese slots. Only the Simplified wording differs, and the two keys are registered
        // independently.
        putTranslations(
                L10nKey.logoutAction,
                "確定登出",
                "确定退出",
                "ログアウトする",
                "Confirm Logout",
                "Xác nhận đăng xuất"
        );
        // Title text only, with no placeholder. The confirmation title, message and button follow
        // as three separate keys, so each part of the dialog can be reworded on its own.
        putTranslations(
                L10nKey.deleteAccountTitle,
                "注銷帳號",
                "注销账号",
                "アカウントを削除",
                "Delete Account",
                "Xóa tài khoản"
        );
        // The question mark is part of each text: full-width in the three CJK slots, ASCII in
        // English and Vietnamese.
        putTranslations(
                L10nKey.deleteAccountConfirmTitle,
                "確定注銷帳號？",
                "确定注销账号？",
                "アカウントを削除しますか？",
                "Delete Account?",
                "Xóa tài khoản?"
        );
        // One full sentence per slot. The CJK slots end without a full stop, while English and
        // Vietnamese end with one. Nothing here is formatted, so the text is shown exactly as
        // written.
        putTranslations(
                L10nKey.deleteAccountConfirmMessage,
                "注銷後賬號資料將被永久刪除且無法恢復",
                "注销后账号数据将被永久删除且无法恢复",
                "削除後、アカウントデータは永久に削除され、復元できません",
                "Your account data will be permanently deleted and cannot be recovered.",
                "Dữ liệu tài khoản sẽ bị xóa vĩnh viễn và không thể khôi phục."
        );
        // Button text for the account-deletion dialog. It matches deleteConfirmTitle further down
        // in English ("Confirm Delete"), but the two keys are separate and can diverge.
        putTranslations(
                L10nKey.deleteAccountConfirmBtn,
                "確定注銷",
                "确定注销",
                "削除する",
                "Confirm Delete",
                "Xác nhận xóa"
        );
        // The Japanese, English and Vietnamese slots share the same "OK".
        putTranslations(
                L10nKey.ok,
                "確定",
                "确定",
                "OK",
                "OK",
                "OK"
        );
        // The two Chinese slots hold the same characters, so a change to one has to be repeated in
        // the other by hand, since they are stored as separate strings.
        putTranslations(
                L10nKey.cancel,
                "取消",
                "取消",
                "キャンセル",
                "Cancel",
                "Hủy"
        );
        // The Japanese slot holds the same characters as the two Chinese slots here, so three
        // slots carry one text while English and Vietnamese differ.
        putTranslations(
                L10nKey.confirm,
                "確定",
                "确定",
                "確定",
                "Confirm",
                "Xác nhận"
        );
        // Plain label with no placeholder. Russian and Korean users see their own override texts
        // for this key, not the English copy stored in their slots.
        putTranslations(
                L10nKey.close,
                "關閉",
                "关闭",
                "閉じる",
                "Close",
                "Đóng"
        );
        // The Traditional and Simplified slots hold the same characters. Each is still its own
        // argument, so changing the wording means editing both.
        putTranslations(
                L10nKey.back,
                "返回",
                "返回",
                "戻る",
                "Back",
                "Quay lại"
        );
        // Short button label. Under Korean the override text wins, and it shares its wording with
        // other completion keys registered separately in registerKoreanStrings.
        putTranslations(
                L10nKey.done,
                "完成",
                "完成",
                "完了",
                "Done",
                "Xong"
        );
        // The tapToRetry and retryVerify keys further down hold related but different texts. Each
        // key keeps its own map, so changing this one affects only screens that ask for retry.
        putTranslations(
                L10nKey.retry,
                "重試",
                "重试",
                "再試行",
                "Retry",
                "Thử lại"
        );
        // deleteBtn further down carries the same text in every slot. They are separate keys, so
        // rewording one leaves the other as it is.
        putTranslations(
                L10nKey.delete,
                "刪除",
                "删除",
                "削除",
                "Delete",
                "Xóa"
        );
        // download, downloadTitle and downloadBtn hold matching texts in all five slots here. Each
        // has its own call, so a change to one does not reach the others.
        putTranslations(
                L10nKey.download,
                "下載",
                "下载",
                "ダウンロード",
                "Download",
                "Tải xuống"
        );
        // No placeholder. The Korean and Russian override texts replace it for those languages,
        // and the English copy in their slots is never shown for this key.
        putTranslations(
                L10nKey.reload,
                "重新載入",
                "重新加载",
                "再読み込み",
                "Reload",
                "Tải lại"
        );
        // The same English "Loading..." appears under several other keys further down, each with
        // its own call. Searching for this text finds all of them, not only this key.
        putTranslations(
                L10nKey.loading,
                "載入中...",
                "加载中...",
                "読み込み中...",
                "Loading...",
                "Đang tải..."
        );
        // A bare status word with no detail placeholder. Failure texts that carry a reason, such
        // as writeFailed and networkError, are separate keys that take a %s.
        putTranslations(
                L10nKey.failed,
                "失敗",
                "失败",
                "失敗",
                "Failed",
                "Thất bại"
        );
        // deviceConnected and statusConnected further down hold the same texts in every slot. They
        // are separate keys, so editing one leaves the other unchanged.
        putTranslations(
                L10nKey.deviceConnected,
                "已連線",
                "已连接",
                "接続済み",
                "Connected",
                "Đã kết nối"
        );
        // The status counterpart, statusIdle, has "Not Connected" in English rather than
        // "Disconnected". The other slots match, and the two keys are independent.
        putTranslations(
                L10nKey.deviceDisconnected,
                "未連線",
                "未连接",
                "未接続",
                "Disconnected",
                "Chưa kết nối"
        );
        // Three ASCII dots end each slot. statusScanning further down repeats these texts under
        // its own key.
        putTranslations(
                L10nKey.deviceScanning,
                "掃描中...",
                "扫描中...",
                "スキャン中...",
                "Scanning...",
                "Đang quét..."
        );
        // Shares its texts with statusConnecting further down. The pair is kept as two keys, each
        // registered by its own call.
        putTranslations(
                L10nKey.deviceConnecting,
                "連線中...",
                "连接中...",
                "接続中...",
                "Connecting...",
                "Đang kết nối..."
        );
        // The Traditional and Simplified slots are identical here, because the phrase is written
        // the same way in both scripts.
        putTranslations(
                L10nKey.deviceHandshaking,
                "握手中...",
                "握手中...",
                "ハンドシェイク中...",
                "Handshaking...",
                "Đang bắt tay..."
        );
        // English reads "Handshake Complete" here but "Handshake Done" under statusHandshakeDone.
        // The other four slots match between the two keys.
        putTranslations(
                L10nKey.deviceHandshakeComplete,
                "握手完成",
                "握手完成",
                "ハンドシェイク完了",
                "Handshake Complete",
                "Bắt tay hoàn tất"
        );
        // The two Chinese slots are identical. statusInitializing further down repeats all five
        // texts.
        putTranslations(
                L10nKey.deviceInitializing,
                "初始化中...",
                "初始化中...",
                "初期化中...",
                "Initializing...",
                "Đang khởi tạo..."
        );
        // The English "Ready" also appears under statusReady. The ready key further down, despite
        // its name, carries "Preparing..." texts, not these.
        putTranslations(
                L10nKey.deviceReady,
                "準備就緒",
                "准备就绪",
                "準備完了",
                "Ready",
                "Sẵn sàng"
        );
        // This is the first text with a placeholder. From here on, texts containing % are format
        // patterns. None of them uses positional indexes such as %1$s, so all five variants of a
        // key must keep the same placeholders in the same order. A variant with an extra
        // placeholder throws MissingFormatArgumentException when passed to String.format. A
        // variant missing one silently drops the argument.
        putTranslations(
                L10nKey.deviceDisconnectedReason,
                "已斷線：%s",
                "已断开：%s",
                "切断: %s",
                "Disconnected: %s",
                "Đã ngắt kết nối: %s"
        );
        // Full phrase with the word for device. deviceConnected above is the shorter form without
        // it.
        putTranslations(
                L10nKey.deviceConnectedStatus,
                "設備已連線",
                "设备已连接",
                "デバイス接続済み",
                "Device Connected",
                "Thiết bị đã kết nối"
        );
        // Pairs with deviceConnectedStatus above. Both are plain text with no placeholder.
        putTranslations(
                L10nKey.deviceDisconnectedStatus,
                "設備未連線",
                "设备未连接",
                "デバイス未接続",
                "Device Disconnected",
                "Thiết bị chưa kết nối"
        );
        // Label with no placeholder. scanDevice further down uses different wording for a similar
        // action and is its own key.
        putTranslations(
                L10nKey.searchDevice,
                "搜尋設備",
                "搜索设备",
                "デバイスを探す",
                "Search Device",
                "Tìm kiếm thiết bị"
        );
        // %d takes an integral value, so 3 renders as "3 X-Device(s) Found". The Japanese variant
        // places the number first, but every variant still has exactly one placeholder.
        // devicesFoundCount further down uses the same pattern.
        putTranslations(
                L10nKey.devicesFound,
                "找到 %d 台X設備",
                "找到 %d 台X设备",
                "%d台のX-デバイスが見つかりました",
                "%d X-Device(s) Found",
                "Tìm thấy %d thiết bị X"
        );
        // No placeholder. Korean and Russian users see their override texts for this key.
        putTranslations(
                L10nKey.rescan,
                "重新掃描",
                "重新扫描",
                "再スキャン",
                "Rescan",
                "Quét lại"
        );
        // Status message with no placeholder. The English slot uses sentence case, unlike the
        // title-case labels nearby.
        putTranslations(
                L10nKey.scanCancelled,
                "已取消掃描",
                "已取消扫描",
                "スキャンをキャンセルしました",
                "Scan cancelled",
                "Đã hủy quét"
        );
        // Plain message. Korean and Russian users see the overrides registered earlier.
        putTranslations(
                L10nKey.deviceNotFound,
                "未找到設備",
                "未找到设备",
                "デバイスが見つかりません",
                "No device found",
                "Không tìm thấy thiết bị"
        );
        // The product word "Bluetooth" appears in Latin letters in the Japanese and Vietnamese
        // slots, while the Chinese slots use their own word for it.
        putTranslations(
                L10nKey.checkBluetooth,
                "請檢查藍芽連接",
                "请检查蓝牙连接",
                "Bluetooth接続を確認してください",
                "Check Bluetooth connection",
                "Vui lòng kiểm tra kết nối Bluetooth"
        );
        // This key, the next two, and initComplete, connectionSuccess, syncingSoundPacks,
        // initSkippedSyncing and initCompleteSyncing further down all carry the same "Loading..."
        // texts. The user therefore sees one message across these separate steps. Each key has its
        // own call, so giving one of them its own wording changes only that call.
        putTranslations(
                L10nKey.connectingDevice,
                "正在載入...",
                "正在载入...",
                "読み込み中...",
                "Loading...",
                "Đang tải..."
        );
        // Korean and Russian give this group of "Loading..." keys distinct wording per step in
        // their override maps. Only the five primary languages see one shared text.
        putTranslations(
                L10nKey.initializingDevice,
                "正在載入...",
                "正在载入...",
                "読み込み中...",
                "Loading...",
                "Đang tải..."
        );
        // One of the "Loading..." group. Its Korean override speaks of syncing sound packages, so
        // Korean users see step-specific text here.
        putTranslations(
                L10nKey.syncingSoundPackages,
                "正在載入...",
                "正在载入...",
                "読み込み中...",
                "Loading...",
                "Đang tải..."
        );
        // One %s holds the status text, placed after the label in every variant.
        putTranslations(
                L10nKey.xDeviceStatus,
                "X設備：%s",
                "X设备：%s",
                "X-デバイス: %s",
                "X-Device: %s",
                "Thiết bị X: %s"
        );
        // A navigation label. Plain text with no placeholder.
        putTranslations(
                L10nKey.navHome,
                "主頁",
                "主页",
                "ホーム",
                "Home",
                "Trang chủ"
        );
        // The Traditional and Simplified slots differ in one character each. The English text
        // matches navUpdate's meaning but is its own key.
        putTranslations(
                L10nKey.navUpdate,
                "更新確認",
                "更新确认",
                "アップデート確認",
                "Check Update",
                "Kiểm tra cập nhật"
        );
        // Shorter English than vehicleManagement further down, which reads "Vehicle Management".
        // The Chinese and Japanese texts match between the two keys.
        putTranslations(
                L10nKey.navVehicle,
                "車輛管理",
                "车辆管理",
                "車両管理",
                "Vehicle",
                "Quản lý xe"
        );
        // Identical in all five slots to techSupport below. Under Korean the two keys differ,
        // because registerKoreanStrings gives them different texts.
        putTranslations(
                L10nKey.navTechSupport,
                "技術支援",
                "技术支持",
                "テクニカルサポート",
                "Support",
                "Hỗ trợ kỹ thuật"
        );
        // Same texts as settingsTitle further down. The two keys are registered separately.
        putTranslations(
                L10nKey.navSettings,
                "設定",
                "设置",
                "設定",
                "Settings",
                "Cài đặt"
        );
        // "X" stays a literal letter in every slot. It is not a placeholder, so format leaves it
        // as is.
        putTranslations(
                L10nKey.navMyX,
                "我的 X",
                "我的 X",
                "マイ X",
                "My X",
                "X của tôi"
        );
        // Duplicates navTechSupport in all five slots. It is kept as a separate key so the two
        // places can be reworded independently.
        putTranslations(
                L10nKey.techSupport,
                "技術支援",
                "技术支持",
                "テクニカルサポート",
                "Support",
                "Hỗ trợ kỹ thuật"
        );
        // The status* keys repeat the wording of the device* keys above almost word for word, with
        // small English differences such as "Not Connected" and "Handshake Done". They are
        // separate keys, so editing one group does not change the other.
        putTranslations(
                L10nKey.statusIdle,
                "未連線",
                "未连接",
                "未接続",
                "Not Connected",
                "Chưa kết nối"
        );
        // Repeats deviceScanning's texts, as the comment above describes for the status* group.
        putTranslations(
                L10nKey.statusScanning,
                "掃描中...",
                "扫描中...",
                "スキャン中...",
                "Scanning...",
                "Đang quét..."
        );
        // Same as deviceConnecting in every slot.
        putTranslations(
                L10nKey.statusConnecting,
                "連線中...",
                "连接中...",
                "接続中...",
                "Connecting...",
                "Đang kết nối..."
        );
        // Same as deviceConnected in every slot.
        putTranslations(
                L10nKey.statusConnected,
                "已連線",
                "已连接",
                "接続済み",
                "Connected",
                "Đã kết nối"
        );
        // Same as deviceHandshaking in every slot.
        putTranslations(
                L10nKey.statusHandshaking,
                "握手中...",
                "握手中...",
                "ハンドシェイク中...",
                "Handshaking...",
                "Đang bắt tay..."
        );
        putTranslations(
                L10nKey.statusHandshakeDone,
                "握手完成",
                "握手完成",
                "ハンドシェイク完了",
                "Handshake Done",
                "Bắt tay hoàn tất"
        );
        // Same as deviceInitializing in every slot.
        putTranslations(
                L10nKey.statusInitializing,
                "初始化中...",
                "初始化中...",
                "初期化中...",
                "Initializing...",
                "Đang khởi tạo..."
        );
        // Same as deviceReady in every slot.
        putTranslations(
                L10nKey.statusReady,
                "準備就緒",
                "准备就绪",
                "準備完了",
                "Ready",
                "Sẵn sàng"
        );
        // Same single %s layout as deviceDisconnectedReason. Here the Simplified text uses 断线
        // where that key uses 断开, and the Japanese slot has a full-width colon without a space.
        putTranslations(
                L10nKey.statusDisconnected,
                "已斷線：%s",
                "已断线：%s",
                "切断：%s",
                "Disconnected: %s",
                "Đã ngắt kết nối: %s"
        );
        // The English and Vietnamese texts name a store, while the two Chinese slots read only "in
        // the store". The Korean and Russian overrides carry their own wording.
        putTranslations(
                L10nKey.addSoundInStore,
                "在商店中",
                "在商店中",
                "アプリストアで",
                "On App Store",
                "Trên App Store"
        );
        // addSoundBtn further down holds close texts, but its Chinese slots differ. The two keys
        // are independent.
        putTranslations(
                L10nKey.addSound,
                "新增音效",
                "添加音效",
                "サウンドを追加",
                "Add Sound",
                "Thêm âm thanh"
        );
        // A prompt with no placeholder. The English slot is in title case.
        putTranslations(
                L10nKey.selectSoundToStart,
                "請選擇音效包以開始控制",
                "请选择音效包以开始控制",
                "サウンドパックを選択してコントロールを開始",
                "Select a Sound Pack to Start",
                "Chọn gói âm thanh để bắt đầu"
        );
        // Same three-dot style as other progress texts. activatingEllipsis further down is a
        // separate key with different Chinese wording.
        putTranslations(
                L10nKey.activating,
                "啟動中...",
                "启动中...",
                "アクティベート中...",
                "Activating...",
                "Đang kích hoạt..."
        );
        // A label for a sound choice. It has no placeholder.
        putTranslations(
                L10nKey.startRoar,
                "啟動音",
                "启动音",
                "起動音",
                "Startup Sound",
                "Âm thanh khởi động"
        );
        // The Vietnamese slot keeps the English loanword inside the phrase. Nothing here is
        // formatted.
        putTranslations(
                L10nKey.backfireEffect,
                "回火效果",
                "回火效果",
                "バックファイア",
                "Backfire",
                "Hiệu ứng backfire"
        );
        // Holds only a unit word and has no placeholder. Any count shown with it is joined on
        // outside this text.
        putTranslations(
                L10nKey.timesUnit,
                "次",
                "次",
                "回",
                "x",
                "lần"
        );
        // A slider or setting label with no placeholder. Any value shown beside it is joined on
        // outside this text.
        putTranslations(
                L10nKey.totalVolume,
                "總音量",
                "总音量",
                "総音量",
                "Total Volume",
                "Tổng âm lượng"
        );
        // Plain label. Korean and Russian users see their own override texts.
        putTranslations(
                L10nKey.idleIntensity,
                "怠速強度",
                "怠速强度",
                "アイドル強度",
                "Idle Intensity",
                "Cường độ chờ"
        );
        // The English text is abbreviated with "Comp.". The period is part of the string.
        putTranslations(
                L10nKey.soundCorrection,
                "聲浪補償",
                "声浪补偿",
                "サウンド補償",
                "Sound Wave Comp.",
                "Bù âm thanh"
        );
        // Longer English than navVehicle above. The Chinese and Japanese slots match that key.
        putTranslations(
                L10nKey.vehicleManagement,
                "車輛管理",
                "车辆管理",
                "車両管理",
                "Vehicle Management",
                "Quản lý xe"
        );
        // Label only. The vehicle name shown after it is supplied elsewhere.
        putTranslations(
                L10nKey.currentVehicle,
                "目前車輛",
                "当前车辆",
                "現在の車両",
                "Current Vehicle",
                "Xe hiện tại"
        );
        // myCar further down holds similar texts under a different key, and both are kept.
        putTranslations(
                L10nKey.myVehicle,
                "我的車",
                "我的车",
                "マイカー",
                "My Vehicle",
                "Xe của tôi"
        );
        // changeCar further down uses shorter Chinese wording for the same idea. They are separate
        // keys.
        putTranslations(
                L10nKey.changeVehicle,
                "更換車輛",
                "更换车辆",
                "車両変更",
                "Change Vehicle",
                "Thay xe"
        );
        // Empty-state message with no placeholder.
        putTranslations(
                L10nKey.noVehicleSelected,
                "尚未選擇車輛",
                "尚未选择车辆",
                "車両未選択",
                "No Vehicle Selected",
                "Chưa chọn xe"
        );
        // brandLabel, modelLabel, generationLabel and seriesLabel are four separate labels with no
        // colon. labelWithColon further down adds one when formatted around them.
        putTranslations(
                L10nKey.brandLabel,
                "品牌",
                "品牌",
                "ブランド",
                "Brand",
                "Thương hiệu"
        );
        // Label only, without a colon or trailing space.
        putTranslations(
                L10nKey.modelLabel,
                "車款",
                "车款",
                "モデル",
                "Model",
                "Dòng xe"
        );
        // The three CJK slots hold the same characters.
        putTranslations(
                L10nKey.generationLabel,
                "世代",
                "世代",
                "世代",
                "Generation",
                "Thế hệ"
        );
        // The two Chinese slots are the same.
        putTranslations(
                L10nKey.seriesLabel,
                "系列",
                "系列",
                "シリーズ",
                "Series",
                "Dòng"
        );
        // Label with no placeholder.
        putTranslations(
                L10nKey.statusLabel,
                "狀態",
                "状态",
                "状態",
                "Status",
                "Trạng thái"
        );
        // A section heading. vehicleModeSwitch further down embeds its own vehicle-info label
        // instead of using this key.
        putTranslations(
                L10nKey.vehicleInfo,
                "車輛資訊",
                "车辆信息",
                "車両情報",
                "Vehicle Info",
                "Thông tin xe"
        );
        // The Japanese slot uses a different word from the Chinese ones. Each slot is independent.
        putTranslations(
                L10nKey.yearLabel,
                "年份",
                "年份",
                "年代",
                "Year",
                "Năm"
        );
        // "ID" stays in Latin letters in every slot.
        putTranslations(
                L10nKey.deviceIdLabel,
                "設備ID",
                "设备ID",
                "デバイスID",
                "Device ID",
                "ID thiết bị"
        );
        // Label only. No date pattern is applied here, and a date shown beside it is formatted
        // elsewhere.
        putTranslations(
                L10nKey.registrationDate,
                "登記日期",
                "注册日期",
                "登録日時",
                "Registration Date",
                "Ngày đăng ký"
        );
        // A prompt. Compare pleaseSelectVehicle and selectVehicle further down, which are separate
        // keys.
        putTranslations(
                L10nKey.selectVehicleInfo,
                "請選擇車輛資訊",
                "请选择车辆信息",
                "車両情報を選択してください",
                "Please Select Vehicle Info",
                "Vui lòng chọn thông tin xe"
        );
        // A short action label, distinct from the prompt above.
        putTranslations(
                L10nKey.selectVehicle,
                "選擇車輛",
                "选择车辆",
                "車両を選択",
                "Select Vehicle",
                "Chọn xe"
        );
        // Button text with no placeholder.
        putTranslations(
                L10nKey.confirmSelection,
                "確認選擇",
                "确认选择",
                "選択を確定",
                "Confirm Selection",
                "Xác nhận lựa chọn"
        );
        // The English text speaks of registering a new device, while the Chinese slots say "add
        // device". Each is its own string.
        putTranslations(
                L10nKey.addDevice,
                "新增設備",
                "新增设备",
                "新規デバイスを登録",
                "Register New Device",
                "Đăng ký thiết bị mới"
        );
        // "X" in the middle of each slot is literal text, not a format specifier.
        putTranslations(
                L10nKey.addDeviceSubtitle,
                "將X設備加入此車輛",
                "将X设备加入此车辆",
                "Xデバイスをこの車両に追加",
                "Add X Device to This Vehicle",
                "Thêm thiết bị X vào xe này"
        );
        // Label. scanningDevices further down is the in-progress text.
        putTranslations(
                L10nKey.scanDevice,
                "掃描設備",
                "扫描设备",
                "デバイスをスキャン",
                "Scan Device",
                "Quét thiết bị"
        );
        // A subtitle under scanDevice. No placeholder.
        putTranslations(
                L10nKey.scanDeviceSubtitle,
                "搜尋附近的X設備",
                "搜索附近的X设备",
                "近くのXデバイスを検索",
                "Search for Nearby X Devices",
                "Tìm kiếm thiết bị X gần đây"
        );
        // Paired with unbindDeviceSubtitle below.
        putTranslations(
                L10nKey.unbindDevice,
                "解除設備",
                "解绑设备",
                "デバイスを解除",
                "Unbind Device",
                "Hủy liên kết thiết bị"
        );
        // The subtitle for unbindDevice above. No placeholder.
        putTranslations(
                L10nKey.unbindDeviceSubtitle,
                "從此車輛移除X設備",
                "从此车辆移除X设备",
                "この車両からXデバイスを削除",
                "Remove X Device from This Vehicle",
                "Xóa thiết bị X khỏi xe này"
        );
        // Plain label.
        putTranslations(
                L10nKey.selectOtherModel,
                "選擇其他車款",
                "选择其他车款",
                "他の車両モデルを選択",
                "Select Another Model",
                "Chọn mẫu xe khác"
        );
        // Heading with no placeholder.
        putTranslations(
                L10nKey.myDevice,
                "我的設備",
                "我的设备",
                "マイデバイス",
                "My Device",
                "Thiết bị của tôi"
        );
        // Label only. The serial itself is built with serialFormat further down.
        putTranslations(
                L10nKey.deviceSerial,
                "設備序號",
                "设备序号",
                "デバイスシリアル",
                "Serial No.",
                "Số sê"
        );
        // The Japanese and English slots omit the word for "version" that the Chinese slots
        // include.
        putTranslations(
                L10nKey.firmwareVersion,
                "韌體版本",
                "固件版本",
                "ファームウェア",
                "Firmware",
                "Phiên bản firmware"
        );
        // The Traditional and Simplified slots hold identical characters here.
        putTranslations(
                L10nKey.warrantyLabel,
                "保固到期日",
                "保固到期日",
                "保証有効期限",
                "Warranty Expiry",
                "Ngày hết bảo hành"
        );
        // Shown on its own. The expiry date, when known, goes through warrantyLabel instead.
        putTranslations(
                L10nKey.warrantyExpired,
                "保固已到期",
                "保固已到期",
                "保証期限切れ",
                "Warranty Expired",
                "Hết hạn bảo hành"
        );
        // Same texts as navSettings above.
        putTranslations(
                L10nKey.settingsTitle,
                "設定",
                "设置",
                "設定",
                "Settings",
                "Cài đặt"
        );
        // formatDeviceBtn further down carries the same texts in every slot.
        putTranslations(
                L10nKey.formatDevice,
                "格式化設備",
                "格式化设备",
                "デバイスをフォーマット",
                "Format Device",
                "Định dạng thiết bị"
        );
        // Same texts as logoutDeviceTitle further down.
        putTranslations(
                L10nKey.logoutDevice,
                "從設備登出",
                "从设备退出",
                "デバイスからログアウト",
                "Logout from Device",
                "Đăng xuất khỏi thiết bị"
        );
        // Button text for the format dialog.
        putTranslations(
                L10nKey.doFormat,
                "確定格式化",
                "确定格式化",
                "フォーマットする",
                "Format",
                "Định dạng"
        );
        // No trailing dots, unlike most in-progress texts. deviceFormatting further down is a
        // separate key with similar wording.
        putTranslations(
                L10nKey.formatting,
                "格式化設備中",
                "格式化设备中",
                "デバイスをフォーマット中",
                "Formatting Device",
                "Đang định dạng thiết bị"
        );
        // "App" stays in Latin letters in the two Chinese slots.
        putTranslations(
                L10nKey.doNotCloseApp,
                "請勿關閉App或中斷設備連線",
                "请勿关闭App或断开设备连接",
                "アプリを閉じたりデバイスの接続を切らないでください",
                "Don't Close App or Disconnect Device",
                "Không tắt ứng dụng hoặc ngắt thiết bị"
        );
        // Full sentences ending with a full stop in every slot.
        putTranslations(
                L10nKey.deviceOffline,
                "X設備未連線，無法進行格式化。",
                "X设备未连接，无法进行格式化。",
                "X-デバイス未接続のため、フォーマットできません。",
                "X-Device not connected, cannot format.",
                "Thiết bị X chưa kết nối, không thể định dạng."
        );
        // The Chinese and Japanese slots end with a full-width question mark, and English and
        // Vietnamese with an ASCII one. "CAN" is literal text.
        putTranslations(
                L10nKey.formatWarning,
                "格式化將清除所有音效包與CAN設定，確定繼續嗎？",
                "格式化将清除所有音效包与CAN设置，确定继续吗？",
                "フォーマットすると全てのサウンドパックとCAN設定が消去されます。続行しますか？",
                "Formatting will erase all sound packs and CAN settings. Continue?",
                "Định dạng sẽ xóa tất cả gói âm thanh và cấu hình CAN. Tiếp tục?"
        );
        // Duplicates logoutDevice in all five slots.
        putTranslations(
                L10nKey.logoutDeviceTitle,
                "從設備登出",
                "从设备退出",
                "デバイスからログアウト",
                "Logout from Device",
                "Đăng xuất khỏi thiết bị"
        );
        // Combines the question and the re-login note in one string, where logoutDeviceQuestion
        // and afterLogoutNote hold the two parts separately.
        putTranslations(
                L10nKey.logoutDeviceConfirm,
                "確定要從設備登出嗎？登出後需要重新登入。",
                "确定要从设备退出登录吗？退出后需要重新登录。",
                "デバイスからログアウトしますか？ログアウト後、再ログインが必要です。",
                "Confirm logout? You'll need to log in again.",
                "Xác nhận đăng xuất? Bạn cần đăng nhập lại."
        );
        // Question only. afterLogoutNote below holds the follow-up line.
        putTranslations(
                L10nKey.logoutDeviceQuestion,
                "確定要從設備登出嗎？",
                "确定要从设备退出登录吗？",
                "デバイスからログアウトしますか？",
                "Confirm logout from device?",
                "Xác nhận đăng xuất khỏi thiết bị?"
        );
        // Follow-up line for the logout question above.
        putTranslations(
                L10nKey.afterLogoutNote,
                "登出後需要重新登入",
                "退出后需要重新登录",
                "ログアウト後、再度ログインする必要があります",
                "You'll need to log in again after logout",
                "Bạn cần đăng nhập lại sau khi đăng xuất"
        );
        // Label. Korean and Russian users see their own override texts.
        putTranslations(
                L10nKey.languageTitle,
                "語言",
                "语言",
                "言語",
                "Language",
                "Ngôn ngữ"
        );
        // Menu label. populate registers no Russian text for the three exportLogs keys, so Russian
        // users read the RU slot here, which putTranslations fills with the English text.
        putTranslations(
                L10nKey.exportLogs,
                "匯出運行日誌",
                "导出运行日志",
                "実行ログを書き出す",
                "Export Runtime Logs",
                "Xuất nhật ký chạy"
        );
        // In-progress text. No Russian override exists for it in populate, so Russian users get
        // the English text.
        putTranslations(
                L10nKey.exportLogsPreparing,
                "正在整理日誌...",
                "正在整理日志...",
                "ログを準備中...",
                "Preparing logs...",
                "Đang chuẩn bị nhật ký..."
        );
        // One %s holds the failure reason, so "disk full" renders as "Failed to export logs: disk
        // full". Russian users see this English pattern, since populate has no entry for the key.
        putTranslations(
                L10nKey.exportLogsFailed,
                "匯出日誌失敗：%s",
                "导出日志失败：%s",
                "ログの書き出しに失敗: %s",
                "Failed to export logs: %s",
                "Xuất nhật ký thất bại: %s"
        );
        // Only the two Chinese variants are translated. The Japanese, English and Vietnamese slots
        // all hold the same English label. nativeControl below follows the same pattern.
        putTranslations(
                L10nKey.driveSelect,
                "行駛模式切換聲音",
                "行驶模式切换声音",
                "Drive Select",
                "Drive Select",
                "Drive Select"
        );
        putTranslations(
                L10nKey.nativeControl,
                "車內控制",
                "车内控制",
                "Native Control",
                "Native Control",
                "Native Control"
        );
        // "App" stays in Latin letters in the Chinese slots. checkingAppUpdate below is the
        // in-progress text.
        putTranslations(
                L10nKey.checkAppUpdate,
                "檢查App更新",
                "检查App更新",
                "アプリ更新を確認",
                "Check App Update",
                "Kiểm tra cập nhật App"
        );
        // In-progress text with no placeholder.
        putTranslations(
                L10nKey.checkingAppUpdate,
                "正在檢查更新...",
                "正在检查更新...",
                "更新を確認中...",
                "Checking for updates...",
                "Đang kiểm tra cập nhật..."
        );
        // Button text. Russian uses the same word here as for reload.
        putTranslations(
                L10nKey.updateNow,
                "立即更新",
                "立即更新",
                "今すぐ更新",
                "Update Now",
                "Cập nhật ngay"
        );
        // The "v" is part of the text. "2.1.0" renders as "v2.1.0", but a version string that
        // already starts with "v" would render as "vv2.1.0". appAlreadyLatest and
        // appUpdateAvailableMessage add the same prefix.
        putTranslations(
                L10nKey.appVersionFormat,
                "v%s",
                "v%s",
                "v%s",
                "v%s",
                "v%s"
        );
        // One %s holds the installed version. The Korean and Russian overrides also keep a single
        // %s, so one call shape works for those languages too.
        putTranslations(
                L10nKey.appAlreadyLatest,
                "目前版本 v%s 已是最新。",
                "当前版本 v%s 已是最新。",
                "現在のバージョン v%s は最新です。",
                "Version v%s is up to date.",
                "Phiên bản v%s đã là mới nhất."
        );
        // Dialog title. The version details go in appUpdateAvailableMessage.
        putTranslations(
                L10nKey.appUpdateAvailableTitle,
                "發現新版本",
                "发现新版本",
                "新しいバージョンがあります",
                "Update Available",
                "Có bản cập nhật"
        );
        // Title for the mandatory case. It shares the message text with the optional update.
        putTranslations(
                L10nKey.appForceUpdateTitle,
                "需要更新",
                "需要更新",
                "更新が必要です",
                "Update Required",
                "Yêu cầu cập nhật"
        );
        // Two %s placeholders: the current version first, then the latest. All five variants keep
        // that order. ("2.0", "2.1") renders as "Current version: v2.0", a line break, then
        // "Latest version: v2.1".
        putTranslations(
                L10nKey.appUpdateAvailableMessage,
                "目前版本：v%s\n最新版本：v%s",
                "当前版本：v%s\n最新版本：v%s",
                "現在のバージョン：v%s\n最新バージョン：v%s",
                "Current version: v%s\nLatest version: v%s",
                "Phiên bản hiện tại: v%s\nPhiên bản mới nhất: v%s"
        );
        // One %s holds the error detail. "timeout" renders as "Failed to check update: timeout".
        putTranslations(
                L10nKey.appUpdateCheckFailed,
                "檢查更新失敗：%s",
                "检查更新失败：%s",
                "更新確認に失敗しました：%s",
                "Failed to check update: %s",
                "Kiểm tra cập nhật thất bại: %s"
        );
        // Full sentence with a full stop in every slot.
        putTranslations(
                L10nKey.appUpdateNoDownloadUrl,
                "伺服器未提供下載連結。",
                "服务器未提供下载链接。",
                "サーバーからダウンロードリンクが提供されていません。",
                "No download link was provided.",
                "Máy chủ chưa cung cấp liên kết tải xuống."
        );
        // Plain message with no placeholder.
        putTranslations(
                L10nKey.appUpdateOpenFailed,
                "無法開啟更新連結",
                "无法打开更新链接",
                "更新リンクを開けません",
                "Unable to open update link",
                "Không thể mở liên kết cập nhật"
        );
        // soundDownloadTitle further down carries the same texts under its own key.
        putTranslations(
                L10nKey.soundDownload,
                "聲音下載",
                "声音下载",
                "サウンドダウンロード",
                "Sound Download",
                "Tải âm thanh"
        );
        // In-progress text for the pack list.
        putTranslations(
                L10nKey.loadingSoundList,
                "載入音效包清單中...",
                "加载音效包列表中...",
                "サウンドパック一覧を読み込み中...",
                "Loading sound pack list...",
                "Đang tải danh sách gói âm thanh..."
        );
        // Empty-state message with no placeholder.
        putTranslations(
                L10nKey.noSoundAvailable,
                "目前沒有可下載的音效包",
                "目前没有可下载的音效包",
                "ダウンロード可能なサウンドパックはありません",
                "No downloadable sound packs available",
                "Không có gói âm thanh nào có thể tải"
        );
        // Plain prompt.
        putTranslations(
                L10nKey.pleaseLoginFirst,
                "請先登入",
                "请先登录",
                "先にログインしてください",
                "Please login first",
                "Vui lòng đăng nhập trước"
        );
        // Label with no placeholder. The confirmation question uses downloadSoundAlert.
        putTranslations(
                L10nKey.downloadSound,
                "下載音效包",
                "下载音效包",
                "サウンドパックのダウンロード",
                "Download Sound Pack",
                "Tải gói âm thanh"
        );
        // %d takes an integral value, so 5 renders as "Sound Pack #5". soundPackageN further down
        // is the same text without the "#".
        putTranslations(
                L10nKey.soundPackageTitle,
                "音效包 #%d",
                "音效包 #%d",
                "サウンドパック #%d",
                "Sound Pack #%d",
                "Gói âm thanh #%d"
        );
        // The leading bullet and space are part of the text, so it can be joined directly after
        // another label without adding a separator.
        putTranslations(
                L10nKey.soundPackageInstalled,
                "• 已安裝",
                "• 已安装",
                "• インストール済み",
                "• Installed",
                "• Đã cài"
        );
        // One integral %d for the count. The Japanese slot has no space between number and word,
        // so 3 renders as "3ファイル".
        putTranslations(
                L10nKey.fileCount,
                "%d 個檔案",
                "%d 个文件",
                "%dファイル",
                "%d Files",
                "%d tệp"
        );
        // Progress text with no placeholder. deletingSoundPackage further down holds similar
        // wording under another key.
        putTranslations(
                L10nKey.deletingPackage,
                "删除音效包中...",
                "删除音效包中...",
                "サウンドパックを削除中...",
                "Deleting sound pack...",
                "Đang xóa gói âm thanh..."
        );
        // A yes/no question with no placeholder. "X" is literal.
        putTranslations(
                L10nKey.downloadSoundAlert,
                "確認下載並寫入X設備嗎？",
                "确认下载并写入X设备吗？",
                "ダウンロードしてXデバイスに書き込みますか？",
                "Confirm download and write to X-Device?",
                "Xác nhận tải và ghi vào thiết bị X?"
        );
        // The pack name goes into a single %s, inside corner brackets in the CJK variants and
        // escaped ASCII quotes elsewhere. The "\n\n" puts the warning after a blank line.
        putTranslations(
                L10nKey.deleteConfirmMsg,
                "確定從X設備删除音效包「%s」嗎？\n\n此操作無法還原，删除後需重新下載。",
                "确定从X设备删除音效包「%s」吗？\n\n此操作无法撤销，删除后需重新下载。",
                "X-デバイスからサウンドパック「%s」を削除しますか？\n\nこの操作は取り消せません。削除後は再ダウンロードが必要です。",
                "Delete sound pack \"%s\" from X-Device?\n\nThis cannot be undone. You'll need to re-download.",
                "Xóa gói âm thanh \"%s\" khỏi thiết bị X?\n\nKhông thể hoàn tác. Bạn cần tải lại."
        );
        // Status with no detail placeholder.
        putTranslations(
                L10nKey.deleteFailed,
                "删除失敗",
                "删除失败",
                "削除失敗",
                "Delete Failed",
                "Xóa thất bại"
        );
        // Dialog title. deleteConfirmMsg holds the body with the pack name.
        putTranslations(
                L10nKey.deleteConfirmTitle,
                "確認删除",
                "确认删除",
                "削除の確認",
                "Confirm Delete",
                "Xác nhận xóa"
        );
        // Same texts as download and downloadBtn.
        putTranslations(
                L10nKey.downloadTitle,
                "下載",
                "下载",
                "ダウンロード",
                "Download",
                "Tải xuống"
        );
        // canWriteComplete further down holds the same texts in every slot.
        putTranslations(
                L10nKey.writingComplete,
                "寫入完成",
                "写入完成",
                "書き込み完了",
                "Write Complete",
                "Ghi hoàn tất"
        );
        // One %s holds the failure reason. networkError, uploadFailedMsg and deviceErrorMsg take
        // their detail the same way.
        putTranslations(
                L10nKey.writeFailed,
                "寫入失敗：%s",
                "写入失败：%s",
                "書き込み失敗：%s",
                "Write Failed: %s",
                "Ghi thất bại: %s"
        );
        // Plain failure text. Any error detail would need a separate key with a %s.
        putTranslations(
                L10nKey.getSoundListFailed,
                "獲取音效包清單失敗",
                "获取音效包列表失败",
                "サウンドパック一覧の取得に失敗しました",
                "Failed to fetch sound pack list",
                "Lấy danh sách gói âm thanh thất bại"
        );
        // The Chinese slots use a full-width colon with no space, and Japanese an ASCII colon
        // followed by a space.
        putTranslations(
                L10nKey.networkError,
                "網路錯誤：%s",
                "网络错误：%s",
                "ネットワークエラー: %s",
                "Network Error: %s",
                "Lỗi mạng: %s"
        );
        // Plain prompt. pleaseConnectDevice further down is a separate key without the "X".
        putTranslations(
                L10nKey.pleaseConnectX,
                "請先連線 X設備",
                "请先连接X设备",
                "先にXデバイスを接続してください",
                "Please connect X device first",
                "Vui lòng kết nối thiết bị X trước"
        );
        // One %s holds the pack name. "Classic" renders as: Sound pack "Classic" has been written
        // successfully.
        putTranslations(
                L10nKey.writeCompleteMsg,
                "音效包「%s」寫入完成",
                "音效包「%s」写入完成",
                "サウンドパック「%s」の書き込みが完了しました",
                "Sound pack \"%s\" has been written successfully",
                "Gói âm thanh \"%s\" đã được ghi thành công"
        );
        // This key and the next five (writingSound, solidifying, syncingPreset, reconnecting,
        // finalSync) share identical texts in every language. Changing one of them leaves the
        // others as they are.
        putTranslations(
                L10nKey.downloadingSound,
                "正在下載聲音資源",
                "正在下载声音资源",
                "サウンドリソースをダウンロード中",
                "Downloading Sound Resources...",
                "Đang tải tài nguyên âm thanh..."
        );
        // Korean and Russian give these six download-step keys distinct wording in their override
        // maps. Only the five primary languages show the one shared text.
        putTranslations(
                L10nKey.writingSound,
                "正在下載聲音資源",
                "正在下载声音资源",
                "サウンドリソースをダウンロード中",
                "Downloading Sound Resources...",
                "Đang tải tài nguyên âm thanh..."
        );
        putTranslations(
                L10nKey.solidifying,
                "正在下載聲音資源",
                "正在下载声音资源",
                "サウンドリソースをダウンロード中",
                "Downloading Sound Resources...",
                "Đang tải tài nguyên âm thanh..."
        );
        putTranslations(
                L10nKey.syncingPreset,
                "正在下載聲音資源",
                "正在下载声音资源",
                "サウンドリソースをダウンロード中",
                "Downloading Sound Resources...",
                "Đang tải tài nguyên âm thanh..."
        );
        putTranslations(
                L10nKey.reconnecting,
                "正在下載聲音資源",
                "正在下载声音资源",
                "サウンドリソースをダウンロード中",
                "Downloading Sound Resources...",
                "Đang tải tài nguyên âm thanh..."
        );
        putTranslations(
                L10nKey.finalSync,
                "正在下載聲音資源",
                "正在下载声音资源",
                "サウンドリソースをダウンロード中",
                "Downloading Sound Resources...",
                "Đang tải tài nguyên âm thanh..."
        );
        // Heading with no placeholder.
        putTranslations(
                L10nKey.soundSettings,
                "音效包設定",
                "音效包设置",
                "サウンドパック設定",
                "Sound Pack Settings",
                "Cài đặt gói âm thanh"
        );
        // Subtitle. Korean shortens it to a plain "adjust volume".
        putTranslations(
                L10nKey.adjustVolume,
                "調整各音效包音量",
                "调整各音效包音量",
                "各サウンドパックの音量を調整",
                "Adjust volume for each sound pack",
                "Điều chỉnh âm lượng từng gói"
        );
        // Sound pack name label. It is not tied to any pack data in this class.
        putTranslations(
                L10nKey.classicEngine,
                "經典引擎",
                "经典引擎",
                "クラシックエンジン",
                "Classic Engine",
                "Động cơ cổ điển"
        );
        // Plain label.
        putTranslations(
                L10nKey.sportExhaust,
                "運動排氣",
                "运动排气",
                "スポーツ排気",
                "Sport Exhaust",
                "Xả thể thao"
        );
        // Plain label.
        putTranslations(
                L10nKey.futureTech,
                "未來科技",
                "未来科技",
                "フューチャーテック",
                "Future Tech",
                "Công nghệ tương lai"
        );
        // Prompt. selectSoundToStart above is a longer variant.
        putTranslations(
                L10nKey.selectSoundPackage,
                "選擇音效包",
                "选择音效包",
                "サウンドパックを選択",
                "Select Sound Pack",
                "Chọn gói âm thanh"
        );
        // One integral %d. 5 renders as "Sound Pack 5". Russian uses the same pattern for this key
        // and for soundPackageTitle.
        putTranslations(
                L10nKey.soundPackageN,
                "音效包 %d",
                "音效包 %d",
                "サウンドパック %d",
                "Sound Pack %d",
                "Gói âm thanh %d"
        );
        // One %s holds the version as given. "1.2" renders as "Version: 1.2", with no "v" added,
        // unlike appVersionFormat.
        putTranslations(
                L10nKey.versionLabel,
                "版本：%s",
                "版本：%s",
                "バージョン: %s",
                "Version: %s",
                "Phiên bản: %s"
        );
        // Takes an integral value first and a string second. (12, "1.0") renders as "ID: 12 |
        // Version: 1.0". Passing the arguments the other way round throws, because %d cannot take
        // a String.
        putTranslations(
                L10nKey.idVersionLabel,
                "ID: %d | 版本：%s",
                "ID: %d | 版本：%s",
                "ID: %d | バージョン: %s",
                "ID: %d | Version: %s",
                "ID: %d | Phiên bản: %s"
        );
        // Title text with "CAN" as literal letters.
        putTranslations(
                L10nKey.canWriteTitle,
                "寫入CAN設定",
                "写入CAN设置",
                "CAN設定の書き込み",
                "Write CAN Config",
                "Ghi cấu hình CAN"
        );
        // pleaseSelectModel further down uses different wording for a related prompt, and each key
        // stands alone.
        putTranslations(
                L10nKey.pleaseSelectVehicle,
                "請選擇車種",
                "请选择车种",
                "車種を選択してください",
                "Please select vehicle type",
                "Vui lòng chọn loại xe"
        );
        // Lists four choices in order. The text itself does not enforce that order.
        putTranslations(
                L10nKey.canSelectGuide,
                "請依序選擇品牌、車種、世代、系列，系統將自動匹配相符的CAN設定",
                "请依序选择品牌、车种、世代、系列，系统将自动匹配相符的CAN设置",
                "ブランド、車種、世代、シリーズの順に選択してください。一致するCAN設定が自動でマッチします",
                "Select Brand, Model, Generation, Series. Matching CAN config will be found automatically.",
                "Chọn Thương hiệu, Dòng xe, Thế hệ, Phiên bản. Hệ thống sẽ tự khớp cấu hình CAN."
        );
        // The Traditional and Japanese slots share the same characters.
        putTranslations(
                L10nKey.vehicleType,
                "車種",
                "车种",
                "車種",
                "Vehicle Type",
                "Loại xe"
        );
        // The optional marker sits in full-width parentheses in the CJK slots and ASCII
        // parentheses elsewhere.
        putTranslations(
                L10nKey.generationOptional,
                "世代（選填）",
                "世代（选填）",
                "世代（任意）",
                "Generation (Optional)",
                "Thế hệ (Tùy chọn)"
        );
        // Same optional-marker layout as generationOptional above.
        putTranslations(
                L10nKey.seriesOptional,
                "系列（選填）",
                "系列（选填）",
                "シリーズ（任意）",
                "Series (Optional)",
                "Dòng (Tùy chọn)"
        );
        // Plain status text.
        putTranslations(
                L10nKey.canMatchFound,
                "找到相符的CAN設定",
                "找到相符的CAN设置",
                "一致するCAN設定が見つかりました",
                "Matching CAN Config Found",
                "Tìm thấy cấu hình CAN phù hợp"
        );
        // Label with no placeholder.
        putTranslations(
                L10nKey.fileName,
                "檔案名稱",
                "文件名称",
                "ファイル名",
                "File Name",
                "Tên tệp"
        );
        // Label only. The size value is joined on outside this text.
        putTranslations(
                L10nKey.fileSize,
                "檔案大小",
                "文件大小",
                "ファイルサイズ",
                "File Size",
                "Kích thước tệp"
        );
        // Button text.
        putTranslations(
                L10nKey.startWriteCAN,
                "開始寫入CAN設定",
                "开始写入CAN设置",
                "CAN設定の書き込みを開始",
                "Start Writing CAN Config",
                "Bắt đầu ghi cấu hình CAN"
        );
        // In-progress text.
        putTranslations(
                L10nKey.loadingCAN,
                "載入CAN設定清單中...",
                "加载CAN设置列表中...",
                "CAN設定一覧を読み込み中...",
                "Loading CAN config list...",
                "Đang tải danh sách cấu hình CAN..."
        );
        // Two sentences per slot. The Chinese slots join them with a full-width comma.
        putTranslations(
                L10nKey.loadCANFailed,
                "載入CAN設定清單失敗，請確認網路後重試",
                "加载CAN设置列表失败，请确认网络后重试",
                "CAN設定一覧の読み込みに失敗しました。ネットワークを確認して再試行してください",
                "Failed to load CAN config list. Check network and retry.",
                "Tải danh sách CAN thất bại. Kiểm tra mạng và thử lại."
        );
        // Generic picker prompt.
        putTranslations(
                L10nKey.pleaseSelect,
                "請選擇",
                "请选择",
                "選択してください",
                "Please Select",
                "Vui lòng chọn"
        );
        // Shown when a dependent picker is opened before its parent choice.
        putTranslations(
                L10nKey.pleaseSelectAbove,
                "請先選擇上方選項",
                "请先选择上方选项",
                "先に上の項目を選択してください",
                "Please select the above item first",
                "Vui lòng chọn mục trên trước"
        );
        // Picker title. selectBrandCount further down adds the count with %d.
        putTranslations(
                L10nKey.selectBrandPicker,
                "選擇品牌",
                "选择品牌",
                "ブランドを選択",
                "Select Brand",
                "Chọn thương hiệu"
        );
        // Picker title. The English reads "Vehicle Type" where the key name says model.
        putTranslations(
                L10nKey.selectModelPicker,
                "選擇車種",
                "选择车种",
                "車種を選択",
                "Select Vehicle Type",
                "Chọn dòng xe"
        );
        // Picker title for generation.
        putTranslations(
                L10nKey.selectGenerationPicker,
                "選擇世代",
                "选择世代",
                "世代を選択",
                "Select Generation",
                "Chọn thế hệ"
        );
        // Picker title for series.
        putTranslations(
                L10nKey.selectSeriesPicker,
                "選擇系列",
                "选择系列",
                "シリーズを選択",
                "Select Series",
                "Chọn dòng"
        );
        // Label. writeStep below carries the numbers.
        putTranslations(
                L10nKey.writeStepLabel,
                "目前步驟",
                "当前步骤",
                "現在のステップ",
                "Current Step",
                "Bước hiện tại"
        );
        // The current step comes first and the total second. (2, 5) renders as "Step 2/5". Both
        // must be integral values.
        putTranslations(
                L10nKey.writeStep,
                "步驟 %d/%d",
                "步骤 %d/%d",
                "ステップ %d/%d",
                "Step %d/%d",
                "Bước %d/%d"
        );
        // Label with no placeholder.
        putTranslations(
                L10nKey.writeLog,
                "寫入日誌",
                "写入日志",
                "書き込みログ",
                "Write Log",
                "Nhật ký ghi"
        );
        // Same texts as writeFailed's Chinese stem, but without the %s, so no reason is shown.
        putTranslations(
                L10nKey.canWriteFailed,
                "寫入失敗",
                "写入失败",
                "書き込み失敗",
                "Write Failed",
                "Ghi thất bại"
        );
        // Identical to writingComplete above.
        putTranslations(
                L10nKey.canWriteComplete,
                "寫入完成",
                "写入完成",
                "書き込み完了",
                "Write Complete",
                "Ghi hoàn tất"
        );
        // In-progress text.
        putTranslations(
                L10nKey.writing,
                "寫入中...",
                "写入中...",
                "書き込み中...",
                "Writing...",
                "Đang ghi..."
        );
        // Despite the key name, the texts say "Preparing...". preparingUpload further down carries
        // identical texts in every slot.
        putTranslations(
                L10nKey.ready,
                "準備中...",
                "准备中...",
                "準備中...",
                "Preparing...",
                "Đang chuẩn bị..."
        );
        // The six stage* keys from here to stageVerifyResult share one text per language.
        // stageComplete, which follows them, is the only one with its own wording.
        putTranslations(
                L10nKey.stagePreparefile,
                "正在下載車型資源",
                "正在下载车型资源",
                "車種リソースを書き込み中",
                "Writing Vehicle Resources...",
                "Đang ghi tài nguyên phương tiện..."
        );
        // Korean and Russian give each of these stage keys its own wording in their override maps,
        // so only the five primary languages show one text for all six.
        putTranslations(
                L10nKey.stageVerifyConn,
                "正在下載車型資源",
                "正在下载车型资源",
                "車種リソースを書き込み中",
                "Writing Vehicle Resources...",
                "Đang ghi tài nguyên phương tiện..."
        );
        putTranslations(
                L10nKey.stageReadDevice,
                "正在下載車型資源",
                "正在下载车型资源",
                "車種リソースを書き込み中",
                "Writing Vehicle Resources...",
                "Đang ghi tài nguyên phương tiện..."
        );
        putTranslations(
                L10nKey.stageUploadFile,
                "正在下載車型資源",
                "正在下载车型资源",
                "車種リソースを書き込み中",
                "Writing Vehicle Resources...",
                "Đang ghi tài nguyên phương tiện..."
        );
        putTranslations(
                L10nKey.stageBurnConfig,
                "正在下載車型資源",
                "正在下载车型资源",
                "車種リソースを書き込み中",
                "Writing Vehicle Resources...",
                "Đang ghi tài nguyên phương tiện..."
        );
        putTranslations(
                L10nKey.stageVerifyResult,
                "正在下載車型資源",
                "正在下载车型资源",
                "車種リソースを書き込み中",
                "Writing Vehicle Resources...",
                "Đang ghi tài nguyên phương tiện..."
        );
        // Same Chinese texts as canStageComplete further down. English is "Complete" here and
        // "Burn Complete" there.
        putTranslations(
                L10nKey.stageComplete,
                "燒錄完成",
                "烧录完成",
                "書き込み完了",
                "Complete",
                "Hoàn tất"
        );
        // In-progress text.
        putTranslations(
                L10nKey.loadingModel,
                "載入模型中...",
                "加载模型中...",
                "モデルを読み込み中...",
                "Loading Model...",
                "Đang tải mô hình..."
        );
        // Plain failure status.
        putTranslations(
                L10nKey.loadFailed,
                "載入失敗",
                "加载失败",
                "読み込みに失敗しました",
                "Load Failed",
                "Tải thất bại"
        );
        // Heading.
        putTranslations(
                L10nKey.mySound,
                "我的音效",
                "我的音效",
                "マイサウンド",
                "My Sound",
                "Âm thanh của tôi"
        );
        // Heading for the installed list.
        putTranslations(
                L10nKey.installedSounds,
                "已安裝音效",
                "已安装音效",
                "インストール済みサウンド",
                "Installed Sounds",
                "Âm thanh đã cài"
        );
        // The instruction to pull down is part of the empty-state text in every slot.
        putTranslations(
                L10nKey.noSoundPullRefresh,
                "尚無音效包，請下拉刷新",
                "暂无音效包，请下拉刷新",
                "サウンドパックがありません。下に引いて更新",
                "No sound packs. Pull to refresh.",
                "Không có gói âm thanh. Kéo để làm mới."
        );
        putTranslations(
                L10nKey.pleaseConnectDevice,
                "請先連線設備",
                "请先连接设备",
                "先にデバイスを接続してください",
                "Please connect device first",
                "Vui lòng kết nối thiết bị trước"
        );
        // Two %s placeholders: the version first, then the mode. Every variant keeps that order.
        putTranslations(
                L10nKey.versionMode,
                "版本：%s | 模式：%s",
                "版本：%s | 模式：%s",
                "バージョン: %s | モード: %s",
                "Version: %s | Mode: %s",
                "Phiên bản: %s | Chế độ: %s"
        );
        // In-progress text.
        putTranslations(
                L10nKey.verifyingDeviceAuth,
                "正在驗證設備授權...",
                "正在验证设备授权...",
                "デバイス認証を確認中...",
                "Verifying device authorization...",
                "Đang xác minh quyền thiết bị..."
        );
        // Button text.
        putTranslations(
                L10nKey.retryVerify,
                "重新驗證",
                "重新验证",
                "再認証",
                "Retry Verification",
                "Xác minh lại"
        );
        // Dialog title. The message with the reason is noMatchConfigMessage below.
        putTranslations(
                L10nKey.noMatchConfigTitle,
                "未找到匹配配置",
                "未找到匹配配置",
                "一致設定が見つかりません",
                "No Matching Config Found",
                "Không tìm thấy cấu hình phù hợp"
        );
        // Full sentences with a full stop in every slot.
        putTranslations(
                L10nKey.noMatchConfigMessage,
                "當前車型暫無對應CAN配置文件，請聯繫客服或選擇其他車型。",
                "当前车型暂无对应CAN配置文件，请联系客服或选择其他车型。",
                "この車種に対応するCAN設定ファイルがありません。サポートにお問い合わせいただくか、他の車種を選択してください。",
                "No CAN config file available for this vehicle. Contact support or select another vehicle.",
                "Không có tệp cấu hình CAN cho xe này. Liên hệ hỗ trợ hoặc chọn xe khác."
        );
        // "EV" stays in Latin letters in every slot.
        putTranslations(
                L10nKey.evMode,
                "EV模式",
                "EV模式",
                "EVモード",
                "EV Mode",
                "Chế độ EV"
        );
        // "Sport" stays in Latin letters in the Chinese slots, while Japanese writes it in
        // katakana.
        putTranslations(
                L10nKey.sportMode,
                "Sport模式",
                "Sport模式",
                "スポーツモード",
                "Sport Mode",
                "Chế độ Sport"
        );
        // Prompt with no placeholder.
        putTranslations(
                L10nKey.tapToRetry,
                "點擊重試",
                "点击重试",
                "タップして再試行",
                "Tap to Retry",
                "Nhấn để thử lại"
        );
        // Shown where a value is absent. The Traditional and Japanese slots share characters.
        putTranslations(
                L10nKey.notSet,
                "未設定",
                "未设定",
                "未設定",
                "Not Set",
                "Chưa cài"
        );
        // Similar to myVehicle above, under its own key.
        putTranslations(
                L10nKey.myCar,
                "我的汽車",
                "我的汽车",
                "マイカー",
                "My Car",
                "Xe của tôi"
        );
        putTranslations(
                L10nKey.activatingEllipsis,
                "正在激活...",
                "正在激活...",
                "アクティベート中...",
                "Activating...",
                "Đang kích hoạt..."
        );
        // Unlike soundPackageTitle, this text ends at "#" with no placeholder. Any number shown
        // with it is joined on outside this text.
        putTranslations(
                L10nKey.soundPackageHash,
                "音效包 #",
                "音效包 #",
                "サウンドパック #",
                "Sound Pack #",
                "Gói âm thanh #"
        );
        // "X-" is literal text in every slot.
        putTranslations(
                L10nKey.deleteFromDevice,
                "從X-設備刪除",
                "从X-设备删除",
                "X-デバイスから削除",
                "Delete from X-Device",
                "Xóa khỏi X-Device"
        );
        // Button text for the install dialog.
        putTranslations(
                L10nKey.confirmDownloadInstall,
                "下載並安裝",
                "下载并安装",
                "ダウンロードしてインストール",
                "Download and Install",
                "Tải xuống và cài đặt"
        );
        // One %s holds the pack name, quoted the same way as in deleteConfirmMsg.
        putTranslations(
                L10nKey.confirmInstall,
                "確定要下載並安裝音效包「%s」嗎？",
                "确定要下载并安装音效包「%s」吗？",
                "サウンドパック「%s」をダウンロードしてインストールしますか？",
                "Download and install sound pack \"%s\"?",
                "Tải và cài gói âm thanh \"%s\"?"
        );
        // The two Chinese slots repeat the "downloading sound resources" text of downloadingSound,
        // while the Japanese, English and Vietnamese slots speak of uploading.
        putTranslations(
                L10nKey.uploadingToDevice,
                "正在下載聲音資源",
                "正在下载声音资源",
                "X-デバイスにアップロード中",
                "Uploading to X-Device",
                "Đang tải lên X-Device"
        );
        // Two clauses joined by an exclamation mark in every slot.
        putTranslations(
                L10nKey.uploadComplete,
                "上傳完成！正在清理...",
                "上传完成！正在清理...",
                "アップロード完了！クリーンアップ中...",
                "Upload complete! Cleaning up...",
                "Tải lên hoàn tất! Đang dọn dẹp..."
        );
        // In-progress text.
        putTranslations(
                L10nKey.burnSuccessSyncing,
                "燒錄成功，正在同步設備狀態...",
                "烧录成功，正在同步设备状态...",
                "書き込み成功、デバイス同期中...",
                "Burn successful, syncing device...",
                "Ghi thành công, đang đồng bộ thiết bị..."
        );
        // Ends with an exclamation mark in every slot.
        putTranslations(
                L10nKey.syncComplete,
                "同步完成！",
                "同步完成！",
                "同期完了！",
                "Sync Complete!",
                "Đồng bộ hoàn tất!"
        );
        // Plain failure status.
        putTranslations(
                L10nKey.operationFailed,
                "操作失敗",
                "操作失败",
                "操作失敗",
                "Operation Failed",
                "Thao tác thất bại"
        );
        // In-progress text.
        putTranslations(
                L10nKey.deviceRestarting,
                "設備正在重啟，準備同步數據...",
                "设备正在重启，准备同步数据...",
                "デバイス再起動中、データ同期の準備中...",
                "Device restarting, preparing to sync...",
                "Thiết bị đang khởi động lại, chuẩn bị đồng bộ..."
        );
        putTranslations(
                L10nKey.initComplete,
                "正在載入...",
                "正在载入...",
                "読み込み中...",
                "Loading...",
                "Đang tải..."
        );
        putTranslations(
                L10nKey.connectionSuccess,
                "正在載入...",
                "正在载入...",
                "読み込み中...",
                "Loading...",
                "Đang tải..."
        );
        // reconnectingAttemptFormat further down repeats this text with an attempt counter
        // appended.
        putTranslations(
                L10nKey.reconnectingDevice,
                "正在重新連接設備...",
                "正在重新连接设备...",
                "デバイスに再接続中...",
                "Reconnecting device...",
                "Đang kết nối lại thiết bị..."
        );
        // Plain text. Korean and Russian add trailing dots in their overrides.
        putTranslations(
                L10nKey.pleaseWait,
                "請稍候",
                "请稍候",
                "お待ちください",
                "Please Wait",
                "Vui lòng chờ"
        );
        // Two sentences per slot.
        putTranslations(
                L10nKey.autoReconnectFailed,
                "無法自動連接設備，請手動重新掃描",
                "无法自动连接设备，请手动重新扫描",
                "自動接続できません。手動で再スキャンしてください",
                "Auto-reconnect failed. Please rescan manually.",
                "Không thể tự kết nối. Vui lòng quét lại thủ công."
        );
        // In-progress text.
        putTranslations(
                L10nKey.deviceDisconnectedReconnecting,
                "設備已斷開，正在自動重連...",
                "设备已断开，正在自动重连...",
                "デバイス切断、自動再接続中...",
                "Device disconnected, auto-reconnecting...",
                "Thiết bị ngắt kết nối, đang tự động kết nối lại..."
        );
        putTranslations(
                L10nKey.syncingSoundPacks,
                "正在載入...",
                "正在载入...",
                "読み込み中...",
                "Loading...",
                "Đang tải..."
        );
        putTranslations(
                L10nKey.initSkippedSyncing,
                "正在載入...",
                "正在载入...",
                "読み込み中...",
                "Loading...",
                "Đang tải..."
        );
        putTranslations(
                L10nKey.initCompleteSyncing,
                "正在載入...",
                "正在载入...",
                "読み込み中...",
                "Loading...",
                "Đang tải..."
        );
        // Plain status.
        putTranslations(
                L10nKey.deviceHandshakeIncomplete,
                "設備握手未完成，請稍候",
                "设备握手未完成，请稍候",
                "ハンドシェイク未完了、お待ちください",
                "Handshake incomplete, please wait",
                "Bắt tay thiết bị chưa hoàn thành, vui lòng chờ"
        );
        // Status with no count. syncedSoundPacksCount further down carries a %d.
        putTranslations(
                L10nKey.soundPackageSyncComplete,
                "音效包同步完成",
                "音效包同步完成",
                "サウンドパック同期完了",
                "Sound package sync complete",
                "Đồng bộ gói âm thanh hoàn tất"
        );
        // Short failure status.
        putTranslations(
                L10nKey.soundPackageSyncFailed,
                "同步失敗",
                "同步失败",
                "同期失敗",
                "Sync Failed",
                "Đồng bộ thất bại"
        );
        // Plain status.
        putTranslations(
                L10nKey.burnAndSyncSuccess,
                "燒錄並同步成功",
                "烧录并同步成功",
                "書き込みと同期に成功",
                "Burn and sync successful",
                "Ghi và đồng bộ thành công"
        );
        // "X-" is literal text in every slot.
        putTranslations(
                L10nKey.scanningDevices,
                "掃描X-設備中...",
                "扫描X-设备中...",
                "X-デバイスをスキャン中...",
                "Scanning for X-Devices...",
                "Đang quét thiết bị X..."
        );
        putTranslations(
                L10nKey.devicesFoundCount,
                "找到 %d 個 X-設備",
                "找到 %d 个 X-设备",
                "%d台のX-デバイスが検出",
                "%d X-Device(s) found",
                "Đã tìm thấy %d X-Device"
        );
        // One %s holds the device name. The Japanese variant places it first, but it is still the
        // only placeholder.
        putTranslations(
                L10nKey.connectingTo,
                "正在連接 %s...",
                "正在连接 %s...",
                "%s に接続中...",
                "Connecting to %s...",
                "Đang kết nối %s..."
        );
        // Label.
        putTranslations(
                L10nKey.deviceAuth,
                "設備認證",
                "设备认证",
                "デバイス認証",
                "Device Auth",
                "Xác thực thiết bị"
        );
        // Plain status.
        putTranslations(
                L10nKey.authFailed,
                "認證失敗",
                "认证失败",
                "認証失敗",
                "Auth Failed",
                "Xác thực thất bại"
        );
        // In-progress text.
        putTranslations(
                L10nKey.canBurnInProgress,
                "正在燒錄車輛配置，請稍候...",
                "正在烧录车辆配置，请稍候...",
                "車両設定を書き込み中、お待ちください...",
                "Writing vehicle config, please wait...",
                "Đang ghi cấu hình xe, vui lòng chờ..."
        );
        // "CAN" is literal text.
        putTranslations(
                L10nKey.canBurnFailed,
                "CAN配置燒錄失敗",
                "CAN配置烧录失败",
                "CAN設定の書き込みに失敗",
                "CAN config burn failed",
                "Ghi cấu hình CAN thất bại"
        );
        // "CANBIN" is literal text. noAuthorizedCanbinMsg further down is the longer sentence.
        putTranslations(
                L10nKey.noAuthorizedCanbin,
                "無匹配的CANBIN配置",
                "无匹配的CANBIN配置",
                "一致するCANBIN設定がありません",
                "No matching CANBIN config",
                "Không có cấu hình CANBIN phù hợp"
        );
        // Ends with a newline right after the vehicle-info label. Any text joined onto the end of
        // this one therefore starts on its own line.
        putTranslations(
                L10nKey.vehicleModeSwitch,
                "由車輛勤態模式切換聲音\n(不是每台車型都有支援)\n\n車輛信息：\n",
                "由车辆勤态模式切换声音\n(不是每台车型都有支持)\n\n车辆信息：\n",
                "車両ダイナミックモードでサウンドを切替\n(全ての車種が対応している訳ではありません)\n\n車両情報:\n",
                "Switch sound by vehicle dynamic mode\n(Not all vehicles support this)\n\nVehicle info:\n",
                "Chuyển âm thanh theo chế độ động lực xe\n(Không phải tất cả xe đều hỗ trợ)\n\nThông tin xe:\n"
        );
        // In-progress text.
        putTranslations(
                L10nKey.downloadComplete,
                "下載完成，準備上傳...",
                "下载完成，准备上传...",
                "ダウンロード完了、アップロード準備中...",
                "Download complete, preparing upload...",
                "Tải xuống hoàn tất, đang chuẩn bị tải lên..."
        );
        // Identical to ready above in every slot.
        putTranslations(
                L10nKey.preparingUpload,
                "準備中...",
                "准备中...",
                "準備中...",
                "Preparing...",
                "Đang chuẩn bị..."
        );
        putTranslations(
                L10nKey.blePermissionTitle,
                "需要藍牙權限",
                "需要蓝牙权限",
                "Bluetooth権限が必要です",
                "Bluetooth Permission Required",
                "Yêu cầu quyền Bluetooth"
        );
        // Two sentences. "Bluetooth" stays in Latin letters in Japanese, English and Vietnamese.
        putTranslations(
                L10nKey.blePermissionMessage,
                "運行此功能需要藍牙掃描和藍牙連接權限。請前往設定頁手動開啟藍牙相關權限。",
                "运行此功能需要蓝牙扫描和蓝牙连接权限。请前往设置页手动开启蓝牙相关权限。",
                "この機能にはBluetoothスキャンおよびBluetooth接続の権限が必要です。設定画面でBluetooth関連の権限を手動で有効にしてください。",
                "This feature requires Bluetooth scan and connect permissions. Please enable Bluetooth permissions in Settings.",
                "Tính năng này yêu cầu quyền quét và kết nối Bluetooth. Vui lòng bật quyền Bluetooth trong Cài đặt."
        );
        // Button text.
        putTranslations(
                L10nKey.goToSettings,
                "前往設定",
                "前往设置",
                "設定へ",
                "Go to Settings",
                "Đi đến Cài đặt"
        );
        // Plain failure status.
        putTranslations(
                L10nKey.formatCommandFailed,
                "格式化命令發送失敗",
                "格式化命令发送失败",
                "フォーマットコマンド送信失敗",
                "Format command failed",
                "Gửi lệnh định dạng thất bại"
        );
        // The Simplified slot uses 未连线 here, and other keys use 未连接. Each key holds its own
        // wording.
        putTranslations(
                L10nKey.deviceNotConnected,
                "X-設備未連線",
                "X-设备未连线",
                "X-デバイス未接続",
                "X-Device not connected",
                "X-Device chưa kết nối"
        );
        // Title text. Russian renders it with a different noun in its override.
        putTranslations(
                L10nKey.couponSystem,
                "點卷系統",
                "点券系统",
                "クーポンシステム",
                "Coupon System",
                "Hệ thống phiếu"
        );
        // The English "Loading..." matches the loading key, but the Chinese and Japanese slots say
        // "waiting to load".
        putTranslations(
                L10nKey.loadingWait,
                "等待載入...",
                "等待载入...",
                "読み込み待ち...",
                "Loading...",
                "Đang tải..."
        );
        // One %s holds the time text as the caller supplies it. No date pattern is applied here.
        putTranslations(
                L10nKey.lastSyncTime,
                "最近同步時間: %s",
                "最近同步时间: %s",
                "最終同期: %s",
                "Last sync: %s",
                "Lần đồng bộ cuối: %s"
        );
        // Button text.
        putTranslations(
                L10nKey.refreshEntitlements,
                "刷新權益",
                "刷新权益",
                "権益を更新",
                "Refresh Entitlements",
                "Làm mới quyền lợi"
        );
        // Button text.
        putTranslations(
                L10nKey.addResource,
                "添加資源",
                "添加资源",
                "リソースを追加",
                "Add Resource",
                "Thêm tài nguyên"
        );
        // Label for one sound kind.
        putTranslations(
                L10nKey.evSound,
                "電車音效",
                "电车音效",
                "EVサウンド",
                "EV Sound",
                "Âm thanh EV"
        );
        // "ICE" stays in Latin letters in Japanese and English.
        putTranslations(
                L10nKey.iceSound,
                "油車音效",
                "油车音效",
                "ICEサウンド",
                "ICE Sound",
                "Âm thanh ICE"
        );
        // Plain message.
        putTranslations(
                L10nKey.resourceListNotLoaded,
                "資源列表未載入",
                "资源列表未载入",
                "リソース一覧未読込",
                "Resource list not loaded",
                "Danh sách tài nguyên chưa được tải"
        );
        // Empty-state text.
        putTranslations(
                L10nKey.noResources,
                "暫無資源",
                "暂无资源",
                "リソースなし",
                "No Resources",
                "Không có tài nguyên"
        );
        // Empty-state text, distinct from noResources above.
        putTranslations(
                L10nKey.noAvailableResources,
                "暫無可用資源",
                "暂无可用资源",
                "利用可能なリソースなし",
                "No available resources",
                "Không có tài nguyên khả dụng"
        );
        // This key, categoryLabel and filesLabel end with a colon and a trailing space and have no
        // placeholder. A value joined straight onto the end lands after the space, for example
        // "Package: " followed by the package name. The CJK variants use the ASCII colon here.
        putTranslations(
                L10nKey.packageLabel,
                "套餐: ",
                "套餐: ",
                "パッケージ: ",
                "Package: ",
                "Gói: "
        );
        putTranslations(
                L10nKey.categoryLabel,
                "分類: ",
                "分类: ",
                "カテゴリ: ",
                "Category: ",
                "Phân loại: "
        );
        putTranslations(
                L10nKey.filesLabel,
                "文件: ",
                "文件: ",
                "ファイル: ",
                "Files: ",
                "Tệp: "
        );
        // Button text.
        putTranslations(
                L10nKey.downloadSelected,
                "下載選中",
                "下载选中",
                "選択をダウンロード",
                "Download Selected",
                "Tải xuống mục đã chọn"
        );
        // Prompt.
        putTranslations(
                L10nKey.pleaseSelectResource,
                "請選擇需要下載的資源",
                "请选择需要下载的资源",
                "ダウンロードするリソースを選択してください",
                "Please select resources to download",
                "Vui lòng chọn tài nguyên cần tải"
        );
        // Dialog title.
        putTranslations(
                L10nKey.hint,
                "提示",
                "提示",
                "ヒント",
                "Hint",
                "Gợi ý"
        );
        // One %s holds the expiry text. validUntilUnknown below is the fixed variant with no
        // placeholder.
        putTranslations(
                L10nKey.validUntil,
                "有效期: %s",
                "有效期: %s",
                "有効期限: %s",
                "Valid until: %s",
                "Hiệu lực đến: %s"
        );
        // Fixed text with no placeholder, so format with an argument returns it unchanged.
        putTranslations(
                L10nKey.validUntilUnknown,
                "有效期: 未知",
                "有效期: 未知",
                "有効期限: 不明",
                "Valid until: Unknown",
                "Hiệu lực đến: Không rõ"
        );
        // Column label.
        putTranslations(
                L10nKey.resourceName,
                "資源名稱",
                "资源名称",
                "リソース名",
                "Resource Name",
                "Tên tài nguyên"
        );
        // The slash is literal text with spaces around it.
        putTranslations(
                L10nKey.typeCategory,
                "類型 / 目錄",
                "类型 / 目录",
                "タイプ / ディレクトリ",
                "Type / Category",
                "Loại / Thư mục"
        );
        // Same texts as download and downloadTitle.
        putTranslations(
                L10nKey.downloadBtn,
                "下載",
                "下载",
                "ダウンロード",
                "Download",
                "Tải xuống"
        );
        // Button text.
        putTranslations(
                L10nKey.copyLink,
                "複製連結",
                "复制链接",
                "リンクをコピー",
                "Copy Link",
                "Sao chép liên kết"
        );
        // Shorter Chinese wording than changeVehicle above.
        putTranslations(
                L10nKey.changeCar,
                "換車",
                "换车",
                "車両変更",
                "Change Car",
                "Thay xe"
        );
        // Identical to formatDevice.
        putTranslations(
                L10nKey.formatDeviceBtn,
                "格式化設備",
                "格式化设备",
                "デバイスをフォーマット",
                "Format Device",
                "Định dạng thiết bị"
        );
        // In-progress text.
        putTranslations(
                L10nKey.loadingCanbin,
                "正在從伺服器載入CANBIN列表...",
                "正在从服务器载入CANBIN列表...",
                "サーバーからCANBINリストを読み込み中...",
                "Loading CANBIN list from server...",
                "Đang tải danh sách CANBIN từ máy chủ..."
        );
        // In-progress text.
        putTranslations(
                L10nKey.buildingVehicleTree,
                "正在構建車輛樹...",
                "正在构建车辆树...",
                "車両ツリーを構築中...",
                "Building vehicle tree...",
                "Đang xây dựng cây xe..."
        );
        // Plain failure status.
        putTranslations(
                L10nKey.canbinLoadFailed,
                "CANBIN列表載入失敗",
                "CANBIN列表载入失败",
                "CANBINリストの読み込みに失敗",
                "CANBIN list load failed",
                "Tải danh sách CANBIN thất bại"
        );
        // Full sentence with no placeholder.
        putTranslations(
                L10nKey.noAuthorizedCanbinMsg,
                "當前賬號暫無授權的CANBIN文件",
                "当前账号暂无授权的CANBIN文件",
                "現在のアカウントに認証済みのCANBINファイルがありません",
                "No authorized CANBIN files for this account",
                "Tài khoản hiện tại không có tệp CANBIN được ủy quyền"
        );
        // Plain failure status.
        putTranslations(
                L10nKey.vehicleDataLoadFailed,
                "車輛資料載入失敗",
                "车辆资料载入失败",
                "車両データの読み込みに失敗",
                "Vehicle data load failed",
                "Tải dữ liệu xe thất bại"
        );
        // Empty-state text.
        putTranslations(
                L10nKey.noAvailableVehicleData,
                "沒有可用的車輛資料",
                "没有可用的车辆资料",
                "利用可能な車両データがありません",
                "No available vehicle data",
                "Không có dữ liệu xe khả dụng"
        );
        // %d takes an integral count, so 14 renders as "Select Brand (14)". The three ...Count
        // keys that follow use the same layout.
        putTranslations(
                L10nKey.selectBrandCount,
                "選擇品牌 (%d個)",
                "选择品牌 (%d个)",
                "ブランドを選択 (%d件)",
                "Select Brand (%d)",
                "Chọn thương hiệu (%d)"
        );
        // Prompt when a model picker is opened first.
        putTranslations(
                L10nKey.pleaseSelectBrandFirst,
                "請先選擇品牌",
                "请先选择品牌",
                "先にブランドを選択してください",
                "Please select brand first",
                "Vui lòng chọn thương hiệu trước"
        );
        // Empty-state text.
        putTranslations(
                L10nKey.noBrandModels,
                "該品牌下暫無車型",
                "该品牌下暂无车型",
                "このブランドにはモデルがありません",
                "No models for this brand",
                "Không có mẫu xe cho thương hiệu này"
        );
        // One integral %d. 6 renders as "Select Model (6)".
        putTranslations(
                L10nKey.selectModelCount,
                "選擇車型 (%d個)",
                "选择车型 (%d个)",
                "モデルを選択 (%d件)",
                "Select Model (%d)",
                "Chọn mẫu xe (%d)"
        );
        // Prompt.
        putTranslations(
                L10nKey.pleaseSelectModelFirst,
                "請先選擇車型",
                "请先选择车型",
                "先にモデルを選択してください",
                "Please select model first",
                "Vui lòng chọn mẫu xe trước"
        );
        // Empty-state text.
        putTranslations(
                L10nKey.noModelGenerations,
                "該車型下暫無世代",
                "该车型下暂无世代",
                "このモデルには世代がありません",
                "No generations for this model",
                "Không có đời xe cho mẫu này"
        );
        // One integral %d, in the same layout as selectBrandCount.
        putTranslations(
                L10nKey.selectGenerationCount,
                "選擇世代 (%d個)",
                "选择世代 (%d个)",
                "世代を選択 (%d件)",
                "Select Generation (%d)",
                "Chọn đời xe (%d)"
        );
        // Prompt.
        putTranslations(
                L10nKey.pleaseSelectGenerationFirst,
                "請先選擇世代",
                "请先选择世代",
                "先に世代を選択してください",
                "Please select generation first",
                "Vui lòng chọn đời xe trước"
        );
        // Empty-state text.
        putTranslations(
                L10nKey.noGenerationSeries,
                "該世代下暫無系列",
                "该世代下暂无系列",
                "この世代にはシリーズがありません",
                "No series for this generation",
                "Không có dòng xe cho đời này"
        );
        // One integral %d, in the same layout as selectBrandCount.
        putTranslations(
                L10nKey.selectSeriesCount,
                "選擇系列 (%d個)",
                "选择系列 (%d个)",
                "シリーズを選択 (%d件)",
                "Select Series (%d)",
                "Chọn dòng xe (%d)"
        );
        // Despite the key name, the primary texts ask for a brand. Korean and Russian carry their
        // own override texts.
        putTranslations(
                L10nKey.pleaseSelectHint,
                "請選擇品牌",
                "请选择品牌",
                "ブランドを選択してください",
                "Select Brand",
                "Chọn thương hiệu"
        );
        // Prompt.
        putTranslations(
                L10nKey.pleaseSelectModel,
                "請選擇車型",
                "请选择车型",
                "モデルを選択してください",
                "Select Model",
                "Chọn mẫu xe"
        );
        // Prompt.
        putTranslations(
                L10nKey.pleaseSelectGeneration,
                "請選擇世代",
                "请选择世代",
                "世代を選択してください",
                "Select Generation",
                "Chọn đời xe"
        );
        // Prompt.
        putTranslations(
                L10nKey.pleaseSelectSeries,
                "請選擇系列",
                "请选择系列",
                "シリーズを選択してください",
                "Select Series",
                "Chọn dòng xe"
        );
        // Prompt.
        putTranslations(
                L10nKey.pleaseCompleteSelection,
                "請完成所有選擇",
                "请完成所有选择",
                "すべての選択を完了してください",
                "Please complete all selections",
                "Vui lòng hoàn thành tất cả lựa chọn"
        );
        // Label.
        putTranslations(
                L10nKey.defaultGeneration,
                "默認世代",
                "默认世代",
                "デフォルト世代",
                "Default Generation",
                "Đời xe mặc định"
        );
        // Label.
        putTranslations(
                L10nKey.defaultSeries,
                "默認系列",
                "默认系列",
                "デフォルトシリーズ",
                "Default Series",
                "Dòng xe mặc định"
        );
        // The Simplified slot uses 登出, while logoutDeviceQuestion above uses 退出登录. The keys are
        // separate.
        putTranslations(
                L10nKey.confirmLogoutQuestion,
                "確定要登出設備嗎？",
                "确定要登出设备吗？",
                "デバイスからログアウトしますか？",
                "Confirm logout from device?",
                "Xác nhận đăng xuất khỏi thiết bị?"
        );
        // Plain message.
        putTranslations(
                L10nKey.logoutNeedRelogin,
                "登出後您需要重新登入才能使用設備功能",
                "登出后您需要重新登录才能使用设备功能",
                "ログアウト後、デバイス機能を使用するには再ログインが必要です",
                "You'll need to log in again to use device features",
                "Bạn cần đăng nhập lại để sử dụng chức năng thiết bị"
        );
        // See logoutAction above for how it compares.
        putTranslations(
                L10nKey.confirmLogoutBtn,
                "確定登出",
                "确定登出",
                "ログアウトする",
                "Confirm Logout",
                "Xác nhận đăng xuất"
        );
        // Title text with no placeholder.
        putTranslations(
                L10nKey.deviceFormatting,
                "設備格式化中",
                "设备格式化中",
                "デバイスフォーマット中",
                "Device Formatting",
                "Đang định dạng thiết bị"
        );
        // The embedded "\n" splits the warning into two lines in every variant.
        putTranslations(
                L10nKey.formatWarningCountdown,
                "請勿關閉APP或斷開設備連接\n倒計時結束後將自動重啟",
                "请勿关闭 APP或断开设备连接\n倒计时结束后将自动重启",
                "アプリを閉じたりデバイスを切断しないでください\nカウントダウン後に自動再起動します",
                "Don't close app or disconnect device\nDevice will restart after countdown",
                "Không tắt app hoặc ngắt kết nối thiết bị\nThiết bị sẽ khởi động lại sau đếm ngược"
        );
        // Title text.
        putTranslations(
                L10nKey.canBurnTitle,
                "CAN配置燒錄中",
                "CAN配置烧录中",
                "CAN設定書き込み中",
                "CAN Config Burning",
                "Ghi cấu hình CAN"
        );
        // The two Chinese slots speak of downloading, while the others speak of writing or
        // burning.
        putTranslations(
                L10nKey.canBurningVehicleResource,
                "下載車型資源",
                "下载车型资源",
                "車種リソースを書き込み中",
                "Burning Vehicle Resources",
                "Đang ghi tài nguyên xe"
        );
        // The total "7" is literal text, not a placeholder. It matches the seven canStage* keys
        // that follow, from canStagePrepare to canStageComplete. The stage number comes first and
        // the stage label second, so (3, "Read Device Info") renders "Stage 3/7: Read Device
        // Info". Adding or removing a stage means editing the 7 in all five strings.
        putTranslations(
                L10nKey.canBurnStage,
                "階段 %d/7: %s",
                "阶段 %d/7: %s",
                "ステージ %d/7: %s",
                "Stage %d/7: %s",
                "Giai đoạn %d/7: %s"
        );
        // First of the seven stage labels that canBurnStage counts: Prepare, VerifyConn,
        // ReadDevice, Upload, Burn, Verify, Complete. Their order here matches the count of 7 in
        // canBurnStage's text.
        putTranslations(
                L10nKey.canStagePrepare,
                "準備CANBIN檔案",
                "准备CANBIN文件",
                "CANBINファイルの準備",
                "Prepare CANBIN File",
                "Chuẩn bị tệp CANBIN"
        );
        putTranslations(
                L10nKey.canStageVerifyConn,
                "驗證X-連接",
                "验证X-连接",
                "X-接続の確認",
                "Verify X-Connection",
                "Xác minh kết nối X"
        );
        putTranslations(
                L10nKey.canStageReadDevice,
                "讀取設備資訊",
                "读取设备信息",
                "デバイス情報の読み取り",
                "Read Device Info",
                "Đọc thông tin thiết bị"
        );
        putTranslations(
                L10nKey.canStageUpload,
                "上傳CANBIN檔案",
                "上传CANBIN文件",
                "CANBINファイルのアップロード",
                "Upload CANBIN File",
                "Tải lên tệp CANBIN"
        );
        putTranslations(
                L10nKey.canStageBurn,
                "燒錄CAN配置",
                "烧录CAN配置",
                "CAN設定の書き込み",
                "Burn CAN Config",
                "Ghi cấu hình CAN"
        );
        putTranslations(
                L10nKey.canStageVerify,
                "驗證燒錄結果",
                "验证烧录结果",
                "書き込み結果の確認",
                "Verify Burn Result",
                "Xác minh kết quả ghi"
        );
        // Same Chinese texts as stageComplete above. They are separate keys.
        putTranslations(
                L10nKey.canStageComplete,
                "燒錄完成",
                "烧录完成",
                "書き込み完了",
                "Burn Complete",
                "Ghi hoàn tất"
        );
        // Identical to delete in every slot.
        putTranslations(
                L10nKey.deleteBtn,
                "刪除",
                "删除",
                "削除",
                "Delete",
                "Xóa"
        );
        // Label.
        putTranslations(
                L10nKey.soundPackageLabel,
                "音效包",
                "音效包",
                "サウンドパック",
                "Sound Pack",
                "Gói âm thanh"
        );
        // Identical to soundDownload.
        putTranslations(
                L10nKey.soundDownloadTitle,
                "聲音下載",
                "声音下载",
                "サウンドダウンロード",
                "Sound Download",
                "Tải âm thanh"
        );
        // The Chinese slots differ from addSound's, while the other slots match.
        putTranslations(
                L10nKey.addSoundBtn,
                "新增聲音",
                "新增声音",
                "サウンドを追加",
                "Add Sound",
                "Thêm âm thanh"
        );
        // Empty-state text.
        putTranslations(
                L10nKey.noSoundPacks,
                "暫無音效包",
                "暂无音效包",
                "サウンドパックなし",
                "No Sound Packs",
                "Không có gói âm thanh"
        );
        // Same wording as downloadingSound, but the English here has no trailing dots.
        putTranslations(
                L10nKey.downloadingSoundResource,
                "正在下載聲音資源",
                "正在下载声音资源",
                "サウンドリソースをダウンロード中",
                "Downloading Sound Resources",
                "Đang tải tài nguyên âm thanh"
        );
        // Progress text without trailing dots.
        putTranslations(
                L10nKey.deletingSoundPackage,
                "正在刪除音效包",
                "正在删除音效包",
                "サウンドパックを削除中",
                "Deleting Sound Package",
                "Đang xóa gói âm thanh"
        );
        // Identical to loginTitle.
        putTranslations(
                L10nKey.loginBtn,
                "登入",
                "登录",
                "ログイン",
                "Login",
                "Đăng nhập"
        );
        // "Google" stays in Latin letters in every slot.
        putTranslations(
                L10nKey.googleLoginBtn,
                "使用 Google 登入",
                "使用 Google 登录",
                "Google でログイン",
                "Sign in with Google",
                "Đăng nhập bằng Google"
        );
        // Button text.
        putTranslations(
                L10nKey.guestLoginBtn,
                "訪客登入",
                "访客登录",
                "ゲストログイン",
                "Guest Login",
                "Đăng nhập khách"
        );
        // Prompt.
        putTranslations(
                L10nKey.selectAction,
                "請選擇操作",
                "请选择操作",
                "操作を選択してください",
                "Select Action",
                "Chọn hành động"
        );
        // Dialog title.
        putTranslations(
                L10nKey.autoFormatTitle,
                "設備格式化",
                "设备格式化",
                "デバイスフォーマット",
                "Device Format",
                "Định dạng thiết bị"
        );
        // A "\n" splits recommendation and consequence onto two lines in every slot.
        putTranslations(
                L10nKey.autoFormatMessage,
                "設備已解鎖，為確保配置一致建議立即格式化。\n繼續執行將清除設備音效與CAN配置。",
                "设备已解锁，为确保配置一致建议立即格式化。\n继续执行将清除设备音效与CAN配置。",
                "デバイスがアンロックされました。設定の一貫性を確保するため、すぐにフォーマットすることを推奨します。\n続行するとデバイスのサウンドとCAN設定が消去されます。",
                "Device unlocked. Format now to ensure config consistency.\nThis will erase device sound and CAN settings.",
                "Thiết bị đã mở khóa. Định dạng ngay để đảm bảo nhất quán cấu hình.\nThành phần này sẽ xóa âm thanh và cấu hình CAN."
        );
        // The primary table gives this key and formatOldProtocol the same "Format" texts. The
        // Korean and Russian overrides tell the two choices apart.
        putTranslations(
                L10nKey.formatNewProtocol,
                "格式化",
                "格式化",
                "フォーマット",
                "Format",
                "Định dạng"
        );
        // Identical to formatNewProtocol above in every slot.
        putTranslations(
                L10nKey.formatOldProtocol,
                "格式化",
                "格式化",
                "フォーマット",
                "Format",
                "Định dạng"
        );
        // Dialog title.
        putTranslations(
                L10nKey.noticeTitle,
                "公告通知",
                "公告通知",
                "お知らせ",
                "Notice",
                "Thông báo"
        );
        // Text for an image description, with no placeholder.
        putTranslations(
                L10nKey.vehicleImageDesc,
                "車輛圖片",
                "车辆图片",
                "車両画像",
                "Vehicle Image",
                "Hình ảnh xe"
        );
        // The same text in all five slots. ellipsisText and the format-only keys nearby are
        // identical across languages too.
        putTranslations(
                L10nKey.placeholderDash,
                "--",
                "--",
                "--",
                "--",
                "--"
        );
        // "%%" is the escape for a literal percent sign, so 42 renders as "42%". A single trailing
        // "%" would throw UnknownFormatConversionException as soon as it is formatted.
        putTranslations(
                L10nKey.progressPercent,
                "%d%%",
                "%d%%",
                "%d%%",
                "%d%%",
                "%d%%"
        );
        // Fallback name. It is not substituted automatically by this class.
        putTranslations(
                L10nKey.unknownDevice,
                "未知設備",
                "未知设备",
                "不明なデバイス",
                "Unknown Device",
                "Thiết bị không xác định"
        );
        // Zero-padded to a minimum width of five digits, so 42 renders as "X-00042". The width is
        // a minimum, not a cap: 123456 renders as "X-123456", without being cut short.
        putTranslations(
                L10nKey.serialFormat,
                "X-%05d",
                "X-%05d",
                "X-%05d",
                "X-%05d",
                "X-%05d"
        );
        // Takes three integral arguments in order. (1, 4, 20) renders as "v1.4-20". A string
        // argument in any of the three slots throws IllegalFormatConversionException.
        putTranslations(
                L10nKey.firmwareFormat,
                "v%d.%d-%d",
                "v%d.%d-%d",
                "v%d.%d-%d",
                "v%d.%d-%d",
                "v%d.%d-%d"
        );
        // The CJK variants use a full-width colon and the English and Vietnamese variants an ASCII
        // one, with no trailing space in either case. "Brand" renders as "Brand:".
        putTranslations(
                L10nKey.labelWithColon,
                "%s：",
                "%s：",
                "%s：",
                "%s:",
                "%s:"
        );
        // The current attempt comes first and the maximum second. (2, 5) renders as "Reconnecting
        // device... (2/5)".
        putTranslations(
                L10nKey.reconnectingAttemptFormat,
                "正在重新連接設備... (%d/%d)",
                "正在重新连接设备... (%d/%d)",
                "デバイスに再接続中... (%d/%d)",
                "Reconnecting device... (%d/%d)",
                "Đang kết nối lại thiết bị... (%d/%d)"
        );
        // The same three ASCII dots in every slot. The Korean and Russian overrides keep them.
        putTranslations(
                L10nKey.ellipsisText,
                "...",
                "...",
                "...",
                "...",
                "..."
        );
        // Uses the single ellipsis character "…", not the three dots used by the other loading
        // texts. Searching for "..." will not find it.
        putTranslations(
                L10nKey.frameDownloading,
                "下載中…",
                "下载中…",
                "ダウンロード中…",
                "Downloading…",
                "Đang tải xuống…"
        );
        // Plain error text.
        putTranslations(
                L10nKey.paramError,
                "參數錯誤",
                "参数错误",
                "パラメータエラー",
                "Parameter Error",
                "Lỗi tham số"
        );
        // Two sentences. "X-" is literal.
        putTranslations(
                L10nKey.deviceNotConnectedConnect,
                "X-設備未連線，請先從主頁連接設備",
                "X-设备未连线，请先从主页连接设备",
                "X-デバイス未接続です。ホーム画面から接続してください",
                "X-Device not connected. Please connect from Home.",
                "X-Device chưa kết nối. Vui lòng kết nối từ trang chủ."
        );
        // Plain failure status.
        putTranslations(
                L10nKey.parseResourceFailed,
                "解析資源列表失敗",
                "解析资源列表失败",
                "リソースリストの解析に失敗",
                "Failed to parse resource list",
                "Phân tích danh sách tài nguyên thất bại"
        );
        // The count found comes first and the count expected second. (3, 5) renders as "Sound pack
        // files incomplete: 3/5 found".
        putTranslations(
                L10nKey.soundFileIncomplete,
                "音效包文件不完整，找到 %d/%d 個文件",
                "音效包文件不完整，找到 %d/%d 个文件",
                "サウンドパックのファイルが不完全: %d/%d 検出",
                "Sound pack files incomplete: %d/%d found",
                "Tệp gói âm thanh không đầy đủ: tìm thấy %d/%d"
        );
        // One %s holds the detail. "timeout" renders as "Upload failed: timeout".
        putTranslations(
                L10nKey.uploadFailedMsg,
                "上傳失敗: %s",
                "上传失败: %s",
                "アップロード失敗: %s",
                "Upload failed: %s",
                "Tải lên thất bại: %s"
        );
        // One %s holds the detail. "busy" renders as "Device error: busy".
        putTranslations(
                L10nKey.deviceErrorMsg,
                "設備錯誤: %s",
                "设备错误: %s",
                "デバイスエラー: %s",
                "Device error: %s",
                "Lỗi thiết bị: %s"
        );
        // Two clauses. "X-" is literal.
        putTranslations(
                L10nKey.cannotDeleteDeviceOffline,
                "X-設備未連線，無法刪除音效包",
                "X-设备未连线，无法删除音效包",
                "X-デバイス未接続のため削除できません",
                "X-Device not connected. Cannot delete.",
                "X-Device chưa kết nối. Không thể xóa."
        );
        // "ID" stays in Latin letters.
        putTranslations(
                L10nKey.soundIdFormatError,
                "音效包ID格式錯誤",
                "音效包ID格式错误",
                "サウンドパックIDの形式エラー",
                "Sound pack ID format error",
                "Lỗi định dạng ID gói âm thanh"
        );
        // One %s holds the reason. "timeout" renders as "Failed to load sound pack: timeout".
        putTranslations(
                L10nKey.loadSoundPackFailed,
                "載入音效包失敗: %s",
                "载入音效包失败: %s",
                "サウンドパック読み込み失敗: %s",
                "Failed to load sound pack: %s",
                "Tải gói âm thanh thất bại: %s"
        );
        // Short status.
        putTranslations(
                L10nKey.cleaned,
                "已清理",
                "已清理",
                "クリーン済み",
                "Cleaned",
                "Đã dọn dẹp"
        );
        // One integral %d. 4 renders as "Synced 4 installed sound pack(s)". The Japanese slot
        // places the number first.
        putTranslations(
                L10nKey.syncedSoundPacksCount,
                "已同步 %d 個已安裝音效包",
                "已同步 %d 个已安装音效包",
                "%d個のインストール済みパックを同期",
                "Synced %d installed sound pack(s)",
                "Đã đồng bộ %d gói âm thanh đã cài"
        );
        // Two clauses.
        putTranslations(
                L10nKey.soundDownloadFailedRetry,
                "音效包下載失敗，請重試",
                "音效包下载失败，请重试",
                "サウンドパックのダウンロードに失敗。再試行してください",
                "Sound pack download failed. Please retry.",
                "Tải gói âm thanh thất bại. Vui lòng thử lại."
        );
        // One %s holds the exception text. A null argument prints "null", as %s does for any null.
        putTranslations(
                L10nKey.downloadExceptionFormat,
                "下載異常: %s",
                "下载异常: %s",
                "ダウンロード例外: %s",
                "Download exception: %s",
                "Ngoại lệ tải xuống: %s"
        );
        // Plain status.
        putTranslations(
                L10nKey.entitlementsUpdated,
                "權益已更新",
                "权益已更新",
                "権益が更新されました",
                "Entitlements updated",
                "Quyền lợi đã được cập nhật"
        );
        // Plain status.
        putTranslations(
                L10nKey.usingCachedEntitlements,
                "使用緩存的權益資料",
                "使用缓存的权益资料",
                "キャッシュされた権益データを使用",
                "Using cached entitlements",
                "Sử dụng quyền lợi đã lưu trong bộ nhớ đệm"
        );
        // One %s holds the name of what is being loaded. The Japanese variant places it first.
        putTranslations(
                L10nKey.loadingFormat,
                "載入%s...",
                "载入%s...",
                "%sを読み込み中...",
                "Loading %s...",
                "Đang tải %s..."
        );
        // Both placeholders are %s: the name of what was loaded comes first, then the error text.
        // ("CANBIN", "timeout") renders as "CANBIN load failed: timeout".
        putTranslations(
                L10nKey.loadFailedFormat,
                "%s加載失敗: %s",
                "%s加载失败: %s",
                "%sの読み込みに失敗: %s",
                "%s load failed: %s",
                "%s tải thất bại: %s"
        );
        // Takes a string first and then an integral count. ("Sounds", 4) renders as "Sounds
        // loaded, 4 item(s)". The Japanese and Chinese variants keep the same argument order even
        // though their wording differs.
        putTranslations(
                L10nKey.loadedCountFormat,
                "%s已載入，共 %d 條",
                "%s已载入，共 %d 条",
                "%s読み込み完了、計%d件",
                "%s loaded, %d item(s)",
                "%s đã tải, %d mục"
        );
        // Plain message.
        putTranslations(
                L10nKey.missingDownloadLink,
                "無法下載，缺少下載連結",
                "无法下载，缺少下载链接",
                "ダウンロードリンクがありません",
                "Cannot download: missing link",
                "Không thể tải: thiếu liên kết"
        );
        // Plain message.
        putTranslations(
                L10nKey.downloadFailedRetry,
                "下載失敗，請刷新後重試",
                "下载失败，请刷新后重试",
                "ダウンロード失敗。更新後に再試行してください",
                "Download failed. Refresh and retry.",
                "Tải xuống thất bại. Làm mới và thử lại."
        );
        // Plain message.
        putTranslations(
                L10nKey.downloadQueueUnavailable,
                "下載佇列不可用",
                "下载队列不可用",
                "ダウンロードキューが利用できません",
                "Download queue unavailable",
                "Hàng đợi tải xuống không khả dụng"
        );
        // "URL" stays in Latin letters.
        putTranslations(
                L10nKey.soundUrlIncomplete,
                "音效包檔案URL不完整，無法下載",
                "音效包文件URL不完整，无法下载",
                "サウンドパックのURLが不完全です",
                "Sound pack URL incomplete. Cannot download.",
                "URL gói âm thanh không đầy đủ. Không thể tải."
        );
        // Plain message.
        putTranslations(
                L10nKey.cannotCopyMissingLink,
                "無法複製，缺少下載連結",
                "无法复制，缺少下载链接",
                "コピーできません。リンクがありません",
                "Cannot copy: missing link",
                "Không thể sao chép: thiếu liên kết"
        );
        // Plain message.
        putTranslations(
                L10nKey.clipboardUnavailable,
                "剪貼板不可用",
                "剪贴板不可用",
                "クリップボードが利用できません",
                "Clipboard unavailable",
                "Không thể sử dụng clipboard"
        );
        // The Vietnamese variant puts the name after the word for "list". Every variant still
        // takes exactly one %s.
        putTranslations(
                L10nKey.catalogTitleFormat,
                "%s列表",
                "%s列表",
                "%sリスト",
                "%s List",
                "Danh sách %s"
        );
        // "Google" stays in Latin letters.
        putTranslations(
                L10nKey.googleLoginNoEmail,
                "Google 登入未返回有效郵箱",
                "Google 登录未返回有效邮箱",
                "Googleログインから有効なメールが返されませんでした",
                "Google login did not return a valid email",
                "Đăng nhập Google không trả về email hợp lệ"
        );
        // Two clauses.
        putTranslations(
                L10nKey.sessionExpiredRelogin,
                "登入已過期，請重新登入",
                "登录已过期，请重新登录",
                "セッション期限切れ。再ログインしてください",
                "Session expired. Please log in again.",
                "Phiên đăng nhập hết hạn. Vui lòng đăng nhập lại."
        );
        // The error code goes into %d, so it must be an integral value. 10 renders as "Google
        // login failed (error code: 10)".
        putTranslations(
                L10nKey.googleLoginErrorCode,
                "Google登錄失敗 (錯誤碼: %d)",
                "Google登录失败 (错误码: %d)",
                "Googleログイン失敗 (エラーコード: %d)",
                "Google login failed (error code: %d)",
                "Đăng nhập Google thất bại (mã lỗi: %d)"
        );
        // Starts with "\n\n", so when this text is added after another message it leaves a blank
        // line in between. The numbered causes sit on separate lines. googleLoginNetworkHint below
        // is built the same way.
        putTranslations(
                L10nKey.googleLoginSha1Hint,
                "\n\n可能原因：\n1. SHA-1指紋配置錯誤\n2. 包名不匹配\n3. OAuth控制台配置未生效",
                "\n\n可能原因：\n1. SHA-1指纹配置错误\n2. 包名不匹配\n3. OAuth控制台配置未生效",
                "\n\n考えられる原因:\n1. SHA-1設定エラー\n2. パッケージ名不一致\n3. OAuthコンソール未反映",
                "\n\nPossible causes:\n1. SHA-1 misconfigured\n2. Package name mismatch\n3. OAuth config not applied",
                "\n\nCó thể do:\n1. Cấu hình SHA-1 sai\n2. Tên gói không khớp\n3. Cấu hình OAuth chưa áp dụng"
        );
        putTranslations(
                L10nKey.googleLoginNetworkHint,
                "\n\n網路錯誤，請檢查：\n1. 設備網路連接\n2. Google Play服務版本\n3. 防火牆/代理設置",
                "\n\n网络错误，请检查：\n1. 设备网络连接\n2. Google Play服务版本\n3. 防火墙/代理设置",
                "\n\nネットワークエラー:\n1. ネットワーク接続\n2. Google Playサービス\n3. ファイアウォール/プロキシ",
                "\n\nNetwork error. Check:\n1. Network connection\n2. Google Play Services\n3. Firewall/proxy",
                "\n\nLỗi mạng. Kiểm tra:\n1. Kết nối mạng\n2. Dịch vụ Google Play\n3. Tường lửa/proxy"
        );
        // Full sentence in every slot.
        putTranslations(
                L10nKey.invalidLoginInfo,
                "缺少有效的登入資訊，請在設定中登出後重新取得登入資訊",
                "缺少有效的登录信息，请在设置中退出登录后重新获取登录信息",
                "有効なログイン情報がありません。設定でログアウトしてから、ログイン情報を再取得してください",
                "Valid login information is missing. Please log out in Settings and sign in again.",
                "Thiếu thông tin đăng nhập hợp lệ. Vui lòng đăng xuất trong Cài đặt rồi đăng nhập lại."
        );
        // Plain error text.
        putTranslations(
                L10nKey.loginDataError,
                "登入資料錯誤",
                "登录资料错误",
                "ログインデータエラー",
                "Login data error",
                "Lỗi dữ liệu đăng nhập"
        );
        // "session token" stays in English in both Chinese slots.
        putTranslations(
                L10nKey.missingSessionToken,
                "缺少 session token",
                "缺少 session token",
                "セッショントークンがありません",
                "Missing session token",
                "Thiếu session token"
        );
        // Two clauses.
        putTranslations(
                L10nKey.cannotVerifyCanbinAuth,
                "無法確認CANBIN權限，請先刷新權益信息",
                "无法确认CANBIN权限，请先刷新权益信息",
                "CANBIN権限を確認できません。権益を更新してください",
                "Cannot verify CANBIN permission. Refresh entitlements.",
                "Không thể xác minh quyền CANBIN. Làm mới quyền lợi."
        );
        // Plain message.
        putTranslations(
                L10nKey.canbinNotAuthorizedForAccount,
                "當前賬號無權使用所選CANBIN配置",
                "当前账号无权使用所选CANBIN配置",
                "このアカウントには選択したCANBIN設定の権限がありません",
                "Account not authorized for selected CANBIN config",
                "Tài khoản không được ủy quyền cho cấu hình CANBIN đã chọn"
        );
        // The attempt number goes into %d. 2 renders as "Retrying burn #2...".
        putTranslations(
                L10nKey.retryBurningMsg,
                "第%d次重試燒錄...",
                "第%d次重试烧录...",
                "第%d回再書き込み...",
                "Retrying burn #%d...",
                "Thử ghi lần %d..."
        );
        // In-progress text.
        putTranslations(
                L10nKey.canbinDownloading,
                "正在從伺服器下載CANBIN文件...",
                "正在从服务器下载CANBIN文件...",
                "サーバーからCANBINをダウンロード中...",
                "Downloading CANBIN from server...",
                "Đang tải CANBIN từ máy chủ..."
        );
        // One %s holds the reason. "404" renders as "CANBIN download failed: 404".
        putTranslations(
                L10nKey.canbinFileDownloadFailed,
                "CANBIN文件下載失敗: %s",
                "CANBIN文件下载失败: %s",
                "CANBINダウンロード失敗: %s",
                "CANBIN download failed: %s",
                "Tải CANBIN thất bại: %s"
        );
        // The size goes into %d, which accepts a long as well as an int. 2048 renders as "CANBIN
        // file ready: 2048 bytes".
        putTranslations(
                L10nKey.canbinFilePrepared,
                "CANBIN文件準備完成: %d 字節",
                "CANBIN文件准备完成: %d 字节",
                "CANBINファイル準備完了: %dバイト",
                "CANBIN file ready: %d bytes",
                "Tệp CANBIN đã sẵn sàng: %d byte"
        );
        // In-progress text.
        putTranslations(
                L10nKey.verifyingXConn,
                "正在驗證設備連接...",
                "正在验证设备连接...",
                "デバイス接続を確認中...",
                "Verifying device connection...",
                "Đang xác minh kết nối thiết bị..."
        );
        // Two clauses.
        putTranslations(
                L10nKey.xNotConnectedError,
                "設備未連接，請先連接設備",
                "设备未连接，请先连接设备",
                "デバイス未接続。先に接続してください",
                "Device not connected. Please connect first.",
                "Thiết bị chưa kết nối. Vui lòng kết nối trước."
        );
        // Plain status.
        putTranslations(
                L10nKey.xConnOk,
                "設備連接正常",
                "设备连接正常",
                "デバイス接続正常",
                "Device connection OK",
                "Kết nối thiết bị OK"
        );
        // In-progress text.
        putTranslations(
                L10nKey.startingTransferProtocol,
                "開始文件傳輸...",
                "开始文件传输...",
                "ファイル転送を開始...",
                "Starting file transfer...",
                "Bắt đầu truyền tệp..."
        );
        // Plain failure status.
        putTranslations(
                L10nKey.canbinProtocolFailed,
                "CANBIN文件傳輸失敗",
                "CANBIN文件传输失败",
                "CANBINファイル転送失敗",
                "CANBIN file transfer failed",
                "Truyền tệp CANBIN thất bại"
        );
        // Plain status.
        putTranslations(
                L10nKey.fileTransferComplete,
                "文件傳輸完成",
                "文件传输完成",
                "ファイル転送完了",
                "File transfer complete",
                "Truyền tệp hoàn tất"
        );
        // Plain status.
        putTranslations(
                L10nKey.burnCommandSent,
                "燒錄指令發送完成",
                "烧录指令发送完成",
                "書き込みコマンド送信完了",
                "Burn command sent",
                "Lệnh ghi đã được gửi"
        );
        // Ends with an exclamation mark.
        putTranslations(
                L10nKey.canConfigBurnComplete,
                "CAN配置燒錄完成！",
                "CAN配置烧录完成！",
                "CAN設定の書き込み完了！",
                "CAN config burn complete!",
                "Ghi cấu hình CAN hoàn tất!"
        );
        // Plain status.
        putTranslations(
                L10nKey.canBurnSuccessMsg,
                "CAN配置已成功燒錄",
                "CAN配置已成功烧录",
                "CAN設定の書き込みに成功",
                "CAN config burned successfully",
                "Cấu hình CAN đã ghi thành công"
        );
        // The retry count comes first, as an integral value, then the reason string. (3,
        // "timeout") renders as "Burn failed (retried 3 time(s)): timeout".
        putTranslations(
                L10nKey.canBurnRetryFailed,
                "燒錄失敗（已重試%d次）: %s",
                "烧录失败（已重试%d次）: %s",
                "書き込み失敗（%d回再試行）: %s",
                "Burn failed (retried %d time(s)): %s",
                "Ghi thất bại (đã thử %d lần): %s"
        );
        // %.1f needs a float, double or BigDecimal argument. 12.34 renders as "Transferring...
        // 12.3%", rounding half-up to one decimal. Passing an int throws
        // IllegalFormatConversionException. The doubled %% prints a single percent sign.
        putTranslations(
                L10nKey.transferProgressPercent,
                "傳輸中... %.1f%%",
                "传输中... %.1f%%",
                "転送中... %.1f%%",
                "Transferring... %.1f%%",
                "Đang truyền... %.1f%%"
        );
        // Unlike transferProgressPercent, this one uses %d, so it needs an integral value. 57
        // renders as "Downloading... 57%". Passing a float or double throws
        // IllegalFormatConversionException.
        putTranslations(
                L10nKey.downloadProgressPercent,
                "下載中... %d%%",
                "下载中... %d%%",
                "ダウンロード中... %d%%",
                "Downloading... %d%%",
                "Đang tải... %d%%"
        );
        // One %s holds the name of the command that failed, placed first in every variant.
        putTranslations(
                L10nKey.commandFinalFailed,
                "%s 執行失敗",
                "%s 执行失败",
                "%s 実行失敗",
                "%s execution failed",
                "%s thực thi thất bại"
        );
        // Step label with no placeholder. It can serve as the %s argument of commandFinalFailed.
        putTranslations(
                L10nKey.burnActivateMode,
                "激活燒錄模式",
                "激活烧录模式",
                "書き込みモード有効化",
                "Activating burn mode",
                "Kích hoạt chế độ ghi"
        );
        // Step label.
        putTranslations(
                L10nKey.readDeviceCanConfig,
                "讀取設備CAN配置",
                "读取设备CAN配置",
                "デバイスCAN設定を読み取り",
                "Reading device CAN config",
                "Đọc cấu hình CAN thiết bị"
        );
        // Step label. startingTransferProtocol above is the in-progress form.
        putTranslations(
                L10nKey.startFileTransfer,
                "開始文件傳輸",
                "开始文件传输",
                "ファイル転送開始",
                "Starting file transfer",
                "Bắt đầu truyền tệp"
        );
        // Step label.
        putTranslations(
                L10nKey.sendFileMetadata,
                "發送文件元信息",
                "发送文件元信息",
                "ファイルメタデータ送信",
                "Sending file metadata",
                "Gửi siêu dữ liệu tệp"
        );
        // Step label with trailing dots.
        putTranslations(
                L10nKey.transferFileData,
                "傳輸文件數據...",
                "传输文件数据...",
                "ファイルデータ転送中...",
                "Transferring file data...",
                "Đang truyền dữ liệu tệp..."
        );
        // Step label.
        putTranslations(
                L10nKey.commitFileDone,
                "提交文件完成",
                "提交文件完成",
                "ファイルコミット完了",
                "File committed",
                "Tệp đã được commit"
        );
        // Step label. confirmInstall is the dialog question.
        putTranslations(
                L10nKey.confirmInstallCmd,
                "確認安裝",
                "确认安装",
                "インストール確認",
                "Confirming installation",
                "Xác nhận cài đặt"
        );
        // Step label.
        putTranslations(
                L10nKey.burnProtocolComplete,
                "燒錄協議完成",
                "烧录协议完成",
                "書き込みプロトコル完了",
                "Burn protocol complete",
                "Giao thức ghi hoàn tất"
        );
        // Plain message.
        putTranslations(
                L10nKey.blePermissionDenied,
                "用戶拒絕授予藍牙權限",
                "用户拒绝授予蓝牙权限",
                "ユーザーがBluetooth権限を拒否しました",
                "User denied Bluetooth permission",
                "Người dùng từ chối quyền Bluetooth"
        );
        // The limit of 30 is written into all five texts rather than passed as a placeholder.
        // Showing a different limit therefore means editing each variant by hand.
        putTranslations(
                L10nKey.packageLimitReached,
                "已安裝音效包已達上限 30 個，請先刪除不需要的音效包再進行下載。",
                "已安装音效包已达上限 30 个，请先删除不需要的音效包再进行下载。",
                "インストール済みサウンドパックが上限の30個に達しました。不要なパックを削除してからダウンロードしてください。",
                "Installed sound packs have reached the limit of 30. Please delete unused packs before downloading.",
                "Đã đạt giới hạn 30 gói âm thanh. Vui lòng xóa gói không cần trước khi tải."
        );
    }
    /**
     * Set once, at the end of the constructor. It is public and not final, so other code can
     * replace it on the shared instance. The preferences are not updated when that happens, and
     * the next process start reads the stored code again.
     */
    public Language language;
    /**
     * Kept only to read the language code. Nothing in this class writes through it, so saving a
     * new choice is left to other code using the same file and key.
     */
    public final SharedPreferences prefs;

    /**
     * Reads the stored language code once and resolves it to a Language. Nothing
     * here writes back to the preferences, so a code saved later is not seen by this instance.
     */
    public LanguageManager(Context context) {
        // Only the application context is kept, and only through the SharedPreferences handle. The
        // singleton therefore does not hold on to whichever Activity or Service happened to call
        // getInstance first.
        Context applicationContext = context.getApplicationContext();
        // Mode 0 is Context.MODE_PRIVATE. Any other code that reads or writes the language must
        // use the same file name, "lang_prefs", and the same key, "app_language", or the two sides
        // will not see each other's value.
        prefs = applicationContext.getSharedPreferences("lang_prefs", 0);
        // getString throws ClassCastException if a non-String value is stored under this key. That
        // exception fails the constructor and leaves instance null, so the next getInstance call
        // tries again.
        String savedCode = prefs.getString("app_language", "");
        // Falls back to Traditional Chinese when no stored code matches.
        Language selected = Language.ZH_HANT;
        // Walks the constants in declaration order and stops at the first exact match. If two
        // constants ever shared a code, the earlier one would always win. The match is a
        // case-sensitive String.equals with no trimming, so a stored code that differs only in
        // case or surrounding spaces leaves the default in place.
        for (Language candidate : Language.values()) {
            if (candidate.code.equals(savedCode)) {
                // Keeps the matched constant. The ZH_HANT default set above survives only when the
                // loop ends without a break.
                selected = candidate;
                break;
            }
        }
        // Assigned last, after prefs. translate reads the field on every call, so any later
        // assignment to it takes effect on the very next lookup.
        language = selected;
    }

    /**
     * Synchronized on the class, so only one instance is ever built, even when several threads
     * call this at once. The first caller's Context is the only one used. Every later call returns
     * that same object and ignores its argument, so the stored language is read from preferences
     * only once per process. The first call also starts class initialization, so it waits for the
     * whole static block above to finish before the constructor runs.
     */
    public static synchronized LanguageManager getInstance(Context context) {
        // Checked under the class lock, so two threads racing on first use cannot both see null
        // and build two instances.
        if (instance == null) {
            // If the constructor throws, instance stays null and the exception reaches this
            // caller. A later call tries again with its own Context.
            instance = new LanguageManager(context);
        }
        return instance;
    }
    /**
     * Declared after getInstance, yet it still starts as null, because static fields without an
     * initializer get their default value. It is public and not volatile. Code that reads it
     * directly, instead of calling getInstance, gets null until the first getInstance call and
     * does not go through the lock.
     */
    public static LanguageManager instance;



    /**
     * Registers one key's five texts. The parameter order tcZh, scZh, ja, en, vi is what every
     * call in the static block must follow.
     */
    public static void putTranslations(L10nKey key, String tcZh, String scZh, String ja, String en, String vi) {
        // Each call builds a fresh map, so no two keys share a language map and editing one key's
        // map never touches another's.
        HashMap<Language, String> m = new HashMap<>(7);
        // tcZh goes under ZH_HANT and scZh under ZH_HANS. Swapping these two puts would swap the
        // Chinese scripts for every key at once.
        m.put(Language.ZH_HANT, tcZh);
        m.put(Language.ZH_HANS, scZh);
        m.put(Language.JA, ja);
        m.put(Language.EN, en);
        // The five dedicated slots end here. The two puts below reuse the English text for the
        // remaining languages.
        m.put(Language.VI, vi);
        // For languages without dedicated fields, use `en` as a safe fallback here as well.
        m.put(Language.KO, en);
        // Russian lookups without an override read this entry, so they show the English text.
        m.put(Language.RU, en);
        // A later registration for the same key replaces the whole language map. The maps are
        // static, so all instances share them.
        stringsPrimary.put(key, m);
    }

    /**
     * Map.put replaces any earlier Korean text for the same key, so if a key were registered
     * twice, the later call would win. translate reads this map only while the language is KO.
     */
    public static void putKoreanText(L10nKey key, String ko) {
        koreanTranslations.put(key, ko);
    }

    /**
     * Map.put replaces any earlier Russian text for the same key. Russian overrides are read in
     * translate before the primary map, so an entry here hides the RU slot of stringsPrimary.
     */
    public static void putRussianText(L10nKey key, String ru) {
        russianTranslations.put(key, ru);
    }

    /**
     * Returns the raw text without filling placeholders. Order: Russian or Korean override, then
     * the primary map, then a generated label for Korean, then the chosen slot, then English, then
     * the key's name.
     */
    public final String translate(L10nKey key) {
        // Per-language overrides win over the primary map. A null override falls through to the
        // shared lookup.
        if (language == Language.RU) {
            // A key that is missing and a key stored with a null value both give null here, and
            // both fall through to the shared lookup.
            String ru = russianTranslations.get(key);
            if (ru != null) {
                return ru;
            }
        }

        // Only one of the RU and KO checks can match a given language value, so at most one
        // override map is read per call.
        if (language == Language.KO) {
            String ko = koreanTranslations.get(key);
            if (ko != null) {
                return ko;
            }
        }

        // Get translation from HashMap
        Map<Language, String> m = stringsPrimary.get(key);
        // Keys never registered come back as the enum constant name.
        if (m == null) return key.name();

        // Copied once so the Korean check and the final slot lookup below see the same value, even
        // if another thread reassigns the public field between them.
        Language effectiveLanguage = language;
        // Korean never reads the KO entry of the primary map. Without Korean text it always builds
        // a label from the key name instead of showing English.
        if (effectiveLanguage == Language.KO) {
            // No Korean text: build a label from the key's words, followed by the English text's format placeholders
            String en = m.get(Language.EN);
            // Built anew inside this branch on every such call, and local to it. Its keys must be
            // lowercase, since tokens are lowercased before lookup, and an uppercase key here
            // could never match.
            HashMap<String, String> dict = new HashMap<>();
            dict.put("app", "앱");
            dict.put("title", "제목");
            dict.put("login", "로그인");
            dict.put("logout", "로그아웃");
            dict.put("delete", "삭제");
            dict.put("account", "계정");
            dict.put("device", "장치");
            dict.put("sound", "사운드");
            dict.put("package", "패키지");
            // Singular and plural forms both map to the same Korean word, so "package" and
            // "packages" in a key name render alike.
            dict.put("packages", "패키지");
            dict.put("vehicle", "차량");
            // "car" and "vehicle" share one Korean word, so keys named with either render the same
            // way.
            dict.put("car", "차량");
            // Maps to the uppercase form. Without this entry, toUpperCase below would give "CAN"
            // as well, but a canbin token needs its own entry to stay intact.
            dict.put("can", "CAN");
            dict.put("canbin", "CANBIN");
            dict.put("config", "설정");
            dict.put("burn", "기록");
            // "burn" and "write" share one Korean word, so keys named with either render alike.
            dict.put("write", "기록");
            dict.put("read", "읽기");
            dict.put("download", "다운로드");
            dict.put("upload", "업로드");
            dict.put("sync", "동기화");
            // "sync" and "syncing" are separate entries, because each token is looked up whole,
            // with no stemming.
            dict.put("syncing", "동기화 중");
            dict.put("failed", "실패");
            dict.put("complete", "완료");
            dict.put("success", "성공");
            dict.put("confirm", "확인");
            dict.put("select", "선택");
            dict.put("loading", "로딩 중");
            dict.put("format", "포맷");
            dict.put("progress", "진행률");
            dict.put("percent", "퍼센트");
            dict.put("error", "오류");
            dict.put("status", "상태");
            dict.put("message", "메시지");
            dict.put("auth", "인증");
            dict.put("permission", "권한");
            dict.put("resource", "리소스");
            dict.put("resources", "리소스");
            dict.put("list", "목록");
            dict.put("name", "이름");
            dict.put("label", "라벨");
            dict.put("button", "버튼");
            // The abbreviation needs its own entry. Without it, "btn" would render as "BTN".
            dict.put("btn", "버튼");
            dict.put("mode", "모드");
            dict.put("stage", "단계");
            dict.put("step", "단계");
            dict.put("file", "파일");
            dict.put("files", "파일");
            dict.put("network", "네트워크");
            // Keeps the capitalised form. Without this entry the fallback would render "GOOGLE".
            dict.put("google", "Google");
            // Renders the short token as the full word "Bluetooth".
            dict.put("ble", "Bluetooth");
            dict.put("serial", "시리얼");
            dict.put("firmware", "펌웨어");
            dict.put("version", "버전");
            dict.put("warranty", "보증");
            dict.put("unknown", "알 수 없음");
            dict.put("current", "현재");
            dict.put("default", "기본");
            dict.put("hint", "힌트");
            dict.put("notice", "공지");
            dict.put("action", "작업");
            dict.put("empty", "비어 있음");
            dict.put("missing", "없음");
            // Last dictionary entry. A new word needs one put line here, with the word in
            // lowercase.
            dict.put("invalid", "유효하지 않음");

            // A space is inserted only where a lowercase letter meets an uppercase one, so digits
            // and underscores do not split words. For example, "syncFailed" becomes "sync failed"
            // and then "동기화 실패".
            String camel = key.name().replaceAll("([a-z])([A-Z])", "$1 $2").toLowerCase();
            // Collects the translated words, joined by single spaces.
            StringBuilder sb = new StringBuilder();
            // A name with uppercase runs splits only where a lowercase letter meets an uppercase
            // one. loadCANFailed would split only at "dC" and become "load canfailed", which
            // renders as "LOAD CANFAILED".
            for (String tok : camel.split(" ")) {
                // Skips empty pieces, which only appear if the split string holds repeated spaces.
                if (tok.isEmpty()) continue;
                // Adds the space before every word except the first, so the label has no leading
                // or trailing space.
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                // The lookup is on the whole lowercase token. A partial match such as "files"
                // inside "filesize" finds nothing.
                String mapped = dict.get(tok);
                // Words missing from the dictionary are shown uppercased in Latin letters.
                sb.append(mapped != null ? mapped : tok.toUpperCase());
            }

            // Holds the placeholder list copied from the English text, or stays empty when there
            // is none.
            String generic;
            // The English text is null only when null was registered as the en argument, since
            // putTranslations always stores that slot.
            if (en != null) {
                // Pulls printf-style specifiers out of the English text so the Korean label still
                // consumes format() arguments in the same order. For example, "Step %1$d of %2$d
                // (%d%%)" yields "%1$d %2$d %d"; "%%" is skipped because it takes no argument.
                Matcher matcher = Pattern.compile("%(?:\\d+\\$)?[#+\\- 0,(]*\\d*(?:\\.\\d+)?[a-zA-Z%]").matcher(en);
                // Collects the specifiers in the order they appear in the English text, separated
                // by single spaces.
                StringBuilder placeholders = new StringBuilder();
                // Each match starts at "%" and ends at the first letter or "%". Flags, width and
                // precision in between are kept, so "%05d" and "%.1f" are copied whole.
                while (matcher.find()) {
                    // The matched specifier text exactly as it appears in English, including any
                    // explicit index such as "1$".
                    String token = matcher.group();
                    // A literal percent sign takes no argument, so copying it would add nothing
                    // useful to the argument order.
                    if ("%%".equals(token)) {
                        continue;
                    }
                    // Separates specifiers with a space, so "%d/%d" in English becomes "%d %d"
                    // here.
                    if (placeholders.length() > 0) {
                        placeholders.append(' ');
                    }
                    placeholders.append(token);
                }
                // For "Transferring... %.1f%%" this is "%.1f", because the trailing "%%" was
                // skipped.
                generic = placeholders.toString();
            } else {
                // With no English text there is nothing to copy, so the label alone is returned
                // below.
                generic = "";
            }

            // Texts without placeholders, such as "Loading...", leave generic empty, so the label
            // is returned with no colon.
            if (generic.isEmpty()) {
                // Returns only the translated words, for example "사운드 패키지 동기화 실패" for a key whose
                // name splits into sound, package, sync and failed.
                return sb.toString();
            }
            // If fileCount had no Korean text, the label would be "파일 COUNT" and the English "%d
            // Files" would add ": %d", so format with 3 would give "파일 COUNT: 3".
            return sb + ": " + generic;
        }

        // A null language or a missing entry falls back to English, then to the key name.
        String msg = m.get(effectiveLanguage);
        // Empty strings are returned as they are. Only a null slot reaches the English fallback.
        if (msg == null) {
            msg = m.get(Language.EN); // Fallback to English
        }
        // Reaches the key's name only when both the chosen slot and the English slot are null.
        return msg != null ? msg : key.name();
    }

    /**
     * Format a translated string with arguments using String.format()
     */
    public final String format(L10nKey key, Object... args) {
        // Applies the same override and fallback rules as translate, so a Korean key without
        // Korean text is formatted through its generated label.
        String template = translate(key);
        // Arguments that no specifier uses do not throw. String.format ignores them, so format
        // always returns a text and never raises a format error.
        try {
            // Uses the default format locale, so %.1f writes a comma as the decimal separator
            // under locales that use one, whatever language this manager has selected.
            return String.format(template, args);
        } catch (Exception e) {
            // A template that does not match the arguments, such as a missing argument or a wrong
            // conversion type, is returned with its specifiers unformatted instead of throwing.
            return template; // Return unformatted template on error
        }
    }


    // Registers the Korean UI text for each localization key.
    public static void registerKoreanStrings() {
        // Where a text holds placeholders, callers pass their arguments in placeholder order. The
        // Korean text must keep the same count, order and kind of each %s, %d and %f as the key
        // expects. Word order can change around them, but the placeholders cannot be swapped.
        putKoreanText(L10nKey.appTitle, "X 사운드 시스템");
        // Plain text with no placeholder.
        putKoreanText(L10nKey.appSubtitle, "차량 오디오 제어 플랫폼");
        putKoreanText(L10nKey.loginTitle, "로그인");
        putKoreanText(L10nKey.loggingIn, "로그인 중...");
        putKoreanText(L10nKey.loginFailed, "로그인 실패");
        // Registered out of the primary table's order. The map is keyed by L10nKey, so position in
        // this method does not matter.
        putKoreanText(L10nKey.invalidLoginInfo, "유효한 로그인 정보가 없습니다. 설정에서 로그아웃한 뒤 다시 로그인해 주세요.");
        putKoreanText(L10nKey.logoutTitle, "로그아웃");
        putKoreanText(L10nKey.logoutConfirm, "로그아웃할까요?");
        putKoreanText(L10nKey.logoutMessage, "로그아웃 후 다시 로그인해야 합니다");
        putKoreanText(L10nKey.logoutAction, "로그아웃 확인");
        putKoreanText(L10nKey.deleteAccountTitle, "계정 삭제");
        putKoreanText(L10nKey.deleteAccountConfirmTitle, "계정을 삭제할까요?");
        putKoreanText(L10nKey.deleteAccountConfirmMessage, "삭제 후 계정 데이터는 영구적으로 삭제되며 복구할 수 없습니다.");
        putKoreanText(L10nKey.deleteAccountConfirmBtn, "삭제 확인");
        // ok and confirm share the same Korean word. Each is its own entry.
        putKoreanText(L10nKey.ok, "확인");
        putKoreanText(L10nKey.cancel, "취소");
        putKoreanText(L10nKey.confirm, "확인");
        putKoreanText(L10nKey.close, "닫기");
        putKoreanText(L10nKey.back, "뒤로");
        putKoreanText(L10nKey.done, "완료");
        putKoreanText(L10nKey.retry, "다시 시도");
        // delete and deleteBtn hold the same Korean word in separate entries.
        putKoreanText(L10nKey.delete, "삭제");
        putKoreanText(L10nKey.download, "다운로드");
        putKoreanText(L10nKey.reload, "새로고침");
        // The dots are ASCII, like the primary texts.
        putKoreanText(L10nKey.loading, "로딩 중...");
        putKoreanText(L10nKey.failed, "실패");
        putKoreanText(L10nKey.deviceConnected, "연결됨");
        // statusIdle below repeats this text.
        putKoreanText(L10nKey.deviceDisconnected, "연결 안 됨");
        putKoreanText(L10nKey.deviceScanning, "스캔 중...");
        putKoreanText(L10nKey.deviceConnecting, "연결 중...");
        putKoreanText(L10nKey.deviceHandshaking, "핸드셰이크 중...");
        putKoreanText(L10nKey.deviceHandshakeComplete, "핸드셰이크 완료");
        putKoreanText(L10nKey.deviceInitializing, "초기화 중...");
        // statusReady below repeats this text.
        putKoreanText(L10nKey.deviceReady, "준비 완료");
        // Keeps the single %s of the primary texts, so "timeout" gives "연결 해제됨: timeout".
        putKoreanText(L10nKey.deviceDisconnectedReason, "연결 해제됨: %s");
        putKoreanText(L10nKey.deviceConnectedStatus, "장치 연결됨");
        putKoreanText(L10nKey.deviceDisconnectedStatus, "장치 연결 안 됨");
        putKoreanText(L10nKey.searchDevice, "장치 검색");
        // %d takes the number of devices found, so 3 gives "X 장치 3개 발견".
        putKoreanText(L10nKey.devicesFound, "X 장치 %d개 발견");
        putKoreanText(L10nKey.rescan, "다시 스캔");
        putKoreanText(L10nKey.scanCancelled, "스캔이 취소되었습니다");
        putKoreanText(L10nKey.deviceNotFound, "장치를 찾을 수 없습니다");
        putKoreanText(L10nKey.checkBluetooth, "Bluetooth 연결을 확인해 주세요");
        // In the primary table this key shares "Loading..." with several others. Korean gives it
        // its own wording, so Korean users see distinct step texts.
        putKoreanText(L10nKey.connectingDevice, "연결 중...");
        putKoreanText(L10nKey.initializingDevice, "초기화 중...");
        putKoreanText(L10nKey.syncingSoundPackages, "사운드 패키지 동기화 중...");
        // One %s. "연결됨" gives "X 장치: 연결됨".
        putKoreanText(L10nKey.xDeviceStatus, "X 장치: %s");
        putKoreanText(L10nKey.navHome, "홈");
        putKoreanText(L10nKey.navUpdate, "업데이트 확인");
        putKoreanText(L10nKey.navVehicle, "차량");
        // navTechSupport and techSupport below hold different Korean texts, although the primary
        // table gives both the same texts.
        putKoreanText(L10nKey.navTechSupport, "지원");
        putKoreanText(L10nKey.navSettings, "설정");
        putKoreanText(L10nKey.navMyX, "내 X");
        putKoreanText(L10nKey.techSupport, "기술 지원");
        // These status* entries repeat the device* texts registered above, word for word. Each key
        // has its own entry, so editing one leaves the matching one unchanged.
        putKoreanText(L10nKey.statusIdle, "연결 안 됨");
        putKoreanText(L10nKey.statusScanning, "스캔 중...");
        putKoreanText(L10nKey.statusConnecting, "연결 중...");
        putKoreanText(L10nKey.statusConnected, "연결됨");
        putKoreanText(L10nKey.statusHandshaking, "핸드셰이크 중...");
        putKoreanText(L10nKey.statusHandshakeDone, "핸드셰이크 완료");
        putKoreanText(L10nKey.statusInitializing, "초기화 중...");
        putKoreanText(L10nKey.statusReady, "준비 완료");
        putKoreanText(L10nKey.statusDisconnected, "연결 해제됨: %s");
        putKoreanText(L10nKey.addSoundInStore, "스토어에서 사운드 추가");
        putKoreanText(L10nKey.addSound, "사운드 추가");
        putKoreanText(L10nKey.selectSoundToStart, "시작할 사운드를 선택하세요");
        // No trailing dots here, while activatingEllipsis below has them. The two keys are
        // independent.
        putKoreanText(L10nKey.activating, "활성화 중");
        putKoreanText(L10nKey.startRoar, "시동음");
        putKoreanText(L10nKey.backfireEffect, "백파이어 효과");
        // This unit has no placeholder, so a count shown with it must be joined on separately.
        putKoreanText(L10nKey.timesUnit, "회");
        putKoreanText(L10nKey.totalVolume, "전체 볼륨");
        putKoreanText(L10nKey.idleIntensity, "아이들 강도");
        putKoreanText(L10nKey.soundCorrection, "사운드 보정");
        putKoreanText(L10nKey.vehicleManagement, "차량 관리");
        putKoreanText(L10nKey.currentVehicle, "현재 차량");
        putKoreanText(L10nKey.myVehicle, "내 차량");
        putKoreanText(L10nKey.changeVehicle, "차량 변경");
        putKoreanText(L10nKey.noVehicleSelected, "선택된 차량 없음");
        putKoreanText(L10nKey.brandLabel, "브랜드");
        putKoreanText(L10nKey.modelLabel, "모델");
        putKoreanText(L10nKey.generationLabel, "세대");
        putKoreanText(L10nKey.seriesLabel, "시리즈");
        putKoreanText(L10nKey.statusLabel, "상태");
        putKoreanText(L10nKey.vehicleInfo, "차량 정보");
        putKoreanText(L10nKey.yearLabel, "연식");
        // "ID" stays in Latin letters.
        putKoreanText(L10nKey.deviceIdLabel, "장치 ID");
        putKoreanText(L10nKey.registrationDate, "등록일");
        putKoreanText(L10nKey.selectVehicleInfo, "차량 정보를 선택하세요");
        putKoreanText(L10nKey.selectVehicle, "차량 선택");
        putKoreanText(L10nKey.confirmSelection, "선택 확인");
        putKoreanText(L10nKey.addDevice, "장치 추가");
        putKoreanText(L10nKey.addDeviceSubtitle, "차량에 X 장치 연결");
        putKoreanText(L10nKey.scanDevice, "장치 스캔");
        putKoreanText(L10nKey.scanDeviceSubtitle, "근처 X 장치 검색");
        putKoreanText(L10nKey.unbindDevice, "장치 연결 해제");
        putKoreanText(L10nKey.unbindDeviceSubtitle, "이 차량에서 X 장치 제거");
        putKoreanText(L10nKey.selectOtherModel, "다른 모델 선택");
        putKoreanText(L10nKey.myDevice, "내 장치");
        putKoreanText(L10nKey.deviceSerial, "장치 시리얼");
        // Longer than the Japanese and English primary texts, since it includes the word for
        // version.
        putKoreanText(L10nKey.firmwareVersion, "펌웨어 버전");
        putKoreanText(L10nKey.warrantyLabel, "보증 만료일");
        putKoreanText(L10nKey.warrantyExpired, "보증 만료됨");
        putKoreanText(L10nKey.settingsTitle, "설정");
        putKoreanText(L10nKey.formatDevice, "장치 포맷");
        putKoreanText(L10nKey.logoutDevice, "장치에서 로그아웃");
        putKoreanText(L10nKey.doFormat, "포맷");
        putKoreanText(L10nKey.formatting, "장치 포맷 중");
        putKoreanText(L10nKey.doNotCloseApp, "앱을 닫거나 장치 연결을 끊지 마세요");
        putKoreanText(L10nKey.deviceOffline, "X 장치가 연결되지 않아 포맷할 수 없습니다.");
        putKoreanText(L10nKey.formatWarning, "포맷하면 모든 사운드 패키지와 CAN 설정이 지워집니다. 계속할까요?");
        putKoreanText(L10nKey.logoutDeviceTitle, "장치에서 로그아웃");
        putKoreanText(L10nKey.logoutDeviceConfirm, "장치에서 로그아웃할까요? 로그아웃 후 다시 로그인해야 합니다.");
        putKoreanText(L10nKey.logoutDeviceQuestion, "장치에서 로그아웃할까요?");
        putKoreanText(L10nKey.afterLogoutNote, "로그아웃 후 다시 로그인해야 합니다");
        putKoreanText(L10nKey.languageTitle, "언어");
        // Korean has entries for all three exportLogs keys, while Russian has none.
        putKoreanText(L10nKey.exportLogs, "실행 로그 내보내기");
        putKoreanText(L10nKey.exportLogsPreparing, "로그 준비 중...");
        // One %s. "disk full" gives "로그 내보내기 실패: disk full".
        putKoreanText(L10nKey.exportLogsFailed, "로그 내보내기 실패: %s");
        // Korean gives a translated label, while the Japanese, English and Vietnamese primary
        // slots keep English words.
        putKoreanText(L10nKey.driveSelect, "주행 모드 사운드 전환");
        putKoreanText(L10nKey.nativeControl, "차량 내 제어");
        // The same Korean text as navUpdate, registered separately.
        putKoreanText(L10nKey.checkAppUpdate, "업데이트 확인");
        putKoreanText(L10nKey.checkingAppUpdate, "업데이트 확인 중...");
        putKoreanText(L10nKey.updateNow, "지금 업데이트");
        // The text adds only the "v" prefix, so "2.1.0" becomes "v2.1.0". The version argument
        // should not already start with v.
        putKoreanText(L10nKey.appVersionFormat, "v%s");
        // The single %s is the installed version without a leading v, because the text adds one.
        putKoreanText(L10nKey.appAlreadyLatest, "현재 버전 v%s는 최신 버전입니다.");
        putKoreanText(L10nKey.appUpdateAvailableTitle, "업데이트 가능");
        putKoreanText(L10nKey.appForceUpdateTitle, "업데이트 필요");
        // Two %s placeholders in order, current version first and latest second, split onto two
        // lines by \n. For example, "1.2.0" and "1.3.0" give "현재 버전: v1.2.0" over "최신 버전: v1.3.0".
        putKoreanText(L10nKey.appUpdateAvailableMessage, "현재 버전: v%s\n최신 버전: v%s");
        // One %s. "timeout" gives "업데이트 확인 실패: timeout".
        putKoreanText(L10nKey.appUpdateCheckFailed, "업데이트 확인 실패: %s");
        putKoreanText(L10nKey.appUpdateNoDownloadUrl, "다운로드 링크가 없습니다.");
        putKoreanText(L10nKey.appUpdateOpenFailed, "업데이트 링크를 열 수 없습니다");
        putKoreanText(L10nKey.soundDownload, "사운드 다운로드");
        putKoreanText(L10nKey.loadingSoundList, "사운드 패키지 목록 로딩 중...");
        putKoreanText(L10nKey.noSoundAvailable, "다운로드 가능한 사운드 패키지가 없습니다");
        putKoreanText(L10nKey.pleaseLoginFirst, "먼저 로그인해 주세요");
        putKoreanText(L10nKey.downloadSound, "사운드 패키지 다운로드");
        // One integral %d. 5 gives "사운드 패키지 #5".
        putKoreanText(L10nKey.soundPackageTitle, "사운드 패키지 #%d");
        putKoreanText(L10nKey.soundPackageInstalled, "• 설치됨");
        // The counter word 개 follows the number, so 3 gives "파일 3개".
        putKoreanText(L10nKey.fileCount, "파일 %d개");
        putKoreanText(L10nKey.deletingPackage, "사운드 패키지 삭제 중...");
        // A question with no placeholder.
        putKoreanText(L10nKey.downloadSoundAlert, "다운로드하여 X 장치에 기록할까요?");
        // The limit of 30 is written into the text rather than passed as an argument. Changing the
        // number the app enforces does not change this message.
        putKoreanText(L10nKey.packageLimitReached, "설치된 사운드 패키지가 30개 한도에 도달했습니다. 다운로드 전에 사용하지 않는 패키지를 삭제해 주세요.");
        // The particle is written as "을(를)" because the name is only known at run time, and the
        // correct Korean particle depends on the name's final sound. This text reads correctly for
        // any name.
        putKoreanText(L10nKey.deleteConfirmMsg, "%s을(를) 삭제할까요?");
        putKoreanText(L10nKey.deleteFailed, "삭제 실패");
        putKoreanText(L10nKey.deleteConfirmTitle, "삭제 확인");
        putKoreanText(L10nKey.downloadTitle, "다운로드");
        putKoreanText(L10nKey.writingComplete, "기록 완료");
        // One %s. "busy" gives "기록 실패: busy".
        putKoreanText(L10nKey.writeFailed, "기록 실패: %s");
        putKoreanText(L10nKey.getSoundListFailed, "사운드 목록을 가져오지 못했습니다");
        // One %s holds the network detail.
        putKoreanText(L10nKey.networkError, "네트워크 오류: %s");
        putKoreanText(L10nKey.pleaseConnectX, "먼저 X 장치를 연결해 주세요");
        // One %s holds the pack name. "Classic" gives "Classic 기록 완료", with no quotes around the
        // name.
        putKoreanText(L10nKey.writeCompleteMsg, "%s 기록 완료");
        // These six keys share one text in every primary language, but Korean gives each its own
        // step wording.
        putKoreanText(L10nKey.downloadingSound, "사운드 다운로드 중");
        putKoreanText(L10nKey.writingSound, "사운드 기록 중");
        putKoreanText(L10nKey.solidifying, "고정 중");
        putKoreanText(L10nKey.syncingPreset, "프리셋 동기화 중");
        putKoreanText(L10nKey.reconnecting, "재연결 중");
        putKoreanText(L10nKey.finalSync, "최종 동기화");
        putKoreanText(L10nKey.soundSettings, "사운드 설정");
        putKoreanText(L10nKey.adjustVolume, "볼륨 조정");
        putKoreanText(L10nKey.classicEngine, "클래식 엔진");
        putKoreanText(L10nKey.sportExhaust, "스포츠 배기");
        putKoreanText(L10nKey.futureTech, "퓨처 테크");
        putKoreanText(L10nKey.selectSoundPackage, "사운드 패키지 선택");
        // No "#" here, unlike soundPackageTitle. 5 gives "사운드 패키지 5".
        putKoreanText(L10nKey.soundPackageN, "사운드 패키지 %d");
        putKoreanText(L10nKey.soundPackageLabel, "사운드 패키지");
        // Unlike soundPackageTitle, this text has no placeholder and ends in "#", so any number
        // shown after it has to be joined on by the caller.
        putKoreanText(L10nKey.soundPackageHash, "사운드 패키지 #");
        // One %s. "1.2" gives "버전: 1.2".
        putKoreanText(L10nKey.versionLabel, "버전: %s");
        // The first placeholder is %d, so the ID must be passed as a number. With String.format, a
        // String argument for %d throws IllegalFormatConversionException. The version comes
        // second, as %s.
        putKoreanText(L10nKey.idVersionLabel, "ID: %d | 버전: %s");
        putKoreanText(L10nKey.canWriteTitle, "CAN 설정 기록");
        putKoreanText(L10nKey.pleaseSelectVehicle, "차량을 선택해 주세요");
        // Names the four pickers but leaves out the automatic-match sentence of the primary texts.
        putKoreanText(L10nKey.canSelectGuide, "브랜드, 모델, 세대, 시리즈를 선택하세요");
        putKoreanText(L10nKey.vehicleType, "차종");
        putKoreanText(L10nKey.generationOptional, "세대(선택)");
        putKoreanText(L10nKey.seriesOptional, "시리즈(선택)");
        putKoreanText(L10nKey.canMatchFound, "일치하는 CAN 설정을 찾았습니다");
        putKoreanText(L10nKey.fileName, "파일 이름");
        putKoreanText(L10nKey.fileSize, "파일 크기");
        // "CAN" stays in Latin letters.
        putKoreanText(L10nKey.startWriteCAN, "CAN 설정 기록 시작");
        putKoreanText(L10nKey.loadingCAN, "CAN 설정 목록 로딩 중...");
        putKoreanText(L10nKey.loadCANFailed, "CAN 설정 목록 로딩 실패. 네트워크를 확인하고 다시 시도해 주세요.");
        putKoreanText(L10nKey.pleaseSelect, "선택해 주세요");
        putKoreanText(L10nKey.pleaseSelectAbove, "위 항목을 먼저 선택해 주세요");
        putKoreanText(L10nKey.selectBrandPicker, "브랜드 선택");
        putKoreanText(L10nKey.selectModelPicker, "차종 선택");
        putKoreanText(L10nKey.selectGenerationPicker, "세대 선택");
        putKoreanText(L10nKey.selectSeriesPicker, "시리즈 선택");
        putKoreanText(L10nKey.writeStepLabel, "현재 단계");
        // Two integers, the current step then the total, so 2 and 5 give "단계 2/5".
        putKoreanText(L10nKey.writeStep, "단계 %d/%d");
        putKoreanText(L10nKey.writeLog, "기록 로그");
        putKoreanText(L10nKey.canWriteFailed, "기록 실패");
        putKoreanText(L10nKey.canWriteComplete, "기록 완료");
        putKoreanText(L10nKey.writing, "기록 중...");
        putKoreanText(L10nKey.ready, "준비 중...");
        // Korean gives each stage key its own wording, unlike the primary table, where the six
        // share one text.
        putKoreanText(L10nKey.stagePreparefile, "차량 리소스 기록 중...");
        putKoreanText(L10nKey.stageVerifyConn, "장치 연결 확인 중...");
        putKoreanText(L10nKey.stageReadDevice, "장치 정보 읽는 중...");
        putKoreanText(L10nKey.stageUploadFile, "파일 업로드 중...");
        putKoreanText(L10nKey.stageBurnConfig, "CAN 설정 기록 중...");
        putKoreanText(L10nKey.stageVerifyResult, "결과 확인 중...");
        // A single word, the same one used by canStageComplete below.
        putKoreanText(L10nKey.stageComplete, "완료");
        putKoreanText(L10nKey.loadingModel, "모델 로딩 중...");
        putKoreanText(L10nKey.loadFailed, "로드 실패");
        putKoreanText(L10nKey.mySound, "내 사운드");
        putKoreanText(L10nKey.installedSounds, "설치된 사운드");
        putKoreanText(L10nKey.noSoundPullRefresh, "사운드 패키지가 없습니다. 아래로 당겨 새로고침하세요.");
        putKoreanText(L10nKey.pleaseConnectDevice, "먼저 장치를 연결해 주세요");
        // Two %s placeholders, the version first and the mode second.
        putKoreanText(L10nKey.versionMode, "버전: %s | 모드: %s");
        putKoreanText(L10nKey.verifyingDeviceAuth, "장치 권한 확인 중...");
        putKoreanText(L10nKey.retryVerify, "다시 확인");
        putKoreanText(L10nKey.noMatchConfigTitle, "일치하는 설정 없음");
        putKoreanText(L10nKey.noMatchConfigMessage, "현재 차량에 사용할 CAN 설정 파일이 없습니다. 고객 지원에 문의하거나 다른 차량을 선택해 주세요.");
        putKoreanText(L10nKey.evMode, "EV 모드");
        // Korean writes the mode name in Hangul, while the primary Chinese slots keep "Sport" in
        // Latin letters.
        putKoreanText(L10nKey.sportMode, "스포츠 모드");
        putKoreanText(L10nKey.tapToRetry, "탭하여 다시 시도");
        putKoreanText(L10nKey.notSet, "설정 안 됨");
        putKoreanText(L10nKey.myCar, "내 차량");
        putKoreanText(L10nKey.activatingEllipsis, "활성화 중...");
        putKoreanText(L10nKey.deviceNotConnected, "장치가 연결되지 않았습니다");
        putKoreanText(L10nKey.unknownDevice, "알 수 없는 장치");
        putKoreanText(L10nKey.placeholderDash, "-");
        // %% prints a literal percent sign after the number, so 42 gives "42%". A single % here
        // would be read as the start of a placeholder and fail when formatted, so any percent sign
        // in a formatted text must be doubled, as in the other progress texts.
        putKoreanText(L10nKey.progressPercent, "%d%%");
        // Adds a trailing colon to any label, so "브랜드" gives "브랜드:".
        putKoreanText(L10nKey.labelWithColon, "%s:");
        // The same three dots as every primary slot.
        putKoreanText(L10nKey.ellipsisText, "...");
        putKoreanText(L10nKey.addResource, "리소스 추가");
        putKoreanText(L10nKey.addSoundBtn, "사운드 추가");
        putKoreanText(L10nKey.authFailed, "인증 실패");
        putKoreanText(L10nKey.autoFormatTitle, "장치 포맷");
        // The \n puts the consequence of formatting on its own line, below the recommendation.
        putKoreanText(L10nKey.autoFormatMessage, "장치 잠금이 해제되었습니다. 설정 일관성을 위해 지금 포맷하는 것을 권장합니다.\n계속하면 장치의 사운드와 CAN 설정이 삭제됩니다.");
        putKoreanText(L10nKey.autoReconnectFailed, "자동 연결에 실패했습니다. 수동으로 다시 스캔해 주세요.");
        putKoreanText(L10nKey.blePermissionTitle, "Bluetooth 권한 필요");
        putKoreanText(L10nKey.blePermissionMessage, "이 기능을 사용하려면 Bluetooth 스캔 및 연결 권한이 필요합니다. 설정에서 Bluetooth 관련 권한을 직접 켜 주세요.");
        putKoreanText(L10nKey.blePermissionDenied, "사용자가 Bluetooth 권한을 거부했습니다");
        putKoreanText(L10nKey.buildingVehicleTree, "차량 목록 구성 중...");
        // Step label. It can serve as the %s argument of commandFinalFailed.
        putKoreanText(L10nKey.burnActivateMode, "기록 모드 활성화");
        putKoreanText(L10nKey.burnAndSyncSuccess, "기록 및 동기화 성공");
        putKoreanText(L10nKey.burnCommandSent, "기록 명령 전송 완료");
        putKoreanText(L10nKey.burnProtocolComplete, "기록 프로토콜 완료");
        putKoreanText(L10nKey.burnSuccessSyncing, "기록 성공, 장치 상태 동기화 중...");
        putKoreanText(L10nKey.canBurnTitle, "CAN 설정 기록");
        putKoreanText(L10nKey.canBurnInProgress, "CAN 설정 기록 중입니다. 잠시 기다려 주세요.");
        putKoreanText(L10nKey.canBurnFailed, "CAN 설정 기록 실패");
        // The total of 7 is fixed in the text, and it matches the seven canStage* labels
        // registered below (prepare through complete). The placeholders take the current step
        // number first, then the stage label, for example 3 and "장치 읽기" give "단계 3/7: 장치 읽기".
        // Adding or removing a stage means editing this text too.
        putKoreanText(L10nKey.canBurnStage, "단계 %d/7: %s");
        putKoreanText(L10nKey.canBurningVehicleResource, "차량 리소스 기록 중");
        putKoreanText(L10nKey.canBurnSuccessMsg, "CAN 설정이 성공적으로 기록되었습니다");
        // The retry count comes first as %d and the failure reason second as %s. For example, 3
        // and "timeout" give "기록 실패(3회 재시도): timeout".
        putKoreanText(L10nKey.canBurnRetryFailed, "기록 실패(%d회 재시도): %s");
        putKoreanText(L10nKey.canConfigBurnComplete, "CAN 설정 기록 완료!");
        // These seven labels are the %s values canBurnStage expects. canStageUpload's text with 4
        // gives "단계 4/7: 업로드".
        putKoreanText(L10nKey.canStagePrepare, "준비");
        putKoreanText(L10nKey.canStageVerifyConn, "연결 확인");
        putKoreanText(L10nKey.canStageReadDevice, "장치 읽기");
        putKoreanText(L10nKey.canStageUpload, "업로드");
        putKoreanText(L10nKey.canStageBurn, "기록");
        putKoreanText(L10nKey.canStageVerify, "검증");
        putKoreanText(L10nKey.canStageComplete, "완료");
        putKoreanText(L10nKey.canbinDownloading, "서버에서 CANBIN 파일 다운로드 중...");
        // One %s. "404" gives "CANBIN 파일 다운로드 실패: 404".
        putKoreanText(L10nKey.canbinFileDownloadFailed, "CANBIN 파일 다운로드 실패: %s");
        // %d takes the byte count as an int or long. A value such as 2048 is shown as is, without
        // conversion to larger units.
        putKoreanText(L10nKey.canbinFilePrepared, "CANBIN 파일 준비 완료: %d 바이트");
        putKoreanText(L10nKey.canbinLoadFailed, "CANBIN 목록 로딩 실패");
        putKoreanText(L10nKey.canbinNotAuthorizedForAccount, "현재 계정은 선택한 CANBIN 설정을 사용할 권한이 없습니다");
        putKoreanText(L10nKey.canbinProtocolFailed, "CANBIN 파일 전송 실패");
        putKoreanText(L10nKey.cannotCopyMissingLink, "복사할 수 없습니다. 다운로드 링크가 없습니다.");
        putKoreanText(L10nKey.cannotDeleteDeviceOffline, "X 장치가 연결되지 않아 사운드 패키지를 삭제할 수 없습니다.");
        putKoreanText(L10nKey.cannotVerifyCanbinAuth, "CANBIN 권한을 확인할 수 없습니다. 먼저 권한 정보를 새로고침해 주세요.");
        // One %s. "CAN" gives "CAN 목록", and a null argument prints "null".
        putKoreanText(L10nKey.catalogTitleFormat, "%s 목록");
        putKoreanText(L10nKey.categoryLabel, "카테고리");
        putKoreanText(L10nKey.changeCar, "차량 변경");
        putKoreanText(L10nKey.cleaned, "정리됨");
        putKoreanText(L10nKey.clipboardUnavailable, "클립보드를 사용할 수 없습니다");
        // One %s holds the command name. "기록 모드 활성화" gives "기록 모드 활성화 실행 실패".
        putKoreanText(L10nKey.commandFinalFailed, "%s 실행 실패");
        putKoreanText(L10nKey.commitFileDone, "파일 커밋 완료");
        putKoreanText(L10nKey.confirmDownloadInstall, "다운로드하여 설치할까요?");
        // Here too "을(를)" covers both particle forms for an unknown package name. The \" escapes
        // keep the quotation marks around the name inside the Java string.
        putKoreanText(L10nKey.confirmInstall, "사운드 패키지 \"%s\"을(를) 다운로드하고 설치할까요?");
        putKoreanText(L10nKey.confirmInstallCmd, "설치 확인");
        putKoreanText(L10nKey.confirmLogoutQuestion, "장치에서 로그아웃할까요?");
        putKoreanText(L10nKey.confirmLogoutBtn, "로그아웃 확인");
        // The particle 에 follows the name directly. "X1" gives "X1에 연결 중...".
        putKoreanText(L10nKey.connectingTo, "%s에 연결 중...");
        // Unlike the primary "Loading..." shared with other keys, Korean states success here.
        putKoreanText(L10nKey.connectionSuccess, "연결 성공");
        putKoreanText(L10nKey.copyLink, "링크 복사");
        putKoreanText(L10nKey.couponSystem, "쿠폰 시스템");
        putKoreanText(L10nKey.defaultGeneration, "기본 세대");
        putKoreanText(L10nKey.defaultSeries, "기본 시리즈");
        putKoreanText(L10nKey.deleteBtn, "삭제");
        putKoreanText(L10nKey.deleteFromDevice, "장치에서 삭제");
        putKoreanText(L10nKey.deletingSoundPackage, "사운드 패키지 삭제 중");
        putKoreanText(L10nKey.deviceAuth, "장치 인증");
        putKoreanText(L10nKey.deviceDisconnectedReconnecting, "장치 연결이 끊어졌습니다. 재연결 중...");
        putKoreanText(L10nKey.deviceErrorMsg, "장치 오류: %s");
        putKoreanText(L10nKey.deviceFormatting, "장치 포맷 중");
        putKoreanText(L10nKey.deviceHandshakeIncomplete, "장치 핸드셰이크가 완료되지 않았습니다. 다시 연결해 주세요.");
        putKoreanText(L10nKey.deviceNotConnectedConnect, "X 장치가 연결되지 않았습니다. 홈에서 먼저 연결해 주세요.");
        putKoreanText(L10nKey.deviceRestarting, "장치 재시작 중");
        // One integral %d. 4 gives "장치 4개 발견".
        putKoreanText(L10nKey.devicesFoundCount, "장치 %d개 발견");
        putKoreanText(L10nKey.downloadBtn, "다운로드");
        putKoreanText(L10nKey.downloadComplete, "다운로드 완료");
        // One %s holds the exception text.
        putKoreanText(L10nKey.downloadExceptionFormat, "다운로드 예외: %s");
        putKoreanText(L10nKey.downloadFailedRetry, "다운로드 실패. 새로고침 후 다시 시도해 주세요.");
        // The same %% rule applies: 65 gives "다운로드 중... 65%".
        putKoreanText(L10nKey.downloadProgressPercent, "다운로드 중... %d%%");
        putKoreanText(L10nKey.downloadQueueUnavailable, "다운로드 대기열을 사용할 수 없습니다");
        putKoreanText(L10nKey.downloadSelected, "선택 항목 다운로드");
        putKoreanText(L10nKey.downloadingSoundResource, "사운드 리소스 다운로드 중...");
        putKoreanText(L10nKey.entitlementsUpdated, "권한이 업데이트되었습니다");
        putKoreanText(L10nKey.evSound, "EV 사운드");
        putKoreanText(L10nKey.fileTransferComplete, "파일 전송 완료");
        putKoreanText(L10nKey.filesLabel, "파일");
        // Takes three integers in order, so 1, 4 and 2 give "v1.4-2". Passing fewer than three
        // arguments fails when formatted.
        putKoreanText(L10nKey.firmwareFormat, "v%d.%d-%d");
        putKoreanText(L10nKey.formatCommandFailed, "포맷 명령 전송 실패");
        putKoreanText(L10nKey.formatDeviceBtn, "장치 포맷");
        // The primary table gives this key and formatOldProtocol the same "Format" text. Korean
        // names each protocol, so the two choices differ.
        putKoreanText(L10nKey.formatNewProtocol, "새 프로토콜로 포맷");
        putKoreanText(L10nKey.formatOldProtocol, "기존 프로토콜로 포맷");
        // The \n splits the warning into two lines: first the do-not-close notice, then the
        // automatic restart after the countdown.
        putKoreanText(L10nKey.formatWarningCountdown, "앱을 닫거나 장치 연결을 끊지 마세요\n카운트다운 후 장치가 자동으로 재시작됩니다");
        putKoreanText(L10nKey.frameDownloading, "다운로드 중...");
        putKoreanText(L10nKey.goToSettings, "설정으로 이동");
        putKoreanText(L10nKey.googleLoginBtn, "Google로 로그인");
        // One integral %d. 12 gives "Google 로그인 실패(오류 코드: 12)".
        putKoreanText(L10nKey.googleLoginErrorCode, "Google 로그인 실패(오류 코드: %d)");
        // The text starts with two line breaks and no heading, so it sits below a message shown
        // before it with a blank line between them. The numbered checks are split by \n onto
        // separate lines.
        putKoreanText(L10nKey.googleLoginNetworkHint, "\n\n네트워크 오류. 확인 항목:\n1. 장치 네트워크 연결\n2. Google Play 서비스 버전\n3. 방화벽/프록시 설정");
        putKoreanText(L10nKey.googleLoginNoEmail, "Google 로그인에서 유효한 이메일을 반환하지 않았습니다");
        // Like the network hint, this text starts with a blank line so it can follow an error
        // message directly.
        putKoreanText(L10nKey.googleLoginSha1Hint, "\n\n가능한 원인:\n1. SHA-1 지문 설정 오류\n2. 패키지 이름 불일치\n3. OAuth 콘솔 설정 미적용");
        putKoreanText(L10nKey.guestLoginBtn, "게스트 로그인");
        putKoreanText(L10nKey.hint, "안내");
        putKoreanText(L10nKey.iceSound, "내연기관 사운드");
        // Korean states completion here, while the primary texts show "Loading...".
        putKoreanText(L10nKey.initComplete, "초기화 완료");
        putKoreanText(L10nKey.initCompleteSyncing, "초기화 완료, 사운드 패키지 동기화 중...");
        putKoreanText(L10nKey.initSkippedSyncing, "초기화 건너뜀, 사운드 패키지 동기화 중...");
        // One %s holds the time text exactly as passed.
        putKoreanText(L10nKey.lastSyncTime, "마지막 동기화: %s");
        // Two %s placeholders, the thing being loaded first and the reason second.
        putKoreanText(L10nKey.loadFailedFormat, "%s 로딩 실패: %s");
        // One %s holds the reason.
        putKoreanText(L10nKey.loadSoundPackFailed, "사운드 패키지 로딩 실패: %s");
        // The first placeholder is text (%s) and the second is a count (%d), so the arguments
        // cannot be swapped.
        putKoreanText(L10nKey.loadedCountFormat, "%s 로드 완료, 총 %d개");
        putKoreanText(L10nKey.loadingCanbin, "CANBIN 데이터 로딩 중...");
        // One %s. "CAN" gives "CAN 로딩 중...".
        putKoreanText(L10nKey.loadingFormat, "%s 로딩 중...");
        putKoreanText(L10nKey.loadingWait, "로딩 중, 잠시 기다려 주세요...");
        putKoreanText(L10nKey.loginBtn, "로그인");
        putKoreanText(L10nKey.loginDataError, "로그인 데이터 오류");
        putKoreanText(L10nKey.logoutNeedRelogin, "로그아웃 후 다시 로그인해야 합니다");
        putKoreanText(L10nKey.missingDownloadLink, "다운로드할 수 없습니다. 다운로드 링크가 없습니다.");
        // "session token" stays in English inside the Korean sentence and is shown exactly as
        // written.
        putKoreanText(L10nKey.missingSessionToken, "session token이 없습니다");
        putKoreanText(L10nKey.noAuthorizedCanbin, "권한 있는 CANBIN 리소스가 없습니다");
        putKoreanText(L10nKey.noAuthorizedCanbinMsg, "현재 계정에는 권한이 부여된 CANBIN 리소스가 없습니다.");
        putKoreanText(L10nKey.noAvailableResources, "사용 가능한 리소스가 없습니다");
        putKoreanText(L10nKey.noAvailableVehicleData, "사용 가능한 차량 데이터가 없습니다");
        putKoreanText(L10nKey.noBrandModels, "이 브랜드에는 사용 가능한 차종이 없습니다");
        putKoreanText(L10nKey.noGenerationSeries, "이 세대에는 사용 가능한 시리즈가 없습니다");
        putKoreanText(L10nKey.noModelGenerations, "이 차종에는 사용 가능한 세대가 없습니다");
        putKoreanText(L10nKey.noResources, "리소스가 없습니다");
        putKoreanText(L10nKey.noSoundPacks, "사운드 팩 없음");
        putKoreanText(L10nKey.noticeTitle, "공지");
        putKoreanText(L10nKey.operationFailed, "작업 실패");
        putKoreanText(L10nKey.packageLabel, "패키지");
        putKoreanText(L10nKey.paramError, "매개변수 오류");
        putKoreanText(L10nKey.parseResourceFailed, "리소스 목록 파싱 실패");
        putKoreanText(L10nKey.pleaseCompleteSelection, "선택을 완료해 주세요");
        putKoreanText(L10nKey.pleaseSelectBrandFirst, "먼저 브랜드를 선택해 주세요");
        putKoreanText(L10nKey.pleaseSelectGeneration, "세대를 선택해 주세요");
        putKoreanText(L10nKey.pleaseSelectGenerationFirst, "먼저 세대를 선택해 주세요");
        putKoreanText(L10nKey.pleaseSelectHint, "위 항목을 선택하세요");
        putKoreanText(L10nKey.pleaseSelectModel, "차종을 선택해 주세요");
        putKoreanText(L10nKey.pleaseSelectModelFirst, "먼저 차종을 선택해 주세요");
        putKoreanText(L10nKey.pleaseSelectResource, "다운로드할 리소스를 선택해 주세요");
        putKoreanText(L10nKey.pleaseSelectSeries, "시리즈를 선택해 주세요");
        putKoreanText(L10nKey.pleaseWait, "잠시 기다려 주세요...");
        putKoreanText(L10nKey.preparingUpload, "업로드 준비 중...");
        putKoreanText(L10nKey.readDeviceCanConfig, "장치 CAN 설정 읽기");
        // The current attempt comes first and the maximum second, so 2 and 5 give "재연결 중...
        // (2/5)".
        putKoreanText(L10nKey.reconnectingAttemptFormat, "재연결 중... (%d/%d)");
        putKoreanText(L10nKey.reconnectingDevice, "장치 재연결 중...");
        putKoreanText(L10nKey.refreshEntitlements, "권한 새로고침");
        putKoreanText(L10nKey.resourceListNotLoaded, "리소스 목록이 아직 로드되지 않았습니다");
        putKoreanText(L10nKey.resourceName, "리소스 이름");
        // The number becomes an ordinal in Korean: 2 gives "2번째 기록 재시도 중...".
        putKoreanText(L10nKey.retryBurningMsg, "%d번째 기록 재시도 중...");
        putKoreanText(L10nKey.scanningDevices, "장치 스캔 중...");
        putKoreanText(L10nKey.selectAction, "작업 선택");
        // One integral %d. 14 gives "브랜드 선택 (14)", and the next three Count keys follow the same
        // layout.
        putKoreanText(L10nKey.selectBrandCount, "브랜드 선택 (%d)");
        putKoreanText(L10nKey.selectGenerationCount, "세대 선택 (%d)");
        putKoreanText(L10nKey.selectModelCount, "차종 선택 (%d)");
        putKoreanText(L10nKey.selectSeriesCount, "시리즈 선택 (%d)");
        putKoreanText(L10nKey.sendFileMetadata, "파일 메타데이터 전송");
        // %05d pads the number with leading zeros to at least five digits, so 42 becomes
        // "X-00042". Longer numbers are not cut, so 123456 becomes "X-123456".
        putKoreanText(L10nKey.serialFormat, "X-%05d");
        putKoreanText(L10nKey.sessionExpiredRelogin, "세션이 만료되었습니다. 다시 로그인해 주세요.");
        putKoreanText(L10nKey.soundDownloadFailedRetry, "사운드 패키지 다운로드 실패. 다시 시도해 주세요.");
        putKoreanText(L10nKey.soundDownloadTitle, "사운드 다운로드");
        // Two integers in order, so 3 and 5 give "3/5개 파일을 찾았습니다".
        putKoreanText(L10nKey.soundFileIncomplete, "사운드 패키지 파일이 불완전합니다. %d/%d개 파일을 찾았습니다.");
        putKoreanText(L10nKey.soundIdFormatError, "사운드 패키지 ID 형식 오류");
        putKoreanText(L10nKey.soundPackageSyncComplete, "사운드 패키지 동기화 완료");
        putKoreanText(L10nKey.soundPackageSyncFailed, "사운드 패키지 동기화 실패");
        putKoreanText(L10nKey.soundUrlIncomplete, "사운드 패키지 파일 URL이 불완전하여 다운로드할 수 없습니다.");
        putKoreanText(L10nKey.startFileTransfer, "파일 전송 시작");
        putKoreanText(L10nKey.startingTransferProtocol, "파일 전송 시작 중...");
        putKoreanText(L10nKey.syncComplete, "동기화 완료");
        // One integral %d. 4 gives "설치된 사운드 패키지 4개 동기화됨".
        putKoreanText(L10nKey.syncedSoundPacksCount, "설치된 사운드 패키지 %d개 동기화됨");
        putKoreanText(L10nKey.syncingSoundPacks, "사운드 패키지 동기화 중...");
        putKoreanText(L10nKey.xConnOk, "장치 연결 정상");
        putKoreanText(L10nKey.xNotConnectedError, "장치가 연결되지 않았습니다. 먼저 장치를 연결해 주세요.");
        putKoreanText(L10nKey.transferFileData, "파일 데이터 전송 중...");
        // The %.1f placeholder needs a float or double, not an int, and rounds to one decimal
        // place; %% prints a single percent sign. For example, 37.46 gives "전송 중... 37.5%".
        putKoreanText(L10nKey.transferProgressPercent, "전송 중... %.1f%%");
        putKoreanText(L10nKey.typeCategory, "유형/카테고리");
        putKoreanText(L10nKey.uploadComplete, "업로드 완료");
        // One %s holds the upload error detail.
        putKoreanText(L10nKey.uploadFailedMsg, "업로드 실패: %s");
        putKoreanText(L10nKey.uploadingToDevice, "장치로 업로드 중...");
        putKoreanText(L10nKey.usingCachedEntitlements, "캐시된 권한 데이터 사용 중");
        // One %s holds the expiry text as the caller supplies it.
        putKoreanText(L10nKey.validUntil, "유효 기간: %s");
        putKoreanText(L10nKey.validUntilUnknown, "유효 기간: 알 수 없음");
        putKoreanText(L10nKey.vehicleDataLoadFailed, "차량 데이터 로딩 실패");
        putKoreanText(L10nKey.vehicleImageDesc, "차량 이미지");
        putKoreanText(L10nKey.vehicleModeSwitch, "차량 모드 전환");
        // Last Korean entry. New entries can go anywhere in this method, since each put is
        // independent.
        putKoreanText(L10nKey.verifyingXConn, "장치 연결 확인 중...");
    }


    // Registers the Russian text for each localization key.
    public static void populate() {
        // ========== AUTH ==========
        putRussianText(L10nKey.appTitle, "Аудиосистема X");
        // Section banners are only for grouping. Each call registers one key independently, so
        // moving an entry between sections does not change behaviour.
        putRussianText(L10nKey.appSubtitle, "Платформа управления звуком автомобиля");
        // Russian entries are read before stringsPrimary whenever the language is RU.
        putRussianText(L10nKey.loginTitle, "Вход");
        putRussianText(L10nKey.loggingIn, "Вход...");
        // Overrides the English copy that putTranslations stores in the RU slot for this key.
        putRussianText(L10nKey.loginFailed, "Не удалось войти");
        putRussianText(L10nKey.logoutTitle, "Выход");
        putRussianText(L10nKey.logoutConfirm, "Выйти из аккаунта?");
        putRussianText(L10nKey.logoutMessage, "После выхода нужно войти снова");
        // Plain text. confirmLogoutBtn below has its own Russian text.
        putRussianText(L10nKey.logoutAction, "Выйти");
        putRussianText(L10nKey.deleteAccountTitle, "Удалить аккаунт");
        putRussianText(L10nKey.deleteAccountConfirmTitle, "Удалить аккаунт?");
        // The message is wrapped across two source lines only for width. It is one string literal
        // with no placeholder.
        putRussianText(L10nKey.deleteAccountConfirmMessage,
                "После удаления данные аккаунта будут удалены навсегда и не смогут быть восстановлены.");
        // Plain button text.
        putRussianText(L10nKey.deleteAccountConfirmBtn, "Подтвердить удаление");

        // ========== COMMON ==========
        putRussianText(L10nKey.ok, "OK");
        // Plain label.
        putRussianText(L10nKey.cancel, "Отмена");
        putRussianText(L10nKey.confirm, "Подтвердить");
        putRussianText(L10nKey.close, "Закрыть");
        putRussianText(L10nKey.back, "Назад");
        putRussianText(L10nKey.done, "Готово");
        putRussianText(L10nKey.retry, "Повторить");
        putRussianText(L10nKey.delete, "Удалить");
        putRussianText(L10nKey.download, "Скачать");
        putRussianText(L10nKey.reload, "Обновить");
        putRussianText(L10nKey.loading, "Загрузка...");
        // A general word for failure. loadFailed and writeFailed have their own Russian texts.
        putRussianText(L10nKey.failed, "Ошибка");

        // ========== CAR DEVICE BOX ==========
        putRussianText(L10nKey.deviceConnected, "Подключено");
        putRussianText(L10nKey.deviceDisconnected, "Не подключено");
        putRussianText(L10nKey.deviceScanning, "Сканирование...");
        putRussianText(L10nKey.deviceConnecting, "Подключение...");
        // Russian renders the handshake as a data exchange. statusHandshaking below repeats the
        // text under its own key.
        putRussianText(L10nKey.deviceHandshaking, "Обмен данными...");
        putRussianText(L10nKey.deviceHandshakeComplete, "Обмен данными завершен");
        putRussianText(L10nKey.deviceInitializing, "Инициализация...");
        // The same word as done, stageComplete and canStageComplete, each registered separately.
        putRussianText(L10nKey.deviceReady, "Готово");
        // %s takes the disconnect reason as text. For example, the reason "timeout" gives
        // "Отключено: timeout". statusDisconnected uses the same pattern under a separate key.
        putRussianText(L10nKey.deviceDisconnectedReason, "Отключено: %s");
        putRussianText(L10nKey.deviceConnectedStatus, "Устройство подключено");
        putRussianText(L10nKey.deviceDisconnectedStatus, "Устройство не подключено");

        // Plain label.
        putRussianText(L10nKey.searchDevice, "Найти устройство");
        // %d needs an integer argument. For example, 3 gives "Найдено устройств X: 3". Passing a
        // String to %d makes String.format throw IllegalFormatConversionException.
        putRussianText(L10nKey.devicesFound, "Найдено устройств X: %d");
        putRussianText(L10nKey.rescan, "Сканировать снова");
        putRussianText(L10nKey.scanCancelled, "Сканирование отменено");
        putRussianText(L10nKey.deviceNotFound, "Устройство не найдено");
        putRussianText(L10nKey.checkBluetooth, "Проверьте Bluetooth-соединение");
        putRussianText(L10nKey.connectingDevice, "Подключение...");
        putRussianText(L10nKey.initializingDevice, "Инициализация...");
        // Differs from the primary "Loading..." shared by this key, so Russian users see the step
        // named.
        putRussianText(L10nKey.syncingSoundPackages, "Синхронизация звуковых пакетов...");
        // One %s. "Подключено" gives "Устройство X: Подключено".
        putRussianText(L10nKey.xDeviceStatus, "Устройство X: %s");

        // ========== NAVIGATION ==========
        putRussianText(L10nKey.navHome, "Главная");
        putRussianText(L10nKey.navUpdate, "Проверить обновления");
        // Shorter than vehicleManagement's Russian text.
        putRussianText(L10nKey.navVehicle, "Авто");
        putRussianText(L10nKey.navTechSupport, "Поддержка");
        putRussianText(L10nKey.navSettings, "Настройки");
        putRussianText(L10nKey.navMyX, "Мой X");
        putRussianText(L10nKey.techSupport, "Поддержка");

        // ========== CONNECTION STATUS ==========
        putRussianText(L10nKey.statusIdle, "Не подключено");
        putRussianText(L10nKey.statusScanning, "Сканирование...");
        putRussianText(L10nKey.statusConnecting, "Подключение...");
        putRussianText(L10nKey.statusConnected, "Подключено");
        putRussianText(L10nKey.statusHandshaking, "Обмен данными...");
        // Shorter than deviceHandshakeComplete's Russian text. The keys are separate.
        putRussianText(L10nKey.statusHandshakeDone, "Обмен завершен");
        putRussianText(L10nKey.statusInitializing, "Инициализация...");
        putRussianText(L10nKey.statusReady, "Готово");
        // The same %s layout as deviceDisconnectedReason.
        putRussianText(L10nKey.statusDisconnected, "Отключено: %s");

        // ========== HOME PAGE ==========
        putRussianText(L10nKey.addSoundInStore, "В магазине");
        putRussianText(L10nKey.addSound, "Добавить звук");
        putRussianText(L10nKey.selectSoundToStart, "Выберите звуковой пакет для начала");
        putRussianText(L10nKey.activating, "Активация...");
        putRussianText(L10nKey.startRoar, "Звук запуска");
        putRussianText(L10nKey.backfireEffect, "Эффект прострела");
        // A unit word only. A count is joined to it elsewhere.
        putRussianText(L10nKey.timesUnit, "раз");
        putRussianText(L10nKey.totalVolume, "Общая громкость");
        putRussianText(L10nKey.idleIntensity, "Интенсивность холостого хода");
        putRussianText(L10nKey.soundCorrection, "Компенсация звука");

        // ========== VEHICLE PAGE ==========
        putRussianText(L10nKey.vehicleManagement, "Управление автомобилем");
        putRussianText(L10nKey.currentVehicle, "Текущий автомобиль");
        putRussianText(L10nKey.myVehicle, "Мой автомобиль");
        putRussianText(L10nKey.changeVehicle, "Сменить автомобиль");
        putRussianText(L10nKey.noVehicleSelected, "Автомобиль не выбран");
        putRussianText(L10nKey.brandLabel, "Марка");
        putRussianText(L10nKey.modelLabel, "Модель");
        putRussianText(L10nKey.generationLabel, "Поколение");
        putRussianText(L10nKey.seriesLabel, "Серия");
        putRussianText(L10nKey.statusLabel, "Статус");
        // Plain label.
        putRussianText(L10nKey.vehicleInfo, "Информация об авто");
        putRussianText(L10nKey.yearLabel, "Год");
        putRussianText(L10nKey.deviceIdLabel, "ID устройства");
        putRussianText(L10nKey.registrationDate, "Дата регистрации");
        putRussianText(L10nKey.selectVehicleInfo, "Выберите информацию об авто");
        putRussianText(L10nKey.selectVehicle, "Выберите автомобиль");
        putRussianText(L10nKey.confirmSelection, "Подтвердить выбор");

        // ========== BIND DEVICE PAGE ==========
        putRussianText(L10nKey.addDevice, "Добавить устройство");
        putRussianText(L10nKey.addDeviceSubtitle, "Подключите новое устройство X");
        putRussianText(L10nKey.scanDevice, "Сканировать устройство");
        putRussianText(L10nKey.scanDeviceSubtitle, "Найти ближайшее устройство X");
        putRussianText(L10nKey.unbindDevice, "Отвязать устройство");
        putRussianText(L10nKey.unbindDeviceSubtitle, "Удалить привязку текущего устройства");
        putRussianText(L10nKey.selectOtherModel, "Выбрать другую модель");
        putRussianText(L10nKey.myDevice, "Мое устройство");
        putRussianText(L10nKey.deviceSerial, "Серийный номер");
        putRussianText(L10nKey.firmwareVersion, "Версия прошивки");
        putRussianText(L10nKey.warrantyLabel, "Гарантия");
        // A single word, shown on its own.
        putRussianText(L10nKey.warrantyExpired, "Истекла");

        // ========== SETTINGS ==========
        putRussianText(L10nKey.settingsTitle, "Настройки");
        putRussianText(L10nKey.formatDevice, "Форматировать устройство");
        putRussianText(L10nKey.logoutDevice, "Выйти из устройства");
        putRussianText(L10nKey.doFormat, "Форматировать");
        putRussianText(L10nKey.formatting, "Форматирование...");
        // Plain message.
        putRussianText(L10nKey.doNotCloseApp, "Не закрывайте приложение");
        putRussianText(L10nKey.deviceOffline, "Устройство не в сети");
        putRussianText(L10nKey.formatWarning, "Форматирование удалит все данные устройства. Продолжить?");
        putRussianText(L10nKey.logoutDeviceTitle, "Выйти из устройства");
        putRussianText(L10nKey.logoutDeviceConfirm, "После выхода потребуется повторное подключение.");
        putRussianText(L10nKey.logoutDeviceQuestion, "Выйти из текущего устройства?");
        putRussianText(L10nKey.afterLogoutNote, "После выхода нужно снова подключить устройство.");
        // Plain label.
        putRussianText(L10nKey.languageTitle, "Язык");
        // Left in Latin script as a feature name. Changing it here changes only this key's display
        // text.
        putRussianText(L10nKey.driveSelect, "Drive Select");
        // Translated here, while driveSelect above stays in Latin script.
        putRussianText(L10nKey.nativeControl, "Штатное управление");
        putRussianText(L10nKey.checkAppUpdate, "Проверить обновления");
        putRussianText(L10nKey.checkingAppUpdate, "Проверка обновлений...");
        putRussianText(L10nKey.updateNow, "Обновить");
        // The "v" is part of the pattern, so the argument should be the bare version. "1.2.0"
        // gives "v1.2.0", while passing "v1.2.0" would show "vv1.2.0".
        putRussianText(L10nKey.appVersionFormat, "v%s");
        // Same bare-version rule as appVersionFormat. "2.0.1" gives "Текущая версия v2.0.1 уже
        // последняя."
        putRussianText(L10nKey.appAlreadyLatest, "Текущая версия v%s уже последняя.");
        // Dialog title.
        putRussianText(L10nKey.appUpdateAvailableTitle, "Доступно обновление");
        putRussianText(L10nKey.appForceUpdateTitle, "Требуется обновление");
        // Two %s placeholders filled in order: current version first, then new version. With "1.0"
        // and "1.1" the result is two lines, "Текущая версия: v1.0" and "Новая версия: v1.1",
        // split by the embedded \n.
        putRussianText(L10nKey.appUpdateAvailableMessage, "Текущая версия: v%s\nНовая версия: v%s");
        // One %s. "timeout" gives "Не удалось проверить обновление: timeout".
        putRussianText(L10nKey.appUpdateCheckFailed, "Не удалось проверить обновление: %s");
        putRussianText(L10nKey.appUpdateNoDownloadUrl, "Ссылка для скачивания отсутствует.");
        putRussianText(L10nKey.appUpdateOpenFailed, "Не удалось открыть ссылку обновления");

        // ========== SOUND DOWNLOAD ==========
        putRussianText(L10nKey.soundDownload, "Загрузка звуков");
        // In-progress text.
        putRussianText(L10nKey.loadingSoundList, "Загрузка списка звуков...");
        putRussianText(L10nKey.noSoundAvailable, "Нет доступных звуков");
        putRussianText(L10nKey.pleaseLoginFirst, "Сначала войдите");
        putRussianText(L10nKey.downloadSound, "Скачать звук");
        // Takes an integer package number. For example, 12 gives "Звуковой пакет 12".
        // soundPackageN below uses the identical pattern under its own key.
        putRussianText(L10nKey.soundPackageTitle, "Звуковой пакет %d");
        putRussianText(L10nKey.soundPackageInstalled, "Установлено");
        // The count follows a colon, so one word form works for any number: 1 gives "Файлов: 1"
        // and 5 gives "Файлов: 5".
        putRussianText(L10nKey.fileCount, "Файлов: %d");
        putRussianText(L10nKey.deletingPackage, "Удаление пакета...");
        putRussianText(L10nKey.downloadSoundAlert, "Скачать и установить этот звуковой пакет?");
        // The inner quotes are escaped so the package name appears quoted. For example, "Sport"
        // gives: Удалить "Sport"?
        putRussianText(L10nKey.deleteConfirmMsg, "Удалить \"%s\"?");
        putRussianText(L10nKey.deleteFailed, "Не удалось удалить");
        putRussianText(L10nKey.deleteConfirmTitle, "Подтвердите удаление");
        putRussianText(L10nKey.downloadTitle, "Загрузка");

        // ========== SOUND DOWNLOAD MESSAGES ==========
        putRussianText(L10nKey.writingComplete, "Запись завершена");
        // One %s holds the reason.
        putRussianText(L10nKey.writeFailed, "Ошибка записи: %s");
        putRussianText(L10nKey.getSoundListFailed, "Не удалось получить список звуков");
        putRussianText(L10nKey.networkError, "Ошибка сети: %s");
        putRussianText(L10nKey.pleaseConnectX, "Подключите устройство X");
        // One %s holds the pack name. "Classic" gives "Classic записан успешно".
        putRussianText(L10nKey.writeCompleteMsg, "%s записан успешно");
        // Russian gives each of these six step keys distinct wording, unlike the primary table.
        putRussianText(L10nKey.downloadingSound, "Загрузка звука...");
        putRussianText(L10nKey.writingSound, "Запись звука...");
        putRussianText(L10nKey.solidifying, "Фиксация...");
        putRussianText(L10nKey.syncingPreset, "Синхронизация пресета...");
        putRussianText(L10nKey.reconnecting, "Повторное подключение...");
        putRussianText(L10nKey.finalSync, "Финальная синхронизация...");

        // ========== SOUND SETTINGS ==========
        putRussianText(L10nKey.soundSettings, "Настройки звука");
        putRussianText(L10nKey.adjustVolume, "Настроить громкость");
        putRussianText(L10nKey.classicEngine, "Классический двигатель");
        putRussianText(L10nKey.sportExhaust, "Спортивный выхлоп");
        putRussianText(L10nKey.futureTech, "Будущее");
        putRussianText(L10nKey.selectSoundPackage, "Выберите звуковой пакет");
        // The same pattern as soundPackageTitle.
        putRussianText(L10nKey.soundPackageN, "Звуковой пакет %d");

        // ========== COMMON LABELS ==========
        putRussianText(L10nKey.soundPackageLabel, "Звуковой пакет");
        // One %s. "1.2" gives "Версия: 1.2".
        putRussianText(L10nKey.versionLabel, "Версия: %s");
        // Argument order is fixed: an integer ID, then a version string. For example, 7 and "1.3"
        // give "ID: 7 | Версия: 1.3". Swapping the argument types throws at format time.
        putRussianText(L10nKey.idVersionLabel, "ID: %d | Версия: %s");
        // The limit of 30 is literal text, not a placeholder. If the allowed package count
        // changes, this message must be edited by hand to match.
        putRussianText(L10nKey.packageLimitReached,
                "Достигнут лимит 30 установленных звуковых пакетов. Удалите ненужные пакеты перед загрузкой.");

        // ========== CAN WRITE ==========
        putRussianText(L10nKey.canWriteTitle, "Запись CAN");
        // The same text as selectVehicle, registered separately.
        putRussianText(L10nKey.pleaseSelectVehicle, "Выберите автомобиль");
        putRussianText(L10nKey.canSelectGuide, "Выберите марку, модель и поколение автомобиля");
        putRussianText(L10nKey.vehicleType, "Тип автомобиля");
        putRussianText(L10nKey.generationOptional, "Поколение (необязательно)");
        putRussianText(L10nKey.seriesOptional, "Серия (необязательно)");
        putRussianText(L10nKey.canMatchFound, "Найдена подходящая CAN-конфигурация");
        putRussianText(L10nKey.fileName, "Имя файла");
        putRussianText(L10nKey.fileSize, "Размер файла");
        putRussianText(L10nKey.startWriteCAN, "Начать запись CAN");
        putRussianText(L10nKey.loadingCAN, "Загрузка списка CAN...");
        // Two sentences.
        putRussianText(L10nKey.loadCANFailed, "Не удалось загрузить список CAN. Проверьте сеть и повторите.");
        putRussianText(L10nKey.pleaseSelect, "Выберите");
        putRussianText(L10nKey.pleaseSelectAbove, "Сначала выберите пункт выше");
        putRussianText(L10nKey.selectBrandPicker, "Выберите марку");
        putRussianText(L10nKey.selectModelPicker, "Выберите модель");
        putRussianText(L10nKey.selectGenerationPicker, "Выберите поколение");
        putRussianText(L10nKey.selectSeriesPicker, "Выберите серию");
        putRussianText(L10nKey.writeStepLabel, "Текущий шаг");
        // Two integers, current step then total. For example, 2 and 6 give "Шаг 2/6".
        putRussianText(L10nKey.writeStep, "Шаг %d/%d");
        putRussianText(L10nKey.writeLog, "Журнал записи");
        putRussianText(L10nKey.canWriteFailed, "Ошибка записи");
        putRussianText(L10nKey.canWriteComplete, "Запись завершена");
        putRussianText(L10nKey.writing, "Запись...");
        putRussianText(L10nKey.ready, "Подготовка...");
        // Each stage key gets its own Russian wording, unlike the shared primary text.
        putRussianText(L10nKey.stagePreparefile, "Запись ресурсов автомобиля...");
        putRussianText(L10nKey.stageVerifyConn, "Проверка подключения...");
        putRussianText(L10nKey.stageReadDevice, "Чтение устройства...");
        putRussianText(L10nKey.stageUploadFile, "Загрузка файла...");
        putRussianText(L10nKey.stageBurnConfig, "Запись конфигурации...");
        putRussianText(L10nKey.stageVerifyResult, "Проверка результата...");
        // The same word as deviceReady and stageComplete's siblings.
        putRussianText(L10nKey.stageComplete, "Готово");

        // ========== MISC MESSAGES ==========
        putRussianText(L10nKey.loadingModel, "Загрузка модели...");
        putRussianText(L10nKey.loadFailed, "Ошибка загрузки");
        putRussianText(L10nKey.mySound, "Мой звук");
        putRussianText(L10nKey.installedSounds, "Установленные звуки");
        putRussianText(L10nKey.noSoundPullRefresh, "Звуковых пакетов нет. Потяните вниз для обновления.");
        putRussianText(L10nKey.pleaseConnectDevice, "Сначала подключите устройство");
        // Both arguments are strings: version first, then mode name. For example, "1.0" and "EV"
        // give "Версия: 1.0 | Режим: EV".
        putRussianText(L10nKey.versionMode, "Версия: %s | Режим: %s");
        putRussianText(L10nKey.verifyingDeviceAuth, "Проверка авторизации устройства...");
        putRussianText(L10nKey.retryVerify, "Проверить снова");
        putRussianText(L10nKey.noMatchConfigTitle, "Подходящая конфигурация не найдена");
        putRussianText(L10nKey.noMatchConfigMessage,
                "Для этого автомобиля нет CAN-файла. Обратитесь в поддержку или выберите другую модель.");
        putRussianText(L10nKey.evMode, "Режим EV");
        putRussianText(L10nKey.sportMode, "Режим Sport");
        putRussianText(L10nKey.tapToRetry, "Нажмите, чтобы повторить");
        putRussianText(L10nKey.notSet, "Не задано");
        putRussianText(L10nKey.myCar, "Мой автомобиль");
        putRussianText(L10nKey.activatingEllipsis, "Активация...");
        // The # is literal text before the number. For example, 4 gives "Звуковой пакет #4".
        putRussianText(L10nKey.soundPackageHash, "Звуковой пакет #%d");
        putRussianText(L10nKey.deleteFromDevice, "Удалить с устройства");
        putRussianText(L10nKey.confirmDownloadInstall, "Скачать и установить?");
        putRussianText(L10nKey.confirmInstall, "Подтвердить установку");
        putRussianText(L10nKey.uploadingToDevice, "Загрузка на устройство...");
        putRussianText(L10nKey.uploadComplete, "Загрузка завершена");
        putRussianText(L10nKey.burnSuccessSyncing, "Запись успешна, синхронизация...");
        putRussianText(L10nKey.syncComplete, "Синхронизация завершена");
        putRussianText(L10nKey.operationFailed, "Операция не выполнена");
        // In-progress text.
        putRussianText(L10nKey.deviceRestarting, "Устройство перезапускается...");
        putRussianText(L10nKey.initComplete, "Инициализация завершена");
        putRussianText(L10nKey.connectionSuccess, "Подключение успешно");
        putRussianText(L10nKey.reconnectingDevice, "Повторное подключение устройства...");
        putRussianText(L10nKey.pleaseWait, "Подождите...");
        putRussianText(L10nKey.autoReconnectFailed, "Автоподключение не удалось");
        putRussianText(L10nKey.deviceDisconnectedReconnecting, "Устройство отключено, повторное подключение...");
        putRussianText(L10nKey.syncingSoundPacks, "Синхронизация звуковых пакетов...");
        putRussianText(L10nKey.initSkippedSyncing, "Инициализация пропущена, синхронизация...");
        putRussianText(L10nKey.initCompleteSyncing, "Инициализация завершена, синхронизация...");
        putRussianText(L10nKey.deviceHandshakeIncomplete, "Обмен данными не завершен");
        putRussianText(L10nKey.soundPackageSyncComplete, "Синхронизация звуковых пакетов завершена");
        putRussianText(L10nKey.soundPackageSyncFailed, "Синхронизация звуковых пакетов не удалась");
        putRussianText(L10nKey.burnAndSyncSuccess, "Запись и синхронизация успешны");
        putRussianText(L10nKey.scanningDevices, "Сканирование устройств...");
        // One integral %d. 4 gives "Найдено устройств: 4".
        putRussianText(L10nKey.devicesFoundCount, "Найдено устройств: %d");
        // One %s holds the device name. "X1" gives "Подключение к X1...".
        putRussianText(L10nKey.connectingTo, "Подключение к %s...");
        putRussianText(L10nKey.deviceAuth, "Авторизация устройства");
        putRussianText(L10nKey.authFailed, "Авторизация не удалась");
        putRussianText(L10nKey.canBurnInProgress, "Идет запись CAN");
        putRussianText(L10nKey.canBurnFailed, "Ошибка записи CAN");
        putRussianText(L10nKey.noAuthorizedCanbin, "Нет авторизованного CANBIN");
        putRussianText(L10nKey.vehicleModeSwitch, "Переключение режима автомобиля");
        putRussianText(L10nKey.downloadComplete, "Загрузка завершена");
        putRussianText(L10nKey.preparingUpload, "Подготовка к загрузке...");
        putRussianText(L10nKey.blePermissionTitle, "Требуется разрешение Bluetooth");
        putRussianText(L10nKey.blePermissionMessage, "Разрешите Bluetooth для поиска и подключения устройства.");
        putRussianText(L10nKey.goToSettings, "Перейти в настройки");
        putRussianText(L10nKey.formatCommandFailed, "Команда форматирования не выполнена");
        putRussianText(L10nKey.deviceNotConnected, "Устройство не подключено");
        // Title text.
        putRussianText(L10nKey.couponSystem, "Система ресурсов");
        putRussianText(L10nKey.loadingWait, "Загрузка, подождите...");
        putRussianText(L10nKey.lastSyncTime, "Последняя синхронизация");
        putRussianText(L10nKey.refreshEntitlements, "Обновить права");
        putRussianText(L10nKey.addResource, "Добавить ресурс");
        putRussianText(L10nKey.evSound, "EV-звук");
        putRussianText(L10nKey.iceSound, "Звук ДВС");
        putRussianText(L10nKey.resourceListNotLoaded, "Список ресурсов не загружен");
        putRussianText(L10nKey.noResources, "Нет ресурсов");
        putRussianText(L10nKey.noAvailableResources, "Нет доступных ресурсов");
        putRussianText(L10nKey.packageLabel, "Пакет");
        putRussianText(L10nKey.categoryLabel, "Категория");
        putRussianText(L10nKey.filesLabel, "Файлы");
        putRussianText(L10nKey.downloadSelected, "Скачать выбранное");
        putRussianText(L10nKey.pleaseSelectResource, "Выберите ресурс");
        putRussianText(L10nKey.hint, "Подсказка");
        putRussianText(L10nKey.validUntil, "Действует до");
        putRussianText(L10nKey.validUntilUnknown, "Срок неизвестен");
        putRussianText(L10nKey.resourceName, "Название ресурса");
        putRussianText(L10nKey.typeCategory, "Тип/категория");
        putRussianText(L10nKey.downloadBtn, "Скачать");
        putRussianText(L10nKey.copyLink, "Копировать ссылку");
        putRussianText(L10nKey.changeCar, "Сменить авто");
        putRussianText(L10nKey.formatDeviceBtn, "Форматировать");
        putRussianText(L10nKey.loadingCanbin, "Загрузка CANBIN...");
        putRussianText(L10nKey.buildingVehicleTree, "Построение дерева автомобилей...");
        putRussianText(L10nKey.canbinLoadFailed, "Не удалось загрузить CANBIN");
        putRussianText(L10nKey.noAuthorizedCanbinMsg, "Нет авторизованной CANBIN-конфигурации");
        putRussianText(L10nKey.vehicleDataLoadFailed, "Не удалось загрузить данные авто");
        putRussianText(L10nKey.noAvailableVehicleData, "Нет доступных данных авто");
        // One integral %d. 14 gives "Выберите марку (14)".
        putRussianText(L10nKey.selectBrandCount, "Выберите марку (%d)");
        putRussianText(L10nKey.pleaseSelectBrandFirst, "Сначала выберите марку");
        putRussianText(L10nKey.noBrandModels, "Нет моделей этой марки");
        putRussianText(L10nKey.selectModelCount, "Выберите модель (%d)");
        putRussianText(L10nKey.pleaseSelectModelFirst, "Сначала выберите модель");
        putRussianText(L10nKey.noModelGenerations, "Нет поколений этой модели");
        putRussianText(L10nKey.selectGenerationCount, "Выберите поколение (%d)");
        putRussianText(L10nKey.pleaseSelectGenerationFirst, "Сначала выберите поколение");
        putRussianText(L10nKey.noGenerationSeries, "Нет серий этого поколения");
        putRussianText(L10nKey.selectSeriesCount, "Выберите серию (%d)");
        putRussianText(L10nKey.pleaseSelectHint, "Пожалуйста, выберите");
        putRussianText(L10nKey.pleaseSelectModel, "Выберите модель");
        putRussianText(L10nKey.pleaseSelectGeneration, "Выберите поколение");
        putRussianText(L10nKey.pleaseSelectSeries, "Выберите серию");
        putRussianText(L10nKey.pleaseCompleteSelection, "Завершите выбор");
        putRussianText(L10nKey.defaultGeneration, "Поколение по умолчанию");
        putRussianText(L10nKey.defaultSeries, "Серия по умолчанию");
        putRussianText(L10nKey.confirmLogoutQuestion, "Выйти?");
        putRussianText(L10nKey.logoutNeedRelogin, "После выхода нужно войти снова");
        putRussianText(L10nKey.confirmLogoutBtn, "Подтвердить выход");
        putRussianText(L10nKey.deviceFormatting, "Устройство форматируется");
        // One integer for the seconds remaining. For example, 5 gives "Форматирование начнется
        // через 5 с".
        putRussianText(L10nKey.formatWarningCountdown, "Форматирование начнется через %d с");
        putRussianText(L10nKey.canBurnTitle, "Запись CAN");
        putRussianText(L10nKey.canBurnStage, "Этап записи CAN");
        putRussianText(L10nKey.canBurningVehicleResource, "Запись ресурсов автомобиля...");
        // These seven entries are the Russian stage labels.
        putRussianText(L10nKey.canStagePrepare, "Подготовка");
        putRussianText(L10nKey.canStageVerifyConn, "Проверка подключения");
        putRussianText(L10nKey.canStageReadDevice, "Чтение устройства");
        putRussianText(L10nKey.canStageUpload, "Загрузка");
        putRussianText(L10nKey.canStageBurn, "Запись");
        putRussianText(L10nKey.canStageVerify, "Проверка");
        putRussianText(L10nKey.canStageComplete, "Готово");
        putRussianText(L10nKey.deleteBtn, "Удалить");
        putRussianText(L10nKey.soundDownloadTitle, "Загрузка звуков");
        putRussianText(L10nKey.addSoundBtn, "Добавить звук");
        putRussianText(L10nKey.noSoundPacks, "Нет звуковых пакетов");
        putRussianText(L10nKey.downloadingSoundResource, "Загрузка звукового ресурса...");
        putRussianText(L10nKey.deletingSoundPackage, "Удаление звукового пакета...");
        putRussianText(L10nKey.loginBtn, "Войти");
        putRussianText(L10nKey.googleLoginBtn, "Войти через Google");
        putRussianText(L10nKey.guestLoginBtn, "Гостевой вход");
        putRussianText(L10nKey.selectAction, "Выберите действие");
        putRussianText(L10nKey.autoFormatTitle, "Выберите способ форматирования");
        putRussianText(L10nKey.autoFormatMessage, "Выберите протокол форматирования устройства.");
        // The primary table gives both protocol keys the same text. Russian tells new and old
        // apart.
        putRussianText(L10nKey.formatNewProtocol, "Новый протокол");
        putRussianText(L10nKey.formatOldProtocol, "Старый протокол");
        putRussianText(L10nKey.noticeTitle, "Уведомления");
        putRussianText(L10nKey.vehicleImageDesc, "Изображение автомобиля");

        // ========== ADDITIONAL COMMON MESSAGES ==========
        putRussianText(L10nKey.placeholderDash, "--");
        // %% produces a single literal percent sign after the integer. For example, 42 gives
        // "42%". Showing this value without formatting would display the raw "%d%%".
        putRussianText(L10nKey.progressPercent, "%d%%");
        // Plain fallback name.
        putRussianText(L10nKey.unknownDevice, "Неизвестное устройство");
        putRussianText(L10nKey.serialFormat, "Серийный номер: %s");
        putRussianText(L10nKey.firmwareFormat, "Прошивка: %s");
        // Appends a colon to any label. For example, "Марка" gives "Марка:".
        putRussianText(L10nKey.labelWithColon, "%s:");
        // Current attempt, then maximum attempts, both integers. For example, 2 and 5 give
        // "Повторное подключение 2/5...".
        putRussianText(L10nKey.reconnectingAttemptFormat, "Повторное подключение %d/%d...");
        // The same three dots as every other slot.
        putRussianText(L10nKey.ellipsisText, "...");
        putRussianText(L10nKey.frameDownloading, "Загрузка...");
        putRussianText(L10nKey.paramError, "Ошибка параметров");
        putRussianText(L10nKey.deviceNotConnectedConnect,
                "Устройство X не подключено. Подключите его на главной странице.");
        // Plain failure status.
        putRussianText(L10nKey.parseResourceFailed, "Не удалось разобрать список ресурсов");
        // Found count first, then expected count. For example, 3 and 5 give "Файлы звукового
        // пакета неполные: найдено 3/5".
        putRussianText(L10nKey.soundFileIncomplete, "Файлы звукового пакета неполные: найдено %d/%d");
        // One %s holds the detail.
        putRussianText(L10nKey.uploadFailedMsg, "Ошибка загрузки: %s");
        putRussianText(L10nKey.deviceErrorMsg, "Ошибка устройства: %s");
        putRussianText(L10nKey.cannotDeleteDeviceOffline, "Устройство X не подключено. Удаление невозможно.");
        putRussianText(L10nKey.soundIdFormatError, "Неверный формат ID звукового пакета");
        // One %s holds the reason.
        putRussianText(L10nKey.loadSoundPackFailed, "Не удалось загрузить звуковой пакет: %s");
        putRussianText(L10nKey.cleaned, "Очищено");
        // The count follows a colon. 4 gives "Синхронизировано установленных пакетов: 4".
        putRussianText(L10nKey.syncedSoundPacksCount, "Синхронизировано установленных пакетов: %d");
        putRussianText(L10nKey.soundDownloadFailedRetry, "Не удалось скачать звуковой пакет. Повторите попытку.");
        putRussianText(L10nKey.downloadExceptionFormat, "Исключение при загрузке: %s");
        putRussianText(L10nKey.entitlementsUpdated, "Права обновлены");
        putRussianText(L10nKey.usingCachedEntitlements, "Используются кэшированные права");
        // One %s. "CAN" gives "Загрузка CAN...".
        putRussianText(L10nKey.loadingFormat, "Загрузка %s...");
        // Two strings: what failed to load, then the error text. Their order is fixed by position
        // in the pattern.
        putRussianText(L10nKey.loadFailedFormat, "Не удалось загрузить %s: %s");
        // A string, then an integer, in that order. For example, "CAN" and 12 give "CAN загружено,
        // элементов: 12".
        putRussianText(L10nKey.loadedCountFormat, "%s загружено, элементов: %d");
        putRussianText(L10nKey.missingDownloadLink, "Невозможно скачать: нет ссылки");
        putRussianText(L10nKey.downloadFailedRetry, "Загрузка не удалась. Обновите и повторите.");
        putRussianText(L10nKey.downloadQueueUnavailable, "Очередь загрузки недоступна");
        putRussianText(L10nKey.soundUrlIncomplete, "URL звукового пакета неполный. Загрузка невозможна.");
        putRussianText(L10nKey.cannotCopyMissingLink, "Невозможно скопировать: нет ссылки");
        putRussianText(L10nKey.clipboardUnavailable, "Буфер обмена недоступен");
        // The name follows the word for list. "CAN" gives "Список CAN".
        putRussianText(L10nKey.catalogTitleFormat, "Список %s");
        putRussianText(L10nKey.googleLoginNoEmail, "Google не вернул действительный email");
        putRussianText(L10nKey.sessionExpiredRelogin, "Сессия истекла. Войдите снова.");
        // Takes an integer error code. For example, 10 gives "Ошибка входа Google (код: 10)".
        putRussianText(L10nKey.googleLoginErrorCode, "Ошибка входа Google (код: %d)");
        // Starts with two newlines so the hint appears as a separate paragraph when shown after
        // other text. The numbered causes are split by embedded \n.
        putRussianText(L10nKey.googleLoginSha1Hint,
                "\n\nВозможные причины:\n1. Неверный SHA-1\n2. Не совпадает имя пакета\n3. Настройки OAuth не применены");
        // Same leading blank line as googleLoginSha1Hint. The three checks each sit on their own
        // line.
        putRussianText(L10nKey.googleLoginNetworkHint,
                "\n\nОшибка сети. Проверьте:\n1. Подключение к сети\n2. Google Play Services\n3. Брандмауэр/прокси");
        putRussianText(L10nKey.invalidLoginInfo,
                "Недействительные данные входа. Выйдите в настройках и получите данные входа заново.");
        putRussianText(L10nKey.loginDataError, "Ошибка данных входа");
        // "session token" stays in English.
        putRussianText(L10nKey.missingSessionToken, "Отсутствует session token");
        putRussianText(L10nKey.cannotVerifyCanbinAuth, "Не удалось проверить доступ к CANBIN. Обновите права.");
        putRussianText(L10nKey.canbinNotAuthorizedForAccount,
                "Аккаунт не имеет доступа к выбранной CANBIN-конфигурации");
        // The attempt number follows a literal #. For example, 2 gives "Повтор записи #2...".
        putRussianText(L10nKey.retryBurningMsg, "Повтор записи #%d...");
        putRussianText(L10nKey.canbinDownloading, "Загрузка CANBIN с сервера...");
        // One %s holds the reason.
        putRussianText(L10nKey.canbinFileDownloadFailed, "Ошибка загрузки CANBIN: %s");
        // %d needs the size as an integer number of bytes. For example, 4096 gives "Файл CANBIN
        // готов: 4096 байт".
        putRussianText(L10nKey.canbinFilePrepared, "Файл CANBIN готов: %d байт");
        putRussianText(L10nKey.verifyingXConn, "Проверка подключения устройства...");
        putRussianText(L10nKey.xNotConnectedError, "Устройство не подключено. Сначала подключите его.");
        putRussianText(L10nKey.xConnOk, "Подключение устройства в норме");
        putRussianText(L10nKey.startingTransferProtocol, "Запуск передачи файла...");
        putRussianText(L10nKey.canbinProtocolFailed, "Передача файла CANBIN не удалась");
        putRussianText(L10nKey.fileTransferComplete, "Передача файла завершена");
        putRussianText(L10nKey.burnCommandSent, "Команда записи отправлена");
        putRussianText(L10nKey.canConfigBurnComplete, "Запись CAN-конфигурации завершена!");
        // Plain status.
        putRussianText(L10nKey.canBurnSuccessMsg, "CAN-конфигурация успешно записана");
        // An integer retry count first, then the error text. For example, 3 and "timeout" give
        // "Запись не удалась (повторов: 3): timeout".
        putRussianText(L10nKey.canBurnRetryFailed, "Запись не удалась (повторов: %d): %s");
        // %.1f needs a floating-point argument rounded to one decimal, and %% adds the percent
        // sign. For example, 12.345 gives "Передача... 12.3%". String.format without a Locale uses
        // the default format locale, so under a Russian locale the separator is a comma: "12,3%".
        putRussianText(L10nKey.transferProgressPercent, "Передача... %.1f%%");
        // Unlike transferProgressPercent this takes an integer. Passing a double such as 50.0 to
        // %d throws IllegalFormatConversionException.
        putRussianText(L10nKey.downloadProgressPercent, "Загрузка... %d%%");
        // The single %s is the name of the step or command that failed, inserted mid-sentence.
        putRussianText(L10nKey.commandFinalFailed, "Не удалось выполнить %s");
        // Step label. It can serve as the %s argument of commandFinalFailed.
        putRussianText(L10nKey.burnActivateMode, "Активация режима записи");
        putRussianText(L10nKey.readDeviceCanConfig, "Чтение CAN-конфигурации устройства");
        putRussianText(L10nKey.startFileTransfer, "Начало передачи файла");
        putRussianText(L10nKey.sendFileMetadata, "Отправка метаданных файла");
        putRussianText(L10nKey.transferFileData, "Передача данных файла...");
        putRussianText(L10nKey.commitFileDone, "Файл зафиксирован");
        putRussianText(L10nKey.confirmInstallCmd, "Подтверждение установки");
        // Step label.
        putRussianText(L10nKey.burnProtocolComplete, "Протокол записи завершен");
        // Last entry registered. New keys can be added anywhere in populate(), since no call
        // depends on the ones before it.
        putRussianText(L10nKey.blePermissionDenied, "Пользователь отклонил разрешение Bluetooth");
    }
}
