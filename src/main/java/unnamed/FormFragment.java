/*
 * Builds a form with a reference field, a unit spinner, a date field and a note field, and
 * collects these views in a FormHolder that is tagged on the spinner and on the host's save
 * button. Tapping the date field opens a date dialog whose result is written back into that field.
 * Picking the first or second unit swaps the note between two default texts, but only while the
 * note still holds the other default. The context comes from the constructor or, failing that,
 * from onAttach.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class FormFragment extends Fragment {

    /**
     * Read once, when the class is first loaded, through the application context.
     */
    public static String[] unitOptions = NTVTablet.getAppContext().getResources().getStringArray(R.array.unit_options);
    public FormHolder holder;
    public View rootView;
    public Context context;
    public View.OnClickListener dateClickListener = new View.OnClickListener() {
        public final void onClick(View view) {
            // A new dialog is built for each tap, and its callback gets the tapped view so the
            // date lands in that field.
            DateDialog dlg = new DateDialog(context);
            dlg.resultListener = new DatePickerCallback(view);
            dlg.init();
            dlg.show();
        }
    };
    public AdapterView.OnItemSelectedListener unitSelectedListener =  new AdapterView.OnItemSelectedListener() {
        public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Acts only when the spinner carries a FormHolder tag, which onCreateView sets.
            if (parent != null && parent.getTag() != null && parent.getTag() instanceof FormHolder) {
                FormHolder holder = (FormHolder)parent.getTag();
                Editable es = holder.noteEdit.getText();
                String observation;
                if (es != null) observation = es.toString();
                else observation = "";
                // Position 0 turns V_nota2 into V_nota and position 1 does the reverse; for
                // example, a note equal to V_nota2 becomes V_nota when position 0 is picked. A
                // note the user has edited matches neither text and is left alone.
                if (position == 0 && observation.equals(getResources().getString(R.string.V_nota2))) {
                    holder.noteEdit.setText(getResources().getString(R.string.V_nota));
                } else if (position == 1 && observation.equals(getResources().getString(R.string.V_nota))){
                    holder.noteEdit.setText(getResources().getString(R.string.V_nota2));
                }
            }
        }

        public final void onNothingSelected(AdapterView<?> arg0) {}
    };

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        holder = null;
        rootView = inflater.inflate(R.layout.fragment_articulo_modificado, container, false);
        holder = new FormHolder();
        holder.codeEdit = rootView.findViewById(R.id.refText);
        holder.unitSpinner = rootView.findViewById(R.id.unitSpinner);
        holder.dateEdit = rootView.findViewById(R.id.dateText);
        holder.noteEdit = rootView.findViewById(R.id.obsText);
        // The note starts as V_nota, matching the initial unit selection 0.
        holder.noteEdit.setText(getResources().getString(R.string.V_nota));
        // Lets the shared selection listener find this form's views.
        holder.unitSpinner.setTag(holder);
        DateFormat formatter = new SimpleDateFormat("dd/MM/yyyy");
        holder.dateEdit.setOnClickListener(dateClickListener);
        // The date defaults to today in dd/MM/yyyy.
        holder.dateEdit.setText(formatter.format(Calendar.getInstance().getTime()));
        ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.row, unitOptions);
        adapter.setDropDownViewResource(R.layout.row);
        holder.unitSpinner.setAdapter(adapter);
        holder.unitSpinner.setSelection(0);
        holder.unitSpinner.setOnItemSelectedListener(unitSelectedListener);
        ((Button)container.getRootView().getRootView().getRootView().findViewById(R.id.saveBtn)).setTag(holder);
        return rootView;
    }

    /**
     * Sets the context directly; onAttach then keeps it.
     */
    public FormFragment(Context context) {
        this.context = context;
    }

    /**
     * Used when the framework recreates the fragment; the context then comes from onAttach.
     */
    public FormFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only fills the context if no constructor context was given.
        if (this.context == null) this.context = context;
    }

    /**
     * Handle to the form's four input views, passed between components as a view tag.
     */
    public final class FormHolder {
        public EditText codeEdit;
        public EditText dateEdit;
        public Spinner unitSpinner;
        public EditText noteEdit;
    }

}
