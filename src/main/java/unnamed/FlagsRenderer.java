package unnamed;

/**
 * RecordBase with a fixed default value and helpers for its flags and state.
 */
@SuppressWarnings({"JavaDoc", "NullableProblems"})
public final class FlagsRenderer extends RecordBase {

    public FlagsRenderer(FontRecord fr, SelectionCallback selectionCallback) {
        super(fr, selectionCallback);
        mask = MASK_AND_DEFAULT_VALUE;
        // 65520 is 0xFFF0: every bit set except the lowest four.
        defaultValue = 65520;

    }

    public final void addFlag(int flag) {
        // Bitwise OR only adds bits; existing flags are never cleared here.
        flags = flag | flags;
    }

    // Marks as dirty and sets bit 0x80 of the state
    public final void markDirty() {
        dirty = true;
        state |= 0x080;
    }
}
