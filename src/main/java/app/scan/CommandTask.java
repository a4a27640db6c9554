/*
 * Runs one of several deferred jobs chosen by id, each taking its receiver from arg, its data from
 * extra and a number from index. Id 0 forwards a scan result to the panel's title view as a
 * TaskResultCallback. Id 1 stores a write progress value on a sound pack entry and refreshes that
 * row. Id 2 sends the encoded preset list as command 48 and then calls writePreset. Any other id
 * runs a blocking sequence: commands 69 and 70, a timed wait, a verification sequence and a full
 * sync, with progress reported to a PackItem. Ids 2 and above sleep and wait for replies, so the
 * calling thread is held for seconds.
 */
package app.scan;

import android.util.Log;

import com.app.alphax.activity.SoundPackageManagerActivity;
import com.google.android.material.datepicker.PackItem;

import app.codec.PacketCodec;
import R.CommandResponseHandler;
import dialog.DeleteSyncListener;
import app.model.SoundPackEntry;
import app.audio.sync.AudioPackOrchestrator;
import app.audio.sync.OrchestratorStep;

import java.io.Serializable;
import java.util.ArrayList;

public final class CommandTask implements Runnable {
    /**
     * Selects the branch in run; the three-argument constructor always sets 0.
     */
    public final int id;
    public final Object arg;
    public final Object extra;
    public final int index;

    /**
     * Builds an id-0 task, as ScanStatusPanel.dispatch does; run then passes index and payload to
     * the panel's titleView.
     */
    public CommandTask(ScanStatusPanel scanStatusPanel, int index, Serializable payload) {
        this.id = 0;
        this.extra = payload;
        this.arg = scanStatusPanel;
        this.index = index;
    }

    @Override
    public final void run() {
        Object extra = this.extra;
        Object arg = this.arg;
        int index = this.index;
        switch (this.id) {
            case 0:
                ((TaskResultCallback) ((ScanStatusPanel) arg).titleView).onResult(index, (Serializable) extra);
                return;
            case 1: {
                CommandResponseHandler handler = (CommandResponseHandler) arg;
                // The handler's third field must hold the SoundPackageManagerActivity, or the cast
                // throws ClassCastException.
                SoundPackageManagerActivity activity = (SoundPackageManagerActivity) handler.third;
                activity.updateLastActiveTime();
                ((SoundPackEntry) extra).writeProgress = index;
                activity.refreshItemAt(index);
                return;
            }
            case 2: {
                ArrayList presets = (ArrayList) extra;
                AudioPackOrchestrator orchestrator = (AudioPackOrchestrator) arg;
                int attempt = 0;
                boolean written = false;
                // At most three attempts. A null reply (a timeout after 5000 ms) retries after 500
                // ms, with no pause after the third. An exception ends the loop at once with
                // written still false.
                while (attempt < 3 && !written) {
                    try {
                        // The preset list is encoded again on every attempt.
                        byte[] payload = AudioPackOrchestrator.encodePresets(presets);
                        PacketCodec codec = orchestrator.codec;
                        // Frame layout: two-byte header (0, command) followed by the payload.
                        int length = payload.length;
                        // For a 10-byte payload the frame is 12 bytes: 0, 48, then the payload
                        // copied from offset 2. An empty payload leaves only the two header bytes.
                        byte[] frame = new byte[length + 2];
                        frame[0] = 0;
                        frame[1] = (byte) 48;
                        if (length > 0) {
                            System.arraycopy(payload, 0, frame, 2, length);
                        }
                        byte[] encoded = codec.encode(frame, 1);
                        if (orchestrator.link.sendAndWaitResponse(encoded, 48, "\u5199\u5165\u9884\u8bbe", 5000L) != null) {
                            written = true;
                        } else {
                            Log.w("XCommandOrchestrator", "\u26a0\ufe0f [\u540c\u6b65 2/4] Command 48 \u8d85\u65f6");
                            if (++attempt < 3) {
                                Thread.sleep(500L);
                            }
                        }
                    } catch (Exception exception) {
                        Log.e("XCommandOrchestrator", "\u274c [\u540c\u6b65 2/4] \u91cd\u8bd5\u903b\u8f91\u5f02\u5e38: " + exception.getMessage());
                        break;
                    }
                }
                // Only an accepted write leads on to writePreset with this task's index.
                if (written) {
                    try {
                        // The 300 ms pause comes between the accepted write and writePreset;
                        // errors from either are dropped.
                        Thread.sleep(300L);
                        orchestrator.writePreset(index);
                    } catch (Exception exception) {}
                } else {
                    Log.e("XCommandOrchestrator", "\u274c [\u540c\u6b65 2/4] Command 48 \u6700\u7ec8\u5931\u8d25");
                    // Failure is reported only when a preset listener is registered, by posting
                    // OrchestratorStep with code 3 to the main handler.
                    if (orchestrator.presetListener != null) {
                        orchestrator.mainHandler.post(new OrchestratorStep(orchestrator, 3));
                    }
                }
                return;
            }
            default: {
                AudioPackOrchestrator orchestrator = (AudioPackOrchestrator) arg;
                PacketCodec codec = orchestrator.codec;
                PackItem progress = (PackItem) extra;
                // Any exception below, including an interrupt during a sleep, ends the sequence
                // with onDeleteFailed and the exception's message.
                try {
                    progress.onDeleteProgress(5, "\u6b63\u5728\u91cd\u7f6e\u64ad\u653e\u72b6\u6001...");
                    Log.i("XCommandOrchestrator", "\ud83d\udce4 [\u5220\u9664 1/4] \u53d1\u9001 Command 69 - \u91cd\u7f6e\u64ad\u653e\u72b6\u6001");
                    byte[] resetArgs = {0, 0};
                    byte[] resetFrame = new byte[4];
                    resetFrame[0] = 0;
                    resetFrame[1] = (byte) 69;
                    System.arraycopy(resetArgs, 0, resetFrame, 2, 2);
                    // Command 69 carries two zero argument bytes. Its reply is not checked, and
                    // the 800 ms sleep follows whatever it returns.
                    orchestrator.link.sendAndWaitResponse(codec.encode(resetFrame, 1), 69, "\u91cd\u7f6e\u64ad\u653e", 3000L);
                    Thread.sleep(800L);
                    progress.onDeleteProgress(15, "\u6b63\u5728\u7269\u7406\u5220\u9664\u6587\u4ef6...");
                    Log.i("XCommandOrchestrator", "\ud83d\udce4 [\u5220\u9664 2/4] \u53d1\u9001 Command 70 - \u7269\u7406\u5220\u9664\u6587\u4ef6 " + index);
                    // The index is sent big-endian in two bytes, so index 300 becomes 1 and 44.
                    // Bits above the low 16 are dropped.
                    byte[] deleteArgs = {(byte) (index >> 8 & 0xFF), (byte) (index & 0xFF)};
                    byte[] deleteFrame = new byte[4];
                    deleteFrame[0] = 0;
                    deleteFrame[1] = (byte) 70;
                    System.arraycopy(deleteArgs, 0, deleteFrame, 2, 2);
                    int attempt = 0;
                    boolean deleted = false;
                    // A reply counts only if it is non-null and contains neither of the two
                    // checked substrings. Each rejected try waits 1500 ms, the third included,
                    // before the loop gives up and the exception below is thrown.
                    while (attempt < 3 && !deleted) {
                        String reply = orchestrator.link.sendAndWaitResponse(codec.encode(deleteFrame, 1), 70, "\u7269\u7406\u5220\u9664", 5000L);
                        if (reply != null && !reply.contains("\u5fd9") && !reply.contains("0x80")) {
                            deleted = true;
                            continue;
                        }
                        ++attempt;
                        Log.w("XCommandOrchestrator", "\u26a0\ufe0f Command 70 \u62a5\u5fd9\u6216\u8d85\u65f6\uff0c1.5s\u540e\u91cd\u8bd5...");
                        Thread.sleep(1500L);
                    }
                    if (!deleted) {
                        throw new Exception("\u7269\u7406\u5220\u9664\u6307\u4ee4\u6700\u7ec8\u5931\u8d25");
                    }
                    Log.i("XCommandOrchestrator", "\u23f3 \u8fdb\u5165\u5b98\u65b9 4s \u51b7\u9759\u671f\uff0c\u7b49\u5f85\u786c\u4ef6\u5185\u90e8\u540c\u6b65...");
                    // Forty 100 ms ticks make a 4 s wait. Progress is tick*60/40+20 in integer
                    // math, so it rises from 20 at tick 0 to 78 at tick 39.
                    for (int tick = 0; tick < 40; ++tick) {
                        Thread.sleep(100L);
                        progress.onDeleteProgress(tick * 60 / 40 + 20, "\u786c\u4ef6\u6b63\u5728\u540c\u6b65\u7d22\u5f15 (\u51b7\u9759\u671f)...");
                    }
                    progress.onDeleteProgress(85, "\u6b63\u5728\u540c\u6b65\u63e1\u624b\u5e8f\u5217...");
                    Log.i("XCommandOrchestrator", "\ud83d\udce4 [\u5220\u9664 3/4] \u53d1\u9001\u63e1\u624b\u5e8f\u5217\u540c\u6b65\u786c\u4ef6\u72b6\u6001");
                    orchestrator.sendVerificationSequence();
                    progress.onDeleteProgress(92, "\u6b63\u5728\u540c\u6b65\u6700\u7ec8\u7d22\u5f15\u5217\u8868...");
                    Log.i("XCommandOrchestrator", "\ud83d\udce4 [\u5220\u9664 4/4] \u542f\u52a8\u5168\u91cf\u540c\u6b65\u4ee5\u66f4\u65b0\u786c\u4ef6\u7d22\u5f15\u6e05\u5355");
                    // The sync starts with a null first argument and a DeleteSyncListener that
                    // holds the index, 4 and the same PackItem.
                    orchestrator.beginSync(null, new DeleteSyncListener(index, 4, progress));
                } catch (Exception exception) {
                    Log.e("XCommandOrchestrator", "\u274c \u5220\u9664\u6d41\u7a0b\u5f02\u5e38: " + exception.getMessage(), exception);
                    progress.onDeleteFailed("\u5220\u9664\u5931\u8d25: " + exception.getMessage());
                }
                return;
            }
        }
    }

    /**
     * Arguments come in the order arg, index, id, extra. For ids other than 0, arg and extra must
     * have the types that run casts them to.
     */
    public CommandTask(Object arg, int index, int id, Object extra) {
        this.id = id;
        this.arg = arg;
        this.extra = extra;
        this.index = index;
    }
}
