package app.callback;

import java.util.ArrayList;

/**
 * Callback 接口（供 Fragment 实现）
 */
public interface PresetCallback {
    /**
     * Delivers the package id with its rules (index, value) from the reply to command 52.
     */
    void onPresetListLoaded(int packageId, ArrayList<IndexedPair> rules);
    void onComplete();
}
