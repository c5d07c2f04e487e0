/*
 * Base class holding default stroke width, stroke gap and corner radius values.
 */
package unnamed;

public abstract class DefaultSizes {

    public float strokeWidth = 5.0f;

    public float strokeGap = 5.0f;

    public float cornerRadius = 10.0f;

}
