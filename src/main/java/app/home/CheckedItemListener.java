/*
 * Stores each multi-choice dialog click in the shared checked array at the item's position, so the
 * array holder sees the current selection.
 */
package app.home;

import android.content.DialogInterface;

/**
 * 多选对话框点击监听器：记录各项勾选状态
 */
public final class CheckedItemListener implements DialogInterface.OnMultiChoiceClickListener {
    public final boolean[] checked;

    public CheckedItemListener(boolean[] checked) { this.checked = checked; }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        checked[which] = isChecked;
    }
}
