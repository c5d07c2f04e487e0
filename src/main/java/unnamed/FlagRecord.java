/*
 * Record whose payload is a 4-byte buffer: bit 0 of byte 0 carries flagSet, and ZipUtil.putInt
 * writes value starting at index 2.
 */
package unnamed;

public final class FlagRecord extends Record {
   public int value;
   public boolean flagSet;
   public byte[] buffer = new byte[4];

   public FlagRecord(int value, boolean flagSet) {
      super(RecordType.FLAG_RECORD);
      this.value = value;
      this.flagSet = flagSet;
   }

   @Override
   public final byte[] encodePayload() {
      if(this.flagSet) {
         // The bit is only ORed in, and the same buffer array is returned by every call.
         this.buffer[0] = (byte)(this.buffer[0] | 1);
      }

      ZipUtil.putInt(this.value, this.buffer, 2);
      return this.buffer;
   }
}
