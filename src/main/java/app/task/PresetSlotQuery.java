package app.task;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import app.callback.PackageEntry;
import app.callback.PresetSlot;
import app.callback.ResultListener;

/**
 * Receives the device's preset list of one sync round (XPowerControlService.findPresetSlot) and stores
 * the 1-based slot of the preset whose id is packageId, 0 when the device has none; then releases
 * the waiting thread. An error leaves 0.
 */
public final class PresetSlotQuery implements ResultListener {
    public final int packageId;
    public final AtomicInteger result;
    public final CountDownLatch latch;

    public PresetSlotQuery(int packageId, AtomicInteger result, CountDownLatch latch) {
        this.packageId = packageId;
        this.result = result;
        this.latch = latch;
    }

    @Override
    public void onPresetList(ArrayList<PresetSlot> presets, int activeId) {
        int slot = 0;
        if (presets != null) {
            for (int i = 0; i < presets.size(); i++) {
                // The list holds the command-49 rows (PackageEntry), whatever ResultListener declares.
                if (((PackageEntry) ((ArrayList) presets).get(i)).presetId == this.packageId) {
                    slot = i + 1;
                    break;
                }
            }
        }
        this.result.set(slot);
        this.latch.countDown();
    }

    @Override
    public void onError(String msg) {
        this.latch.countDown();
    }
}
