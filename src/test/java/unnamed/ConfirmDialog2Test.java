/*
 * Opens the order screen and selects the table article by sending it to the catalogue handler. It
 * then edits units, price and discount through three ConfirmDialog2 dialogs, each opened by
 * clicking a view of the line. Line and order totals must both come to 36.
 */
package unnamed;

import android.widget.EditText;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.pedir.PedirActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;

import static org.junit.Assert.assertEquals;

/**
 * Line editor from the line of the article chosen on the order screen: the units, price and
 * discount dialogs change the order line, and its total and the order total follow.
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
		PedirActivity pedir = CatalogoPrueba.abrirPedido();
		// Message what 0 carries the article as its object; the line views clicked below exist
		// only after it is handled.
		PedirActivity.catalogo.handler.obtainMessage(0, CatalogoPrueba.mesa).sendToTarget();
		CatalogoPrueba.esperar();

		pedir.findViewById(R.id.fila_pedido_busqueda).performClick();
		ConfirmDialog2 unidades = (ConfirmDialog2) ShadowDialog.getLatestDialog();
		((EditText) unidades.findViewById(R.id.dialog_cantidad_edittext)).setText("5");
		unidades.confirmButton.performClick();
		CatalogoPrueba.esperar();

		pedir.findViewById(R.id.linearlayout_linea_precio_base).performClick();
		ConfirmDialog2 precio = (ConfirmDialog2) ShadowDialog.getLatestDialog();
		((EditText) precio.findViewById(R.id.dialog_cantidad_edittext)).setText("8");
		precio.confirmButton.performClick();
		CatalogoPrueba.esperar();

		pedir.findViewById(R.id.linearlayout_linea_pequena_precio).performClick();
		ConfirmDialog2 descuento = (ConfirmDialog2) ShadowDialog.getLatestDialog();
		// The discount dialog is filled through its form input rather than through an EditText
		// looked up by id.
		descuento.form.input.setText("10");
		descuento.confirmButton.performClick();
		CatalogoPrueba.esperar();

		Pedido pedido = PedirActivity.catalogo.pedido;
		Linea linea = pedido.getLinea(CatalogoPrueba.mesa);
		assertEquals(5, linea.getUnidades().intValue());
		// 5 units at 8 is 40, less 10 percent is 36. compareTo ignores scale, so 36.00 also
		// matches.
		assertEquals(0, new BigDecimal("36").compareTo(linea.getTotal()));
		// The order is refreshed before its total is read, so the value comes from the stored
		// order.
		pedido.refresh();
		assertEquals(0, new BigDecimal("36").compareTo(pedido.getTotalConDtoSinIVA()));
	}
}
