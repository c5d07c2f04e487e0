/*
 * Adds nothing to EmptyContent and, being final, allows no further subclass.
 */
package unnamed;

public final class EmptyChartRenderer
        extends EmptyContent {
}
