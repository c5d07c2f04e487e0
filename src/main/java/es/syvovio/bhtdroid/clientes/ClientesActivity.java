/*
 * Loads every client from the database sorted by description and shows them through
 * ClienteListAdapter. The list narrows by typed text or by the filter dialog, whose listeners
 * receive this activity. Tapping a row marks it on the list's tag and replaces the detail pane
 * with a ClientTabsFragment for that client. clienteSeleccionado links the steps: showCliente sets
 * it, saved state keeps it across recreation, and onActivityResult passes it to FileExportDialog
 * for the order import.
 */
package es.syvovio.bhtdroid.clientes;

import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Zonas;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import unnamed.AppSettings;
import unnamed.ClientTabsFragment;
import unnamed.ClienteListAdapter;
import unnamed.ClientesActivityListener;
import unnamed.ClientesFilterListener;
import unnamed.ClientesResetListener;
import unnamed.DetalleCobroDialog;
import unnamed.FileExportDialog;
import unnamed.FilterClickListener;
import unnamed.ThemeUtils;

/**
 * Clientes tile: the searchable client list on the left and the chosen client's tabs
 * (ClientTabsFragment) on the right.
 */
public class ClientesActivity extends AppCompatActivity {

    /** Request code of the spreadsheet picked for the order import (PedidosFragment). */
    public static final int PEDIR_FICHERO_IMPORTAR = 2;

    /** Shared with ClienteListAdapter, which refreshes each row under it. */
    public static final Object itemLock = new Object();

    public OpenHelperBHT dbHelper;
    /** Every client, as loaded; the reset of the filter returns to this list. */
    public List<Cliente> allClientes;
    /** The list shown, either allClientes or the result of the filter. */
    public List<Cliente> clientes;
    /** Client fields configured as extra information (clientes_adicionalA to H). */
    public ArrayList<String> extraColumns;
    public ClienteListAdapter adapter;
    public ListView listView;
    public EditText searchText;
    public TextView emptyView;
    public ImageButton filterButton;
    public boolean filterPending;
    public boolean filterDates;
    public boolean filterVisits;
    public boolean filterZone;
    /** Code of the client whose tabs are shown. */
    public String clienteSeleccionado;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before setContentView so the layout inflates with it; the index
        // comes from the app's theme setting.
        setTheme(ThemeUtils.temaIds[AppSettings.getTema()]);
        setContentView(R.layout.activity_clientes);
        setSupportActionBar((Toolbar) findViewById(R.id.clientes_toolbar));
        dbHelper = OpenHelperBHT.getHelper(this);
        if (savedInstanceState != null) {
            // Restores the code saved in onSaveInstanceState, so onActivityResult can still pass
            // it on after recreation.
            clienteSeleccionado = savedInstanceState.getString("clienteSeleccionado");
        }

        extraColumns = new ArrayList<>();
        // One configured field name per extra client column, from index 0 upward, in the order the
        // adapter receives them.
        for (int i = 0; i < Cliente.getCamposExtra(); i++) {
            extraColumns.add(AppSettings.getClienteAdicional(i));
        }
        try {
            // Sorted ascending by descripcion; on SQLException the screen still opens, with an
            // empty list.
            allClientes = dbHelper.getDao(Cliente.class).queryBuilder().orderBy("descripcion", true).query();
        } catch (SQLException e) {
            e.printStackTrace();
            allClientes = new ArrayList<>();
        }
        // Same instance at first, so the adapter shows the full list until a filter runs.
        clientes = allClientes;

        listView = findViewById(R.id.clientes_lista);
        emptyView = findViewById(R.id.clientes_vacio);
        adapter = new ClienteListAdapter(this, clientes, extraColumns, listView, true, emptyView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position counts the adapter's rows, which after a search differ from
                // allClientes, so the client is read from the adapter.
                Cliente cliente = (Cliente) adapter.getItem(position);
                // The list's tag marks the chosen row for ClienteListAdapter.
                parent.setTag(cliente);
                // Redraws the rows so the mark follows the new tag.
                adapter.notifyDataSetChanged();
                showCliente(cliente);
            }
        });

        searchText = findViewById(R.id.clientes_buscar);
        searchText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including one that deletes all the text; the empty string
                // goes to the adapter's filter like any other.
                adapter.getFilter().filter(s.toString());
            }
        });

        filterButton = findViewById(R.id.clientes_filtro);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterDialog();
            }
        });
    }

    /**
     * Opens the client's tabs with the arguments ClientTabsFragment reads.
     */
    public final void showCliente(Cliente cliente) {
        // Set first, so the saved state and a later import refer to this client even before the
        // transaction commits.
        clienteSeleccionado = cliente.getCodigo();
        ClientTabsFragment tabs = new ClientTabsFragment();
        Bundle arguments = new Bundle();
        arguments.putString("cliente", cliente.getCodigo());
        arguments.putString("codPropio", cliente.getCodigopropio());
        arguments.putString("nombre", cliente.getNombreoriginal());
        arguments.putBoolean("disponible", cliente.getDisponible());
        tabs.setArguments(arguments);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        // replace removes whichever tabs fragment was in the pane, so only one client's tabs exist
        // at a time.
        transaction.replace(R.id.clientes_detalle, tabs);
        // commit only schedules the change; the fragment is created later on the main thread.
        transaction.commit();
    }

    /**
     * Filter of the list: clients with pending receivables, without orders in a date range,
     * whose visit is due, or of one zone. Accept applies it (FilterClickListener), the cancel
     * button removes it (ClientesResetListener).
     */
    public final void showFilterDialog() {
        DetalleCobroDialog dialog = new DetalleCobroDialog(this);
        // With attachToRoot true, inflate returns the container itself, so the lookups below
        // search all of it.
        View body = dialog.inflater.inflate(R.layout.dialog_filtro_clientes, dialog.container, true);
        dialog.titleText.setText(R.string.filtrar_clientes);
        dialog.cancelButton.setText(R.string.quitar_filtro);
        CheckBox debtCheck = body.findViewById(R.id.filtro_cobros_pendientes);
        CheckBox dateRangeCheck = body.findViewById(R.id.filtro_sin_pedidos);
        DatePicker fromPicker = body.findViewById(R.id.filtro_desde);
        DatePicker toPicker = body.findViewById(R.id.filtro_hasta);
        CheckBox visitCheck = body.findViewById(R.id.filtro_visitas);
        CheckBox zoneCheck = body.findViewById(R.id.filtro_zona);
        Spinner zoneSpinner = body.findViewById(R.id.filtro_zona_lista);
        List<Zonas> zonas;
        try {
            // A failed query leaves the spinner empty instead of stopping the dialog.
            zonas = dbHelper.getDao(Zonas.class).queryForAll();
        } catch (SQLException e) {
            zonas = new ArrayList<>();
        }
        zoneSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, zonas));
        // The checks start from the current filter's flags, so reopening the dialog shows that
        // filter.
        debtCheck.setChecked(filterPending);
        dateRangeCheck.setChecked(filterDates);
        visitCheck.setChecked(filterVisits);
        // With no zones, from an empty table or a failed query, the zone option stays unchecked
        // and disabled, so it cannot be chosen with nothing in the spinner.
        zoneCheck.setChecked(filterZone && !zonas.isEmpty());
        zoneCheck.setEnabled(!zonas.isEmpty());
        dialog.listener = new ClientesFilterListener(this);
        dialog.dismissCallback = new ClientesActivityListener(this);
        dialog.actionListener = new ClientesResetListener(this);
        dialog.confirmButton.setOnClickListener(new FilterClickListener(dialog, dateRangeCheck, Calendar.getInstance(),
                fromPicker, Calendar.getInstance(), toPicker, zoneCheck, zoneSpinner, debtCheck, visitCheck));
        dialog.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores null when no client has been opened; getString then returns null on restore.
        outState.putString("clienteSeleccionado", clienteSeleccionado);
    }

    /**
     * The spreadsheet chosen for the import of orders continues in FileExportDialog, for the
     * client shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Continues only for the import request, and only when the picker returned OK with a URI;
        // a cancelled picker does nothing.
        if (requestCode == PEDIR_FICHERO_IMPORTAR && resultCode == RESULT_OK && data != null && data.getData() != null) {
            FileExportDialog exportDialog = new FileExportDialog(this, clienteSeleccionado);
            exportDialog.fileUri = data.getData();
            exportDialog.createDialog();
            exportDialog.show();
        }
    }
}
