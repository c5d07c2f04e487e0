/*
 * A BaseFrame built from a single record, adding nothing to it.
 */
package unnamed;

public final class ResultCell extends BaseFrame {
   public ResultCell(RecordEntry nSBiffRecord) {
      super(nSBiffRecord);
   }
}
