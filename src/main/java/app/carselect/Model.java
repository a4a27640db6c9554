/*
 * One model in the vehicle tree: its name and its generations.
 */
package app.carselect;

import java.util.ArrayList;

public final class Model {
    public String name;
    public ArrayList<Generation> generations;
}
