/*
 * Builds, for each characteristic code that an article supplies, the UI piece that represents it,
 * and records the resolved characteristic. The constructor does all the work. It walks the
 * article's cells grouped by code in insertion order and resolves the Caracteristica from the
 * first cell or, failing that, from the database. It then switches on the characteristic's type to
 * store a fragment, a list of option strings, a checkbox or a label in vistas. Both result maps
 * follow the key order of celdasPorCodigo.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.caracteristicas.CaracteristicasActivity;
import es.syvovio.bhtdroid.caracteristicas.CeldaCaracteristica;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Caracteristica;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class CaracteristicaViewBuilder {

	public Context context;

	/**
	 * Values differ in type with the characteristic type, so any reader has to check the type of
	 * each entry.
	 */
	public LinkedHashMap<String, Object> vistas;

	public LinkedHashMap<String, Caracteristica> caracteristicas;

	public LinkedHashMap<String, ArrayList<CeldaCaracteristica>> celdasPorCodigo;

	public CaracteristicasActivity activity;

	public Articulo articulo;

	public Pedido pedido;

	public CaracteristicaViewBuilder(Context activityCtxt, CaracteristicasActivity activity, Articulo articulo,
			Pedido pedido) {
		this.context = activityCtxt;
		this.activity = activity;
		this.articulo = articulo;
		this.pedido = pedido;
		this.celdasPorCodigo = this.articulo.getElementosAMostrar();
		this.caracteristicas = new LinkedHashMap<String, Caracteristica>();
		this.vistas = new LinkedHashMap<String, Object>();
		// Counts only "A" characteristics, so their fragments get consecutive tab indexes starting
		// at 0.
		int index_tab = 0;
		OrmLiteSqliteOpenHelper srv = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		for (String cod : celdasPorCodigo.keySet()) {
			// If both lookups fail, this empty instance, or null when the query finds no row, is
			// what gets stored in caracteristicas for the code.
			Caracteristica caracteristica = new Caracteristica();
			try {
				// An empty cell list throws here, which sends the lookup to the database instead.
				caracteristica = celdasPorCodigo.get(cod).get(0).getCaracteristica();
			} catch (Exception e1) {
				try {
					// The query matches the article's supplier code together with the
					// characteristic code; any failure keeps the previous value.
					caracteristica = srv.getDao(Caracteristica.class).queryBuilder().where()
							.eq("codigoProveedor", articulo.getProveedor().getCodigo()).and().eq("codigo", cod)
							.queryForFirst();
				} catch (Exception e) {
				}
			}
			// Any exception while building a view is swallowed, so that code gets no entry in
			// vistas but still gets one in caracteristicas.
			try {
				switch (caracteristica.getTipo()) {
				case "R":
					Fragment fragment = new es.syvovio.bhtdroid.caracteristicas.CaracteristicasFragment();
					Bundle bundle = new Bundle();
					bundle.putSerializable("tablaCentral", celdasPorCodigo.get(cod));
					bundle.putSerializable("caracteristica", caracteristica);
					fragment.setArguments(bundle);
					vistas.put(cod, fragment);
					break;
				case "T":
					ArrayList<String> elementos = new ArrayList<String>();
					// The leading empty string gives the option list a blank first entry ahead of
					// the "code-name" items.
					elementos.add("");
					for (CeldaCaracteristica celda : celdasPorCodigo.get(cod)) {
						String elemento = celda.getElemento1().getCodigo() + "-" + celda.getElemento1().getNombre();
						elementos.add(elemento);
					}
					vistas.put(cod, elementos);
					break;
				case "A":
					ArrayList<CeldaCaracteristica> tablaCentral = celdasPorCodigo.get(cod);
					for (CeldaCaracteristica celda : tablaCentral) {
						celda.loadUnits(this.pedido, caracteristica, this.articulo);
					}
					vistas.put(
							cod,
							CaracteristicasFragment.newInstance(this.context, caracteristica, tablaCentral, index_tab));
					index_tab++;
					break;
				case "B":
					TextView chkCar = new CheckBox(this.context);
					// The label joins the name with the first cell's variation text.
					chkCar.setText(caracteristica.getNombre() + " " + celdasPorCodigo.get(cod).get(0).getVariacionText());
					LinearLayout.LayoutParams mpars = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					mpars.setMargins((int) this.context.getResources().getDimension(R.dimen.mapadistmarginLeft),
							(int) this.context.getResources().getDimension(R.dimen.mapadistmarginLeft),
							(int) this.context.getResources().getDimension(R.dimen.mapadistmarginLeft),
							(int) this.context.getResources().getDimension(R.dimen.mapadistmarginLeft));
					chkCar.setLayoutParams(mpars);
					chkCar.setTag(caracteristica);
					// Registers the checkbox's characteristic with the activity at build time,
					// with value "0" and the first cell's variation.
					this.activity.buscarOCrearCaracteristica(caracteristica, "0", "", celdasPorCodigo.get(cod).get(0)
							.getVariacion(), "I");
					vistas.put(cod, chkCar);
					break;
				case "C":
					TextView tCar = new TextView(this.context);
					tCar.setText(caracteristica.getNombre());
					LinearLayout.LayoutParams lpars = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					lpars.setMargins((int) this.context.getResources().getDimension(R.dimen.mapadistmarginLeft),
							(int) this.context.getResources().getDimension(R.dimen.mapadistmarginLeft),
							(int) this.context.getResources().getDimension(R.dimen.mapadistmarginLeft),
							(int) this.context.getResources().getDimension(R.dimen.mapadistmarginLeft));
					tCar.setLayoutParams(lpars);
					vistas.put(cod, tCar);
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}
			caracteristicas.put(cod, caracteristica);
		}

	}
}
