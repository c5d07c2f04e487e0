/*
 * Describes the power operator: it reports the text "^", code 1 and opcode Alignment.POWER.
 */
package unnamed;

public final class PercentSeparator extends BaseSeparator {
    @Override
    public int getCode() {
        return 1;
    }

    @Override
    public String getOperator() {
        return "^";
    }

    @Override
    public Alignment getOpcode() {
        return Alignment.POWER;
    }

}
