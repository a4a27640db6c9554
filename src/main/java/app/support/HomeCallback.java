/*
 * Serves three roles, depending on how it is built. fetch requests sounds through the owner's
 * command channel with extra as the third argument. handleLoadResult either refreshes
 * HomeActivity's car cache (kind 1) or passes the result to a thread waiting on the owner's
 * monitor. onApplyWindowInsets pads the owner toolbar at the top and the extra view at the bottom.
 */
package app.support;

import android.util.Log;
import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import app.l10n.BurnRequest;
import app.l10n.CanBinBurner;
import app.l10n.ResourceCatalog;
import app.l10n.ResourceFetcher;
import app.carselect.CarSelectionDialog;
import app.core.ApiResponse;
import app.core.ApiServiceHelper;
import androidx.core.graphics.Insets;

import com.app.alphax.activity.HomeActivity;
import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;

public final class HomeCallback implements OnApplyWindowInsetsListener, ResourceFetcher {

    public final int kind;

    public final Object owner;

    public final Object extra;

    public HomeCallback(Object owner, Object extra, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.extra = extra;
    }

    @Override
    public ApiResponse fetch(String token,
            long blId) {
        Object channel;
        channel = ((CanBinBurner) this.owner).commandChannel;
        return ((ApiServiceHelper) channel).fetchSounds(token, blId, (String) this.extra);
    }

    /**
     * For kind 1, owner must be a HomeActivity and extra a ResourceCatalog; for every other kind,
     * extra must be a boolean[] of length at least one.
     */
    public void handleLoadResult(boolean loaded) {
        Object owner;
        owner = this.owner;
        Object extra = this.extra;
        if (this.kind == 1) {
            HomeActivity home = (HomeActivity) owner;
            if (loaded) {
                ResourceCatalog catalog = (ResourceCatalog) extra;
                if (catalog.started) {
                    ArrayList items = catalog.items;
                    if (!items.isEmpty()) {
                        ArrayList brands = new ArrayList();
                        // Collects distinct brand names with a linear contains check; for example,
                        // three items from two brands yield a list of size 2.
                        for (BurnRequest currentItem : (ArrayList<BurnRequest>) items) {
                            if (!brands.contains(currentItem.brandName)) {
                                brands.add(currentItem.brandName);
                            }
                        }
                        String msg = String.format("共有%d个CANBIN文件，覆盖%d个品牌", items.size(), brands.size());
                    }
                }
                // Runs whenever loading succeeded, even if the catalog was not started or has no
                // items.
                CarSelectionDialog.refreshCarCache(home);
            } else {
                // On failure only an error is logged; the car cache is not refreshed.
                Log.e("HomeActivity", "❌ CANBIN列表加载失败");
            }
        } else {
            boolean[] result = (boolean[]) extra;
            // The waiting thread must wait on this same owner object. The result is written before
            // notify, inside the lock, so the woken waiter reads it; notify wakes one waiter.
            synchronized (owner) {
                result[0] = loaded;
                owner.notify();
            }
        }
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        Object target = this.owner;
        Object bottomTarget = this.extra;
        Insets systemBars = windowInsets.getInsets(135);
        InsetsUtils.setPaddingTop(systemBars.top, (MaterialToolbar) target);
        InsetsUtils.setPaddingBottom(systemBars.bottom, (View) bottomTarget);
        return windowInsets;
    }
}
