/*
 * Filters file names by extension, with the rule chosen by mode: mode 0 accepts names ending in
 * .txt, and every other mode accepts .jpg, .png or .webp.
 */
package app.support;

import java.io.File;
import java.io.FilenameFilter;

public final class FileExtensionFilter implements FilenameFilter {
    public final int mode;

    public FileExtensionFilter(int mode) {
        this.mode = mode;
    }

    public final boolean accept(File dir, String name) {
        // The match is case-sensitive, so a name like LOG.TXT is rejected in mode 0.
        switch (this.mode) {
            case 0:
                return name.endsWith(".txt");
            case 1:
                return name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".webp");
            default:
                return name.endsWith(".jpg") || name.endsWith(".png") || name.endsWith(".webp");
        }
    }
}
