package sort;

import app.model.SoundPackInfo;

import java.util.Comparator;

/**
 * Orders home-list rows. Kind 1: by physical_slot, ascending (the device's preset order).
 */
public final class PackageComparator implements Comparator<Object> {
    public final int kind;

    public PackageComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        return Integer.compare(((SoundPackInfo) a).json.optInt("physical_slot", 0),
                ((SoundPackInfo) b).json.optInt("physical_slot", 0));
    }
}
