/*
 * Builds one catalogue page as a table of article images, with one background task per filled
 * slot. initViews shrinks the grid when the end of the article array is empty. It then walks rows
 * and columns, putting a placeholder View in each TableRow and starting a LoadArticuloTask with a
 * running slot index. Each task decodes the article's picture, or the built-in no-photo drawable,
 * off the main thread, with downsampling based on how many articles share the page. It then adds
 * order units, prices, discounts and badges from the current order and the catalogue
 * configuration, publishes progress so the placeholder is swapped for the image view, and finishes
 * styling in onPostExecute.
 */
package es.syvovio.bhtdroid.bodegon;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.preferencias.ConfigurarCatalogoElementosAux;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;

import unnamed.AppPreferences;
import unnamed.AppSettings;
import unnamed.BaseCatalogFragment;
import unnamed.IntegerPair;
import unnamed.PedidoLineaHandler;

@SuppressLint("ValidFragment")
public final class BodegonGrid<T> extends BaseCatalogFragment<Object> {

	/**
	 * Articles for the current page, where null entries are empty slots. Layout stops at the first
	 * null, so filled slots must come first, and the array must hold at least rows * columns
	 * entries because initViews reads index total - 1.
	 */
	public Articulo[] elementosActuales;
	/**
	 * Set from the barcodes preference by every task constructor; when false, no barcode image is
	 * attached to any article.
	 */
	public boolean cbActivo = false;
	public boolean conRecarga = false;

	public BodegonGrid(Handler handler) {
		super(handler);
	}

	@Override
	public final void readArguments(Bundle arguments) {
		// The stored Serializable must really be an Articulo[], or this cast throws
		// ClassCastException.
		elementosActuales = (Articulo[]) arguments.getSerializable("elementos_actuales");
	}

	@Override
	public final void initViews() {
		// The grid is rebuilt only while helperReady is false; pageCount restarts at 0 because it
		// serves as the next slot index for the tasks.
		if (!helperReady) {
			this.pageCount = 0;
			// Slots per page, e.g. 3 rows by 4 columns gives 12.
			int total = rows * columns;
			// The template row and photo view are looked up once; their layout params are copied
			// onto every new row and image view.
			if (row == null && photoView == null) {
				row = (TableRow) rootView.findViewById(R.id.id_0103);
				photoView = (CustomTouchImageView) rootView.findViewById(R.id.id_0101);
			}

			tasks = new UserTask[total];
			TableLayout tCategoria = (TableLayout) rootView.findViewById(R.id.id_0104);
			// Old rows are removed first so that a rebuild does not stack new rows under the
			// previous ones.
			tCategoria.removeAllViewsInLayout();

			if (this.elementosActuales != null) {
				// Queremos ocultar todos los elementos vacíos del catálogo
				if (this.elementosActuales[total - 1] == null) {
					// Example: total 12 with 7 filled gives vacio 5 and reduceGrid(5). With only
					// one or two articles the grid keeps its full size.
					int llenos = 0;
					for (int i = 0; i < this.elementosActuales.length; i++) {
						if (this.elementosActuales[i] != null) {
							llenos++;
						}
					}
					int vacio = total - llenos;

					if (llenos > 2 && vacio != total) {
						reduceGrid(vacio);
					}
				}

				// One TableRow per grid row. The loop stops before creating a row whose first slot
				// is past the array end or null.
				for (int i = 0; i <= rows - 1; i++) {
					if (pageCount >= this.elementosActuales.length || this.elementosActuales[pageCount] == null) {
						break;
					}
					TableRow trow = new TableRow(context);
					trow.setLayoutParams(row.getLayoutParams());
					for (int j = 0; j <= columns - 1; j++) {
						trow.addView(new View(context), j);

						// The task gets the running slot index and its column. The post-increment
						// on the next line moves pageCount to the following slot before the check
						// below.
						tasks[pageCount] = new LoadArticuloTask(trow, photoView, pageCount, j);
						tasks[pageCount++].execute(new Void[] {});
						// Ends the row right after the last filled slot, so the final row may be
						// shorter than columns.
						if (pageCount >= this.elementosActuales.length || this.elementosActuales[pageCount] == null) {
							break;
						}
					}
					tCategoria.addView(trow, i);
				}
			}
		}
	}

	/**
	 * Loads one slot: the view is created on the calling thread, the image is decoded and overlay
	 * data is set in the background, and the view is placed and styled in the progress and
	 * post-execute callbacks.
	 */
	public final class LoadArticuloTask extends UserTask {

		public TableRow fila;
		public CustomTouchImageView vistaBase;
		public int indice, columna;
		public CustomTouchImageView vistaImagen;
		public int anchura, altura;

		public LoadArticuloTask(TableRow fila, CustomTouchImageView vistaBase, int indice, int columna) {
			this.fila = fila;
			this.indice = indice;
			this.vistaBase = vistaBase;
			this.columna = columna;
			// Secondary preferences are reloaded for every task, so cbActivo reflects the barcodes
			// setting at the moment each task is created.
			AppPreferences prefs = AppPreferences.getOrCreateInstance(NTVTablet.getAppContext());
			prefs.loadSecondaryPreferences();
			BodegonGrid.this.cbActivo = prefs.barcodes;
		}

		@Override
		public final void finalize() throws Throwable {
			release();
			super.finalize();
		}

		@Override
		public final void onPreExecute() {
			// The view copies the template's layout params so it fits the same cell size. It stays
			// marked incomplete until onPostExecute finishes.
			this.vistaImagen = new CustomTouchImageView(BodegonGrid.this.context);
			vistaImagen.setCargaCompleta(false);
			vistaImagen.setHandler(BodegonGrid.this.handler);
			vistaImagen.setLayoutParams(vistaBase.getLayoutParams());
			vistaImagen.setBackgroundResource(0);
			vistaImagen.setConfigurarCatalogoElementosAux(BodegonGrid.this.catalogConfig);
		}

		@Override
		public final void doInBackground(Object[] params) {
			if (isCancelled()) return;
			Bitmap originalBitmap = null;
			boolean imagendeAsset = false;

			if (isCancelled()) return;
			BitmapFactory.Options opts = new BitmapFactory.Options();
			try {
				// Bounds-only pass: BitmapFactory reads just the width and height, so b is null
				// and no pixel memory is used.
				opts.inJustDecodeBounds = true;
				if (isCancelled()) return;

				Bitmap b = BitmapFactory.decodeStream(elementosActuales[indice].getImagen(), null, opts);
				if (isCancelled()) return;
				// A zero dimension means the stream could not be decoded. The no-photo drawable's
				// own size is then used, so the regions built later match the fallback image.
				if (opts.outHeight == 0 || opts.outWidth == 0) {
					b = BitmapFactory.decodeResource(getResources(), R.drawable.sinfoto, opts);
					anchura = opts.outWidth;
					altura = opts.outHeight;
					imagendeAsset = true;
				} else {
					anchura = opts.outWidth;
					altura = opts.outHeight;
				}
				if (isCancelled()) return;
				// Configurar el muestreo del ARGB si es necesario
				if (catalogConfig.quitarTransparencias) {
					// RGB_565 drops alpha and stores 2 bytes per pixel instead of the 4 bytes of
					// ARGB_8888.
					opts.inPreferredConfig = Bitmap.Config.RGB_565;
				}
				opts.inDither = true;
				opts.inPreferQualityOverSpeed = false;

				opts.inJustDecodeBounds = false;
				if (isCancelled()) return;
				if (!imagendeAsset) {
					// getImagen() is called again for the full decode instead of reusing the
					// stream read by the bounds pass.
					opts = calcularMuestreo(opts);
					if (isCancelled()) return;
					originalBitmap = BitmapFactory.decodeStream(elementosActuales[indice].getImagen(), null, opts);
				} else {
					opts = calcularMuestreo(opts);
					if (isCancelled()) return;
					originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sinfoto, opts);
				}
			} catch (Exception e) {
				// Any failure falls back to the no-photo drawable. If it happened before
				// inJustDecodeBounds was reset, this decode returns null and the 1x1 bitmap below
				// is used instead.
				e.printStackTrace();
				if (isCancelled()) return;
				// Revertir a la imagen por defecto
				originalBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sinfoto, opts);
			}

			if (isCancelled()) return;
			// Si no se ha podido obtener ninguna imagen, usar una imagen de
			// 1 píxel por 1 píxel
			if (originalBitmap == null) {
				if (isCancelled()) return;
				// A 1x1 ALPHA_8 bitmap keeps setImageBitmap from getting null, and the view is
				// still flagged for centring.
				vistaImagen.centradoPendiente = true;

				if (isCancelled()) return;
				originalBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
			}

			if (isCancelled()) return;
			vistaImagen.setImageBitmap(originalBitmap);

			if (isCancelled()) return;
			// Publicar el progreso en el hilo principal
			UserTask.sHandler.obtainMessage(2, new UserTask.UserTaskResult(this, new Void[] {})).sendToTarget();

			if (isCancelled()) return;
			if (elementosActuales != null) {
				if (elementosActuales[indice] != null) {
					// Article details are drawn only on small grids. With photoMaxViews 9, a 3x3
					// grid (9 < 10) shows them and a 3x4 grid (12) does not.
					if ((rows * columns) < (photoMaxViews + 1)) {
						// La cuadrícula no supera el máximo de vistas, mostrar
						// la información de los artículos
						if (isCancelled()) return;
						try {
							vistaImagen.setDimensiones(this.anchura + "," + this.altura);

							Articulo a = elementosActuales[indice];
							if (a != null && !a.isPortada()) {
								// Polygon of the four image corners as "x,y;" pairs. For 400x300
								// it is "0,0;400,0;400,300;0,300;". Covers (isPortada) get no
								// region or overlays.
								String strRegion = "0,0;" + this.anchura + ",0;" + this.anchura + "," + this.altura + ";0," + this.altura + ";";
								if (isCancelled()) return;
								if (pedido != null) {
									if (isCancelled()) return;
									// The pair's first, second, initial and count become units,
									// abonos, bonos and bultos, as the mapping in the large-grid
									// branch shows.
									IntegerPair unidadesPedido = pedido.getLineaUnidadesPedido(a, catalogConfig.getMostrarBultosCatalogo(a.getProveedor()));
									if (isCancelled()) return;
									if (unidadesPedido != null) {
										this.vistaImagen.setRegion(strRegion, a, unidadesPedido.first, unidadesPedido.second, unidadesPedido.initial, unidadesPedido.getCount());
									} else {
										// No aparece en el pedido
										this.vistaImagen.setRegion(strRegion, a, 0, 0, 0, 0);
									}

									if (isCancelled()) return;
									// l must not be null, because its methods are called below
									// without a check.
									Linea l = pedido.getLineaAsyncTask(a, catalogConfig.precioVisible);
									if (isCancelled()) return;
									// The green-dot evaluation is skipped for new clients.
									if (catalogConfig.puntoVerde && !pedido.getCliente().isClienteNuevo()) {
										PuntoVerde p = PuntoVerde.evaluar(a, pedido, l);
										if (isCancelled()) return;
										if (!p.estado.equals(PuntoVerde.PuntoVerdeEstado.SIN)) {
											// Región del punto verde en la esquina
											// superior derecha de la imagen
											int izq = this.anchura - (this.anchura / 4);
											int mitad = this.altura / 2;
											p.informacion = izq + ",-100;" + this.anchura + ",-100;" + this.anchura + "," + mitad + ";" + izq + "," + mitad + ";";
										}
										if (isCancelled()) return;

										this.vistaImagen.setPuntoVerde(a, p);
									}
									if (isCancelled()) return;

									if (!l.isDescuentos()) {
										this.vistaImagen.setEspecial(a, false);
									} else {
										this.vistaImagen.setEspecial(a, true);
										this.vistaImagen.setEspecialSiguiente(a, l.getDescuentoSiguienteFormateado(catalogConfig.dtoTituloUnidades, catalogConfig.dtoTituloPrecio));
									}

									if (isCancelled()) return;
									// Añadir información de precios
									BigDecimal precio = l.getPrecio();
									// A non-null blocked-totals string becomes a multiplier,
									// otherwise the factor is 1. Example: price 12.345, factor 1
									// and maxDecimales 2 give 12.35 with HALF_UP.
									String formula = AppPreferences.newInstanceWithLocks().getTotalsBlocked();
									BigDecimal bd = new BigDecimal(1);
									if (isCancelled()) return;
									if (formula != null) {
										bd = new BigDecimal(formula);
									}
									precio = precio.multiply(bd).setScale(catalogConfig.maxDecimales, RoundingMode.HALF_UP);
									this.vistaImagen.setPrecio(a, precio);

									if (isCancelled()) return;
									// Si el precio final viene anclado,
									// aplicar los descuentos del cliente
									if (catalogConfig.precioFinalAnclado) {
										// The client's discounts 1 and 2 for this supplier must be
										// set on the line before aplicarDescuento, so the unit
										// total includes them. The same factor and rounding as the
										// list price are then applied.
										l.setDescuentoLinea(1, pedido.getCliente().getDescuentoLinea(1, a.getProveedor()));
										l.setDescuentoLinea(2, pedido.getCliente().getDescuentoLinea(2, a.getProveedor()));
										l.aplicarDescuento();
										this.vistaImagen.setPrecioFinal(a, PedidoLineaHandler.formatDecimal(l.getTotalUnitario().multiply(bd).setScale(catalogConfig.maxDecimales, RoundingMode.HALF_UP)));
									}

									if (isCancelled()) return;

									// Carga del embalaje
									this.vistaImagen.setEmbalaje(a, l);

									if (isCancelled()) return;

									// Carga los adicionales
									String infoA = catalogConfig.adicionalA ? a.getInformacion(0, catalogConfig).trim() : "";

									if (isCancelled()) return;

									String infoB = catalogConfig.adicionalB ? a.getInformacion(1, catalogConfig).trim() : "";

									if (isCancelled()) return;

									String infoC = catalogConfig.adicionalC ? a.getInformacion(2, catalogConfig).trim() : "";

									if (isCancelled()) return;

									String infoD = catalogConfig.adicionalD ? a.getInformacion(3, catalogConfig).trim() : "";

									if (isCancelled()) return;

									this.vistaImagen.setAdicionales(a, infoA, infoB, infoC, infoD);

									if (isCancelled()) return;

									if (isCancelled()) return;

									// Elementos Anclados
									this.vistaImagen.setElementosAnclados(a, BodegonGrid.this.findLines(l, a, a.getProveedor(), null));

									if (isCancelled()) return;
									// Here an offer is marked by getOferta() returning -1.
									if (catalogConfig.oferta && elementosActuales[indice].getOferta() == -1) {
										Bitmap elOferta = BitmapFactory.decodeResource(context.getResources(), R.drawable.boton_of);
										this.vistaImagen.setOferta(a, elOferta);
									}

									if (isCancelled()) return;
									if (catalogConfig.novedad && elementosActuales[indice].isNovedad(catalogConfig.campoNovedad, catalogConfig.diasNovedad)) {
										Bitmap elOferta = BitmapFactory.decodeResource(context.getResources(), R.drawable.boton_nv);
										this.vistaImagen.setNovedad(a, elOferta);
									}

									if (isCancelled()) return;
									// The multi-photo badge needs three things: the catalogue
									// option on, the article having several images, and
									// multi-photo active for its supplier.
									if (catalogConfig.multifoto && elementosActuales[indice].isMultiFoto() && AppSettings.isMultiFotoActivo(a.getProveedor())) {
										Bitmap multifoto = BitmapFactory.decodeResource(context.getResources(), R.drawable.catalogof);
										this.vistaImagen.setMultifoto(a, multifoto);
										this.vistaImagen.setNumMultifoto(a, elementosActuales[indice].getNumImagenesMultifoto());
									}

									if (isCancelled()) return;
									if (catalogConfig.relacionados) {
										if (elementosActuales[indice].isRelacionadoCount(catalogConfig.relacionadosCondicionSiempreA, catalogConfig.relacionadosCondicionCampoA,
											catalogConfig.relacionadosCondicionMayorA, catalogConfig.relacionadosCondicionValorA, a.getCodigoNTV(), "A", true)) {
											Bitmap iArticulosrel = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_articulos);
											this.vistaImagen.setArticulosRelacionados(a, iArticulosrel);
										}
									}

									if (isCancelled()) return;
									// A barcode is drawn only if barcodes are on and the supplier
									// has a non-empty barcode type.
									if (cbActivo && !catalogConfig.getCbArticuloTipo(a.getProveedor()).equals("")) {
										Bitmap cbArticulo = a.getCBArticulo(catalogConfig);
										this.vistaImagen.setCbArticulo(a, cbArticulo);
									}
								} else {
									// Sin pedido
									this.vistaImagen.setRegion(strRegion, a, 0, 0, 0, 0);
								}

								if (isCancelled()) return;
								if (catalogConfig.descripcion) {
									this.vistaImagen.setDescripcion(a, a.getDescripcionLarga().trim());
								}

								// The web icon depends on neither the order nor a catalogue
								// option.
								if (a.isArticuloURL()) {
									Bitmap elOferta = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_menu_globe);
									this.vistaImagen.setArticuloURL(a, elOferta);
								}

								if (isCancelled()) return;
								// Stock needs an order, because it is evaluated for that order's
								// client.
								if (catalogConfig.existencias && pedido != null) {
									this.vistaImagen.setStock(a, pedido.getCliente());
								}

								if (isCancelled()) return;
								this.vistaImagen.centradoPendiente = true;
								vistaImagen.setMostrarUnidadesCentro(false);

								if (isCancelled()) return;
								this.vistaImagen.setMostrarDatos(true);

								if (isCancelled()) return;
								// A one-cell page selects its only article straight away.
								if (columns == 1 && rows == 1 && indice == 0) {
									this.vistaImagen.setSeleccionar(a);
								}
							}
						} catch (SQLException e) {
							e.printStackTrace();
						}
					} else {
						// La cuadrícula supera el máximo de vistas, no mostrar
						// información de los artículos
						if (isCancelled()) return;
						// Large grids still get a full-image region with order counts. The counts
						// are zero when there is no article, no order, the article is a cover, or
						// it has no order line.
						this.vistaImagen.setDimensiones(this.anchura + "," + this.altura);
						Articulo a = elementosActuales[indice];
						String strRegion = "0,0;" + this.anchura + ",0;" + this.anchura + "," + this.altura + ";0," + this.altura + ";";
						int unidades, abonos, bonos, bultos;
						if (isCancelled()) return;
						if (a != null && pedido != null && !a.isPortada()) {
							IntegerPair unidadesPedido = pedido.getLineaUnidadesPedido(a, catalogConfig.getMostrarBultosCatalogo(a.getProveedor()));
							if (isCancelled()) return;
							if (unidadesPedido != null) {
								unidades = unidadesPedido.first;
								abonos = unidadesPedido.second;
								bonos = unidadesPedido.initial;
								bultos = unidadesPedido.getCount();
							} else {
								unidades = 0;
								abonos = 0;
								bonos = 0;
								bultos = 0;
							}
						} else {
							unidades = 0;
							abonos = 0;
							bonos = 0;
							bultos = 0;
						}
						this.vistaImagen.setRegion(strRegion, a, unidades, abonos, bonos, bultos);
						this.vistaImagen.centradoPendiente = true;
						vistaImagen.setMostrarUnidadesCentro(false);
						if (isCancelled()) return;
						this.vistaImagen.setMostrarDatos(false);
					}
				}
			}
		}

		@Override
		public final void onProgressUpdate(Object[] values) {
			// Runs on the main thread: the placeholder added in initViews is replaced at the same
			// column index.
			if (isCancelled()) return;
			fila.removeViewAt(this.columna);
			fila.addView(vistaImagen, this.columna);
			if (isCancelled()) return;
			if (elementosActuales != null) {
				if (elementosActuales[this.indice] != null) {
					Articulo a = elementosActuales[this.indice];
					// Tagging the view with its article lets other code get the article back from
					// the view.
					this.vistaImagen.setTag(a);
				}
			}
		}

		@Override
		public final void onPostExecute(Object result) {
			if (isCancelled()) return;
			// Finalizar el layout
			this.vistaImagen.setMaxZoom(10);
			if (isCancelled()) return;

			this.vistaImagen.setTextoSize(photoTextSize);

			if (isCancelled() ||
				isCancelled() ||
				isCancelled()) return;

			// A single-cell page hides the selected-region highlight.
			if (rows == 1 && columns == 1) {
				this.vistaImagen.setMostrarRegionSeleccionada(false);
			}
			if (isCancelled()) return;

			// Establecemos el color por defecto de todas las regiones
			this.vistaImagen.setColorTodasRegiones(catalogConfig.colorRegionMostrar, catalogConfig.rellenarRegionMostrar);

			if (isCancelled()) return;

			this.vistaImagen.setColorRegionSeleccionada(catalogConfig.colorArtSeleccionar, catalogConfig.rellenarArtSeleccionar);

			if (isCancelled()) return;

			// Establecer el color de los textos en relación con
			// configuración
			this.vistaImagen.setColorTexto(catalogConfig.colorTextoSinBodegon);

			if (isCancelled()) return;

			// Establecer el color de fondo de los textos en relación con
			// configuración
			this.vistaImagen.setColorFondoTexto(catalogConfig.colorFondoTextoSinBodegon);

			if (isCancelled()) return;

			// Passing old sizes one pixel smaller than the current ones makes the view run its
			// size-change handling again with its present dimensions.
			this.vistaImagen.onSizeChanged(this.vistaImagen.getWidth(), this.vistaImagen.getHeight(), this.vistaImagen.getWidth() - 1, this.vistaImagen.getHeight() - 1);

			if (isCancelled()) return;

			this.vistaImagen.refrescar();
			if (isCancelled()) return;
			// Load completion is flagged only after the final refresh.
			this.vistaImagen.setCargaCompleta(true);
		}

		/**
		 * Picks inSampleSize from a weight of (width + height) times the number of non-null
		 * articles, using the bounds from the first decode pass. Each loop doubles the sample size
		 * and divides the weight by 4. Example with resolution 5000, a 2000x1500 image and 6
		 * articles: 21000, then 5250, then 1312, so inSampleSize ends at 4. A weight already at or
		 * below resolution leaves inScaled false and no sampling.
		 */
		public final BitmapFactory.Options calcularMuestreo(BitmapFactory.Options opts) {
			if (isCancelled()) return opts;
			// Sub-muestreo Inicial
			int elementosCargados = 0;
			for (Articulo a : elementosActuales) {
				if (a != null) {
					elementosCargados++;
				}
			}

			opts.inScaled = false;
			int multiplicador = 1;
			int pesoImagen = (opts.outWidth + opts.outHeight) * elementosCargados;
			while (pesoImagen > resolution) {
				if (isCancelled()) return opts;
				multiplicador *= 2;
				opts.inSampleSize = multiplicador;
				opts.inScaled = true;
				pesoImagen /= 4;
			}
			return opts;
		}
	}
}
