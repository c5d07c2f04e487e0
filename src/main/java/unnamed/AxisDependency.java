package unnamed;

/**
 * The axis, left or right, that an entry's values are read against.
 */
public enum AxisDependency {
    LEFT, RIGHT
}
