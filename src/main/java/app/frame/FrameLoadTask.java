/*
 * Runs two kinds of frame-loading work for FrameSequencePlayer. Kind 0 decodes the first frames of
 * a set in the background and then posts a callback to the player's main handler. Kind 1 puts an
 * already decoded bitmap on the ImageView from the UI thread. Both check again that the player
 * still plays the same FrameSet at the same generation, so stale work after stop or a sequence
 * change does nothing.
 */
package app.frame;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.ui.message.TaskRunnable;

public final class FrameLoadTask implements Runnable {

    // kind 0：后台预加载前若干帧；kind 1：在主线程显示已解码的帧
    public final FrameSequencePlayer player;
    public final int other;
    public final FrameSet frames;
    public final Object owner;
    public final int generation;
    public final int kind;

    /**
     * Here other is the number of leading frames to preload and owner is the callback to post when
     * done.
     */
    public FrameLoadTask(FrameSequencePlayer ctrl, int playIndex, FrameSet frameSet, int gen, TaskRunnable starter) {
        kind = 0;
        player=ctrl;
        other=playIndex;
        frames=frameSet;
        generation=gen;
        owner=starter;
    }

    /**
     * Here other is the frame index and owner holds the decoded bitmap.
     */
    public FrameLoadTask(FrameSequencePlayer ctrl, FrameSet frameSet, int frameIndex, int gen, Bitmap bitmap) {
        kind = 1;
        player = ctrl;
        frames = frameSet;
        other = frameIndex;
        generation = gen;
        owner = bitmap;
    }

    @Override
    public final void run() {
        switch (this.kind)
        {
            case 1:
                FrameSequencePlayer player = this.player;
                ImageView view = player.imageView;
                // The frame must also still be current, so a late bitmap never replaces a newer
                // frame.
                if (view != null && player.playing && player.frames == this.frames && player.currentIndex == this.other && this.generation == player.generation) {
                    view.setImageBitmap((Bitmap)owner);
                }
                break;
            default:
                int count = 0;
                FrameSequencePlayer preloader = this.player;
                boolean stop = false;
                // 预加载前若干帧
                while (count < other) {
                    if (preloader.playing && preloader.frames == this.frames && this.generation == preloader.generation) {
                        // Cached frames are skipped: with other = 30 and frames 0 and 1 already
                        // cached, only frames 2 to 29 are decoded.
                        if (preloader.cachedBitmap(this.frames, count) == null) {
                            String name = (String) this.frames.frameNames.get(count);
                            Bitmap bm = preloader.decodeBitmap(this.frames, name);
                            // A frame that fails to decode is passed over but still counts toward
                            // the loop.
                            if (bm != null && preloader.playing && preloader.frames == this.frames && this.generation == preloader.generation) {
                                preloader.storeBitmap(this.frames, count, bm);
                            }
                        }
                        count++;
                    } else {
                        stop = true;
                        break;
                    }
                }
                // loaded is set only when the loop ran to the end; a run cut short leaves it
                // false.
                if (!stop) {
                    this.frames.loaded = true;
                }
                TaskRunnable onPreloaded = (TaskRunnable) this.owner;
                FrameSequencePlayer currentPlayer = this.player;
                // The callback is posted only while the same run is active, so it is dropped after
                // stop or a switch to another sequence.
                if (currentPlayer.playing && currentPlayer.frames == this.frames && this.generation == currentPlayer.generation) {
                    currentPlayer.handler.post(onPreloaded);
                }
                break;
        }
    }
}
