/*
 * Holds two Integer values fixed at construction, plus a count and an initial value that both
 * start at 0.
 */
package unnamed;

public final class IntegerPair {
    public Integer count;
    public Integer second, initial, first;

    public final int getCount() {
        // The value is auto-unboxed, so a null assigned through the public field makes this throw
        // NullPointerException.
        return this.count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final Integer getSecond() {
        return this.second;
    }

    public final Integer getInitial() {
        return this.initial;
    }

    public final Integer getFirst() {
        return this.first;
    }

    public IntegerPair(Integer first, Integer second) {
        super();
        this.initial = 0;
        this.count = 0;
        this.second = second;
        this.first = first;
    }
}
