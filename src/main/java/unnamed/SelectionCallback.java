/*
 * Contract for an object holding a selection index, with loaded and editable flags.
 */
package unnamed;

public interface SelectionCallback {
    void setSelection(int selection);

    boolean isLoaded();

    int getSelection();

    boolean isEditable();
}
