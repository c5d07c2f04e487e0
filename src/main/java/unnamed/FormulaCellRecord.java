/*
 * Builds a cell record from a NumberCell and its record, throwing a FormulaException when the cell
 * owner's settings are not enabled. It copies rawData from offset 6 onward, so rawData needs at
 * least 6 bytes. getType always reports DATE_FORMULA.
 */
package unnamed;

import jxl.biff.formula.FormulaException;

public final class FormulaCellRecord extends CellRecordBase {
    public FormulaCellRecord(NumberCell cell, FormatRecordAccess formatRecordAccess, boolean b, jxl.read.biff.f source) throws FormulaException {
        super(cell, cell.record, formatRecordAccess, b);
        if (!cell.owner.settings.isEnabled()) {
            throw new FormulaException(FormulaException.c);
        }
        byte[] data = cell.rawData;
        byte[] formulaBytes = new byte[(data.length - 6)];
        System.arraycopy(data, 6, formulaBytes, 0, data.length - 6);
    }

    @Override
    public CellType getType() {
        return CellType.DATE_FORMULA;
    }
}
