/*
 * Rotation values that register themselves: every constructor call copies the static values array
 * into one a slot longer and appends the new instance, keeping duplicates such as the two 255
 * entries.
 */
package unnamed;

public final class Rotation {
    /**
     * Must be initialised before NONE, since NONE's constructor appends to it; after class setup
     * it holds 7 entries, 0, 255, 90, 180, 45, 135, 255.
     */
    public static Rotation[] values = new Rotation[0];
    public static Rotation NONE = new Rotation(0);

    static {
        new Rotation(255);
        new Rotation(90);
        new Rotation(180);
        new Rotation(45);
        new Rotation(135);
        new Rotation(255);
    }

    public Rotation(int value) {
        this.value = value;

        // Register the new instance in values
        Rotation [] array = new Rotation [values.length + 1];
        System.arraycopy(values, 0, array, 0, values.length);
        array [values.length] = this;
        values = array;
    }

    public int value;
}
