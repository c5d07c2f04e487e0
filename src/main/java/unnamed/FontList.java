/*
 * Keeps fonts in insertion order and gives each one an index that skips the value four; getFont
 * reverses that shift.
 */
package unnamed;

import java.util.ArrayList;

public class FontList {

    private static final int numDefaultFonts = 4;
    public ArrayList fonts = new ArrayList();

    public final void addFont(FontRecord fontRecord)  {
        // flagged marks a record as already added, so adding the same record again does nothing.
        if (!fontRecord.flagged) {
            int numChartFonts = fonts.size();
            // With four fonts already held, the fifth is stored at position 4 but numbered 5, and
            // getFont(5) maps back to position 4.
            fontRecord.reserved = (numChartFonts >= numDefaultFonts ? ++numChartFonts : numChartFonts);
            fontRecord.flagged = true;
            this.fonts.add(fontRecord);
        }
    }

    public final FontRecord getFont(int i)  {
        int ni = (i > numDefaultFonts ? i - 1 : i);
        return (FontRecord) fonts.get(ni);
    }

}
