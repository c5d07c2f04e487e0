package unnamed;

import com.j256.ormlite.dao.Dao;

import es.syvovio.bhtdroid.orm.Adm_planograma_pedidocabecera;
import es.syvovio.bhtdroid.orm.Pedido;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/**
 * Planogram import (the statistics screen's exit runs it, see EstadisticasActivityTest): a
 * planogram order with an unknown article is refused and leaves no order, unless it is forced, and
 * then the order is made with the lines of the known articles only.
 */
@RunWith(RobolectricTestRunner.class)
public class PlanogramOrderBuilderTest {

	@Before
	public void catalogo() throws Exception {
		CatalogoPrueba.crear();
		CatalogoPrueba.helper.getDataBase().execSQL("INSERT INTO adm_planograma_pedidocabecera (idpedido, fechaPedido, cliente, clasepedido, nube_estado)"
				+ " VALUES (7, '2026-05-04 10:00:00.000000', 'C1', 40, '0')");
		linea(1, "A1", "3");
		linea(2, "A9", "1");
	}

	@After
	public void cerrar() {
		CatalogoPrueba.cerrar();
	}

	@Test
	public void unArticuloDesconocidoSoloPasaSiSeFuerza() throws Exception {
		assertNotNull(new PlanogramOrderBuilder(cabecera()).createOrder(false));
		assertEquals(0, pedidosDePlanograma());

		PlanogramOrderBuilder forzado = new PlanogramOrderBuilder(cabecera());
		assertNull(forzado.createOrder(true));
		forzado.order.refresh();
		assertEquals(1, forzado.order.getLineas().size());
		assertEquals(3, forzado.order.getLinea(CatalogoPrueba.mesa).getUnidades().intValue());
	}

	private static Adm_planograma_pedidocabecera cabecera() throws Exception {
		Dao<Adm_planograma_pedidocabecera, Integer> cabeceras = CatalogoPrueba.helper.getDao(Adm_planograma_pedidocabecera.class);
		return cabeceras.queryForId(7);
	}

	private static long pedidosDePlanograma() throws Exception {
		Dao<Pedido, Integer> pedidos = CatalogoPrueba.helper.getDao(Pedido.class);
		return pedidos.queryBuilder().where().eq("clasepedido", 40).countOf();
	}

	private static void linea(int id, String articulo, String cantidad) {
		CatalogoPrueba.helper.getDataBase().execSQL("INSERT INTO adm_planograma_pedidolinea (id, idpedido, codigo_planograma, articulo, cantidad, idtiposarticulocabecera, idtiposarticulolinea, tarifa, idproveedor, numlinea)"
				+ " VALUES (?, 7, 'PL1', ?, ?, '', 0, 1, 'P1', ?)", new Object[] { id, articulo, cantidad, id });
	}
}
