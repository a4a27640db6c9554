package app.task;

import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.k_2;
import androidx.appcompat.widget.v0_2;
import androidx.constraintlayout.helper.widget.Carousel;
import androidx.core.view.I_2;
import androidx.core.view.b0_2;
import androidx.core.widget.i_2;
import androidx.core.widget.j_2;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.x_2;
import androidx.viewpager.widget.ViewPager;

import com.app.alphax.widget.IosSpinnerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.audio.sync.BleDeviceController;
import app.drag.DragHelper;
import app.drawable.AnimatedContainerDrawable;
import app.drawer.DrawerDragCallback;
import app.drawer.DrawerLayoutParams;
import app.frame.FrameSequencePlayer;
import app.frame.FrameSet;
import app.sheet.SettleTracker;
import app.ui.message.LifecycleTask;

import java.util.ArrayList;
import java.util.WeakHashMap;

/* Shared Runnable; kind selects which deferred action runs on target. */
public final class DispatchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    /**
     * kind picks the branch in run(), and target must have the type that branch casts to, or run()
     * throws ClassCastException.
     */
    public DispatchRunnable(int index, Object target) {
        this.kind = index;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // Shared by two branches: case 3 uses it as the child loop counter, and the default branch
        // uses it as the wrap-around frame index 0.
        int i = 0;
        switch (this.kind) {
            case 0: {
                IosSpinnerView spinner = (IosSpinnerView) this.target;
                // The tick cycles through 0..11, so tick 11 becomes 0. The runnable re-posts
                // itself every 80 ms while spinning is set; once it is cleared, one last redraw
                // happens and the chain ends.
                spinner.currentTick = (spinner.currentTick + 1) % 12;
                spinner.invalidate();
                if (spinner.spinning) {
                    spinner.handler.postDelayed(this, 80L);
                    return;
                }
                return;
            }
            case 1: {
                SettleTracker tracker = (SettleTracker) this.target;
                // Cleared before anything else, so the tracker reads as not posted whichever
                // branch runs below.
                tracker.posted = false;
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) tracker.behavior;
                DragHelper dragHelper = bottomSheetBehavior.M;
                // While the drag helper still has settling to do, control goes back to settleTo.
                // Otherwise the target state is applied only when L equals 2.
                if (dragHelper != null && dragHelper.continueSettling()) {
                    tracker.settleTo(tracker.targetState);
                    return;
                } else if (bottomSheetBehavior.L == 2) {
                    bottomSheetBehavior.J(tracker.targetState);
                    return;
                } else {
                    return;
                }
            }
            case 2:
                ((DragHelper) this.target).setDragState(0);
                return;
            case 3: {
                DrawerDragCallback callback = (DrawerDragCallback) this.target;
                int edgeSize = callback.dragHelper.edgeSize;
                int gravity = callback.gravity;
                // 3 and 5 are Gravity.LEFT and Gravity.RIGHT.
                boolean leftEdge = gravity == 3;
                DrawerLayout drawerLayout = callback.drawerLayout;
                View drawer;
                int left;
                if (leftEdge) {
                    drawer = drawerLayout.d(3);
                    // This is the peek position, where only edgeSize pixels show. A 300 px drawer
                    // with a 20 px edge gives left = -280; on the right, a 1080 px layout gives
                    // 1060.
                    left = (drawer != null ? -drawer.getWidth() : 0) + edgeSize;
                } else {
                    drawer = drawerLayout.d(5);
                    left = drawerLayout.getWidth() - edgeSize;
                }
                // Peek the drawer only if it is still outside the peek position and unlocked
                if (drawer != null && ((leftEdge && drawer.getLeft() < left) || (!leftEdge && drawer.getLeft() > left))
                        && drawerLayout.g(drawer) == 0) {
                    DrawerLayoutParams layoutParams = (DrawerLayoutParams) drawer.getLayoutParams();
                    callback.dragHelper.smoothSlideViewTo(drawer, left, drawer.getTop());
                    layoutParams.peeking = true;
                    drawerLayout.invalidate();
                    View otherDrawer = drawerLayout.d(gravity == 3 ? 5 : 3);
                    if (otherDrawer != null) {
                        drawerLayout.b(otherDrawer, true);
                    }
                    // r is set after the sweep, so later peeks skip the cancel dispatch.
                    if (!drawerLayout.r) {
                        // Cancel any touch in progress on the children
                        long uptimeMillis = SystemClock.uptimeMillis();
                        // Action 3 is ACTION_CANCEL. The obtained event is recycled after every
                        // child has received it.
                        MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                        int childCount = drawerLayout.getChildCount();
                        while (i < childCount) {
                            drawerLayout.getChildAt(i).dispatchTouchEvent(cancelEvent);
                            i++;
                        }
                        cancelEvent.recycle();
                        drawerLayout.r = true;
                    }
                }
                return;
            }
            case 4:
                try {
                    // Only these two exact exception messages are ignored; any other
                    // IllegalStateException or NullPointerException is rethrown. If the message
                    // text changes, the exception escapes.
                    ComponentActivity.access$001((ComponentActivity) this.target);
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
            case 5: {
                v0_2 widget = (v0_2) this.target;
                // l is cleared first, so drawableStateChanged() sees it as null.
                widget.l = null;
                widget.drawableStateChanged();
                return;
            }
            case 6: {
                ActionMenuView actionMenuView = ((Toolbar) this.target).a;
                // If either the menu view or its t is null, nothing happens.
                k_2 presenter = actionMenuView != null ? actionMenuView.t : null;
                if (presenter != null) {
                    presenter.n();
                    return;
                }
                return;
            }
            case 7: {
                i_2 helper = (i_2) this.target;
                if (helper.o) {
                    androidx.core.widget.a_2 scroller = helper.a;
                    // On the first pass after m is set, the times restart at now and g becomes -1.
                    // The expiry check below cannot fire until g is positive.
                    if (helper.m) {
                        helper.m = false;
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        scroller.e = currentAnimationTimeMillis;
                        scroller.g = -1L;
                        scroller.f = currentAnimationTimeMillis;
                        scroller.h = 0.5f;
                    }
                    // Stops once g + i ms have passed (g = 1000, i = 500 stops after 1500), or
                    // when e() is false. Clearing o ends the loop.
                    if ((scroller.g > 0L && AnimationUtils.currentAnimationTimeMillis() > scroller.g + scroller.i)
                            || !helper.e()) {
                        helper.o = false;
                        return;
                    }
                    // When n is set, one ACTION_CANCEL goes to c before scrolling starts.
                    if (helper.n) {
                        helper.n = false;
                        long uptimeMillis = SystemClock.uptimeMillis();
                        MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                        helper.c.onTouchEvent(cancelEvent);
                        cancelEvent.recycle();
                    }
                    if (scroller.f != 0) {
                        long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                        float value = scroller.a(currentAnimationTimeMillis);
                        // delta = elapsed * (4v - 4v²) * d. The factor is 0 at v = 0 and v = 1 and
                        // peaks at 1 when v = 0.5. With elapsed 16 and d 10, that gives 160.
                        float scaled = value * 4.0f;
                        long elapsed = currentAnimationTimeMillis - scroller.f;
                        scroller.f = currentAnimationTimeMillis;
                        int delta = (int) (elapsed * (scaled + ((-4.0f) * value * value)) * scroller.d);
                        j_2.b(helper.q, delta);
                        View view = helper.c;
                        WeakHashMap weakHashMap = b0_2.a;
                        I_2.m(view, this);
                        return;
                    }
                    throw new RuntimeException("Cannot compute scroll delta before calling start()");
                }
                return;
            }
            case 8: {
                x_2 data = (x_2) this.target;
                Object pending;
                // f is taken and reset to k_3 under the lock, so each pending value is delivered
                // once. i() runs outside the lock.
                synchronized (data.a) {
                    pending = data.f;
                    data.f = x_2.k_3;
                }
                data.i(pending);
                return;
            }
            case 9: {
                AnimatedContainerDrawable drawable = (AnimatedContainerDrawable) this.target;
                drawable.animate(true);
                drawable.invalidateSelf();
                return;
            }
            case 10: {
                ViewPager viewPager = (ViewPager) this.target;
                // 0 is the idle scroll state; it is set before j() runs.
                viewPager.setScrollState(0);
                viewPager.j();
                return;
            }
            case 11: {
                LifecycleTask lifecycleTask = (LifecycleTask) this.target;
                ((BleDeviceController) lifecycleTask.controller).handle((com.google.android.material.internal.a_2) lifecycleTask.request, true);
                return;
            }
            case 12: {
                Carousel carousel = (Carousel) this.target;
                carousel.o.setProgress(0.0f);
                carousel.getClass();
                carousel.getClass();
                int n = carousel.n;
                throw null;
            }
            default: {
                // This branch handles kind 13 and any other unmatched value.
                FrameSequencePlayer player = (FrameSequencePlayer) this.target;
                FrameSet frameSet = player.frames;
                if (player.playing && !player.paused && frameSet != null) {
                    ArrayList frameList = frameSet.frameList;
                    if (!frameList.isEmpty()) {
                        // Advances one frame and wraps to 0 past the end, so index 9 of 10 goes to
                        // 0. It re-posts every 41 ms, about 24 frames per second. The loop stops
                        // when playback is stopped or paused, frames are null, or the list is
                        // empty.
                        int next = player.currentIndex + 1;
                        if (next < frameList.size()) {
                            i = next;
                        }
                        player.showFrame(frameSet, i, true);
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
