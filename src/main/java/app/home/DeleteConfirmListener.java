/*
 * Confirm handler of the delete dialog. It checks the device link, turns the entry's id into a
 * package number, shows the deleting overlay, and sends the delete command with a PackItem that
 * carries the number, the row index and the activity. Each failure path calls notifyItemChanged so
 * the row is redrawn from current state.
 */
package app.home;

import android.content.DialogInterface;
import android.util.Log;

import app.audio.sync.BleDeviceController;
import app.model.SoundPackEntry;
import com.app.alphax.activity.SoundPackageManagerActivity;

public final class DeleteConfirmListener implements DialogInterface.OnClickListener {
    public final SoundPackageManagerActivity activity;
    public final SoundPackEntry item;
    public final int itemIndex;

    public DeleteConfirmListener(SoundPackageManagerActivity activity, SoundPackEntry item, int itemIndex) {
        this.activity = activity;
        this.item = item;
        this.itemIndex = itemIndex;
    }

    @Override
    public final void onClick(DialogInterface _dialog, int _which) {
        SoundPackageManagerActivity activity = this.activity;
        item.getDisplayTitle();
        item.getDisplayTitle();
        String packageId = item.id;
        BleDeviceController bleService = activity.bleService;

        // 检查BLE连接状态
        if (bleService != null && bleService.connectionManager.gattConnected) {
            // 验证packageId
            int sound;
            try {
                // Ids must be base-10 integers: "12" gives 12, while "12a" throws and ends here
                // before any overlay is shown or command sent.
                sound = Integer.parseInt(packageId);
            } catch (NumberFormatException e) {
                Log.e("SoundPackageManager", "❌ 無效的音效包ID: " + packageId, e);
                activity.adapter.notifyItemChanged(itemIndex);
                return;
            }

            // 显示删除进度覆盖层
            if (activity.deletingOverlay != null) {
                activity.runOnUiThread(new UiTaskRunnable(activity, 7));
            }

            try {
                // 调用deleteSoundPackage命令
                activity.bleService.deleteSoundPackage(sound,
                        new com.google.android.material.datepicker.PackItem(sound, itemIndex, activity));
            } catch (Exception e) {
                // An exception thrown while sending is only logged, and the row is rebound.
                Log.e("SoundPackageManager", "❌ 調用deleteSoundPackage異常", e);
                activity.adapter.notifyItemChanged(itemIndex);
            }
        } else {
            // Reached both when there is no controller and when GATT is not connected.
            Log.e("SoundPackageManager", "❌ X設備未連接");
            activity.adapter.notifyItemChanged(itemIndex);
        }
    }
}
