/*
 * Accepts names ending in lowercase ".jpg"; the match is case-sensitive, so ".JPG" is rejected.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public final class JpgFileFilter implements FilenameFilter {
    public final boolean accept(File file, String string) {
        return string.endsWith(".jpg");
    }
}
