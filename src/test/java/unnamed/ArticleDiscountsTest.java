/*
 * Each test starts from a small catalogue: supplier P1 with family F1, subfamily S1 and article
 * A1, plus client C3 assigned to group G1. Discount headers and lines are inserted by raw SQL
 * through cabecera and linea. valores runs ArticleDiscounts for A1 and renders the values of the
 * applicable lines as a list string such as "[5]". The tests cover choosing lines by client,
 * group, tariff and minimum units; order rows that choose among candidate lines; chaining
 * order-level discounts over a total; a fixed-amount discount on a line's price; and the discount
 * dialog's two chained discounts.
 */
package unnamed;

import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.j256.ormlite.dao.Dao;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.DescuentoLineas;
import es.syvovio.bhtdroid.orm.Familia;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.PedidoDescuentos;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.Subfamilia;
import es.syvovio.bhtdroid.orm.Tarifa;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * The advanced discounts an order line takes (Linea builds an ArticleDiscounts with the client,
 * the line's tariff number and its units) and the order-level totals they give.
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleDiscountsTest {

	private OpenHelperBHT helper;
	private SQLiteDatabase db;

	@Before
	public void catalogo() throws Exception {
		helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		// The raw database is used for tables and columns that the tests fill without a DAO.
		db = helper.getDataBase();
		Proveedor proveedor = new Proveedor("P1");
		helper.getDao(Proveedor.class).create(proveedor);
		Familia familia = new Familia("F1", proveedor);
		helper.getDao(Familia.class).create(familia);
		Subfamilia subfamilia = new Subfamilia("S1", proveedor, familia);
		helper.getDao(Subfamilia.class).create(subfamilia);
		// A1 is created with zero prices; tests that need a price set tarifaoriginal1 afterwards
		// with SQL.
		helper.getDao(Articulo.class).create(new Articulo("A1", subfamilia, null, null, "Mesa", 0, 0, proveedor, familia, null));
		// Only C3 belongs to group G1, so a group line reaches C3 but not C1.
		db.execSQL("INSERT INTO grupoclienteasignados (proveedor, id_cabecera, cliente) VALUES ('P1', 'G1', 'C3')");
	}

	@After
	public void cerrar() {
		// This waits up to 500 × 10 ms for busy AsyncTask pool threads before closing both
		// helpers.
		CatalogoPrueba.cerrar();
	}

	@Test
	public void cadaCabeceraDaLaMejorLineaDelClienteSuTarifaYSusUnidades() throws Exception {
		cabecera("H1", "P", "P", 1);
		linea("H1", 1, "C1", "", "", 0, 10, 5);
		linea("H1", 2, "C2", "", "", 0, 0, 9);
		linea("H1", 3, "", "G1", "", 0, 0, 7);
		linea("H1", 4, "C1", "", "", 3, 0, 8);

		assertEquals("[5]", valores("C1", Tarifa.DEFECTO, 12));
		assertEquals("[8]", valores("C1", Tarifa.T3, 12));
		assertEquals("[]", valores("C1", Tarifa.DEFECTO, 5));
		assertEquals("[7]", valores("C3", Tarifa.DEFECTO, 1));
	}

	@Test
	public void lasLineasDeOrdenEligenUnaDeVariasCandidatas() throws Exception {
		cabecera("H2", "O", "P", 1);
		linea("H2", 1, "", "", "F1", 0, 0, 4);
		linea("H2", 2, "C1", "", "F1", 0, 0, 6);
		// The order row for H2 links 'cliente' with 'familia', so for C1 the client line with F1
		// is chosen over the line for everybody.
		db.execSQL("INSERT INTO descuentoordenlineas (proveedor, id_cabecera, orden, aplicar_a, aplicar_cuando) VALUES ('P1', 'H2', 1, 'cliente', 'familia')");

		assertEquals("[6]", valores("C1", Tarifa.DEFECTO, 1));
		// Another client only meets the line for everybody, which needs no choosing.
		assertEquals("[4]", valores("C2", Tarifa.DEFECTO, 1));
	}

	@Test
	public void unaCabeceraDeValorModificadoDaSuLinea() throws Exception {
		// The header's tipo_valor is "O" instead of "P", and its line's value still comes back as
		// it is.
		cabecera("H3", "P", "O", 1);
		linea("H3", 1, "C1", "", "", 0, 0, 3);

		assertEquals("[3]", valores("C1", Tarifa.DEFECTO, 1));
	}

	@Test
	public void losDescuentosDePedidoSeEncadenanSobreElTotal() throws Exception {
		List<PedidoDescuentos> descuentos = new ArrayList<PedidoDescuentos>();
		descuentos.add(descuento("O", "10"));
		descuentos.add(descuento("P", "5"));
		descuentos.add(descuento("I", "0"));
		List<PedidoDescuentos> aplicados = ArticleDiscounts.applyOrderDiscounts(descuentos, new BigDecimal("200"));
		// 200 less 10% is 180. That 180 is the second discount's base, and 180 less 5% is 171. A
		// value of 0 leaves 171. compareTo ignores scale, so 180.00 equals 180.
		assertEquals(0, new BigDecimal("180").compareTo(aplicados.get(0).getTotalUnitario()));
		assertEquals(0, new BigDecimal("180").compareTo(aplicados.get(1).getBase()));
		assertEquals(0, new BigDecimal("171").compareTo(aplicados.get(1).getTotalUnitario()));
		assertEquals(0, new BigDecimal("171").compareTo(aplicados.get(2).getTotalUnitario()));
	}

	@Test
	public void unDescuentoDeImporteFijoSeRestaDelPrecioDeLaLinea() throws Exception {
		db.execSQL("UPDATE articulo SET tarifaoriginal1 = '10' WHERE articulo = 'A1'");
		// Advanced discounts are switched on for P1, so the line applies its headers.
		db.execSQL("UPDATE proveedor SET descuentos_avanzados = 1 WHERE proveedor = 'P1'");
		cabecera("H3", "P", "I", 1);
		linea("H3", 1, "C1", "", "", 0, 0, 2);
		Cliente cliente = new Cliente("C1", "Cliente uno", Tarifa.T1, null, BigDecimal.ZERO, BigDecimal.ZERO);
		helper.getDao(Cliente.class).create(cliente);
		Pedido pedido = new Pedido(cliente);
		helper.getDao(Pedido.class).create(pedido);
		Dao<Articulo, String> articulos = helper.getDao(Articulo.class);
		Linea linea = new Linea(articulos.queryForId("A1"), pedido);
		linea.setUnidades(1);
		linea.aplicarDescuento();
		// The tariff 1 price of 10, less the fixed amount 2 of header type "I", gives 8.
		assertEquals(0, new BigDecimal("8").compareTo(linea.getPrecio()));
	}

	@Test
	public void losDosDescuentosDelDialogoSeEncadenan() throws Exception {
		db.execSQL("UPDATE articulo SET tarifaoriginal1 = '10' WHERE articulo = 'A1'");
		Cliente cliente = new Cliente("C1", "Cliente uno", Tarifa.T1, null, BigDecimal.ZERO, BigDecimal.ZERO);
		helper.getDao(Cliente.class).create(cliente);
		Pedido pedido = new Pedido(cliente);
		helper.getDao(Pedido.class).create(pedido);
		// The holder is static, so it is filled before the static calcLineTotal reads it; the
		// dialog is never shown.
		DiscountDialog.holder = new LineaRowViews();
		Dao<Articulo, String> articulos = helper.getDao(Articulo.class);
		DiscountDialog.holder.linea = new Linea(articulos.queryForId("A1"), pedido);
		DiscountDialog.holder.linea.setUnidades(3);
		DiscountDialog.holder.priceInput = new EditText(NTVTablet.getAppContext());
		DiscountDialog.holder.priceInput.setText("10");
		DiscountDialog.holder.discountInput = new EditText(NTVTablet.getAppContext());
		DiscountDialog.holder.discountInput.setText("20");
		DiscountDialog dialogo = new DiscountDialog();
		dialogo.priceHelper = new AppPreferences(NTVTablet.getAppContext());
		// 10% and then 20% of what is left: 10 * 0.9 * 0.8 for each of the 3 units.
		assertEquals(0, new BigDecimal("21.6").compareTo(DiscountDialog.calcLineTotal(dialogo, true)));
	}

	private String valores(String cliente, Tarifa tarifa, int unidades) throws Exception {
		Dao<Articulo, String> articulos = helper.getDao(Articulo.class);
		Articulo articulo = articulos.queryForId("A1");
		List<String> valores = new ArrayList<String>();
		for (DescuentoLineas linea : new ArticleDiscounts(articulo, cliente, tarifa.getNumero(), unidades).getApplicableDiscounts()) {
			// stripTrailingZeros and toPlainString turn 5.00 into "5", so the results compare as
			// plain strings.
			valores.add(linea.getValor().stripTrailingZeros().toPlainString());
		}
		return valores.toString();
	}

	/**
	 * The supplier is always P1, the description repeats the id, and editable is 0.
	 */
	private void cabecera(String id, String tipoDescuento, String tipoValor, int orden) {
		db.execSQL("INSERT INTO descuentocabecera (proveedor, id, descripcion, titulo, orden, base_maxima_por_orden, tipo_descuento, tipo_valor, editable, cabecera)"
				+ " VALUES ('P1', ?, ?, '', ?, 0, ?, ?, 0, 0)", new Object[] { id, id, orden, tipoDescuento, tipoValor });
	}

	private void linea(String cabecera, int id, String cliente, String grupo, String familia, int tarifa, int minimas, int valor) {
		// Minimum units and value go in as strings, maximum units is '0', and the other filters
		// are empty strings.
		db.execSQL("INSERT INTO descuentolineas (proveedor, id_cabecera, id, cliente, grupo_cliente, tipopedido, articulo, familia, subfamilia, coleccion, tarifa, unidades_minimas, unidades_maximas, valor, revisarbonificacion)"
				+ " VALUES ('P1', ?, ?, ?, ?, '', '', ?, '', '', ?, ?, '0', ?, 0)",
				new Object[] { cabecera, id, cliente, grupo, familia, tarifa, String.valueOf(minimas), String.valueOf(valor) });
	}

	/**
	 * Only the type and the value are set; applyOrderDiscounts fills in the base and the total.
	 */
	private static PedidoDescuentos descuento(String tipo, String valor) {
		PedidoDescuentos descuento = new PedidoDescuentos();
		descuento.setTipo(tipo);
		descuento.setValor(new BigDecimal(valor));
		return descuento;
	}
}
