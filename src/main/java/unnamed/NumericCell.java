/*
 * A number cell: the constructor derives its double from bytes 6 to 9 of the record's data through
 * ZipUtil and takes the number format for the cell's xfIndex, falling back to a shared default;
 * getContents formats the value with it.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public final class NumericCell extends AbstractCell implements Cell 
{
	public static DecimalFormat defaultFormat;
	public double value;
	public NumberFormat format;
	
	static
	{
		ClassRegistry.register(NumericCell.class);
		// Up to three decimals with trailing zeros dropped: 1.23456 shows as 1.235 and 2.0 as 2.
		defaultFormat = new DecimalFormat("#.###");
	}

	public NumericCell(final RecordEntry entry, final FormatRecordAccess formatRecordList, final jxl.read.biff.f sheet)
	{
		super(entry, formatRecordList, sheet);
		final byte[] d = entry.getData();
		value = ZipUtil.getDouble(ZipUtil.getInt(d[6], d[7], d[8], d[9]));
		format = formatRecordList.getNumberFormat(xfIndex);
		
		if (format == null) 
		{
            format = defaultFormat;
        }
	}

	@Override
	public String getContents() 
	{
		return format.format(value);
	}

	@Override
	public CellType getType() 
	{
		return CellType.NUMBER;
	}

	@Override
	public double getValue() 
	{
	    return value;
	}
}
