/*
 * A numeric spreadsheet cell that reads its double from record data at byte offset 6. It formats
 * that value with the parser's number format for the cell's format index, falling back to a shared
 * default.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public final class NumberCell2 extends BaseCell implements NumericCell {
   public static DecimalFormat defaultFormat;
   public double value;
   public NumberFormat format;

   public NumberCell2(RecordEntry nSBiffRecord, FormatRecordAccess parser, jxl.read.biff.f workbook) {
      super(nSBiffRecord, parser, workbook);
      this.value = ZipUtil.readDouble(nSBiffRecord.getData(), 6);
      this.format = parser.getNumberFormat(this.formatIndex);
      // With no format for the index, the shared "#.###" format is used.
      if(this.format == null) {
         this.format = defaultFormat;
      }

   }

   @Override
   public final String getText() {
      return this.format.format(this.value);
   }

   @Override
   public final CellKind getType() {
      return CellKind.NUMBER;
   }

   @Override
   public final double getValue() {
      return this.value;
   }

   static {
      ClassRegistry.register(NumberCell2.class);
      // Up to three decimals with no trailing zeros, for example 3.14159 gives "3.142" and 2.0
      // gives "2".
      defaultFormat = new DecimalFormat("#.###");
   }
}
