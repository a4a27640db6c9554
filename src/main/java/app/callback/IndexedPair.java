/*
 * Mutable pair of an int index and an int value, filled field by field.
 */
package app.callback;

/**
 * 带索引的键值对
 */
public final class IndexedPair {
    public int index;
    public int value;
}
