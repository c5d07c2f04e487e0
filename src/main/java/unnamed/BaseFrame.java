/*
 * Keeps the raw record and its numeric type; the RecordEntry constructor sets both, the RecordType
 * constructor sets only the type.
 */
package unnamed;

public abstract class BaseFrame
{
    public RecordEntry rawRecord;
    public int recordType;

    public BaseFrame(final RecordType biffType) {
        this.recordType = biffType.value;
    }

    public BaseFrame(final RecordEntry rawRecord) {
        this.rawRecord = rawRecord;
        this.recordType = rawRecord.recordType;
    }

    public RecordEntry getRawRecord() {
        return this.rawRecord;
    }
}
