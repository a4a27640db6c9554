package app.support;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Mode 0 accepts .txt names; any other mode accepts .jpg, .png and .webp.
 */
public final class FileExtensionFilter implements FilenameFilter {
    public final int mode;

    public FileExtensionFilter(int mode) {
        this.mode = mode;
    }

    public final boolean accept(File file, String str) {
        switch (this.mode) {
            case 0:
                // The match is case-sensitive, so "LOG.TXT" is rejected.
                return str.endsWith(".txt");
            case 1:
                return str.endsWith(".jpg") || str.endsWith(".png") || str.endsWith(".webp");
            default:
                return str.endsWith(".jpg") || str.endsWith(".png") || str.endsWith(".webp");
        }
    }
}
