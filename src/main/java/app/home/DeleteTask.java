/*
 * Runnable that finishes a sound-pack write to the device, in one of three modes. Mode 0 reports a
 * failed write and clears the entry's writing flag. Mode 1, used by the three-argument
 * constructor, marks the write complete and starts a worker thread running mode 2. Mode 2 deletes
 * the pack's local directory off the UI thread, then posts a BackgroundTask back to the UI thread.
 */
package app.home;

import R.CommandResponseHandler;
import app.model.SoundPackEntry;
import app.support.BackgroundTask;
import com.app.alphax.activity.SoundPackageManagerActivity;
import com.app.alphax.manager.L10nKey;

import java.io.File;

public final class DeleteTask implements Runnable {
    private final int mode;
    private final CommandResponseHandler handler;
    private final SoundPackEntry entry;
    private final String path;

    public DeleteTask(CommandResponseHandler handler, SoundPackEntry entry, String path) {
        this.mode = 1;
        this.handler = handler;
        this.entry = entry;
        this.path = path;
    }

    public DeleteTask(CommandResponseHandler handler, String path, SoundPackEntry entry, int mode) {
        this.mode = mode;
        this.handler = handler;
        this.path = path;
        this.entry = entry;
    }

    @Override
    public void run() {
        SoundPackEntry entry = this.entry;
        String path = this.path;
        CommandResponseHandler handler = this.handler;
        switch (mode) {
            case 0: {
                // 寫入失敗，恢復狀態
                SoundPackageManagerActivity spma = (SoundPackageManagerActivity) handler.third;
                spma.showMessage(spma.languageManager.format(L10nKey.writeFailed, path));
                entry.isWriting = false;
                return;
            }
            case 1: {
                // 寫入完成，於背景執行緒清除目錄
                entry.isWriting = false;
                entry.writeProgress = 100;
                ((SoundPackageManagerActivity) handler.third).refreshItemAt(100);
                // A new DeleteTask in mode 2 does the disk work on its own thread, so this thread
                // is not blocked by it.
                new Thread(new DeleteTask(handler, path, entry, 2)).start();
                return;
            }
            default: {
                File dir = new File(path);
                if (dir.exists()) {
                    // listFiles returns null for a non-directory or on an I/O error, and then the
                    // loop is skipped. Only direct children are removed, and a failed delete is
                    // ignored.
                    File[] files = dir.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            file.delete();
                        }
                    }
                    // File.delete returns false for a directory that still has entries, and the
                    // result is not checked.
                    dir.delete();
                }
                // This branch runs on the worker thread, so the follow-up is posted back with
                // runOnUiThread.
                BackgroundTask update = new BackgroundTask(handler, entry, 12);
                ((SoundPackageManagerActivity) handler.third).runOnUiThread(update);
                return;
            }
        }
    }
}
