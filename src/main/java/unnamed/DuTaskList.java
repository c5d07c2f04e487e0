/*
 * Selection adapter over ListItem values that adds only an empty constructor.
 */
package unnamed;

public final class DuTaskList extends BaseSelectionAdapter<ListItem> {

    public DuTaskList()
    {

    }
}
