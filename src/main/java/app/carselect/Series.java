/*
 * A series, the leaf of the vehicle tree, holding only its name.
 */
package app.carselect;

public final class Series {
    public String name;
}
