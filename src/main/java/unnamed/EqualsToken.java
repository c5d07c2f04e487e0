/*
 * A binary expression node for the operator "=", mapped to KeyCode.EQUAL with a fixed length of 5.
 */
package unnamed;

public final class EqualsToken extends BinaryExpression {
	@Override
	public int getLength() {
		return 5;
	}

	@Override
	public String getOperator() {
		return "=";
	}

	@Override
	public KeyCode getOpcode() {
		return KeyCode.EQUAL;
	}
}
