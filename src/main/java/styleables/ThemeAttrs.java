/*
 * Holds five constant integer id arrays.
 */
package styleables;

/**
 * Each array lists its values in ascending numeric order, and dialogAttrs and insetAttrs both
 * start with the same value.
 */
public abstract class ThemeAttrs {

    public static final int[] dialogAttrs = new int[]{
        16843173,
        16843551,
        16844359,
        2130903086,
        2130903655,
    };

    public static final int[] spinnerAttrs = new int[]{
        2130903551,
        2130903552,
        2130903553,
        2130903554,
        2130903555,
        2130903556,
        2130903557,
    };

    public static final int[] searchAttrs = new int[]{
        16844082,
        16844083,
        16844095,
        16844143,
        16844144,
        2130903549,
        2130903558,
        2130903559,
        2130903560,
        2130904254,
    };

    public static final int[] layoutAttrs = new int[]{
        16843165,
        16843166,
        16843169,
        16843170,
        16843171,
        16843172,
        16843265,
        16843275,
        16844048,
        16844049,
        16844050,
        16844051,
    };

    public static final int[] insetAttrs = new int[]{
        16843173,
        16844052,
    };
}
