/*
 * Pairs a name with items, replacing a null list with an immutable empty one so items is never
 * null.
 */
package app.home;

import java.util.Collections;
import java.util.List;

/** 具名列表封装 */
public final class NamedList {
    public final String name;
    public final List items;

    public NamedList(String name, List items) {
        this.name = name;
        this.items = items != null ? items : Collections.emptyList();
    }
}
