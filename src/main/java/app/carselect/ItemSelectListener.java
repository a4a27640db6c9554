/*
 * Handles a tap on a picker row. It records the tapped position in the one-element array it shares
 * with SelectionAdapter and asks the adapter to redraw so the check mark moves. When a confirm
 * button is given, it then enables that button at full opacity.
 */
package app.carselect;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

public final class ItemSelectListener implements AdapterView.OnItemClickListener {
    public final int[] selectedIndex;
    public final SelectionAdapter adapter;
    public final Button confirmButton;

    public ItemSelectListener(int[] selectedIndex, SelectionAdapter adapter, Button confirmButton) {
        this.selectedIndex = selectedIndex;
        this.adapter = adapter;
        this.confirmButton = confirmButton;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        selectedIndex[0] = position;
        adapter.notifyDataSetChanged();
        if (confirmButton != null) {
            confirmButton.setEnabled(true);
            confirmButton.setAlpha(1.0f);
        }
    }
}
