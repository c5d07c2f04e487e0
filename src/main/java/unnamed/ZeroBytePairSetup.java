/*
 * Record of type ZERO_BYTE_PAIR_SETUP whose encoded payload is its two-byte buffer, set to zero at
 * construction.
 */
package unnamed;

public final class ZeroBytePairSetup extends Record {

   public ZeroBytePairSetup() {
      super(RecordType.ZERO_BYTE_PAIR_SETUP);
      // Field initializers run right after super, so buffer already exists here.
      buffer[0] = (byte)0x00;
      buffer[1] = (byte)0x00;
   }

   @Override
   public final byte[] encodePayload() {
      return buffer;
   }


   /** 2-byte payload, both zero. */
   public byte[] buffer = new byte[2];
}
