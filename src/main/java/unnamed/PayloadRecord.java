/*
 * Record whose payload is the wrapped entry's data, returned as is.
 */
package unnamed;

public final class PayloadRecord extends Record {
   public PayloadRecord(RecordEntry record) {
      super(record);
   }

   @Override
   public final byte[] encodePayload() {
      return entry.getData();
   }
}
