/*
 * Orders EfectosCobro rows by the column number held in sortField, ascending or descending. Date
 * and supplier columns go through compareNullable first, so a missing value sorts first when
 * ascending and last when descending. Column 10 ranks rows by total minus pending. Column 0 and
 * any unlisted column sort by codigo.
 */
package unnamed;

import es.syvovio.bhtdroid.orm.EfectosCobro;

import java.math.BigDecimal;
import java.util.Comparator;

public final class EfectosCobroComparator implements Comparator {
    /**
     * Fixed at construction, while sortField is not final and can be changed afterwards.
     */
    public final boolean ascending;
    public int sortField;

    public EfectosCobroComparator(int sortField, boolean ascending) {
        this.ascending = ascending;
        this.sortField = sortField;
    }

    // Orders nulls first; returns null when both values are present.
    public final Integer compareNullable(Object first, Object second) {
        // Example: (null, x) gives -1, (x, null) gives 1 and (null, null) gives 0. Only a null
        // result lets the caller go on to the field's own compareTo.
        return first == null ? second == null ? 0 : -1 : second == null ? 1 : null;
    }

    @Override // java.util.Comparator
    public final int compare(Object left, Object right) {
        EfectosCobro cobro = (EfectosCobro) left;
        EfectosCobro otroCobro = (EfectosCobro) right;
        Integer compareNullable;
        // Column numbers with no case, such as 1, 6 and 8, fall into default.
        switch (this.sortField) {
            case 0:
                if (this.ascending) {
                    return cobro.getCodigo().compareTo(otroCobro.getCodigo());
                }
                // Descending code order breaks out of the switch and uses the shared reversed
                // comparison at the end.
                break;
            case 2:
                if (this.ascending) {
                    compareNullable = compareNullable(cobro.getFechafactura(), otroCobro.getFechafactura());
                    if (compareNullable != null) {
                        return compareNullable.intValue();
                    }
                    return cobro.getFechafactura().compareTo(otroCobro.getFechafactura());
                }
                // Descending order calls the helper with its arguments swapped, which places null
                // dates last.
                compareNullable = compareNullable(otroCobro.getFechafactura(), cobro.getFechafactura());
                if (compareNullable != null) {
                    return compareNullable.intValue();
                }
                return otroCobro.getFechafactura().compareTo(cobro.getFechafactura());
            case 3:
                if (this.ascending) {
                    // Factura, tipo, total and pendiente are compared with no null check, so these
                    // columns expect non-null values.
                    return cobro.getFactura().compareTo(otroCobro.getFactura());
                }
                return otroCobro.getFactura().compareTo(cobro.getFactura());
            case 4:
                if (this.ascending) {
                    return cobro.getTipo().compareTo(otroCobro.getTipo());
                }
                return otroCobro.getTipo().compareTo(cobro.getTipo());
            case 5:
                if (this.ascending) {
                    compareNullable = compareNullable(cobro.getProveedor(), otroCobro.getProveedor());
                    if (compareNullable != null) {
                        return compareNullable.intValue();
                    }
                    // Suppliers are compared by codigo, so a supplier that is present must also
                    // have a code.
                    return cobro.getProveedor().getCodigo().compareTo(otroCobro.getProveedor().getCodigo());
                }
                compareNullable = compareNullable(otroCobro.getProveedor(), cobro.getProveedor());
                if (compareNullable != null) {
                    return compareNullable.intValue();
                }
                return otroCobro.getProveedor().getCodigo().compareTo(cobro.getProveedor().getCodigo());
            case 7:
                if (this.ascending) {
                    compareNullable = compareNullable(cobro.getFechavencimiento(), otroCobro.getFechavencimiento());
                    if (compareNullable != null) {
                        return compareNullable.intValue();
                    }
                    return cobro.getFechavencimiento().compareTo(otroCobro.getFechavencimiento());
                }
                compareNullable = compareNullable(otroCobro.getFechavencimiento(), cobro.getFechavencimiento());
                if (compareNullable != null) {
                    return compareNullable.intValue();
                }
                return otroCobro.getFechavencimiento().compareTo(cobro.getFechavencimiento());
            case 9:
                if (this.ascending) {
                    return cobro.getTotal().compareTo(otroCobro.getTotal());
                }
                return otroCobro.getTotal().compareTo(cobro.getTotal());
            case 10:
                // Example: a total of 100 with 30 pending gives 70 already paid, and that amount
                // is what gets ranked.
                BigDecimal subtract = cobro.getTotal().subtract(cobro.getPendiente());
                BigDecimal subtract2 = otroCobro.getTotal().subtract(otroCobro.getPendiente());
                if (this.ascending) {
                    return subtract.compareTo(subtract2);
                }
                return subtract2.compareTo(subtract);
            case 11:
                if (this.ascending) {
                    return cobro.getPendiente().compareTo(otroCobro.getPendiente());
                }
                return otroCobro.getPendiente().compareTo(cobro.getPendiente());
            default:
                if (this.ascending) {
                    return cobro.getCodigo().compareTo(otroCobro.getCodigo());
                }
                break;
        }
        // Reached from case 0 and from default when descending, giving reversed code order.
        return otroCobro.getCodigo().compareTo(cobro.getCodigo());
    }
}
