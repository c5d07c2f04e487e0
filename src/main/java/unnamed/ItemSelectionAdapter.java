/*
 * Specializes BaseSelectionAdapter to SelectionItem elements and adds no members.
 */
package unnamed;

public final class ItemSelectionAdapter extends BaseSelectionAdapter<SelectionItem> {

}
