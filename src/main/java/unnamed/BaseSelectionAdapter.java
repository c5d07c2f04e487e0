/*
 * Abstract adapter base restricting BaseAdapter2 elements to ListItem wrappers of DataModel
 * subtypes.
 */
package unnamed;

public abstract class BaseSelectionAdapter<T extends ListItem<? extends DataModel>> extends BaseAdapter2<T> {}
