/*
 * Checks tariff handling for supplier P1 once it has tariffs of its own. Setup stores tariffs 1 to
 * 3 for P1 and requires that the re-read supplier reports itself as multi-tariff. One test stores
 * a price for T3 only and reads it through the article; the other hides T2 and follows
 * Tarifas.siguiente twice.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.dao.Dao;

import es.syvovio.bhtdroid.NTVTablet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;

import unnamed.AppSettings;
import unnamed.CatalogoPrueba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Rate columns of a supplier with its own tariffs (multi-tariff): the price an order line takes and
 * the tariff its "next tariff" step moves to.
 */
@RunWith(RobolectricTestRunner.class)
public class TarifaTest {

	/**
	 * Shared by both tests and set in setup.
	 */
	private OpenHelperBHT helper;
	private Proveedor proveedor;

	@Before
	public void proveedorMultitarifa() throws Exception {
		helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		Dao<Proveedor, String> proveedores = helper.getDao(Proveedor.class);
		proveedores.create(new Proveedor("P1"));
		// Tariff numbers as the sync receives them (TarifasJ: idtarifa 1..3).
		for (int numero = 1; numero <= 3; numero++) {
			// Each number from 1 to 3 is turned into its Tarifa constant; a new Proveedor with
			// code P1 serves as the reference to the stored supplier.
			helper.getDao(Tarifas.class).create(new Tarifas(Tarifa.getTarifa(numero), new Proveedor("P1"), "Tarifa " + numero));
		}
		// Re-read after the three tariffs are stored; the assertion below is a precondition for
		// both tests.
		proveedor = proveedores.queryForId("P1");
		assertTrue(proveedor.isMultiTarifa());
	}

	@After
	public void cerrar() {
		CatalogoPrueba.cerrar();
	}

	@Test
	public void elPrecioSaleDeLaFilaDeSuTarifa() throws Exception {
		Familia familia = new Familia("F1", proveedor);
		helper.getDao(Familia.class).create(familia);
		Subfamilia subfamilia = new Subfamilia("S1", proveedor, familia);
		helper.getDao(Subfamilia.class).create(subfamilia);
		Articulo articulo = new Articulo("A1", subfamilia, null, null, "Mesa", 0, 0, proveedor, familia, null);
		helper.getDao(Articulo.class).create(articulo);
		ArticulosTarifas precio = new ArticulosTarifas(articulo, new Tarifas(Tarifa.T3, proveedor));
		precio.setTarifa(new BigDecimal("12.50"));
		helper.getDao(ArticulosTarifas.class).create(precio);

		// compareTo is used because BigDecimal equals also compares scale; T2 has no price row for
		// A1 and yields zero.
		assertEquals(0, new BigDecimal("12.50").compareTo(articulo.getPrecio(Tarifa.T3)));
		assertEquals(0, BigDecimal.ZERO.compareTo(articulo.getPrecio(Tarifa.T2)));
	}

	@Test
	public void laSiguienteTarifaSaltaLasOcultas() {
		for (Tarifa tarifa : new Tarifa[] { Tarifa.T1, Tarifa.T2, Tarifa.T3 }) {
			AppSettings.setTarifaDisponible(new Tarifas(tarifa, proveedor), true);
			// All three tariffs are available and only T2 is hidden, so from T1 the next is T3,
			// and after T3 it wraps back to T1.
			AppSettings.setTarifaVisible(new Tarifas(tarifa, proveedor), tarifa != Tarifa.T2);
		}
		Tarifas t1 = new Tarifas(Tarifa.T1, proveedor);
		assertEquals(Tarifa.T3, t1.siguiente().getIdtarifa());
		assertEquals(Tarifa.T1, t1.siguiente().siguiente().getIdtarifa());
	}
}
