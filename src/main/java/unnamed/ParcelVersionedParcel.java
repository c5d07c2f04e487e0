/*
 * Writes and reads versioned fields over an Android Parcel. Each field starts with a header of two
 * ints, a size and the field id. p opens a field by reserving the size slot, and a goes back to
 * fill it in once the field's data is written; on the read side, i hops from header to header
 * using those sizes until it reaches the wanted id. Values in between go straight to or from the
 * Parcel, with byte arrays and booleans encoded as ints, and b makes a nested reader or writer
 * over the region after the current position.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;

import java.lang.reflect.Method;

public final class ParcelVersionedParcel extends VersionedParcel {

    private static final String TAG = "VersionedParcelParcel";
    private static final boolean DEBUG = false;

    public final Parcel parcel;

    public final SparseIntArray positions;

    /**
     * Id of the field currently open for writing; -1 means none is open, so a() has nothing to
     * patch.
     */
    public int lastPosition;

    public final int parcelPosition;

    public final int parcelEnd;

    public final String prefix;

    /**
     * Read cursor: offset of the next field header to inspect, starting at parcelPosition.
     */
    public int currentPosition;

    /**
     * Id taken from the last header read; -1 before any header has been read.
     */
    public int currentKey;

    public ParcelVersionedParcel(Parcel p) {
        this(p, p.dataPosition(), p.dataSize(), "", new IndexedArrayMap<String, Method>(), new IndexedArrayMap<String, Method>(), new IndexedArrayMap<String, Class>());
    }

    public ParcelVersionedParcel(Parcel p, int start, int end, String prefix,
                                  IndexedArrayMap<String, Method> a, IndexedArrayMap<String, Method> b,
                                  IndexedArrayMap<String, Class> c) {
        super(a, b, c);
        positions = new SparseIntArray();
        lastPosition = -1;
        currentKey = -1;

        parcel = p;
        parcelPosition = start;
        parcelEnd = end;
        currentPosition = parcelPosition;
        this.prefix = prefix;
    }


    @Override
    public final VersionedParcel b() {
        // The child starts at the parcel's current position and ends at the next header offset, or
        // at parcelEnd when no header has been skipped yet; the extra indent only affects debug
        // log lines.
        return new ParcelVersionedParcel(parcel, parcel.dataPosition(),
                currentPosition == parcelPosition ? parcelEnd : currentPosition, prefix + "  ",
                readMethodCache, writeMethodCache, classCache);
    }

    @Override
    public final void p(int fieldId) {
        // Closing the previous field first patches its size before a new header is written.
        a();
        lastPosition = fieldId;
        positions.put(fieldId, parcel.dataPosition());
        // The 0 is a placeholder size that a() later overwrites at the recorded position.
        t(0);
        t(fieldId);
    }


    @Override
    public final void x(String val) {
        if (DEBUG) Log.d(TAG, prefix + "writeString: " + val);
        parcel.writeString(val);
    }


    @Override
    public final void t(int val) {
        if (DEBUG) Log.d(TAG, prefix + "writeInt: " + val);
        parcel.writeInt(val);
    }


    @Override
    public final void q(boolean val) {
        if (DEBUG) Log.d(TAG, prefix + "writeBoolean: " + val);
        parcel.writeInt(val ? 1 : 0);
    }

    @Override
    public final void s(CharSequence val) {
        if (DEBUG) Log.d(TAG, prefix + "writeCharSequence: " + (val != null ? val.length() : "null"));
        TextUtils.writeToParcel(val, parcel, 0);
    }

    @Override
    public final void v(Parcelable val) {
        if (DEBUG) Log.d(TAG, prefix + "writeParcelable: " + val);
        parcel.writeParcelable(val, 0);
    }

    @Override
    public final void r(byte[] val) {
        // A length of -1 marks null, and g() reads it back as null; a length of 0 gives an empty
        // array instead.
        if (val != null) {
            parcel.writeInt(val.length);
            parcel.writeByteArray(val);
        } else {
            parcel.writeInt(-1);
        }
    }


    @Override
    public final void a() {
        // Example: a field whose header began at 100, with the parcel now at 140, gets 40 written
        // at offset 100. The size counts the header's own two ints, so adding it to a header
        // offset lands on the next header. The position is then restored to 140 so writing
        // continues.
        if (lastPosition >= 0) {
            int position = positions.get(lastPosition);
            int size = parcel.dataPosition();
            parcel.setDataPosition(position);
            parcel.writeInt(size - position);
            parcel.setDataPosition(size);
        }
    }


    @Override
    public final String n() {
        String result = parcel.readString();
        if (DEBUG) Log.d(TAG, prefix + "readString: " + result);
        return result;
    }


    @Override
    public final int j() {
        int result = parcel.readInt();
        if (DEBUG) Log.d(TAG, prefix + "readInt: " + result);
        return result;
    }


    @Override
    public final boolean f() {
        // Any nonzero int reads as true, matching q writing 1 or 0.
        return parcel.readInt() != 0;
    }

    @Override
    public final CharSequence h() {
        CharSequence result = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
        if (DEBUG) Log.d(TAG, prefix + "readCharSequence: "
                + (result != null ? result.length() : "null"));
        return result;
    }

    @Override
    public final <T extends Parcelable> T l() {
        T result = parcel.readParcelable(ParcelVersionedParcel.class.getClassLoader());
        if (DEBUG) Log.d(TAG, prefix + "readParcelable: " + result);
        return result;
    }

    @Override
    public final byte[] g() {
        int t = parcel.readInt();
        if (t < 0) {
            return null;
        }
        byte[] b = new byte[t];
        parcel.readByteArray(b);
        return b;
    }


    @Override
    public final boolean i(int fieldId) {
        // Each pass reads one header at currentPosition and advances by its size; after a match,
        // the parcel sits just past that header, ready for the field's data.
        while (currentPosition < parcelEnd) {
            if (currentKey == fieldId) {
                // Pointing at the right location already, so return early.
                return true;
            } else if (String.valueOf(currentKey).compareTo(String.valueOf(fieldId)) > 0) {
                // Ids are compared as decimal text, so the order is string order rather than
                // numeric order. The initial key -1, whose text begins with '-', sorts before any
                // non-negative id and lets the seek start.
                return false;
            }
            // The field is in front of us, seek forward until we find it or a larger field.

            parcel.setDataPosition(currentPosition);
            int size = parcel.readInt();
            currentKey = parcel.readInt();
            currentPosition += size;
        }
        // Reached once the region is exhausted; true only if the last header read carried the id.
        return currentKey == fieldId;
    }

}
