/*
 * Receives either a parsed preset list with the active id, or an error message.
 */
package app.callback;

import java.util.ArrayList;

/**
 * 结果回调接口
 */
public interface ResultListener {
    void onPresetList(ArrayList<PresetSlot> presets, int activeId);
    void onError(String msg);
}
