/*
 * Dialog for choosing the working database from a list of names, built on NumericEntryDialog.
 * buildInfoDialog inflates the form, sets the titles and hides cancel. The dialog holds an
 * InfoItemClickListener and a ChangeButtonListener, both created with it and bound to it, and they
 * read and replace listView, itemAdapter, selectedInfo and form directly.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import es.syvovio.bhtdroid.orm.Info;

import java.util.List;

public final class InfoSelectDialog extends NumericEntryDialog {

    public AppPreferences selectedInfo;
    public ListView listView;
    public ArrayAdapter<String> itemAdapter;
    public List<Info> infos;
    public AlertDialog.Builder builder = null;

    public InfoItemClickListener itemListener = new InfoItemClickListener(this);
    public ChangeButtonListener buttonListener = new ChangeButtonListener(this);

    public InfoSelectDialog(Context context) {
        super(context);
    }

    public final Dialog buildInfoDialog() {
        View layout = this.inflater.inflate(2131492978, this.container, true);
        this.titleText.setText(2131690294);
        this.form = new FormViews(layout);
        this.form.title.setVisibility(View.VISIBLE);
        this.form.title.setText(2131690392);
        this.confirmButton.setText(2131689516);
        this.cancelButton.setVisibility(View.GONE);

        return this;
    }
}
