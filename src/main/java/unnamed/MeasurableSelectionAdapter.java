/*
 * Specializes BaseSelectionAdapter to Measurable2 elements and adds no members.
 */
package unnamed;

public final class MeasurableSelectionAdapter extends BaseSelectionAdapter<Measurable2> {

}
