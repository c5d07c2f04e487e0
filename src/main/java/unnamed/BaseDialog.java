package unnamed;

import android.app.Dialog;
import android.content.Context;

/**
 * A NumericEntryDialog whose subclass builds its content in createDialog() and returns itself,
 * ready to be shown. The listener types below are forms of the result and cancel callbacks that
 * fit the fields of NumericEntryDialog.
 */
public abstract class BaseDialog extends NumericEntryDialog {

    /**
     * A result listener that receives the result as onAction.
     */
    public interface ActionListener extends ResultListener {
        void onAction(int requestCode, int resultCode, int actionCode, Object payload);

        @Override
        default void onResult(int requestCode, int resultCode, int actionCode, Object payload) {
            onAction(requestCode, resultCode, actionCode, payload);
        }
    }

    public interface OnResultListener extends ResultListener {
    }

    /**
     * Called when the dialog is cancelled; as an ActionListener it is what the cancel button
     * notifies.
     */
    public interface OnCancelListener extends NumericEntryDialog.ActionListener {
        void onCancel();

        @Override
        default void onAction() {
            onCancel();
        }
    }

    public BaseDialog(Context context) {
        super(context);
    }

    public abstract Dialog createDialog();
}
