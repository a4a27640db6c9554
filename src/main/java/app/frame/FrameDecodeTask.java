/*
 * Decodes one frame of a FrameSequencePlayer on its executor and caches it; kind 0 also shows the
 * frame if it is still current and then preloads both neighbours. A result is dropped unless the
 * player is still playing the same FrameSet at the same generation, so work queued before stop or
 * a sequence change has no effect.
 */
package app.frame;

import android.graphics.Bitmap;

import app.home.BurnResponseHandler;

public final class FrameDecodeTask implements Runnable {

    // kind 0：解码并显示目标帧；其他：仅解码放入缓存
    public final int kind;
    public final FrameSequencePlayer player;
    public final FrameSet frames;
    public final String name;
    public final int generation;
    public final int index;

    public FrameDecodeTask(FrameSequencePlayer target, FrameSet frameSet, String frameName, int currentGeneration, int targetIndex, int taskKind) {
        kind = taskKind;
        player=target;
        frames=frameSet;
        name=frameName;
        generation=currentGeneration;
        index=targetIndex;
    }

    @Override
    public final void run() {
        Bitmap decoded;
        switch (this.kind) {
            case 0:
                decoded = this.player.decodeBitmap(this.frames, this.name);
                FrameSequencePlayer ctrl = this.player;
                // Generation changes on stop and on each new sequence, so a task from an earlier
                // run fails this test even when the same FrameSet object is reused.
                if (decoded != null && ctrl.playing && ctrl.frames == this.frames && this.generation == ctrl.generation) {
                    ctrl.storeBitmap(this.frames, this.index, decoded);
                    // Playback may have moved on during decoding; the bitmap is then only cached.
                    if (ctrl.currentIndex == this.index) {
                        BurnResponseHandler ui = ctrl.host;
                        if (ui != null) {
                            // The view is changed on the UI thread, where FrameLoadTask checks the
                            // same conditions again.
                            ui.activity.runOnUiThread(new FrameLoadTask(ctrl, this.frames, this.index, this.generation, decoded));
                        }
                    }
                    if (ctrl.playing) {
                        // preload ignores -1 and indexes past the end, so the first and last
                        // frames need no special case.
                        ctrl.preload(this.frames, this.index + 1);
                        ctrl.preload(this.frames, this.index - 1);
                    }
                }
                break;
            default:
                decoded = this.player.decodeBitmap(this.frames, this.name);
                FrameSequencePlayer preloadPlayer = this.player;
                if (decoded != null && preloadPlayer.playing && preloadPlayer.frames == this.frames && this.generation == preloadPlayer.generation) {
                    preloadPlayer.storeBitmap(this.frames, this.index, decoded);
                }
                break;
        }
    }
}
