/*
 * Accepts only names ending in lower-case ".jpg"; "A.JPG" and "a.jpeg" are rejected.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public final class JpgFilenameFilter2 implements FilenameFilter {
  @Override
  public boolean accept(File directory, String filename) {
    return filename.endsWith(".jpg");
  }
}
