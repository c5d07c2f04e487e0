/*
 * Wraps one byte array in a mutable field so the array can be swapped.
 */
package unnamed;

public final class ByteArrayHolder {
   public byte[] data;

   public ByteArrayHolder(byte[] data) {
      this.data = data;
   }
}
