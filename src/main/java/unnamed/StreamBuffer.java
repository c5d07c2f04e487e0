/*
 * Renderer type registered with ClassRegistry on load. The payload constructor copies the source's
 * flags; the no-argument one leaves flags at 0.
 */
package unnamed;

public final class StreamBuffer extends BaseRenderer3 {
    static {
        ClassRegistry.register(StreamBuffer.class);
    }

    public int flags;

    public StreamBuffer(PayloadSource payload) {
        super(payload);
        this.flags = source.flags;
    }

    public StreamBuffer() {
        super(StatusCode2.SECONDARY);
    }
}
