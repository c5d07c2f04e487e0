/*
 * A ViewPort subtype that adds no members of its own.
 */
package unnamed;

public final class EmptyAttributeHolder extends ViewPort {
   
}
