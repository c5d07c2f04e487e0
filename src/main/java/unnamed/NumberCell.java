package unnamed;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public final class NumberCell extends AbstractCell implements Cell
{
  static
  {
    ClassLogger.forClass(NumberCell.class);
  }

  /**
   * The value of this cell
   */
  public double value;

  /**
   * The number format for this cell
   */
  public NumberFormat format;

  /**
   * The default number format
   */
  public final static DecimalFormat DEFAULT_FORMAT = new DecimalFormat("#.###");

  /**
   * The raw data
   */
  public byte[] rawData;

  /**
   * Constructor invoked by the reader
   *
   * @param l the record
   * @param fr the format records
   * @param ws the sheet
   */
  public NumberCell(RecordEntry l, FormatRecordAccess fr, jxl.read.biff.f ws)
  {
    super(l, fr, ws);

    rawData = l.getData();

    // With no format for the cell's XF index, "#.###" is used, so 1.23456 shows as "1.235".
    format = fr.getNumberFormat(xfIndex);

    if (format == null)
    {
    	format = DEFAULT_FORMAT;
    }
    
    // The double is read from byte offset 6 of the record data.
    value = ByteUtils.readDouble(rawData, 6);
  }

  /**
   * Gets the contents of this cell as a string.
   * @return the contents
   */
  public String getContents()
  {
    // NaN is shown as an empty string, not as text.
    return Double.isNaN(value) ? "" : format.format(value);
  }
  
  /**
   * Returns the type of this cell
   * @return NUMERICAL_FORMULA
   */
  public CellType getType()
  {
    return CellType.NUMERICAL_FORMULA;
  }
  
  /**
   * Gets the numeric value contained in this cell
   *
   * @return the numeric value contained in this cell
   */
  public double getValue()
  {
    return value;
  }
}
