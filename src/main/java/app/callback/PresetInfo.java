/*
 * Mutable record of one installed pack: its id, version and mode as parsed ints.
 */
package app.callback;

/**
 * 预设包信息（用于音效包列表）
 */
public final class PresetInfo {
    public int presetId;
    public int version;
    public int mode;
}
