package com.google.android.material.search;

import android.view.MotionEvent;
import android.view.View;

import app.frame.FrameSequencePlayer;
import app.frame.FrameSet;

import com.app.alphax.activity.HomeActivity;

/**
 * The app's touch listener (kind switch). Kind 2, on the home detail panel's frame preview: a
 * horizontal drag scrubs through the car's frame sequence (one view width = one full turn) while
 * the automatic playback is paused; lifting the finger resumes playback from the shown frame.
 */
public final class FrameScrubTouchListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;
    /** Frame shown when the drag started. */
    public int startFrame;

    public FrameScrubTouchListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (this.kind != 2) {
            return false;
        }
        FrameSequencePlayer player = ((HomeActivity) this.target).frameSequencePlayer;
        FrameSet frames = player != null ? player.frames : null;
        if (frames == null || frames.frameNames.isEmpty()) {
            return false;
        }
        int count = frames.frameNames.size();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                player.paused = true;
                player.handler.removeCallbacks(player.advanceRunnable);
                player.offsetX = event.getX();
                player.offsetY = event.getY();
                this.startFrame = player.currentIndex;
                return true;
            case MotionEvent.ACTION_MOVE: {
                float pixelsPerFrame = Math.max(1f, (float) view.getWidth() / count);
                int step = (int) ((event.getX() - player.offsetX) / pixelsPerFrame);
                int index = ((this.startFrame - step) % count + count) % count;
                player.showFrame(frames, index, false);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                player.paused = false;
                player.scheduleNextFrame();
                return true;
            default:
                return true;
        }
    }
}
