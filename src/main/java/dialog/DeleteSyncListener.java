package dialog;

import app.callback.PresetSlot;
import app.callback.ResultListener;
import app.home.FrameDownloadRunnable;
import com.app.alphax.activity.SoundPackageManagerActivity;
import com.google.android.material.datepicker.PackItem;

import java.util.ArrayList;

/**
 * The app's end-of-delete listener (kind 4, from CommandTask): the full
 * sync that follows a pack delete reports here. Success removes the row (FrameDownloadRunnable 2),
 * a failure goes to the delete callback.
 */
public final class DeleteSyncListener implements ResultListener {
    public final int packageId;
    public final int kind;
    public final PackItem progress;

    public DeleteSyncListener(int packageId, int kind, PackItem progress) {
        this.packageId = packageId;
        this.kind = kind;
        this.progress = progress;
    }

    @Override
    public void onPresetList(ArrayList<PresetSlot> presets, int activeId) {
        ((SoundPackageManagerActivity) progress.pathOrHost).runOnUiThread(new FrameDownloadRunnable(progress, packageId, progress.versionOrIndex, 2));
    }

    @Override
    public void onError(String msg) {
        progress.onDeleteFailed(msg);
    }
}
