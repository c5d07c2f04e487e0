/*
 * Lets the user set how many units of one article go into an order, one order line per combination
 * of chosen characteristic values. onCreate reads the Articulo and Pedido extras and starts
 * LoadCaracteristicasTask. In the background the task builds the characteristic views and groups
 * the order's stored characteristic rows by line number into lineasCaracteristicas. Its
 * onPostExecute places each characteristic by type: "R" becomes a secondary tab, "A" a primary tab
 * with family and subfamily filters, "T" a spinner, "B" a checkbox and "C" a text field, and a
 * LineasFragment always goes last among the secondary pages. actualizarLinea matches the current
 * selections to an existing line or starts a new one, and sumarUnidades and guardarUnidades change
 * its units, store its characteristic rows and apply bonus rules. The shared state is
 * seleccionadas, linea and the creatingLine flag.
 */
package es.syvovio.bhtdroid.caracteristicas;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.tabs.TabLayout;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.NonSwipeableViewPager;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Bonificaciones;
import es.syvovio.bhtdroid.orm.Caracteristica;
import es.syvovio.bhtdroid.orm.CaracteristicaElemento;
import es.syvovio.bhtdroid.orm.ElementosAsignados;
import es.syvovio.bhtdroid.orm.Familia;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.LineaCaracteristica;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Subfamilia;
import es.syvovio.bhtdroid.preferencias.ConfigurarCatalogoElementosAux;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ArticleViewHolder;
import unnamed.LineasFragment;
import unnamed.ContextHelper;
import unnamed.CaracteristicasClickHandler;
import unnamed.TabFragmentPagerAdapter;
import unnamed.NoOpTouchListener;
import unnamed.BonificacionCallback;
import unnamed.CaracteristicaViewBuilder;
import unnamed.BonificacionCancelListener;
import unnamed.AppPreferences;
import unnamed.CaracteristicaSpinnerListener;
import unnamed.CaracteristicasDialog;
import unnamed.CaracteristicaCheckListener;
import unnamed.EditTextTouchListener;
import unnamed.ThemeUtils;
import unnamed.CaracteristicasFragment;

public class CaracteristicasActivity extends FragmentActivity {

	/**
	 * Set to true by the constructor and back to false in onDestroy, so it reports whether an
	 * instance currently exists.
	 */
	public static boolean isActive = false;
	public static boolean isVisible = false;
	
	/**
	 * Reassigned to this in onCreate; inner classes and the helper objects use it as the activity
	 * reference.
	 */
	public CaracteristicasActivity self = this;
	
	public Articulo articulo;
	public Pedido pedido;
	/**
	 * The line being edited. actualizarLinea swaps it for a matching order line or a new one, and
	 * guardarUnidades replaces it with a clone after each save.
	 */
	public Linea linea;
	/**
	 * True when the current selection matches no stored line, so the next guardarUnidades creates
	 * one. buscarLineaCoincidente sets it, and guardarUnidades flips it after creating or emptying
	 * a line.
	 */
	public boolean creatingLine;
	
	public SectionPagerAdapter sectionPagerAdapter;
	public TabLayout tabsPrimary;
	public NonSwipeableViewPager pagerPrimary;
	public TabLayout tabsSecondary;
	public NonSwipeableViewPager pagerSecondary;
	public Spinner familiaSpinner;
	public FamiliaAdapter familiaAdapter;
	public Spinner subfamiliaSpinner;
	public SubfamiliaAdapter subfamiliaAdapter;
	public SearchView searchView;

	public LinearLayout container = null;

	/**
	 * These widgets are only looked up at the end of LoadCaracteristicasTask.onPostExecute, so
	 * they are null until loading finishes.
	 */
	public Button primerBoton;
	public Button tarifaButton;
	public EditText descuentoEdit;
	public ImageButton filtroButton;
	public EditText observacionesEdit;
	public EditText precioEdit;
	public TextView unidadesLabel;
	public TextView totalLabel;
	public ImageButton borrarButton;
	public EditText cantidadEdit;
	public ImageButton masButton;
	public ImageButton menosButton;
	
	/**
	 * Set after all pages are configured; until then filtrarSubfamilias does not ask the primary
	 * fragment to filter, so the initial seleccionarTab(0) only fills the spinners.
	 */
	public boolean isReady = false;
	
	/**
	 * Line number mapped to that line's characteristic rows. obtenerLineasCaracteristicas fills
	 * it, guardarUnidades adds and removes entries, and buscarLineaCoincidente searches it.
	 */
	public HashMap<Integer, List<LineaCaracteristica>> lineasCaracteristicas = new HashMap<>();
	/**
	 * The characteristic values currently chosen. buscarOCrearCaracteristica replaces the whole
	 * list with one entry, and quitarCaracteristica removes one entry by code.
	 */
	public ArrayList<LineaCaracteristica> seleccionadas = new ArrayList<>();
	/**
	 * Holds the header2 layout when the first characteristic loaded is of type "C"; at the end of
	 * loading it decides whether actualizarLinea runs.
	 */
	public LinearLayout pendingLayout = null;
	public ArrayList<Fragment> primaryPages = new ArrayList<>();
	/**
	 * The characteristic pages of type "R", followed by one LineasFragment; several methods reach
	 * that fragment as the last element.
	 */
	public ArrayList<Fragment> secondaryPages = new ArrayList<>();
	public CaracteristicaViewBuilder adapterCaracteristicas;
	public CaracteristicasClickHandler controller = new CaracteristicasClickHandler(this);

	public CaracteristicasActivity() {
		isActive = true;
	}

	// Adds the given units to the current quantity without going below zero
	public final void sumarUnidades(Integer cantidad) {
		// A quantity field that is empty or not numeric counts as 0.
		Integer cero = 0;
		Integer actual;
		try {
			actual = Integer.valueOf(cantidadEdit.getText().toString());
		} catch (Exception e) {
			actual = cero;
		}
		// Clamps the step so the total never goes below zero: actual 3 and cantidad -5 give
		// incremento -3 and a total of 0, while actual 3 and cantidad 2 give 5.
		Integer incremento = cantidad + actual < 0 ? Integer.valueOf(actual * -1) : cantidad;
		Integer nuevasUnidades = incremento + actual;
		// The supplier is read below to pick the bonus rule, so the article is refreshed when the
		// supplier is not loaded; a failed refresh is ignored.
		if (linea.getArticulo().getProveedor() == null) {
			try {
				linea.getArticulo().refresh();
			} catch (Exception e) {}
		}
		guardarUnidades(nuevasUnidades);
		// Measured against what the saved line holds rather than the requested total, so the
		// counters below follow the stored value; with actual 3 and 5 stored units, diferencia is
		// 2.
		Integer diferencia = linea.getUnidades() - actual;
		cantidadEdit.setText(String.valueOf(linea.getUnidades()));
		// Adds the same difference to the selected article card of every primary page, so a card
		// showing 7 becomes 9 in the example above.
		for (Fragment fragment : primaryPages) {
			ArticleViewHolder holder = ((CaracteristicasFragment) fragment).getAdapter().selectedHolder;
			if (holder != null) {
				Integer unidades;
				try {
					unidades = Integer.parseInt(holder.subtitle.getText().toString());
				} catch (Exception e) {
					unidades = cero;
				}
				Integer total = diferencia + unidades;
				holder.subtitle.setText(String.valueOf(total));
			}
		}
		// Apply the supplier's bonus rules to the updated line
		Linea lineaActual = linea;
		// Bonus type 1 uses the line's bonus list: an automatic first entry is applied at once,
		// otherwise a dialog offers it. Types 2 and 3 apply a bonus with no list, and any other
		// type applies none.
		int tipoBonificacion = lineaActual.getArticulo().getProveedor().getBonificaciones();
		if (tipoBonificacion == 1) {
			try {
				List<Bonificaciones> bonificaciones = lineaActual.getBonificaciones(true);
				if (!bonificaciones.isEmpty() && bonificaciones.get(0).isAutomatica()) {
					lineaActual.setBonificacion(self, bonificaciones, true);
				} else if (!bonificaciones.isEmpty()) {
					CaracteristicasDialog dialog = new CaracteristicasDialog(self);
					dialog.createBonificacionesDialog(bonificaciones.get(0));
					dialog.show();
					// The result and cancel listeners are attached to the dialog after it is
					// shown.
					dialog.resultListener = new BonificacionCallback(this, lineaActual, bonificaciones);
					dialog.actionListener = new BonificacionCancelListener(this, lineaActual);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		} else if (tipoBonificacion == 2 || tipoBonificacion == 3) {
			try {
				lineaActual.setBonificacion(self, null, true);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		controller.updateBonificacionesVisibility(lineaActual);
		// Stops one page short because the last secondary page is the LineasFragment; the pages
		// before it carry unit and bonus-unit counters.
		for (int x = 0; x < secondaryPages.size() - 1; x++) {
			es.syvovio.bhtdroid.caracteristicas.CaracteristicasFragment pagina = (es.syvovio.bhtdroid.caracteristicas.CaracteristicasFragment) secondaryPages.get(x);
			if (pagina.rootView != null) {
				TextView unidadesView = (TextView) pagina.rootView.findViewById(R.id.txtUnidades);
				TextView bonificadasView = (TextView) pagina.rootView.findViewById(R.id.txtUnidadesBonificadas);
				Integer unidades;
				try {
					unidades = Integer.valueOf(unidadesView.getText().toString());
				} catch (Exception e) {
					unidades = cero;
				}
				unidadesView.setText(String.valueOf(Integer.valueOf(diferencia + unidades)));
				int bonificadas = linea.getUnidadesBonificadas();
				// The bonus counter is left blank when the line has no bonus units.
				bonificadasView.setText(bonificadas > 0 ? String.valueOf(bonificadas) : "");
			}
		}
	}

	// Stores the units of the current line, creating or removing its characteristics as needed
	public final void guardarUnidades(Integer unidades) {
		try {
			Dao dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(LineaCaracteristica.class);
			// Only tested for null: a line with no first characteristic is created with an empty
			// characteristic list.
			LineaCaracteristica primera = linea.getCaracteristicasFirst();
			if (creatingLine) {
				ArrayList<LineaCaracteristica> list = new ArrayList<>();
				if (lineasCaracteristicas != null && primera != null) {
					// Each selected characteristic is first stamped with this line's number and
					// then cloned, so the map and the line hold copies, while seleccionadas keeps
					// the stamped originals.
					for (LineaCaracteristica caracteristica : seleccionadas) {
						caracteristica.setNumeroLinea(linea.getNumeroLinea());
						list.add(caracteristica.clone());
					}
				}
				linea.setCaracteristicas(list);
				lineasCaracteristicas.put(linea.getNumeroLinea(), list);
				linea.setUnidades(self, unidades);
				// Creating a line with zero units stores nothing: the map entry is dropped and no
				// rows are inserted.
				if (linea.getUnidades() == 0) {
					lineasCaracteristicas.remove(linea.getNumeroLinea());
				} else {
					for (LineaCaracteristica caracteristica : list) {
						try {
							// Each characteristic row is inserted with raw SQL, with every value
							// passed as text. An insert that fails is logged and the remaining
							// rows are still inserted.
							dao.executeRaw("INSERT INTO lineacaracteristica (codigocaracteristica, codigoproveedor, numerolinea, numeropedido, valor, valor2, variaciontipo, variacionvalor) VALUES (?, ?, ?, ?, ?, ?, ?, ?)",
									String.valueOf(caracteristica.getCodigoCaracteristica()),
									String.valueOf(caracteristica.getCodigoProveedor()),
									String.valueOf(caracteristica.getNumeroLinea()),
									String.valueOf(caracteristica.getNumeroPedido()),
									String.valueOf(caracteristica.getValor()),
									String.valueOf(caracteristica.getValor2()),
									String.valueOf(caracteristica.getVariacionTipo()),
									String.valueOf(caracteristica.getVariacionValor()));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					((LineasFragment) secondaryPages.get(secondaryPages.size() - 1)).addLinea(linea);
				}
				// The line now exists, so later changes take the update path until its units reach
				// zero again.
				creatingLine = false;
			} else if (unidades == 0) {
				DeleteBuilder builder = dao.deleteBuilder();
				Where where = dao.deleteBuilder().where();
				for (LineaCaracteristica caracteristica : seleccionadas) {
					where.reset();
					builder.reset();
					where.eq("codigoCaracteristica", caracteristica.getCodigoCaracteristica()).and()
							.eq("codigoProveedor", caracteristica.getCodigoProveedor()).and()
							.eq("numeroPedido", caracteristica.getNumeroPedido()).and()
							.eq("numeroLinea", linea.getNumeroLinea());
					builder.setWhere(where);
					builder.delete();
				}
				lineasCaracteristicas.remove(linea.getNumeroLinea());
				creatingLine = true;
				linea.setUnidades(self, unidades);
				LineasFragment lineasFragment = (LineasFragment) secondaryPages.get(secondaryPages.size() - 1);
				Linea actual = linea;
				TableLayout tabla = lineasFragment.tableLayout;
				// The row is found by its tag, the line number, and removed only while the table
				// is on screen; the fragment's list is updated in either case.
				if (tabla != null && tabla.isShown()) {
					tabla.removeView(tabla.findViewWithTag(actual.getNumeroLinea()));
				}
				lineasFragment.lineas.remove(actual);
			} else {
				// Any other nonzero count on an existing line only updates its units and its row
				// in the lines tab.
				linea.setUnidades(self, unidades);
				((LineasFragment) secondaryPages.get(secondaryPages.size() - 1)).updateLinea(linea);
			}
			pedido.setLinea(linea);
			// The order keeps the instance just set, and the activity continues with linea.clone()
			// in its place.
			linea = linea.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void attachBaseContext(Context newBase) {
		super.attachBaseContext(ContextHelper.wrap(newBase));
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Extract arguments from the intent extras
		final Bundle extras = getIntent().getExtras();
		// Without extras no content view is set and nothing is loaded.
		if (extras == null) return;

		// Set the content view
		setContentView(R.layout.activity_caracteristicas2);
		self = this;

		AppPreferences preferences = new AppPreferences(this);
		preferences.loadSecondaryPreferences();
		ContextHelper.applyLanguage(this, preferences.language);

		tabsPrimary = findViewById(R.id.tabsprimary);
		pagerPrimary = findViewById(R.id.caracteristicas_container);
		tabsSecondary = findViewById(R.id.tabs);
		pagerSecondary = findViewById(R.id.pager);
		container = findViewById(R.id.container);
		// Retrieve the "Articulo" and "Pedido" objects from the intent extras
		articulo = (Articulo) extras.get("Articulo");
		try {
			if (articulo.getFamilia() == null)
				articulo.refresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
		pedido = (Pedido) extras.get("Pedido");

		// Execute the task to load product characteristics
		new LoadCaracteristicasTask(this).execute();
	}

	@Override
	public final void onDestroy() {
		isActive = false;
		super.onDestroy();
	}

	/**
	 * Must run after every secondary page has been added, because the adapter reads secondaryPages
	 * for its count and items. The listeners keep the tabs and the pager in step in both
	 * directions.
	 */
	public final void configurarPaginas() {
		SecondaryPagerAdapter mAdapter = new SecondaryPagerAdapter(getSupportFragmentManager());
		pagerSecondary.setAdapter(mAdapter);

		TabLayout.TabLayoutOnPageChangeListener pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabsSecondary);

		pagerSecondary.addOnPageChangeListener(pageChangeListener);
		tabsSecondary.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
	
				pagerSecondary.setCurrentItem(tab.getPosition());
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {}
		});
	}

	/**
	 * Looks for a characteristic already on the line with the same code, valor and valor2; if one
	 * is found, it also takes the new variation when one is given. Otherwise it builds a new row
	 * for this order and supplier, and the line's list becomes just that row. In both cases
	 * seleccionadas ends up holding only the returned entry.
	 */
	public final LineaCaracteristica buscarOCrearCaracteristica(Caracteristica caracteristica, String valor, String valor2, BigDecimal valorVariacion, String tipoVariacion) {
	    for (LineaCaracteristica lineaCaracteristica : linea.getCaracteristicas()) {
	        if (lineaCaracteristica.getCodigoCaracteristica().equals(caracteristica.getCodigo()) &&
	                lineaCaracteristica.getValor().equals(valor) &&
	                lineaCaracteristica.getValor2().equals(valor2)) {
				if (valorVariacion != null) {
					lineaCaracteristica.setVariacionValor(valorVariacion);
					lineaCaracteristica.setVariacionTipo(tipoVariacion);
				}
	            seleccionadas.clear();
	            seleccionadas.add(lineaCaracteristica);
	            return lineaCaracteristica;
	        }
	    }
	    
	    LineaCaracteristica nueva = new LineaCaracteristica();
	    ArrayList<LineaCaracteristica> lst = new ArrayList<>();
	    nueva.setNumeroPedido(pedido.getPedido());
	    nueva.setCodigoProveedor(caracteristica.getCodigoProveedor());
	    nueva.setCodigoCaracteristica(caracteristica.getCodigo());
	    nueva.setValor(valor);
	    nueva.setValor2(valor2);
	    nueva.setVariacionValor(valorVariacion);
	    nueva.setVariacionTipo(tipoVariacion);
	    lst.add(nueva);
	    
	    linea.setCaracteristicas(lst);
	    seleccionadas.clear();
	    seleccionadas.add(nueva);
	    
	    return nueva;
	}

	/**
	 * Serves secondaryPages directly, so adding to that list changes what the pager shows.
	 */
	public final class SecondaryPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {

		public SecondaryPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final int getCount() {
			return secondaryPages.size();
		}

		@Override
		public final Fragment getItem(int position) {
			return secondaryPages.get(position);
		}
	}

	public final class SectionPagerAdapter extends TabFragmentPagerAdapter {

		public CaracteristicasActivity activity = CaracteristicasActivity.this;

		public SectionPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final int getCount() {
			return primaryPages.size();
		}

		/**
		 * Reloads the family spinner from the fragment of the chosen tab. filtrarSubfamilias is
		 * called directly only when the spinner already sits at position 0; otherwise the
		 * selection is reset to 0.
		 */
		public final void seleccionarTab(int position) {
			familiaAdapter.clear();
			familiaAdapter.addAll(((CaracteristicasFragment)primaryPages.get(position)).familias);
			familiaAdapter.notifyDataSetChanged();
			if(familiaSpinner.getSelectedItemPosition() != 0)
				familiaSpinner.setSelection(0);
			else
				filtrarSubfamilias(position, familiaAdapter.getItem(0));
		}
		
		/**
		 * Keeps only the subfamilies of the tab's fragment whose family equals the given one; a
		 * null family leaves the list empty. Once loading is done, it filters the fragment of the
		 * primary tab currently selected, using the selected family, the first subfamily and the
		 * search text.
		 */
		public final void filtrarSubfamilias(int position, Familia familia) {
			subfamiliaAdapter.clear();
			if(familia != null){
				for(Subfamilia sb : (ArrayList<Subfamilia>) ((CaracteristicasFragment)primaryPages.get(position)).subfamilias){
					try {
						// A subfamily that throws is logged and skipped, so the rest are still
						// checked.
						if(sb.getFamilia().equals(familia)) subfamiliaAdapter.add(sb);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			subfamiliaAdapter.notifyDataSetChanged();
			subfamiliaSpinner.setSelection(0);
			if(isReady){
				((CaracteristicasFragment)primaryPages.get(tabsPrimary.getSelectedTabPosition())).filtrar(familiaAdapter.getItem(familiaSpinner.getSelectedItemPosition()), subfamiliaAdapter.getItem(0), searchView.getQuery().toString());
			}
		}
	}

	/**
	 * ArrayAdapter keeps the given list as its backing store, so items follows clear and addAll on
	 * the adapter. Both views show the family's description.
	 */
	public final class FamiliaAdapter extends ArrayAdapter<Familia>{
		public Activity contexto;
		public ArrayList<Familia> items;
		public FamiliaAdapter(Activity context, ArrayList<Familia>items) {
			super(context, R.layout.simple_list_item, items);
			this.contexto = context;
			this.items = items;
		}

		@Override
	    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
	        View view = convertView;
	        if (view == null) {
	            LayoutInflater inflater = contexto.getLayoutInflater();

	            view = inflater.inflate(R.layout.simple_list_item, parent, false);
	        }

	        TextView txtview = view.findViewById(R.id.txt1);

	        // In the dropdown, a recycled view is reused and only its text is replaced.
	        txtview.setText(items.get(position).getDescripcion());

            return view;
        }

		@Override
		public final View getView(final int position, final View convertView, final ViewGroup parent) {
			// Relies on simple_list_item producing a TextView as its root view.
			TextView textView = (TextView) super.getView(position, convertView, parent);
			
			textView.setText(items.get(position).getDescripcion());
			return textView;
		}
	}

	/**
	 * Same as FamiliaAdapter, for subfamilies.
	 */
	public final class SubfamiliaAdapter extends ArrayAdapter<Subfamilia>{
		public Activity contexto;
		public ArrayList<Subfamilia> items;

		public SubfamiliaAdapter(Activity context, ArrayList<Subfamilia> items) {
			super(context, R.layout.simple_list_item, items);
			this.contexto = context;
			this.items = items;
		}

		@Override
	    public final View getDropDownView(int position, View convertView, ViewGroup parent) {
	        View view = convertView;
	        if (view == null) {
	            LayoutInflater inflater = contexto.getLayoutInflater();

	            view = inflater.inflate(R.layout.simple_list_item, parent, false);
	        }

	        TextView txtview = view.findViewById(R.id.txt1);

	        txtview.setText(items.get(position).getDescripcion());

            return view;
        }

		@Override
		public final View getView(final int position, final View convertView, final ViewGroup parent) {
			TextView textView = (TextView) super.getView(position, convertView, parent);
			
			textView.setText(items.get(position).getDescripcion());
			return textView;
		}
	}

	/**
	 * Totals the units already ordered for the current selection and chooses the line to edit. For
	 * each selected characteristic the query adds an inner join of LineaCaracteristica under its
	 * own alias, requiring the same code and valor, and also valor2 for type "R". With two
	 * selections the aliases are l0 and l1, and the arguments run: article, order, code0, valor0,
	 * valor2_0, code1, valor1. The line found, or a new one, becomes linea.
	 */
	public final void actualizarLinea(){
		findViewById(R.id.header2).setVisibility(View.VISIBLE);
		try {
			Dao dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(CaracteristicaElemento.class);
			StringBuilder sbJoins = new StringBuilder();
			StringBuilder sbWhere = new StringBuilder();
			// Values bound to the placeholders of sbWhere, in order
			ArrayList<String> whereArgs = new ArrayList<>();
			// Counts the joins so that each one gets a different alias.
			int aux = 0;
			for(LineaCaracteristica caracteristica : seleccionadas){
				if (caracteristica.getCaracteristica().getTipo().equals("R")) {
					sbJoins.append("INNER JOIN LineaCaracteristica l").append(aux).append(" ON l.numeroLinea = l").append(aux)
							.append(".numeroLinea AND l.pedido_id = l").append(aux).append(".numeroPedido ");
					sbWhere.append("AND l").append(aux).append(".codigoCaracteristica = ? AND l").append(aux).append(".valor = ? AND l")
							.append(aux).append(".valor2 = ? ");
					whereArgs.add(String.valueOf(caracteristica.getCaracteristica().getCodigo()));
					whereArgs.add(String.valueOf(caracteristica.getValor()));
					whereArgs.add(String.valueOf(caracteristica.getValor2()));
				} else {
					sbJoins.append("INNER JOIN LineaCaracteristica l").append(aux).append(" ON l.numeroLinea = l").append(aux)
							.append(".numeroLinea AND l.pedido_id = l").append(aux).append(".numeroPedido ");
					sbWhere.append("AND l").append(aux).append(".codigoCaracteristica = ? AND l").append(aux)
							.append(".valor = ? ");
					whereArgs.add(String.valueOf(caracteristica.getCaracteristica().getCodigo()));
					whereArgs.add(String.valueOf(caracteristica.getValor()));
				}
				aux++;
			}
			// numerolineabonificacion = 0 leaves bonus lines out of the sum.
			String query = "SELECT SUM(l.unidades), l.numeroLinea FROM Linea l " + sbJoins + "WHERE l.numerolineabonificacion = 0 " +
					"AND l.articulo = ? AND l.pedido_id = ? " + sbWhere;
			ArrayList<String> queryArgs = new ArrayList<>();
			queryArgs.add(String.valueOf(linea.getArticulo().getCodigoNTV()));
			queryArgs.add(String.valueOf(pedido.getPedido()));
			queryArgs.addAll(whereArgs);
			List<String[]> queryResults = dao.queryRaw(query, queryArgs.toArray(new String[0])).getResults();
			int cantidad = 0;
			// The sum is used only when there is a single result row and that line owns exactly as
			// many characteristic rows as there are selections; otherwise the quantity shows 0.
			if(queryResults.size() == 1){
				long owned = dao.queryRawValue("SELECT COUNT(*) FROM LineaCaracteristica WHERE numeroPedido = ? AND numeroLinea = ?",
						String.valueOf(pedido.getPedido()), String.valueOf(queryResults.get(0)[1]));
				if(owned == seleccionadas.size())
					try{ cantidad = Integer.valueOf(queryResults.get(0)[0]); }catch(NumberFormatException e){}
			} else {
				for(String[] results : queryResults){
				}
			}
			cantidadEdit.setText(String.valueOf(cantidad));
			Integer lineaNumber = buscarLineaCoincidente();
			Linea lineaSeleccionada;
			// With no matching line, a new one takes the order's next line number, the current
			// characteristics, and the order's packaging and tariff for the supplier.
			if(lineaNumber < 0){
				lineaSeleccionada = new Linea(linea.getArticulo(), linea.getPedido());
				lineaSeleccionada.setNumeroLinea(pedido.getSiguienteNumeroLinea());
				lineaSeleccionada.setCaracteristicas(linea.getCaracteristicas());
				lineaSeleccionada.setEmbalaje(pedido.getEmbalaje(articulo.getProveedor()));
				lineaSeleccionada.setTarifa(pedido.getTarifa(articulo.getProveedor()));
			} else
				lineaSeleccionada = pedido.getLinea(lineaNumber);
			linea = lineaSeleccionada;
			// Uses the creatingLine value that buscarLineaCoincidente just set.
			controller.updateEmbalaje(creatingLine);
			controller.updateTarifa();
			controller.updateBonificacionesVisibility(linea);

		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * A stored line matches when it has as many rows as there are selections and each row equals
	 * some selection by code, valor and valor2. The first match sets creatingLine to false and
	 * returns its line number; with no match the method sets creatingLine to true and returns -1.
	 * Lines with no rows never match. Iteration follows HashMap order, so the order in which lines
	 * are tried is not fixed.
	 */
	public final Integer buscarLineaCoincidente() {
		for (List<LineaCaracteristica> list : lineasCaracteristicas.values()) {
	        if (list.size() != seleccionadas.size()) continue;
	        boolean coincide = false;
	        for (LineaCaracteristica caracteristica : list) {
	            boolean match = false;
	            for (LineaCaracteristica sel : seleccionadas) {
	                if (sel.getCodigoCaracteristica().equals(caracteristica.getCodigoCaracteristica()) &&
	                    sel.getValor().equals(caracteristica.getValor()) &&
	                    sel.getValor2().equals(caracteristica.getValor2())) {
	                    match = true;
	                    break;
	                }
	            }
	            if (!match) {
	                coincide = false;
	                break;
	            }
	            coincide = true;
	        }
	        if (coincide) {
	            creatingLine = false;
	            return list.get(0).getNumeroLinea();
	        }
	    }
		creatingLine = true;
		return -1;
	}

	/**
	 * Removes only the first selected entry with this characteristic's code, and does nothing if
	 * there is none.
	 */
	public final void quitarCaracteristica(Caracteristica caracteristica){

		int index = -1;
		for(int x = 0; x < seleccionadas.size(); x++){
			if(seleccionadas.get(x).getCodigoCaracteristica().equals(caracteristica.getCodigo())){
				index = x;
				break;
			}
		}
		if(index > -1)
			seleccionadas.remove(index);
	}

	private void configurarTitulo(String subtitle) {
		final Toolbar toolbar = this.findViewById(R.id.toolbar_caracteristicas);

		toolbar.setTitle(subtitle);
		// The title and subtitle colors follow the theme's default color.
		toolbar.setTitleTextColor(ThemeUtils.getDefaultColor(self));
		toolbar.setSubtitleTextColor(ThemeUtils.getDefaultColor(self));
	}

	/**
	 * onPreExecute shows a progress dialog, doInBackground refreshes the article and loads data,
	 * and onPostExecute builds all the views and then dismisses the dialog.
	 */
	public final class LoadCaracteristicasTask extends AsyncTask<Void, Void, Void> {

		public ProgressDialog dialog;
		public String subtitulo;
		public CaracteristicasActivity activity;

		public LoadCaracteristicasTask(CaracteristicasActivity activity) {
			dialog = new ProgressDialog(activity);
			this.activity = activity;
		}

		@Override
		public void onPreExecute() {
			pendingLayout = null;

			dialog.setMessage(self.getString(R.string.dialogLoadCaracteristicas));
			dialog.show();
		}

		@Override
		public Void doInBackground(Void... params) {
			try {
				articulo.refresh();
				// The line is created only after the refresh succeeds; if the refresh throws,
				// linea keeps its previous value.
				linea = new Linea(articulo, pedido);
			} catch (Exception e) {
				e.printStackTrace();
			}
			subtitulo = getResources().getString(R.string.articulo);
			subtitulo += ": " + articulo.getInformacion(4, new ConfigurarCatalogoElementosAux()) + " - " + articulo.getDescripcionLarga();
			// Builds the per-characteristic views off the UI thread; onPostExecute reads them from
			// the builder's caracteristicas and vistas maps by the same key.
			adapterCaracteristicas = new CaracteristicaViewBuilder(self, activity, articulo, pedido);
			obtenerLineasCaracteristicas();
			return null;
		}

		@Override
		public void onPostExecute(Void result) {

			configurarTitulo(subtitulo);
			// Ends each pass holding the index of the current key, so 0 marks the first
			// characteristic, and after the loop it is the number of characteristics minus one.
			int fillFlag = -1;
			for(String key : adapterCaracteristicas.caracteristicas.keySet()){
				fillFlag++;
				Caracteristica caracteristica = adapterCaracteristicas.caracteristicas.get(key);
				try {
					switch(caracteristica.getTipo()){
					case "R":
						tabsSecondary.addTab(tabsSecondary.newTab().setText(caracteristica.getNombre()));
						secondaryPages.add((es.syvovio.bhtdroid.caracteristicas.CaracteristicasFragment)adapterCaracteristicas.vistas.get(key));
						break;
					case "A":
						tabsPrimary.addTab(tabsPrimary.newTab().setText(caracteristica.getNombre()));
						primaryPages.add((CaracteristicasFragment)adapterCaracteristicas.vistas.get(key));
						break;
					case "T":
						LinearLayout llTexto = new LinearLayout(activity);
						llTexto.setOrientation(LinearLayout.HORIZONTAL);
						
						TextView txt = new TextView(activity);
						txt.setText(caracteristica.getNombre());
						
						// Type "T": the builder supplies a list of values for the spinner. The tag
						// carries the characteristic so the listener can tell which one changed.
						ArrayList valuesText = (ArrayList) adapterCaracteristicas.vistas.get(key);
						Spinner spnText = new Spinner(activity);
						spnText.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_spinner_dropdown_item, valuesText));
						spnText.setTag(caracteristica);
						spnText.setOnItemSelectedListener(new CaracteristicaSpinnerListener(activity));
						
						LinearLayout.LayoutParams marginsText = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						marginsText.setMargins((int)activity.getResources().getDimension(R.dimen.small_margin), (int)activity.getResources().getDimension(R.dimen.small_margin), (int)activity.getResources().getDimension(R.dimen.small_margin), (int)activity.getResources().getDimension(R.dimen.small_margin));
						txt.setLayoutParams(marginsText);
						spnText.setLayoutParams(marginsText);
						
						llTexto.addView(txt);
						llTexto.addView(spnText);
						container.addView(llTexto);
						break;
					case "B":
						// Type "B": the builder supplies the checkbox itself, which is wrapped in
						// a row using the checkbox's own layout params.
						CheckBox chk = (CheckBox)adapterCaracteristicas.vistas.get(key);
						LinearLayout llBool = new LinearLayout(activity);
						llBool.setOrientation(LinearLayout.HORIZONTAL);
						llBool.setLayoutParams(chk.getLayoutParams());
						llBool.addView(chk);
						container.addView(llBool);
						chk.setOnCheckedChangeListener(new CaracteristicaCheckListener(activity));
						break;
					case "C":
						// Type "C": the builder supplies a label, paired here with an empty field
						// that carries the characteristic as its tag.
						TextView txtVar = (TextView)adapterCaracteristicas.vistas.get(key);
						EditText edtVar = new EditText(activity);
						LinearLayout llVar = new LinearLayout(activity);
						llVar.setOrientation(LinearLayout.VERTICAL);
						edtVar.setText("");
						edtVar.setTag(caracteristica);
						edtVar.setOnTouchListener(new EditTextTouchListener(activity));
						
						LinearLayout.LayoutParams marginsVar = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						marginsVar.setMargins((int)activity.getResources().getDimension(R.dimen.small_margin), (int)activity.getResources().getDimension(R.dimen.small_margin), (int)activity.getResources().getDimension(R.dimen.small_margin), (int)activity.getResources().getDimension(R.dimen.small_margin));
						txtVar.setLayoutParams(marginsVar);
						edtVar.setLayoutParams(marginsVar);
						
						llVar.addView(txtVar);
						llVar.addView(edtVar);
						container.addView(llVar);
						// Only a "C" characteristic in first place shows header2 and records it in
						// pendingLayout.
						if(fillFlag == 0){
							pendingLayout = (LinearLayout) findViewById(R.id.header2);
							pendingLayout.setVisibility(View.VISIBLE);
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// The family, subfamily and search filters exist only for "A" characteristics;
			// seleccionarTab(0) then fills them from the first tab.
			if(tabsPrimary.getTabCount() > 0){
				searchView = findViewById(R.id.searchview);
				searchView.setOnQueryTextListener(new CaracteristicasQueryListener(activity));

				familiaSpinner = findViewById(R.id.familia_spinner);
				familiaAdapter = new FamiliaAdapter(activity, new ArrayList<Familia>());
				familiaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				familiaSpinner.setAdapter(familiaAdapter);
				familiaSpinner.setOnTouchListener(new NoOpTouchListener());
				familiaSpinner.setOnItemSelectedListener(new FamiliaSpinnerListener(activity));

				subfamiliaSpinner = findViewById(R.id.subfamilia_spinner);
				subfamiliaAdapter = new SubfamiliaAdapter(activity, new ArrayList<Subfamilia>());
				subfamiliaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				subfamiliaSpinner.setAdapter(subfamiliaAdapter);
				subfamiliaSpinner.setOnTouchListener(new NoOpTouchListener());
				subfamiliaSpinner.setOnItemSelectedListener(new ArticuloSpinnerListener(activity));
				
				sectionPagerAdapter = new SectionPagerAdapter(getSupportFragmentManager());

				pagerPrimary.setAdapter(sectionPagerAdapter);

				TabLayout.TabLayoutOnPageChangeListener pageChangeListener = new TabLayout.TabLayoutOnPageChangeListener(tabsPrimary);
				pagerPrimary.addOnPageChangeListener(pageChangeListener);
				tabsPrimary.setOnTabSelectedListener(new CaracteristicasTabListener(activity));
				
				tabsPrimary.setSelectedTabIndicatorColor(ThemeUtils.getDefaultColor(self));
				
				findViewById(R.id.filtros_layout).setVisibility(View.VISIBLE);
				findViewById(R.id.tabsprimary_layout).setVisibility(View.VISIBLE);
				
				sectionPagerAdapter.seleccionarTab(0);
			}
			// The container is shown only if some "T", "B" or "C" row was added to it.
			if(container.getChildCount() > 0){
				findViewById(R.id.header1).setVisibility(View.VISIBLE);
				findViewById(R.id.container_layout).setVisibility(View.VISIBLE);
			}
			// Added after every "R" page, so it is always the last secondary page, as
			// sumarUnidades and guardarUnidades expect.
			LineasFragment lineas = new LineasFragment();
			lineas.context = self;
			lineas.lineas = pedido.getLineas(articulo);
			secondaryPages.add(lineas);
			tabsSecondary.addTab(tabsSecondary.newTab().setText(R.string.caracteristicas_lineas_acopio));
			tabsSecondary.setTabGravity(TabLayout.GRAVITY_FILL);
			tabsSecondary.setSelectedTabIndicatorColor(ThemeUtils.getDefaultColor(self));
			configurarPaginas();
			isReady = true;
			// With more than one characteristic, header2 is hidden again and pendingLayout
			// cleared. actualizarLinea at the end therefore runs only when the single
			// characteristic is of type "C".
			if(fillFlag > 0 && pendingLayout != null){
				pendingLayout.setVisibility(View.INVISIBLE);
				pendingLayout = null;
			}
			primerBoton = findViewById(R.id.caracteristicasButton);
			TextView selector = findViewById(R.id.lineaButton);
			tarifaButton = findViewById(R.id.tarifaButton);
			descuentoEdit = findViewById(R.id.descuentoEdit);
			filtroButton = findViewById(R.id.filtroButton);
			observacionesEdit = findViewById(R.id.observacionesEdit);
			precioEdit = findViewById(R.id.precioEdit);
			unidadesLabel = findViewById(R.id.unidadesLabel);
			totalLabel = findViewById(R.id.totalLabel);

			borrarButton = findViewById(R.id.borrarButton);
			cantidadEdit = findViewById(R.id.cantidadEdit);
			masButton = findViewById(R.id.xMasButton);
			menosButton = findViewById(R.id.xMenosButton);
			// All buttons and fields send their clicks to the same controller, which tells them
			// apart itself.
			primerBoton.setOnClickListener(controller);
			tarifaButton.setOnClickListener(controller);
			descuentoEdit.setOnClickListener(controller);
			filtroButton.setOnClickListener(controller);
			observacionesEdit.setOnClickListener(controller);
			precioEdit.setOnClickListener(controller);
			borrarButton.setOnClickListener(controller);
			cantidadEdit.setOnClickListener(controller);
			masButton.setOnClickListener(controller);
			cantidadEdit.setOnClickListener(controller);
			menosButton.setOnClickListener(controller);
			
			tarifaButton.setOnLongClickListener(controller);
			
			// The starting packaging icon and tariff text come from the customer's settings for
			// this article's supplier.
			controller.setEmbalajeIcon(primerBoton, pedido.getCliente().getEmbalaje(articulo.getProveedor()));
			tarifaButton.setText(pedido.getCliente().getTarifa(articulo.getProveedor()).toString());
			
			primerBoton.setActivated(true);
			tarifaButton.setActivated(true);
			primerBoton.setSelected(true);
			tarifaButton.setSelected(true);
			if(pendingLayout != null)
				actualizarLinea();
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Suppliers that use compatibility or a minimum sale take the minimum quantity. Otherwise the
	 * units assigned to the selection for the line's packaging are used, falling back to the
	 * article's own units when that gives 0. Any result below 1 becomes 1: with no assignment and
	 * 0 article units, the result is 1.
	 */
	public final int calcularUnidades(){
        int result;

        if(articulo.getProveedor().isUsarCompatibilidad() ||
	        articulo.getProveedor().isMinimoventa())
        	result = getCantidadMinima().intValue();
        else{

			ElementosAsignados asignado = ElementosAsignados.getElemento(seleccionadas, linea.getArticulo());
			result = 0;
			if(asignado != null)
				result = asignado.getUnidades(linea.getEmbalaje());
			if (result == 0)
				result = articulo.getUnidades(linea.getEmbalaje());
        }

		if(result < 1)
			result = 1;

		return result;
	}

	public final BigDecimal getCantidadMinima(){

		// A null or empty selection falls back to the characteristics stored on the line.
		if(seleccionadas == null || seleccionadas.size() <= 0)
			return linea.getCantidadMinCli(linea.getCaracteristicas());
		return linea.getCantidadMinCli(seleccionadas);
	}

	
	private void obtenerLineasCaracteristicas() {
	    try {
	        ArrayList<LineaCaracteristica> list = new ArrayList<>();
	        ArrayList<String> lineas = new ArrayList<>();
	        Dao dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(LineaCaracteristica.class);
	        String query = "SELECT numeroLinea FROM linea WHERE codigoProveedor=? AND pedido_id=? AND articulo=?";
	        for (String[] result : (List<String[]>) dao.queryRaw(query, String.valueOf(articulo.getProveedor().getCodigo()),
	                String.valueOf(pedido.getPedido()), String.valueOf(articulo.getArticulo())).getResults()) {
	            lineas.add(result[0]);
	        }
	        QueryBuilder<LineaCaracteristica, String> qb = dao.queryBuilder();
	        qb.where().eq("numeroPedido", pedido.getPedido())
	          .and().eq("codigoProveedor", articulo.getProveedor().getCodigo())
	          .and().in("numeroLinea", lineas);
	        qb.orderBy("numeroLinea", true);
	        List<LineaCaracteristica> fetchedLines = qb.query();
	        int lineNumber = -1;
	        for (LineaCaracteristica item : fetchedLines) {
	            if (lineNumber == -1) {
	                lineNumber = item.getNumeroLinea();
	            }
	            if (lineNumber != item.getNumeroLinea()) {
	                // Each finished group is stored as a copy because list is cleared and reused
	                // for the next line.
	                lineasCaracteristicas.put(lineNumber, new ArrayList<>(list));
	                list.clear();
	                lineNumber = item.getNumeroLinea();
	            }
	            list.add(item);
	        }
	        // The last group is stored as list itself, since list is not reused after the loop.
	        if (list.size() > 0) {
	            lineasCaracteristicas.put(list.get(0).getNumeroLinea(), list);
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}

}
