/*
 * Handles a click on a resource or sound-package row, choosing one of three behaviours from the
 * int action given at construction. Actions 0 and 1 cast the holder to CouponViewHolder and the
 * item to SoundPackInfo, then reach the CouponCenterActivity through the adapter's listener.
 * Action 0 forwards the item and action 1 copies its download URL. Any other action casts the
 * holder to SoundPackViewHolder and the item to SoundPackEntry, then shows either a limit dialog
 * or a download confirmation. A holder or item of the wrong type throws ClassCastException at
 * click time, not at construction.
 */
package app.ui.adapter;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.alphax.activity.CouponCenterActivity;
import com.app.alphax.activity.SoundPackageManagerActivity;
import com.app.alphax.adapter.CouponResourceAdapter;
import com.app.alphax.manager.L10nKey;

import app.home.ActivityCallback;
import app.home.DialogClickListener;
import app.home.SoundPackViewHolder;
import app.model.SoundPackEntry;
import app.model.SoundPackInfo;

import app.l10n.PackageCache;

public final class ResourceClickListener implements View.OnClickListener {

    public final int action;
    public final RecyclerView.ViewHolder holder;
    /**
     * Typed as Object and cast in each branch to the type that branch expects.
     */
    public final Object item;

    public ResourceClickListener(RecyclerView.ViewHolder holder, Object item, int action) {
        this.action = action;
        this.holder = holder;
        this.item = item;
    }
    @Override
    public final void onClick(View v) {
        Object item = this.item;
        RecyclerView.ViewHolder holder = this.holder;
        // 0: resource action, 1: copy download URL, otherwise: download/install prompt for a sound package
        switch (this.action) {
            case 0:
                CouponResourceAdapter couponAdapter = ((CouponViewHolder) holder).adapter;
                // With no listener set, the click does nothing.
                if (couponAdapter.listener != null) {
                    ((ActivityCallback) couponAdapter.listener).activity.onResourceActionClick((SoundPackInfo) item);
                    return;
                }
                return;
            case 1:
                CouponResourceAdapter copyLinkAdapter = ((CouponViewHolder) holder).adapter;
                if (copyLinkAdapter.listener != null) {
                    CouponCenterActivity couponCenterActivity = ((ActivityCallback) copyLinkAdapter.listener).activity;
                    // TextUtils.isEmpty is true for both null and empty strings, so neither one
                    // reaches the clipboard.
                    String downloadUrl = couponCenterActivity.buildDownloadUrl((SoundPackInfo) item);
                    if (!TextUtils.isEmpty(downloadUrl)) {
                        // getSystemService can return null, and in that case the copy is skipped
                        // silently.
                        ClipboardManager clipboardManager = (ClipboardManager) couponCenterActivity.getSystemService("clipboard");
                        if (clipboardManager != null) {
                            clipboardManager.setPrimaryClip(ClipData.newPlainText("download_url", downloadUrl));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                SoundPackViewHolder soundPackViewHolder = (SoundPackViewHolder) holder;
                SoundPackageManagerActivity soundPackageManagerActivity = soundPackViewHolder.adapter.activity;
                // The position is read at click time rather than when the listener was built, so
                // it reflects any moves since binding.
                int adapterPosition = soundPackViewHolder.getAdapterPosition();
                // At most 30 installed packages are allowed
                if (PackageCache.getInstance(soundPackageManagerActivity).getEntries().size() >= 30) {
                    // With 30 cached entries, 30 >= 30 shows the limit dialog; with 29 the flow
                    // goes on to the confirmation.
                    Log.w("SoundPackageManager", "已达上限，禁止下载");
                    // The dialog has only an OK button, whose null listener just dismisses it.
                    new AlertDialog.Builder(soundPackageManagerActivity).setTitle(soundPackageManagerActivity.languageManager.translate(L10nKey.downloadSound)).setMessage(soundPackageManagerActivity.languageManager.translate(L10nKey.packageLimitReached)).setPositiveButton(soundPackageManagerActivity.languageManager.translate(L10nKey.ok), null).show();
                    return;
                }
                // The message inserts the entry's display title. Only the confirm button carries a
                // DialogClickListener, which gets the activity, the entry and the position
                // captured above; cancel just dismisses.
                AlertDialog.Builder negativeButton = new AlertDialog.Builder(soundPackageManagerActivity).setTitle(soundPackageManagerActivity.languageManager.translate(L10nKey.confirmDownloadInstall)).setMessage(soundPackageManagerActivity.languageManager.format(L10nKey.confirmInstall, ((SoundPackEntry) item).getDisplayTitle())).setPositiveButton(soundPackageManagerActivity.languageManager.translate(L10nKey.confirm), new DialogClickListener(soundPackageManagerActivity, (SoundPackEntry) item, adapterPosition));
                negativeButton.setNegativeButton(soundPackageManagerActivity.languageManager.translate(L10nKey.cancel), null).show();
                return;
        }
    }
}
