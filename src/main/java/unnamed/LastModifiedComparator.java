/*
 * Compares the second file's timestamp with the first's, so a file modified at 200 sorts before
 * one modified at 100.
 */
package unnamed;

import java.io.File;
import java.util.Comparator;

// Sorts files newest first
public final class LastModifiedComparator implements Comparator {
    @Override
    public final int compare(Object a, Object b) {
        File firstFile = (File) a;
        File secondFile = (File) b;
        return Long.valueOf(secondFile.lastModified()).compareTo(firstFile.lastModified());
    }
}
