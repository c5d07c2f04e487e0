/*
 * The constructor fills a FormatRecordAccess with a fixed sequence of styles: 15 FlagsRenderer
 * records with ZERO_VALUE, then the book's own style, then five records with other TypeConstants
 * values. Each record is marked dirty before it is flagged and added. If any addStyle call throws
 * NumFormatRecordsException, all later calls are skipped and the message is passed to
 * ZipUtil.check with false.
 */
package unnamed;

import jxl.biff.NumFormatRecordsException;

public final class PaletteLoader extends FormatRecordAccess {
    public PaletteLoader(FontList fontList, BookSettings bookSettings) {
        super(fontList);
        try {
            // The first record uses the book's font and ZERO_VALUE and gets no extra flag, unlike
            // every later FlagsRenderer here.
            FlagsRenderer record;
            record = new FlagsRenderer(bookSettings.getFont(), TypeConstants.ZERO_VALUE);
            record.markDirty();
            addStyle(record);
            // The next five use fonts 1, 1, 1, 2 and 3 from this.fonts, each with flag 62464.
            record = new FlagsRenderer(this.fonts.getFont(1), TypeConstants.ZERO_VALUE);
            record.markDirty();
            record.addFlag(62464);
            addStyle(record);
            record = new FlagsRenderer(this.fonts.getFont(1), TypeConstants.ZERO_VALUE);
            record.markDirty();
            record.addFlag(62464);
            addStyle(record);
            record = new FlagsRenderer(this.fonts.getFont(1), TypeConstants.ZERO_VALUE);
            record.markDirty();
            record.addFlag(62464);
            addStyle(record);
            record = new FlagsRenderer(this.fonts.getFont(2), TypeConstants.ZERO_VALUE);
            record.markDirty();
            record.addFlag(62464);
            addStyle(record);
            record = new FlagsRenderer(this.fonts.getFont(3), TypeConstants.ZERO_VALUE);
            record.markDirty();
            record.addFlag(62464);
            addStyle(record);
            // Nine records follow, all on the book's font with flag 62464. This brings the
            // ZERO_VALUE records to 15.
            record = new FlagsRenderer(bookSettings.getFont(), TypeConstants.ZERO_VALUE);
            record.markDirty();
            record.addFlag(62464);
            addStyle(record);
            record = new FlagsRenderer(bookSettings.getFont(), TypeConstants.ZERO_VALUE);
            record.markDirty();
            record.addFlag(62464);
            addStyle(record);
            record = new FlagsRenderer(bookSettings.getFont(), TypeConstants.ZERO_VALUE);
            record.markDirty();
            record.addFlag(62464);
            addStyle(record);
            record = new FlagsRenderer(bookSettings.getFont(), TypeConstants.ZERO_VALUE);
            record.markDirty();
            record.addFlag(62464);
            addStyle(record);
            record = new FlagsRenderer(bookSettings.getFont(), TypeConstants.ZERO_VALUE);
            record.markDirty();
            record.addFlag(62464);
            addStyle(record);
            record = new FlagsRenderer(bookSettings.getFont(), TypeConstants.ZERO_VALUE);
            record.markDirty();
            record.addFlag(62464);
            addStyle(record);
            record = new FlagsRenderer(bookSettings.getFont(), TypeConstants.ZERO_VALUE);
            record.markDirty();
            record.addFlag(62464);
            addStyle(record);
            record = new FlagsRenderer(bookSettings.getFont(), TypeConstants.ZERO_VALUE);
            record.markDirty();
            record.addFlag(62464);
            addStyle(record);
            record = new FlagsRenderer(bookSettings.getFont(), TypeConstants.ZERO_VALUE);
            record.markDirty();
            record.addFlag(62464);
            addStyle(record);
            // The book's own style is added unchanged as the 16th call, between the two flagged
            // groups.
            addStyle(bookSettings.getStyle());
            // The last five calls use font 1 with flag 63488 and FORTY_THREE, FORTY_ONE,
            // FORTY_FOUR, FORTY_TWO and NINE in that order, for 21 addStyle calls in all.
            record = new FlagsRenderer(this.fonts.getFont(1), TypeConstants.FORTY_THREE_VALUE);
            record.markDirty();
            record.addFlag(63488);
            addStyle(record);
            record = new FlagsRenderer(this.fonts.getFont(1), TypeConstants.FORTY_ONE_VALUE);
            record.markDirty();
            record.addFlag(63488);
            addStyle(record);
            record = new FlagsRenderer(this.fonts.getFont(1), TypeConstants.FORTY_FOUR_VALUE);
            record.markDirty();
            record.addFlag(63488);
            addStyle(record);
            record = new FlagsRenderer(this.fonts.getFont(1), TypeConstants.FORTY_TWO_VALUE);
            record.markDirty();
            record.addFlag(63488);
            addStyle(record);
            record = new FlagsRenderer(this.fonts.getFont(1), TypeConstants.NINE_VALUE);
            record.markDirty();
            record.addFlag(63488);
            addStyle(record);
        } catch (NumFormatRecordsException e) {
            ZipUtil.check(false, e.getMessage());
        }
    }
}
