package com.google.android.material.datepicker;

import android.util.Log;

import app.home.DeleteCallback;
import com.app.alphax.activity.SoundPackageManagerActivity;

/**
 * The app's own two-role holder under a shrunk name (it is not Material's). As an upload file spec
 * (SoundPackUploadTask, AudioPackOrchestrator.uploadSoundPack) a is the file type, b the version
 * and c the file path. As the delete callback of the package manager (DeleteConfirmListener) a is
 * the pack id, b the row index and c the SoundPackageManagerActivity: a(String) reports a failed
 * delete, b(int, String) its progress; dialog.AlertDialogBuilder kind 4 reports the end.
 */
public final class t_2 {
    public final int a;
    public final int b;
    public final Object c;

    public t_2(int a, int b, Object c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }

    /** The delete failed: the overlay goes and the row is redrawn. */
    public void a(String error) {
        Log.e("SoundPackageManager", "❌ 刪除失敗: " + error);
        ((SoundPackageManagerActivity) c).runOnUiThread(new DeleteCallback(b, this));
    }

    /** Delete progress in percent; the label is not shown. */
    public void b(int percent, String label) {
        ((SoundPackageManagerActivity) c).runOnUiThread(new DeleteCallback(this, percent, label));
    }
}
