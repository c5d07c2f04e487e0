/*
 * Frame built over a RecordEntry that reads its first two data bytes; loading the class registers
 * it with ClassRegistry.
 */
package unnamed;

public final class HeaderReader extends BaseFrame {
   public HeaderReader(RecordEntry record) {
      super(record);
      byte[] data = record.getData();
      byte first = data[0];
      byte second = data[1];
   }

   static {
      ClassRegistry.register(HeaderReader.class);
   }
}
