package unnamed;

import com.j256.ormlite.dao.Dao;

import es.syvovio.bhtdroid.orm.Adm_planograma_pedidocabecera;
import es.syvovio.bhtdroid.orm.Linea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Planogram import: the planogram order becomes an order of class 40 with its lines, and with an
 * unknown article it is refused unless forced.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanogramOrderBuilderTest {

	@Before
	public void catalogo() throws Exception {
		CatalogoPrueba.crear();
		CatalogoPrueba.helper.getDataBase().execSQL("INSERT INTO adm_planograma_pedidocabecera (idpedido, cliente, clasepedido) VALUES (7, 'C1', 40)");
		linea(1, "A1", "3");
	}

	@After
	public void cerrar() {
		CatalogoPrueba.cerrar();
	}

	@Test
	public void creaElPedidoDelPlanogramaYRechazaArticulosDesconocidos() throws Exception {
		PlanogramOrderBuilder builder = new PlanogramOrderBuilder(cabecera());
		assertNull(builder.createOrder(false));
		assertEquals(40, builder.order.getClasePedido().intValue());
		Linea linea = builder.order.getLinea(CatalogoPrueba.mesa);
		assertEquals(3, linea.getUnidades().intValue());

		linea(2, "A9", "1");
		assertNotNull(new PlanogramOrderBuilder(cabecera()).createOrder(false));
		assertNull(new PlanogramOrderBuilder(cabecera()).createOrder(true));
	}

	private static Adm_planograma_pedidocabecera cabecera() throws Exception {
		Dao<Adm_planograma_pedidocabecera, Integer> cabeceras = CatalogoPrueba.helper.getDao(Adm_planograma_pedidocabecera.class);
		return cabeceras.queryForId(7);
	}

	private static void linea(int id, String articulo, String cantidad) {
		CatalogoPrueba.helper.getDataBase().execSQL("INSERT INTO adm_planograma_pedidolinea (id, idpedido, codigo_planograma, articulo, cantidad, idtiposarticulocabecera, idtiposarticulolinea, tarifa, idproveedor, numlinea)"
				+ " VALUES (?, 7, 'PL1', ?, ?, '', 0, 1, 'P1', ?)", new Object[] { id, articulo, cantidad, id });
	}
}
