/*
 * Accepts names ending in upper-case ".JPG" only; "photo.jpg" fails this case-sensitive test.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public final class JpgFilenameFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String filename) {
        return filename.endsWith(".JPG");
    }
}
