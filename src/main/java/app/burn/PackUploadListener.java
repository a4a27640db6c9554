package app.burn;

import android.util.Log;

import app.callback.TransferListener;
import app.home.SoundUploadTask;
import com.app.alphax.activity.SoundDownloadActivity;

/**
 * The app's upload listener of SoundDownloadActivity (kind 3, from
 * SoundDownloadTask): progress and completion of the pack upload go to the screen through
 * SoundUploadTask, a failure resets it.
 */
public final class PackUploadListener implements TransferListener {
    public final int packageId;
    public final int kind;
    public final Object target;

    public PackUploadListener(int packageId, int kind, Object target) {
        this.packageId = packageId;
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int percent) {
        ((SoundDownloadActivity) target).runOnUiThread(new SoundUploadTask(this, percent, 1));
    }

    @Override
    public void onComplete() {
        ((SoundDownloadActivity) target).runOnUiThread(new SoundUploadTask(this, packageId, 0));
    }

    @Override
    public void onError(String message) {
        Log.e("SoundDownload", "❌ 上传失败: " + message);
        ((SoundDownloadActivity) target).resetState();
    }

    @Override
    public void onCancel() {
        ((SoundDownloadActivity) target).resetState();
    }
}
