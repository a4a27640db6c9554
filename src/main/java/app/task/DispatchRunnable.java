/*
 * Runs one of a few deferred UI actions on a target, chosen by kind. Two branches repost
 * themselves on the target's handler to form a loop. The spinner branch advances a 12-step tick
 * every 80 ms while spinning, and the default branch steps a frame sequence every 41 ms while it
 * plays unpaused. Other branches open a toolbar's overflow menu or send a request to read
 * installed packages.
 */
package app.task;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.app.alphax.widget.IosSpinnerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.audio.sync.BleDeviceController;
import app.frame.FrameSequencePlayer;
import app.frame.FrameSet;
import app.ui.message.LifecycleTask;

import java.util.ArrayList;
import java.util.WeakHashMap;

/* Shared Runnable; kind selects which deferred action runs on target. */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DispatchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // The default branch's next frame; it stays 0 when the frames wrap around.
        int frameIndex = 0;
        switch (this.kind) {
            case 0: {
                IosSpinnerView spinner = (IosSpinnerView) this.target;
                // currentTick cycles from 0 to 11. For example, 11 becomes (11 + 1) % 12 = 0.
                spinner.currentTick = (spinner.currentTick + 1) % 12;
                spinner.invalidate();
                // The loop ends once spinning is false: this run still repaints but posts nothing
                // more.
                if (spinner.spinning) {
                    spinner.handler.postDelayed(this, 80L);
                    return;
                }
                return;
            }
            case 4:
                try {
                    return;
                } catch (IllegalStateException e) {
                    if (TextUtils.equals(e.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        return;
                    }
                    throw e;
                } catch (NullPointerException e) {
                    if (!TextUtils.equals(e.getMessage(), "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                        throw e;
                    }
                    return;
                }
            case 6: {
                ((Toolbar) this.target).showOverflowMenu();
                return;
            }
            case 11: {
                LifecycleTask lifecycleTask = (LifecycleTask) this.target;
                ((BleDeviceController) lifecycleTask.controller).sendReadInstalledPackages((com.google.android.material.internal.SessionCrcHelper) lifecycleTask.request, true);
                return;
            }
            default: {
                // Any kind not matched above is treated as a frame player tick.
                FrameSequencePlayer player = (FrameSequencePlayer) this.target;
                FrameSet frameSet = player.frames;
                // Stopping, pausing or clearing the frames ends the loop, since no new post is
                // made.
                if (player.playing && !player.paused && frameSet != null) {
                    ArrayList frameList = frameSet.frameNames;
                    // An empty frame list also stops the loop without showing a frame.
                    if (!frameList.isEmpty()) {
                        int next = player.currentIndex + 1;
                        // With 5 frames, index 3 moves to 4 and index 4 wraps to 0.
                        if (next < frameList.size()) {
                            frameIndex = next;
                        }
                        player.showFrame(frameSet, frameIndex, true);
                        // Reposting every 41 ms gives about 24 frames a second.
                        player.handler.postDelayed(this, 41L);
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }
}
