/*
 * Sends an order's photos or exports its documents for a list of suppliers. onCreate reads the
 * order, the suppliers and a catalog flag, then loads final data for the first supplier.
 * onCreateView builds two spinners: one for the format, and one for the options of that format.
 * When the flag is on, it also builds an advanced panel for zipped photo export, whose part count
 * SupplierSizeTask fills in the background. The send button stops that task through the shared
 * cancelled flag and fills any missing per-supplier sizes under a lock on sizeBySupplier. It then
 * starts a zip, export or order-sending task before dismissing.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.datosfinales.GestionDatos;
import es.syvovio.bhtdroid.orm.ConfigurarCatalogo;
import es.syvovio.bhtdroid.orm.InformesCabecera;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Diálogo de envío de fotos.
 */
public final class SendPhotosDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Replaced by the "context" argument in onCreate when arguments are present; passed to the
     * export tasks and to the database helper.
     */
    public Context context;
    public View rootView;

    public ListView listView;

    public List<Proveedor> suppliers = new ArrayList<>();
    /**
     * Bytes of article images per supplier, written by SupplierSizeTask and by onClick; both
     * writers lock on this map.
     */
    public HashMap<Proveedor, Integer> sizeBySupplier = new HashMap<>();
    public Pedido order;
    /**
     * Starts as the first supplier in onCreate; when null, countParts sums every supplier and
     * onClick sends the whole list.
     */
    public Proveedor selectedSupplier;

    public GestionDatos dataManager;

    /**
     * Entries of the first spinner. The listings entry comes first only when
     * OrderPrinter.buildListOptions() is non-null; otherwise the orders entry is the only item.
     */
    public ArrayList formatOptions;
    /**
     * Entries of the second spinner, rebuilt by setupFormatSpinner for the chosen format.
     */
    public ArrayList formatNames;

    /**
     * Set by a button click; volatile so the background loop in SupplierSizeTask sees the change
     * and stops.
     */
    public volatile boolean cancelled = false;
    /**
     * Report headers loaded by setupFormatSpinner; their names follow the header titles in
     * formatNames, and onClick maps folder spinner positions above 1 onto this list.
     */
    public List<InformesCabecera> reports = new ArrayList<>();

    /**
     * Values set here are overwritten in onCreate when the fragment has arguments.
     */
    public SendPhotosDialog(Pedido pedido, List<Proveedor> proveedores, Context context) {
        order = pedido;
        suppliers = proveedores;
        this.context = context;
    }

    public PhotoViews views = new PhotoViews();
    /**
     * True only when the "enviarfotospedido" catalog value is "S", "true" or "1"; it gates the
     * advanced panel, whose PhotoViews fields stay null otherwise.
     */
    public Boolean featuresEnabled = false;

    /**
     * Holds the views used in the dialog.
     */
    public final class PhotoViews {
        public LinearLayout orderPanel;
        public LinearLayout featurePanel;
        public LinearLayout detailsPanel;
        public LinearLayout folderPanel;

        public Spinner formatSpinner;
        public Spinner folderSpinner;

        public CheckBox emailCheck1;
        public CheckBox emailCheck2;

        public RadioButton bySizeRadio;
        public RadioButton byOrderRadio;

        public EditText  nameEdit;
        public EditText  keyEdit;
        public TextView  countText;
        public ImageButton toggleButton;

        public RadioGroup radioGroup;
        public EditText   customEdit;
        public RadioButton tagRadio1;
        public RadioButton tagRadio2;
        public RadioButton tagRadio3;
        public RadioButton tagRadio4;
        public RadioButton tagRadio5;

        public EditText  emailEdit1;
        public EditText  emailEdit2;
    }

    /**
     * Calculate the number of parts necessary to send a volume of data.
     * @param sizeBySupplier Image size of each supplier, in bytes.
     * @param maxZipSize Maximum size of a part in megabytes; 0 means 25.
     * @return Number of parts.
     */
    public final int countParts(HashMap<Proveedor, Integer> sizeBySupplier, int maxZipSize) {
        Iterator it = sizeBySupplier.entrySet().iterator();
        int totalFiles = 0;

        if (maxZipSize == 0) maxZipSize = 25;

        // With no supplier selected, every supplier size is summed. Otherwise a missing entry
        // for selectedSupplier is computed here.
        if (selectedSupplier == null) {
            while (it.hasNext()) {
                Map.Entry pairs = (Map.Entry) it.next();
                totalFiles += (Integer) pairs.getValue();
            }
        }
        else {
            Integer size = sizeBySupplier.get(selectedSupplier);
            if (size == null) {
                // The computed size is not stored in the map, so the next call computes it again.
                size = (int) totalImageSize(order.getLineasProveedor(selectedSupplier, Pedido.OrdenLineas.DEFECTO));
            }
            totalFiles = size;
        }

        int oneMB = 1048576; // Bytes in one megabyte.
        // With the default limit, 25 * 1048576 = 26214400 bytes per part.
        int maxSize = oneMB * maxZipSize; // Limits size in megabytes
        // Parts are total bytes divided by the part limit, rounded up. For example, 30 MB of
        // images with a 25 MB limit gives 31457280 / 26214400 = 1, plus 1 for the remainder, so 2
        // parts; a total of 0 gives 0 parts.
        int parts = totalFiles / maxSize;
        parts += ((totalFiles % maxSize) > 0) ? 1 : 0;

        return parts;
    }

    /**
     * Sum the image sizes of the articles of a list of lines.
     * @param lineas List of items.
     * @return Total image size.
     */
    public final long totalImageSize(List<Linea> lineas) {
        // Null or empty lists give 0; each line adds its article's image size, so an article on
        // two lines is counted twice.
        long totalSize = 0;
        if (lineas != null && lineas.size() != 0) {
            for (Linea linea : lineas) {
                totalSize += linea.getArticulo().getImagenSize();
            }
        }
        return totalSize;
    }

    /**
     * Read the arguments and load the data of the first supplier.
     * @param savedInstanceState
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Serialized arguments take precedence over the constructor values.
        if (this.getArguments() != null) {
            suppliers = (List<Proveedor>)this.getArguments().getSerializable("proveedores");
            order = (Pedido)this.getArguments().getSerializable("pedido");
            context = (Context)this.getArguments().getSerializable("context");
        }

        // Requires a non-empty supplier list, since get(0) throws otherwise; the first supplier is
        // preselected.
        selectedSupplier = suppliers.get(0);

        ConfigurarCatalogo cc = AppSettings.getConfigurarCatalogo(null, "enviarfotospedido", false);

        // A missing setting is written back as "false"; any stored value other than the three
        // accepted ones also leaves features off.
        if (cc != null) {
            if (cc.getCaracteristicas().equals("S") || cc.getCaracteristicas().equals("true") || cc.getCaracteristicas().equals("1")) {
                featuresEnabled = true;
            }
        }
        else {
            ViewUtils.storeCatalogValue(null, "enviarfotospedido", "false");
            featuresEnabled = false;
        }

        // Loads final data for the preselected supplier before onCreateView reads its saved
        // formats from dataManager.
        dataManager = new GestionDatos(order);
        dataManager.cargarDatosFinales(selectedSupplier);
        dataManager.setProveedorSeleccionado(selectedSupplier);
    }

    public View.OnClickListener panelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Handles the detail toggle and the two export-mode radios; the radios are not in one
            // group, so each clears the other by hand.
            switch (v.getId()) {
                case R.id.button_toggle_export_details:
                    // The view tag holds the toggle state: "mas" shows the details panel and
                    // becomes "menos", and the other way round.
                    if (v.getTag().equals("mas")) {
                        v.setTag("menos");
                        views.detailsPanel.setVisibility(View.VISIBLE);
                        ((ImageView) v).setImageResource(R.drawable.arrow_down_blue);
                    } else {
                        v.setTag("mas");
                        views.detailsPanel.setVisibility(View.GONE);
                        ((ImageView) v).setImageResource(R.drawable.arrow_down_blue_sized);
                    }
                    break;
                case R.id.by_size_radio:
                    // These null checks cover panels and radios that are only looked up when
                    // featuresEnabled is true.
                    if (views.detailsPanel != null) {
                        views.detailsPanel.setVisibility(View.GONE);
                    }

                    if (views.folderPanel != null) {
                        views.folderPanel.setVisibility(View.GONE);
                    }

                    views.orderPanel.setVisibility(View.VISIBLE);

                    if (views.byOrderRadio != null) {
                        views.byOrderRadio.setChecked(false);
                    }

                    break;
                case R.id.by_order_radio:

                    // Export by order hides the per-supplier panel and shows the folder panel.
                    views.orderPanel.setVisibility(View.GONE);

                    if (views.detailsPanel != null) {
                        views.detailsPanel.setVisibility(View.GONE);
                    }

                    if (views.folderPanel != null) {
                        views.folderPanel.setVisibility(View.VISIBLE);
                    }

                    views.bySizeRadio.setChecked(false);

                    break;
            }
        }
    };

    /**
     * Return the email address of the indicated slot if its checkbox is checked.
     * @param num Index of the selected option
     * @return The address, or an empty string.
     */
    public final String getOptionText(int num) {
        // Used by onClick for both recipient slots; an unchecked box gives "" for that slot.
        switch (num) {
            case 1:
                if (views.emailCheck1.isChecked() && views.emailEdit1.getText() != null)
                    return views.emailEdit1.getText().toString();
                break;
            case 2:
                if (views.emailCheck2.isChecked() && views.emailEdit2.getText() != null)
                    return views.emailEdit2.getText().toString();
                break;
        }

        return "";
    }

    /**
     * Create and return the view of the dialog to send images.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        LayoutInflater factory = LayoutInflater.from(getActivity());
        rootView =  factory.inflate(R.layout.layout_texto_carta_listview_photos, container, false);

        // Button bar.
        ViewGroup layoutBotones = (ViewGroup) rootView.findViewById(R.id.globalbuttons);
        LayoutInflater inflaterbotones = LayoutInflater.from(getActivity());
        inflaterbotones.inflate(R.layout.layout_botones_textocarta_fotos, layoutBotones);

        listView = (ListView) rootView.findViewById(R.id.lista_cartas);

        // Row clicks go to ListItemClickListener, which receives this dialog and the adapter.
        final SupplierAdapter supplierAdapter = new SupplierAdapter(getActivity(), suppliers);
        listView.setAdapter(supplierAdapter);
        listView.setOnItemClickListener(new ListItemClickListener(this, supplierAdapter));

        setCancelable(true);

        // Hide the button that this dialog doesn't use.
        Button observaciones = (Button) rootView.findViewById(R.id.button_global_otros);
        observaciones.setVisibility(View.GONE);

        Button btnPdf = (Button) rootView.findViewById(R.id.button_izquierda_clasico);
        // The left button is the send button; both buttons route to this dialog's onClick.
        btnPdf.setText(getActivity().getString(R.string.comm_box_send));
        btnPdf.setOnClickListener(this);

        Button btnCancel = (Button) rootView.findViewById(R.id.button_derecha);
        btnCancel.setOnClickListener(this);

        TextView titulo = (TextView) rootView.findViewById(R.id.cartas_title);
        titulo.setText(getActivity().getString(R.string.comm_box));

        views.formatSpinner = (Spinner) rootView.findViewById(R.id.formato_spinner);
        views.folderSpinner = (Spinner) rootView.findViewById(R.id.order_format_list);
        views.orderPanel = (LinearLayout) rootView.findViewById(R.id.send_photos_panel);
        views.bySizeRadio = (RadioButton) rootView.findViewById(R.id.by_size_radio);
        views.bySizeRadio.setOnClickListener(panelListener);
        // By-size export is the default mode.
        views.bySizeRadio.setChecked(true);

        // Needs bySizeRadio, so it runs after that lookup.
        updateSupplierLabel();

        // Built once per instance and kept when the view is recreated.
        if (formatOptions == null) {
            formatOptions = new ArrayList();

            if (OrderPrinter.buildListOptions() != null) {
                ViewUtils.addStringResource(R.string.titulo_listados, formatOptions);
            }

            ViewUtils.addStringResource(R.string.titulo_pedidos, formatOptions);
        }

        final ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, formatOptions);
        views.formatSpinner.setAdapter(adapter);

        // The default is the second entry. With no saved format name, it becomes 0 when the list
        // format is "PDF"; otherwise the saved name's position in formatOptions is used.
        int selected = 1;

        // A single-entry list cannot be changed, so the spinner is made non-clickable.
        if (formatOptions.size() == 1) {
            views.formatSpinner.setClickable(false);
        } else {
            views.formatSpinner.setClickable(true);
        }

        String nombreLocal = dataManager.getFormatoEnvio2();

        if (nombreLocal == null || nombreLocal.isEmpty()) {
            if (AppSettings.getFormatoListados().equals("PDF")) {
                selected = 0;
            }
        }
        else {
            selected = formatOptions.indexOf(nombreLocal);
        }

        views.formatSpinner.setSelection(selected, true);

        views.formatSpinner.setOnItemSelectedListener(new FormatSelectListener(this));

        // Runs after the first spinner's selection is set, because it reads that position to
        // choose the second spinner's options.
        setupFormatSpinner();

        // Get the flags to send by email or not.

        views.emailCheck1 = (CheckBox) rootView.findViewById(R.id.loempieza_artsinpedido1);
        views.emailCheck2 = (CheckBox) rootView.findViewById(R.id.loempieza_artsinpedido2);

        views.emailEdit1 = (EditText) rootView.findViewById(R.id.loempieza_destino1);
        views.emailEdit2 = (EditText) rootView.findViewById(R.id.loempieza_destino2);

        CompoundButton tempView = views.emailCheck1;
        // The client's flags decide which address boxes start checked; the client's addresses fill
        // the edit fields below.
        Boolean flag = order.getCliente().getUsarcorreo1();

        if (tempView != null) tempView.setChecked(flag);

        tempView = views.emailCheck2;
        flag = order.getCliente().getUsarcorreo2();

        if (tempView != null) tempView.setChecked(flag);

        views.emailEdit1.setText( order.getCliente().getCorreoelectronico1() );
        views.emailEdit2.setText( order.getCliente().getCorreoelectronico2() );

        // The advanced photo panel and all its views are looked up only here.
        if (featuresEnabled) {
            views.featurePanel = (LinearLayout) rootView.findViewById(R.id.send_photos_panel_initial);
            views.detailsPanel = (LinearLayout) rootView.findViewById(R.id.send_photos_panel_details);
            views.folderPanel = (LinearLayout) rootView.findViewById(R.id.send_photos_panel_folder);

            views.byOrderRadio = (RadioButton) rootView.findViewById(R.id.by_order_radio);

            views.featurePanel.setVisibility(View.VISIBLE);

            views.byOrderRadio.setOnClickListener(panelListener);

            views.nameEdit = (EditText) rootView.findViewById(R.id.send_photos_name);
            views.keyEdit = (EditText) rootView.findViewById(R.id.send_photos_key);
            views.countText = (TextView) rootView.findViewById(R.id.send_photos_zip_number);

            views.toggleButton = (ImageButton) rootView.findViewById(R.id.button_toggle_export_details);
            views.toggleButton.setSelected(true);
            views.toggleButton.setOnClickListener(panelListener);

            views.keyEdit.setOnKeyListener(new SearchOnKeyListener(this));

            views.radioGroup = (RadioGroup) rootView.findViewById(R.id.send_photos_by_radio);
            views.customEdit = (EditText) rootView.findViewById(R.id.send_photos_custom);
            views.tagRadio1 = (RadioButton) rootView.findViewById(R.id.send_photos_by_tag_1);
            views.tagRadio2 = (RadioButton) rootView.findViewById(R.id.send_photos_by_tag_2);
            views.tagRadio3 = (RadioButton) rootView.findViewById(R.id.send_photos_by_tag_3);
            views.tagRadio4 = (RadioButton) rootView.findViewById(R.id.send_photos_by_tag_4);
            views.tagRadio5 = (RadioButton) rootView.findViewById(R.id.send_photos_by_tag_5);

            views.tagRadio1.setOnClickListener(radioListener);
            views.tagRadio2.setOnClickListener(radioListener);
            views.tagRadio3.setOnClickListener(radioListener);
            views.tagRadio4.setOnClickListener(radioListener);
            views.tagRadio5.setOnClickListener(radioListener);

            // Runs after byOrderRadio is found, since it writes that radio's label.
            updateSummary();

            views.nameEdit.setText(AppSettings.getNombreCarpetaFotos(order.toString()));

            views.keyEdit.setText(String.valueOf(AppSettings.getMaximoFotosZip()));

            // Sizes are computed off the UI thread; the count shows 0 until the task finishes and
            // calls showCount.
            new SupplierSizeTask(order, suppliers).execute();
            showCount(0);

            String tag = AppSettings.getNombreFicherosFotos();

            // An empty or unknown naming setting falls back to "codigontv". The matching radio is
            // found by a view tag equal to the setting, so the layout's tags must use these five
            // strings.
            if (tag.length() == 0 || (!tag.equals("codigontv") && !tag.equals("descripcion") && !tag.equals("cbbarras") && !tag.equals("codigopropio") && !tag.equals("personalizado"))) {
                tag = "codigontv";
                views.radioGroup.check(((RadioButton) rootView.findViewWithTag(tag)).getId());
            } else {
                if (tag.equals("personalizado")) {
                    views.radioGroup.check(((RadioButton) rootView.findViewWithTag(tag)).getId());
                    // Only the custom naming option restores the saved custom text.
                    views.customEdit.setText(AppSettings.getNombrePersonalizadoFotos());
                } else {
                    views.radioGroup.check(((RadioButton) rootView.findViewWithTag(tag)).getId());
                }
            }
        }

        return rootView;
    }

    /**
     * Listener del RadioGroup de Etiquetas
     */
    public View.OnClickListener radioListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Clears the group before checking. It then saves the radio's tag as the file naming
            // setting and refreshes the summary label.
            boolean checked = ((RadioButton) v).isChecked();

            if (checked) {
                views.radioGroup.clearCheck();
                views.radioGroup.check(v.getId());

                RadioButton radio = (RadioButton) v;

                String tag = (String) radio.getTag();

                // A radio without a tag leaves the stored setting unchanged.
                if (tag != null) AppSettings.setCatalogoValor(null, "enviarfotosnombreficheros", tag);

                radio.setChecked(true);
                updateSummary();
            }
        }
    };

    /**
     * Size the dialog window to its content.
     */
    @Override
    public final void onResume() {
        super.onResume();

        // Runs on each resume so the window wraps its content instead of keeping the default
        // dialog size.
        getDialog().getWindow().setLayout(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Listener for button click.
     * @param v Clicked view.
     */
    @Override
    public final void onClick(View v) {
        // Stops the background size calculation.
        cancelled = true;

        // Any id other than the two buttons returns without dismissing, though cancelled has
        // already been set.
        switch (v.getId()) {
            case R.id.button_izquierda_clasico:
                final String email1 = getOptionText(1);
                final String email2 = getOptionText(2);
                // Zip export happens only when the advanced panel exists and its by-order radio is
                // checked.
                final boolean byOrder = views.byOrderRadio != null && views.byOrderRadio.isChecked();

                int format = 0;

                if (byOrder) {
                    List<Proveedor> supplierList = new ArrayList<>();

                    // With no selected supplier, the whole list is sent minus its first entry;
                    // supplierList is the same object as suppliers, so the removal shows in both.
                    if (selectedSupplier == null) {
                        supplierList = suppliers;
                        suppliers.remove(0);
                    } else {
                        supplierList.add(selectedSupplier);
                    }

                    // Compute the sizes here if the background task hasn't filled them yet.
                    synchronized (sizeBySupplier) {
                        // Takes the same lock as SupplierSizeTask, which sees cancelled and stops
                        // writing. Sizes are filled for every entry of suppliers, not only
                        // supplierList.
                        for (final Proveedor proveedor : suppliers) {
                            if (proveedor != null && !sizeBySupplier.containsKey(proveedor)) {
                                sizeBySupplier.put(proveedor, (int) totalImageSize(order.getLineasProveedor(proveedor, Pedido.OrdenLineas.DEFECTO)));
                            }
                        }
                    }

                    String folderName = "";

                    // An empty name field yields a generated folder name.
                    if (views.nameEdit.getText() != null && !ViewUtils.textEquals(views.nameEdit, "")) {
                        folderName = views.nameEdit.getText().toString();
                    } else {
                        Calendar c = Calendar.getInstance();
                        String dia, mes, year, hora, min, sec;
                        dia = String.format("%02d", c.get(Calendar.DAY_OF_MONTH)); // Exactamente 2 dígitos;
                        // Calendar months start at 0, so 1 is added. For example, 5 March at
                        // 09:07:02 gives "05", "03", the four-digit year, then "090702".
                        mes = String.format("%02d", c.get(Calendar.MONTH) + 1 - 0);
                        year = String.format("%02d", c.get(Calendar.YEAR));
                        hora = String.format("%02d", c.get(Calendar.HOUR_OF_DAY)); // Exactamente 2 dígitos;
                        min = String.format("%02d", c.get(Calendar.MINUTE));
                        sec = String.format("%02d", c.get(Calendar.SECOND));

                        // The name joins a fixed prefix, the order's hash code, the date as day,
                        // month and year, and the time as hours, minutes and seconds.
                        folderName = "ACME_".concat(String.valueOf(order.hashCode())).concat("_").concat(dia).concat(mes).concat(year).concat("_").concat(hora).concat(min).concat(sec);
                    }

                    // The folder name is stored as a catalog setting before the zip task starts.
                    AppSettings.setCatalogoValor(null, "enviarfotosnombrecarpeta", folderName);

                    // The part count uses the sizes just completed and the configured part limit
                    // in megabytes; the two addresses go to MiscUtils.concat3 with a comma between
                    // them.
                    ZipExportTask zipSender = new ZipExportTask(context, order, supplierList, countParts(sizeBySupplier, AppSettings.getMaximoFotosZip()), MiscUtils.concat3(email1, ",", email2));
                    zipSender.execute();
                    // Leaves the switch to dismiss, skipping the spinner-based export below.
                    break;
                }

                // The orders path runs when the first spinner is past its first entry, or when no
                // listing options exist, since then formatOptions holds only the orders entry.
                if (views.formatSpinner.getSelectedItemPosition() != 0 || OrderPrinter.buildListOptions() == null) {
                    // Pedidos
                    int pos = views.folderSpinner.getSelectedItemPosition();
                    int reportId = 0;

                    // Folder spinner positions 0 and 1 are passed as the format; a higher
                    // position, minus 2, is read as an index into reports. For example, position 3
                    // picks reports[1], sets the format to 2 and passes that report's id; without
                    // such a report, the format stays pos - 2.
                    if (pos > 1) {
                        pos -= 2;
                        format = pos;

                        if (reports != null && !reports.isEmpty() && reports.size() > pos) {
                            format = 2;

                            if (reports.get(pos) != null) {
                                reportId = reports.get(pos).getId();
                            }
                        }
                    }
                    else {
                        format = pos;
                    }

                    new ExportTask(context, order, selectedSupplier, email1, email2, format, getActivity(), reportId).execute();

                } else {
                    // Listados
                    int pos = views.folderSpinner.getSelectedItemPosition();

                    // The position is checked against the listing options before the chosen name
                    // is read.
                    if (OrderPrinter.buildListOptions().length > pos) {
                        String nombreLocal = (OrderPrinter.buildListOptions())[pos];

                        int selected = 0;

                        OrderPrinter.getDefaultListOptions();
                        String[] defaultOptions = OrderPrinter.getDefaultListOptions();

                        // The chosen name's index in the default options is the format passed on.
                        // The scan reads the first 20 entries, so that array must hold at least
                        // 20, and an unmatched name gives 0.
                        for(int j = 0; j < 20; j++){
                            if(defaultOptions[j].equals(nombreLocal)){
                                selected = j;
                                break;
                            }
                        }

                        new SendPedidoTask(context, order, selectedSupplier, email1, email2, selected, getActivity()).execute();
                    }
                    else {
                        // Shown when the position is beyond the listing options; the dialog still
                        // closes.
                        Toast.makeText(context, NTVTablet.getAppContext().getString(R.string.common_head_errorNoPdf), Toast.LENGTH_SHORT).show();
                    }

                }
                break;

            case R.id.button_derecha:
                // Cancel only closes the dialog.
                break;

            default:
                return;
        }

        dismiss();
    }

    /**
     * Fill the second spinner with the options of the selected format.
     */
    public final void setupFormatSpinner() {
        // formatNames is cleared first, so with no selection in the first spinner (position -1),
        // the folder spinner keeps its previous adapter.
        formatNames = null;
        int startingIndex = 0;

        String[] opciones = OrderPrinter.buildListOptions();

        if (views.formatSpinner.getSelectedItemPosition() != -1) {
            // Position 0 with listing options shows those listings. Any other position stores
            // "EXCEL" as the list format and shows the header titles followed by each saved report
            // name.
            if (views.formatSpinner.getSelectedItemPosition() == 0 && opciones != null) {
                formatNames = new ArrayList<>(Arrays.asList(opciones));
            } else {
                AppSettings.setCatalogoValor(null, "formato_listados", "EXCEL");

                String[] nombres = PedidoExporter.getHeaderTitles();

                formatNames = new ArrayList<>(Arrays.asList(nombres));

                try {
                    // reports is replaced on each call, keeping its order aligned with the names
                    // appended after the header titles.
                    reports = OpenHelperBHT.getHelper(context).getDao(InformesCabecera.class).queryForAll();

                    for (InformesCabecera c : reports) {
                        formatNames.add(c.getNombre());
                    }
                }
                catch (SQLException e) {
                    // On a database error, the list keeps only the header titles and reports keeps
                    // its previous value.
                    e.printStackTrace();
                }
            }
        }

        if (formatNames != null) {

            ArrayAdapter adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, formatNames);
            views.folderSpinner.setAdapter(adapter);

            views.folderSpinner.setClickable(true);

            // The saved listing index is restored when it is within the new list; an out-of-range
            // index selects the first entry.
            if (dataManager.getTipoListado2() != null) {
                if (formatNames.size() > dataManager.getTipoListado2() && dataManager.getTipoListado2() >= 0)
                    startingIndex = dataManager.getTipoListado2();
                views.folderSpinner.setSelection(startingIndex, true);
            }

            views.folderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> spinner, View view, int selected, long id) {
                    ((InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
                    dataManager.setTipoListado2(selected);
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        }
    }

    /**
     * Update the label of the option to export by supplier.
     */
    public final void updateSupplierLabel() {
        // A null supplier shows an empty name in the label.
        String supplierString = (selectedSupplier == null) ? "" : selectedSupplier.toString();
        views.bySizeRadio.setText( getString(R.string.comm_box_export_order, supplierString) );
    }

    /**
     * Update the label of the option to export by order.
     */
    public final void updateSummary() {
        String supplierString   = (selectedSupplier == null) ? "" : selectedSupplier.toString();
        // The custom naming option appends the saved custom name; the result is shown upper-cased.
        String nombreCarpeta    = AppSettings.getNombreFicherosFotos();
        nombreCarpeta = (nombreCarpeta.equals("personalizado")) ? nombreCarpeta + " " + AppSettings.getNombrePersonalizadoFotos() : nombreCarpeta;
        // Only reached when featuresEnabled is true, since byOrderRadio is null otherwise.
        views.byOrderRadio.setText( getString(R.string.comm_box_export_ordrer_advanced, supplierString, nombreCarpeta.toUpperCase()) );
    }

    /**
     * Display the number of zip parts.
     * @param count Number of parts.
     */
    public final void showCount(int count) {
        // countText is found only when featuresEnabled is true.
        views.countText.setText(getString(R.string.send_files_zip_number, count));
    }

    /**
     * Asynchronous task that calculates the total image size of each supplier.
     */
    final public class SupplierSizeTask extends AsyncTask<Void, Void, HashMap<Proveedor, Integer>> {
        /**
         * These fields shadow the dialog's own order and list, but the results go into the
         * dialog's shared sizeBySupplier.
         */
        public List<Proveedor> suppliers;
        public Pedido order;

        public SupplierSizeTask(Pedido order, List<Proveedor> suppliers) {
            this.order = order;
            this.suppliers = suppliers;
        }

        @Override
        public HashMap<Proveedor, Integer> doInBackground(Void... params) {
            // A null list falls back to the order's own suppliers.
            if (suppliers == null) {
                suppliers = order.getProveedores();
            }

            for (final Proveedor proveedor : suppliers) {
                // Stops on either the task's own cancellation or the dialog's cancelled flag set
                // by a button click.
                if (isCancelled()) break;
                if (cancelled) break;

                if (proveedor != null) {
                    int size = (int) SendPhotosDialog.this.totalImageSize(order.getLineasProveedor(proveedor, Pedido.OrdenLineas.DEFECTO));
                    synchronized (sizeBySupplier) {
                        // Rechecked under the lock so nothing is written after a click has started
                        // the export and filled the map.
                        if (cancelled) break;
                        sizeBySupplier.put(proveedor, size);
                    }
                }
            }

            // Returns the shared map itself.
            return sizeBySupplier;
        }

        @Override
        public void onPostExecute(HashMap<Proveedor, Integer> result) {
            super.onPostExecute(result);
            // The count is not updated once a click has cancelled the work, or when the advanced
            // panel was never built.
            if (views.countText == null || isCancelled() || cancelled)
                return;

            showCount(countParts(result, AppSettings.getMaximoFotosZip()));
        }
    }
}
