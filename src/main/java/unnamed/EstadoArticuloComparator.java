/*
 * Orders EstadoArticulo rows by a column number, and any number outside 1 to 7 falls to the
 * article code. Each column goes through compareNullable, and descending mode negates the result.
 */
package unnamed;

import es.syvovio.bhtdroid.orm.EstadoArticulo;

import java.util.Comparator;

/**
 * Sorts pending lines by one of ProviderLinesFragment's columns: 0 article, 1 description,
 * 2 pending, 3 comment, 4 ordered, 5 served, 6 previously ordered, 7 previously served. Empty
 * texts and quantities come first in ascending order.
 */
public final class EstadoArticuloComparator implements Comparator<EstadoArticulo> {
    public final int column;
    public final boolean ascending;

    public EstadoArticuloComparator(int column, boolean ascending) {
        this.column = column;
        this.ascending = ascending;
    }

    @Override
    public final int compare(EstadoArticulo left, EstadoArticulo right) {
        int result;
        switch (column) {
            case 1:
                result = compareNullable(left.getDescripcion(), right.getDescripcion());
                break;
            case 2:
                result = compareNullable(left.getPendiente(), right.getPendiente());
                break;
            case 3:
                result = compareNullable(left.getComentario(), right.getComentario());
                break;
            case 4:
                result = compareNullable(left.getPedido(), right.getPedido());
                break;
            case 5:
                result = compareNullable(left.getServida(), right.getServida());
                break;
            case 6:
                result = compareNullable(left.getPedidasAnt(), right.getPedidasAnt());
                break;
            case 7:
                result = compareNullable(left.getServidasAnt(), right.getServidasAnt());
                break;
            default:
                // A line with no article compares as a null code, so it sorts with the empty
                // values.
                result = compareNullable(left.getArticulo() != null ? left.getArticulo().getArticulo() : null,
                        right.getArticulo() != null ? right.getArticulo().getArticulo() : null);
                break;
        }
        // Example: descending on pending with left 3 and right 5, compareNullable gives a negative
        // value, negated to positive, so 5 sorts before 3.
        return ascending ? result : -result;
    }

    /**
     * Negative when only the first is null, positive when only the second is null, zero when both
     * are null, otherwise the values' natural order; null against "A" gives -1.
     */
    private static <T extends Comparable<T>> int compareNullable(T first, T second) {
        if (first == null)
            return second == null ? 0 : -1;
        if (second == null)
            return 1;
        return first.compareTo(second);
    }
}
