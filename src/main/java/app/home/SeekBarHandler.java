/*
 * Listens to three sliders on HomeActivity, with kind choosing which one. While a slider moves,
 * its own percent label is updated, and user moves also get haptic feedback. On release the value
 * goes to the device. Kinds 0 and 1 use sendEffectRule with rules 0 and 24. The third slider sends
 * rule 25 through bleService for the selected package, then posts TaskRunnable 14 200 ms later.
 */
package app.home;

import android.os.Handler;
import android.os.Looper;
import android.widget.SeekBar;

import com.app.alphax.activity.HomeActivity;

import app.ui.message.TaskRunnable;

public final class SeekBarHandler implements SeekBar.OnSeekBarChangeListener {
    public final int kind;
    public final HomeActivity activity;

    public SeekBarHandler(HomeActivity home, int i) {
        this.kind = i;
        this.activity = home;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (this.kind) {
            case 0:
                // Changes made in code (fromUser false) skip haptics but still update the label,
                // so the label always matches the slider.
                if (fromUser) {
                    HomeActivity.performSeekHaptic(this.activity, seekBar, progress);
                }
                this.activity.setPercentText(this.activity.firstSliderLabel, progress);
                return;
            case 1:
                if (fromUser) {
                    HomeActivity.performSeekHaptic(this.activity, seekBar, progress);
                }
                this.activity.setPercentText(this.activity.secondSliderLabel, progress);
                return;
            default:
                if (fromUser) {
                    HomeActivity.performSeekHaptic(this.activity, seekBar, progress);
                }
                this.activity.setPercentText(this.activity.thirdSliderLabel, progress);
                return;
        }
    }

    /**
     * Nothing happens on touch start; the device receives only the value at release, not each step
     * of the drag.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        switch (this.kind) {
            case 0: {
                int volume = seekBar.getProgress();
                this.activity.sendEffectRule(0, volume);
                return;
            }
            case 1: {
                int volume = seekBar.getProgress();
                this.activity.sendEffectRule(24, volume);
                return;
            }
            default: {
                int volume = seekBar.getProgress();
                // Needs a BLE service and a selected package id above 0. Without them nothing is
                // sent, but the delayed task is still posted.
                if (this.activity.bleService != null && this.activity.selectedPackageId > 0) {
                    this.activity.bleService.sendVolumeAdjust(this.activity.selectedPackageId, volume, 25);
                }
                new Handler(Looper.getMainLooper()).postDelayed(new TaskRunnable(14, this), 200L);
                return;
            }
        }
    }
}
