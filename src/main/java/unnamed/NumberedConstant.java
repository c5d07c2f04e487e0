/*
 * Each instance appends itself to the static values array when it is created. Static
 * initialisation creates instances 0 to 5 in order, so values ends up with six elements where
 * values[i].value == i; ZERO and THREE refer to two of them.
 */
package unnamed;

public final class NumberedConstant {
    public static NumberedConstant[] values = new NumberedConstant[0];

    public static NumberedConstant ZERO = new NumberedConstant(0);
    public static NumberedConstant THREE;

    public int value;

    static {
        // Unnamed instances are still registered in values.
        new NumberedConstant(1);
        new NumberedConstant(2);
        THREE = new NumberedConstant(3);
        new NumberedConstant(4);
        new NumberedConstant(5);
    }

    public NumberedConstant(int value) {
        super();
        this.value = value;

        // Each new instance copies the whole array into one that is one element longer.
        NumberedConstant[] old = values;
        values = new NumberedConstant[old.length + 1];
        System.arraycopy(old, 0, values, 0, old.length);
        values[old.length] = this;
    }

}
