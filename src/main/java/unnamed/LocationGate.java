package unnamed;

/**
 * Dialog action that asks the owner to refresh itself.
 */
public final class LocationGate implements NumericEntryDialog.ActionListener {
    public final ViewOwner owner;

    public LocationGate(ViewOwner owner) {
        this.owner = owner;
    }

    @Override
    public final void onAction() {
        owner.refreshOwner();
    }
}
