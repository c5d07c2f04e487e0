package es.syvovio.bhtdroid.buscador;

import android.content.Intent;
import android.widget.EditText;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Proveedor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.AppSettings;
import unnamed.CatalogoPrueba;
import unnamed.LineaRowViews;
import unnamed.NumericEntryDialog;
import unnamed.OrderLineAdapter;

import static org.junit.Assert.assertEquals;

/**
 * Advanced search: the text and the stock filter choose the articles shown, and the units asked
 * for a found article go into the order.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.LEGACY)
public class BuscadorActivityTest {

	@Before
	public void catalogo() throws Exception {
		CatalogoPrueba.crear();
		AppSettings.setCatalogoValor(null, "buscadorDescripcion", "true");
	}

	@After
	public void cerrar() {
		CatalogoPrueba.cerrar();
	}

	@Test
	public void buscaPorTextoYFiltroYPideUnidades() throws Exception {
		ArrayList<Object> proveedores = new ArrayList<Object>();
		proveedores.add(CatalogoPrueba.proveedor);
		Intent intent = new Intent(NTVTablet.getAppContext(), BuscadorActivity.class)
				.putExtra("PedidoPedir", CatalogoPrueba.pedido).putExtra("PedirFamilia", 0)
				.putExtra("Proveedor", CatalogoPrueba.proveedor).putExtra("PedirProveedores", proveedores)
				.putExtra("Filtro", "1").putExtra("busqueda", "o");
		BuscadorActivity buscador = Robolectric.buildActivity(BuscadorActivity.class, intent).setup().get();
		assertEquals(2, buscador.articulosBuscador.articulos.size());

		AppSettings.setCatalogoValor(null, "buscadorExistenciasActivo", "true");
		AppSettings.setCatalogoValor(null, "buscadorExistencias", "< 5");
		buscador.search();
		assertEquals(1, buscador.articulosBuscador.articulos.size());
		assertEquals("A1", buscador.articulosBuscador.articulos.get(0).getArticulo());

		LineaRowViews fila = new LineaRowViews();
		fila.context = buscador;
		fila.linea = CatalogoPrueba.pedido.getLinea(buscador.articulosBuscador.articulos.get(0));
		buscador.dispatch(1, new OrderLineAdapter(buscador, new HashMap<Proveedor, Boolean>()), null, fila);
		NumericEntryDialog dialogo = (NumericEntryDialog) ShadowDialog.getLatestDialog();
		((EditText) dialogo.findViewById(R.id.dialog_cantidad_edittext)).setText("3");
		dialogo.confirmButton.performClick();
		assertEquals(3, CatalogoPrueba.pedido.getLinea(CatalogoPrueba.mesa).getUnidades().intValue());
	}
}
