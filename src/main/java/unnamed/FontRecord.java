/*
 * Converts a font record between its byte layout and public fields. The bytes come from a
 * RecordEntry, through one of two decoding constructors, or the fields are set directly.
 * encodePayload writes the same offsets back. Offsets 0-1 hold the height, 2 the style bits, 4-9
 * weight, colour and underline, 10-12 escapement, family and charset, 14 the name length, 15 the
 * name encoding and the name from 16. The FontSource copy constructor normalises weight, underline
 * and escapement to known values. Equality covers every decoded field, but the hash uses only the
 * name.
 */
package unnamed;

public class FontRecord extends Record implements FontSource {
  private static final int EXCEL_UNITS_PER_POINT = 20;

  static {
    ClassLogger.get(FontRecord.class);
  }

  public int index;
  /** Holds the font name */
  public String fontName;
  /** Font height, as stored, in 1/20th of a point */
  public int fontSize;
  /** Is the font to render italic */
  public boolean italic;
  /** Is the font struck out */
  public boolean strikeout;
  /** Font weight, as stored */
  public int boldWeight;
  /** Holds the font colour */
  public int color;
  /** Underline setting */
  public int underline;
  /** Whether we're superscript / subscript etc */
  public int escapement;
  /** Font family */
  public byte family;
  /** Font charset */
  public byte charset;

  public boolean flagged;

  public static final FontMarker marker = new FontMarker();

  public FontRecord(final int color, final int escapement, final int boldWeight,
      final int underline) {
    super(RecordType.FONT);
    this.color = color;
    this.escapement = escapement;
    this.fontName = "Arial";
    this.fontSize = 10;
    this.italic = false;
    this.underline = underline;
    this.boldWeight = boldWeight;
    this.flagged = false;
    this.strikeout = false;
  }

  public FontRecord(final RecordEntry t, final CodePage codePage) {
    super(t);
    final byte[] data = t.getData();
    // The stored height is in twentieths of a point. Integer division leaves whole points, so 230
    // becomes 11 and 230/20 = 11.5 loses its half.
    this.fontSize = ZipUtil.readShort(data[0], data[1])
        / EXCEL_UNITS_PER_POINT;
    this.boldWeight = ZipUtil.readShort(data[4], data[5]);
    this.color = ZipUtil.readShort(data[6], data[7]);
    this.underline = ZipUtil.readShort(data[8], data[9]);
    this.escapement = data[10];
    this.family = data[11];
    this.charset = data[12];
    this.flagged = false;
    // Only bit 0x02 (italic) and bit 0x08 (strikeout) of byte 2 are read. Other bits are ignored,
    // and the fields keep false when a bit is clear.
    if ((data[2] & 2) != 0) {
      this.italic = true;
    }
    if ((data[2] & 8) != 0) {
      this.strikeout = true;
    }

    final byte nobn = data[14];
    final byte obn = data[15];
    // Byte 15 picks how the name is read. With 0, code-page text is read from offset 16. With 1,
    // unicode is read from offset 16. Any other value reads code-page text starting at offset 15.
    if (obn == 0) {
      this.fontName = FormulaStrings.decode(data, nobn, 16,
          codePage);
    } else if (obn == 1) {
      this.fontName = FormulaStrings.decodeUnicode(data, nobn, 16);
    } else {
      this.fontName = FormulaStrings.decode(data, nobn, 15,
          codePage);
    }
  }

  public static final class FontMarker {
  }

  /**
   * This marker overload ignores the encoding byte and always reads code-page text from offset 15.
   * It never reads charset, so charset keeps its default of 0.
   */
  public FontRecord(final RecordEntry t, final CodePage codePage,
      final FontMarker unicode) {
    super(t);
    final byte[] data = t.getData();
    this.fontSize = ZipUtil.readShort(data[0], data[1])
        / EXCEL_UNITS_PER_POINT;
    this.boldWeight = ZipUtil.readShort(data[4], data[5]);
    this.color = ZipUtil.readShort(data[6], data[7]);
    this.underline = ZipUtil.readShort(data[8], data[9]);
    this.escapement = data[10];
    this.family = data[11];
    this.flagged = false;
    if ((data[2] & 2) != 0) {
      this.italic = true;
    }
    if ((data[2] & 8) != 0) {
      this.strikeout = true;
    }

    final byte nobn = data[14];
    this.fontName = FormulaStrings.decode(data, nobn, 15,
        codePage);
  }

  /**
   * rec is checked for null and then cast, so it must be a FontRecord. Family and charset are not
   * copied and stay 0, which makes the copy unequal to a source whose family or charset is
   * nonzero.
   */
  public FontRecord(final FontSource rec) {
    super(RecordType.FONT);
    ZipUtil.verify(rec != null);
    final FontRecord source = (FontRecord) rec;
    this.fontSize = source.fontSize;
    this.boldWeight = BoldWeights.forValue(source.boldWeight).value;
    this.color = source.color;
    // Unknown underline values fall back to the default style
    IndexedValue underlineStyle = IndexedValue.defaultValue;
    // Linear search for a matching underline value. For example, a source value with no entry in
    // IndexedValue.values is stored as IndexedValue.defaultValue.value.
    for (final IndexedValue value : IndexedValue.values) {
      if (value.value == source.underline) {
        underlineStyle = value;
        break;
      }
    }
    this.underline = underlineStyle.value;
    // Unknown escapement values fall back to the default kind
    PacketKind escapementKind = PacketKind.defaultKind;
    // Escapement is matched the same way against PacketKind codes, falling back to the default
    // kind's code.
    for (final PacketKind kind : PacketKind.kinds) {
      if (kind.code == source.escapement) {
        escapementKind = kind;
        break;
      }
    }
    this.escapement = escapementKind.code;
    this.italic = source.italic;
    this.fontName = source.fontName;
    this.strikeout = rec.isStrikeout();
    this.flagged = false;
  }

  @Override
  public boolean isStrikeout() {
    return this.strikeout;
  }

  @Override
  public final boolean equals(final Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof FontRecord)) {
      return false;
    }
    final FontRecord fr = (FontRecord) o;
    // Compares every decoded property except index and flagged. The other record's fontName must
    // be non-null, or equals throws NullPointerException.
    return fr.fontSize == this.fontSize &&
        fr.boldWeight == this.boldWeight &&
        fr.color == this.color &&
        fr.underline == this.underline &&
        fr.escapement == this.escapement &&
        fr.italic == this.italic &&
        fr.strikeout == this.strikeout &&
        fr.family == this.family &&
        fr.charset == this.charset &&
        fr.fontName.equals(this.fontName);
  }

  @Override
  public final int hashCode() {
    // Hashing only the name stays consistent with equals, because equal records always have equal
    // names.
    return this.fontName.hashCode();
  }

  @Override
  public final byte[] encodePayload() {
    final byte[] la = new byte[ViewUtils.byteLength(this.fontName, 2, 16)];
    // Converts whole points back to twentieths, so 11 is written as 220. A decode and encode round
    // trip therefore drops any fractional point.
    ZipUtil.writeShort(this.fontSize * EXCEL_UNITS_PER_POINT, la, 0);
    if (this.italic) {
      la[2] |= 2;
    }
    if (this.strikeout) {
      la[2] |= 8;
    }
    ZipUtil.writeShort(this.boldWeight, la, 4);
    ZipUtil.writeShort(this.color, la, 6);
    ZipUtil.writeShort(this.underline, la, 8);
    la[10] = (byte) this.escapement;
    la[11] = this.family;
    la[12] = this.charset;
    la[13] = (byte) 0; // Reserved
    // The length byte holds the character count. Byte 15 is set to 1, so decoding this output
    // takes the unicode branch and reads the name from offset 16.
    la[14] = (byte) this.fontName.length();
    la[15] = (byte) 1; // Name stored as unicode
    FormulaStrings.encodeUnicode(this.fontName, la, 16);
    return la;
  }
}
