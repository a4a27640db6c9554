package app.frame;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.ui.message.TaskRunnable;

/**
 * One class serves two jobs chosen by the constructor. owner holds the ready callback for kind 0
 * and the decoded Bitmap for kind 1.
 */
public final class FrameLoadTask implements Runnable {

    // kind 0：后台预加载前若干帧；kind 1：在主线程显示已解码的帧
    public final FrameSequencePlayer player;
    public final int other;
    public final FrameSet frames;
    public final Object owner;
    public final int generation;
    public final int kind;

    public FrameLoadTask(FrameSequencePlayer ctrl, int playIndex, FrameSet frameSet, int gen, TaskRunnable starter) {
        kind = 0;
        player=ctrl;
        other=playIndex;
        frames=frameSet;
        generation=gen;
        owner=starter;
    }

    public FrameLoadTask(FrameSequencePlayer p, FrameSet seq, int idx, int gen, Bitmap bm) {
        kind = 1;
        player = p;
        frames = seq;
        other = idx;
        generation = gen;
        owner = bm;
    }

    @Override
    public final void run() {
        switch (this.kind)
        {
            case 1:
                FrameSequencePlayer c = this.player;
                ImageView view = c.imageView;
                // This is rechecked on the main thread because the user may have moved to another
                // frame, or the sequence may have restarted, while the post waited.
                if (view != null && c.playing && c.frames == this.frames && c.currentIndex == this.other && this.generation == c.generation) {
                    view.setImageBitmap((Bitmap)owner);
                }
                break;
            default:
                int count = 0;
                FrameSequencePlayer andLoadFramesInBackground = this.player;
                boolean stop = false;
                // 预加载前若干帧
                while (count < other) {
                    // The check runs before each frame, so stop() or a new sequence ends
                    // preloading early.
                    if (andLoadFramesInBackground.playing && andLoadFramesInBackground.frames == this.frames && this.generation == andLoadFramesInBackground.generation) {
                        if (andLoadFramesInBackground.cachedBitmap(this.frames, count) == null) {
                            String name = (String) this.frames.frameNames.get(count);
                            Bitmap bm = andLoadFramesInBackground.decodeBitmap(this.frames, name);
                            if (bm != null && andLoadFramesInBackground.playing && andLoadFramesInBackground.frames == this.frames && this.generation == andLoadFramesInBackground.generation) {
                                andLoadFramesInBackground.storeBitmap(this.frames, count, bm);
                            }
                        }
                        count++;
                    } else {
                        stop = true;
                        break;
                    }
                }
                // loaded is set once all of the first frames were tried, even if some failed to
                // decode.
                if (!stop) {
                    this.frames.loaded = true;
                }
                TaskRunnable r = (TaskRunnable) this.owner;
                FrameSequencePlayer ntp = this.player;
                // Generation never goes back, so an abandoned preload never posts the callback.
                if (ntp.playing && ntp.frames == this.frames && this.generation == ntp.generation) {
                    ntp.handler.post(r);
                }
                break;
        }
    }
}
