/*
 * A binary division expression that supplies its fixed length, operator symbol and opcode.
 */
package unnamed;

public final class SlashToken extends BinaryExpression {
	@Override
	public int getLength() {
		return 3;
	}

	@Override
	public String getOperator() {
		return "/";
	}

	@Override
	public KeyCode getOpcode() {
		return KeyCode.DIVIDE;
	}
}
