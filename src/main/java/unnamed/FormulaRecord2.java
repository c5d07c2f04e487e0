/*
 * Holds a record that either wraps parsed FormulaData or keeps the raw bytes it was read from. The
 * raw bytes are decoded lazily, on the first call to a range getter or handleItems. Until then,
 * encodePayload returns the raw bytes unchanged. Once data exists, the record is serialised from
 * its fields: a 4-byte flag word, four length-prefixed strings, two length-prefixed formula byte
 * blocks, and one cell range.
 */
package unnamed;

public final class FormulaRecord2 extends Record {
  public FormulaData formula;
  
  public byte[] rawBytes;
  
  public WorkbookMethods workbook;
  
  public WorkbookSettings settings;
  
  public CellType cellType;
  
  static {
    ClassRegistry.register(FormulaRecord2.class);
  }
  
  /**
   * No raw bytes are kept on this path, so encodePayload always serialises the given data.
   */
  public FormulaRecord2(FormulaData formula) {
    super(RecordType.VALIDATION);
    this.formula = formula;
  }
  
  /**
   * The workbook, settings and cell type are kept only so handleItems can decode the bytes later.
   */
  public FormulaRecord2(RecordEntry entry, WorkbookMethods workbookData, WorkbookSettings workbookSettings, CellType ctype) {
    super(entry);
    this.rawBytes = entry.getData();
    this.workbook = workbookData;
    this.settings = workbookSettings;
    this.cellType = ctype;
  }
  
  /**
   * Each range getter decodes on first use, so reading a range turns later encodePayload calls
   * into full serialisation.
   */
  public final int getFirstRow() {
    if (this.formula == null)
      handleItems(); 
    return this.formula.firstRow;
  }
  
  public final int getFirstColumn() {
    if (this.formula == null)
      handleItems(); 
    return this.formula.firstColumn;
  }
  
  public final int getLastRow() {
    if (this.formula == null)
      handleItems(); 
    return this.formula.lastRow;
  }
  
  public final int getLastColumn() {
    if (this.formula == null)
      handleItems(); 
    return this.formula.lastColumn;
  }
  
  @Override
  public final byte[] encodePayload() {
    byte[] firstBytes = new byte[0];
    byte[] secondBytes = new byte[0];
    if (this.formula == null)
      return this.rawBytes; 
    if (this.formula.firstFormula != null)
      firstBytes = this.formula.firstFormula.a.getBytes(); 
    if (this.formula.secondFormula != null)
      secondBytes = this.formula.secondFormula.a.getBytes(); 
    int i = 0;

    i += 4;
    // Each name costs a 2-byte length, a 1-byte flag and 2 bytes per character, so "abc" takes 9
    // bytes.
    i += this.formula.firstName.length() * 2 + 3;
    i += this.formula.secondName.length() * 2 + 3;
    i += this.formula.thirdName.length() * 2 + 3;
    i += this.formula.fourthName.length() * 2 + 3;

    i += firstBytes.length;
    // The two 2-byte terms here and the 4 added below together cover the 4-byte header written
    // before each formula block; the 10 covers the range count and the four range shorts.
    i += 2;
    i += secondBytes.length;
    i += 2;

    i += 4;

    i += 10;

    // With four empty names and no formulas, the size is 4 + 12 + 2 + 2 + 4 + 10 = 34, which
    // matches the 34 bytes the writes below use.
    byte[] bytes = new byte[i];
    i = 0;
    // The three type values start at bits 0, 4 and 20, and the five booleans set bits 7, 8, 9, 18
    // and 19.
    int j = this.formula.type1.value | this.formula.type2.value << 4 | this.formula.type3.value << 20;
    j |= this.formula.flagA ? 128 : 0;
    j |= this.formula.flagB ? 256 : 0;
    j |= this.formula.flagC ? 512 : 0;
    j |= this.formula.flagD ? 262144 : 0;
    j |= this.formula.flagE ? 524288 : 0;
    ZipUtil.putInt(j, bytes, i);
    i += 4;
    ZipUtil.putShort(this.formula.firstName.length(), bytes, i);
    i += 2;
    // Each string is written as its character count, a flag byte of 1, and then 2 bytes per
    // character.
    bytes[i] = (byte)1;
    i++;
    FormulaStrings.putUnicode(this.formula.firstName, bytes, i);
    i = ViewUtils.advance(this.formula.firstName, 2, i);
    ZipUtil.putShort(this.formula.secondName.length(), bytes, i);
    i += 2;
    bytes[i] = (byte)1;
    i++;
    FormulaStrings.putUnicode(this.formula.secondName, bytes, i);
    i = ViewUtils.advance(this.formula.secondName, 2, i);
    ZipUtil.putShort(this.formula.thirdName.length(), bytes, i);
    i += 2;
    bytes[i] = (byte)1;
    i++;
    FormulaStrings.putUnicode(this.formula.thirdName, bytes, i);
    i = ViewUtils.advance(this.formula.thirdName, 2, i);
    ZipUtil.putShort(this.formula.fourthName.length(), bytes, i);
    i += 2;
    bytes[i] = (byte)1;
    i++;
    FormulaStrings.putUnicode(this.formula.fourthName, bytes, i);
    i = ViewUtils.advance(this.formula.fourthName, 2, i);
    ZipUtil.putShort(firstBytes.length, bytes, i);
    // Only a 2-byte length is written, but the offset moves 4, so the next 2 bytes keep the zero
    // the new array started with.
    i += 4;
    System.arraycopy(firstBytes, 0, bytes, i, firstBytes.length);
    i += firstBytes.length;
    ZipUtil.putShort(secondBytes.length, bytes, i);
    i += 4;
    System.arraycopy(secondBytes, 0, bytes, i, secondBytes.length);
    i += secondBytes.length;
    // Exactly one range is written, with rows before columns.
    ZipUtil.putShort(1, bytes, i);
    i += 2;
    ZipUtil.putShort(this.formula.firstRow, bytes, i);
    i += 2;
    ZipUtil.putShort(this.formula.lastRow, bytes, i);
    i += 2;
    ZipUtil.putShort(this.formula.firstColumn, bytes, i);
    i += 2;
    ZipUtil.putShort(this.formula.lastColumn, bytes, i);
    return bytes;
  }
  
  /**
   * Decodes at most once; once formula is set, later calls do nothing.
   */
  public final void handleItems() {
    if (this.formula == null)
      this.formula = new FormulaData(this.rawBytes, this.workbook, this.settings, this.cellType); 
  }
}
