package unnamed;

import android.app.Activity;
import android.widget.EditText;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Linea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;

/**
 * Line editor: the units, price and discount dialogs change the order line, and its total and the
 * order total follow.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmDialog2Test {

	@Before
	public void catalogo() throws Exception {
		CatalogoPrueba.crear();
	}

	@After
	public void cerrar() {
		CatalogoPrueba.cerrar();
	}

	@Test
	public void unidadesPrecioYDescuentoCambianLosTotales() throws Exception {
		Activity pantalla = Robolectric.buildActivity(Activity.class).setup().get();
		LineaRowViews fila = new LineaRowViews();
		fila.context = pantalla;
		fila.linea = CatalogoPrueba.pedido.getLinea(CatalogoPrueba.mesa);

		ConfirmDialog2 unidades = new ConfirmDialog2(pantalla);
		unidades.showCantidadEdit(fila, null, true, false);
		((EditText) unidades.findViewById(R.id.dialog_cantidad_edittext)).setText("5");
		unidades.confirmButton.performClick();

		ConfirmDialog2 precio = new ConfirmDialog2(pantalla);
		precio.showPrecioEdit(fila, null, true);
		((EditText) precio.findViewById(R.id.dialog_cantidad_edittext)).setText("8");
		precio.confirmButton.performClick();

		ConfirmDialog2 descuento = new ConfirmDialog2(pantalla);
		descuento.showDtoEdit(1, fila, null, true);
		descuento.form.input.setText("10");
		descuento.confirmButton.performClick();

		Linea guardada = CatalogoPrueba.pedido.getLinea(CatalogoPrueba.mesa);
		assertEquals(5, guardada.getUnidades().intValue());
		assertEquals(0, new BigDecimal("36").compareTo(guardada.getTotal()));
		CatalogoPrueba.pedido.refresh();
		assertEquals(0, new BigDecimal("36").compareTo(CatalogoPrueba.pedido.getTotalConDtoSinIVA()));
	}
}
