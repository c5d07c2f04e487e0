/*
 * Holds shared ConstantValue instances, each wrapping a fixed int that getSelection returns. As a
 * SelectionCallback, ConstantValue gives fixed answers: it reports itself loaded and editable and
 * ignores setSelection, so its value cannot change through that interface. Two instances are equal
 * when their values match, and each hashes to its value, so a new ConstantValue(41) equals JDBC41
 * and finds the same entry when used as a map key.
 */
package unnamed;

public final class TypeConstants {
   public static final ConstantValue DECIMAL0 = new ConstantValue(0);
   public static final ConstantValue DECIMAL1 = new ConstantValue(1);
   public static final ConstantValue DECIMAL9 = new ConstantValue(9);
   public static final ConstantValue JDBC41 = new ConstantValue(41);
   public static final ConstantValue JDBC42 = new ConstantValue(42);
   public static final ConstantValue JDBC43 = new ConstantValue(43);
   public static final ConstantValue JDBC44 = new ConstantValue(44);

   public static final class ConstantValue implements SelectionCallback {
      public int value;

      public ConstantValue(int value) {
         this.value = value;
      }

      @Override
      public final void setSelection(int selection) {
      }

      @Override
      public final boolean equals(Object other) {
         if(other == this) {
            return true;
         } else if(!(other instanceof ConstantValue)) {
            return false;
         } else {
            ConstantValue otherValue = (ConstantValue)other;
            return this.value == otherValue.value;
         }
      }

      @Override
      public final int hashCode() {
         return this.value;
      }

      @Override
      public final boolean isLoaded() {
         return true;
      }

      @Override
      public final boolean isEditable() {
         return true;
      }

      @Override
      public final int getSelection() {
         return this.value;
      }
   }
}
