/*
 * Registry of paper size codes. The static block creates one instance per known code, and each
 * constructor call stores itself at its code's index in the shared array; forCode looks codes up
 * there. Code 9 is kept as the default instance. Codes 48, 49, 71 to 74 and 84 to 87 start out
 * empty.
 */
package unnamed;

public final class PaperSize {
    public int code;
    /**
     * Sized 90 so that codes 0 to 89 fit without growing; the array index is the code.
     */
    public static PaperSize[] registry = new PaperSize[PaperSize.LAST_PAPER_SIZE + 1];

    static {
        new PaperSize(0, true);
        new PaperSize(1, true);
        new PaperSize(2, true);
        new PaperSize(3, true);
        new PaperSize(4, true);
        new PaperSize(5, true);
        new PaperSize(6, true);
        new PaperSize(7, true);
        new PaperSize(8, true);
        defaultSize = new PaperSize(9, true);
        new PaperSize(10, true);
        new PaperSize(11, true);
        new PaperSize(12, true);
        new PaperSize(13, true);
        new PaperSize(14, true);
        new PaperSize(15, true);
        new PaperSize(16, true);
        new PaperSize(17, true);
        new PaperSize(18, true);
        new PaperSize(19, true);
        new PaperSize(20, true);
        new PaperSize(21, true);
        new PaperSize(22, true);
        new PaperSize(23, true);
        new PaperSize(24, true);
        new PaperSize(25, true);
        new PaperSize(26, true);
        new PaperSize(27, true);
        new PaperSize(28, true);
        new PaperSize(29, true);
        new PaperSize(30, true);
        new PaperSize(31, true);
        new PaperSize(32, true);
        new PaperSize(33, true);
        new PaperSize(34, true);
        new PaperSize(35, true);
        new PaperSize(36, true);
        new PaperSize(37, true);
        new PaperSize(38, true);
        new PaperSize(39, true);
        new PaperSize(40, true);
        new PaperSize(41, true);
        new PaperSize(42, true);
        new PaperSize(43, true);
        new PaperSize(44, true);
        new PaperSize(45, true);
        new PaperSize(46, true);
        new PaperSize(47, true);
        new PaperSize(50, true);
        new PaperSize(51, true);
        new PaperSize(52, true);
        new PaperSize(53, true);
        new PaperSize(54, true);
        new PaperSize(55, true);
        new PaperSize(56, true);
        new PaperSize(57, true);
        new PaperSize(58, true);
        new PaperSize(59, true);
        new PaperSize(60, true);
        new PaperSize(61, true);
        new PaperSize(62, true);
        new PaperSize(63, true);
        new PaperSize(64, true);
        new PaperSize(65, true);
        new PaperSize(66, true);
        new PaperSize(67, true);
        new PaperSize(68, true);
        new PaperSize(69, true);
        new PaperSize(70, true);
        new PaperSize(75, true);
        new PaperSize(76, true);
        new PaperSize(77, true);
        new PaperSize(78, true);
        new PaperSize(79, true);
        new PaperSize(80, true);
        new PaperSize(81, true);
        new PaperSize(82, true);
        new PaperSize(83, true);
        new PaperSize(88, true);
        new PaperSize(89, true);
    }

    public PaperSize(int size, boolean add) {
        this.code = size;

        // Only registering instances grow the array, to exactly size + 1; for example, code 95
        // would copy the 90 existing entries into a 96-slot array.
        if (size >= registry.length && add) {
            PaperSize temp[] = new PaperSize[size + 1];
            System.arraycopy(registry, 0, temp, 0, registry.length);
            registry = temp;
        }

        // forCode(48) reaches this line with add false, and because 48 lies inside the array it
        // fills the empty slot, so a second forCode(48) returns the same instance. forCode(200)
        // leaves the array alone.
        if (size < registry.length) {
            registry[size] = this;
        }
    }

    // Codes without a registered size get a new, unregistered instance.
    public static PaperSize forCode(int code) {
        PaperSize result;
        // Codes up to the last index are read from the array; a negative code fails here with
        // ArrayIndexOutOfBoundsException.
        if(code <= registry.length - 1)
            result = registry[code];
        else
            result = null;
        return result == null ? new PaperSize(code, false) : result;
    }

    /**
     * Instance for code 9, assigned in the static block above.
     */
    public static final PaperSize defaultSize;

    /**
     * Highest code that fits in the registry's initial size.
     */
    private static final int LAST_PAPER_SIZE = 89;
}
