/*
 * Two-dimensional byte grid of width by height cells. It is stored behind an Object field as
 * byte[height][width], addressed as (x, y), and can be dumped as text.
 */
package unnamed;

public final class ByteGrid {
    public Object grid;
    public int width;
    public int height;

    public ByteGrid(int width, int height) {
        grid = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public byte getCell(int x, int y) {
        return ((byte[][]) grid)[y][x];
    }

    /**
     * The int is narrowed to a byte, so only its low eight bits are kept: 257 is stored as 1.
     */
    public void setCell(int x, int y, int bit) {
        ((byte[][]) grid)[y][x] = (byte) bit;
    }

    public void setCellFlag(int x, int y, boolean bit) {
        ((byte[][]) grid)[y][x] = (byte) (bit ? 1 : 0);
    }

    public String toString() {
        StringBuilder result = new StringBuilder(width * 2 * height + 2);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Each cell takes two characters: 1 and 0 print as themselves, and any other value
                // prints as two blanks.
                result.append(getCell(x, y) == 1 ? " 1" : (getCell(x, y) == 0 ? " 0" : "  "));
            }
            result.append('\n');
        }
        return result.toString();
    }
}
