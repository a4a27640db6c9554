/*
 * Shows the stored vehicle selection with translated labels and wires up the button that changes
 * it. onCreateView binds the views, styles the button and calls refreshLabels. It then fills the
 * four value fields from the car_selection preferences, preferring the separate brand, model,
 * generation and series keys over the older space-separated car_info string, and falling back to a
 * translated not-set text. It ends by calling CarSelectionDialog.refreshCarCache.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.app.alphax.R;
import com.google.android.material.datepicker.ActionClickListener;

import app.carselect.CarSelectionDialog;
import app.l10n.LanguageManager;
import app.support.InsetsPaddingListener;
import app.support.InsetsUtils;

public class VehicleFragment extends Fragment {
    public Button changeVehicleButton;
    public TextView titleView;
    public TextView brandLabel;
    public TextView modelLabel;
    public TextView generationLabel;
    public TextView seriesLabel;
    public TextView brandValueView;
    public TextView modelValueView;
    public TextView generationValueView;
    public TextView seriesValueView;
    public TextView myCarLabel;
    /**
     * Set only in onCreateView; refreshLabels uses it to tell whether the views exist yet.
     */
    public View rootView;

    /**
     * Fetches the LanguageManager instance on each call, so repeated calls pick up the current
     * language. Only labels and the button text change; the value fields are left as they are.
     */
    public final void refreshLabels() {
        if (rootView == null) return;
        LanguageManager strings = LanguageManager.getInstance(requireContext());

        if (titleView != null) titleView.setText(strings.translate(com.app.alphax.manager.L10nKey.vehicleManagement));
        if (myCarLabel != null) myCarLabel.setText(strings.translate(com.app.alphax.manager.L10nKey.myCar));
        if (brandLabel != null) brandLabel.setText(strings.translate(com.app.alphax.manager.L10nKey.brandLabel));
        if (modelLabel != null) modelLabel.setText(strings.translate(com.app.alphax.manager.L10nKey.modelLabel));
        if (generationLabel != null) generationLabel.setText(strings.translate(com.app.alphax.manager.L10nKey.generationLabel));
        if (seriesLabel != null) seriesLabel.setText(strings.translate(com.app.alphax.manager.L10nKey.seriesLabel));
        if (changeVehicleButton != null) changeVehicleButton.setText(strings.translate(com.app.alphax.manager.L10nKey.changeVehicle));
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewInflate = inflater.inflate(R.layout.fragment_vehicle, container, false);

        View scrollRoot = viewInflate.findViewById(R.id.vehicleFragmentScrollView);
        int insetPadding = getResources().getDimensionPixelSize(R.dimen.dimen_17dp);
        ViewCompat.setOnApplyWindowInsetsListener(viewInflate, new InsetsPaddingListener(scrollRoot, null, 0));
        InsetsUtils.requestApplyInsetsWhenAttached(viewInflate);

        // Must be assigned before refreshLabels runs below, because that method returns early
        // while rootView is null.
        this.rootView = viewInflate;
        this.titleView = (TextView) viewInflate.findViewById(R.id.vehicleTitleView);
        this.myCarLabel = (TextView) viewInflate.findViewById(R.id.myCarLabelView);
        this.brandLabel = (TextView) viewInflate.findViewById(R.id.brandLabelView);
        this.modelLabel = (TextView) viewInflate.findViewById(R.id.modelLabelView);
        this.generationLabel = (TextView) viewInflate.findViewById(R.id.generationLabelView);
        this.seriesLabel = (TextView) viewInflate.findViewById(R.id.seriesLabelView);
        this.brandValueView = (TextView) viewInflate.findViewById(R.id.brandValueView);
        this.modelValueView = (TextView) viewInflate.findViewById(R.id.modelValueView);
        this.generationValueView = (TextView) viewInflate.findViewById(R.id.generationValueView);
        this.seriesValueView = (TextView) viewInflate.findViewById(R.id.seriesValueView);
        this.changeVehicleButton = (Button) viewInflate.findViewById(R.id.changeVehicleButton);
        if (this.changeVehicleButton != null) {
            this.changeVehicleButton.setBackgroundResource(R.drawable.btn_red_filled);
            // Clearing the tint list lets the red drawable show its own colours instead of a theme
            // tint.
            this.changeVehicleButton.setBackgroundTintList(null);
        }
        refreshLabels();
        SharedPreferences carPrefs = requireContext().getSharedPreferences("car_selection", Context.MODE_PRIVATE);

        String carStr = carPrefs.getString("car_info", "");

        String brandName = carPrefs.getString("brand_name", "");
        String modelName = carPrefs.getString("model_name", "");
        String gen = carPrefs.getString("generation_name", "");
        String series = carPrefs.getString("series_name", "");

        // The separate keys win only when all four are non-empty. If any is empty, the code falls
        // through to car_info, and if that is empty too, all four fields show the not-set text.
        // The value views and the button are used without null checks, so fragment_vehicle must
        // define them.
        if (!brandName.isEmpty() && !modelName.isEmpty() && !gen.isEmpty() && !series.isEmpty()) {
            this.brandValueView.setText(brandName);
            this.modelValueView.setText(modelName);
            this.generationValueView.setText(gen);
            this.seriesValueView.setText(series);
        } else if (!carStr.isEmpty()) {
            // 旧格式：car_info 以空格分隔品牌、型号、代际、系列
            String[] parts = carStr.split(" ");
            if (parts.length >= 4) {
                this.brandValueView.setText(parts[0]);
                this.modelValueView.setText(parts[1]);
                this.generationValueView.setText(parts[2]);
                this.seriesValueView.setText(parts[3]);
            }
        } else {
            // Translated once and reused for all four fields.
            String notSet = LanguageManager.getInstance(requireContext()).translate(com.app.alphax.manager.L10nKey.notSet);
            this.brandValueView.setText(notSet);
            this.modelValueView.setText(notSet);
            this.generationValueView.setText(notSet);
            this.seriesValueView.setText(notSet);
        }
        this.changeVehicleButton.setOnClickListener(new ActionClickListener(7, this));

        // Called on every view creation, after the stored values have been read and shown.
        CarSelectionDialog.refreshCarCache(requireContext());

        return viewInflate;
    }
}
