/*
 * Runnable used after a sound-pack delete request. Mode 0, from the first constructor, undoes the
 * in-progress UI after a failure; mode 1, from the second, updates the deleting progress display.
 * Both read the activity from the PackItem's pathOrHost field and post overlay changes to the UI
 * thread.
 */
package app.home;

import android.util.Log;

import com.app.alphax.activity.SoundPackageManagerActivity;

public final class DeleteCallback implements Runnable {
    private final int mode;
    private final com.google.android.material.datepicker.PackItem callback;
    private final int itemIndex;

    public DeleteCallback(int itemIndex, com.google.android.material.datepicker.PackItem callback) {
        this.mode = 0;
        this.callback = callback;
        this.itemIndex = itemIndex;
    }

    public DeleteCallback(com.google.android.material.datepicker.PackItem callback, int itemIndex, String label) {
        this.mode = 1;
        this.callback = callback;
        this.itemIndex = itemIndex;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                // 刪除失敗：隱藏遮罩並恢復項目狀態
                int itemIndex = this.itemIndex;
                // The cast throws ClassCastException if pathOrHost holds anything but a
                // SoundPackageManagerActivity.
                SoundPackageManagerActivity activity = (SoundPackageManagerActivity) callback.pathOrHost;
                if (activity.deletingOverlay != null) {
                    activity.runOnUiThread(new UiTaskRunnable(activity, 8));
                }
                try {
                    // Rebinding the row redraws it from current state. The call runs on the
                    // current thread, and any exception is only logged.
                    activity.adapter.notifyItemChanged(itemIndex);
                } catch (Exception e) {
                    Log.e("SoundPackageManager", "❌ 刪除失敗回調處理異常", e);
                }
                return;
            }
            default: {
                SoundPackageManagerActivity activity = (SoundPackageManagerActivity) callback.pathOrHost;
                // Progress is posted only when both the text view and the overlay exist.
                if (activity.deletingText != null && activity.deletingOverlay != null) {
                    activity.runOnUiThread(new ProgressUpdateRunnable(activity, this.itemIndex, 0));
                }
                return;
            }
        }
    }
}
