package app.callback;

/**
 * One six-byte slot of the preset table (command 49): preset id, then two 16-bit words.
 */
public final class PresetSlot {
    public int presetId;
    public int version;
    public int mode;
}
