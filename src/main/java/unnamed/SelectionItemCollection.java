/*
 * Concrete BaseSelectionAdapter typed to SelectionItem, adding no members of its own.
 */
package unnamed;

public final class SelectionItemCollection extends BaseSelectionAdapter<SelectionItem> {}
