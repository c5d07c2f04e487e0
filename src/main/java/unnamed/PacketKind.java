/*
 * Numbered kinds that add themselves to the static all array as each one is constructed.
 */
package unnamed;

public final class PacketKind {
    public static PacketKind[] all = new PacketKind[0];
    public static final PacketKind ELEMENT = new PacketKind(0);
    public static final PacketKind ELEMENT_WITH_INTERCOUNTS = new PacketKind(1);
    public int code;

    static {
        new PacketKind(2);
        new PacketKind(33);
        new PacketKind(34);
    }

    public PacketKind(int code) {
        this.code = code;
        PacketKind[] previous = all;
        // Each construction copies into an array one slot longer. After class initialization, all
        // holds codes 0, 1, 2, 33 and 34, in that order.
        System.arraycopy(previous, 0, all = new PacketKind[previous.length + 1], 0, previous.length);
        all[previous.length] = this;
    }
}
