/*
 * One generation in the vehicle tree: its name and its series.
 */
package app.carselect;

import java.util.ArrayList;

public final class Generation {
    public String name;
    public ArrayList<Series> series;
}
