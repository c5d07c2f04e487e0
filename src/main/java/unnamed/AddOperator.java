/*
 * Defines addition as a binary expression with opcode PLUS, symbol "+", and precedence 4.
 */
package unnamed;

public final class AddOperator extends BinaryExpression {
    
    @Override
    public KeyCode getOpcode() {
        return KeyCode.PLUS;
    }

    @Override
    public String getOperator() {
        return "+";
    }
    
    @Override
    public int getPrecedence() {
        return 4;
    }
}
