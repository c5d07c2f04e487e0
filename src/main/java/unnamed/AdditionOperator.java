/*
 * Describes the plus operator by its key code, its "+" symbol and its priority of 2.
 */
package unnamed;

public final class AdditionOperator extends Operator {
    @Override
    public final KeyCode getType() {
        return KeyCode.PLUS;
    }

    @Override
    public final String getSymbol() {
        return "+";
    }

    @Override
    public final int getPriority() {
        return 2;
    }
}
