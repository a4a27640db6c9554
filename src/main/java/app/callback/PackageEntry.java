package app.callback;

/**
 * An installed pack (command 71: id, version, mode) or a row of the preset table (commands 48 and
 * 49: id, version, mode, option and its 1-based slot).
 */
public final class PackageEntry {
    public int presetId;
    public int version;
    public int mode;
    public int option;
    public int slot;

    public PackageEntry(int presetId, int version, int mode) {
        this(presetId, version, mode, 0, 0);
    }

    public PackageEntry(int presetId, int version, int mode, int option, int slot) {
        this.presetId = presetId;
        this.version = version;
        this.mode = mode;
        this.option = option;
        this.slot = slot;
    }
}
