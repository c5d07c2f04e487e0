/*
 * Holds one layout resource id, searchable_list_dialog, as a constant.
 */
package unnamed;

public final class DialogLayoutIds
{
    public static final int searchable_list_dialog;

    static {
        searchable_list_dialog = 2131493163;
    }
}
