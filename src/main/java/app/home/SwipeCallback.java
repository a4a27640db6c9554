/*
 * ItemTouchHelper callback that turns a left swipe into a fixed-width open row that reveals a
 * delete button, and allows this only for installed packs. While the finger moves, onChildDraw
 * slides just the foreground layer, clamped to 140 px. On release it snaps open or shut around the
 * 70 px midpoint and records the open row in the activity's swipedPosition, which SoundPackAdapter
 * reads to draw the row the same way on rebind. Rows are never reordered.
 */
package app.home;

import com.app.alphax.R;

import android.graphics.Canvas;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.l10n.PackageCache;
import app.model.SoundPackEntry;
import com.app.alphax.activity.SoundPackageManagerActivity;

public final class SwipeCallback extends ItemTouchHelper.Callback {
    public final SoundPackageManagerActivity activity;

    public SwipeCallback(SoundPackageManagerActivity activity) {
        this.activity = activity;
    }

    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int position = viewHolder.getAdapterPosition();
        int swipeFlags = 0;

        // A holder with no valid position, such as NO_POSITION (-1), gets no swipe flags.
        if (position >= 0 && position < activity.items.size()) {
            SoundPackEntry item = (SoundPackEntry) activity.items.get(position);

            // 只有已安裝的 item 才允許左滑（4 = 向左）
            if (activity.bleService != null
                    && item.id.matches("\\d+")
                    && PackageCache.getInstance(activity).findInstalled(Integer.parseInt(item.id)) != null) {
                swipeFlags = 4;
            }
        }

        // 空閒與滑動狀態使用同一組方向旗標
        return swipeFlags | swipeFlags << 8;
    }

    public final void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState,
                        boolean isCurrentlyActive) {
        // 滑动状态时处理
        if (actionState == 1) {
            View itemView = viewHolder.itemView;

            // 确保滑动距离不超过删除按钮宽度
            float maxDragDistance = 140.0F;
            // Example: dX = -200 gives -140 and dX = 30 gives 0, so the foreground only slides
            // left and never past the button width.
            float clampedDX = Math.max(dX, -maxDragDistance);
            clampedDX = Math.min(0, clampedDX);

            // 用 foreground 作為滑動目標，刪除按鈕作為底層背景
            View foreground = itemView.findViewById(R.id.swipeContainerLayout);
            if (foreground != null) {
                if (isCurrentlyActive) {
                    foreground.setTranslationX(clampedDX);
                } else {
                    float currentTranslation = foreground.getTranslationX();
                    // After release the foreground's own offset takes priority; clampedDX is used
                    // only while that offset is still 0.
                    float effectiveTranslation = currentTranslation != 0 ? currentTranslation : clampedDX;
                    // Half the button width decides: an offset of -90 snaps open and -40 snaps
                    // shut.
                    if (effectiveTranslation <= -70) {
                        foreground.animate().translationX(-maxDragDistance).setDuration(150).start();
                        activity.swipedPosition = viewHolder.getAdapterPosition();
                        View btn = itemView.findViewById(R.id.deleteButtonContainer);
                        if (btn != null) btn.setVisibility(View.VISIBLE);
                    } else {
                        foreground.animate().translationX(0).setDuration(150).start();
                        // 手指離開後恢復時，若是被開放中的項目，歸零開放標記並隱藏刪除按鈕
                        if (activity.swipedPosition == viewHolder.getAdapterPosition()) {
                            // Only the row that was open clears the mark, so closing a different
                            // row leaves swipedPosition unchanged.
                            activity.swipedPosition = RecyclerView.NO_POSITION;
                        }
                        View btn = itemView.findViewById(R.id.deleteButtonContainer);
                        if (btn != null) btn.setVisibility(View.GONE);
                    }
                }
            }
            return;
        }

        // 其他操作（拖动等）
        View view = viewHolder.itemView;

        // The tag stores the original elevation and marks the row as already raised, so later
        // frames skip the scan while the tag is set.
        if (isCurrentlyActive && view.getTag(2131231079) == null) {
            float originalElevation = ViewCompat.getElevation(view);
            float maxElevation = 0f;
            int childCount = recyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = recyclerView.getChildAt(i);
                if (child != view) {
                    float elevation = ViewCompat.getElevation(child);
                    if (elevation > maxElevation) {
                        maxElevation = elevation;
                    }
                }
            }
            // Set one above the highest sibling, so the dragged row is drawn over all others.
            ViewCompat.setElevation(view, maxElevation + 1f);
            view.setTag(2131231079, originalElevation);
        }

        view.setTranslationX(dX);
        view.setTranslationY(dY);
    }

    /** Rows are not reordered. */
    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    /** A swipe past the helper's threshold only opens the row: it is rebound, drawn open. */
    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        activity.swipedPosition = viewHolder.getAdapterPosition();
        activity.adapter.notifyItemChanged(viewHolder.getAdapterPosition());
    }
}
