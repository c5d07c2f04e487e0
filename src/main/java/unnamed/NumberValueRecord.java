/*
 * Record holding one double, tagged with type NUMBER_VALUE.
 */
package unnamed;

public final class NumberValueRecord extends DoublePayload
{
	public NumberValueRecord(double value)
	{
		super(RecordType.NUMBER_VALUE, value);
	}
}
