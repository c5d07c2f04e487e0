/*
 * Renderer that only passes StatusCode2.PRIMARY to its parent constructor.
 */
package unnamed;

public final class BaseRenderer2 extends BaseRenderer3
{
    public BaseRenderer2() {
        super(StatusCode2.PRIMARY);
    }
}
