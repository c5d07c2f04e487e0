/*
 * Builds the custom fields of one order and provider as a list grouped under header rows, and
 * renders each field as an input row. The constructor runs four queries in order. It loads the
 * saved values for the order into customFieldsData, then the provider's headers. For each header
 * it adds a synthetic 'titulo' row followed by that header's lines sorted by 'orden'. Finally it
 * loads the options of every select-type line into optionsByLine. The line step reads headers and
 * the option step reads items, so that order is required. getView picks a layout from the line's
 * tipo and attaches listener objects that receive this adapter and the line.
 */
package unnamed;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import es.syvovio.bhtdroid.datosfinales.CamposPersonalizadosDatos;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.PedidoCamposPersonalizados;
import es.syvovio.bhtdroid.orm.PedidoCfgCamposPersonalizadosCabecera;
import es.syvovio.bhtdroid.orm.PedidoCfgCamposPersonalizadosLinea;
import es.syvovio.bhtdroid.orm.PedidoCfgCamposPersonalizadosLineaOpciones;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * Rows live in items as PedidoCfgCamposPersonalizadosLinea objects; getItem and getItemId return
 * null and 0, so rows are not exposed through the adapter API.
 */
public final class CustomFieldsAdapter extends BaseAdapter implements View.OnClickListener {
    public CustomFieldsAdapter(Integer pedido, String idproveedor, Context ctx) {
        this.pedidoId = pedido;
        this.providerId = idproveedor;
        this.context = ctx;
        this.items = new ArrayList();
        this.optionsByLine = new HashMap();
        this.customFieldsData = new CamposPersonalizadosDatos();
        // Load fields data
        try {
            Dao CamposPersoDao = OpenHelperBHT.getHelper(this.context).getDao(
                    PedidoCamposPersonalizados.class);
            QueryBuilder queryBuilder = CamposPersoDao.queryBuilder();
            Where where = queryBuilder.where();
            where.eq("proveedor", this.providerId);
            where.and();
            where.eq("pedido", pedido);
            List camposPerso = queryBuilder.query();
            this.customFieldsData.cargar(camposPerso);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Dao CamposPersoDao = OpenHelperBHT.getHelper(this.context).getDao(
                    PedidoCfgCamposPersonalizadosCabecera.class);
            QueryBuilder queryBuilder = CamposPersoDao.queryBuilder();
            Where where = queryBuilder.where();
            where.eq("idproveedor", this.providerId);
            this.headers = queryBuilder.query();
        } catch (Exception e) {
            // An empty list on failure makes the line loop below add nothing, so the adapter then
            // has no rows.
            this.headers = new ArrayList();
            e.printStackTrace();
        }
        // A failure stops at the failing header. Rows already added stay in items, and the error
        // message is shown in a dialog.
        try {
            Dao CamposPersoDao = OpenHelperBHT.getHelper(this.context).getDao(
                    PedidoCfgCamposPersonalizadosLinea.class);
            Iterator headerIterator = this.headers.iterator();
            QueryBuilder queryBuilder = CamposPersoDao.queryBuilder();

            while (headerIterator.hasNext()) {
                PedidoCfgCamposPersonalizadosCabecera header = (PedidoCfgCamposPersonalizadosCabecera) headerIterator
                        .next();
                // The builder is reused across headers, so reset clears the previous header's
                // conditions and ordering before the new ones are set.
                queryBuilder.reset();
                Where where = queryBuilder.where();
                where.eq("idcabeceracfg", header.getId());
                where.and();
                where.eq("idproveedor", header.getIdproveedor());
                queryBuilder.orderBy("orden", true);
                // A synthetic title row with a null id, added before the header's lines so each
                // group opens with its heading; getView renders tipo 'titulo' as a plain label.
                PedidoCfgCamposPersonalizadosLinea tituloHeader = new PedidoCfgCamposPersonalizadosLinea(null,
                        this.providerId, header.getId());
                tituloHeader.setTipo("titulo");
                tituloHeader.setTitulo(header.getTitulo());
                this.items.add(tituloHeader);
                this.items.addAll(queryBuilder.query());
            }
        } catch (Exception e) {
            ConfirmDialog2 dialog = new ConfirmDialog2(this.context);
            dialog.showTextInfo(e.getMessage(), this.context);
            dialog.show();
        }
        try {
            Dao CamposPersoDao = OpenHelperBHT.getHelper(this.context).getDao(
                    PedidoCfgCamposPersonalizadosLineaOpciones.class);
            Iterator itemIterator = this.items.iterator();
            QueryBuilder queryBuilder = CamposPersoDao.queryBuilder();

            // Title rows and non-select types are skipped, so optionsByLine holds entries only for
            // 'simpleselect' and 'multipleselect' lines, keyed by line id. A failure leaves the
            // entries added so far and shows a dialog.
            while (itemIterator.hasNext()) {
                PedidoCfgCamposPersonalizadosLinea atr = (PedidoCfgCamposPersonalizadosLinea) itemIterator
                        .next();
                if (atr.getTipo().equals("simpleselect")
                        || atr.getTipo().equals("multipleselect")) {
                    queryBuilder.reset();
                    Where where = queryBuilder.where();
                    where.eq("idlineacfg", atr.getId());
                    where.and();
                    where.eq("idproveedor", atr.getIdproveedor());
                    this.optionsByLine.put(atr.getId(), queryBuilder.query());
                }
            }
        } catch (Exception e) {
            ConfirmDialog2 dialog = new ConfirmDialog2(this.context);
            dialog.showTextInfo(e.getMessage(), this.context);
            dialog.show();
        }
    }

    @Override
    public final void onClick(View v) {
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    /**
     * Known types get a newly inflated row and holder on every call, without reusing convertView.
     * Required fields get '*' after the caption, so 'Name' shows as 'Name*'.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        PedidoCfgCamposPersonalizadosLinea attributeOption = (PedidoCfgCamposPersonalizadosLinea) this.items
                .get(position);
        View rowView = null;
        ViewHolder holder = new ViewHolder();

        String tipo = attributeOption.getTipo();
        // A line without a tipo fails here with NullPointerException before reaching the switch.
        Objects.requireNonNull(tipo);
        switch (tipo) {
            case "date": {
                String caption = attributeOption.getTitulo();
                rowView = LayoutInflater.from(this.context).inflate(2131493120, null);
                String value = this.customFieldsData.getValor(this.pedidoId, attributeOption);

                holder.label = (TextView) rowView.findViewById(2131297998);
                holder.input = (EditText) rowView.findViewById(2131297993);
                holder.container = rowView.findViewById(2131297996);

                String captionWithIndicator = "";
                if (attributeOption.isObligatorio()) {
                    captionWithIndicator = StringConcat.concat(caption, "*");
                } else {
                    captionWithIndicator = caption;
                }
                holder.label.setText(captionWithIndicator);
                holder.input.setText(value);
                // The date listener receives this adapter and the line but not the holder.
                holder.input.setOnClickListener(new CustomFieldDateClickListener(this, attributeOption));

                if (position >= getCount()) {
                    holder.container.setVisibility(View.GONE);
                }
                rowView.setTag(holder);
                break;
            }
            case "simpleselect": {
                ArrayList<String> spinnerOptions = new ArrayList();
                ArrayList spinnerIds = new ArrayList();
                String caption = attributeOption.getTitulo();

                rowView = LayoutInflater.from(this.context).inflate(2131493124, null);

                holder.label = (TextView) rowView.findViewById(2131297998);
                holder.spinner = (Spinner) rowView.findViewById(2131297997);
                holder.container = rowView.findViewById(2131297996);

                String captionWithIndicator = "";
                if (attributeOption.isObligatorio()) {
                    captionWithIndicator = StringConcat.concat(caption, "*");
                } else {
                    captionWithIndicator = caption;
                }
                holder.label.setText(captionWithIndicator);

                if (position >= getCount()) {
                    holder.container.setVisibility(View.GONE);
                }

                // Index 0 holds a blank entry in both lists. This keeps names and ids parallel and
                // gives an unset value a row to select.
                spinnerOptions.add("");
                spinnerIds.add("");
                Iterator spinnerIterator = this.optionsByLine.get(
                        attributeOption.getId()).iterator();
                while (spinnerIterator.hasNext()) {
                    PedidoCfgCamposPersonalizadosLineaOpciones option = (PedidoCfgCamposPersonalizadosLineaOpciones) spinnerIterator
                            .next();
                    spinnerOptions.add(option.getNombre());
                    spinnerIds.add(option.getId());
                }

                ArrayAdapter spinnerAdapter = new ArrayAdapter(this.context,
                        2131493168, spinnerOptions);
                holder.spinner.setAdapter(spinnerAdapter);
                // The saved value is matched against option names, and a miss (-1) falls back to
                // the blank entry. With options A and B and a saved value of 'B', the list is ['',
                // A, B] and the selection is 2.
                Integer spinnerSelection = spinnerOptions.indexOf(this.customFieldsData.getValor(
                        this.pedidoId, attributeOption));
                if (spinnerSelection < 0) {
                    spinnerSelection = 0;
                }
                rowView.setTag(holder);
                holder.spinner.setSelection(spinnerSelection);
                // Attached after setSelection; the listener receives spinnerIds, the ids parallel
                // to the shown names.
                holder.spinner.setOnItemSelectedListener(new SpinnerSelectionListener2(
                        this, attributeOption, spinnerIds));
                break;
            }
            case "longtext":
            case "shorttext": {
                String labelText = attributeOption.getTitulo();

                rowView = LayoutInflater.from(this.context).inflate(2131493121,
                        null);
                holder.label = (TextView) rowView.findViewById(2131297998);
                holder.counter = (TextView) rowView.findViewById(2131297992);
                holder.input = (EditText) rowView.findViewById(2131297993);
                holder.container = rowView.findViewById(2131297996);

                String displayLabel = "";
                if (attributeOption.isObligatorio()) {
                    displayLabel = StringConcat.concat(labelText, "*");
                } else {
                    displayLabel = labelText;
                }
                holder.label.setText(displayLabel);
                // The length filter caps input at getMaxlong. The counter starts as the current
                // length over that limit, so 12 characters with a limit of 50 show '12/50'.
                holder.input
                        .setFilters(new InputFilter[]{new InputFilter.LengthFilter(
                                attributeOption.getMaxlong())});
                holder.input.setText(this.customFieldsData.getValor(this.pedidoId, attributeOption));
                holder.counter.setText(holder.input.getText().length() + "/"
                        + attributeOption.getMaxlong());
                holder.input.setSelectAllOnFocus(true);
                holder.input.addTextChangedListener(new CustomFieldTextWatcher(this,
                        attributeOption, holder));

                if (position >= getCount()) {
                    holder.container.setVisibility(View.GONE);
                }

                rowView.setTag(holder);
                break;
            }

            case "multipleselect": {
                String labelText = attributeOption.getTitulo();

                rowView = LayoutInflater.from(this.context).inflate(2131493123,
                        null);
                holder.label = (TextView) rowView.findViewById(2131297998);
                holder.input = (EditText) rowView.findViewById(2131297993);
                holder.container = rowView.findViewById(2131297996);

                String displayLabel = "";
                if (attributeOption.isObligatorio()) {
                    displayLabel = StringConcat.concat(labelText, "*");
                } else {
                    displayLabel = labelText;
                }
                holder.label.setText(displayLabel);

                if (position >= getCount()) {
                    holder.container.setVisibility(View.GONE);
                }

                List<PedidoCfgCamposPersonalizadosLineaOpciones> multiOptions = this.optionsByLine
                        .get(attributeOption.getId());

                // Both arrays are indexed like multiOptions, so index j of the names, the checked
                // flags and the option list refer to the same option.
                String[] optionLabels = new String[multiOptions.size()];
                boolean[] checkboxStates = new boolean[multiOptions.size()];

                // Comma-separated list of the selected options
                String displayText = "";
                for (int j = 0; j < multiOptions.size(); j++) {
                    optionLabels[j] = multiOptions
                            .get(j).getNombre();
                    checkboxStates[j] = this.customFieldsData.isMarcada(this.pedidoId,
                            attributeOption.getIdcabeceracfg(),
                            multiOptions.get(j));
                    if (checkboxStates[j]) {
                        displayText = ViewUtils
                                .appendSeparated(StringConcat.builderWith(displayText),
                                        optionLabels[j], ", ");
                    }
                }

                // The trim drops the last two characters, the width of the ', ' separator. The
                // length check leaves the text empty when nothing is checked.
                if (displayText.length() >= 2) {
                    displayText = displayText.substring(0,
                            displayText.length() - 2);
                }

                holder.input.setText(displayText);
                // The listener receives the checked flags, labels, option list and holder built
                // above, so it works on the same indexes.
                holder.input.setOnClickListener(new MultiChoiceDialogListener(
                        this, checkboxStates,
                        attributeOption, optionLabels, multiOptions,
                        holder));
                rowView.setTag(holder);
                break;
            }

            case "time": {
                String labelText = attributeOption.getTitulo();
                rowView = LayoutInflater.from(this.context).inflate(2131493125,
                        null);
                String currentTime = this.customFieldsData.getValor(this.pedidoId, attributeOption);

                holder.label = (TextView) rowView.findViewById(2131297998);
                holder.input = (EditText) rowView.findViewById(2131297993);
                holder.container = rowView.findViewById(2131297996);

                String displayLabel = "";
                if (attributeOption.isObligatorio()) {
                    displayLabel = StringConcat.concat(labelText, "*");
                } else {
                    displayLabel = labelText;
                }
                holder.label.setText(displayLabel);
                holder.input.setText(currentTime);
                holder.input.setOnClickListener(new TimeClickListener(this,
                        attributeOption, holder));

                if (position >= getCount()) {
                    holder.container.setVisibility(View.GONE);
                }
                rowView.setTag(holder);
                break;
            }

            // Title rows use a different label view, have no input and ignore the required flag.
            case "titulo": {
                String headerTitle = attributeOption.getTitulo();
                rowView = LayoutInflater.from(this.context).inflate(2131493126,
                        null);
                holder.label = (TextView) rowView.findViewById(2131297999);
                holder.container = rowView.findViewById(2131297996);
                holder.label.setText(headerTitle);
                rowView.setTag(holder);
                break;
            }
            // Unknown types return convertView, or an empty view when there is none.
            default:
                return convertView != null ? convertView : new View(this.context);
        }
        return rowView;
    }

    public Context context;
    /**
     * Saved values for pedidoId; each field's initial text, selection or checked state is read
     * from it.
     */
    public CamposPersonalizadosDatos customFieldsData;
    public Integer pedidoId;
    public List<PedidoCfgCamposPersonalizadosCabecera> headers;
    /**
     * Title rows and configured lines in display order; a row's position in the list is its list
     * position.
     */
    public ArrayList items;
    /**
     * Options per select line, keyed by line id; an entry exists only for select types.
     */
    public HashMap<String, List<PedidoCfgCamposPersonalizadosLineaOpciones>> optionsByLine;
    public String providerId;

    /**
     * Widgets of one row. Only those in the inflated layout are set: spinner for simple selects,
     * counter for text fields. The holder is stored as the row tag and passed to the text, time
     * and multi-select listeners.
     */
    public static final class ViewHolder {

        public TextView label;
        public Spinner spinner;
        public EditText input;
        public TextView counter;
        public View container;
    }
}
