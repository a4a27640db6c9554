/*
 * Shows picker options as text rows and marks the selected one with a check icon. The selection
 * lives in a one-element array shared with ItemSelectListener and is read each time a row is
 * drawn.
 */
package app.carselect;

import com.app.alphax.R;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

public final class SelectionAdapter extends ArrayAdapter<String> {
    public final int[] selectedIndex;

    public SelectionAdapter(Context context, ArrayList<String> items, int[] selectedIndex) {
        super(context, R.layout.item_picker_option, R.id.tv_option, items);
        this.selectedIndex = selectedIndex;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        ImageView ivCheck = (ImageView) view.findViewById(R.id.iv_check);
        if (ivCheck != null) {
            // Only the row equal to selectedIndex[0] shows the check, so a value matching no
            // position shows none.
            ivCheck.setVisibility(position == selectedIndex[0] ? View.VISIBLE : View.GONE);
        }
        return view;
    }
}
