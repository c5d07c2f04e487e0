/*
 * Forwards each dispatchEvent call to every listener in the list, in list order. Each registered
 * listener must be a ProgressEventListener, or the cast fails.
 */
package unnamed;

import java.util.EventListener;

import org.apache.commons.net.util.ListenerList;

public final class ListenerBroadcaster implements ProgressEventListener {

    public final ListenerList listeners = new ListenerList();

    @Override
    public void dispatchEvent(long purpose, int proposal) {
        for (EventListener eventListener : listeners) {
            ((ProgressEventListener)eventListener).dispatchEvent(purpose, proposal);
        }
    }
}
