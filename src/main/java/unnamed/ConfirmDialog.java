/*
 * Fills the container of a NumericEntryDialog with one of two layouts: a plain text notice, or a
 * yes/no prompt whose yes clicks another button. Both methods rely on the inflater, container,
 * title text and buttons provided by the base class, and both return the dialog itself so the
 * caller can show it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import es.syvovio.bhtdroid.R;

public final class ConfirmDialog extends NumericEntryDialog {
    public ConfirmDialog(Context context) {
        super(context);
    }

    /**
     * Shows the offline-compatibility notice, the same one ConfirmDialog2 shows.
     */
    public static void showMessage(Context context) {
        // Delegates completely, so both classes show the same notice.
        ConfirmDialog2.showMessage(context);
    }

    /**
     * Plain text notice: not cancelable, only the confirm button, which closes it.
     */
    public final Dialog showTextInfo(String msg, Context context) {
        // The layout is attached straight into the container because the last argument is true.
        View dialogView = this.inflater.inflate(R.layout.dialog_text_form, this.container, true);
        this.form = new FormViews(dialogView);
        this.setCancelable(false);
        this.titleText.setText(context.getString(R.string.title_texto));
        this.form.title.setText(msg);
        this.form.title.setVisibility(View.VISIBLE);
        // INVISIBLE hides the cancel button but keeps its space in the layout.
        this.cancelButton.setVisibility(View.INVISIBLE);
        this.confirmButton.setVisibility(View.VISIBLE);
        return this;
    }
    public final Dialog setupDialog(int tipo,final RelativeLayout button) {
        View view = this.inflater.inflate(R.layout.numeric_dialog, this.container, true);
        this.form = new FormViews(view);
        this.form.title.setVisibility(View.VISIBLE);
        this.form.title.setTypeface(null, Typeface.BOLD);
        this.form.label.setVisibility(View.VISIBLE);
        this.form.label.setGravity(Gravity.CENTER);
        // Any tipo other than 1, 2 or 3 leaves the title and label with the text from the layout.
        switch (tipo){
            case 1:
                this.form.title.setText(R.string.pedido_minimo_vendedor_header);
                this.form.label.setText(R.string.pedido_minimo_vendedor_message);
                break;
            case 2:
                this.form.title.setText(R.string.pedido_minimo_envio_header);
                this.form.label.setText(R.string.pedido_minimo_envio_message);
                break;
            case 3:
                this.form.title.setText(R.string.cliente_check_necesitaval);
                this.form.label.setText(R.string.cliente_check_necesitaval_message);
                break;

        }
        this.titleText.setText(R.string.take_picture_title);
        this.confirmButton.setText(R.string.si_dialog);
        this.cancelButton.setText(R.string.no_dialog);
        this.cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ConfirmDialog.this.dismiss();
            }
        });
        this.confirmButton.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                // The real action runs through the passed button's own click listener, before this
                // dialog closes.
                button.performClick();
                dismiss();
            }
        });

        return this;
    }
}
