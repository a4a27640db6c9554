/*
 * Moves HomeActivity to the playing preset once the preset list is read. Kind 0 hides the scan
 * panel and, for a positive slot while no auto refresh runs, posts kind 1 150 ms later. Kind 1
 * sets autoRefreshing, maps the hardware slot to a position in the sound adapter's data with
 * findSlotIndex, and selects that sound.
 */
package app.home;

import android.os.Handler;
import android.os.Looper;

import com.app.alphax.activity.HomeActivity;

import app.model.SoundPackInfo;

import java.util.List;

public final class PlaybackTask implements Runnable {
    public final int kind;
    public final BurnResponseHandler owner;
    public final int index;

    public PlaybackTask(BurnResponseHandler owner, int index, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
        int slot = this.index;
        BurnResponseHandler burnResponseHandler = this.owner;
        switch (this.kind) {
            case 0: {
                HomeActivity activity = burnResponseHandler.activity;
                activity.hideScanPanel();
                // A slot of 0 or below only hides the panel and selects nothing.
                if (!activity.autoRefreshing && slot > 0) {
                    new Handler(Looper.getMainLooper()).postDelayed(new PlaybackTask(burnResponseHandler, slot, 1), 150L);
                }
                return;
            }
            default: {
                HomeActivity activity = burnResponseHandler.activity;
                // autoRefreshing is checked again after the 150 ms delay and set to true without
                // being cleared here, so once set, later kind-1 runs skip the selection.
                if (!activity.autoRefreshing) {
                    activity.autoRefreshing = true;
                    List<SoundPackInfo> lst = activity.soundAdapter.getData();
                    int result = HomeActivity.findSlotIndex(slot, lst);
                    // Any index outside the list, including a negative one, skips the selection.
                    if (result >= 0 && result < lst.size()) {
                        SoundPackInfo sp = lst.get(result);
                        sp.getDisplayName();
                        // The selection is updated and applied, then lastIndex and the adapter's
                        // playing position follow the same index.
                        activity.updateSelectedSound(sp);
                        activity.selectSound(sp, result);
                        activity.lastIndex = result;
                        activity.soundAdapter.setPlayingPosition(result);
                    }
                }
                return;
            }
        }
    }
}
