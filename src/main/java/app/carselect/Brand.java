/*
 * One brand in the vehicle tree: its name and its models.
 */
package app.carselect;

import java.util.ArrayList;

public final class Brand {
    public String name;
    public ArrayList<Model> models;
}
