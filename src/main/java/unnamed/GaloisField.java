/*
 * Does finite-field arithmetic by table lookup. The constructor fills exponent and log tables from
 * a primitive polynomial and a size. multiply adds logarithms instead of multiplying polynomials.
 */
package unnamed;

public final class GaloisField {
    public static final GaloisField DATA_MATRIX_FIELD_256;
    public final int generatorBase;
    public final int primitive;
    public final int size;
    public final int[] expTable;
    public final int[] logTable;
    public final ps zero;

    static {
        new GaloisField(4201, 4096, 1);
        new GaloisField(1033, 1024, 1);
        new GaloisField(67, 64, 1);
        new GaloisField(19, 16, 1);
        DATA_MATRIX_FIELD_256 = new GaloisField(285, 256, 0);
        new GaloisField(301, 256, 1);
    }

    public GaloisField(int primitive, int size, int generatorBase) {
        this.primitive = primitive;
        this.size = size;
        this.generatorBase = generatorBase;
        this.expTable = new int[size];
        this.logTable = new int[size];
        // Each step doubles x. Once x reaches size, it is XORed with primitive and masked to size
        // - 1. For example, with size 16 and primitive 19, 8 doubles to 16, which becomes (16 ^
        // 19) & 15 = 3.
        int x = 1;
        for (int i = 0; i < size; i++) {
            this.expTable[i] = x;
            x *= 2;
            if (x >= size) {
                x = (x ^ primitive) & (size - 1);
            }
        }
        for (int i2 = 0; i2 < size - 1; i2++) {
            this.logTable[this.expTable[i2]] = i2;
        }
        this.zero = new ps(this, new int[]{0});
        new ps(this, new int[]{1});
    }

    /**
     * Zero has no logarithm and logTable[0] is left at 0, so zero operands are handled first.
     */
    public final int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        return this.expTable[(this.logTable[a] + this.logTable[b]) % (this.size - 1)];
    }

    @Override
    public final String toString() {
        return "GF(0x" + Integer.toHexString(this.primitive) + ',' + this.size + ')';
    }
}
