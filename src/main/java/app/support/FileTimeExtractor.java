/*
 * Maps a File to its last-modified time, so files can be sorted by age with
 * Comparator.comparingLong.
 */
package app.support;

import java.io.File;
import java.util.function.ToLongFunction;

public final class FileTimeExtractor implements ToLongFunction {
    public final long applyAsLong(Object file) {
        return ((File) file).lastModified();
    }
}
