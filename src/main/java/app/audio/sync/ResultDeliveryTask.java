/*
 * Holds one of two deliveries, chosen by the constructor used and recorded in kind. run casts the
 * Object fields back according to kind.
 */
package app.audio.sync;

import android.util.Log;
import android.widget.Button;

import java.util.ArrayList;

import app.callback.ResultListener;
import app.core.ApiServiceHelper;
import app.home.BurnResponseHandler;
import app.settings.DeviceInfoFragment;

/**
 * 跨线程结果投递任务 (两种用途: 预设列表回写 + 倒计时按钮刷新)
 */
public final class ResultDeliveryTask implements Runnable {
    public final int kind; // 0=预设列表回写, 1=倒计时按钮刷新
    /**
     * For kind 0 these are the sync listener, preset list and ResultListener. For kind 1 they are
     * the fragment, button and label text. position is the list position or the countdown value.
     */
    public final Object target;
    public final Object payload;
    public final Object extra;
    public final int position;


    public ResultDeliveryTask(AudioPackOrchestrator audioOrchestrator, ApiServiceHelper syncListener, ArrayList presetList, ResultListener listener, int position) {
        this.kind = 0;
        this.target = syncListener;
        this.payload = presetList;
        this.extra = listener;
        this.position = position;
    }

    public ResultDeliveryTask(DeviceInfoFragment fragment, Button button, String text, int position) {
        this.kind = 1;
        this.target = fragment;
        this.payload = button;
        this.extra = text;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: // 预设列表结果回写 + 回调
                ArrayList presetList = (ArrayList) payload;
                ApiServiceHelper syncListener = (ApiServiceHelper) target;
                if (syncListener != null) {
                    // The controller gets snapshot, a separate list over the same elements as
                    // clonedList. storePresets and the home activity receive clonedList itself.
                    ArrayList clonedList = AudioPackOrchestrator.copyPresets(presetList);
                    ArrayList snapshot = new ArrayList<>(clonedList);
                    // secondary and target are cast unchecked, so they must hold a
                    // BleDeviceController and a BurnResponseHandler.
                    BleDeviceController controller = (BleDeviceController) syncListener.secondary;
                    controller.presets = snapshot;
                    BleDeviceController.storePresets(controller, clonedList);
                    BurnResponseHandler homeHandler = (BurnResponseHandler) syncListener.target;
                    if (homeHandler != null) {
                        Log.i("HomeActivity", "✅ 读取到 " + clonedList.size() + " 个已安装音效包");
                        homeHandler.activity.submitSoundList(clonedList);
                    }
                }
                // Runs even when syncListener is null, and gets a separate copy from
                // copyPresets.
                ResultListener listener = (ResultListener) extra;
                if (listener != null) {
                    listener.onPresetList(AudioPackOrchestrator.copyPresets(presetList), position);
                }
                break;
            case 1: // 倒计时: 界面仍附着时以减一后的秒数继续
                DeviceInfoFragment fragment = (DeviceInfoFragment) target;
                // Once the fragment is detached the chain stops, because nothing here schedules
                // another tick. Example: position 5 restarts the countdown with 4.
                if (fragment.isAdded()) {
                    int nextIndex = position - 1;
                    fragment.startCountdown((Button) payload, (String) extra, nextIndex);
                }
        }
    }
}
