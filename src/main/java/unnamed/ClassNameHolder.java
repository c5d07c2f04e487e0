/*
 * Holds RegisteredComponent's fully qualified class name as a constant string.
 */
package unnamed;

public final class ClassNameHolder {
    public static final String NAME = RegisteredComponent.class.getName();
}
