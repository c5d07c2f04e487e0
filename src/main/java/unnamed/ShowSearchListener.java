/*
 * Click handler that rebuilds the owner dialog as a text entry form. It swaps in the confirm
 * layout and sets a new title. It then focuses a multi-line input limited to 30 characters and
 * forces the soft keyboard open. Finally it rewires cancel and confirm to listeners that receive
 * the input manager, and shows the dialog.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public final class ShowSearchListener implements View.OnClickListener {

    public final InfoSelectDialog owner;

    public ShowSearchListener(InfoSelectDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Clear the container
        InfoSelectDialog dialog = owner;
        // Old views are removed first so the inflated layout does not sit on top of the previous
        // content.
        dialog.container.removeAllViews();
        // Reinflate the view
        View reinflateView = dialog.inflater.inflate(R.layout.confirmdialog, dialog.container, true);
        dialog.titleText.setText(2131689951);
        // The new FormViews is stored in dialog.form as well as in the local, replacing the
        // dialog's previous form.
        NumericEntryDialog.FormViews form = dialog.form = new NumericEntryDialog.FormViews(reinflateView);
        form.input.setVisibility(View.VISIBLE);
        form.input.setSingleLine(false);
        form.input.setMaxWidth(400);
        form.input.setMaxLines(8);
        form.input.selectAll();
        form.input.setSelected(true);
        form.input.requestFocusFromTouch();
        form.input.requestFocus();
        // Limit the input to 30 characters
        form.input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        final InputMethodManager inputManager = (InputMethodManager) dialog.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The input manager may be null here; the listeners below receive it either way.
        if (inputManager != null) {
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            inputManager.showSoftInput(form.input, 0);
        }
        dialog.cancelButton.setOnClickListener(new HideKeyboardClickListener(dialog, inputManager));
        dialog.confirmButton.setText(R.string.button_add_search);
        dialog.confirmButton.setOnClickListener(new AddConnectionClickListener(dialog, inputManager, reinflateView));
        dialog.show();
    }
}
