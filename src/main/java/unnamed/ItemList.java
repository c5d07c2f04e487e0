/*
 * Holds a growable list of items and the owner given at construction. addItem appends in call
 * order and keeps duplicates.
 */
package unnamed;

import java.util.ArrayList;

public final class ItemList {
    public ArrayList items;
    public ListOwner parent;

    public ItemList(ListOwner owner) {
        this.parent = owner;
        this.items = new ArrayList<>();
    }

    public final void addItem(ListItem item) {
        this.items.add(item);
    }
}
