/*
 * Maps twelve column indexes, 0 to 11, to column names and, for indexes 4 to 9, to values resolved
 * per supplier through a catalog configuration. It also carries a twelve-entry array of selection
 * flags plus free value and label strings.
 */
package unnamed;

import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.preferencias.ConfigurarCatalogoElementosAux;

public final class ColumnNames {

    public String value;
    public String label;
    public boolean[] selected;

    private static final int TOTAL_ELEMENTOS = 12;

    public ColumnNames() {
        // One flag per column index handled by getColumnName, so indexes 0 to 11 are valid.
        selected = new boolean[TOTAL_ELEMENTOS];
    }

    public final String getColumnName(int index) {

        String s;

        // Any index outside 0 to 11, including negative ones, yields a single space rather than
        // null or an exception.
        switch (index) {

            case 0: {
                s = "familia_id";
                break;
            }

            case 1: {
                s = "proveedor_id";
                break;
            }

            case 2: {
                s = "descripcion";
                break;
            }

            case 3: {
                s = "descripcion2";
                break;
            }

            case 4: {
                s = "referencia";
                break;
            }

            case 5: {
                s = "auxiliar";
                break;
            }

            case 6: {
                s = "infoextra1";
                break;
            }

            case 7: {
                s = "infoextra2";
                break;
            }

            case 8: {
                s = "infoextra3";
                break;
            }

            case 9: {
                s = "infoextra4";
                break;
            }

            case 10: {
                s = "precio";
                break;
            }

            case 11: {
                s = "existencias";
                break;
            }

            default: {
                s = " ";
            }
        }

        return s;
    }

    public final String getColumnValue(int index, Proveedor proveedor, ConfigurarCatalogoElementosAux configuracion) {

        String s;

        // Indexes 0 to 3 return the same names as getColumnName, and 4 to 9 ask configuracion for
        // the supplier-specific code or extra field. Indexes 10, 11 and any others fall to the
        // default single space. configuracion is dereferenced only for 4 to 9, so for every other
        // index it may be null.
        switch (index) {

            case 0: {
                s = "familia_id";
                break;
            }

            case 1: {
                s = "proveedor_id";
                break;
            }

            case 2: {
                s = "descripcion";
                break;
            }

            case 3: {
                s = "descripcion2";
                break;
            }

            case 4: {
                s = configuracion.getCodigo1(proveedor);
                break;
            }

            case 5: {
                s = configuracion.getCodigo2(proveedor);
                break;
            }

            case 6: {
                s = configuracion.getCampoAdicionalA(proveedor);
                break;
            }

            case 7: {
                s = configuracion.getCampoAdicionalB(proveedor);
                break;
            }

            case 8: {
                s = configuracion.getCampoAdicionalC(proveedor);
                break;
            }

            case 9: {
                s = configuracion.getCampoAdicionalD(proveedor);
                break;
            }

            default: {
                s = " ";
            }
        }

        return s;
    }
}
