/*
 * Dialog button handler that only rebinds the row at itemIndex, so the adapter redraws it from
 * current state. The dialog and button arguments are ignored.
 */
package app.home;

import android.content.DialogInterface;

import com.app.alphax.activity.SoundPackageManagerActivity;

public final class ItemRefreshClickListener implements DialogInterface.OnClickListener {
    public final SoundPackageManagerActivity activity;
    public final int itemIndex;

    public ItemRefreshClickListener(SoundPackageManagerActivity activity, int itemIndex) {
        this.activity = activity;
        this.itemIndex = itemIndex;
    }

    @Override
    public final void onClick(DialogInterface _dialog, int _which) {
        activity.adapter.notifyItemChanged(itemIndex);
    }
}
