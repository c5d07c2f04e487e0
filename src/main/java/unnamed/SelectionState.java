/*
 * Holds mutable selection state, with startTime starting at -1. clone uses Object.clone, which
 * makes a shallow copy, so the copy shares the same items list and the other object references.
 */
package unnamed;

import java.util.List;

public final class SelectionState implements Cloneable
{
    public FileMetrics mode;
    public long startTime;
    public ViewGroupOverlayWrapper source;
    public Zip64EndLocator target;
    public CellInfo lookup;
    public List items;
    public boolean enabled;
    public String label;
    public boolean flagged;
    public String description;
    
    public SelectionState() {
        this.startTime = -1L;
    }
    
    @Override
    public final Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
