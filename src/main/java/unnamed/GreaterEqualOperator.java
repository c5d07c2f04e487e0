/*
 * Binary expression node for the greater-or-equal comparison, supplying its symbol, precedence
 * five and opcode.
 */
package unnamed;

public final class GreaterEqualOperator extends BinaryExpression
{

	@Override
	public final String getOperator() {
		return ">=";
	}

    @Override
    public final int getPrecedence()
    {
        return 5;
    }

	@Override
	public final KeyCode getOpcode() {
		return KeyCode.GREATER_EQUAL;
	}


}
