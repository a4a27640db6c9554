/*
 * Renders the power widget from a WidgetState read through BleBridge. Known status and error
 * strings, stored in Simplified Chinese, are swapped for the current app language via
 * pickLocalized. The power image, logo alpha and button enabled state follow poweredOn and busy.
 * The widget root launches the app, and the power button sends the toggle action to
 * XPowerControlService. updateAllWidgets redraws every placed instance, and onUpdate redraws the
 * ids the system passes in.
 */
package com.app.alphax.widget;

import com.app.alphax.R;

import app.ui.message.NotificationHelper;

import app.task.WidgetState;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViews;

import app.audio.sync.BleBridge;

import app.l10n.LanguageManager;

public class XPowerWidgetProvider extends AppWidgetProvider {
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) updateWidget(context, appWidgetManager, appWidgetId);
    }
    public static void updateAllWidgets(Context context) {
        AppWidgetManager mgr = AppWidgetManager.getInstance(context);
        // Every placed instance of this provider; an empty array does nothing.
        int[] ids = mgr.getAppWidgetIds(new ComponentName(context, XPowerWidgetProvider.class));
        for (int id : ids) updateWidget(context, mgr, id);
    }
    public static void updateWidget(Context context, AppWidgetManager mgr, int appWidgetId) {
        // State is read fresh on each update, so the widget shows whatever was stored last.
        WidgetState state = BleBridge.getWidgetState(context);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_x_power);

        // A null status shows as empty. Matching is by exact string, so any unlisted text is shown
        // untranslated.
        String widgetState = state.statusText != null ? state.statusText : "";
        if ("已启动".equals(widgetState)) {
            widgetState = pickLocalized(context, "已啟動", "已启动", "起動済み", "Started", "Đã bật", "시작됨", "Включено");
        } else if ("已关闭".equals(widgetState)) {
            widgetState = pickLocalized(context, "已關閉", "已关闭", "オフ", "Off", "Đã tắt", "꺼짐", "Выключено");
        } else if ("连接中".equals(widgetState)) {
            widgetState = pickLocalized(context, "連線中", "连接中", "接続中", "Connecting", "Đang kết nối", "연결 중", "Подключение");
        } else if ("发送中".equals(widgetState)) {
            widgetState = pickLocalized(context, "傳送中", "发送中", "送信中", "Sending", "Đang gửi", "전송 중", "Отправка");
        } else if ("请先选择音效".equals(widgetState)) {
            widgetState = pickLocalized(context, "請先選擇音效", "请先选择音效", "先にサウンドを選択してください", "Select a sound first", "Vui lòng chọn âm thanh trước", "먼저 사운드를 선택하세요", "Сначала выберите звук");
        }

        // The detail text is shown as stored, with no mapping.
        String widgetDetailState = state.detailText;

        String displayErrorMsg = state.errorText;
        // A null or empty error becomes "", which clears the error line; unlisted errors pass
        // through unchanged.
        if (displayErrorMsg != null && !displayErrorMsg.isEmpty()) {
            if ("缺少蓝牙权限".equals(displayErrorMsg)) {
                displayErrorMsg = pickLocalized(context, "缺少藍牙權限", "缺少蓝牙权限", "Bluetooth権限がありません", "Bluetooth permission missing", "Thiếu quyền Bluetooth", "블루투스 권한이 없습니다", "Нет разрешения Bluetooth");
            } else if ("请先连接设备".equals(displayErrorMsg)) {
                displayErrorMsg = pickLocalized(context, "請先連接設備", "请先连接设备", "先にデバイスを接続してください", "Connect the device first", "Vui lòng kết nối thiết bị trước", "먼저 기기를 연결하세요", "Сначала подключите устройство");
            } else if ("设备连接超时".equals(displayErrorMsg)) {
                displayErrorMsg = pickLocalized(context, "設備連接逾時", "设备连接超时", "デバイス接続がタイムアウトしました", "Device connection timed out", "Kết nối thiết bị hết thời gian", "기기 연결 시간 초과", "Тайм-аут подключения");
            } else if ("设备指令失败".equals(displayErrorMsg)) {
                displayErrorMsg = pickLocalized(context, "設備指令失敗", "设备指令失败", "デバイスコマンドに失敗しました", "Device command failed", "Lệnh thiết bị thất bại", "기기 명령 실패", "Команда не выполнена");
            } else if ("请先选择音效".equals(displayErrorMsg)) {
                displayErrorMsg = pickLocalized(context, "請先選擇音效", "请先选择音效", "先にサウンドを選択してください", "Select a sound first", "Vui lòng chọn âm thanh trước", "먼저 사운드를 선택하세요", "Сначала выберите звук");
            } else if ("控制失败".equals(displayErrorMsg)) {
                displayErrorMsg = pickLocalized(context, "控制失敗", "控制失败", "制御に失敗しました", "Control failed", "Điều khiển thất bại", "제어 실패", "Ошибка управления");
            }
        } else {
            displayErrorMsg = "";
        }

        views.setTextViewText(R.id.widget_status, widgetState);
        views.setTextViewText(R.id.widget_sound, widgetDetailState);
        views.setTextViewText(R.id.widget_error, displayErrorMsg);
        boolean isPoweredOn = state.poweredOn;
        views.setImageViewResource(R.id.widget_button_image, isPoweredOn ? R.drawable.widget_power_on : R.drawable.widget_power_off);
        // The logo is full alpha when on and dimmed to 70 of 255 when off.
        views.setInt(R.id.widget_power_logo, "setAlpha", isPoweredOn ? 255 : 70);
        // The button is disabled while busy, so the widget sends no toggles mid-command.
        views.setBoolean(R.id.widget_power, "setEnabled", !state.busy);

        // This can be null when the package has no launch activity; the root then gets no click
        // action.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_IMMUTABLE is only added on M and above. UPDATE_CURRENT updates the existing
            // PendingIntent for request code 70 rather than making a new one.
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                    : PendingIntent.FLAG_UPDATE_CURRENT;
            views.setOnClickPendingIntent(R.id.widget_root, PendingIntent.getActivity(context, 70, launch, flags));
        }
        // This action string must match the one compared in XPowerControlService.onStartCommand,
        // or the service just stops itself.
        Intent service = new Intent(context, XPowerControlService.class).setAction("com.app.alphax.widget.ACTION_TOGGLE_POWER");
        int serviceFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                : PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pi;
        // On O and above the PendingIntent comes from NotificationHelper.getForegroundService;
        // below O it is a plain service PendingIntent with request code 69.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pi = NotificationHelper.getForegroundService(context, service, serviceFlags);
        } else {
            pi = PendingIntent.getService(context, 69, service, serviceFlags);
        }
        views.setOnClickPendingIntent(R.id.widget_power, pi);
        // Sends the whole RemoteViews, replacing what that widget showed before.
        mgr.updateAppWidget(appWidgetId, views);
    }
    /**
     * Cases follow the ordinal of LanguageManager's language. Reordering that enum shifts every mapping.
     * Ordinal 0 and any unlisted value get base.
     */
    public static String pickLocalized(Context context, String base, String zhHans, String ja, String en, String vi, String ko, String ru) {
        // Example: with ordinal 3, the stored status "已关闭" is shown as "Off".
        switch (LanguageManager.getInstance(context).language.ordinal()) {
            case 1: return zhHans;
            case 2: return ja;
            case 3: return en;
            case 4: return vi;
            case 5: return ko;
            case 6: return ru;
            default: return base;
        }
    }
}
