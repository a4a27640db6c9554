/*
 * Holds two fixed attribute-id arrays, filled once when the class loads, for theme and layout
 * attribute lookups.
 */
package app.theme;

public abstract class ThemeAttrs {
    public static final int[] themeAttrIds;
    public static final int[] layoutAttrIds;
    static {
        themeAttrIds = new int[]{
                2130903654, 2130904056
        };
        layoutAttrIds = new int[]{
                16842931, 2130903666, 2130903667, 2130903668, 2130903717, 2130903727, 2130903728
        };
    }
}
