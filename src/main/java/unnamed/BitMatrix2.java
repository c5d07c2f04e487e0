/*
 * Two-dimensional grid of bits packed 32 per int, row by row, with each row padded to a whole
 * number of ints. It supports reading single bits, deep copying, value equality and a text dump in
 * which set bits show as X.
 */
package unnamed;

import java.util.Arrays;

public final class BitMatrix2 implements Cloneable {

    public final int width;
    public final int height;
    public final int rowSize;
    public final int[] bits;

    public BitMatrix2(int width, int height) {
        if (width < 1 || height < 1) {
            throw new IllegalArgumentException("Both dimensions must be greater than 0");
        }
        this.width = width;
        this.height = height;
        // Rounds the width up to whole ints: width 33 gives (33 + 31) / 32 = 2 ints per row.
        this.rowSize = (width + 31) / 32;
        bits = new int[rowSize * height];
    }

    /**
     * Takes the given values and array as they are, without checks; clone uses this to wrap its
     * copied array.
     */
    public BitMatrix2(int width, int height, int rowSize, int[] bits) {
        this.width = width;
        this.height = height;
        this.rowSize = rowSize;
        this.bits = bits;
    }

    public boolean get(int x, int y) {

        int offset = y * rowSize;
        // Bit (x, y) is bit x & 31 of int y × rowSize + x / 32, so with rowSize 2 the cell (40, 1)
        // reads bit 8 of bits[3]. Coordinates are checked only by the array bounds.
        int index = offset  + x / 32;

        return ((bits[index] >>> (x & 0x1f)) & 1) != 0;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // bits.clone() gives the copy its own array, so later changes to either matrix's bits do
        // not reach the other.
        return new BitMatrix2(width, height, rowSize, bits.clone());
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BitMatrix2)) {
            return false;
        }

        BitMatrix2 other = (BitMatrix2) o;

        return width == other.width
                && height == other.height
                && rowSize == other.rowSize
                && Arrays.equals(bits, other.bits);
    }

    @Override
    public int hashCode() {
        int hash = width;
        hash = 31 * hash + width;
        hash = 31 * hash + height;
        hash = 31 * hash + rowSize;
        hash = 31 * hash + Arrays.hashCode(bits);
        return hash;
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(height * (width + 1));
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                result.append(get(x, y) ? "X " : "  ");
            }
            result.append("\n");
        }
        return result.toString();
    }
}
