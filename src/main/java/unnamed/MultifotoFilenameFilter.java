package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts multi-photo names, "<article>-<rest>": any name with a '-'.
 */
public final class MultifotoFilenameFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String name) {
        return name.indexOf('-') != -1;
    }
}
