/*
 * Declares one callback, onEvent, which receives an AxisDependency value.
 */
package unnamed;

public interface OnEventListener extends EntryInfo
{
	void onEvent (AxisDependency dataSet);
}
