/*
 * Wraps a spreadsheet cell writer whose constructors fill in a default converter or callback when
 * one is missing. Its two setters store a value or a format only while H is clear, and each sets
 * its own bit in j: 0x10 for a value, 0x40 for a format.
 */
package unnamed;

import jxl.write.WriteException;
import jxl.write.biff.JxlWriteException;

public final class FormattedCellWriter extends jxl.write.biff.a {

	public FormattedCellWriter(FontFormat df, SelectionCallback ch) {
		super(df, ch);
	}

	public FormattedCellWriter(FontFormat df) {
		super(df, TypeConstants.ZERO_VALUE);
	}

	public FormattedCellWriter(SelectionCallback ch) {
		super(TypeConverters.defaultConverter, ch);
	}

	@Override
	public void u(final ZipUtil outputFile, final WriteContext wc,
			final BoldWeights cf) throws WriteException {
		super.u(outputFile, wc, cf);
	}

	/**
	 * Same as u, but always passes BoldWeights.d as the format, so callers need not supply one.
	 */
	public void writeWithDefaults(final ZipUtil outputFile, final WriteContext wc)
			throws WriteException {
		super.u(outputFile, wc, BoldWeights.d);
	}

	public void setCellValue(final NumberedConstant num) throws WriteException {
		if (H)
			throw new JxlWriteException(JxlWriteException.a);

		ZipUtil.y0(!H);
		n = num;
		j |= 0x10;
	}

	/**
	 * The format always goes into B, and C is always set to FormatFlag.d. Besides bit 0x40 in j,
	 * this also sets bit 0x4000 in D, which setCellValue never touches.
	 */
	public void setCellFormat(final BoldWeights cf) throws WriteException {
		final FormatFlag fs = FormatFlag.d;
		if (H)
			throw new JxlWriteException(JxlWriteException.a);

		ZipUtil.y0(!H);
		B = cf;
		C = fs;

		j |= 0x40;
		D |= 0x4000;
	}
}
