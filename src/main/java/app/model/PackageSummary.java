package app.model;

/**
 * A sound pack known to be installed on the unit, as the package cache keeps it: its id, its mode
 * and its name.
 */
public final class PackageSummary {
    public final int id;
    public final int mode;
    public final String packageName;

    public PackageSummary(int id, int mode, String packageName) {
        this.id = id;
        this.mode = mode;
        this.packageName = packageName;
    }
}
