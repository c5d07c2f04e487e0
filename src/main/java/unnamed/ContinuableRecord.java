package unnamed;

/**
 * A record whose raw bytes are read lazily from the BIFF file.
 */
public final class ContinuableRecord implements SheetDataSource, ByteSource {
	static {
		// Runs once when the class is loaded, registering it.
		ClassRegistry.forClass(ContinuableRecord.class);
	}

	public BinaryRecord sheet;
	public LevelInfo formatting;

	/**
	 * The position of the start of the record
	 */
	public int startPos;
	/**
	 * The position of the end of the record
	 */
	public int endPos;

	/**
	 * The data for this BIFF record
	 */
	public byte[] data;
	public ByteCollector continueRecord;
	public jxl.read.biff.d biffReader;
	public boolean loaded;
	public int lastIndex;

	public ContinuableRecord(BinaryRecord wb, LevelInfo ws, ByteCollector continueRecord2, int dp, int ep, jxl.read.biff.d abfr) {
		sheet = wb;
		formatting = ws;
		startPos = dp;
		endPos = ep;
		biffReader = abfr;
		// With a sheet, its content is appended to the collector and lastIndex keeps its position.
		// Without one, the collector stays unset.
		if (wb != null) {
			continueRecord = continueRecord2;
			continueRecord.add(wb.content.getData());
			lastIndex = continueRecord.size - 1;
		}
		loaded = false;
		// the sheet and its formatting are either both set or both missing
		ZipUtil.verify((wb != null && ws != null) || (wb == null && ws == null));
	}

	/**
	 * Returns the bytes of this record, reading them on first use
	 *
	 * @return the raw data
	 */
	@Override
	public final byte[] getBytes() {
		// Read on the first call only; later calls return the cached array for the range startPos
		// to endPos.
		if (!this.loaded) {
			this.data = this.biffReader.e(this.startPos, this.endPos - this.startPos);
			this.loaded = true;
		}
		return this.data;
	}

	@Override
	public final byte[] getSheetData() {
		// Needs a sheet; a record built without one fails here.
		return this.sheet.content.getData();
	}
}
