/*
 * Holds a public float value, which starts at 0, and an untyped tag object.
 */
package unnamed;

public abstract class AbstractValueHolder {

    public float value = 0;
    public Object mTag = null;

    public float getValue() {
        return value;
    }
}
