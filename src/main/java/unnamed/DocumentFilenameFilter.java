package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the files of a documents folder and skips its subfolders.
 */
public final class DocumentFilenameFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String name) {
        return new File(dir, name).isFile();
    }
}
