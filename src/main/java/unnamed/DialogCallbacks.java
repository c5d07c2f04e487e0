package unnamed;

/**
 * Callbacks of the app's dialog fragments.
 */
public final class DialogCallbacks {

    /**
     * Told how the dialog ended: true when it finished its work, false when it was cancelled.
     */
    public interface DismissListener {
        void onResult(boolean finished);
    }

    /**
     * Result of a dialog choice: the dialog type, the chosen value, its id and any extra data.
     */
    public interface ResultListener {
        void onEvent(int dialogType, int value, int id, Object context);
    }

    private DialogCallbacks() {
    }
}
