package es.syvovio.bhtdroid.caracteristicas;

import android.content.Intent;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Caracteristica;
import es.syvovio.bhtdroid.orm.Linea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.CatalogoPrueba;

import static org.junit.Assert.assertEquals;

/**
 * Size and colour screen: each size and colour chosen in the matrix gets its own order line with
 * the units given for it, and choosing a combination again adds to its line.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.LEGACY)
public class CaracteristicasActivityTest {

	@Before
	public void catalogo() throws Exception {
		CatalogoPrueba.crear();
	}

	@After
	public void cerrar() {
		CatalogoPrueba.cerrar();
	}

	@Test
	public void laMatrizPideUnidadesPorTallaYColor() throws Exception {
		Caracteristica tallaColor = new Caracteristica(null, "TC", "P1", "Talla y color", "R", "T", "C");
		CatalogoPrueba.helper.getDao(Caracteristica.class).create(tallaColor);
		Intent intent = new Intent(NTVTablet.getAppContext(), CaracteristicasActivity.class)
				.putExtra("Articulo", CatalogoPrueba.mesa).putExtra("Pedido", CatalogoPrueba.pedido);
		CaracteristicasActivity matriz = Robolectric.buildActivity(CaracteristicasActivity.class, intent).setup().get();

		pedir(matriz, tallaColor, "38", "ROJO", 3);
		pedir(matriz, tallaColor, "40", "AZUL", 2);
		pedir(matriz, tallaColor, "38", "ROJO", 1);

		List<Integer> unidades = new ArrayList<Integer>();
		for (Linea linea : CatalogoPrueba.pedido.getLineas(CatalogoPrueba.mesa)) {
			unidades.add(linea.getUnidades());
		}
		Collections.sort(unidades);
		assertEquals("[2, 4]", unidades.toString());
	}

	private static void pedir(CaracteristicasActivity matriz, Caracteristica c, String talla, String color, int unidades) {
		matriz.buscarOCrearCaracteristica(c, talla, color, null, "I");
		matriz.actualizarLinea();
		matriz.sumarUnidades(unidades);
	}
}
