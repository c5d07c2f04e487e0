/*
 * Record with a null type and a null payload. The four markers are static final and created when
 * the class loads, so they are never null once an instance exists. As a result every isEmpty check
 * returns false, and toString returns an empty string.
 */
package unnamed;

public class NullRecord extends Record {

    static {
        ClassLogger.get(NullRecord.class);
    }

    public static final RecordMarker left = new RecordMarker();
    public static final RecordMarker right = new RecordMarker();
    public static final RecordMarker center = new RecordMarker();
    public static final RecordMarker all = new RecordMarker();

    protected NullRecord() {
        // Protected, so only subclasses or code in this package can create instances.
        super((RecordType) null);
    }

    @Override
    public final byte[] encodePayload() {
        return null;
    }

    @Override
    public final String toString() {
        if (this.isRightEmpty()) {
            throw null;
        }

        if (this.isLeftEmpty()) {
            throw null;
        }

        if (this.isCenterEmpty()) {
            throw null;
        }

        return "";
    }

    public static final class RecordMarker {
    }

    public final boolean isLeftEmpty() {
        return left == null;
    }

    public final boolean isCenterEmpty() {
        return center == null;
    }

    public final boolean isRightEmpty() {
        return right == null;
    }

}
