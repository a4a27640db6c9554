/*
 * Handles clicks in two kinds of dialog, chosen by constructor through kind. Kind 0 starts a BLE
 * background task on a new thread and closes the dialog, but only when a context and controller
 * exist and GATT is connected; otherwise the dialog stays open. Kind 1 applies a car-selection
 * choice to the owning CarSelectionDialog. It reads the index from a one-element array at click
 * time, stores the chosen item, clears every deeper selection level, refreshes the buttons and
 * dismisses.
 */
package app.support;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import app.carselect.Brand;
import app.carselect.CarSelectionDialog;
import app.carselect.Generation;
import app.carselect.Model;
import app.carselect.NextLevelRequest;
import app.carselect.Series;
import home.DialogListener;
import app.audio.sync.BleDeviceController;

public final class DialogClickListener implements View.OnClickListener {

    public final int kind;

    public final Object context;

    public final Object data;

    public final Dialog dialog;

    public DialogClickListener(Context context, BleDeviceController controller, Dialog dialog, DialogListener listener) {
        this.kind = 0;
        this.context = context;
        this.data = controller;
        this.dialog = dialog;
    }

    /**
     * The index is held in a one-element array, so whatever writes element 0 after construction is
     * what onClick sees.
     */
    public DialogClickListener(int[] selectedIndex, NextLevelRequest request, Dialog dialog) {
        this.kind = 1;
        this.context = selectedIndex;
        this.data = request;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        switch (this.kind) {
            case 0:
                Context ctx = (Context) this.context;
                if (ctx != null) {
                    BleDeviceController controller = (BleDeviceController) this.data;
                    if (controller != null && controller.connectionManager.gattConnected) {
                        // The task runs on its own thread; the dialog is dismissed right after
                        // starting it, not after it finishes.
                        new Thread(new BackgroundTask(controller, ctx, 0)).start();
                        dialog.dismiss();
                    }
                }
                break;
            default:
                int index = ((int[]) this.context)[0];
                // A negative index means nothing is chosen: no selection changes and the dialog
                // stays open.
                if (index >= 0) {
                    NextLevelRequest req = (NextLevelRequest) this.data;
                    // listType 0 picks a model, 1 a brand, 2 a series, and any other value a
                    // generation.
                    switch (req.listType) {
                        case 0: {
                            CarSelectionDialog sel = req.dialog;
                            // Requires a selected brand, and index must be within its models list
                            // or get throws.
                            Model model = sel.selectedModel = (Model) sel.selectedBrand.models.get(index);
                            sel.modelText.setText(model.name);
                            // A new model invalidates the generation and series chosen under the
                            // old one.
                            sel.selectedGeneration = null;
                            sel.selectedSeries = null;
                            sel.updateButtons();
                            String name = sel.selectedModel.name;
                            break;
                        }
                        case 1: {
                            CarSelectionDialog sel = req.dialog;
                            Brand brand = sel.selectedBrand = (Brand) sel.brands.get(index);
                            sel.brandText.setText(brand.name);
                            // A new brand clears every lower level: model, generation and series.
                            sel.selectedModel = null;
                            sel.selectedGeneration = null;
                            sel.selectedSeries = null;
                            sel.updateButtons();
                            String name = sel.selectedBrand.name;
                            break;
                        }
                        case 2: {
                            CarSelectionDialog sel = req.dialog;
                            // Requires a selected generation; series is the lowest level, so
                            // nothing is cleared below it.
                            Series series = sel.selectedSeries = (Series) sel.selectedGeneration.series.get(index);
                            sel.seriesText.setText(series.name);
                            sel.updateButtons();
                            String name = sel.selectedSeries.name;
                            break;
                        }
                        default: {
                            CarSelectionDialog sel = req.dialog;
                            // Requires a selected model; choosing a generation clears only the
                            // series.
                            Generation generation = sel.selectedGeneration = (Generation) sel.selectedModel.generations.get(index);
                            sel.generationText.setText(generation.name);
                            sel.selectedSeries = null;
                            sel.updateButtons();
                            String name = sel.selectedGeneration.name;
                            break;
                        }
                    }
                    dialog.dismiss();
                }
        }
    }
}
