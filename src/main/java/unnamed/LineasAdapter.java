/*
 * A ListView adapter for the lines of a Pedido, built around a per-position cache (datos) and
 * background loads. getView recycles row views that carry a FilaVistas holder and clears a row
 * whose line has changed. It then paints the row from any cached LineaDatos and starts a
 * FilaCargaTask, recorded in tareasPorVista under that view. The task computes prices, totals,
 * discounts, stock and description off the UI thread and publishes each value by a code that
 * onProgressUpdate paints. Its onPostExecute wires the row's listeners and caches the data. Button
 * taps run UnidadesTask, which changes units or opens a zoom, reloads the row through lanzarCarga
 * and recomputes totals through actualizarBonificacion.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Abono;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Bonificaciones;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.LineaCaracteristica;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Plantillas_Lineas;
import es.syvovio.bhtdroid.orm.Plantillas_Operaciones;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.TiposArticuloLinea;
import es.syvovio.bhtdroid.pedir.ZoomActivity;
import es.syvovio.bhtdroid.preferencias.ConfigurarCatalogoElementosAux;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adaptador para mostrar líneas de tipo Linea de un pedido en un ListView
 */
public final class LineasAdapter extends BaseAdapter {

	/**
	 * These are the rows shown, addressed only by position through getLinea. getCount returns this
	 * list's size, and the constructor sizes datos from it, so the array keeps its original length
	 * even if the list changes later.
	 */
	public List<Linea> lineas;
	public Context contexto;
	public ConfigurarCatalogoElementosAux configuracion;
	/**
	 * <tt>true</tt> si se van a mostrar la miniatura de los productos
	 * <tt>false</tt> en otro caso.
	 */
	public boolean mostrarImagenes;
	/**
	 * <tt>true</tt> si se va a mostrar el stock
	 * <tt>false</tt> en otro caso.
	 */
	public boolean mostrarStock;
	public Pedido pedido;
	public Plantillas_Lineas plantilla;
	/**
	 * Maps a line to its template operation. cargarIcono reads it to build the row icon, and it
	 * may be null or empty, in which case no icon is loaded.
	 */
	public HashMap<Linea, Plantillas_Operaciones> operacionesPorLinea;
	public LineTotalsTask lineaTask;
	/**
	 * Holds the zoom load started last from an image tap. UnidadesTask replaces it only when
	 * cargandoZoom is false.
	 */
	public ZoomTask zoomTask;
	/**
	 * Set in ZoomTask.onPreExecute and cleared at the end of its doInBackground. While it is true,
	 * further image taps start no new zoom.
	 */
	public boolean cargandoZoom;
	/**
	 * Caches computed row data by position. FilaCargaTask.onPostExecute fills it, getView reads it
	 * to paint a reused row at once, and PrefetchTask skips positions that already hold an entry.
	 */
	public LineaDatos[] datos;

	/**
	 * datos is always null on a fresh instance, so the check always creates an array with one slot
	 * per line. prefetchActivo starts false, so getView ignores prefetchTask until it is switched
	 * on.
	 */
	public LineasAdapter(Context context, List lineas, Pedido pedido, Plantillas_Lineas plantilla, HashMap<Linea, Plantillas_Operaciones> operacionesPorLinea, boolean bImagenes, boolean bStock) {
		this.lineas = lineas;
		this.contexto = context;
		this.configuracion = new ConfigurarCatalogoElementosAux(context);
		cargandoZoom = false;
		prefetchActivo = false;
		mostrarImagenes = bImagenes;
		this.pedido = pedido;
		this.plantilla = plantilla;
		this.operacionesPorLinea = operacionesPorLinea;
		this.mostrarStock = bStock;
		if (datos == null)
		{
			datos = new LineaDatos[lineas.size()];
		}
	}

	/**
	 * Must be assigned, with its adaptador, primero and ultimo set, before prefetchActivo becomes
	 * true, because getView then reads these fields directly.
	 */
	public PrefetchTask prefetchTask;
	public boolean prefetchActivo;

	@Override
	public int getCount()
	{
		return lineas.size();
	}

	/**
	 * Rows are never looked up through getItem or getItemId. Every task and listener fetches its
	 * line by position with getLinea instead.
	 */
	@Override
	public Object getItem(int posicion)
	{
		return null;
	}

	@Override
	public long getItemId(int posicion)
	{
		return 0L;
	}

	/**
	 * Loads one row in the background and paints it field by field. With a null fila, as
	 * PrefetchTask uses, the task still computes the values and saves the line's temporary total,
	 * but it paints nothing and its onPostExecute block is skipped.
	 */
	public final class FilaCargaTask extends AsyncTask<Void, Integer, Drawable>{

		public int posicion;
		public FilaVistas fila;
		public LineaDatos datos;
		public Linea linea;
		/**
		 * These progress codes are passed to publishProgress. onProgressUpdate switches on the
		 * first value and paints exactly one group of fields for each code.
		 */
		private static final int DATO_PRECIO = 0;
		private static final int DATO_UNIDADES = 1;
		private static final int DATO_TOTAL = 2;
		private static final int DATO_CODIGO = 3;
		private static final int DATO_DESCRIPCION = 4;
		private static final int DATO_DTO1 = 5;
		private static final int DATO_DTO2 = 6;
		private static final int MINIATURA = 7;
		private static final int DATO_STOCK = 8;
		private static final int DATO_PRECIO_SIN_DTO = 9;

		public FilaCargaTask(int position, FilaVistas fila) {
			this.posicion = position;
			this.fila = fila;
			this.datos = new LineaDatos();
		}

		/**
		 * The text starts from the line's own description if it is non-null, otherwise the
		 * article's long description. The template type name and each characteristic's toString
		 * are then appended with single spaces. Example: "Camisa" with type "Slim" and one
		 * characteristic "Azul" gives "Camisa Slim Azul". An empty own description still replaces
		 * the article text, because only null is checked.
		 */
		public final String construirDescripcion(Articulo articulo) throws SQLException {
			String descripcion = articulo.getDescripcionLarga();
			if (linea.getDescripcion() != null)
			{
				descripcion = linea.getDescripcion();
			}
			//Si tiene tipo de artículo, se añade su nombre
			TiposArticuloLinea plantillaArticulo = linea.getTiposarticulolinea();
			if (plantillaArticulo != null) {
				// The type is refreshed from the database so its name is loaded before it is
				// appended.
				plantillaArticulo.refresh();
				descripcion = descripcion.concat(" " + plantillaArticulo.getNombre());
			}
			//Recorrer las caracteristicas de la línea para concatenarlas a la descripción
			for(LineaCaracteristica caracteristica : linea.getCaracteristicas()) {
				descripcion = descripcion.concat(" ".concat(caracteristica.toString()));
				}
			return descripcion;
		}

		/**
		 * Returns a drawable built from the picture named by the title of the tooltip that
		 * LineFormatter produces for this line's template operation. It returns null when there is
		 * no map, no operation for the line, or no title.
		 */
		public final Drawable cargarIcono (Articulo articulo) {
			//Si hay una operación de plantilla para la línea, obtenemos su icono
			if (operacionesPorLinea != null && operacionesPorLinea.size() > 0)
			{
				Plantillas_Operaciones operacionAsociada = operacionesPorLinea.get(linea);
				if (operacionAsociada != null)
				{
					TooltipConfig tooltip = LineFormatter.buildDefaultStyledLine(linea, operacionAsociada, plantilla.getNombreCampo(), articulo, articulo.getProveedor(), pedido);
					if (tooltip != null && tooltip.title != null)
					{
						InputStream flujo = LineFormatter.openPictureStream(tooltip.title);
						try {
							return Drawable.createFromStream(flujo, tooltip.title);
						} finally {
							if (flujo != null)
								try {
									flujo.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
						}
					}
				}
			}
			return null;
		}

		/**
		 * Sums variacionValor over this line's characteristics of one variation type. The rows are
		 * matched by supplier code, line number and order number. Characteristics of type 'B'
		 * count only when their valor is '-1'. Any failure leaves the result at 0. This includes a
		 * SUM of no rows, because the null first column makes the BigDecimal constructor throw.
		 */
		public final BigDecimal consultarCaracteristicas(String tipoVariacion) {
			BigDecimal resultado = new BigDecimal(0);
			try {
				final Dao<LineaCaracteristica, Integer> lineasCarDao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(LineaCaracteristica.class);
				String select = "SELECT SUM(l.variacionValor) FROM lineacaracteristica l INNER JOIN caracteristica c ON l.codigoCaracteristica = c.codigo WHERE l.codigoProveedor = ? AND l.numeroLinea = ? AND l.numeroPedido = ? AND l.variacionTipo = ? AND (c.tipo <> 'B' OR l.valor='-1')";
				GenericRawResults<String[]> result = lineasCarDao.queryRaw(select, String.valueOf(linea.getCodigoProveedor()), String.valueOf(linea.getNumeroLinea()), String.valueOf(linea.getPedido().getPedido()), tipoVariacion);
				resultado = new BigDecimal((result.getFirstResult())[0]);
				} catch (Exception e) {
			}
			return resultado;
			}

		/**
		 * Publishes the units, then computes (price × porcentajeDto / 100 + importeDto) × units,
		 * rounding through redondear. Example: price 10, percentage 90, importeDto 0.50, units 3
		 * gives 9, then 9.5, then 28.5. A percentage of 0 leaves the price unchanged. This method
		 * must run after importeDto and porcentajeDto are loaded.
		 */
		public final BigDecimal calcularTotal(BigDecimal importe) {
			//Total es importe por unidades
			datos.unidades = linea.getUnidades();
			this.publishProgress(DATO_UNIDADES);
			BigDecimal total;
			BigDecimal unidad = new BigDecimal(datos.unidades);
			if (datos.porcentajeDto != null && datos.porcentajeDto.compareTo(BigDecimal.ZERO) != 0)
			{
				//Aplicar el porcentaje al importe
				importe = importe.multiply(
						datos.porcentajeDto
								.divide(new BigDecimal(100))
				);
			}
			total = importe.add(datos.importeDto).multiply(unidad); //Por defecto vale 0
			// BigDecimal.equals also compares scale, so only a zero of scale 0 skips rounding. A
			// value such as 0.00 is still passed through redondear.
			if (!total.equals(BigDecimal.valueOf(0))) //Truncar el campo a las configuraciones
				total = redondear(LineasAdapter.this, total);
			return total;
		}

		/**
		 * Steps run in a fixed order: base price, characteristics, total (saved to the database),
		 * article reference and description, thumbnail, stock, both discounts, the undiscounted
		 * price, and finally the icon. Each publishProgress only queues a UI update, and
		 * onProgressUpdate reads datos when it runs. A painted field can therefore already reflect
		 * values computed later.
		 */
		@Override
		public Drawable doInBackground(Void... params) {
			try {
				// The line is re-read from lineas by position each time the task runs, so the task
				// loads whatever line occupies that position now.
				linea = getLinea(LineasAdapter.this,posicion);
				if (isCancelled())
					return null;
				//Cálculo de precio de la linea -----------------------------------------------------------------
				BigDecimal precioUnitario = linea.getTotalUnitario();
				//Ajustar el precio con el factor de la configuración
				if (precioUnitario != null) {
					// The unit price is multiplied by the value from getTotalsBlocked, then
					// rounded unless it is exactly zero. A null total price stays null in
					// precioBase.
					precioUnitario = precioUnitario.multiply(new BigDecimal(AppPreferences.newInstanceWithLocks().getTotalsBlocked()));
					if (!precioUnitario.equals(BigDecimal.valueOf(0))) //Truncar el campo a las configuraciones
						precioUnitario = redondear(LineasAdapter.this, precioUnitario);
					}
				datos.precioBase = precioUnitario;

				// DATO_PRECIO is published twice. The first paint uses the default zero discounts.
				// The second runs after both characteristic sums are loaded, so the shown price
				// then includes them.
				this.publishProgress(DATO_PRECIO);
				if (isCancelled())
					return null;

				//Aplicación de las características IMPORTE y PORCENTAJE de la tabla LineaCaracteristica
				datos.importeDto = consultarCaracteristicas("I");
				datos.porcentajeDto = consultarCaracteristicas("P");
				this.publishProgress(DATO_PRECIO);
				//Actualizar el importe de la línea
				datos.importe = calcularTotal(datos.precioBase);
				// Each load saves the computed amount into the line in the database, not only into
				// the view.
				linea.setImportetemporal(datos.importe);
				linea.update();
				publishProgress(DATO_TOTAL);
				if (isCancelled())
					return null;
				//Obtener datos del artículo
				Articulo articulo = linea.getArticulo();
				// With no article, reference, description, thumbnail and stock are all skipped,
				// and those fields keep the text getView cleared them to.
				if (articulo != null) {
					articulo.refresh();

					datos.referencia = articulo.getInformacion(	//Referencia
							4,
							configuracion);
					this.publishProgress(DATO_CODIGO);
					if (isCancelled())
						return null;
					//Descripción del articulo
					if (linea.isAbono()){
						linea.getAbono().refresh();
						// An abono line prefixes the upper-cased abono description and a hyphen.
						// Example: abono "devolucion" and text "Camisa" give "DEVOLUCION-Camisa".
						datos.descripcion = linea.getAbono().getDescripcion().toUpperCase()+"-"+construirDescripcion(articulo);
					}
					else
						datos.descripcion = construirDescripcion(articulo);

					this.publishProgress(DATO_DESCRIPCION);
					if (isCancelled())
						return null;
					//Miniatura
					if (mostrarImagenes) {
						Bitmap bitmap;
						try {
							bitmap = decodificarImagen(articulo,true);
							if (bitmap == null)
							{
								bitmap = BitmapFactory.decodeResource(contexto.getResources(), R.drawable.no_img);
							}
						}
						catch (Exception e) {
							bitmap=null;
						}
						datos.miniatura = bitmap;
						this.publishProgress(MINIATURA);
						if (isCancelled())
							return null;
					}
					//Datos de stock --------------------------------------------------------------
					if (mostrarStock) {
						// Stock is the article's real stock minus the line's units, and 0 when
						// either value is null or the line is an abono. Example: stock 12 with 5
						// units gives 7, and stock 3 with 5 units gives -2.
						datos.stock =	articulo.getStockReal()!=null	&&
										linea.getUnidades()!=null		&&
										!linea.isAbono()
										?articulo.getStockReal().intValue()-linea.getUnidades().intValue():0;
						this.publishProgress(DATO_STOCK);
					}
					if (isCancelled())
						return null;
				}
				//Descuentos
				datos.descuento1 = linea.getDescuentoLinea(1);
				this.publishProgress(DATO_DTO1);
				if (isCancelled())
					return null;
				datos.descuento2 = linea.getDescuentoLinea(2);
				this.publishProgress(DATO_DTO2);
				if (isCancelled())
					return null;
				//Precio de la línea sin descuentos
				precioUnitario = linea.getPrecio();
				//Ajustar el precio con el factor de la configuración
				if (precioUnitario != null) {
					precioUnitario = precioUnitario.multiply(new BigDecimal(AppPreferences.newInstanceWithLocks().getTotalsBlocked()));
					if (!precioUnitario.equals(BigDecimal.valueOf(0))) //Truncar el campo a las configuraciones
						precioUnitario = redondear(LineasAdapter.this, precioUnitario);
				}
				datos.precioFinal = precioUnitario;
				this.publishProgress(DATO_PRECIO_SIN_DTO);
				if (isCancelled())
					return null;
				//Icono de la operación de plantilla asociada a la línea
				return cargarIcono(articulo);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			return null;
		}

		/**
		 * AsyncTask calls onCancelled instead of this method for a cancelled task. A task replaced
		 * in getView therefore neither wires listeners nor writes to the cache.
		 */
		@Override
		public void onPostExecute(Drawable result)
		{
			super.onPostExecute(result);
			if (fila != null)
			{
				if (result != null)
				{
					fila.imagenArticulo.setVisibility(View.VISIBLE);
					fila.imagenArticulo.setImageDrawable(result);
					datos.imagen = result;
				}
				fila.botonMenos.setOnClickListener(listenerImagen);
				fila.botonMas.setOnClickListener(listenerImagen);
				fila.botonImagen.setOnClickListener(listenerImagen);
				// Lines marked isBonificaciones get no units dialog, and their click listener is
				// cleared because the row view may be reused.
				if (!lineas.get(posicion).isBonificaciones()) {
					fila.campoUnidades.setOnClickListener(listenerDetalle);
				}
				else
				{
					fila.campoUnidades.setOnClickListener(null);
				}
				if (AppSettings.isEditarDescripcion())
				{
					fila.campoNombre.setOnClickListener(listenerDescripcion);
					fila.campoNombre.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
					if (linea.isAbono() || (linea.getDescripcion() != null && !linea.getDescripcion().equals("") && !linea.getDescripcion().isEmpty() && !linea.getDescripcion().equals(linea.getArticulo().getDescripcionLarga())))
						fila.campoNombre.setTextColor(NTVTablet.getAppContext().getResources().getColor(R.color.nt_blue));
				}
				else
					fila.campoNombre.setBackgroundColor(Color.TRANSPARENT);
				// An article that no longer exists overrides the description with the line's
				// stored article text, the not-found string and red text.
				if (!linea.getArticulo().existe())
				{
					fila.campoNombre.setText(linea.getDescripcionarticuloreal() + " " + contexto.getString(R.string.articulo_no_existe));
					fila.campoNombre.setTextColor(Color.RED);
				}

				fila.campoReferencia.setBackgroundColor(Color.TRANSPARENT);
				// The cache entry is written only here, so the next getView for this position can
				// paint the row immediately.
				LineasAdapter.this.datos[posicion] = datos;
			}
		}

		@Override
		public final void onProgressUpdate(final Integer... values) {
			super.onProgressUpdate(values);
			if (fila != null)
			{
				switch (values[0])
				{
				case DATO_PRECIO:
					//Se aplica el porcentaje y la caracteristica IMPORTE y se muestra el precio
					BigDecimal recibo = datos.precioBase;
					BigDecimal unidad;
					if (datos.porcentajeDto != null && datos.porcentajeDto.compareTo(BigDecimal.ZERO) != 0)
					{
						//Aplicar el porcentaje al importe
						unidad = recibo.multiply(
								datos.porcentajeDto
										.divide(new BigDecimal(100))
						);
					}
					else
						unidad = recibo;
					unidad =  unidad
							.add(datos.importeDto) //Por defecto vale 0
							.setScale(configuracion.maxDecimales, RoundingMode.HALF_UP); //Truncar el campo a las configuraciones

					fila.textoPrecio.setText(formatear(unidad));
					// Price colour order: a modified price is purple, then an abono is red,
					// otherwise cadetblue.
					if (linea.isPrecioModificado()) {
						fila.textoPrecio.setTextColor(NTVTablet.getAppContext().getResources().getColor(R.color.nt_purple));
					} else if (linea.isAbono()) {
						fila.textoPrecio.setTextColor(NTVTablet.getAppContext().getResources().getColor(R.color.red));
					} else {
						fila.textoPrecio.setTextColor(NTVTablet.getAppContext().getResources().getColor(R.color.cadetblue));
					}

					break;

				case DATO_UNIDADES:
					//Cantidad del campo número
					fila.campoUnidades.setText(String.valueOf(datos.unidades));
					if (linea.isAbono())
						fila.campoUnidades.setTextColor(NTVTablet.getAppContext().getResources().getColor(R.color.red));
					else if (linea.isBonificaciones())
						fila.campoUnidades.setTextColor(NTVTablet.getAppContext().getResources().getColor(R.color.bonificacionfont));
					else
						fila.campoUnidades.setTextColor(NTVTablet.getAppContext().getResources().getColor(R.color.cadetblue));
					// UnidadesTask.onPostExecute finds this field with findViewWithTag using the
					// same prefix plus the bonus line. Both strings must stay identical, and the
					// match depends on Linea's toString.
					fila.campoUnidades.setTag("unidadesArticuloFoto" + linea);
					break;
					
				case DATO_TOTAL:
					//Mostrar el Campo importe final
					fila.textoImporte.setText(formatear(datos.importe.setScale(configuracion.maxDecimales, RoundingMode.HALF_UP)));
					if (linea.isAbono())
						fila.textoImporte.setTextColor(NTVTablet.getAppContext().getResources().getColor(R.color.red));
					break;
					
				case DATO_CODIGO:
					//Referencia
					fila.campoReferencia.setText(datos.referencia);
					break;
				
				case DATO_DESCRIPCION:
					//Descripcion
					fila.campoNombre.setText(datos.descripcion);
					if (linea.isAbono() || (linea.getDescripcion() != null && !linea.getDescripcion().equals("") && !linea.getDescripcion().isEmpty() && !linea.getDescripcion().equals(linea.getArticulo().getDescripcionLarga())))
						fila.campoNombre.setTextColor(NTVTablet.getAppContext().getResources().getColor(R.color.nt_blue));
					break;

				// Discount 1 appears in textoTotal as the dto1abb label, the value with a comma
				// decimal and a percent sign. Example: 5.5 with 2 decimals shows "<label>: 5,50%".
				// A zero or negative discount empties the field.
				case DATO_DTO1:
					//Mostrar el descuento 1
					if (datos.descuento1.compareTo(BigDecimal.valueOf(0)) > 0)
					{
						String keypadDescuento;
						String descuento = formatear(datos.descuento1.setScale(configuracion.maxDecimales, RoundingMode.HALF_UP));
						keypadDescuento = NTVTablet.getAppContext().getResources().getString(R.string.dto1abb) + ": " + descuento;
						fila.textoTotal.setText(keypadDescuento + "%");
					}
					else
						fila.textoTotal.setText("");
					break;

				case DATO_DTO2:
					//Mostrar el descuento 2
					if (datos.descuento2.compareTo(BigDecimal.valueOf(0)) > 0)
					{
						String concatenando;
						String keypadDescuento2 = formatear(datos.descuento2.setScale(configuracion.maxDecimales, RoundingMode.HALF_UP));
						// When discount 1 is shown, discount 2 continues it with " + ". Example: 5
						// and 3 show "…: 5,00%" and " + 3,00%". Without discount 1, discount 2
						// takes the label itself.
						if (datos.descuento1.compareTo(BigDecimal.valueOf(0)) > 0) {
							concatenando = " + ";
						} else {
							concatenando = (NTVTablet.getAppContext().getResources().getString(R.string.dto1abb)) + ": ";
						}
						keypadDescuento2 = concatenando + keypadDescuento2;
						fila.textoDescuento.setText(keypadDescuento2 + "%");
					}
					else
						fila.textoDescuento.setText("");
					break;
					
				case MINIATURA:
					//Establecemos la miniatura
					fila.botonImagen.setImageBitmap(datos.miniatura);
					break;
					
				case DATO_PRECIO_SIN_DTO:
					//Si hay descuentos, el precio sin descuento se muestra tachado
					if ((datos.descuento1.compareTo(BigDecimal.valueOf(0)) > 0) || (datos.descuento2.compareTo(BigDecimal.valueOf(0)) > 0))
					{
						fila.textoPrecioSinDto.setVisibility(View.VISIBLE);
						String precioSinDtoStr = formatear(datos.precioFinal.setScale(configuracion.maxDecimales, RoundingMode.HALF_UP));
						fila.textoPrecioSinDto.setText(precioSinDtoStr);
						/**
						 * Tachamos el importe
						 */
						fila.textoPrecioSinDto.setPaintFlags(fila.textoPrecioSinDto.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					}
					else
					{
						// INVISIBLE rather than GONE keeps the field's space, so the row layout
						// does not shift.
						fila.textoPrecioSinDto.setVisibility(View.INVISIBLE);
					}
					//Coloreamos el PrecioSin Dto....
					if (linea.isPrecioModificado()) {
						fila.textoPrecioSinDto.setTextColor(NTVTablet.getAppContext().getResources().getColor(R.color.nt_purple));
					} else if (linea.isAbono()) {
						fila.textoPrecioSinDto.setTextColor(NTVTablet.getAppContext().getResources().getColor(R.color.red));
					} else {
						fila.textoPrecioSinDto.setTextColor(NTVTablet.getAppContext().getResources().getColor(R.color.cadetblue));
					}
				break;

				case DATO_STOCK:
					// Zero or more units left in stock shows a green √. A shortfall shows the
					// negative number in blue, e.g. "-2".
					if (datos.stock>=0) {
						fila.textoStock.setTextColor(NTVTablet.getAppContext().getResources().getColor(R.color.nt_green));
						fila.textoStock.setText("\u221A");
					}else{
						fila.textoStock.setTextColor(NTVTablet.getAppContext().getResources().getColor(R.color.nt_blue));
						fila.textoStock.setText(String.valueOf(datos.stock));
					}
					break;

				default:
					break;
				}
			}
		}

		/**
		 * Opens the description editor only for an existing article on a PENDIENTE or FIRMADO
		 * order. The input is a single line capped at 120 characters, prefilled with the trimmed
		 * own or article description. DescripcionRefrescoListener later repaints the tapped view.
		 */
		public final View.OnClickListener listenerDescripcion = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Linea linea = getLinea(LineasAdapter.this,posicion);
				if (linea.getArticulo().existe())
				if (pedido.getEstado() == Pedido.Estado.PENDIENTE || pedido.getEstado() == Pedido.Estado.FIRMADO)
				{
					LineaDialog dialog = new LineaDialog(contexto);
					try {
						linea.refresh();
					} catch (SQLException e) {
						e.printStackTrace();
					}
					dialog.resultListener = new DescripcionRefrescoListener(linea, v);
					View dialogView = dialog.inflater.inflate(2131492978, dialog.container, true);
					dialog.titleText.setText(2131690914);
					dialog.mEntryDescription = new NumericEntryDialog.EntryViews(dialogView);
					dialog.mEntryDescription.header.setVisibility(View.GONE);
					dialog.mEntryDescription.label.setVisibility(View.VISIBLE);
					dialog.mEntryDescription.input.setVisibility(View.VISIBLE);
					dialog.mEntryDescription.label.setText(NTVTablet.getAppContext().getResources().getString(2131690915)
							+ linea.getArticulo().getDescripcionLarga());
					dialog.mEntryDescription.input.setSingleLine(true);
					dialog.mEntryDescription.input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(120)});
					//Si la línea no tiene descripción propia, se parte de la del artículo
					String descripcion = linea.getDescripcion();
					if (descripcion == null && linea.getArticulo() != null)
						descripcion = linea.getArticulo().getDescripcionLarga();
					dialog.mEntryDescription.input.setText((descripcion == null ? "" : descripcion).trim());
					dialog.cancelButton.setOnClickListener(new LineaDialogDismissListener(dialog));
					dialog.confirmButton.setOnClickListener(new DescriptionSaveListener(dialog, linea));
					dialog.show();
				}
			}
		};
		/**
		 * Only the plus and minus buttons animate the units field. Every tap, including one on the
		 * image, starts a separate UnidadesTask for this row's position.
		 */
		public final View.OnClickListener listenerImagen = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Animation animacion =AnimationUtils.loadAnimation(contexto, R.anim.teclado);
				if (v == fila.botonMas || v == fila.botonMenos)
				{
					fila.campoUnidades.startAnimation(animacion);
				}
				UnidadesTask unidadesTask = LineasAdapter.this.new UnidadesTask(posicion, v, fila);
				unidadesTask.execute();
			}
		};
		
		/**
		 * Opens the quantity dialog for an existing article on a PENDIENTE or FIRMADO order. A
		 * normal line edits units and packages. An abono line instead shows its abono in a list.
		 */
		public final View.OnClickListener listenerDetalle = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Linea linea = getLinea(LineasAdapter.this,posicion);
				if (linea.getArticulo().existe())
				if (pedido.getEstado() == Pedido.Estado.PENDIENTE || pedido.getEstado() == Pedido.Estado.FIRMADO)
				{
					LineaDialog dialog = new LineaDialog(contexto);

					try {
						linea.refresh();
					} catch (SQLException e) {
						e.printStackTrace();
					}

					
					if (!linea.isAbono()) {
						dialog.setCancelable(false);
						View dialogView = dialog.inflater.inflate(2131493050, dialog.container, true);
						dialog.titleText.setText(2131690974);
						TextView textoInfo = (TextView) dialogView.findViewById(2131297097);
						TextView etiquetaUnidades = (TextView) dialogView.findViewById(2131297133);
						etiquetaUnidades.setVisibility(View.VISIBLE);
						etiquetaUnidades.setText(2131690974);
						EditText campoCantidad = (EditText) dialogView.findViewById(2131297134);
						campoCantidad.setVisibility(View.VISIBLE);
						dialog.confirmButton.setVisibility(Button.VISIBLE);
						EditText campoBultos = (EditText) dialogView.findViewById(2131297136);
						campoBultos.setVisibility(View.VISIBLE);
						TextView etiquetaBultos = (TextView) dialogView.findViewById(2131297135);
						etiquetaBultos.setVisibility(View.VISIBLE);
						etiquetaBultos.setText(2131690913);
						dialog.cancelButton.setVisibility(Button.VISIBLE);
						Button botonOpcion = (Button) dialogView.findViewById(2131297156);
						botonOpcion.setVisibility(View.VISIBLE);
						campoCantidad.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
						campoCantidad.setInputType(InputType.TYPE_CLASS_NUMBER);
						campoBultos.setInputType(InputType.TYPE_CLASS_NUMBER);
						Proveedor proveedor = null;
						if (linea.getArticulo() != null)
							proveedor = linea.getArticulo().getProveedor();
						if (proveedor != null) {
							try {
								proveedor.refresh();
							} catch (SQLException e) {
							}
						}
						// Packages are prefilled from unidadesToBultos, and both fields accept at
						// most 9 digits.
						campoBultos.setText(String.valueOf(linea.unidadesToBultos()));
						campoBultos.setFilters(new InputFilter[]{new InputFilter.LengthFilter(9)});
						campoCantidad.setText(String.valueOf(linea.getUnidades()));
						//Si no se pueden editar las unidades, solo se editan los bultos
						if (proveedor != null && (proveedor.isUsarCompatibilidad() || !AppSettings.isEditarUnidades(proveedor))) {
							campoCantidad.setEnabled(false);
							campoBultos.requestFocus();
						} else
							campoCantidad.requestFocus();
						campoBultos.setEnabled(true);
						campoBultos.selectAll();
						dialog.configurarBoton(botonOpcion, linea);
						botonOpcion.setOnClickListener(new CantidadesBotonListener(dialog, linea, botonOpcion, campoCantidad, campoBultos));
						dialog.cancelButton.setOnClickListener(new LineaDialogDismissListener(dialog));
						dialog.setOnCancelListener(new DismissOnCancelListener());
						dialog.confirmButton.setOnClickListener(new QuantityClickListener(dialog, campoCantidad, linea));
						campoCantidad.addTextChangedListener(new QuantityWatcher(dialog, campoCantidad, textoInfo, linea, campoBultos));
						campoBultos.addTextChangedListener(new QuantityTextWatcher3(dialog, campoBultos, linea, textoInfo, campoCantidad));
						campoCantidad.setOnEditorActionListener(new QuantityEditorListener(dialog, campoCantidad, linea));
						campoBultos.setOnEditorActionListener(new LineaUnitsEditorListener(dialog, campoCantidad, linea));
						dialog.show();
						} else
						{
							dialog.setCancelable(false);
							ArrayList<Abono> listaAbonos_N = new ArrayList<Abono>();
							Abono a_aux = linea.getAbono();
							listaAbonos_N.add(a_aux);
							View dialogView = dialog.inflater.inflate(R.layout.alert_dialog_lineas, dialog.container, true);
							dialog.titleText.setText(R.string.abono);
							dialog.container.setPadding(0, 0, 0, 0);
							dialog.confirmButton.setVisibility(Button.VISIBLE);
							dialog.cancelButton.setVisibility(Button.VISIBLE);
									
							dialogView.findViewById(R.id.fragmentDialogLin1).setVisibility(View.GONE);
							dialogView.findViewById(R.id.fragmentDialogLin2).setVisibility(View.GONE);
							dialogView.findViewById(R.id.tituloLineasPedido).setVisibility(View.GONE);

							Pedido ped_aux = linea.getPedido();
							Articulo art_aux = linea.getArticulo();
							ListView lista = (ListView) dialogView.findViewById(R.id.listaLineasPedido);

							OrderLinesAdapter adapter = new OrderLinesAdapter(ped_aux, art_aux,
									listaAbonos_N, dialog.context);
							lista.setAdapter(adapter);
							ViewGroup.LayoutParams params = lista.getLayoutParams();
							//Contenedor temporal para medir el ancho de los elementos de la lista
							FrameLayout fl = new FrameLayout(NTVTablet.getAppContext());
							int tamTotal = 0;
							int nItems = adapter.getCount();
							View item = null;
							//Recorremos todos los items en la lista
							
							for (int i = 0; i < nItems; i++) {
								//Obtenemos el objeto a situar
							    item = adapter.getView(i, item, fl);
							    //...lo medimos.
							    item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
							    //Nos quedamos con el más ancho
							    int tamItem = item.getMeasuredWidth();
							    if(tamItem>tamTotal) tamTotal = tamItem;
							}							
							//Ancho de la lista: el doble del elemento más ancho
							params.width = tamTotal*2;
							dialog.cancelButton.setOnClickListener(new LineaDialogDismissListener(dialog));
							dialog.setOnCancelListener(new DismissOnCancelListener());
							dialog.confirmButton.setOnClickListener(new AbonoAceptarListener(dialog, dialogView, linea));

							dialog.show();
						}

					final View v1 = v;
					// When the dialog reports a result, the row is reloaded through lanzarCarga
					// and a LineTotalsTask recomputes totals for the order and the article's
					// supplier.
					NumericEntryDialog.ResultListener listenerResultado = new NumericEntryDialog.ResultListener() {
						@Override
						public void onResult(int dialogResult, int amount, int quantity, Object description) {
							//Datos, precio, etc DE LA LINEA ------------------------------------------------------
							lanzarCarga(LineasAdapter.this, v1.getRootView(), posicion, fila);
							//-------------------------------------------------------------------------------------------------
							lineaTask = new LineTotalsTask(pedido, linea.getArticulo().getProveedor(),null, fila.campoUnidades.getRootView());
							lineaTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, ("prueba"));
								}
							};
					dialog.resultListener = listenerResultado;
					}
				}
			};
		}

	/**
	 * Comportamiento asíncrono
	 * Clase que se encarga de decodificar y cargar las imágenes al hacer un tap sobre su miniatura.
	 * */
	public final class ZoomTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Builds the full-size image for ZoomActivity. The image is compressed to JPEG and passed
		 * in the intent under the key "Zoom".
		 */
		public Articulo articulo;
		public byte[] bytes;

		public ZoomTask(Articulo articulo) {
			this.articulo = articulo;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			cargandoZoom = true;
		}

		@Override
		public final Void doInBackground(final Void... params) {
			// A null article or image stream falls back to the no_img resource. So does an image
			// that cannot be decoded.
			InputStream imagen = articulo != null ? articulo.getImagen() : null;
			Bitmap bitmap;
			if (articulo != null && imagen != null) {
				bitmap = decodificarImagen(articulo,false);
			}
			else
				bitmap = BitmapFactory.decodeResource(contexto.getResources(), R.drawable.no_img);
			if (bitmap == null)
				bitmap = BitmapFactory.decodeResource(contexto.getResources(), R.drawable.no_img);
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			// Quality 75 is tried first, and quality 50 only if that compress call returns false.
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 75, outputStream))
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, outputStream);
			bytes = outputStream.toByteArray();
			// The flag is cleared on the background thread before onPostExecute runs, so a new
			// zoom may start while this one is still opening its activity.
			cargandoZoom = false;
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Results of 500000 bytes or more are dropped without opening ZoomActivity.
			if (bytes.length < 500000) {//500kB max de imagen
				Intent intento = new Intent(NTVTablet.getAppContext(),ZoomActivity.class);
				
				//Creamos la información a pasar entre actividades
	    		Bundle bundle = new Bundle();
	    		bundle.putByteArray("Zoom", bytes);
	 
	    		//Añadimos la información al intent
	    		intento.putExtras(bundle);
	 
	    		//Iniciamos la nueva actividad
	    		contexto.startActivity(intento);
			}
		}
	}

	/**
	 * Changes a line's units for a tapped row button, or opens the zoom for an image tap. The
	 * result is saved in the background, and onPostExecute then handles bonuses and reloads the
	 * row.
	 */
	public final class UnidadesTask extends AsyncTask<Void, Void, Void> {
		public int posicion = 0;
		public View vista;
		public FilaVistas fila;
		public Proveedor proveedor;

		public UnidadesTask(int posicion, View vista, FilaVistas fila) {
			this.posicion = posicion;
			this.vista = vista;
			this.fila = fila;
		}

		@Override
		public final Void doInBackground(final Void... params) {
				try {
					int resultado = 0;
					Linea linea;
					linea = getLinea(LineasAdapter.this,posicion);
					resultado = linea.getUnidades();
					Articulo articulo = linea.getArticulo();
					if (articulo != null)
					{
						articulo.refresh();
						proveedor = articulo.getProveedor();
					}
					// If the article gives no supplier, the supplier is looked up by the line's
					// supplier code, and it may still be null afterwards.
					if (proveedor != null)
						proveedor.refresh();
					else
					{
						linea.getCodigoProveedor();
						final Dao<Proveedor, String> proveedorDao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Proveedor.class);
						proveedor = proveedorDao.queryForId(linea.getCodigoProveedor());
					}

					//Salto de unidades según el proveedor o el embalaje de la línea
					int salto;
					// Step size: suppliers with compatibility mode or a minimum sale take it from
					// the article for this line, others from the line's packaging. Anything below
					// 1 becomes 1. Example: a step of 0 becomes 1.
					if (articulo != null) {
						if (proveedor != null && (proveedor.isUsarCompatibilidad() || proveedor.isMinimoventa())) {
							salto = articulo.getUnidades(linea);
						} else {
							salto = articulo.getUnidades(linea.getEmbalaje());
						}
					}
					else
						salto = 0;

					if (salto < 1)
						salto = 1;
					boolean bOperacion;
					// An image tap keeps the current units, but setUnidades and the saving steps
					// below still run with that value.
					if (vista == fila.botonImagen) //Han pulsado encima de la imagen?
					{
						if (!cargandoZoom)
						{
							if (zoomTask != null && !zoomTask.isCancelled())
								zoomTask.cancel(true);
							zoomTask = new ZoomTask(articulo);
							zoomTask.execute();
						}
						bOperacion = true;
					}
					else if (vista == fila.botonMas) {
						int resta;
						if (proveedor != null && proveedor.isMultiplosembalajesiguiente(linea.getArticulo())) {
							resultado = linea.getUnidades();
							resta = linea.getEmbalajeMultiplosembalajes(resultado, false, proveedor.isBloquearminimounidadesventa());
						}
						else if (proveedor != null && proveedor.isBloquearminimounidadesventa() && linea.getCantidadMinCli().intValue() == resultado) {
							resta = resultado;
						}
						else
							resta = salto;
						resultado -= resta;
						if (resultado < 0)
							resultado = 0;
						bOperacion = false; //Resta
					}
					else
					{
						// botonMenos raises the units by the step, or by the next packaging
						// multiple for suppliers that use packaging multiples.
						if (vista == fila.botonMenos)
						{
							if (proveedor != null && proveedor.isMultiplosembalajesiguiente(linea.getArticulo())) {
								resultado = linea.getUnidades();
								salto = linea.getEmbalajeMultiplosembalajes(resultado, true, proveedor.isBloquearminimounidadesventa());
							}
							resultado += salto;
						}
						bOperacion = true; //Suma
					}
					//Segun configuración, se bloquearán o no los totales en el SET UNIDADES
					if (!AppPreferences.newInstanceWithLocks().blocked) //No bloquear precios
					{
						
						if (proveedor != null) {
							linea.setUnidades(contexto, resultado, false, true, proveedor.isBloquearminimounidadesventa(), proveedor.isMultiplosembalajesiguiente(linea.getArticulo()), bOperacion);
						} else {
							linea.setUnidades(contexto, resultado, false, true, false,false, bOperacion);
						}
						}
					else
					{
						linea.setUnidades(contexto, resultado, true, true);
					}
					if (proveedor != null)
					{
						if (proveedor.isMultiplosembalajesiguiente(linea.getArticulo())) {
							linea.setEmbalaje(linea.getEmbalajeMultiplosSiguiente());
						}
					}
					// The order, article and client are reloaded from the database before
					// aplicarDescuento runs. The line is then saved and handed to the order.
					linea.getPedido().refresh();
					if (linea.getArticulo() != null)
						linea.getArticulo().refresh();
					if (linea.getPedido().getCliente() != null)
						linea.getPedido().getCliente().refresh();
					linea.aplicarDescuento();
					linea.update();
					pedido.setLinea(linea);
			} catch (SQLException e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * Carga el resto de la linea
		 */
		@Override
		public final void onPostExecute(final Void result) {
			super.onPostExecute(result);
			if (vista == fila.botonMenos || vista == fila.botonMas)
			{
				List<Bonificaciones> posiblesBonificaciones = null;
				Linea linea = null;
				if (proveedor != null)	//Se ha cargado el proveedor, se continúa.
				{
					// The bonus line is read before and after the change so that its units field,
					// found by tag, can be set to "0" and retagged when the bonus disappears.
					if (proveedor.isbonificacions()) {
						Linea lineaActual = getLinea(LineasAdapter.this,posicion);
						Linea linbonificacionActual;
						try {
							linbonificacionActual = lineaActual.getBonificacionExistente();
						} catch (SQLException e) {
							linbonificacionActual = null;
							e.printStackTrace();
						}
						TextView unidades = null;
						View root = vista.getRootView();
						if (linbonificacionActual != null) {
							unidades = (TextView) root.findViewWithTag("unidadesArticuloFoto" + linbonificacionActual);
						}
						Linea lineaNueva = getLinea(LineasAdapter.this,posicion);
						// Supplier mode 1 asks through a dialog when the first possible bonus is
						// not automatic, and applies it otherwise. Modes 2 and 3 apply directly.
						// Any other mode changes nothing.
						switch (proveedor.getBonificaciones()) {
							case 1:
								try {
									posiblesBonificaciones = lineaNueva.getBonificaciones(true);

									if (!posiblesBonificaciones.isEmpty() && !posiblesBonificaciones.get(0).isAutomatica()) {
										//Si la primera bonificación no es automática, preguntamos
										CaracteristicasDialog dialog = new CaracteristicasDialog(contexto);
										dialog.createBonificacionesDialog(posiblesBonificaciones.get(0));
										dialog.show();
										dialog.resultListener = new BonificacionResultListener(LineasAdapter.this, lineaNueva, posiblesBonificaciones);
									} else {
										lineaNueva.setBonificacion(contexto, posiblesBonificaciones, false);
									}
								} catch (SQLException e) {
									e.printStackTrace();
								}
								break;
							case 2:
							case 3:
								try {
									lineaNueva.setBonificacion(contexto, posiblesBonificaciones, false);
								} catch (SQLException e) {
									e.printStackTrace();
								}
								break;
							default:
								break;
							}
						if (unidades != null) {
							try {
								linbonificacionActual = lineaActual.getBonificacionExistente();
							} catch (SQLException e) {
								e.printStackTrace();
							}
							if (linbonificacionActual == null) //Si ya no tiene bonificacion la cantidad es 0
								unidades.setText("0");
							unidades.setTag("unidadesArticuloFoto" + linbonificacionActual);
						}
						try {
							getLinea(LineasAdapter.this,posicion).refresh();
						} catch (SQLException e) {
							e.printStackTrace();
						}
						//Recargamos la vista
						lanzarCarga(LineasAdapter.this, vista, posicion, fila);
						linea = getLinea(LineasAdapter.this,posicion);
					}
					else
					{
						lanzarCarga(LineasAdapter.this, vista, posicion, fila);
					}
				}
				else
				{
					lanzarCarga(LineasAdapter.this, vista, posicion, fila);
				}
				actualizarBonificacion(LineasAdapter.this, proveedor, vista, linea);
			}
		}
	}

	/**
	 * Clase de bloque de datos de una fila del catálogo
	 */
	public final class LineaDatos {
		public String referencia, descripcion;
		
		public BigDecimal importe = null, precioBase, precioFinal, descuento1, descuento2,
				porcentajeDto = new BigDecimal(0),
				importeDto = new BigDecimal(0);
		public int unidades;
		public Drawable imagen;
		public Bitmap miniatura;
		public Integer stock;
	}
	
	/**
	 * Clase contenedora de vistas de una fila
	 */
	public final class FilaVistas {
		public EditText campoNombre, campoReferencia, campoUnidades;
		public ImageButton botonMas, botonMenos, botonImagen;
		public ImageView imagenArticulo;
		public TextView textoImporte, textoTotal, textoDescuento, textoPrecioSinDto, textoPrecio, textoStock;
	}
	
	/**
	 * Starts background loads for uncached rows, moving primero upward and ultimo downward on
	 * every pass. Example: 5 lines, primero 3 and ultimo 2 visit pairs (3,2), (4,1) and (5,0),
	 * skip position 5, and stop once ultimo is -1 and primero is 6.
	 */
	public final class PrefetchTask extends AsyncTask<Void, Bitmap, Void> {
		public LineasAdapter adaptador;
		public int primero, ultimo;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public Void doInBackground(Void... params) {
			if (!isCancelled())
			{
				while (!isCancelled() && adaptador.getCount() > 0 && (ultimo >= 0 || primero < adaptador.getCount())) {
					int posPrimero = primero++;
					int posUltimo = ultimo--;
					if (isCancelled())
						break;
					if (posPrimero < adaptador.getCount() && adaptador.datos[posPrimero] == null)
					{
						// These tasks get a null fila, so they paint nothing.
						adaptador.new FilaCargaTask(posPrimero,null).execute();
					}
					if (isCancelled())
						break;
					if (posUltimo >= 0 && adaptador.datos[posUltimo] == null)
						adaptador.new FilaCargaTask(posUltimo,null).execute();
				}
			}
			return null;
		}
	}
	
	/**
	 * Each row view maps to the last FilaCargaTask started for it. getView cancels that task
	 * before starting another, and lanzarCarga overwrites the entry.
	 */
	public final HashMap<View, LineasAdapter.FilaCargaTask> tareasPorVista = new HashMap<>();
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(contexto);
		FilaVistas vista;
		if (convertView == null) {
			//Si no tiene inflado se carga
			convertView = inflater.inflate(R.layout.filalineas, null);
			//Se asignan los valores de los campos
			vista = new FilaVistas();
			vista.campoNombre = (EditText) convertView.findViewById(R.id.fila_lineaNombre);
			vista.campoReferencia = (EditText) convertView.findViewById(R.id.fila_lineaCodigo);
			vista.textoTotal = (TextView) convertView.findViewById(R.id.fila_lineaFondo);
			vista.textoDescuento = (TextView) convertView.findViewById(R.id.ir_fila_lineaDescuento);
			vista.textoPrecioSinDto = (TextView) convertView.findViewById(R.id.ir_fila_lineaPrecioSinDto);
			vista.textoPrecio = (TextView) convertView.findViewById(R.id.fila_lineaImporte);
			vista.textoImporte = (TextView) convertView.findViewById(R.id.ir_lineaTotalFila);
			vista.botonImagen = (ImageButton) convertView.findViewById(R.id.ir_lineaMiniatura);
			vista.botonMas = (ImageButton) convertView.findViewById(R.id.fila_lineaBotonMas);
			vista.campoUnidades = (EditText) convertView.findViewById(R.id.fila_lineaUnidades);
			vista.botonMenos = (ImageButton) convertView.findViewById(R.id.fila_lineaBotonMenos);
			vista.imagenArticulo = (ImageView) convertView.findViewById(R.id.ir_imgArticuloExport);
			vista.textoStock = (TextView) convertView.findViewById(R.id.fila_Stock);
			// The buttons are also hidden here on inflation. Because of the check below on every
			// bind, a reused view gets the right state for its current line.
			if (!(pedido.getEstado() == Pedido.Estado.PENDIENTE) && !(pedido.getEstado() == Pedido.Estado.FIRMADO) )
			{
				vista.botonMas.setVisibility(View.INVISIBLE);
				vista.botonMenos.setVisibility(View.INVISIBLE);
				vista.campoUnidades.setClickable(false);
			}
			convertView.setTag(vista);
		}
		else
		{
			vista = (FilaVistas) convertView.getTag();
		}
		
		// Orders other than PENDIENTE or FIRMADO, and bonus lines, get no plus or minus buttons
		// and a units field that cannot be clicked.
		if ((pedido.getEstado() != Pedido.Estado.PENDIENTE && pedido.getEstado() != Pedido.Estado.FIRMADO)
				|| lineas.get(position).isBonificaciones())
		{
			vista.botonMas.setVisibility(View.INVISIBLE);
			vista.botonMenos.setVisibility(View.INVISIBLE);
			vista.campoUnidades.setClickable(false);
		}
		else
		{
			vista.botonMas.setVisibility(View.VISIBLE);
			vista.botonMenos.setVisibility(View.VISIBLE);
			vista.campoUnidades.setClickable(true);
		}
		if (mostrarImagenes)
		{
			vista.botonImagen.setScaleType(ImageView.ScaleType.FIT_XY);
			vista.botonImagen.setBackgroundColor(Color.TRANSPARENT);
		}
		else //Mostrar imagen nula
			vista.botonImagen.setScaleType(ImageView.ScaleType.CENTER);
		
		if (this.mostrarStock)
		{
			vista.textoStock.setVisibility(View.VISIBLE);
		}
		else vista.textoStock.setVisibility(View.GONE);
		
		// A recycled view may still have an earlier row's task running. Cancelling it when the
		// view is reloaded below stops that task before each later step, so it stops writing into
		// this view.
		FilaCargaTask previa = tareasPorVista.get(convertView);
		
		// When a bound position lies outside the prefetch window, the window restarts around it.
		// Example: binding position 10 while primero is 4 resets primero to 10 and ultimo to 9.
		// Position 0 never moves the window.
		if (prefetchActivo)
		{
			if (position > 0 && position < prefetchTask.adaptador.lineas.size())
			{
				if (prefetchTask.ultimo > position || prefetchTask.primero < position)
				{
					prefetchTask.primero = position;
					prefetchTask.ultimo = position-1;
				}
			}
		}
		// A row reloads when it is at position 0 or its tag holds a different line, with the check
		// using Linea.equals. A view rebound to the same line keeps its painted fields and starts
		// no task.
		if ((position == 0) || ((vista.campoReferencia.getTag()) == null || !((vista.campoReferencia.getTag()).equals(lineas.get(position)))))
		{
			vista.campoReferencia.setTag(lineas.get(position));
			vista.campoNombre.setText("");
			vista.campoReferencia.setText("");
			vista.textoTotal.setText("");
			vista.textoDescuento.setText("");
			vista.campoUnidades.setText("");
			vista.textoImporte.setText("");
			vista.textoPrecioSinDto.setText("");
			vista.textoPrecio.setText("");
			LineaDatos temp = datos[position];
			if (temp != null)
			{
				vista.campoNombre.setText(temp.descripcion);
				vista.campoReferencia.setText(temp.referencia);
				// The cached price is printed with String.valueOf, not formatear, so it shows a
				// dot decimal until the new task repaints it.
				vista.textoPrecio.setText(String.valueOf(temp.precioBase));
				if (temp.imagen != null)
				{
					vista.imagenArticulo.setImageDrawable(temp.imagen);
				}
				if (mostrarImagenes && temp.miniatura != null)
				{
					vista.botonImagen.setImageBitmap(temp.miniatura);
				}
			}
			if (previa != null)
				previa.cancel(true);
			// SERIAL_EXECUTOR runs these row loads one at a time, in the order getView starts
			// them.
			FilaCargaTask tarea = new FilaCargaTask(position,vista);
			tareasPorVista.put(convertView, tarea);
			tareasPorVista.get(convertView).
				executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
			}

		return convertView;
	}

	/**
	 * Swaps the dot for a comma in BigDecimal.toString. Example: 12.50 gives "12,50". A value
	 * whose toString uses exponent form, such as 1E+3, keeps that form.
	 */
	public static String formatear(BigDecimal importe) {
		return importe.toString().replace(".", ",");
	}

	/**
	 * Rounds HALF_UP to the configured number of decimals. Example: with 2 decimals, 2.345 gives
	 * 2.35.
	 */
	public static BigDecimal redondear(LineasAdapter adaptador, BigDecimal numero) {
		return numero.setScale(AppSettings.getMaxDecimales(), RoundingMode.HALF_UP);
	}

	/**
	 * An out-of-range position throws IndexOutOfBoundsException from the list.
	 */
	public static Linea getLinea(LineasAdapter adaptador, int currentline)
	{
		return adaptador.lineas.get(currentline);
	}

	/**
	 * The image stream is opened twice because the bounds pass uses up the first one. A sample
	 * size of 32 keeps about one pixel in 32 per side. Example: 1600x1200 gives about 50x37.
	 * RGB_565 stores two bytes per pixel. The method returns null when the data cannot be decoded.
	 */
	public final Bitmap decodificarImagen(Articulo articulo, boolean bProgressive)
	{
		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(articulo.getImagen(), null, ops);
		ops.inSampleSize = bProgressive?32:1; //Mucho más progresiva para la miniatura en la ventana principal
		ops.inScaled = true;
		ops.inPreferredConfig = Bitmap.Config.RGB_565;
		ops.inDither = true;
		ops.inMutable = true;
		ops.inPreferQualityOverSpeed = false;
		ops.inJustDecodeBounds = false;
		
		return BitmapFactory.decodeStream(articulo.getImagen(), null, ops);
	}
	
	/**
	 * Registers the new task under the row view already holding a task for the same fila, or else
	 * under the given view, replacing any earlier one, and runs it on the default executor.
	 */
	public static void lanzarCarga(LineasAdapter lineasAdapter, View vista, int posicion, FilaVistas fila) {
		// When several entries hold the same fila, the last one visited wins, and HashMap
		// iteration order is not specified.
		for (Map.Entry<View, FilaCargaTask> entrada : lineasAdapter.tareasPorVista.entrySet())
			if (entrada.getValue().fila == fila)
				vista = entrada.getKey();
		lineasAdapter.tareasPorVista.put(vista,lineasAdapter.new FilaCargaTask(posicion, fila));
		lineasAdapter.tareasPorVista.get(vista).
		execute();
	}
	/**
	 * Recalcula los totales de la línea y de su bonificación al cambiar de unidades.
	 * @param vista vista de la fila
	 * @param linea Linea padre
	 */
	public static void actualizarBonificacion(LineasAdapter adaptador, Proveedor proveedor, View vista, Linea linea) {
		List<android.os.AsyncTask<String, Void, Void>> listaAsincrono = new ArrayList<>();
		Linea linea_bonificacion;
		try {
			// A null line, as passed when the supplier does not use bonuses, means no bonus line
			// is looked up.
			linea_bonificacion = (linea!=null)?linea.getBonificacionExistente():null;
		} catch (SQLException e1) {
			linea_bonificacion = null;
			e1.printStackTrace();
		}
		// With a bonus line, its totals task is queued before the main line's. Both run on
		// SERIAL_EXECUTOR, so they execute in that order.
		if (linea_bonificacion != null) {
			LineTotalsTask taskBonifi = new LineTotalsTask(adaptador.pedido, proveedor, linea_bonificacion, vista);
			listaAsincrono.add(taskBonifi);
			taskBonifi.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, ("prueba"));
			LineTotalsTask lineaTask = new LineTotalsTask(adaptador.pedido, proveedor, linea, vista);
			listaAsincrono.add(lineaTask);
			lineaTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
					("prueba"));
		}else
		{
			LineTotalsTask lineaTask = new LineTotalsTask(adaptador.pedido, proveedor, null, vista);
			listaAsincrono.add(lineaTask);
			lineaTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, ("prueba"));
		} 
	}
}
