/*
 * Applies the client list filters chosen in a dialog when its confirm view is clicked. It reads
 * the check boxes, date pickers and zone spinner, and copies the four flags onto the
 * ClientesActivity reached through the owner's listener. If any filter is on, it builds one
 * ORMLite query on Cliente, joins the conditions with and(), and puts the result into the
 * activity's list and adapter. The owner dialog is dismissed in every case, including when there
 * is no listener or the query fails.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.Spinner;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import es.syvovio.bhtdroid.clientes.ClientesActivity;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.EfectosCobro;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Zonas;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class FilterClickListener implements View.OnClickListener
{
    @Override
	public final void onClick(final View view)
    {
        if (dateRangeCheck.isChecked())
        {
            // Picker dates reach the calendars only when the date filter is checked; the time of
            // day is set further down.
            fromCalendar.set(fromPicker.getYear(), fromPicker.getMonth(), fromPicker.getDayOfMonth());
            toCalendar.set(toPicker.getYear(), toPicker.getMonth(), toPicker.getDayOfMonth());
        }
        // The zone code stays empty when the zone filter is off, and it is used only when that
        // filter is on.
        String selectedZona = "";
        if (zoneCheck.isChecked())
        {
            final Zonas zona = (Zonas) zoneSpinner.getSelectedItem();
            selectedZona = zona.getCodigo();
        }

        final boolean pendingChecked = debtCheck.isChecked();
        final boolean datesChecked = dateRangeCheck.isChecked();
        final boolean visitsChecked = visitCheck.isChecked();
        final boolean zoneChecked = zoneCheck.isChecked();
        final NumericEntryDialog.DialogListener listener = owner.listener;
        if (listener != null)
        {
            // The cast requires the owner's listener to be a ClientesFilterListener.
            final ClientesActivity activity = ((ClientesFilterListener) listener).activity;
            activity.filterPending = pendingChecked;
            activity.filterDates = datesChecked;
            activity.filterVisits = visitsChecked;
            activity.filterZone = zoneChecked;
            // With every filter off, the flags are cleared but the current client list is left as
            // it is.
            if (pendingChecked || datesChecked || visitsChecked || zoneChecked)
            {
                try
                {
                    final Dao dao = activity.dbHelper.getDao(Cliente.class);
                    final QueryBuilder builder = dao.queryBuilder();
                    // selectColumns calls add up, so the extra columns join these three; null
                    // entries are skipped.
                    builder.selectColumns("descripcion");
                    builder.selectColumns("telefono1");
                    builder.selectColumns("infoExtra");
                    builder.orderBy("descripcion", true);
                    for (String column : activity.extraColumns)
                    {
                        if (column != null)
                            builder.selectColumns(column);
                    }

                    // Clients with pending receivables
                    final QueryBuilder debtBuilder = activity.dbHelper.getDao(EfectosCobro.class).queryBuilder();
                    if (pendingChecked)
                    {
                        // Pending means an amount other than zero, grouped to one row per client
                        // before the left join.
                        debtBuilder.where().ne("pendiente", BigDecimal.ZERO);
                        debtBuilder.selectColumns("cliente_id");
                        debtBuilder.groupBy("cliente_id");
                        builder.leftJoin(debtBuilder);
                    }

                    final QueryBuilder pedidoBuilder = activity.dbHelper.getDao(Pedido.class).queryBuilder();
                    Where where;
                    if (datesChecked)
                    {
                        // Excludes clients with orders inside the whole-day date range
                        final Where pedidoWhere = pedidoBuilder.where();
                        // The range covers whole days; from 3 to 5 March it runs from 3 March
                        // 00:00 to 5 March 23:59, with seconds and milliseconds kept from the
                        // calendars.
                        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
                        fromCalendar.set(Calendar.MINUTE, 0);
                        toCalendar.set(Calendar.HOUR_OF_DAY, 23);
                        toCalendar.set(Calendar.MINUTE, 59);
                        pedidoWhere.between("fechaPedido", fromCalendar.getTime(), toCalendar.getTime());
                        pedidoBuilder.selectColumns("cliente");
                        pedidoBuilder.groupBy("cliente");
                        pedidoBuilder.orderBy("fechaPedido", true);
                        // This query runs at once, and the client codes it returns are excluded by
                        // notIn.
                        final List pedidos = pedidoBuilder.query();
                        final ArrayList codigos = new ArrayList<>();
                        for (Pedido pedido : (List<Pedido>) pedidos)
                        {
                            codigos.add(pedido.getCliente().getCodigo());
                        }
                        where = builder.where();
                        where.notIn("cliente", codigos);
                    } else
                    {
                        where = null;
                    }

                    if (visitsChecked)
                    {
                        // The raw SQL lists clients with a zero visit cycle or an order inside
                        // their cycle, and these are excluded; ZipUtil maps the rows.
                        final List visited = dao.queryRaw("SELECT distinct cliente.cliente FROM Cliente LEFT JOIN Pedido on pedido.cliente = cliente.cliente  LEFT JOIN clienteproveedor on clienteproveedor.cliente_id = cliente.cliente where  (cliente.ciclovisitas = 0) OR (clienteproveedor.ciclovisitas = 0)  OR (pedido.fechapedido > DateTime('now', '-' || cliente.ciclovisitas || ' days')) OR (pedido.fechapedido > DateTime('now', '-' || clienteproveedor.ciclovisitas || ' days'))",
                                new ZipUtil()).getResults();
                        // The first active condition creates the where and later ones call and(),
                        // so dates plus zone give notIn(...).and().eq(...).
                        if (datesChecked)
                            where.and();
                        else
                            where = builder.where();
                        where.notIn("cliente", visited);
                    }

                    if (zoneChecked)
                    {
                        // Zone starts the where only when neither date nor visit conditions
                        // created it.
                        if (!datesChecked && !visitsChecked)
                            where = builder.where();
                        else
                            where.and();
                        where.eq("zona_id", selectedZona);
                    }

                    // The results replace both the activity's list and the adapter items before
                    // the adapter is told to redraw.
                    activity.clientes = builder.query();
                    final ClienteListAdapter adapter = activity.adapter;
                    adapter.items = activity.clientes;
                    adapter.notifyDataSetChanged();
                    // The filter button image changes only after a successful query.
                    activity.filterButton.setImageResource(2131230938);
                } catch (SQLException e)
                {
                    // A failed query is only printed; the list stays unchanged and the dialog is
                    // still dismissed.
                    e.printStackTrace();
                }
            }
        }
        owner.dismiss();
    }

    public final DetalleCobroDialog owner;
    public final CheckBox dateRangeCheck;
    public final Calendar fromCalendar;
    public final DatePicker fromPicker;
    public final Calendar toCalendar;
    public final DatePicker toPicker;
    public final CheckBox zoneCheck;
    public final Spinner zoneSpinner;
    public final CheckBox debtCheck;
    public final CheckBox visitCheck;
    public FilterClickListener(DetalleCobroDialog owner, CheckBox dateRangeCheck, Calendar fromCalendar, DatePicker fromPicker, Calendar toCalendar, DatePicker toPicker, CheckBox zoneCheck, Spinner zoneSpinner, CheckBox debtCheck, CheckBox visitCheck)
    {
        this.owner = owner;
        this.dateRangeCheck = dateRangeCheck;
        this.fromCalendar = fromCalendar;
        this.fromPicker = fromPicker;
        this.toCalendar = toCalendar;
        this.toPicker = toPicker;
        this.zoneCheck = zoneCheck;
        this.zoneSpinner = zoneSpinner;
        this.debtCheck = debtCheck;
        this.visitCheck = visitCheck;
    }
}
