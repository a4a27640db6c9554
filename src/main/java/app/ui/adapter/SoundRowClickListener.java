/*
 * Handles clicks on sound rows for two different lists, selecting the behaviour by an int action
 * fixed at construction. Actions 0 to 3 take the InstalledSoundViewHolder's adapter and, if its
 * clickListener is set, call onPackageClick on it as a HomeItemListener with the item as a
 * SoundPackInfo and the stored position. Actions 0 and 2 also log the click and a missing
 * listener, while 1 and 3 skip silently. Any other action treats the holder as a
 * SoundPackViewHolder and opens the activity's delete dialog for the item as a SoundPackEntry.
 */
package app.ui.adapter;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.alphax.activity.SoundPackageManagerActivity;
import com.app.alphax.adapter.InstalledSoundAdapter;

import app.home.HomeItemListener;
import app.home.SoundPackViewHolder;
import app.model.SoundPackEntry;
import app.model.SoundPackInfo;

public final class SoundRowClickListener implements View.OnClickListener {
    public final int action;
    public final RecyclerView.ViewHolder holder;
    /**
     * Fixed at construction and never refreshed, so it is the row's position as of binding.
     */
    public final int position;
    public final Object item;

    /**
     * The item must be a SoundPackInfo for actions 0 to 3 and a SoundPackEntry for any other
     * action, otherwise the cast fails when the row is clicked.
     */
    public SoundRowClickListener(RecyclerView.ViewHolder viewHolder, int pos, Object item, int action) {
        this.action = action;
        this.holder = viewHolder;
        this.position = pos;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        int pos;
        Object item;
        // 0-3: installed sound clicks, otherwise: delete prompt for a sound package
        switch (this.action) {
            case 0:
                InstalledSoundViewHolder installedSoundViewHolder = (InstalledSoundViewHolder) this.holder;
                InstalledSoundAdapter packAdapter = installedSoundViewHolder.adapter;
                pos = this.position;
                // Logs every click with its position before checking the listener, so a missing
                // listener still leaves a warning line ahead of the error line.
                android.util.Log.w("InstalledSoundAdapter", "🎵🎵🎵 下拉列表项被点击，position = " + pos);
                if (packAdapter.clickListener != null) {
                    android.util.Log.i("InstalledSoundAdapter", "✅ 调用clickListener.onSoundClick");
                    ((HomeItemListener) packAdapter.clickListener).onPackageClick((SoundPackInfo) this.item, pos);
                } else {
                    android.util.Log.e("InstalledSoundAdapter", "❌ clickListener 为 null！");
                }
                return;
            case 1:
                InstalledSoundViewHolder sharedViewHolder = (InstalledSoundViewHolder) this.holder;
                InstalledSoundAdapter sharedAdapter = sharedViewHolder.adapter;
                Object sharedClickListener = sharedAdapter.clickListener;
                // Makes the same call as action 0, but a null listener is ignored with no log.
                if (sharedClickListener != null) {
                    pos = this.position;
                    item = this.item;
                    ((HomeItemListener) sharedClickListener).onPackageClick((SoundPackInfo) item, pos);
                }
                return;
            case 2:
                InstalledSoundViewHolder cardViewHolder = (InstalledSoundViewHolder) this.holder;
                InstalledSoundAdapter cardAdapter = cardViewHolder.adapter;
                pos = this.position;
                // Behaves the same as action 0 apart from the log text.
                android.util.Log.w("InstalledSoundAdapter", "🎵🎵🎵 卡片被点击，position = " + pos);
                if (cardAdapter.clickListener != null) {
                    android.util.Log.i("InstalledSoundAdapter", "✅ 调用clickListener.onSoundClick");
                    ((HomeItemListener) cardAdapter.clickListener).onPackageClick((SoundPackInfo) this.item, pos);
                } else {
                    android.util.Log.e("InstalledSoundAdapter", "❌ clickListener 为 null！");
                }
                return;
            case 3:
                InstalledSoundViewHolder innerHolder = (InstalledSoundViewHolder) this.holder;
                InstalledSoundAdapter innerAdapter = innerHolder.adapter;
                Object innerClickListener = innerAdapter.clickListener;
                // Makes the same call as action 1, with no logging either way.
                if (innerClickListener != null) {
                    pos = this.position;
                    item = this.item;
                    ((HomeItemListener) innerClickListener).onPackageClick((SoundPackInfo) item, pos);
                }
                return;
            default:
                SoundPackViewHolder deleteViewHolder = (SoundPackViewHolder) this.holder;
                SoundPackageManagerActivity deleteActivity = deleteViewHolder.adapter.activity;
                // resetSwipedItem runs before showDeleteDialog, so it takes effect even if the
                // user cancels the dialog.
                SoundPackageManagerActivity.resetSwipedItem(deleteActivity);
                // Passes the position stored at construction, not the holder's current adapter
                // position.
                SoundPackageManagerActivity.showDeleteDialog(deleteActivity, ((SoundPackEntry) this.item), this.position);
                return;
        }
    }

    /**
     * A typed constructor that takes the item before the position, the reverse of the other
     * constructor. It suits actions 0 to 3, whose branches cast the holder to
     * InstalledSoundViewHolder.
     */
    public SoundRowClickListener(InstalledSoundViewHolder viewHolder, SoundPackInfo info, int pos, int action) {
        this.action = action;
        this.holder = viewHolder;
        this.item = info;
        this.position = pos;
    }
}
