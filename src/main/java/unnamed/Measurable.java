/*
 * Contract for an item exposing an index, a target bar data collection and a scale.
 */
package unnamed;

public interface Measurable {

    int getIndex();

    BarDataCollection getTarget();

    float getScale();

}
