/*
 * List of ItemHolder entries with an offset, index and mode that all start at zero. Construction
 * clears the inherited entries. Lookup by item id is a linear scan.
 */
package unnamed;

import java.util.ArrayList;

public final class ItemList2 extends ItemListBase {

    public ArrayList<ItemHolder> items;
    public int offset;
    public int index;
    public int mode;
    public ItemList2() {
        entries.clear();
        this.offset = 0;
        this.index = 0;
        this.mode = 0;
        items = new ArrayList<ItemHolder>();
    }

    public final ItemHolder findItemById(int id) {
        // Scans in list order and returns the first holder whose item id matches, or null when
        // none does.
        for (int i = 0; i < items.size(); i++) {
            ItemHolder lih=items.get(i);
            if(lih.item.id==id)
                return lih;
        }
        return null;
    }
}
