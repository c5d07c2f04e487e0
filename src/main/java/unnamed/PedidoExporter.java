/*
 * Builds an XLS workbook for one order, with a block for each supplier that has lines in it,
 * through the jxl sheet returned by excel.currentRow(). Each of the three export methods creates a
 * new Excel file named by buildFileName and takes either the given supplier or every supplier in
 * the database. For each supplier it runs a raw SQL query for that supplier's order lines and
 * writes the supplier, client and comment rows 0 to 2. It then writes a table header on row 3, one
 * row per line, sizes the columns and rows, and adds a totals row. The file is saved once, after
 * the last supplier. exportPedido adds an article photo column, exportPedidoSimple has no photos,
 * and exportInforme takes its columns and titles from a stored InformesCabecera. The write helpers
 * share the position held in excel, so they must run in the order the export methods call them.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.excel.Excel;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.BodegonReg;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.InformesCabecera;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.ORMSingleton;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import jxl.Cell;
import jxl.CellView;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.format.UnderlineStyle;
import jxl.write.Label;
import jxl.write.NumberFormat;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableImage;
import jxl.write.WriteException;
import jxl.write.biff.RowsExceededException;

/**
 * Exporta el pedido a XLS
 */
public final class PedidoExporter {
	/**
	 * Selectors passed to ZipUtil.getOptionNames: LIST_LINEA picks the name of the article column
	 * added to the SELECT in the constructor, and LIST_LINEA_FOTO picks the title shown for that
	 * column in the photo table header.
	 */
	public static final int LIST_LINEA = 1;
	public static final int LIST_LINEA_FOTO = 2;
	public static final int LIST_PERSONALIZADOS_CONSTANTE = 100;

	/**
	 * Holds the workbook of the export in progress and is replaced by every export call, so one
	 * instance runs one export at a time. In every call here excel.columnIndex is the row counter
	 * and excel.sheetIndex is the column within that row: Label and mergeCells take the column
	 * first and the row second.
	 */
	public Excel excel;

	// Nombre de la columna extra de artículo (si la hay)
	public String columnaExtra = "";

	/**
	 * Used to read string resources, to create the Excel file and to open the helper in
	 * getInforme.
	 */
	public Context context;

	/**
	 * Starts as null and is filled lazily by getDatabaseHelper, which reuses it afterwards;
	 * writeArticuloRow and getInforme fetch their own helpers instead.
	 */
	public OpenHelperBHT dbHelper;

	// Contexto de la activity
	public Activity activity;

	/**
	 * Constructor
	 */
	public PedidoExporter(Context ctx, Activity activity) {
		context = ctx;
		dbHelper = null;

		// Comprueba si hay columna extra
		int index = AppSettings.getPdfCampoAdicional();
		// An option index of 0 or less means there is no extra column, so columnaExtra stays
		// empty; every writer below tests for that empty string to decide whether to add one more
		// column and to widen each merge by one. Otherwise columnaExtra holds a SELECT fragment:
		// an option named x gives ",articulo.x", which queryLineas appends to its column list as
		// field 13.
		if (index > 0)
			columnaExtra = ",articulo." + ZipUtil.getOptionNames(LIST_LINEA)[index];

		this.activity = activity;
	}

	/**
	 * Ajusta el ancho de las columnas al contenido
	 */
	public final void adjustColumnWidths() {
		// Only columns 0 to 7 are sized here; any column past index 7 keeps its existing width.
		int ncols = 8;

		for (int i = 0; i < ncols; i++) {
			// getColumn returns the cells of column i on every row, including the supplier, client
			// and comment rows above the table, so long header text in the first columns also
			// counts toward their width.
			Cell infos[] = excel.currentRow().getColumn(i);
			int colWidth = -1;
			if (infos.length != 0) {
				for (int ii = 0; ii < infos.length; ii++) {
					// The comparison uses the untrimmed length but the stored value is the trimmed
					// length. For example, "ab   " (length 5) sets colWidth to 2, and a later
					// "abc" (3 > 2) raises it to 3. If every cell is empty, colWidth stays -1 and
					// the column is left alone.
					if (infos[ii].getContents().length() > colWidth) {
						String text = infos[ii].getContents();
						if (text != null && !text.isEmpty()) {
							colWidth = text.trim().length();
						}
					}
				}
				// Evitar anchos excesivos
				if (colWidth != -1) {
					// 255 characters is the widest column a spreadsheet column can hold.
					if (colWidth > 255) {
						colWidth = 255;
					}

					CellView sizeres = excel.currentRow().getColumnView(i);
					// Row 2 is the comment row. The photo column 0 is sized from that row's height
					// times 12, not from its text; column 2 gets 300 units per character and the
					// others get 256, each plus 100. For example, 10 characters in column 3 gives
					// 10 * 256 + 100 = 2660.
					CellView sizeCeldaFoto = excel.currentRow().getRowView(2);
					if (i == 0) {
						sizeres.setSize(sizeCeldaFoto.getSize() * 12);
					} else if (i == 2) {
						sizeres.setSize((colWidth) * 300 + 100);
					} else {
						sizeres.setSize((colWidth) * 256 + 100);
					}

					excel.currentRow().setColumnView(i, sizeres);
				}
			}
		}

		// Only rows taller than 1000 are changed, which covers the 1300-high article rows set by
		// writeArticuloRow; those rows get 45% of column 0's width. For example, a column 0 size
		// of 3000 gives a row height of round(1350) = 1350. Header rows at their default height
		// are not touched.
		for (int x = 0; x < excel.currentRow().getRows(); x++) {
			CellView columnSize = excel.currentRow().getRowView(x);
			CellView columnFotoInfo = excel.currentRow().getColumnView(0);
			if (columnSize.getSize() > 1000) {
				try {
					double d = columnFotoInfo.getSize() * 0.45;
					int i = (int) Math.round(d);
					excel.currentRow().setRowView(x, i);

				} catch (RowsExceededException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Exporta los datos del pedido a XLS
	 *
	 * @param pedido Pedido
	 */
	public final void exportPedido(Pedido pedido, Proveedor proveedor) throws Exception {
		// A new workbook replaces any earlier one in excel, so a second export started on this
		// instance writes into the new file.
		excel = new Excel(context, buildFileName(pedido), activity);
		Cliente cliente = pedido.getCliente();

		List<Proveedor> proveedores = null;

		// A null supplier means every supplier stored in the database is tried; otherwise the loop
		// runs once, for the given supplier only.
		if (proveedor == null)
			proveedores = getDatabaseHelper().getDao(Proveedor.class).queryForAll();
		else {
			proveedores = new ArrayList<Proveedor>();
			proveedores.add(proveedor);
		}

		for (Iterator<Proveedor> iterator = proveedores.iterator(); iterator.hasNext(); ) {
			proveedor = iterator.next();
			List<String[]> sqlResult = queryLineas(proveedor, pedido);

			// A supplier with no lines in this order gets nothing written at all, not even its
			// header rows.
			if (sqlResult.isEmpty())
				continue;

			// Cabecera del proveedor
			String tipoProveedor = proveedor.getCodigo() + " " + proveedor.getDescripcion().replace("/", "-");
			excel.writeCell(tipoProveedor);

			// These three calls set the row themselves, to 0, 1 and 2 in that order. true selects
			// the merge widths of the photo table, which reach column 8, or column 9 with the
			// extra column.
			writeSupplierHeader(proveedor, pedido, true);
			writeClienteHeader(cliente, true);
			writeComentario(pedido, proveedor, true);

            /*
            Tipos de celda de cabecera de tabla y contenido
             */
			WritableFont normalFontC = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
			// The formats are created anew for each supplier, because a jxl cell format cannot be
			// changed once it is in use. All three share one bold font and differ only in their
			// borders: normalFormatC is used for "Foto", numberFormatC for the subtotal and
			// boldFormatC for the rest.
			WritableCellFormat normalFormatC = new WritableCellFormat(normalFontC);
			WritableCellFormat boldFormatC = new WritableCellFormat(normalFontC);
			WritableCellFormat numberFormatC = new WritableCellFormat(normalFontC);

			try {
				normalFormatC.setBorder(Border.TOP, BorderLineStyle.THIN);
				normalFormatC.setBorder(Border.BOTTOM, BorderLineStyle.THIN);
				normalFormatC.setBorder(Border.LEFT, BorderLineStyle.THIN);
				normalFormatC.setBorder(Border.RIGHT, BorderLineStyle.MEDIUM);
				normalFormatC.setBackground(Colour.GRAY_25);

				boldFormatC.setBorder(Border.TOP, BorderLineStyle.THIN);
				boldFormatC.setBorder(Border.BOTTOM, BorderLineStyle.THIN);
				boldFormatC.setBorder(Border.LEFT, BorderLineStyle.MEDIUM);
				boldFormatC.setBorder(Border.RIGHT, BorderLineStyle.MEDIUM);
				boldFormatC.setBackground(Colour.GRAY_25);

				numberFormatC.setBorder(Border.TOP, BorderLineStyle.THIN);
				numberFormatC.setBorder(Border.BOTTOM, BorderLineStyle.THIN);
				numberFormatC.setBorder(Border.LEFT, BorderLineStyle.MEDIUM);
				numberFormatC.setBorder(Border.RIGHT, BorderLineStyle.THIN);
				numberFormatC.setBackground(Colour.GRAY_25);
			} catch (WriteException e1) {
				e1.printStackTrace();
			}


			// Cabecera tabla
			try {
				// The table header goes on row 3, just below the comment row written by
				// writeComentario.
				excel.columnIndex = 3;
				excel.sheetIndex = 0;

				Label foto = new Label(excel.sheetIndex, excel.columnIndex, "Foto", normalFormatC);
				excel.currentRow().addCell(foto);
				excel.sheetIndex += 1;

				Label descripcion = new Label(excel.sheetIndex, excel.columnIndex, context.getString(R.string.lin_desc), boldFormatC);
				excel.currentRow().addCell(descripcion);
				excel.sheetIndex += 1;

				Label refcli = new Label(excel.sheetIndex, excel.columnIndex, context.getString(R.string.lin_refcli), boldFormatC);
				excel.currentRow().addCell(refcli);
				excel.sheetIndex += 1;

				Label refprov = new Label(excel.sheetIndex, excel.columnIndex, context.getString(R.string.lin_refprov), boldFormatC);
				excel.currentRow().addCell(refprov);
				excel.sheetIndex += 1;

				// Campo extra opcional (si procede)
				if (!columnaExtra.equals("")) {
					int index = AppSettings.getPdfCampoAdicional();
					// The title is taken with the same setting index as in the constructor, but
					// from the LIST_LINEA_FOTO list.
					Label campoExtra = new Label(excel.sheetIndex, excel.columnIndex, ZipUtil.getOptionNames(LIST_LINEA_FOTO)[index], boldFormatC);
					excel.currentRow().addCell(campoExtra);
					excel.sheetIndex += 1;
				}

				Label unidades = new Label(excel.sheetIndex, excel.columnIndex, context.getString(R.string.lin_unid), boldFormatC);
				excel.currentRow().addCell(unidades);
				excel.sheetIndex += 1;

				Label precio = new Label(excel.sheetIndex, excel.columnIndex, context.getString(R.string.lin_precio), boldFormatC);
				excel.currentRow().addCell(precio);
				excel.sheetIndex += 1;

				Label desc1 = new Label(excel.sheetIndex, excel.columnIndex, context.getString(R.string.lin_desc1), boldFormatC);
				excel.currentRow().addCell(desc1);
				excel.sheetIndex += 1;

				Label desc2 = new Label(excel.sheetIndex, excel.columnIndex, context.getString(R.string.lin_desc2), boldFormatC);
				excel.currentRow().addCell(desc2);
				excel.sheetIndex += 1;

				// The subtotal title is the last header cell, so there is no column step after it.
				// If any addCell above throws, the remaining titles are skipped, but the lines
				// below still start on row 4.
				Label subtotal = new Label(excel.sheetIndex, excel.columnIndex, context.getString(R.string.lin_subtotal), numberFormatC);
				excel.currentRow().addCell(subtotal);
			} catch (RowsExceededException e) {
				e.printStackTrace();
			} catch (WriteException e) {
				e.printStackTrace();
			}
			excel.columnIndex += 1;
			excel.sheetIndex = 0;

			// Línea de pedido (Articulo)
			for (Iterator<String[]> itLineas = sqlResult.iterator(); itLineas.hasNext(); ) {
				writeArticuloRow(itLineas.next());
				excel.columnIndex += 1;
				excel.sheetIndex = 0;
			}

			// The widths are set only after every line is written, because they depend on all the
			// cells already in each column.
			adjustColumnWidths();

			Map<Proveedor, BigDecimal> totalesDescuentoObj = pedido.getTotales();
			// The totals come from the order's maps keyed by supplier; a supplier that has lines
			// but no entry in these maps throws a NullPointerException out of the export. setScale
			// rounds to 3 decimals with HALF_UP before formatting to 2 decimals, so 12.3456
			// becomes 12.346 and then "12,35".
			BigDecimal totalSinDescuento = pedido.getTotalesSinDescuento().get(proveedor);
			totalSinDescuento = totalSinDescuento.setScale(3, RoundingMode.HALF_UP);

			BigDecimal descuento = pedido.getDescuento(proveedor);
			descuento = descuento.setScale(3, RoundingMode.HALF_UP);

			BigDecimal totalDescuento = totalesDescuentoObj.get(proveedor);
			totalDescuento = totalDescuento.setScale(3, RoundingMode.HALF_UP);

			DecimalFormatSymbols df = new DecimalFormatSymbols();
			// The decimal separator is forced to a comma whatever the device locale; the pattern
			// has no grouping, so 1234.5 is shown as "1234,50".
			df.setDecimalSeparator(',');
			Format formatter = new DecimalFormat("0.00", df);

			String totalSinDescuentoStr = formatter.format(totalSinDescuento);
			String descuentoStr = formatter.format(descuento);
			String totalDescuentoStr = formatter.format(totalDescuento);

			// Passing maxLines 0 makes writeTotales pick the merge width from isPedido and
			// columnaExtra. The totals go on the row just after the last line, which is the row
			// the loop left in excel.columnIndex.
			writeTotales(descuentoStr, totalSinDescuentoStr, totalDescuentoStr, true, 0);
		}

		// The file is written once, after all suppliers; if no supplier has lines, it is saved
		// with no supplier blocks in it.
		excel.save();
	}

	/**
	 * Obtiene el nombre del XLS generado
	 *
	 * @param pedido Pedido
	 */
	public final String buildFileName(Pedido pedido) {
		// kk gives hours 1 to 24, so midnight is written as 24. The name uses the order's own
		// date, not the current time, so two exports of the same order get the same name
		// "Ped_<order>_<date>.xls".
		DateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_kk_mm_ss", Locale.getDefault());
		StringBuilder buff = new StringBuilder("Ped_").append(pedido.toString()).append("_").append(sdf.format(pedido
				.getFecha())).append(".xls");

		return buff.toString();
	}

	/**
	 * Obtiene la cabecera de tabla de proveedor : Justificación, Código-Proveedor, Fecha
	 *
	 * @param pedido Pedido
	 */
	@SuppressWarnings("deprecation")
	public final void writeSupplierHeader(Proveedor proveedor, Pedido pedido, boolean isPedido) {
		// Writes row 0 of a supplier block: the justification label in column 0, the supplier code
		// and description in column 1, and the order date at column 2, which is merged to the
		// right edge of the table.
		WritableFont normalFont = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
		WritableCellFormat normalFormat = new WritableCellFormat(normalFont);
		WritableCellFormat cabeceraLineaJustification = new WritableCellFormat(normalFont);
		WritableCellFormat fecha = new WritableCellFormat(normalFont);

		try {
			normalFormat.setBorder(Border.TOP, BorderLineStyle.THIN);
			normalFormat.setBorder(Border.BOTTOM, BorderLineStyle.THIN);
			normalFormat.setBorder(Border.LEFT, BorderLineStyle.THIN);
			normalFormat.setBorder(Border.RIGHT, BorderLineStyle.MEDIUM);
			normalFormat.setBackground(Colour.WHITE);

			cabeceraLineaJustification.setBorder(Border.TOP, BorderLineStyle.THIN);
			cabeceraLineaJustification.setBorder(Border.BOTTOM, BorderLineStyle.THIN);
			cabeceraLineaJustification.setBorder(Border.LEFT, BorderLineStyle.MEDIUM);
			cabeceraLineaJustification.setBorder(Border.RIGHT, BorderLineStyle.MEDIUM);
			cabeceraLineaJustification.setBackground(Colour.WHITE);

			fecha.setBorder(Border.TOP, BorderLineStyle.THIN);
			fecha.setBorder(Border.BOTTOM, BorderLineStyle.THIN);
			fecha.setBorder(Border.LEFT, BorderLineStyle.THIN);
			fecha.setBorder(Border.RIGHT, BorderLineStyle.THIN);
			fecha.setBackground(Colour.WHITE);
			fecha.setAlignment(Alignment.RIGHT);
		} catch (WriteException e1) {
			e1.printStackTrace();
		}
		// Justificación
		excel.columnIndex = 0;
		excel.sheetIndex = 0;
		Label cabeceraLineaJustificationCell = new Label(excel.sheetIndex, excel.columnIndex, context.getString(R
				.string.pdf_justificado), normalFormat);

		try {
			excel.currentRow().addCell(cabeceraLineaJustificationCell);
		} catch (RowsExceededException e) {
			e.printStackTrace();
		} catch (WriteException e) {
			e.printStackTrace();
		}


		// Código de proveedor
		excel.sheetIndex += 1;
		// Code and description are joined with two spaces; unlike the text passed to
		// excel.writeCell, any '/' in the description is kept.
		Label cabeceraProveddorCell = new Label(excel.sheetIndex, excel.columnIndex, proveedor.getCodigo() +
				"  " + proveedor.getDescripcion(), cabeceraLineaJustification);

		try {
			excel.currentRow().addCell(cabeceraProveddorCell);
		} catch (RowsExceededException e) {
			e.printStackTrace();
		} catch (WriteException e) {
			e.printStackTrace();
		}
		try {
			if (isPedido) {
				// The merge runs from column 2 to the last table column. The photo table
				// (isPedido) has columns 0 to 8, or 0 to 9 with the extra column; the simple table
				// has one column fewer, so its merge ends at 7 or 8. The date cell is then written
				// into column 2, the top-left cell of the merge.
				if (columnaExtra.equals(""))
					excel.currentRow().mergeCells(2, excel.columnIndex, 8, excel.columnIndex);
				else
					excel.currentRow().mergeCells(2, excel.columnIndex, 9, excel.columnIndex);
			} else {
				if (columnaExtra.equals(""))
					// sin columna extra opcional
					excel.currentRow().mergeCells(2, excel.columnIndex, 7, excel.columnIndex);
				else
					// con columna extra opcional
					excel.currentRow().mergeCells(2, excel.columnIndex, 8, excel.columnIndex);
			}
		} catch (RowsExceededException e) {
			e.printStackTrace();
		} catch (WriteException e) {
			e.printStackTrace();
		}


		// Fecha
		excel.sheetIndex += 1;
		// The date is shown as day-month-year after the pdf_fecha label, with hyphens as
		// separators.
		Label fechaCell = new Label(excel.sheetIndex, excel.columnIndex, context.getString(R.string
				.pdf_fecha) + " " + (new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault())).format(pedido.getFecha()),
				fecha);

		try {
			excel.currentRow().addCell(fechaCell);
		} catch (RowsExceededException e) {
			e.printStackTrace();
		} catch (WriteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Genera y ejecuta la query que obtiene loas líneas del pedido (artículos)
	 *
	 * @param proveedor
	 * @param pedido
	 * @return
	 * @throws SQLException
	 */
	public final List<String[]> queryLineas(Proveedor proveedor, Pedido pedido) throws SQLException {
		// Returns each line as raw strings in a fixed order that writeArticuloRow and
		// writeLineaRow read by index: 0 auxiliary field, 1 reference field, 2 article
		// description, 3 descripcion2, 4 units, 5 price, 6 discount 1, 7 discount 2, 8 supplier
		// code, 9 family description, 10 line total, 11 article key, 12 line description, and 13
		// the extra column when columnaExtra is set.
		Dao<Linea, Integer> lineasDao = getDatabaseHelper().getDao(Linea.class);
		String ahorroPrecio = "linea";

		// With ahorroPrecio set to "linea", neither branch runs and the rows are ordered by the
		// linea column. The cast branches only apply when the value is "precio", "total" or
		// "familia".
		if (ahorroPrecio.equals("precio") || ahorroPrecio.equals("total"))
			ahorroPrecio = MiscUtils.concat3(" cast (", ahorroPrecio, " as REAL) asc");
		if (ahorroPrecio.equals("familia"))
			ahorroPrecio = "subfamilia.familia_id, cast (precio as REAL) asc";

		// Each supplier can set its own article fields for the first two columns; when a setting
		// is null, articulo.codigopropio is used in its place, so both columns can hold the same
		// value.
		String campoAuxiliar = AppSettings.getCampoArticuloAuxiliar(proveedor);
		String campoReferencia = AppSettings.getCampoArticuloReferencia(proveedor);

		String sql = "SELECT ";
		if (campoAuxiliar != null)
			sql += "articulo." + campoAuxiliar + ",";
		else
			sql += "articulo.codigopropio,";

		if (campoReferencia != null)
			sql += "articulo." + campoReferencia + ",";
		else
			sql += "articulo.codigopropio,";

		// El código de proveedor se pasa como parámetro de la consulta
		sql += " articulo.descripcion, descripcion2, unidades, precio,  descuento1, descuento2, codigoProveedor, " +
				"familia.descripcion, cast( Round((cast(Round((cast(linea.precio as REAL))*(cast((100-linea" +
				".descuento1)/cast(100 as REAL) as REAL)),3) as REAL))*(cast((100-linea" +
				".descuento2)/cast(100 as REAL) as REAL)),3)* cast(linea.unidades as REAL) as VARCHAR) as total, " +
				" articulo.articulo, linea.descripcion " + columnaExtra + " FROM linea INNER JOIN articulo ON linea" +
				".articulo=articulo.articulo " + " INNER JOIN subfamilia ON articulo.subfamilia=subfamilia.subfamilia "
				+ " INNER JOIN familia ON subfamilia.familia_id=familia.familia " + "WHERE pedido_id=" + pedido
				.toString() + " AND codigoProveedor=? "
				+ " ORDER BY " + ahorroPrecio;

		// Only the supplier code is bound as a parameter; the order id is already part of the SQL
		// text. queryRaw returns every column as a string, so the caller sees SQL nulls as null
		// array elements.
		return lineasDao.queryRaw(sql, String.valueOf(proveedor.getCodigo())).getResults();
	}

	/**
	 * Escribe la fila de un artículo
	 *
	 * @param articulo
	 */
	public final void writeArticuloRow(String[] articulo) {
		WritableFont normalFont = new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD, false, UnderlineStyle.NO_UNDERLINE, Colour.BLACK);
		WritableCellFormat normalFormat = new WritableCellFormat(normalFont);

		// The article is found by field 11, the article key of the line.
		Articulo art = Articulo.getArticuloObject(articulo[11]);

		// Foto de aqrtículo
		try {
			// Every article row is set 1300 high, with or without a photo; adjustColumnWidths
			// later resizes rows above 1000 to fit the photo column.
			excel.currentRow().setRowView(excel.columnIndex, 1300);
		} catch (RowsExceededException e) {
			e.printStackTrace();
		}
		String descripcionLinea = "";

		// The line's own description wins. Otherwise the article description and descripcion2 are
		// joined with no separator, so both fields must be non-null when field 12 is empty.
		if (articulo[12] != null && !articulo[12].equals(""))
			descripcionLinea = articulo[12].trim();
		else
			descripcionLinea = articulo[2].trim() + articulo[3].trim();
		try {
			// Modo de la celda; no se puede cambiar si el formato ya está en uso
			normalFormat.setShrinkToFit(true);
			normalFormat.setBackground(Colour.WHITE);
		} catch (WriteException e2) {
			e2.printStackTrace();
		}

		// refresh loads the article's fields from the database so that getArticulo and
		// getProveedor below return stored values; a failure is only printed, and the code goes on
		// with whatever art already holds.
		try {
			art.refresh();
		} catch (SQLException e3) {
			e3.printStackTrace();
		}
		Context ctx = NTVTablet.getAppContext();
		OpenHelperBHT dbHelper;
		dbHelper = OpenHelperBHT.getHelper(ctx);
		File fotoPNG = null;
		try {
			art.refresh();
		} catch (SQLException e3) {
			e3.printStackTrace();
		}

		// The photo folder is named after the database name minus its last three characters, so a
		// name like "tienda.db" gives the private folder "tienda". Names of three characters or
		// fewer, or a null name, skip the photo lookup altogether.
		String nombreDB = dbHelper.getNombreDB();
		if (nombreDB != null && nombreDB.length() > 3) {
			File directory = ctx.getDir(dbHelper.getNombreDB().substring(0, dbHelper.getNombreDB().length() - 3), Context.MODE_PRIVATE);
			// The article's main photo is expected at <folder>/<article key>.jpg; when it is
			// missing the bodegon lookup below is tried instead.
			File fotoJpg = new File(directory, art.getArticulo() + ".jpg");
			if (fotoJpg.exists() && fotoJpg.canRead() && fotoJpg.isFile()) {

				try {
					String root = directory.getPath();
					File direccion = new File(root, "PNG");
					// The PNG subfolder is created on first use, and each conversion overwrites
					// <article key>.png inside it.
					if (direccion.exists() || direccion.mkdirs()) {
						// decodeSampledBitmap can return null; here that makes bm.compress throw
						// inside this try, and the catch below absorbs it, so the row is left
						// without a photo.
						Bitmap bm = decodeSampledBitmap(fotoJpg);
						String nombreArchivo = direccion.getPath() + "/" + art.getArticulo() + ".png";
						File impFile = new File(nombreArchivo);
						FileOutputStream out = new FileOutputStream(impFile);

						boolean resultado;
						try {
							// The JPEG is re-encoded as PNG because jxl's WritableImage accepts
							// only PNG data; PNG is lossless, so the quality value of 100 has no
							// effect.
							resultado = bm.compress(Bitmap.CompressFormat.PNG, 100, out);
							out.flush();
						} finally {
							out.close();
						}

						if (resultado) {
							fotoPNG = impFile;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				// For suppliers flagged as bodegon, the photo comes from the first BodegonReg
				// stored for the article. It is looked up in a folder named after the database
				// prefix followed by the supplier code, so prefix "tienda" and code 12 give
				// "tienda12".
				Proveedor proveedor = art.getProveedor();
				if (proveedor != null) {
					try {
						proveedor.refresh();
						if (proveedor.isBodegon()) {
							QueryBuilder<BodegonReg, ?> qb = dbHelper.getDao(BodegonReg.class).queryBuilder();
							qb.where().eq("articulo_id", art);
							List<BodegonReg> reg = qb.query();

							if (reg.size() > 0) {
								String prefijoDB = dbHelper.getNombreDB().substring(0,
										dbHelper.getNombreDB().length() - 3);
								File directoryB = ctx.getDir(prefijoDB + proveedor.getCodigo(), Context
										.MODE_PRIVATE);
								File fotoBodegon = new File(directoryB, reg.get(0).getNombreImagen());
								if (fotoBodegon.exists() && fotoBodegon.canRead() && fotoBodegon.isFile()) {
									String rootB = directoryB.getPath();
									File direccionB = new File(rootB, "PNG");

									if (direccionB.exists() || direccionB.mkdirs()) {
										{
											Bitmap bmB = decodeSampledBitmap(fotoBodegon);
											String nombreArchivoB = direccionB.getPath() + "/" + art
													.getArticulo() + ".png";
											File impFileB = new File(nombreArchivoB);
											FileOutputStream outB = new FileOutputStream(impFileB);
											boolean resultado;
											try {
												resultado = bmB != null && bmB.compress(Bitmap.CompressFormat.PNG, 100, outB);
												outB.flush();
											} finally {
												outB.close();
											}

											if (resultado)
												fotoPNG    = impFileB;
										}
									}
								}
							}

						}

					} catch (SQLException | IOException e) {
						e.printStackTrace();
					}
				}
			}

		}

		// The image is anchored on the current cell, column 0 of this row, and spans one cell each
		// way. The column view captured before addImage is put back afterwards so that column 0
		// keeps its width.
		if (fotoPNG != null) { //Se dibuja la imagen
			CellView sizeres = excel.currentRow().getColumnView(excel.sheetIndex);
			excel.currentRow().addImage(new WritableImage(excel.sheetIndex, excel.columnIndex, 1, 1, fotoPNG));
			excel.currentRow().setColumnView(excel.sheetIndex, sizeres);
		}


		// Escribir las celdas en el excel
		try {
			// Referencia del articulo del proveedor
			excel.sheetIndex += 1;
			// The columns follow the photo table header: description, auxiliary field (under the
			// client reference title), reference field (under the supplier reference title), the
			// optional extra field, units, price, the two discounts and the total. Every value is
			// written as a text Label.
			Label cabeceraLineaReferenciaProveedorCell = new Label(excel.sheetIndex, excel.columnIndex,
					descripcionLinea, normalFormat);
			excel.currentRow().addCell(cabeceraLineaReferenciaProveedorCell);

			// Auxiliar
			excel.sheetIndex += 1;
			Label cabeceraLineaAuxiliarCell = new Label(excel.sheetIndex, excel.columnIndex, articulo[0],
					normalFormat);
			excel.currentRow().addCell(cabeceraLineaAuxiliarCell);


			// Referencia del artículo
			excel.sheetIndex += 1;
			Label cabeceraLineaInferiorReferenciaCell = new Label(excel.sheetIndex, excel.columnIndex,
					articulo[1], normalFormat);
			excel.currentRow().addCell(cabeceraLineaInferiorReferenciaCell);

			if (!columnaExtra.equals("")) {
				excel.sheetIndex += 1;
				Label cabeceraLineaInferiorReferenciaExtraCell = new Label(excel.sheetIndex, excel
						.columnIndex, articulo[13], normalFormat);
				excel.currentRow().addCell(cabeceraLineaInferiorReferenciaExtraCell);
			}


			// Cantidad
			excel.sheetIndex += 1;
			Label cabeceraLineaCantidadCell = new Label(excel.sheetIndex, excel.columnIndex, articulo[4],
					normalFormat);

			excel.currentRow().addCell(cabeceraLineaCantidadCell);

			// Precio
			excel.sheetIndex += 1;
			// The dot from SQL is replaced by a comma to match the comma totals; a price of "12.5"
			// becomes "12,5".
			String strPrecio = articulo[5].replace(".", ",");

			Label cabeceraPrecioCell = new Label(excel.sheetIndex, excel.columnIndex, strPrecio,
					normalFormat);

			excel.currentRow().addCell(cabeceraPrecioCell);

			// Descuento 1
			excel.sheetIndex += 1;

			// A null discount is shown as "0", not left blank.
			String desc1 = articulo[6] != null ? articulo[6].trim() : "0";
			Label descuento1Cell = new Label(excel.sheetIndex, excel.columnIndex, desc1, normalFormat);

			excel.currentRow().addCell(descuento1Cell);
			// Descuento 2
			excel.sheetIndex += 1;

			String desc2 = articulo[7] != null ? articulo[7].trim() : "0";
			Label descuento2Cell = new Label(excel.sheetIndex, excel.columnIndex, desc2, normalFormat);

			excel.currentRow().addCell(descuento2Cell);

			// Total
			excel.sheetIndex += 1;

			// Field 10 is the total computed in the SQL, such as 25.65 in the queryLineas example,
			// written here as "25,65".
			String strtotal = articulo[10].replace(".", ",");
			Label cabeceraLineaTotalCell = new Label(excel.sheetIndex, excel.columnIndex, strtotal, normalFormat);
			excel.currentRow().addCell(cabeceraLineaTotalCell);

		} catch (RowsExceededException e) {
			e.printStackTrace();
		} catch (WriteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Obtiene el bitmap para escribir la imagen del artículo
	 *
	 * @param file Archivo con la imagen
	 */
	public final Bitmap decodeSampledBitmap(File file) {
		// Returns the image scaled down by a power-of-two sample factor to about 70 px or more on
		// each side, or null when the file is missing.
		int inSampleSize = 1;
		int reqWidth = 70;
		int reqHeight = 70;
		try {
			BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
			boundsOptions.inJustDecodeBounds = true;
			FileInputStream in = new FileInputStream(file);
			try {
				// The first pass only reads the image size; the stream is then used up, so a
				// second stream is opened for the real decode.
				BitmapFactory.decodeStream(in, null, boundsOptions);
			} finally {
				cerrarStream(in);
			}

			// The factor doubles while half of the sampled size is still at least 70 on both
			// sides. For example, 1000x800 goes 1 → 2 → 4 → 8 and stops there because 125/2 = 62 <
			// 70, giving a 125x100 bitmap. Images under 140 px on either side, or whose size
			// cannot be read (outWidth -1), are decoded at full size.
			while ((boundsOptions.outWidth / inSampleSize) / 2 >= reqWidth && (boundsOptions.outHeight / inSampleSize) / 2 >= reqHeight)
				inSampleSize *= 2;

			// Now decode the image using the correct in sample size.
			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			decodeOptions.inSampleSize = inSampleSize;

			// Returns null when the file cannot be opened or decoded.
			FileInputStream in2 = new FileInputStream(file);
			try {
				return BitmapFactory.decodeStream(in2, null, decodeOptions);
			} finally {
				cerrarStream(in2);
			}
		} catch (FileNotFoundException e) {
			return null;
		}
	}

	/**
	 * Close errors are printed, not thrown, so in the finally blocks above they cannot replace the
	 * bitmap being returned.
	 */
	private static void cerrarStream(FileInputStream in) {
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Obtiene el helper para el ORM
	 */
	public final OpenHelperBHT getDatabaseHelper() {
		// The helper is taken from the application context on the first call and reused on every
		// call after that.
		ORMSingleton.getInstancia(context);

		if (dbHelper == null) {
			Context ctx = NTVTablet.getAppContext();
			dbHelper = OpenHelperBHT.getHelper(ctx);
		}

		return dbHelper;
	}

	public final InformesCabecera getInforme(int id) throws SQLException {
		// queryForId returns null when no report has that id; exportInforme treats null as a
		// supplier with no rows.
		OpenHelperBHT dbHelper = OpenHelperBHT.getHelper(context);
		Dao<InformesCabecera, Integer> informesDao = dbHelper.getDao(InformesCabecera.class);
		return informesDao.queryForId(id);
	}

	/**
	 * Escribe la fila de un artículo
	 *
	 * @param articulo
	 */
	public final void writeLineaRow(String[] articulo) {
		// Writes one row of the simple table starting at column 0: auxiliary field, reference
		// field, description, optional extra field, units, price, the two discounts and the total,
		// in the same order as the exportPedidoSimple header. The number formats are attached only
		// for their right alignment and white background; the values are still written as text
		// Labels.
		WritableFont normalFont = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
		WritableCellFormat normalFormat = new WritableCellFormat(normalFont);
		WritableCellFormat boldFormatC = new WritableCellFormat(NumberFormats.INTEGER);
		NumberFormat priceFormat = new NumberFormat("0.00");
		WritableCellFormat numberFormatC = new WritableCellFormat(priceFormat);
		WritableCellFormat normalFormatC = new WritableCellFormat(NumberFormats.FLOAT);

		try {
			normalFormat.setBackground(Colour.WHITE);
			boldFormatC.setBackground(Colour.WHITE);
			boldFormatC.setAlignment(Alignment.RIGHT);
			numberFormatC.setBackground(Colour.WHITE);
			numberFormatC.setAlignment(Alignment.RIGHT);
			normalFormatC.setBackground(Colour.WHITE);
			normalFormatC.setAlignment(Alignment.RIGHT);
		} catch (WriteException e1) {
			e1.printStackTrace();
		}


		// Unlike writeArticuloRow, this method resets the column itself, because the simple table
		// has no photo column.
		excel.sheetIndex = 0;
		try {
			// Referencia del articulo del proveedor
			Label cabeceraLineaReferenciaProveedorCell = new Label(excel.sheetIndex, excel.columnIndex,
					articulo[0] != null ? articulo[0].trim() : "", normalFormat);

			excel.currentRow().addCell(cabeceraLineaReferenciaProveedorCell);

			// Auxiliar
			excel.sheetIndex += 1;
			Label cabeceraLineaAuxiliarCell = new Label(excel.sheetIndex, excel.columnIndex, articulo[1] !=
					null ? articulo[1].trim() : "", normalFormat);

			excel.currentRow().addCell(cabeceraLineaAuxiliarCell);

			// Referencia del artículo
			excel.sheetIndex += 1;
			// When field 12 is empty, the description is joined from fields 2 and 3 as in
			// writeArticuloRow, so those fields must be non-null.
			if (articulo[12] == null || articulo[12].isEmpty()) {
				Label cabeceraLineaInferiorReferenciaCell = new Label(excel.sheetIndex, excel.columnIndex,
						articulo[2].trim() + articulo[3].trim(), normalFormat);

				excel.currentRow().addCell(cabeceraLineaInferiorReferenciaCell);
			} else {
				Label cabeceraLineaInferiorReferenciaCell = new Label(excel.sheetIndex, excel.columnIndex,
						articulo[12].trim(), normalFormat);

				excel.currentRow().addCell(cabeceraLineaInferiorReferenciaCell);
			}
			if (!columnaExtra.equals("")) {
				excel.sheetIndex += 1;
				Label cabeceraLineaInferiorReferenciaExtraCell = new Label(excel.sheetIndex, excel
						.columnIndex, articulo[13] != null ? articulo[13] : "", normalFormat);
				excel.currentRow().addCell(cabeceraLineaInferiorReferenciaExtraCell);
			}

			// Cantidad2
			excel.sheetIndex += 1;
			// A null unit count is shown as "0".
			Label cabeceraLineaCantidadCell = new Label(excel.sheetIndex, excel.columnIndex,
					articulo[4] != null ? articulo[4].trim() : "0", boldFormatC);

			excel.currentRow().addCell(cabeceraLineaCantidadCell);

			// Precio
			excel.sheetIndex += 1;
			// Field 5 is not checked for null, so a line without a price fails here before any of
			// the later cells are written.
			String strPrecio = articulo[5].replace(".", ",");

			Label cabeceraPrecioCell = new Label(excel.sheetIndex, excel.columnIndex, strPrecio.trim(),
					numberFormatC);

			excel.currentRow().addCell(cabeceraPrecioCell);

			// Descuento 1
			excel.sheetIndex += 1;
			Label descuento1Cell = new Label(excel.sheetIndex, excel.columnIndex,
					articulo[6] != null ? articulo[6].trim() : "0", normalFormatC);

			excel.currentRow().addCell(descuento1Cell);
			// Descuento 2
			excel.sheetIndex += 1;
			Label descuento2Cell = new Label(excel.sheetIndex, excel.columnIndex,
					articulo[7] != null ? articulo[7].trim() : "0", normalFormatC);

			excel.currentRow().addCell(descuento2Cell);

			// Total
			excel.sheetIndex += 1;
			String strtotal = articulo[10].replace(".", ",");
			Label cabeceraLineaTotalCell = new Label(excel.sheetIndex, excel.columnIndex, strtotal,
					normalFormat);

			excel.currentRow().addCell(cabeceraLineaTotalCell);
		} catch (RowsExceededException e) {
			e.printStackTrace();
		} catch (WriteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Exporta los datos del pedido a XLS
	 *
	 * @param pedido   Pedido
	 * @param informe ID del informe elegido
	 */
	public final void exportInforme(Pedido pedido, Proveedor proveedor, int informe) throws Exception {
		// Works like exportPedido, but the SELECT columns, the extra joins and the header titles
		// come from the InformesCabecera with the given id. Every field of a result row is written
		// in order, one per column.
		excel = new Excel(context, buildFileName(pedido), activity);
		Cliente cliente = pedido.getCliente();

		Iterator<Proveedor> iterarProveedores = null;
		List<String[]> sqlResult;
		List<Proveedor> proveedores = null;

		if (proveedor == null) {
			iterarProveedores = getDatabaseHelper().getDao(Proveedor.class).queryForAll().iterator();
		} else {
			proveedores = new ArrayList<Proveedor>();
			proveedores.add(proveedor);
			iterarProveedores = proveedores.iterator();
		}

		while (iterarProveedores.hasNext()) {
			proveedor = iterarProveedores.next();
			// The report is read again for every supplier; a missing report makes every supplier
			// count as empty, so the file is saved without any supplier blocks.
			InformesCabecera cabecera = getInforme(informe);

			if (cabecera == null) {
				sqlResult = null;
			} else {
				Dao<Linea, Integer> lineasDao = getDatabaseHelper().getDao(Linea.class);
				String ahorroPrecio = "linea";
				if (ahorroPrecio.equals("precio") || ahorroPrecio.equals("total"))
					ahorroPrecio = MiscUtils.concat3(" cast (", ahorroPrecio, " as REAL) asc");
				if (ahorroPrecio.equals("familia"))
					ahorroPrecio = "subfamilia.familia_id, cast (precio as REAL) asc";

				String sql = "SELECT " + cabecera.getCampos();

				// Besides the tables of queryLineas, this query also joins coleccion plus whatever
				// joins the report adds. Grouping by linea.linea keeps a single row per order line
				// even when those joins match more than once.
				sql += " FROM linea INNER JOIN articulo ON linea.articulo=articulo.articulo "
						+ " INNER JOIN coleccion ON articulo.coleccion_id=coleccion.coleccion "
						+ " INNER JOIN subfamilia ON articulo.subfamilia=subfamilia.subfamilia "
						+ " INNER JOIN familia ON subfamilia.familia_id=familia.familia" + cabecera.getTablasConsultaINNER() + " WHERE pedido_id=" + pedido
						.toString()
						+ " AND codigoProveedor=? group by linea.linea" + " ORDER BY " + ahorroPrecio;
				sqlResult = lineasDao.queryRaw(sql, String.valueOf(proveedor.getCodigo())).getResults();
			}

			if (sqlResult == null || sqlResult.isEmpty())
				continue;

			// Cabecera del proveedor
			String tipoProveedor = proveedor.getCodigo() + " " + proveedor.getDescripcion();
			excel.writeCell(tipoProveedor);

			// The report table passes false to these helpers, so its header merges end at column
			// 7, or 8 with the extra column, whatever number of fields the report has.
			writeSupplierHeader(proveedor, pedido, false);
			writeClienteHeader(cliente, false);
			writeComentario(pedido, proveedor, false);

			InformesCabecera cabeceraInfo = getInforme(informe);
			if (cabeceraInfo != null) {
				WritableFont normalFontC = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
				WritableCellFormat normalFormatC = new WritableCellFormat(normalFontC);
				WritableCellFormat boldFormatC = new WritableCellFormat(normalFontC);
				WritableCellFormat numberFormatC = new WritableCellFormat(normalFontC);

				try {
					normalFormatC.setBorder(Border.TOP, BorderLineStyle.THIN);
					normalFormatC.setBorder(Border.BOTTOM, BorderLineStyle.THIN);
					normalFormatC.setBorder(Border.LEFT, BorderLineStyle.THIN);
					normalFormatC.setBorder(Border.RIGHT, BorderLineStyle.MEDIUM);
					normalFormatC.setBackground(Colour.GRAY_25);

					boldFormatC.setBorder(Border.TOP, BorderLineStyle.THIN);
					boldFormatC.setBorder(Border.BOTTOM, BorderLineStyle.THIN);
					boldFormatC.setBorder(Border.LEFT, BorderLineStyle.MEDIUM);
					boldFormatC.setBorder(Border.RIGHT, BorderLineStyle.MEDIUM);
					boldFormatC.setBackground(Colour.GRAY_25);

					numberFormatC.setBorder(Border.TOP, BorderLineStyle.THIN);
					numberFormatC.setBorder(Border.BOTTOM, BorderLineStyle.THIN);
					numberFormatC.setBorder(Border.LEFT, BorderLineStyle.MEDIUM);
					numberFormatC.setBorder(Border.RIGHT, BorderLineStyle.THIN);
					numberFormatC.setBackground(Colour.GRAY_25);
				} catch (WriteException e1) {
					e1.printStackTrace();
				}


				// Cabecera tabla
				excel.columnIndex = 3;
				excel.sheetIndex = 0;

				try {
					// The titles are placed one per column from column 0 on row 3; their count is
					// not checked against the number of SQL fields.
					for (String campo : cabeceraInfo.getTitulos()) {
						Label descripcion = new Label(excel.sheetIndex, excel.columnIndex, campo, boldFormatC);
						excel.currentRow().addCell(descripcion);
						excel.sheetIndex += 1;
					}
				} catch (RowsExceededException e) {
					e.printStackTrace();
				} catch (WriteException e) {
					e.printStackTrace();
				}
			}
			excel.columnIndex += 1;
			excel.sheetIndex = 0;

			int maxLines = 0;

			// Línea de pedido (Articulo)
			for (Iterator<String[]> itLineas = sqlResult.iterator(); itLineas.hasNext(); ) {
				// Every field of the row is written as trimmed text in normalFormat, a bold font
				// on white, with null fields left empty.
				String[] linea = itLineas.next();
				WritableFont normalFont = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
				WritableCellFormat normalFormat = new WritableCellFormat(normalFont);
				WritableCellFormat boldFormatC = new WritableCellFormat(NumberFormats.INTEGER);
				NumberFormat priceFormat = new NumberFormat("0.00");
				WritableCellFormat numberFormatC = new WritableCellFormat(priceFormat);
				WritableCellFormat normalFormatC = new WritableCellFormat(NumberFormats.FLOAT);

				try {
					normalFormat.setBackground(Colour.WHITE);
					boldFormatC.setBackground(Colour.WHITE);
					boldFormatC.setAlignment(Alignment.RIGHT);
					numberFormatC.setBackground(Colour.WHITE);
					numberFormatC.setAlignment(Alignment.RIGHT);
					normalFormatC.setBackground(Colour.WHITE);
					normalFormatC.setAlignment(Alignment.RIGHT);
				} catch (WriteException e1) {
					e1.printStackTrace();
				}


				excel.sheetIndex = 0;
				try {
					for (int n = 0; n < linea.length; n++) {
						String valor = linea[n] != null ? linea[n].trim() : "";
						Label campo = new Label(excel.sheetIndex, excel.columnIndex, valor, normalFormat);
						excel.currentRow().addCell(campo);
						excel.sheetIndex += 1;
					}

				} catch (RowsExceededException e) {
					e.printStackTrace();
				} catch (WriteException e) {
					e.printStackTrace();
				}

				excel.columnIndex += 1;
				excel.sheetIndex = 0;
				
				// All rows come from the same query, so the last row's length is the number of
				// fields in the report; it decides how many columns are sized and how far the
				// totals row is merged.
				maxLines = linea.length;
			}

			// Same sizing rule as adjustColumnWidths, applied to every report column instead of
			// the first 8.
			for (int i = 0; i < maxLines; i++) {

				Cell infos[] = excel.currentRow().getColumn(i);
				int colWidth = -1;
				if (infos.length != 0) {
					for (int ii = 0; ii < infos.length; ii++) {
						if (infos[ii].getContents().length() > colWidth) {
							String text = infos[ii].getContents();
							if (text != null && !text.isEmpty()) {
								colWidth = text.trim().length();
							}
						}
					}
					// Evitar anchos excesivos
					if (colWidth != -1) {
						if (colWidth > 255) {
							colWidth = 255;
						}

						CellView sizeres = excel.currentRow().getColumnView(i);
						CellView sizeCeldaFoto = excel.currentRow().getRowView(2);
						if (i == 0) {
							sizeres.setSize(sizeCeldaFoto.getSize() * 12);
						} else if (i == 2) {
							sizeres.setSize((colWidth) * 300 + 100);
						} else {
							sizeres.setSize((colWidth) * 256 + 100);
						}

						excel.currentRow().setColumnView(i, sizeres);
					}
				}
			}

			// Same row-height rule as adjustColumnWidths: only rows taller than 1000 are resized
			// to 45% of column 0's width.
			for (int x = 0; x < excel.currentRow().getRows(); x++) {
				CellView columnSize = excel.currentRow().getRowView(x);
				CellView columnFotoInfo = excel.currentRow().getColumnView(0);
				if (columnSize.getSize() > 1000) {
					try {
						double d = columnFotoInfo.getSize() * 0.45;
						int i = (int) Math.round(d);
						excel.currentRow().setRowView(x, i);

					} catch (RowsExceededException e) {
						e.printStackTrace();
					}
				}
			}


			Map<Proveedor, BigDecimal> totalesDescuentoObj = pedido.getTotales();
			BigDecimal totalSinDescuento = pedido.getTotalesSinDescuento().get(proveedor);
			totalSinDescuento = totalSinDescuento.setScale(3, RoundingMode.HALF_UP);

			BigDecimal descuento = pedido.getDescuento(proveedor);
			descuento = descuento.setScale(3, RoundingMode.HALF_UP);

			BigDecimal totalDescuento = totalesDescuentoObj.get(proveedor);
			totalDescuento = totalDescuento.setScale(3, RoundingMode.HALF_UP);

			DecimalFormatSymbols df = new DecimalFormatSymbols();
			df.setDecimalSeparator(',');
			Format formatter = new DecimalFormat("0.00", df);

			String totalSinDescuentoStr = formatter.format(totalSinDescuento);
			String descuentoStr = formatter.format(descuento);
			String totalDescuentoStr = formatter.format(totalDescuento);

			// With maxLines above 0, writeTotales merges columns 0 to maxLines, so 6 fields give a
			// merge over columns 0 to 6.
			writeTotales(descuentoStr, totalSinDescuentoStr, totalDescuentoStr, true, maxLines);
		}

		excel.save();
	}

	/**
	 * Exporta los datos del pedido a XLS
	 *
	 * @param pedido Pedido
	 * @param proveedor
	 */
	public final void exportPedidoSimple(Pedido pedido, Proveedor proveedor) throws Exception {
		// Same flow as exportPedido, but with no photo column: the header starts with the client
		// reference, writeLineaRow writes the rows, and isPedido is false, so every merge ends one
		// column earlier.
		excel = new Excel(context, buildFileName(pedido), activity);
		Cliente cliente = pedido.getCliente();

		List<Proveedor> proveedores = null;

		if (proveedor == null)
			proveedores = getDatabaseHelper().getDao(Proveedor.class).queryForAll();
		else {
			proveedores = new ArrayList<Proveedor>();
			proveedores.add(proveedor);
		}

		for (Iterator<Proveedor> iterator = proveedores.iterator(); iterator.hasNext(); ) {
			proveedor = iterator.next();
			List<String[]> sqlResult = queryLineas(proveedor, pedido);

			if (sqlResult.isEmpty())
				continue;

			// Cabecera del proveedor
			String tipoProveedor = proveedor.getCodigo() + " " + proveedor.getDescripcion().replace("/", "-");
			excel.writeCell(tipoProveedor);

			writeSupplierHeader(proveedor, pedido, false);
			writeClienteHeader(cliente, false);
			writeComentario(pedido, proveedor, false);

			WritableFont normalFont = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
			WritableCellFormat normalFormat = new WritableCellFormat(normalFont);
			WritableCellFormat normalFormatC = new WritableCellFormat(normalFont);
			WritableCellFormat boldFormatC = new WritableCellFormat(normalFont);

			try {
				normalFormat.setBorder(Border.TOP, BorderLineStyle.THIN);
				normalFormat.setBorder(Border.BOTTOM, BorderLineStyle.THIN);
				normalFormat.setBorder(Border.LEFT, BorderLineStyle.THIN);
				normalFormat.setBorder(Border.RIGHT, BorderLineStyle.MEDIUM);
				normalFormat.setBackground(Colour.GRAY_25);

				normalFormatC.setBorder(Border.TOP, BorderLineStyle.THIN);
				normalFormatC.setBorder(Border.BOTTOM, BorderLineStyle.THIN);
				normalFormatC.setBorder(Border.LEFT, BorderLineStyle.MEDIUM);
				normalFormatC.setBorder(Border.RIGHT, BorderLineStyle.MEDIUM);
				normalFormatC.setBackground(Colour.GRAY_25);

				boldFormatC.setBorder(Border.TOP, BorderLineStyle.THIN);
				boldFormatC.setBorder(Border.BOTTOM, BorderLineStyle.THIN);
				boldFormatC.setBorder(Border.LEFT, BorderLineStyle.MEDIUM);
				boldFormatC.setBorder(Border.RIGHT, BorderLineStyle.THIN);
				boldFormatC.setBackground(Colour.GRAY_25);
			} catch (WriteException e1) {
				e1.printStackTrace();
			}


			// Cabecera tabla
			excel.columnIndex = 3;
			excel.sheetIndex = 0;
			// Refcli
			Label refcliCell = new Label(excel.sheetIndex, excel.columnIndex, context.getString(R.string
					.lin_refcli), normalFormat);

			try {
				excel.currentRow().addCell(refcliCell);
			} catch (RowsExceededException e) {
				e.printStackTrace();
			} catch (WriteException e) {
				e.printStackTrace();
			}

			try {
				// Refprov
				excel.sheetIndex += 1;
				Label refprovCell = new Label(excel.sheetIndex, excel.columnIndex, context.getString(R.string
						.lin_refprov), normalFormatC);

				excel.currentRow().addCell(refprovCell);

				// Descripción
				excel.sheetIndex += 1;
				Label descripcionCell = new Label(excel.sheetIndex, excel.columnIndex, context.getString(R.string
						.lin_desc), normalFormatC);

				excel.currentRow().addCell(descripcionCell);

				// The column steps past the description before the extra check, so the extra title
				// lands on column 3 and the units title follows it. Unlike exportPedido, the extra
				// title here is taken from option list 0.
				excel.sheetIndex += 1;
				// Campo extra opcional (si procede)
				if (!columnaExtra.equals("")) {
					int index = AppSettings.getPdfCampoAdicional();
					Label campoExtra = new Label(excel.sheetIndex, excel.columnIndex, ZipUtil.getOptionNames
							(0)[index], normalFormatC);
					excel.currentRow().addCell(campoExtra);
					excel.sheetIndex += 1;
				}

				// Unidades
				Label unidadesCell = new Label(excel.sheetIndex, excel.columnIndex, context.getString(R
						.string.lin_unid), normalFormatC);

				excel.currentRow().addCell(unidadesCell);

				// Precio
				excel.sheetIndex += 1;
				Label precioCell = new Label(excel.sheetIndex, excel.columnIndex, context.getString(R.string
						.lin_precio), normalFormatC);

				excel.currentRow().addCell(precioCell);

				// Desc 1
				excel.sheetIndex += 1;
				Label descuento1Cell = new Label(excel.sheetIndex, excel.columnIndex, context.getString(R
						.string.lin_desc1), normalFormatC);

				excel.currentRow().addCell(descuento1Cell);
				// Desc 2
				excel.sheetIndex += 1;
				Label descuento2Cell = new Label(excel.sheetIndex, excel.columnIndex, context.getString(R
						.string.lin_desc2), normalFormatC);

				excel.currentRow().addCell(descuento2Cell);
			} catch (RowsExceededException e) {
				e.printStackTrace();
			} catch (WriteException e) {
				e.printStackTrace();
			}
			// Subtotal
			excel.sheetIndex += 1;
			// The subtotal title is written in its own try, so it still appears when one of the
			// earlier titles fails.
			Label subtotalCell = new Label(excel.sheetIndex, excel.columnIndex, context.getString(R.string
					.lin_subtotal), boldFormatC);

			try {
				excel.currentRow().addCell(subtotalCell);
			} catch (RowsExceededException e) {
				e.printStackTrace();
			} catch (WriteException e) {
				e.printStackTrace();
			}
			excel.columnIndex += 1;
			excel.sheetIndex = 0;

			// Línea de pedido (Articulo)
			for (Iterator<String[]> itLineas = sqlResult.iterator(); itLineas.hasNext(); ) {
				writeLineaRow(itLineas.next());
				excel.columnIndex += 1;
				excel.sheetIndex = 0;
			}

			adjustColumnWidths();

			Map<Proveedor, BigDecimal> totalesDescuentoObj = pedido.getTotales();
			BigDecimal totalSinDescuento = pedido.getTotalesSinDescuento().get(proveedor);
			totalSinDescuento = totalSinDescuento.setScale(3, RoundingMode.HALF_UP);

			BigDecimal descuento = pedido.getDescuento(proveedor);
			descuento = descuento.setScale(3, RoundingMode.HALF_UP);

			BigDecimal totalDescuento = totalesDescuentoObj.get(proveedor);
			totalDescuento = totalDescuento.setScale(3, RoundingMode.HALF_UP);

			DecimalFormatSymbols df = new DecimalFormatSymbols();
			df.setDecimalSeparator(',');
			Format formatter = new DecimalFormat("0.00", df);

			String totalSinDescuentoStr = formatter.format(totalSinDescuento);
			String descuentoStr = formatter.format(descuento);
			String totalDescuentoStr = formatter.format(totalDescuento);

			// false and 0 make writeTotales merge columns 0 to 7, or 0 to 8 with the extra column,
			// which matches this table's width.
			writeTotales(descuentoStr, totalSinDescuentoStr, totalDescuentoStr, false, 0);
		}

		excel.save();
	}

	/**
	 * Obtiene los títulos de los campos de la cabecera
	 *
	 * @return
	 */
	public static String[] getHeaderTitles() {
		// Reads two resource strings through the application context; it uses no instance state.
		String[] headers = new String[2];
		headers[0] = NTVTablet.getAppContext().getString(R.string.cliDivider1);
		headers[1] = NTVTablet.getAppContext().getString(R.string.cliDivider2);

		return headers;
	}

	/**
	 * Writes row 2 of a supplier block: the comment label followed directly by the order's comment
	 * for this supplier, merged from column 0 to the table's last column. A null comment shows as
	 * the text "null" through string concatenation.
	 */
	public final void writeComentario(Pedido pedido, Proveedor proveedor, boolean isPedido) {
		WritableFont normalFont = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
		WritableCellFormat normalFormat = new WritableCellFormat(normalFont);
		try {
			normalFormat.setBackground(Colour.WHITE);
		} catch (WriteException e1) {
			e1.printStackTrace();
		}


		excel.columnIndex = 2;
		excel.sheetIndex = 0;
		// Efectuar merge de columnas para escribir el comentario completo
		try {
			if (isPedido) {
				if (columnaExtra.equals(""))
					excel.currentRow().mergeCells(0, excel.columnIndex, 8, excel.columnIndex);
				else
					excel.currentRow().mergeCells(0, excel.columnIndex, 9, excel.columnIndex);
			} else {
				if (columnaExtra.equals(""))
					// sin columna extra opcional
					excel.currentRow().mergeCells(0, excel.columnIndex, 7, excel.columnIndex);
				else
					// con columna extra opcional
					excel.currentRow().mergeCells(0, excel.columnIndex, 8, excel.columnIndex);
			}
		} catch (RowsExceededException e) {
			e.printStackTrace();
		} catch (WriteException e) {
			e.printStackTrace();
		}
		Label comentarioCell = new Label(excel.sheetIndex, excel.columnIndex, context.getString(R.string
				.lin_comentario) + pedido.getComentario(proveedor), normalFormat);

		try {
			excel.currentRow().addCell(comentarioCell);
		} catch (RowsExceededException e) {
			e.printStackTrace();
		} catch (WriteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Escribe los totales del proveedor
	 *
	 * @param descuentoStr
	 * @param totalSinDescuentoStr
	 * @param totalDescuentoStr
	 */
	@SuppressWarnings("deprecation")
	public final void writeTotales(String descuentoStr, String totalSinDescuentoStr, String totalDescuentoStr, boolean
			isPedido, int maxLines) {
		// Writes the totals text into a single merged, right-aligned cell on the current row,
		// which each export leaves just below the last line.
		WritableFont normalFontC = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
		WritableCellFormat boldFormatC = new WritableCellFormat(normalFontC);
		excel.sheetIndex = 0;

		try {
			boldFormatC.setBorder(Border.ALL, BorderLineStyle.THIN);
			boldFormatC.setBackground(Colour.GRAY_25);
			boldFormatC.setAlignment(Alignment.RIGHT);
		} catch (WriteException e1) {
			e1.printStackTrace();
		}


		// Efectuar merge de columnas
		if (maxLines > 0)
			try {
				// WriteException also covers RowsExceededException, so a single catch is enough
				// for each merge.
				excel.currentRow().mergeCells(0, excel.columnIndex, maxLines, excel.columnIndex);
			} catch (WriteException e) {
				e.printStackTrace();
			}
		else
			try {
				if (isPedido) {
					if (columnaExtra.equals(""))
						excel.currentRow().mergeCells(0, excel.columnIndex, 8, excel.columnIndex);
					else
						excel.currentRow().mergeCells(0, excel.columnIndex, 9, excel.columnIndex);
				} else {
					if (columnaExtra.equals(""))
						// sin columna extra opcional
						excel.currentRow().mergeCells(0, excel.columnIndex, 7, excel.columnIndex);
					else
						// con columna extra opcional
						excel.currentRow().mergeCells(0, excel.columnIndex, 8, excel.columnIndex);
				}
			} catch (WriteException e) {
				e.printStackTrace();
			}

		String totalTexto = "";

		// The discount part is left out when the formatted discount is "0,00", which is what the
		// caller's formatter gives for zero. For example, a discount of "5,00", a total of
		// "100,00" and an accumulated total of "95,00" give "<discount>5,00 <total> 100,00", then
		// ten spaces, then "<accumulated> 95,00". With no discount the text starts with a single
		// space.
		if (!descuentoStr.equals("0,00"))
			totalTexto = context.getString(R.string.lin_descuento) + descuentoStr;

		Label totalCell = new Label(excel.sheetIndex, excel.columnIndex, totalTexto + " " + context
				.getString(R.string.lin_total) + " " + totalSinDescuentoStr + "          " + context.getString(R
				.string.lin_total_acum) + " " + totalDescuentoStr, boldFormatC);

		try {
			excel.currentRow().addCell(totalCell);
		} catch (WriteException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Escribe la cabecera del cliente
	 *
	 * @param cliente Cliente
	 */
	public final void writeClienteHeader(Cliente cliente, boolean isPedido) {
		// Writes row 1 of a supplier block: the client title with a colon in column 0, then the
		// client code, two spaces and the client's text in column 1. Column 1 is merged to the
		// table's last column; the client must not be null.
		WritableFont normalFont = new WritableFont(WritableFont.ARIAL, 10, WritableFont.BOLD);
		WritableCellFormat normalFormatB = new WritableCellFormat(normalFont);
		WritableCellFormat normalFormat = new WritableCellFormat(normalFont);

		try {
			normalFormatB.setBorder(Border.TOP, BorderLineStyle.THIN);
			normalFormatB.setBorder(Border.BOTTOM, BorderLineStyle.THIN);
			normalFormatB.setBorder(Border.LEFT, BorderLineStyle.THIN);
			normalFormatB.setBorder(Border.RIGHT, BorderLineStyle.MEDIUM);
			normalFormatB.setBackground(Colour.WHITE);

			normalFormat.setBorder(Border.TOP, BorderLineStyle.THIN);
			normalFormat.setBorder(Border.BOTTOM, BorderLineStyle.THIN);
			normalFormat.setBorder(Border.LEFT, BorderLineStyle.MEDIUM);
			normalFormat.setBorder(Border.RIGHT, BorderLineStyle.THIN);
			normalFormat.setBackground(Colour.WHITE);
		} catch (WriteException e1) {
			e1.printStackTrace();
		}

		excel.columnIndex = 1;
		excel.sheetIndex = 0;
		// Cliente a nombre de
		Label clienteTituloCell = new Label(excel.sheetIndex, excel.columnIndex, context.getString(R.string
				.pdf_cliente) + ":", normalFormatB);

		try {
			excel.currentRow().addCell(clienteTituloCell);
		} catch (RowsExceededException e) {
			e.printStackTrace();
		} catch (WriteException e) {
			e.printStackTrace();
		}
		// Efectuar merge de columnas para escribir el código completo
		excel.sheetIndex += 1;
		try {
			// The merge here starts at column 1, one column further left than the supplier row,
			// and ends on the same column as the other header merges for the same table type.
			if (isPedido) {
				if (columnaExtra.equals(""))
					excel.currentRow().mergeCells(1, excel.columnIndex, 8, excel.columnIndex);
				else
					excel.currentRow().mergeCells(1, excel.columnIndex, 9, excel.columnIndex);
			} else {
				if (columnaExtra.equals(""))
					// sin columna extra opcional
					excel.currentRow().mergeCells(1, excel.columnIndex, 7, excel.columnIndex);
				else
					// con columna extra opcional
					excel.currentRow().mergeCells(1, excel.columnIndex, 8, excel.columnIndex);
			}
		} catch (RowsExceededException e) {
			e.printStackTrace();
		} catch (WriteException e) {
			e.printStackTrace();
		}
		Label clienteCell = new Label(excel.sheetIndex, excel.columnIndex, cliente.getCodigo() + "  " +
				cliente.toString(), normalFormat);
		try {
			excel.currentRow().addCell(clienteCell);
		} catch (RowsExceededException e) {
			e.printStackTrace();
		} catch (WriteException e) {
			e.printStackTrace();
		}
	}

}
