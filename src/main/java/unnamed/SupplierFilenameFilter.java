package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the article pictures of one supplier in the shared pictures folder: names that start
 * with the supplier code and end in ".jpg". The match is case-sensitive and the directory is
 * ignored.
 */
public final class SupplierFilenameFilter implements FilenameFilter {
    public final String proveedor;

    public SupplierFilenameFilter(String proveedor) {
        this.proveedor = proveedor;
    }

    @Override
    public final boolean accept(File dir, String name) {
        return name.startsWith(this.proveedor) && name.endsWith(".jpg");
    }
}
