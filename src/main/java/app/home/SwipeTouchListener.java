/*
 * Touch interceptor for the sound-pack list that turns a tap on an open row's delete area into the
 * delete dialog. It acts only on ACTION_DOWN. A row counts as open when its foreground, or the row
 * itself if there is none, is shifted more than 10 px left, and the tap must land within 132 px of
 * the row's right edge. Returning true takes the gesture from the RecyclerView; every other touch
 * passes through.
 */
package app.home;

import com.app.alphax.R;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.model.SoundPackEntry;
import com.app.alphax.activity.SoundPackageManagerActivity;

public final class SwipeTouchListener implements RecyclerView.OnItemTouchListener {
    public final SoundPackageManagerActivity activity;

    public SwipeTouchListener(SoundPackageManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // 處理删除按钮点击
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder viewHolder = rv.getChildViewHolder(child);
                if (viewHolder != null) {
                    int position = viewHolder.getAbsoluteAdapterPosition();
                    int itemCount = activity.items.size();
                    if (position >= 0 && position < activity.items.size()) {
                        View foreground = child.findViewById(R.id.swipeContainerLayout);
                        float tx = foreground != null ? foreground.getTranslationX() : child.getTranslationX();
                        if (tx < -10) {
                            float btnRight = child.getRight() - 120.0F;
                            // Example: a row whose right edge is 1080 gives btnRight 960, so taps
                            // at x >= 948 count as delete.
                            if (e.getX() >= btnRight - 12.0F) { // 點擊刪除區域
                                SoundPackEntry clickedItem = (SoundPackEntry) activity.items.get(position);
                                clickedItem.getDisplayTitle();

                                // 重置动画状态
                                SoundPackageManagerActivity.resetSwipedItem(activity);

                                // 显示删除确认对话框
                                SoundPackageManagerActivity.showDeleteDialog(activity, clickedItem, position);
                                // The open row is reset before the dialog is shown. Returning true
                                // sends the rest of this gesture to onTouchEvent, which ignores
                                // it.
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public final void onTouchEvent(RecyclerView rv, MotionEvent e) {
        // 不需要实现
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // 不需要实现
    }
}
