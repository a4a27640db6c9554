/*
 * Builds the device-info screen. On view creation it localizes the labels, fills status, serial
 * and firmware from the host HomeActivity's BLE controller, and shows the warranty expiry stored
 * in session preferences. The warranty is re-read on every resume, while the device fields are set
 * only when the view is created. It also runs the confirm-button countdown started by
 * ButtonStyleListener, posting a ResultDeliveryTask one second later for each count still above
 * zero.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import app.audio.sync.BleDeviceController;
import app.audio.sync.ResultDeliveryTask;
import app.audio.sync.XConnectionManager;
import app.callback.DeviceInfo;
import app.l10n.LanguageManager;
import app.support.InsetsUtils;
import app.support.MultiActionListener;

import com.app.alphax.R;
import com.app.alphax.activity.HomeActivity;
import com.app.alphax.manager.L10nKey;
import com.google.android.material.datepicker.ActionClickListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DeviceInfoFragment extends Fragment
{

    // 注销按钮
    public TextView deleteAccountView;

    // 设备状态
    public TextView statusView; 
    public TextView statusLabelView; 
    public TextView serialView; 
    public TextView serialLabelView;
    // 固件版本
    public TextView firmwareView; 
    public TextView firmwareLabelView;

    // 保修日期
    public TextView warrantyView;
    public TextView warrantyLabelView;

    /**
     * Set in onCreateView before any text is applied; refreshLabels and refreshWarranty both
     * dereference it.
     */
    public LanguageManager localizer;
    public TextView titleView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, 
            Bundle savedInstanceState)
    {
        View root = inflater.inflate(R.layout.fragment_device_info, container, false);
        View headerView = root.findViewById(R.id.settingsHeader);
        // Insets go to a listener given the pillar_md size and the header view, then are requested
        // again once the root is attached to a window.
        ViewCompat.setOnApplyWindowInsetsListener(root, new MultiActionListener(getResources()
                .getDimensionPixelSize(R.dimen.pillar_md), headerView));
        InsetsUtils.requestApplyInsetsWhenAttached(root);

        localizer = LanguageManager.getInstance(requireContext());

        titleView = root.findViewById(R.id.title_view);
        statusLabelView = root.findViewById(R.id.tv_online_status_label);
        statusView = root.findViewById(R.id.tv_online_status);
        serialLabelView = root.findViewById(R.id.tv_ble_mac_label);
        serialView = root.findViewById(R.id.tv_ble_mac);
        firmwareLabelView = root.findViewById(R.id.tv_ble_firmware_version_label);
        firmwareView = root.findViewById(R.id.tv_ble_firmware_version);
        warrantyLabelView = root.findViewById(R.id.btn_delete_account_label);
        warrantyView = root.findViewById(R.id.tv_author_expiration_date);

        deleteAccountView = root.findViewById(R.id.tv_delete_account);
        deleteAccountView.setOnClickListener(new ActionClickListener(6, this));

        // Must run after every findViewById above, since it sets text on all label views and
        // deleteAccountView.
        refreshLabels();

        BleDeviceController bleService = null;
        // Outside a HomeActivity there is no controller, and the screen shows the disconnected
        // state with dashes.
        if (getActivity() instanceof HomeActivity) {
            bleService = ((HomeActivity) getActivity()).bleService;
        }

        XConnectionManager connMgr;

        // Short-circuit evaluation assigns connMgr only when bleService is non-null; a controller
        // whose GATT link is down counts as disconnected.
        if (bleService != null && (connMgr = bleService.connectionManager).gattConnected) {
            statusView.setText(localizer.translate(L10nKey.deviceConnected));
            DeviceInfo info = connMgr.hardwareInfo;

            // Connected but without hardware info yet, serial and firmware fall back to dashes.
            if (info != null) {
                serialView.setText(localizer.format(L10nKey.serialFormat, info.serialNumber));

                int firmware = info.firmwareVersion;
                // Bits above the low byte give the major version and the low byte the minor: 515
                // (0x0203) gives 2 and 3.
                int major = firmware >> 8;
                int minor = firmware & 0xFF;
                firmwareView.setText(localizer.format(L10nKey.firmwareFormat, major, minor, 
                        info.hardwareVersion));
            } else {
                serialView.setText(localizer.translate(L10nKey.placeholderDash));
                firmwareView.setText(localizer.translate(L10nKey.placeholderDash));
            }
        } else {
            statusView.setText(localizer.translate(L10nKey.deviceDisconnected));
            serialView.setText(localizer.translate(L10nKey.placeholderDash));
            firmwareView.setText(localizer.translate(L10nKey.placeholderDash));
        }

        refreshWarranty();

        return root;
    }

    /**
     * Re-applies localized text to the title, each label (through the labelWithColon format) and
     * the delete-account entry; the values shown beside the labels are not touched.
     */
    public final void refreshLabels()
    {
        titleView.setText(localizer.translate(L10nKey.navMyX));
        statusLabelView.setText(localizer.format(L10nKey.labelWithColon,
                localizer.translate(L10nKey.statusLabel)));
        serialLabelView.setText(localizer.format(L10nKey.labelWithColon,
                localizer.translate(L10nKey.deviceSerial)));
        firmwareLabelView.setText(localizer.format(L10nKey.labelWithColon,
                localizer.translate(L10nKey.firmwareVersion)));
        warrantyLabelView.setText(localizer.format(L10nKey.labelWithColon,
                localizer.translate(L10nKey.warrantyLabel)));
        deleteAccountView.setText(localizer.translate(L10nKey.deleteAccountTitle));
    }

    /** 读取保修到期时间并刷新保修日期显示 */
    public final void refreshWarranty()
    {
        SharedPreferences prefs = requireContext()
                .getSharedPreferences("alphax_session_prefs", Context.MODE_PRIVATE);

        // A missing or below-2 session_schema_version drops user_id and email and records version
        // 2, so this cleanup happens once per preferences file.
        int schema = prefs.getInt("session_schema_version", 1);
        if (schema < 2) {
            prefs.edit()
                    .remove("user_id")
                    .remove("email")
                    .putInt("session_schema_version", 2)
                    .apply();
        }

        long expiryTimestamp = prefs.getLong("warranty_expiry", 0L);

        // A missing (0) or non-positive expiry shows a dash in white.
        if (expiryTimestamp <= 0L) {
            warrantyView.setText(localizer.translate(L10nKey.placeholderDash));
            warrantyView.setTextColor(Color.WHITE);
            return;
        }

        Date expiryDate = new Date(expiryTimestamp * 1000L); // 秒转毫秒

        SimpleDateFormat dateFmt;
        // The pattern follows the enum ordinal of the current language: ordinal 3 gets an English
        // month-name form, ordinal 4 a Vietnamese day/month/year form, any other a year-month-day
        // pattern with Chinese unit characters in the default locale. Reordering Language's
        // constants changes this mapping.
        int langOrdinal = localizer.language.ordinal();
        switch (langOrdinal) {
            case 3:
                dateFmt = new SimpleDateFormat("MMM d, yyyy", Locale.ENGLISH);
                break;
            case 4:
                dateFmt = new SimpleDateFormat("dd/MM/yyyy", new Locale("vi"));
                break;
            default:
                dateFmt = new SimpleDateFormat("yyyy年M月d日", Locale.getDefault());
                break;
        }

        String dateStr = dateFmt.format(expiryDate);
        // Both values are in seconds; the warranty counts as expired from the expiry second itself
        // and then shows a bracketed notice in red.
        long nowSec = System.currentTimeMillis() / 1000L;
        boolean expired = nowSec >= expiryTimestamp;

        if (expired) {
            warrantyView.setText(dateStr + "（" + localizer.translate(L10nKey.warrantyExpired) + "）");
            warrantyView.setTextColor(Color.parseColor("#FF4444"));
        } else {
            warrantyView.setText(dateStr);
            warrantyView.setTextColor(Color.WHITE);
        }
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        // Re-reading here lets the line show a changed expiry after the user returns; on first
        // display it repeats the call made in onCreateView.
        refreshWarranty();
    }

    /** 倒计时逻辑 */
    public final void startCountdown(final Button okBtn,
            final String baseText, int seconds)
    {
        // Stops counting once the fragment is detached, leaving the button disabled and dimmed.
        if (!isAdded())
            return;
        // A count of zero or less ends the countdown: the button is enabled, fully opaque and
        // shows the bare label.
        if (seconds <= 0) {
            okBtn.setEnabled(true);
            okBtn.setAlpha(1f);
            okBtn.setText(baseText);
            return;
        }
        // With 3 the button reads "label (3)", and a ResultDeliveryTask holding the fragment,
        // button, label and current count is posted on the main looper one second later.
        okBtn.setText(baseText + " (" + seconds + ")");
        new Handler(Looper.getMainLooper()).postDelayed(new ResultDeliveryTask(
                this, okBtn, baseText, seconds), 1000);
    }

}
