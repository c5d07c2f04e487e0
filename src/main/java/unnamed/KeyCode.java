/*
 * Holds a fixed set of key constants, each with one to three integer codes, and maps every code
 * back to its constant. Each constructor puts every one of its codes into the shared static
 * registry, so creating an instance is enough to make it findable by code. Java runs static
 * initializers in textual order, so registry is declared first and exists before any constant's
 * constructor uses it. getCode and getSecondaryCode return the first and second codes cut down to
 * a byte.
 */
package unnamed;

import java.util.HashMap;

public final class KeyCode {
   /**
    * Maps each boxed code to the instance that registered it. A later registration of the same
    * code would replace the earlier entry, because this is a HashMap.
    */
   public static HashMap registry = new HashMap(20);
   public static final KeyCode KEY_D = new KeyCode(68, 36, 100);
   public static final KeyCode KEY_Z = new KeyCode(90, 58, 122);
   public static final KeyCode SYN = new KeyCode(22);
   public static final KeyCode ETB = new KeyCode(23);
   public static final KeyCode FS = new KeyCode(28);
   public static final KeyCode GS = new KeyCode(29);
   public static final KeyCode RS = new KeyCode(30);
   public static final KeyCode US = new KeyCode(31);
   public static final KeyCode KEY_J = new KeyCode(42, 74, 106);
   public static final KeyCode KEY_L = new KeyCode(44, 76, 108);
   public static final KeyCode KEY_M = new KeyCode(45, 77, 109);
   public static final KeyCode KEY_F = new KeyCode(38, 70, 102);
   public static final KeyCode KEY_E = new KeyCode(37, 101, 69);
   public static final KeyCode KEY_C = new KeyCode(35, 67, 99);
   public static final KeyCode KEY_Y = new KeyCode(57, 89);
   public static final KeyCode KEY_SEMICOLON = new KeyCode(59, 91);
   public static final KeyCode DC2 = new KeyCode(18);
   public static final KeyCode DC3 = new KeyCode(19);
   public static final KeyCode DC4 = new KeyCode(20);
   public static final KeyCode NAK = new KeyCode(21);
   public static final KeyCode ETX = new KeyCode(3);
   public static final KeyCode EOT = new KeyCode(4);
   public static final KeyCode ENQ = new KeyCode(5);
   public static final KeyCode ACK = new KeyCode(6);
   public static final KeyCode BEL = new KeyCode(7);
   public static final KeyCode BS = new KeyCode(8);
   public static final KeyCode HT = new KeyCode(9);
   public static final KeyCode LF = new KeyCode(10);
   public static final KeyCode VT = new KeyCode(11);
   public static final KeyCode FF = new KeyCode(12);
   public static final KeyCode CR = new KeyCode(13);
   public static final KeyCode SO = new KeyCode(14);
   public static final KeyCode DC1;
   public static final KeyCode KEY_A;
   public static final KeyCode KEY_B;
   public static final KeyCode EM;
   public static final KeyCode KEY_I;
   public static final KeyCode NONE;
   public final int[] codes;

   static {
      // This instance is kept in no field, but its constructor still registers code 16, so a
      // lookup of 16 in registry finds it.
      new KeyCode(16);
      DC1 = new KeyCode(17);
      KEY_A = new KeyCode(65, 33, 97);
      KEY_B = new KeyCode(66, 34, 98);
      EM = new KeyCode(25);
      KEY_I = new KeyCode(41, 73, 105);
      // 65535 does not fit in a byte, so getCode keeps only its low 8 bits and returns -1.
      NONE = new KeyCode(65535);
   }

   public KeyCode(int code) {
      this.codes = new int[]{code};
      registry.put(new Integer(code), this);
   }

   public KeyCode(int code, int code2) {
      this.codes = new int[]{code, code2};
      registry.put(new Integer(code), this);
      registry.put(new Integer(code2), this);
   }

   public KeyCode(int code, int code2, int code3) {
      this.codes = new int[]{code, code2, code3};
      registry.put(new Integer(code), this);
      registry.put(new Integer(code2), this);
      registry.put(new Integer(code3), this);
   }

   /**
    * Keeps only the low 8 bits of the first code: KEY_A gives 65, and NONE gives -1.
    */
   public final byte getCode() {
      return (byte)this.codes[0];
   }

   /**
    * Returns the second code when there is one, or the first otherwise. KEY_E gives 101, and ETX,
    * which has a single code, gives 3.
    */
   public final byte getSecondaryCode() {
      int[] codes = this.codes;
      return (byte)(codes.length > 1 ? codes[1] : codes[0]);
   }
}
