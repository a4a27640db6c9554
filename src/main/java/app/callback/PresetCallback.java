package app.callback;

import java.util.ArrayList;

/**
 * Callback 接口（供 Fragment 实现）
 */
public interface PresetCallback {
    /**
     * Delivers the active preset id together with the installed slots.
     */
    void onPresetListLoaded(int activeId, ArrayList<PresetSlot> presets);
    void onComplete();
}
