/*
 * Font format extending jxl.write.biff.b, whose constructors all reach the parent either with a
 * weight and the values of a PacketKind, BoldWeights and IndexedValue, or with a FontSource to
 * copy. Shared FontWeight constants hold 400 for normal and 700 for bold.
 */
package unnamed;

public final class FontFormat extends jxl.write.biff.b
{
	 public FontFormat(final FontWeight boldWeight, final PacketKind italic, final BoldWeights default1, final IndexedValue indexedValue) {
	        super(boldWeight.weight, italic.value, default1.value, indexedValue.value);
	    }
	
    public static final int DEFAULT_POINT_SIZE = 10;
	public static final FontMarker placeholder = new FontMarker();
	public static final FontWeight normalWeight = new FontWeight(400);
	public static final FontWeight boldWeight = new FontWeight(700);
    
    public static final class FontWeight {
        public int weight;

        public FontWeight(int nw) {
            weight = nw;
        }
    }
	
    public static final class FontMarker {}
    
    public FontFormat(final FontMarker c, final int fontPoints, final FontWeight fontWeight) {
        this(boldWeight,PacketKind.ZERO,BoldWeights.DEFAULT,IndexedValue.zero);
    }

    /**
     * No-argument form uses weight 400 with PacketKind.ZERO, BoldWeights.DEFAULT and
     * IndexedValue.zero.
     */
    public FontFormat() {
        this(FontFormat.normalWeight,PacketKind.ZERO,BoldWeights.DEFAULT,IndexedValue.zero);
    }

    public FontFormat(final FontSource copy) {
        super(copy);
    }

    /**
     * Returns the inherited k field.
     */
    @Override
    public final boolean a() {
        return k;
    }
}
