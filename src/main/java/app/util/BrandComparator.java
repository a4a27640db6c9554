package app.util;

import java.io.File;
import java.util.Comparator;

import app.carselect.Brand;

/**
 * Comparator chosen by kind: 2 orders car brands by name (CarSelectionDialog.loadBrands);
 * 3 orders frame files in play order, by the last number in the name ("frame_2.png" before
 * "frame_10.png"), then by name (FrameSequencePlayer).
 */
public final class BrandComparator implements Comparator {
    public final int kind;

    public BrandComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (this.kind) {
            case 2:
                return ((Brand) a).name.compareTo(((Brand) b).name);
            default: {
                String nameA = ((File) a).getName();
                String nameB = ((File) b).getName();
                long numA = lastNumber(nameA);
                long numB = lastNumber(nameB);
                if (numA >= 0 && numB >= 0 && numA != numB) {
                    return Long.compare(numA, numB);
                }
                return nameA.compareTo(nameB);
            }
        }
    }

    /** The last run of digits in name, or -1 when there is none. */
    public static long lastNumber(String name) {
        int end = name.length();
        while (end > 0 && !Character.isDigit(name.charAt(end - 1))) end--;
        if (end == 0) return -1;
        int start = end;
        while (start > 0 && Character.isDigit(name.charAt(start - 1))) start--;
        String digits = name.substring(start, end);
        if (digits.length() > 18) digits = digits.substring(digits.length() - 18);
        return Long.parseLong(digits);
    }
}
