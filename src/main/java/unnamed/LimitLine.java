/*
 * A DefaultSizes subtype with no members of its own.
 */
package unnamed;

public final class LimitLine extends DefaultSizes {
}
