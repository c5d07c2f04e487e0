/*
 * Forwards isActive and release calls to the manager of the Presenter it wraps.
 */
package unnamed;

public final class StatusController {

    public final Presenter<?> target;

    public StatusController(Presenter<?> target) {
        this.target = target;
    }

   public final boolean isActive() {
        return target.manager.isActive();
    }

    public final void release() {
        target.manager.release();
    }

}
