/*
 * Loads the vehicle brand tree for CarSelectionDialog and reports back on the main thread. With
 * kind 0 it builds the tree, upgrades the session preferences, publishes the tree to the dialog's
 * static cache and posts a TreeBuildDone carrying the counts. If any step throws, it posts a
 * second CarDataLoader with kind 1 to the main looper instead. Any other kind only hides the
 * loading overlay and refreshes the buttons, without touching cacheReady.
 */
package app.carselect;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

public final class CarDataLoader implements Runnable {
    public final int kind;

    public final CarSelectionDialog dialog;

    public CarDataLoader(CarSelectionDialog dialog, int kind) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void run() {
        // 0: build the vehicle tree in the background; otherwise: hide the loading view on the main thread
        switch (kind) {
            case 0:
                CarSelectionDialog dialog = this.dialog;
                try {
                    Context appContext = dialog.getContext().getApplicationContext();
                    dialog.brands = CarSelectionDialog.loadBrands(appContext, dialog.localizer);

                    SharedPreferences sessionPrefs = appContext.getSharedPreferences("alphax_session_prefs", 0);
                    // A missing version reads as 1, so a store that never recorded one is also
                    // upgraded and gets version 2 written.
                    int sv = sessionPrefs.getInt("session_schema_version", 1);
                    // Older session schemas still hold user fields that are dropped on upgrade
                    if (sv < 2) {
                        sessionPrefs.edit()
                                .remove("user_id")
                                .remove("email")
                                .putInt("session_schema_version", 2)
                                .apply();
                    }
                    // Defaults to -1 when no bl_id is stored; the value is copied into the static
                    // cache below.
                    long cachedBlIdForTree = sessionPrefs.getLong("bl_id", -1);

                    // The three static cache fields are written together under CACHE_LOCK, so a
                    // reader holding the lock never sees the new brands paired with an old id or
                    // loaded flag.
                    synchronized (CarSelectionDialog.CACHE_LOCK) {
                        CarSelectionDialog.cachedBrands = dialog.brands;
                        CarSelectionDialog.cacheLoaded = true;
                        CarSelectionDialog.cachedBlId = cachedBlIdForTree;
                    }

                    // Totals for the summary, e.g. 2 models with 3 generations each and 2 series
                    // per generation give 2, 6 and 12.
                    int modelCount = 0;
                    int genCount = 0;
                    int seriesCount = 0;
                    for (Brand brand : dialog.brands) {
                        modelCount += brand.models.size();
                        for (Model model : brand.models) {
                            genCount += model.generations.size();
                            for (Generation generation : model.generations) {
                                seriesCount += generation.series.size();
                            }
                        }
                    }

                    // Set only after the tree and cache are in place; on failure it stays unset,
                    // and the brand picker checks this flag before opening.
                    dialog.cacheReady = true;
                    final int finalModelCount = modelCount;
                    final int finalGenCount = genCount;
                    final int finalSeriesCount = seriesCount;
                    new Handler(Looper.getMainLooper()).post(new TreeBuildDone(dialog, finalModelCount, finalGenCount, finalSeriesCount));
                } catch (Exception e) {
                    Log.e("CarSelectionDialog", "加载车辆数据失败", e);
                    new Handler(Looper.getMainLooper()).post(new CarDataLoader(dialog, 1));
                }
                break;
            default:
                CarSelectionDialog failedDialog = this.dialog;
                if (failedDialog.loadingOverlay != null) {
                    failedDialog.loadingOverlay.setVisibility(View.GONE);
                }
                failedDialog.updateButtons();
                break;
        }
    }
}
