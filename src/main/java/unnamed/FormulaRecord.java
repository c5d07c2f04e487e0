/*
 * Reads a formula cell record and keeps, in field l, a cell built from the same record bytes. The
 * first constructor reads an options word from bytes 14–15; when bit 0x08 is set, m is true and it
 * builds a Shared* or IndexedFormatCell variant, otherwise a plain variant. Byte 6 picks the case
 * only when bytes 12 and 13 are both -1. Any other combination falls back to a numeric cell.
 */
package unnamed;

import java.text.NumberFormat;

public final class FormulaRecord extends AbstractCell
{
	public static final class a
	{
	}

	public static final a n;
	public AbstractCell l;
	public boolean m;

	static
	{
		ClassRegistry.register(FormulaRecord.class);
		n = new a();
	}

	public FormulaRecord(RecordEntry re, jxl.read.biff.d t, FormatRecordAccess fr, ItemLookup c, CellValueContext rcv, jxl.read.biff.f nf, CodePage cp)
	{
		super(re, fr, nf);

		byte[] data = re.getData();
		int options = ZipUtil.readShort(data[14], data[15]);
		m = false;

		// Example: options 0x000C has bit 0x08 set, so m becomes true and the Shared* branch is
		// taken.
		if((options & 0x08) != 0)
			m = true;
		if(m)
			if(data[6] == 0 && data[12] == -1 && data[13] == -1)
				l = new SharedStringFormula(re,t,fr,c,rcv,nf,cp);
			else if(data[6] == 3 && data[12] == -1 && data[13] == -1)
				l = new SharedStringFormula(re,t,fr,c,rcv,nf);
			else if(data[6] == 2 && data[12] == -1 && data[13] == -1)
				l = new IndexedFormatCell(re,t,data[8],fr,c,rcv,nf);
			else if(data[6] == 1 && data[12] == -1 && data[13] == -1)
				l = new SharedBooleanFormula(re,t,data[8] == 1,fr,c,rcv,nf);
			else
			{
				// In this fallback the value is read as a double starting at offset 6, so byte 6
				// is part of the number rather than a type tag.
				SharedNumberFormula nr = new SharedNumberFormula(re,t,ZipUtil.readDouble(data,6),fr,c,rcv,nf);
				l = nr;
				// The looked-up number format replaces the cell's format only when the lookup
				// returns non-null.
				NumberFormat format = fr.getNumberFormat(formatIndex);
				if(format != null)
					nr.numberFormat = format;
			}
		else
			if(data[6] == 0 && data[12] == -1 && data[13] == -1)
				l = new TextFormulaRecord(re, t, fr, nf, cp);
			else if(data[6] == 1 && data[12] == -1 && data[13] == -1)
				l = new BooleanFormula(re, fr,nf);
			else if(data[6] == 2 && data[12] == -1 && data[13] == -1)
				l = new ByteValueFormula(re, fr,nf);
			else if(data[6] == 3 && data[12] == -1 && data[13] == -1)
				l = new TextFormulaRecord(re, fr, nf);
			else
				l = new NumberCell(re, fr,nf);
	}

	/**
	 * This constructor ignores the options word and leaves m false. It has no case for byte 6
	 * equal to 3, so such a record becomes a NumberCell.
	 */
	public FormulaRecord(RecordEntry re, jxl.read.biff.d t, FormatRecordAccess fr, ItemLookup c, CellValueContext rcv, a fc,
			jxl.read.biff.f nf, CodePage cp)
	{
		super(re, fr, nf);

		byte[] data = re.getData();
		m = false;

		if(data[6] == 0 && data[12] == -1 && data[13] == -1)
			l = new TextFormulaRecord(re,t,fr,nf,cp);
		else if(data[6] == 1 && data[12] == -1 && data[13] == -1)
			l = new BooleanFormula(re,fr,nf);
		else if(data[6] == 2 && data[12] == -1 && data[13] == -1)
			l = new ByteValueFormula(re,fr,nf);
		else
			l = new NumberCell(re,fr,nf);
	}

	@Override
	public final CellType getType()
	{
		ZipUtil.unsupported(false);
		return CellType.b;
	}

	@Override
	public final String f()
	{
		ZipUtil.unsupported(false);
		return "";
	}
}
