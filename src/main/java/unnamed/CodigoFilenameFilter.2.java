package unnamed;

import es.syvovio.bhtdroid.orm.Proveedor;

import java.io.File;
import java.io.FilenameFilter;

public final class CodigoFilenameFilter implements FilenameFilter {
    public CodigoFilenameFilter(Proveedor proveedor) {
        super();
        this.proveedor = proveedor;
    }

    public final Proveedor proveedor;

    @Override
    public boolean accept(File dir, String name) {
        // Case-sensitive prefix match on the supplier code. Names that only contain the code
        // elsewhere are rejected.
        return name.startsWith(proveedor.getCodigo());
    }
}
