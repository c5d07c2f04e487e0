/*
 * Describes a binary minus operator: symbol "-", opcode KeyCode.MINUS, spacing 4.
 */
package unnamed;

public final class SeparatorSpec extends BinaryExpression {

	@Override
	public final int getSpacing() {
		return 4;
	}

	@Override
	public final String getOperator() {
		return "-";
	}

	@Override
	public final KeyCode getOpcode() {
		return KeyCode.MINUS;
	}

}
