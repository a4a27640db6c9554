/*
 * Runs on the main thread after CarDataLoader has built the vehicle tree. It hides the loading
 * overlay, restores the earlier selection and refreshes the buttons. It carries the model,
 * generation and series totals counted on the loader thread.
 */
package app.carselect;

import android.view.View;

public final class TreeBuildDone implements Runnable {
    public final int finalModelCount;
    public final int finalGenCount;
    public final int finalSeriesCount;

    public final CarSelectionDialog dialog;

    public TreeBuildDone(CarSelectionDialog dialog, int finalModelCount, int finalGenCount, int finalSeriesCount) {
        this.finalModelCount = finalModelCount;
        this.finalGenCount = finalGenCount;
        this.finalSeriesCount = finalSeriesCount;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        CarSelectionDialog dialog = this.dialog;
        final int finalModelCount = this.finalModelCount;
        final int finalGenCount = this.finalGenCount;
        final int finalSeriesCount = this.finalSeriesCount;
        if (dialog.loadingOverlay != null) {
            dialog.loadingOverlay.setVisibility(View.GONE);
        }
        // Selection is restored before updateButtons runs, so the buttons are refreshed against
        // the restored choice.
        dialog.restoreSelection();
        dialog.updateButtons();
        String.format("车辆树构建完成: %d 品牌, %d 车型, %d 世代, %d 系列",
                dialog.brands.size(), finalModelCount, finalGenCount, finalSeriesCount);
    }
}
