package es.syvovio.bhtdroid.caracteristicas;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Caracteristica;
import es.syvovio.bhtdroid.orm.CaracteristicaElemento;
import es.syvovio.bhtdroid.orm.ElementosAsignados;
import es.syvovio.bhtdroid.orm.Embalaje;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.pedir.PedirActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.AppSettings;
import unnamed.CaracteristicasDialog;
import unnamed.CatalogoPrueba;
import unnamed.ConfirmDialog2;
import unnamed.LineasFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Size and colour matrix, opened by the plus button of the line of an article with
 * characteristics: each size and colour chosen in the matrix gets its own order line with the
 * units given for it, and choosing a combination again adds to its line.
 */
@RunWith(RobolectricTestRunner.class)
public class CaracteristicasActivityTest {

	@Before
	public void catalogo() throws Exception {
		CatalogoPrueba.crear();
		// The table A1 comes in sizes 38 and 40 and colours red and blue.
		CatalogoPrueba.helper.getDao(Caracteristica.class).create(new Caracteristica(null, "TA", "P1", "Talla", "T", "", ""));
		CatalogoPrueba.helper.getDao(Caracteristica.class).create(new Caracteristica(null, "CO", "P1", "Color", "T", "", ""));
		CatalogoPrueba.helper.getDao(Caracteristica.class).create(new Caracteristica(null, "TC", "P1", "Talla y color", "R", "TA", "CO"));
		elemento("TA", "38", 1);
		elemento("TA", "40", 2);
		elemento("CO", "ROJO", 1);
		elemento("CO", "AZUL", 2);
		for (String talla : new String[] { "38", "40" })
			for (String color : new String[] { "ROJO", "AZUL" })
				CatalogoPrueba.helper.getDao(ElementosAsignados.class).create(new ElementosAsignados("P1", "", "", "A1", "TC", talla, color));
		CatalogoPrueba.helper.getDataBase().execSQL("UPDATE articulo SET iscaracteristica = 1 WHERE articulo = 'A1'");
		CatalogoPrueba.mesa.refresh();
	}

	@After
	public void cerrar() {
		CaracteristicasActivity.isActive = false;
		CatalogoPrueba.cerrar();
	}

	private static void elemento(String caracteristica, String codigo, int orden) throws Exception {
		CatalogoPrueba.helper.getDao(CaracteristicaElemento.class).create(
				new CaracteristicaElemento("P1", caracteristica, codigo, codigo, "", orden));
	}

	/** Types the units of the selected cell in the units editor. */
	private static void escribirUnidades(CaracteristicasActivity matriz, String cantidad) {
		matriz.cantidadEdit.performClick();
		ConfirmDialog2 unidades = (ConfirmDialog2) ShadowDialog.getLatestDialog();
		((EditText) unidades.findViewById(R.id.unidades_input)).setText(cantidad);
		unidades.confirmButton.performClick();
	}

	@Test
	public void laMatrizPideUnidadesPorTallaYColor() throws Exception {
		CaracteristicasActivity matriz = abrirMatriz();
		CaracteristicasFragment tabla = (CaracteristicasFragment) matriz.secondaryPages.get(0);

		// Size 38 in red: 3 units typed in the units editor.
		celda(tabla, "38", "ROJO").performClick();
		escribirUnidades(matriz, "3");
		// Size 40 in blue: two taps on its cell, one unit each after the first.
		celda(tabla, "40", "AZUL").performClick();
		celda(tabla, "40", "AZUL").performClick();
		celda(tabla, "40", "AZUL").performClick();
		// Back to 38 in red: the plus button adds one unit to its line.
		celda(tabla, "38", "ROJO").performClick();
		matriz.masButton.performClick();

		CatalogoPrueba.pedido.refresh();
		List<String> lineas = new ArrayList<String>();
		for (Linea linea : CatalogoPrueba.pedido.getLineas(CatalogoPrueba.mesa)) {
			linea.reCalcularCaracteristicas();
			lineas.add(linea.getCaracteristicasFirst() + " = " + linea.getUnidades());
		}
		Collections.sort(lineas);
		assertEquals("[38 ROJO = 4, 40 AZUL = 2]", lineas.toString());
	}

	@Test
	public void laPestanaDeLineasMuestraLasCaracteristicasDeLasLineasQueYaHabia() throws Exception {
		CaracteristicasActivity matriz = abrirMatriz();
		CaracteristicasFragment tabla = (CaracteristicasFragment) matriz.secondaryPages.get(0);
		celda(tabla, "38", "ROJO").performClick();
		escribirUnidades(matriz, "2");

		// Opened again, the lines tab builds the row of 38 in red before its table has a width:
		// the characteristics column still gets room for its text.
		final CaracteristicasActivity otra = Robolectric.buildActivity(CaracteristicasActivity.class, matriz.getIntent()).setup().get();
		CatalogoPrueba.esperar(() -> otra.isReady);
		LineasFragment lineas = (LineasFragment) otra.secondaryPages.get(otra.secondaryPages.size() - 1);
		TextView caracteristicas = (TextView) ((TableRow) lineas.tableLayout.getChildAt(0)).getChildAt(0);
		assertEquals("MESA ROBLE 38 ROJO", caracteristicas.getText().toString());
		assertTrue(caracteristicas.getWidth() > 0);
	}

	@Test
	public void unaPulsacionLargaEnUnaCeldaAbreSuFicha() throws Exception {
		CaracteristicasActivity matriz = abrirMatriz();
		CaracteristicasFragment tabla = (CaracteristicasFragment) matriz.secondaryPages.get(0);

		// A long press on 40 in blue selects that combination for the line and opens the line's
		// card: the article as title, and the stock card (A1 has 2 in stock) last.
		celda(tabla, "40", "AZUL").performLongClick();

		assertEquals("40 AZUL", matriz.linea.getCaracteristicasFirst().toString());
		CaracteristicasDialog ficha = (CaracteristicasDialog) ShadowDialog.getLatestDialog();
		assertTrue(ficha.isShowing());
		assertEquals(CatalogoPrueba.mesa.toString(), ficha.titleText.getText().toString());
		View stock = ficha.findViewById(R.id.id_00e5);
		assertEquals("Stock", ((TextView) stock.findViewById(R.id.id_00d6)).getText().toString());
		assertEquals("2", ((TextView) stock.findViewById(R.id.id_00d5)).getText().toString());
	}

	@Test
	public void alElegirOtroComplementoElAnteriorVuelveAlFondoDeLaLista() throws Exception {
		complementos();
		CaracteristicasActivity matriz = abrirMatriz();
		RecyclerView complementos = ((unnamed.CaracteristicasFragment) matriz.primaryPages.get(0)).recyclerView;
		CatalogoPrueba.esperar();

		// The first complement is chosen, then the second: the first goes back to the list's
		// background.
		View primero = complementos.getChildAt(0);
		primero.performClick();
		complementos.getChildAt(1).performClick();
		assertEquals(matriz.getResources().getColor(R.color.BackgroundColor), ((ColorDrawable) primero.getBackground()).getColor());
	}

	@Test
	public void laMatrizRehechaPorElSistemaMuestraSusPaginas() throws Exception {
		complementos();
		abrirMatriz();

		// Rotated, the matrix is rebuilt by the system: the pages it brings back have none of
		// their data and give way to the ones the screen loads again.
		controlador.recreate();
		final CaracteristicasActivity matriz = controlador.get();
		CatalogoPrueba.esperar(() -> matriz.isReady);
		final unnamed.CaracteristicasFragment pagina = (unnamed.CaracteristicasFragment) matriz.primaryPages.get(0);
		final LineasFragment lineas = (LineasFragment) matriz.secondaryPages.get(matriz.secondaryPages.size() - 1);
		CatalogoPrueba.esperar(() -> pagina.recyclerView != null && lineas.tableLayout != null);
		assertEquals(2, pagina.recyclerView.getAdapter().getItemCount());
	}

	@Test
	public void unaBonificacionPorDebajoDelMinimoSeRechaza() throws Exception {
		// P1 enforces the minimum sale units (3 of A1 in tariff 1), not packaging multiples, and
		// offers a bonus of 2 units of A1.
		CatalogoPrueba.helper.getDataBase().execSQL("UPDATE proveedor SET bloquearminimounidadesventa = 1 WHERE proveedor = 'P1'");
		CatalogoPrueba.helper.getDataBase().execSQL("UPDATE articulo SET cantidadminima1 = '3' WHERE articulo = 'A1'");
		CatalogoPrueba.helper.getDataBase().execSQL("INSERT INTO bonificaciones (proveedor, linea, articulo, familia, subfamilia, coleccion, cliente, sector, tarifa, unidades, unidadesreg, precio, automatica, reg_incluido) "
				+ "VALUES ('P1', 1, 'A1', '', '', '', '', '', '', 2, 1, '0', 0, 0)");
		CaracteristicasActivity matriz = abrirMatriz();
		celda((CaracteristicasFragment) matriz.secondaryPages.get(0), "38", "ROJO").performClick();
		Integer unidades = matriz.linea.getUnidades();

		// The bonus of 2 is chosen in the bonus list: it is below the minimum, so it is refused.
		matriz.menosButton.performClick();
		ConfirmDialog2 bonificaciones = (ConfirmDialog2) ShadowDialog.getLatestDialog();
		shadowOf((ListView) bonificaciones.findViewById(R.id.bonus_dialog_listview)).performItemClick(0);
		assertEquals(unidades, matriz.linea.getUnidades());
	}

	@Test
	public void unDescuentoPorEncimaDelMaximoObligatorioNoSeGuardaYElDialogoSigueAbierto() throws Exception {
		// The maximum discount is obligatory, and client C1 has no maximum of its own for P1: 0.
		AppSettings.setCatalogoValor(null, "descuento_maximo", "OBLIGATORIO");
		CaracteristicasActivity matriz = abrirMatriz();
		celda((CaracteristicasFragment) matriz.secondaryPages.get(0), "38", "ROJO").performClick();
		String antes = matriz.precioEdit.getText().toString();

		// A discount 2 of 20 is typed for the line: the notice of the maximum shows, the field
		// and the line keep their discount, and the discount dialog stays open for another value.
		matriz.precioEdit.performClick();
		ConfirmDialog2 descuento = (ConfirmDialog2) ShadowDialog.getLatestDialog();
		descuento.form.input.setText("20");
		descuento.confirmButton.performClick();
		assertTrue(descuento.isShowing());
		assertEquals(antes, matriz.precioEdit.getText().toString());
		assertEquals(0, BigDecimal.ZERO.compareTo(matriz.linea.getDescuentoLinea(2)));
	}

	@Test
	public void elDescuento1DeLaLineaSeEditaDosVecesSinRomperElCampo() throws Exception {
		CaracteristicasActivity matriz = abrirMatriz();
		celda((CaracteristicasFragment) matriz.secondaryPages.get(0), "38", "ROJO").performClick();

		// The field shows the line's discount 1; each edit reads it back as a number.
		for (String dto : new String[] { "10", "12,5" }) {
			matriz.observacionesEdit.performClick();
			ConfirmDialog2 descuento = (ConfirmDialog2) ShadowDialog.getLatestDialog();
			descuento.form.input.setText(dto);
			descuento.confirmButton.performClick();
			CatalogoPrueba.esperar();
		}
		assertEquals(0, new BigDecimal("12.5").compareTo(matriz.linea.getDescuentoLinea(1)));
	}

	/** A1 also takes the complements 0012P1 and 0012P2 of the supplier 0012, each with its picture. */
	private static void complementos() throws Exception {
		Proveedor muebles = new Proveedor("0012", "Muebles Sur", Embalaje.DEFECTO);
		CatalogoPrueba.helper.getDao(Proveedor.class).create(muebles);
		CatalogoPrueba.helper.getDao(Caracteristica.class).create(new Caracteristica(null, "CP", "P1", "Complementos", "A", "", ""));
		for (String codigo : new String[] { "0012P1", "0012P2" }) {
			CatalogoPrueba.helper.getDao(Articulo.class).create(new Articulo(codigo, CatalogoPrueba.mesa.getSubfamilia(), null, null,
					"PATA " + codigo, 5, 1, muebles, CatalogoPrueba.mesa.getFamilia(), null));
			CatalogoPrueba.helper.getDao(ElementosAsignados.class).create(new ElementosAsignados("P1", "", "", "A1", "CP", "", codigo));
			CatalogoPrueba.foto(new File(CatalogoPrueba.carpetaFotos(""), codigo + ".jpg"), 40, 40);
		}
	}

	private static ActivityController<CaracteristicasActivity> controlador;

	private static CaracteristicasActivity abrirMatriz() throws Exception {
		PedirActivity pedir = CatalogoPrueba.abrirPedido();
		PedirActivity.catalogo.handler.obtainMessage(0, CatalogoPrueba.mesa).sendToTarget();
		CatalogoPrueba.esperar();
		pedir.findViewById(R.id.linearlayout_linea_pequena_mas_boton).performClick();
		Intent intent = shadowOf(pedir).getNextStartedActivity();
		controlador = Robolectric.buildActivity(CaracteristicasActivity.class, intent).setup();
		final CaracteristicasActivity matriz = controlador.get();
		CatalogoPrueba.esperar(() -> matriz.isReady);
		final CaracteristicasFragment tabla = (CaracteristicasFragment) matriz.secondaryPages.get(0);
		CatalogoPrueba.esperar(() -> tabla.bodyTable != null);
		return matriz;
	}

	/** The body cell of the size column and colour row given. */
	private static View celda(CaracteristicasFragment tabla, String talla, String color) {
		for (int fila = 0; fila < tabla.bodyTable.getChildCount(); fila++) {
			TableRow row = (TableRow) tabla.bodyTable.getChildAt(fila);
			for (int columna = 0; columna < row.getChildCount(); columna++) {
				View celda = row.getChildAt(columna);
				CaracteristicaElemento t = (CaracteristicaElemento) celda.getTag(R.id.id_0816);
				CaracteristicaElemento c = (CaracteristicaElemento) celda.getTag(R.id.id_0817);
				if (t != null && t.getCodigo().equals(talla) && c.getCodigo().equals(color))
					return celda;
			}
		}
		throw new AssertionError(talla + " " + color);
	}

	@Test
	public void laFamiliaComoCodigoDelArticuloSeMuestraPorSuCodigo() throws Exception {
		// The catalogue shows the family as the article's first code.
		AppSettings.setCatalogoValor(null, "articulos_adicional_auxiliar", "familia");
		CaracteristicasActivity matriz = abrirMatriz();
		assertEquals("Artículo: F1 - MESA ROBLE", ((Toolbar) matriz.findViewById(R.id.toolbar_caracteristicas)).getTitle().toString());
	}
}
