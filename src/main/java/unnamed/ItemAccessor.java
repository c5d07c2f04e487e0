/*
 * Reads the index and selected state from ItemHolder.Item objects; any other argument type fails
 * with ClassCastException.
 */
package unnamed;

public final class ItemAccessor implements ListAdapterSource.Accessor {
    @Override
    public final int getIndex(Object obj) {
        return ((ItemHolder.Item) obj).index;
    }

    @Override
    public final boolean isSelected(Object obj) {
        return ((ItemHolder.Item) obj).selected;
    }
}
