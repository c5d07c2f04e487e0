package unnamed;

import java.util.Arrays;

/**
 * A growable array of bits.
 */
public final class BitVector implements Cloneable {
	/**
	 * my bits.
	 */
	public int[] bits;
	/**
	 * The number of bits I contain.
	 */
	public int size;

	/**
	 * Constructor for an empty bit vector
	 *
	 */
	public BitVector() {
		bits = new int[1];
		size = 0;
	}

	/**
	 * Constructor for use by the clone method
	 *
	 */
	public BitVector(final int[] newBits, final int newSize) {
		bits = newBits;
		size = newSize;
	}

	/**
	 * Appends a bit to this object
	 *
	 * @param bit the bit to append
	 */
	public final void appendBit(final boolean bit) {
		ensureCapacity(size + 1);

		if (bit){
			// Bit n sits in word n / 32 at position n & 31; bit 33 is mask 1 << 1 in word 1.
			bits[size / 32] |= (1 << (size & 31));
		}

		size++;
	}

	/**
	 * Ensures there is enough room to add the bits
	 *
	 * @param capacity the bits that there must be room for.
	 */
	public final void ensureCapacity(final int capacity) {
		// Grows to exactly enough words with no slack. Capacity 33 gives 2 words, so bit-by-bit
		// appends reallocate every 32 bits.
		if (capacity > bits.length * 32) {
			int newLength = (capacity + 31) / 32;
			int[] newBits = new int[newLength];
			System.arraycopy(bits, 0, newBits, 0, bits.length);
			bits = newBits;
		}
	}

	/**
	 * Accessor for an individual bit
	 *
	 * @return the bit requested
	 * @param pos the bit to get
	 */
	public final boolean getBit(final int pos) {
		return (bits[pos / 32] & (1 << (pos & 31))) != 0;
	}

	/**
	 * Overrides the equals method
	 *
	 * @param o the object to compare
	 * @return TRUE if the objects are the same, FALSE otherwise
	 */
	@Override
	public final boolean equals(final Object o) {
		if (!(o instanceof BitVector)) {
			return false;
		}

		BitVector bv = (BitVector) o;
		return size == bv.size && Arrays.equals(bits, bv.bits);
	}

	/**
	 * Overrides the hashcode method
	 * @return a hashcode for this object
	 */
	@Override
	public final int hashCode(){
		return size * 31 + Arrays.hashCode(bits);
	}

	/**
	 * Returns a string representation of this object
	 * @return a string representation of this object
	 */
	@Override
	public final String toString() {
		StringBuilder buf = new StringBuilder(size);
		for (int i = 0; i < size; i++) {
			// A space precedes every group of eight, so 10 bits print as " XXXXXXXX XX".
			if ((i & 7) == 0){
				buf.append(' ');
			}
			buf.append(getBit(i) ? 'X' : '.');
		}
		return buf.toString();
	}

	/**
	 * Method that returns the exact number of bytes this bit vector
	 * occupies.
	 * @return The length of the bitvector in bytes
	 */
	public final int byteLength() {
		// Rounds up: 9 bits take 2 bytes, and 0 bits take 0.
		return (size + 7) / 8;
	}

	/**
	 * Appends all bits of another bit vector to this object
	 *
	 * @param src the bits to append
	 */
	public final void appendAll(final BitVector src) {
		// The length is read before appending, so appending a vector to itself doubles it once
		// rather than looping.
		int len = src.size;
		ensureCapacity(size + len);
		for (int i = 0; i < len; i++){
			appendBit(src.getBit(i));
		}
	}

	/**
	 * Appends the lowest bits of an int, most significant first
	 *
	 * @param src the value whose bits are appended
	 * @param b the number of bits to append
	 */
	public final void appendBits(final int src, final int b) {
		if (b < 0 || b > 32) {
			throw new IllegalArgumentException("Num bits must be between 0 and 32");
		}

		ensureCapacity(size + b);
		// Most significant first: appendBits(5, 4) appends 0, 1, 0, 1. Zero bits appends nothing.
		for (int i = b; i > 0; i--) {
			appendBit(((src >> (i - 1)) & 0x1) == 1);
		}
	}

	/**
	 * Overrides the clone method
	 *
	 * @return a copy of this object
	 */
	@Override
	public final Object clone() throws CloneNotSupportedException {
		// The array is copied, so the clone and this vector do not share storage.
		return new BitVector((int[]) bits.clone(), size);
	}
}
