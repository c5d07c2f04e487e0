/*
 * Binary expression for the "<=" comparison, with priority 5 and the LESS_EQUAL opcode.
 */
package unnamed;

public final class LessOrEqualOperator extends BinaryExpression {

    @Override
    public final int priority() {
        return 5;
    }

    @Override
    public final String getOperator() {
        return "<=";
    }

    @Override
    public final KeyCode getOpcode() {
        return KeyCode.LESS_EQUAL;
    }
}
