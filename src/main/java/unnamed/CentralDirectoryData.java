package unnamed;

import java.util.ArrayList;

/**
 * The central directory of a zip: one CentralFileHeader per entry, in archive order.
 */
public class CentralDirectoryData {
    public ArrayList fileHeaders;
}
