/*
 * When its dialog is cancelled, for example by the back key or a touch outside, this listener
 * rebinds the row at itemIndex so the adapter redraws it from the activity's current state.
 */
package app.home;

import android.content.DialogInterface;

import com.app.alphax.activity.SoundPackageManagerActivity;

public final class ItemRefreshCancelListener implements DialogInterface.OnCancelListener {
    public final SoundPackageManagerActivity activity;
    public final int itemIndex;

    public ItemRefreshCancelListener(SoundPackageManagerActivity activity, int itemIndex) {
        this.activity = activity;
        this.itemIndex = itemIndex;
    }

    @Override
    public final void onCancel(DialogInterface _dialog) {
        activity.adapter.notifyItemChanged(itemIndex);
    }
}
