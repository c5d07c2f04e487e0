/*
 * Lists filter headers, each with an active checkbox and a summary of its lines, and lets the user
 * edit them. The constructor makes sure a default header exists, loads headers for the null
 * provider and the given provider, and keeps them in both items and allItems. CabeceraFilter
 * narrows items by name while allItems keeps the full list. Row clicks go through toggleFilter,
 * which flips and saves the active flag. For expand clicks it also opens a dialog to edit the
 * header's lines.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import es.syvovio.bhtdroid.orm.FiltrosCabecera;
import es.syvovio.bhtdroid.orm.FiltrosLinea;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public final class FiltrosCabeceraAdapter extends BaseAdapter implements Filterable {
	public Context context;

	/**
	 * Rows currently shown. getCount, getItem and getView all index into this list, and
	 * CabeceraFilter replaces it with each filter result.
	 */
	public List<FiltrosCabecera> items = new ArrayList<>();

	/**
	 * Full list that CabeceraFilter searches. After construction it is the same list object as
	 * items, until the first filter result replaces items.
	 */
	public List<FiltrosCabecera> allItems = new ArrayList<>();

	public LayoutInflater inflater;

	/**
	 * position indexes the current items list, so after filtering it refers to the filtered row.
	 * Index 0 gets the date dialog, whichever header sits there.
	 */
	public static void toggleFilter(FiltrosCabeceraAdapter adapter, final ViewHolder holder, final int position, boolean expand, boolean checkbox){
		// A checkbox click has already toggled the box, so its new state is copied to the header.
		if (checkbox) {
			if (holder.checkBox.isChecked())
				adapter.items.get(position).setActivo(true);
			else
				adapter.items.get(position).setActivo(false);
		} else {
			// Other row clicks toggle the box themselves. An expand click always checks the box
			// and activates the header.
			if (holder.checkBox.isChecked() && !expand) {
				holder.checkBox.setChecked(false);
				adapter.items.get(position).setActivo(false);
			} else {
				holder.checkBox.setChecked(true);
				adapter.items.get(position).setActivo(true);
			}
		}
		// The flag is saved right away. A failed save is only printed, so the row may show a state
		// that is not stored.
		try {
			adapter.items.get(position).update();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (expand) {

			// Headers without lines open no dialog.
			if (adapter.items.get(position).getFiltrosLinea().size() > 0) {
				CaracteristicasDialog dialog = new CaracteristicasDialog(adapter.context);

				// Row 0 reuses the date layout with the preset buttons, the end date picker and
				// the info text hidden. That leaves one date picker for the confirm listener.
				if (position == 0) {
					final FiltrosCabecera cabecera = adapter.items.get(position);
					View dialogContainer = dialog.inflater.inflate(R.layout.fecha_layout, dialog.container, true);
					dialog.titleText.setText(R.string.caracteristica_filtro_fecha);
					Button rbTodos = (Button) dialogContainer.findViewById(R.id.filtro_todos);
					Button rbUltimaSemana = (Button) dialogContainer.findViewById(R.id.filtro_ultima_semana);
					Button rbUltimoMes = (Button) dialogContainer.findViewById(R.id.filtro_ultimo_mes);
					Button rbUltimos6Meses = (Button) dialogContainer.findViewById(R.id.filtro_6_meses);
					Button rbUltimoAno = (Button) dialogContainer.findViewById(R.id.filtro_ultimo_ano);
					DatePicker datePickerFrom =
							(DatePicker) dialogContainer.findViewById(R.id.fecha_desde);
					DatePicker datePickerTo =
							(DatePicker) dialogContainer.findViewById(R.id.fecha_hasta);
					TextView datesTextInfo = (TextView) dialogContainer.findViewById(R.id.static_info);
					rbTodos.setVisibility(View.GONE);
					rbUltimaSemana.setVisibility(View.GONE);
					rbUltimoMes.setVisibility(View.GONE);
					rbUltimos6Meses.setVisibility(View.GONE);
					rbUltimoAno.setVisibility(View.GONE);
					datePickerTo.setVisibility(View.GONE);
					datesTextInfo.setVisibility(View.GONE);
					final Calendar calendar = Calendar.getInstance();
					dialog.cancelButton.setOnClickListener(new DismissClickListener(dialog));
					dialog.confirmButton.setOnClickListener(
							new DatePickerConfirmListener(dialog, calendar,
									datePickerFrom));
					dialog.dateRangeListener = new DatePickListener(adapter, position);
				} else {

					final FiltrosCabecera cabecera = adapter.items.get(position);
					View dialogContainer = dialog.inflater.inflate(R.layout.caracteristicas_dialog, dialog.container, true);
					dialog.titleText.setText(R.string.caracteristica_filtro_puntoverde);
					final LinearLayout characteristicsLayout = (LinearLayout) dialogContainer.findViewById(R.id.container);
					// A new-filter row is added to the container and its first child is hidden,
					// above the list of the header's lines.
					characteristicsLayout.addView(View.inflate(dialog.context, R.layout.caracteristica_layout_nuevo_filtro, null));
					LinearLayout layout = (LinearLayout) characteristicsLayout.getChildAt(characteristicsLayout.getChildCount() - 1);
					layout.getChildAt(0).setVisibility(View.GONE);
					final List<FiltrosLinea> lineas = cabecera.getFiltrosLinea();
					ListView listView = (ListView) dialog.findViewById(R.id.listview);
					FiltrosLineaAdapter lineaAdapter =
							new FiltrosLineaAdapter(dialog.context, cabecera.getFiltrosLinea());
					listView.setAdapter(lineaAdapter);
					dialog.form = new NumericEntryDialog.FormViews(dialogContainer);
					// The back key cannot cancel this dialog, and its window resizes for the soft
					// keyboard.
					dialog.setCancelable(false);
					if (dialog.getWindow() != null) {
						dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
					}
					dialog.cancelButton.setOnClickListener(new DismissClickListener(dialog));
					dialog.confirmButton.setOnClickListener(
							new SaveFiltrosClickListener(dialog, cabecera, lineas));
				}

				dialog.show();
			}
		}


	}



    public FiltrosCabeceraAdapter(Context context, SearchView searchView, Proveedor proveedor) {
		List<Proveedor> proveedores = new ArrayList<Proveedor>();
        List<FiltrosCabecera> cabeceras;
        inflater = LayoutInflater.from(context);
		this.context = context;
		searchView.setOnQueryTextListener(new SearchQueryListener(this));

		// With a provider the list becomes [null, provider], so headers with no provider load
		// first. With no provider the list stays empty and no headers are loaded.
		if (proveedor != null)
			proveedores.add(proveedor);
		if (!proveedores.isEmpty())
			proveedores.add(0, null);
		// The default header is created before loading, so it can be among the headers loaded
		// below. A SQLException here is caught and construction goes on without it.
		try {
			createDefaultFilter();
		} catch (SQLException e) {
			e.getCause();
		}
		for (Proveedor prov : proveedores) {

			cabeceras= FiltrosCabecera.getFiltrosCabecera(prov);
			for (FiltrosCabecera cabecera : cabeceras) {
				this.items.add(cabecera);
			}

		}

		// allItems and items now refer to one list. The filter later gives items a new list and
		// leaves this one intact.
		allItems = this.items;
    }

	/**
	 * Creates the default header (no provider, the localized status name) plus one line for it. It
	 * does so only when no such header is found, so repeated calls add no duplicates.
	 */
	public void createDefaultFilter() throws SQLException {
		OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(context);
		Dao<FiltrosCabecera,Integer> daoFiltrosCabecera = helper.getDao(FiltrosCabecera.class);
		Dao<FiltrosLinea,Integer> daoFiltrosLinea = helper.getDao(FiltrosLinea.class);

		QueryBuilder<FiltrosCabecera, Integer> cabeceraQueryBuilder = daoFiltrosCabecera.queryBuilder();

		FiltrosCabecera cabecera = new FiltrosCabecera(null, this.context.getResources().getString(R.string.caracteristica_punto_verde_status));

			cabeceraQueryBuilder.where().isNull("proveedor_id")
					.and().eq("nombre", this.context.getResources()
					.getString(R.string.caracteristica_punto_verde_status));

		if (cabeceraQueryBuilder.query().isEmpty()) {
			// The header is saved before the line so that the line refers to a stored header.
			daoFiltrosCabecera.createOrUpdate(cabecera);

					FiltrosLinea linea = new FiltrosLinea(0, "puntoverde", 0, "", "AND", ">", cabecera);
            daoFiltrosLinea.createOrUpdate(linea);
		}
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Filter getFilter() {
		return new CabeceraFilter(this);
	}

	@Override  
    public final Object getItem(int position) {  
        return items.get(position);  
    }  
  
    /**
     * Uses the header's getFiltroscabecera value as the row id.
     */
    @Override  
    public final long getItemId(int position) {  
        return items.get(position).getFiltroscabecera();  
    }  
        
  
    /**
     * When given a view, reuses it and its ViewHolder from the tag, so findViewById runs only when
     * a row is first inflated.
     */
    @Override
	public final View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.filtros_layout_datos, parent, false);
			holder = new ViewHolder();
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.filtroActivo);
			holder.label = (TextView)convertView.findViewById(R.id.nombreCaracteristica);
			holder.description = (TextView)convertView.findViewById(R.id.opcionesCaracteristica);
			holder.expandContainer = (FrameLayout)convertView.findViewById(R.id.desplegar);
			holder.rowLayout = (RelativeLayout)convertView.findViewById(R.id.render_container);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		String caracteristica = items.get(position).getNombre();
		boolean filtroActivo = items.get(position).isActivo();
		
		holder.checkBox.setChecked(filtroActivo);
		holder.label.setText(caracteristica);
		String descripcionFiltro="";
		// Row 0 shows the status name with the condition and value of its last line, since each
		// pass overwrites the text. Other rows join every line as "a; b; ", with a trailing
		// separator.
		for (final FiltrosLinea filtroslinea : items.get(position).getFiltrosLinea()) {
			if (position == 0)
				descripcionFiltro =
						context.getResources().getString(R.string.caracteristica_punto_verde_status) +
								" " + filtroslinea.getCondicion() + " " + filtroslinea.getValor();
			else
				descripcionFiltro = descripcionFiltro + filtroslinea.toString() + "; ";
		}
		holder.description.setText(descripcionFiltro);
		// Listeners are set again on every bind, so they capture this call's position and holder
		// rather than those of the row the view last showed.
		holder.checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleFilter(FiltrosCabeceraAdapter.this, holder, position, false, true); //when click filter
			}
		});
		holder.expandContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleFilter(FiltrosCabeceraAdapter.this, holder, position, true, false); //when click expand
			}
		});
		holder.label.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleFilter(FiltrosCabeceraAdapter.this, holder, position, false, false); //when click label
			}
		});
		holder.description.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleFilter(FiltrosCabeceraAdapter.this, holder, position, false, false); //when click description
			}
		});
		holder.rowLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleFilter(FiltrosCabeceraAdapter.this, holder, position, false, false); //when click layout
			}
		});

		// The expand control shows only when the header has lines, matching toggleFilter, which
		// opens no dialog otherwise.
		if (items.get(position).getFiltrosLinea().size()>0)
			holder.expandContainer.setVisibility(View.VISIBLE);
		else
			holder.expandContainer.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Caches a row's child views in the row's tag.
	 */
	public static final class ViewHolder {
		public CheckBox checkBox;
		public TextView label;
		public TextView description;
		public FrameLayout expandContainer;
		public RelativeLayout rowLayout;
	}


}
