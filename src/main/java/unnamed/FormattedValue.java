/*
 * Numeric cell holding a row, column and value, rendered with a shared pattern that keeps up to
 * three decimals and drops trailing zeros, e.g. 1.23456 gives 1.235 and 3.0 gives 3, with the
 * default locale's separator. Its formatting record is looked up by level from the source only
 * when first resolved.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public final class FormattedValue implements Cell, OwnedCell {
    public double value;
    public FormatRecordAccess source;
    public FormatRecord cachedValue;
    public CellOwner owner;
    public NumberFormat numberFormat;
    public int row;
    public int column;
    public int level;
    public boolean resolved;
    public static DecimalFormat format = new DecimalFormat("#.###");

    public FormattedValue(int row, int column, double value, int level, FormatRecordAccess source)
    {
        this.row = row;
        this.column = column;
        this.value = value;
        this.numberFormat = format;
        this.level = level;
        this.source = source;
        this.resolved = false;
    }
    @Override
    public CellOwner getOwner() {
        return owner;
    }

    @Override
    public void setOwner(CellOwner owner) {
        this.owner = owner;
    }

    @Override
    public String formatValue() {
        return numberFormat.format(value);
    }

    @Override
    public CellType getType() {
        return CellType.NUMBER;
    }

    @Override
    public double getValue()
    {
        return this.value;
    }

    @Override
    public int getRow()
    {
        return this.row;
    }

    @Override
    public int getColumn()
    {
        return this.column;
    }
    @Override
    public CellFormatting resolve() {
        // The first call fetches and caches the record; later calls return the cache without
        // asking source again, even when the first fetch gave null.
        if (!resolved)
        {
            this.cachedValue = source.getRecord(level);
            this.resolved = true;
        }
        return this.cachedValue;
    }
}
