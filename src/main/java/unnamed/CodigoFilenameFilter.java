/*
 * Accepts names starting with the supplier's codigo, case-sensitively, to pick that supplier's
 * files.
 */
package unnamed;

import es.syvovio.bhtdroid.orm.Proveedor;

import java.io.File;
import java.io.FilenameFilter;

public final class CodigoFilenameFilter implements FilenameFilter {
    public final Proveedor proveedor;

    public CodigoFilenameFilter(Proveedor proveedor) {
        this.proveedor = proveedor;
    }

    @Override
    public final boolean accept(File dir, String name) {
        // Codigo 12 also matches files of codigo 123, because only the prefix is tested.
        if (name.startsWith(this.proveedor.getCodigo())) {
            return true;
        }
        return false;
    }
}
