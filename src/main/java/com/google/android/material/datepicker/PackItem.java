package com.google.android.material.datepicker;

import android.util.Log;

import app.home.DeleteCallback;
import com.app.alphax.activity.SoundPackageManagerActivity;

/**
 * The app's own two-role holder (it is not Material's). As an upload file spec
 * (SoundPackUploadTask, AudioPackOrchestrator.uploadSoundPack) typeOrId is the file type, versionOrIndex the version
 * and pathOrHost the file path. As the delete callback of the package manager (DeleteConfirmListener) typeOrId is
 * the pack id, versionOrIndex the row index and pathOrHost the SoundPackageManagerActivity: onDeleteFailed reports a failed
 * delete, onDeleteProgress its progress; dialog.DeleteSyncListener kind 4 reports the end.
 */
public final class PackItem {
    public final int typeOrId;
    public final int versionOrIndex;
    public final Object pathOrHost;

    public PackItem(int typeOrId, int versionOrIndex, Object pathOrHost) {
        this.typeOrId = typeOrId;
        this.versionOrIndex = versionOrIndex;
        this.pathOrHost = pathOrHost;
    }

    /** The delete failed: the overlay goes and the row is redrawn. */
    public void onDeleteFailed(String error) {
        Log.e("SoundPackageManager", "❌ 刪除失敗: " + error);
        ((SoundPackageManagerActivity) pathOrHost).runOnUiThread(new DeleteCallback(versionOrIndex, this));
    }

    /** Delete progress in percent; the label is not shown. */
    public void onDeleteProgress(int percent, String label) {
        ((SoundPackageManagerActivity) pathOrHost).runOnUiThread(new DeleteCallback(this, percent, label));
    }
}
