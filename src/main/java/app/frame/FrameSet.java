/*
 * Holds one frame sequence: its frame file names in play order, a bitmap cache by frame index, its
 * source directory (null means assets), a preload-done flag and the first frame's width.
 */
package app.frame;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class FrameSet {
    public final String key;
    public final ArrayList frameNames = new ArrayList();
    /**
     * Access order, so trimCache removes the least recently used frames first.
     */
    public final LinkedHashMap bitmapCache = new LinkedHashMap(32, 0.75f, true);
    public File directory;
    public boolean loaded = false;
    public int width = 0;

    public FrameSet(String key) {
        this.key = key;
    }
}
