/*
 * Shows a catalogue image that can be panned and pinch-zoomed through an image matrix, keeps a map
 * from article regions to articles plus a separate map of green-point polygons, draws outlines and
 * per-article data over the image, and turns taps and zoom gestures into Handler messages. Callers
 * set the configuration, template dimensions and regions (setRegion), then fill per-article values
 * through setters that find every region of an article with getRegionesDe. onMeasure fits the
 * drawable to the view, and onSizeChanged rescales every region path from template coordinates to
 * the drawn image and rebuilds the drawer. The touch listener and ScaleListener change the matrix
 * and the zoom field, and onDraw applies that zoom and translation to the canvas so overlays
 * follow the image. The configuration and dimensions must be set before the view gets its size,
 * and the handler before any tap or zoom.
 */
package es.syvovio.bhtdroid.bodegon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.j256.ormlite.misc.BaseDaoEnabled;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.OrdenBodegon;
import es.syvovio.bhtdroid.preferencias.ConfigurarCatalogoElementosAux;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.PolygonRegion;
import unnamed.LineFormatter;
import unnamed.TooltipConfig;
import unnamed.AppSettings;

/**
 * ImageView con zoom y desplazamiento que dibuja sobre la imagen las regiones
 * de los articulos y sus datos, y avisa al handler de los toques sobre ellas.
 */
public class CustomTouchImageView extends ImageView {
	/**
	 * Touch modes kept in modoTactil.
	 */
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;
	private static final int CLICK = 3;
	/**
	 * Set to DRAG on touch down, ZOOM by ScaleListener.onScaleBegin, NONE on pointer or finger up
	 * and CLICK after a tap; only DRAG is tested when a move arrives.
	 */
	public int modoTactil = NONE;

	// punto del ultimo movimiento y punto donde empezo el toque
	public PointF puntoInicial = new PointF();
	/**
	 * Point of the last processed move, used to compute each drag delta.
	 */
	public PointF ultimoPunto = new PointF();
	/**
	 * Image matrix used by the ImageView to draw the drawable; its translation is also read back
	 * into traslacionX/Y to place the overlay.
	 */
	public Matrix matriz;
	/**
	 * Nine-element buffer for Matrix.getValues, created in inicializar and reused on every read.
	 */
	public float[] valores;

	// tamanio de la vista y de la imagen dibujada dentro de la vista
	public int anchoVista, altoVista;
	/**
	 * Size of the drawable as fitted in onMeasure (view size minus both centring margins); only
	 * recomputed while zoom is 1.
	 */
	public float anchoImagen, altoImagen;
	/**
	 * zoomMaximo can be changed with setMaxZoom; zoomMinimo has no setter.
	 */
	public float zoomMaximo = 3f;
	public float zoomMinimo = .8f;

	/**
	 * onSizeChanged rebuilds paths only when both new sides are larger than this many pixels.
	 */
	private static final int MIN_RES_REGIONES = 50;

	/** region de la imagen y articulo al que pertenece **/
	public ConcurrentHashMap<RegionArticulo, Articulo> regiones = new ConcurrentHashMap<RegionArticulo, Articulo>();
	/**
	 * Keys are created in setPuntoVerde without a path; the path is built in onSizeChanged, and
	 * taps test these before any region.
	 */
	public ConcurrentHashMap<PolygonRegion, Articulo> puntosVerdes = new ConcurrentHashMap<PolygonRegion, Articulo>();

	/**
	 * Null until the first qualifying onSizeChanged, so until then onDraw draws only outlines and
	 * skips all data and units.
	 */
	public DibujadorDatos dibujador;
	public boolean mostrarRegionSeleccionada = true;
	public boolean mostrarTodasRegiones = false;
	/**
	 * Colours and fill flags are set in pairs by setColorRegionSeleccionada and
	 * setColorTodasRegiones.
	 */
	public int colorRegionSeleccionada;
	public int colorTodasRegiones;
	/** rellenar la region en vez de pintar solo el borde */
	public boolean rellenoRegionSeleccionada;
	public boolean rellenoTodasRegiones;

	/** etiqueta de la vista, se envia en los mensajes al handler **/
	public Object etiqueta;
	/**
	 * Captured by each RegionArticulo built in setRegion and read by onDraw and by the tap tests,
	 * so it must be set before regions are added and before the first tap.
	 */
	public ConfigurarCatalogoElementosAux configuracion;
	/**
	 * Template size parsed by setDimensiones; onSizeChanged divides the drawn image size by these
	 * to get the region scale.
	 */
	public int dimensionAncho, dimensionAlto;

	/**
	 * Set by setSeleccionar or by tapping inside a region; every region whose article equals it is
	 * highlighted.
	 */
	public Articulo articuloSeleccionado;
	public boolean mostrarDatos;

	/**
	 * Receives every tap and zoom message; it is used without a null check.
	 */
	public Handler handler;
	/**
	 * Set by activarCentrado; nothing in this class clears it, so once set every later size change
	 * adds the centring translation.
	 */
	public boolean centradoPendiente = false;
	public boolean cargaCompleta;

	/** traslaciones de la matriz, leidas en onSizeChanged y en cada toque */
	public float traslacionX, traslacionY;
	/** traslaciones de la matriz cuando cambio el tamanio de la vista */
	public float traslacionInicialX, traslacionInicialY;

	/**
	 * Cumulative zoom kept apart from the matrix: the product of the scale factors, clamped to
	 * [zoomMinimo, zoomMaximo]. onDraw scales the canvas by it and touch coordinates are divided
	 * by it.
	 */
	public float zoom = 1f;
	/** tamanio medido de la vista */
	public int anchoMedido, altoMedido;

	/**
	 * Values sent as arg1 of the zoom messages.
	 */
	public static final int ZOOM_LIMITE_OFF = 0;
	public static final int ZOOM_LIMITE_BAJO = 1;
	public static final int ZOOM_LIMITE_ALTO = 2;
	/**
	 * Zoom above 1.2 reports ZOOM_LIMITE_ALTO, below 0.9 ZOOM_LIMITE_BAJO, anything between
	 * ZOOM_LIMITE_OFF.
	 */
	private static final float ZOOM_LIMITE_ALTO_FLOAT = 1.2f;
	private static final float ZOOM_LIMITE_BAJO_FLOAT = 0.9f;
	/**
	 * A touch counts as a tap when it ends less than this many pixels from where it started, on
	 * both axes.
	 */
	private static final int CLICK_PIXELES = 15;

	/**
	 * Both constructors call inicializar, so the matrix, value buffer and touch listener exist
	 * before the first measure or draw.
	 */
	public CustomTouchImageView(Context context) {
		super(context);
		inicializar(context);
	}

	public CustomTouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inicializar(context);
	}

	/**
	 * Draws the drawable, then a fixed border, then for each region its outline and, through
	 * dibujador, its data and units, stacking items at the drawer's positions. Each item moves the
	 * drawer on with desplazar before and after drawing, so the order of the blocks below decides
	 * where everything ends up.
	 */
	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint pBorde = new Paint();
		{
			pBorde.setAntiAlias(true);
			pBorde.setFilterBitmap(true);
			pBorde.setColor(Color.rgb(197, 176, 145));
			pBorde.setShadowLayer(3, 0, 0, Color.argb(25, 237, 0, 119));
			pBorde.setStrokeWidth(1f);
			pBorde.setStyle(Paint.Style.STROKE);
		}
		// Drawn before the canvas is scaled and translated, so the border stays on the view edges
		// whatever the zoom.
		canvas.drawRect(0, 0, anchoMedido, altoMedido, pBorde);

		// Scaling first and then translating by traslacion/zoom puts a region point p at p*zoom +
		// traslacion on screen; for example zoom 2 and traslacionX 100 translate by 50 scaled
		// units, which is 100 screen pixels.
		canvas.scale(zoom, zoom);
		canvas.translate(traslacionX / zoom, traslacionY / zoom);

		for (Map.Entry<RegionArticulo, Articulo> dibujar : regiones.entrySet()) {

			Paint pRegionSeleccionada, pTodasRegiones;
			{
				// Outline of every region, only when enabled and the region has a path; FILL or
				// STROKE comes from rellenoTodasRegiones.
				if (mostrarTodasRegiones && dibujar != null && dibujar.getKey().path != null) {
					Path path = dibujar.getKey().path;

					pTodasRegiones = new Paint();
					pTodasRegiones.setAntiAlias(true);
					pTodasRegiones.setFilterBitmap(true);
					pTodasRegiones.setColor(colorTodasRegiones);
					pTodasRegiones.setShadowLayer(3, 0, 0, Color.argb(190, 0, 0, 0));
					pTodasRegiones.setStrokeWidth(2f);

					pTodasRegiones.setStyle(rellenoTodasRegiones ? Paint.Style.FILL : Paint.Style.STROKE);

					canvas.drawPath(path, pTodasRegiones);
				}

				// mostrar region seleccionada
				if (mostrarRegionSeleccionada //
						&& articuloSeleccionado != null//
						&& dibujar != null && dibujar.getKey().path != null//
						&& dibujar.getValue().equals(articuloSeleccionado)) {
					Path path = dibujar.getKey().path;

					pRegionSeleccionada = new Paint();
					pRegionSeleccionada.setAntiAlias(true);
					pRegionSeleccionada.setFilterBitmap(true);
					pRegionSeleccionada.setColor(colorRegionSeleccionada);
					pRegionSeleccionada.setShadowLayer(3, 0, 0, Color.argb(190, 0, 0, 0));
					pRegionSeleccionada.setStrokeWidth(3f);

					pRegionSeleccionada.setStyle(rellenoRegionSeleccionada ? Paint.Style.FILL
							: Paint.Style.STROKE);

					canvas.drawPath(path, pRegionSeleccionada);
				}
			}

			// Data needs the drawer, which exists only after onSizeChanged has rebuilt the
			// regions.
			if (dibujar != null && dibujar.getKey() != null && dibujador != null)
			{
				// The drawer works on this already transformed canvas, so all its coordinates are
				// in region space.
				dibujador.canvas = canvas;

				RegionArticulo key = dibujar.getKey();
				// The drawing box is the region's bounding box narrowed by 4 on each side and with
				// its top raised by 3.
				dibujador.arriba = key.arriba - 3;
				dibujador.izquierda = key.izquierda + 4;
				dibujador.abajo = key.abajo;
				dibujador.derecha = key.derecha - 4;
				dibujador.centroY = key.centro.y;
				dibujador.centroX = key.centro.x;

				// All nine desplazamientoPos counters restart at 4 for each region, so stacking
				// never carries over from the previous region.
				dibujador.desplazamientoPos0 = 4;
				dibujador.desplazamientoPos1 = 4;
				dibujador.desplazamientoPos2 = 4;
				dibujador.desplazamientoPos3 = 4;
				dibujador.desplazamientoPos4 = 4;
				dibujador.desplazamientoPos5 = 4;
				dibujador.desplazamientoPos6 = 4;
				dibujador.desplazamientoPos7 = 4;
				dibujador.desplazamientoPos8 = 4;

				// Only the data block depends on mostrarDatos; the units block below is drawn
				// either way.
				if (mostrarDatos) {

					/*************************************** DATOS ******************************************************************/
					dibujador.configuracion = configuracion;

					{
						// Text height is the configured size plus the drawer's zoom; with size 12
						// and zoom 1 margen becomes 13.
						int margen = dibujador.configuracion.textoFotosSize;

						int colorLetraA = dibujador.configuracion.colorTextoSinBodegon;
						int colorFondoA = dibujador.configuracion.colorFondoTextoSinBodegon;
						int pos = dibujador.configuracion.posicionTexto;
						boolean sombraTexto = dibujador.configuracion.sombraTextoTexto;
						boolean sombraFondo = dibujador.configuracion.sombraTextoFondo;

						margen = (int) (margen + (1f * dibujador.zoom)); // altura del texto segun el zoom

						Paint pCapaFondo = dibujador.crearPaintFondo(margen, colorFondoA);
						Paint pCapaTexto = dibujador.crearPaintTexto(margen, colorLetraA);
						Paint pCapaTextoLabels = dibujador.crearPaintTexto(margen, colorLetraA);
						pCapaTextoLabels.setFakeBoldText(true);

						Paint pCapaTextoDataSinBodegon = dibujador.crearPaintFondo(margen, colorLetraA);
						Paint pCapaFondoDataSinBodegon = dibujador.crearPaintFondo(margen, colorFondoA);

						RegionArticulo region2 = dibujar.getKey();

						String doubleEspacio = "  ";
						String empresa = region2.descripcion;

						// The article image is drawn first, and its box is stored in limitesURL in
						// region coordinates so the touch listener can test taps against it.
						Bitmap imagenURL = region2.imagenURL;
						if (imagenURL != null) {
							dibujador.desplazar(pos, margen);
							int altoImagenURL = imagenURL.getHeight();
							int anchoImagenURL = imagenURL.getWidth();

							dibujador.dibujarBitmap(pos, imagenURL, margen, null, false);

							/* limites de la imagen para detectar el toque */
							int imagenMinX = dibujador.izquierda;
							// The top edge is taken from the position 0 counter after drawing,
							// minus the margin.
							int imagenMinY = dibujador.arriba + dibujador.desplazamientoPos0 - margen;
							dibujar.getKey().limitesURL.put("xmax", imagenMinX + anchoImagenURL);
							dibujar.getKey().limitesURL.put("xmin", imagenMinX);
							dibujar.getKey().limitesURL.put("ymax", imagenMinY + altoImagenURL);
							dibujar.getKey().limitesURL.put("ymin", imagenMinY);

							// texto al lado de la imagen
							if (!empresa.isEmpty()) {
								// The description goes on the same line as the image, starting
								// after the image width with two leading spaces.
								dibujador.dibujarTextoEnLinea(doubleEspacio + empresa, pos, pCapaTexto, pCapaFondo, dibujador.canvas, margen, sombraTexto, sombraFondo, anchoImagenURL, false);
							}
							// After the image the stack moves on by half its height.
							dibujador.desplazar(pos, altoImagenURL / 2);
						} else if (!empresa.isEmpty()) {
							dibujador.desplazar(pos, margen);
							dibujador.dibujarTexto(empresa, pos, pCapaTexto, pCapaFondo, dibujador.canvas, margen, sombraTexto, sombraFondo);
						}

						/* Precio */
						if (dibujar.getKey().precio != null) {
							if (!dibujar.getKey().precio.equals("0")) {
								if (dibujador.configuracion.precioVisible) {
									dibujador.desplazar(pos, margen);
									dibujador.dibujarTexto(String.valueOf(dibujar.getKey().precio), pos, pCapaTexto, pCapaFondo, dibujador.canvas, margen, sombraTexto, sombraFondo);
								}
							}
						}

						/* Precios finales */
						{
							// The final price is shown only when precioFinalAnclado is on and the
							// value is neither null nor "0".
							if (dibujador.configuracion.precioFinalAnclado) {
								if (dibujar.getKey().precioFinal != null) {
									if (!dibujar.getKey().precioFinal.equals("0")) {
										dibujador.desplazar(pos, margen);
										dibujador.dibujarTexto(dibujar.getKey().precioFinal, pos, pCapaTexto, pCapaFondo, dibujador.canvas, margen, sombraTexto, sombraFondo);
									}
								}
							}
						}

						/* Embalaje */
						if (dibujar.getKey().embalaje != 0) {
							if (dibujador.configuracion.embalajeVisible) {
								dibujador.desplazar(pos, margen);
								dibujador.dibujarTexto(dibujar.getKey().embalaje + " ", pos, pCapaTexto, pCapaFondo, dibujador.canvas, margen, sombraTexto, sombraFondo);
							}
						}

						/* Existencias */
						if (dibujar.getKey().existencias != 0) {
							if (dibujador.configuracion.existencias) {
								dibujador.desplazar(pos, margen);
								dibujador.dibujarTexto("St: " + dibujar.getKey().existencias, pos, pCapaTexto, pCapaFondo, dibujador.canvas, margen, sombraTexto, sombraFondo);
							}
						}

						/* especialSiguiente */
						if (dibujador.configuracion.especialSiguiente && dibujar.getKey().especialSiguiente != null
								&& !dibujar.getKey().especialSiguiente.equals("")) {
							dibujador.desplazar(pos, margen); // espaciado
							dibujador.dibujarTexto(dibujar.getKey().especialSiguiente, pos, dibujador.crearPaintTexto(margen, colorLetraA), dibujador.crearPaintFondo(margen, colorFondoA), dibujador.canvas, margen, sombraTexto, sombraFondo);
						}

						// When the main text goes at position 6, one extra line is added so the
						// additional fields start below it.
						if (pos == 6)
							dibujador.desplazar(pos, margen);

						// los adicionales se escriben seguidos en la posicion 6; x es hasta donde llega lo ya escrito
						int x = 0;
						// Each field draws a bold label and then its value; dibujarTextoEnLinea
						// returns the x it reached, which becomes the start x of the next piece.
						// The line wraps when x*1.3 passes canvas width - 4: with a 1000 px canvas
						// it wraps once x is above about 766.
						if (!dibujar.getKey().adicionalA.isEmpty()) {
							String texto = dibujar.getKey().adicionalA;
							int maxX = dibujador.dibujarTextoEnLinea("A:", 6, pCapaTextoLabels, pCapaFondo, dibujador.canvas, margen, sombraTexto, sombraFondo, x, false);
							x = maxX;
							x = dibujador.dibujarTextoEnLinea(texto + " ", 6, pCapaTexto, pCapaFondo, dibujador.canvas, margen, sombraTexto, sombraFondo, x, false);

							// si se pasa del ancho se sigue en la linea de abajo
							if ((x * 1.3) > (dibujador.canvas.getWidth() - 4)) {
								dibujador.desplazar(6, margen);
								x = 0;
							}
						}

						if (!dibujar.getKey().adicionalB.isEmpty()) {
							String texto = dibujar.getKey().adicionalB;

							int maxX = dibujador.dibujarTextoEnLinea("B:", 6, pCapaTextoLabels, pCapaFondo, dibujador.canvas, margen, sombraTexto, sombraFondo, x, false);
							x = maxX;
							x = dibujador.dibujarTextoEnLinea(texto + " ", 6, pCapaTexto, pCapaFondo, dibujador.canvas, margen, sombraTexto, sombraFondo, x, false);

							if ((x * 1.3) > (dibujador.canvas.getWidth() - 4)) {
								dibujador.desplazar(6, margen);
								x = 0;
							}
						}

						if (!dibujar.getKey().adicionalC.isEmpty()) {
							String texto = dibujar.getKey().adicionalC;

							int maxX = dibujador.dibujarTextoEnLinea("C:", 6, pCapaTextoLabels, pCapaFondo, dibujador.canvas, margen, sombraTexto, sombraFondo, x, false);
							x = maxX;
							x = dibujador.dibujarTextoEnLinea(texto + " ", 6, pCapaTexto, pCapaFondo, dibujador.canvas, margen, sombraTexto, sombraFondo, x, false);

							if ((x * 1.3) > (dibujador.canvas.getWidth() - 4)) {
								dibujador.desplazar(6, margen);
								x = 0;
							}
						}

						// D is the last field: the x it returns is not kept, and position 6 is
						// moved on once more only when the main text is at another position.
						if (!dibujar.getKey().adicionalD.isEmpty()) {

							String texto = dibujar.getKey().adicionalD;

							int maxX = dibujador.dibujarTextoEnLinea("D:", 6, pCapaTextoLabels, pCapaFondo, dibujador.canvas, margen, sombraTexto, sombraFondo, x, false);
							x = maxX;
							maxX = dibujador.dibujarTextoEnLinea(texto + " ", 6, pCapaTexto, pCapaFondo, dibujador.canvas, margen, sombraTexto, sombraFondo, x, false);

							if (pos != 6)
								dibujador.desplazar(6, margen);
						}

						/* imagen del cb del articulo */
						Bitmap imagen = dibujar.getKey().cbArticulo;
						if (imagen != null) {
							int alto = imagen.getHeight();
							int ancho = imagen.getWidth();

							dibujador.desplazar(2, margen);
							dibujador.dibujarBitmap(2, imagen, margen, "", true);

							int cbMaxX = dibujador.derecha;
							int cbMinY = dibujador.arriba + dibujador.desplazamientoPos2 - margen;

							dibujar.getKey().limitesCb.put("xmax", cbMaxX - ancho);
							dibujar.getKey().limitesCb.put("xmin", cbMaxX);
							dibujar.getKey().limitesCb.put("ymax", cbMinY + alto);
							dibujar.getKey().limitesCb.put("ymin", cbMinY);

							dibujador.desplazar(2, alto);

						}

						/* puntoVerde */
						{
							// Read without a null check, so drawing data relies on every region
							// having a PuntoVerde.
							PuntoVerde puntoVerde = dibujar.getKey().puntoVerde;
							if (!puntoVerde.estado.equals(PuntoVerde.PuntoVerdeEstado.SIN)) {
								int colorPuntoVerde;
								{
									if (puntoVerde.estado.equals(PuntoVerde.PuntoVerdeEstado.MAYOR))
										colorPuntoVerde = dibujador.configuracion.colorPuntoVerdeS;
									else
										colorPuntoVerde = 0xe000ff00;

									if (puntoVerde.estado.equals(PuntoVerde.PuntoVerdeEstado.IGUAL))
										colorPuntoVerde = dibujador.configuracion.colorPuntoVerdeI;

									if (puntoVerde.estado.equals(PuntoVerde.PuntoVerdeEstado.MENOR))
										colorPuntoVerde = dibujador.configuracion.colorPuntoVerdeM;
								}
								int anchoAltoPP = dibujador.configuracion.textoFotosSize;

								Paint pCapaTextoPP = dibujador.crearPaintTexto(anchoAltoPP, colorPuntoVerde);
								pCapaTextoPP.setStyle(Paint.Style.FILL);
								// A filled square, with sides of the text size, at the right edge
								// of the box, 2 px below the position 2 offset.
								dibujador.canvas.drawRect(dibujador.derecha - anchoAltoPP, dibujador.arriba + dibujador.desplazamientoPos2 + 2, dibujador.derecha, dibujador.arriba + dibujador.desplazamientoPos2 + anchoAltoPP + 2, pCapaTextoPP);

								{
									// Age text is drawn in black 12 px left of the right edge,
									// only when not empty.
									if (!puntoVerde.antiguedad.equals("")) {
										int tam = dibujador.configuracion.textoFotosSize;
										Paint pCapaTexto2 = dibujador.crearPaintTexto(tam, Color.BLACK);
										dibujador.canvas.drawText(puntoVerde.antiguedad, dibujador.derecha - 12, dibujador.arriba + dibujador.desplazamientoPos2 + tam, pCapaTexto2);
									}
								}

								// Position 2 moves on by one text size so later items at that
								// position go below the square.
								dibujador.desplazar(2, dibujador.configuracion.textoFotosSize);
							}
						}

						/* Anclados */
						{
							// Anchored elements are drawn at posicionAnclados. Their size comes
							// from iconRes or, if that is null, from the text size, with the
							// drawer zoom added as margin. Entries with empty text are skipped.
							List<TooltipConfig> anclados = dibujar.getKey().elementosAnclados;
							int posicionAnclados = dibujador.configuracion.posicionAnclados;
							if (anclados != null) {
								for (TooltipConfig anclado : anclados) {
									Integer tamanoTexto = anclado.iconRes;
									if (tamanoTexto == null) {
										tamanoTexto = dibujador.configuracion.textoFotosSize;
									}
									float tamano = tamanoTexto.intValue();
									Integer margenAnclado = (int) (dibujador.zoom * 1.0F + tamano);
									if (anclado.getText() != null && anclado.getText().length() > 0) {
										String rutaImagen = anclado.title;
										if (rutaImagen != null) {
											// When a title is set it is opened as a picture stream
											// and decoded, the stream is closed, and icons wider
											// than 30 px are scaled to 30x30.
											InputStream flujoIcono = LineFormatter.openPictureStream(rutaImagen);
											Bitmap icono = BitmapFactory.decodeStream(flujoIcono);
											if (flujoIcono != null) {
												try {
													flujoIcono.close();
												} catch (IOException e) {
													e.printStackTrace();
												}
											}
											if (icono != null && icono.getWidth() > 30) {
												icono = Bitmap.createScaledBitmap(icono, 30, 30, true);
											}
											byte[] bs = {27};
											// un texto que acaba en ESC solo dibuja el icono
											if (anclado.getText().endsWith(new String(bs))) {
												dibujador.desplazar(posicionAnclados, margenAnclado.intValue() + 2);
												dibujador.dibujarBitmap(posicionAnclados, icono, margenAnclado, null, false);
											} else {
												dibujador.desplazar(posicionAnclados, margenAnclado);
												dibujador.dibujarElementoAnclado(posicionAnclados, anclado, margenAnclado);
												dibujador.desplazar(posicionAnclados, margenAnclado.intValue() + 2);
												dibujador.dibujarBitmap(posicionAnclados, icono, margenAnclado, null, false);
												dibujador.desplazar(posicionAnclados, 50);
											}
											// An icon adds 40 more; continue skips the text-only
											// drawing below.
											if (icono != null) {
												dibujador.desplazar(posicionAnclados, 40);
											}
											continue;
										}
										// Entries without a title draw only the anchored element.
										dibujador.desplazar(posicionAnclados, margenAnclado);
										dibujador.dibujarElementoAnclado(posicionAnclados, anclado, margenAnclado);
									}
								}
							}
						}

						{
							// Same height formula as margen, with its own paints for the badges
							// below.
							int margen4 = (int) (dibujador.configuracion.textoFotosSize + (1f * dibujador.zoom)); // altura segun el zoom
							Paint pCapaFondo4 = dibujador.crearPaintFondo(margen4, colorFondoA);
							Paint pCapaTexto4 = dibujador.crearPaintTexto(margen4, colorLetraA);
							Paint pCapaTexto5 = dibujador.crearPaintTexto(margen4, colorLetraA);

							pCapaTexto5.setFakeBoldText(true);

							Paint pCapaTexto6 = dibujador.crearPaintFondo(margen4, colorLetraA);
							Paint pCapaFondo6 = dibujador.crearPaintFondo(margen4, colorFondoA);

							/* Dto, ofertas y novedades */
							{

								// Dto especial: se dibuja una estrella
								if (dibujador.configuracion.dtoEspecial && dibujar.getKey().especial) {

									pCapaTexto4.setColor(Color.GRAY);
									pCapaTexto4.setStyle(Paint.Style.FILL);

									int dtoX = dibujador.izquierda;
									int dtoY = dibujador.arriba + dibujador.desplazamientoPos0 + 2;
									Canvas canvas2 = dibujador.canvas;
									{
										Path dto = new Path();
										dto.reset();
										dto.moveTo(dtoX + 8, dtoY - 1);
										dto.lineTo(dtoX + 11, dtoY + 5);
										dto.lineTo(dtoX + 17, dtoY + 5);
										dto.lineTo(dtoX + 13, dtoY + 10);
										dto.lineTo(dtoX + 15, dtoY + 17);
										dto.lineTo(dtoX + 8, dtoY + 13);
										dto.lineTo(dtoX + 1, dtoY + 17);
										dto.lineTo(dtoX + 3, dtoY + 10);
										dto.lineTo(dtoX - 1, dtoY + 5);
										dto.lineTo(dtoX + 5, dtoY + 5);
										dto.close();
										canvas2.drawPath(dto, pCapaFondo6);
									}

									{

										Path dto = new Path();
										dto.reset();

										dto.moveTo(dtoX + 8, dtoY);
										dto.lineTo(dtoX + 10, dtoY + 6);
										dto.lineTo(dtoX + 16, dtoY + 6);
										dto.lineTo(dtoX + 12, dtoY + 10);
										dto.lineTo(dtoX + 14, dtoY + 16);
										dto.lineTo(dtoX + 8, dtoY + 12);
										dto.lineTo(dtoX + 2, dtoY + 16);
										dto.lineTo(dtoX + 4, dtoY + 10);
										dto.lineTo(dtoX + 0, dtoY + 6);
										dto.lineTo(dtoX + 6, dtoY + 6);
										dto.close();
										canvas2.drawPath(dto, pCapaTexto6);
									}

									dibujador.desplazar(pos, 15);
								}

								/* Ofertas */
								Bitmap oferta = dibujar.getKey().oferta;
								if (oferta != null) {
									int alto = oferta.getHeight();
									int pos2 = dibujador.configuracion.posicionOferta;
									dibujador.desplazar(pos2, margen4);
									dibujador.dibujarBitmap(pos2, oferta, margen4, null, false);
									dibujador.desplazar(pos2, alto / 2);
								}

								/* Novedades */
								Bitmap novedad = dibujar.getKey().novedad;
								if (novedad != null) {
									int alto = novedad.getHeight();
									int pos2 = dibujador.configuracion.posicionNovedad;
									dibujador.desplazar(pos2, margen4);
									dibujador.dibujarBitmap(pos2, novedad, margen4, null, false);
									dibujador.desplazar(pos2, alto / 2);
								}
							}

							/* multifoto */
							Bitmap multifoto = dibujar.getKey().multifoto;
							if (multifoto != null) {
								int altoMultifoto = multifoto.getHeight();
								int anchoMultifoto = multifoto.getWidth();

								int posicion = 0;
								dibujador.desplazar(posicion, margen4);
								dibujador.dibujarBitmap(posicion, multifoto, margen4, String.valueOf(dibujar.getKey().numMultifoto), true);

								int multifotoMinX = dibujador.izquierda;
								int multifotoMinY = dibujador.arriba + dibujador.desplazamientoPos0 - margen4;

								/* limites de la imagen multifoto */
								dibujar.getKey().limitesMultifoto.put("xmax", anchoMultifoto + multifotoMinX);
								dibujar.getKey().limitesMultifoto.put("xmin", multifotoMinX);
								dibujar.getKey().limitesMultifoto.put("ymax", multifotoMinY + altoMultifoto);
								dibujar.getKey().limitesMultifoto.put("ymin", multifotoMinY);

								dibujador.desplazar(posicion, altoMultifoto / 2);
							}

							/* articulos relacionados */
							Bitmap cbRelacionado = dibujar.getKey().relacionados;
							if (cbRelacionado != null) {
								int alto = cbRelacionado.getHeight();
								int ancho = cbRelacionado.getWidth();

								int posicion = 0;
								dibujador.desplazar(posicion, margen4);
								dibujador.dibujarBitmap(posicion, cbRelacionado, margen4, "", true);

								int cbMinX = dibujador.izquierda;
								int cbMinY = dibujador.arriba + dibujador.desplazamientoPos0 - margen4;

								/* limites de la imagen de relacionados */
								dibujar.getKey().limitesRelacionados.put("xmax", ancho + cbMinX);
								dibujar.getKey().limitesRelacionados.put("xmin", cbMinX);
								dibujar.getKey().limitesRelacionados.put("ymax", cbMinY + alto);
								dibujar.getKey().limitesRelacionados.put("ymin", cbMinY);

								dibujador.desplazar(posicion, alto / 2);
							}
						}
					}
				}


				/*************************************** UNIDADES ******************************************************************/


				{
					// Unit text is twice the configured size plus the zoom; with size 12 and zoom
					// 1 margen is 25.
					float spacesz = dibujador.configuracion.textoFotosSize * 2;
					int margen = (int) (spacesz + (1f * dibujador.zoom));
					Paint pCapaTexto;

					if (dibujar.getKey().unidades > 0) {

						int textMargin = margen;
						Paint pCapaFondo = dibujador.crearPaintFondo(textMargin, dibujador.configuracion.colorFondoUnidades);
						pCapaTexto = dibujador.crearPaintTexto(textMargin, dibujador.configuracion.colorUnidades);
						int unidades = dibujar.getKey().unidades;
						int pos = dibujador.configuracion.posicionUnidades;
						boolean sombraTexto = dibujador.configuracion.sombraUnidadesTexto;
						boolean sombraFondo = dibujador.configuracion.sombraUnidadesFondo;

						dibujador.desplazar(pos, textMargin - 3);
						String string = String.valueOf(unidades);
						// Width limit in half-margin columns: a 1000 px canvas and margin 25 give
						// 996 / 12 = 83, passed on as 83 / 1.28 = 64.
						int maxW = (dibujador.canvas.getWidth() - 4) / (textMargin / 2);

						dibujador.dibujarTextoAjustado(string, pos, pCapaTexto, pCapaFondo, dibujador.canvas, textMargin, sombraTexto, sombraFondo, (int) (maxW / 1.28), 0, 5, false);

						// Packs are shown as "B:n" in a smaller size (text size + 5) only when
						// positive and different from the units; margen then shrinks to that size
						// plus the zoom, so the lines below are smaller as well.
						if (dibujar.getKey().bultos > 0 && dibujar.getKey().bultos != dibujar.getKey().unidades) {

							int margenBultos = dibujador.configuracion.textoFotosSize + 5;

							pCapaFondo = dibujador.crearPaintFondo(margenBultos, dibujador.configuracion.colorFondoUnidades);
							pCapaTexto = dibujador.crearPaintTexto(margenBultos, dibujador.configuracion.colorUnidades);
							int bultos = dibujar.getKey().bultos;

							int posBultos = dibujador.configuracion.posicionUnidades;
							boolean sombraTextoB = dibujador.configuracion.sombraUnidadesTexto;
							boolean sombraFondoB = dibujador.configuracion.sombraUnidadesFondo;

							dibujador.desplazar(posBultos, margenBultos - 3);
							String stringB = ("B:" + bultos);
							int maxWB = (dibujador.canvas.getWidth() - 4) / (margenBultos / 2);

							dibujador.dibujarTextoAjustado(stringB, posBultos, pCapaTexto, pCapaFondo, dibujador.canvas, margenBultos, sombraTextoB, sombraFondoB, (int) (maxWB / 1.28), 0, 5, false);

							margen = (int) (margenBultos + (1f * dibujador.zoom));
						}
					}

					// Return and bonus units use the same position as the units, each in a fixed
					// resource colour, with a paint 3 smaller than margen and a drawn size 5
					// smaller.
					if (dibujar.getKey().unidadesAbono > 0) {

						int signosz = margen;
						Paint pCapaFondo2 = dibujador.crearPaintFondo(signosz - 3, dibujador.configuracion.colorFondoUnidades);
						Paint pCapaTexto2 = dibujador.crearPaintTexto(signosz - 3, NTVTablet.getAppContext().getResources().getColor(2131099672));

						int unidadesAbonos = dibujar.getKey().unidadesAbono;
						int pos2 = dibujador.configuracion.posicionUnidades;
						boolean sombraTexto2 = dibujador.configuracion.sombraUnidadesTexto;
						boolean sombraFondo2 = dibujador.configuracion.sombraUnidadesFondo;

						dibujador.desplazar(pos2, signosz - 3);
						String string = String.valueOf(unidadesAbonos);
						int maxW = (dibujador.canvas.getWidth() - 4) / (margen / 2);

						dibujador.dibujarTextoAjustado(string, pos2, pCapaTexto2, pCapaFondo2, dibujador.canvas, margen - 5, sombraTexto2, sombraFondo2, (int) (maxW / 1.28), 0, 5, false);
					}

					if (dibujar.getKey().unidadesBonificacion > 0) {

						int signosz = margen;
						Paint pCapaFondo2 = dibujador.crearPaintFondo(signosz - 3, dibujador.configuracion.colorFondoUnidades);
						Paint pCapaTexto2 = dibujador.crearPaintTexto(signosz - 3, NTVTablet.getAppContext().getResources().getColor(2131099688));

						int unidadesBonificacion = dibujar.getKey().unidadesBonificacion;
						int pos2 = dibujador.configuracion.posicionUnidades;
						boolean sombraTexto2 = dibujador.configuracion.sombraUnidadesTexto;
						boolean sombraFondo2 = dibujador.configuracion.sombraUnidadesFondo;

						dibujador.desplazar(pos2, signosz - 3);
						String string = String.valueOf(unidadesBonificacion);
						int maxW = (dibujador.canvas.getWidth() - 4) / (margen / 2);

						dibujador.dibujarTextoAjustado(string, pos2, pCapaTexto2, pCapaFondo2, dibujador.canvas, margen - 5, sombraTexto2, sombraFondo2, (int) (maxW / 1.28), 0, 5, false);
					}

				}

			}
		}
	}

	/**
	 * Reads the current matrix translation, keeps it as the initial translation, and rebuilds the
	 * path of every green point and region when the size really changed and both sides pass
	 * MIN_RES_REGIONES. It also replaces the drawer and reloads etiqueta from the view tag.
	 */
	@Override
	public final void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		matriz.getValues(valores);
		traslacionX = valores[Matrix.MTRANS_X];
		traslacionY = valores[Matrix.MTRANS_Y];
		traslacionInicialX = traslacionX;
		traslacionInicialY = traslacionY;
		// With centring pending, the scale uses the image size plus both margins: anchoImagen 800,
		// traslacionX 100 and dimensionAncho 1000 give (800 + 200) / 1000 = 1.0, while without
		// centring the scale is 0.8.
		float margenX = traslacionX * 2f;
		float margenY = traslacionY * 2f;

		// escala entre las dimensiones de la plantilla y la imagen dibujada
		float escalaX;
		float altoEscalado;
		if (centradoPendiente) {
			escalaX = (anchoImagen + margenX) / dimensionAncho;
			altoEscalado = altoImagen + margenY;
		} else {
			escalaX = anchoImagen / dimensionAncho;
			altoEscalado = altoImagen;
		}
		float escalaY = altoEscalado / dimensionAlto;

		if (w > MIN_RES_REGIONES && h > MIN_RES_REGIONES && (w != oldw || h != oldh)) {
			for (Map.Entry<PolygonRegion, Articulo> entry : puntosVerdes.entrySet()) {
				PolygonRegion puntoVerde = entry.getKey();
				if (puntoVerde.path != null) {
					// Cleared before rebuilding, so a region whose rebuild makes no path is caught
					// by the null check below instead of keeping the old one.
					puntoVerde.path = null;
				}
				// With centring the initial translation is added to the path, otherwise the path
				// starts at the origin.
				if (centradoPendiente) {
					puntoVerde.buildPath(escalaX, escalaY, traslacionInicialX, traslacionInicialY);
				} else {
					puntoVerde.buildPath(escalaX, escalaY, 0f, 0f);
				}
				// setPath clips the path against a fixed square region; region shapes use a larger
				// square than green points.
				Region limites = new Region(0, 0, 2048, 2048);
				puntoVerde.setPath(puntoVerde.path, limites);
			}

			for (Map.Entry<RegionArticulo, Articulo> entry : regiones.entrySet()) {
				RegionArticulo region = entry.getKey();
				if (region.path != null) {
					region.path = null;
				}
				if (centradoPendiente) {
					region.escalar(escalaX, escalaY, traslacionInicialX, traslacionInicialY, anchoImagen + margenX, altoImagen + margenY);
				} else {
					region.escalar(escalaX, escalaY, 0f, 0f, anchoImagen + margenX, altoImagen + margenY);
				}
				Region limites = new Region(0, 0, 2560, 2560);
				// sin path la region no se pudo construir: se avisa y se deja vacia
				if (region.path == null) {
					region.path = new Path();
					Toast toast = Toast.makeText(NTVTablet.getAppContext(), NTVTablet.getAppContext().getString(2131690446), Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				region.setPath(region.path, limites);
				// Created again on each pass with the zoom and configuration current at this size
				// change; only the last one is kept.
				dibujador = new DibujadorDatos(zoom, configuracion);
			}
			// Messages carry this value, so the tag must be set on the view before a size change.
			etiqueta = getTag();
		}
	}

	/**
	 * While zoom is still 1, a new non-zero size fits the drawable into the view, centres it and
	 * records the drawn size; the translation is then clamped. For example a 1000x600 view and a
	 * 2000x1000 drawable give scale min(0.5, 0.6) = 0.5, a 1000x500 image, espacioX 0 and espacioY
	 * 50.
	 */
	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		anchoVista = MeasureSpec.getSize(widthMeasureSpec);
		altoVista = MeasureSpec.getSize(heightMeasureSpec);
		if ((anchoMedido != anchoVista || altoMedido != altoVista) && anchoVista != 0 && altoVista != 0) {
			altoMedido = altoVista;
			anchoMedido = anchoVista;
			if (zoom == 1f) {
				// ajustar la imagen a la vista y centrarla
				Drawable drawable = getDrawable();
				// The new measured size is already stored at this point, so returning here means a
				// later measure of the same size will not fit the image again.
				if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0) {
					return;
				}
				float anchoDrawable = drawable.getIntrinsicWidth();
				float altoDrawable = drawable.getIntrinsicHeight();
				float escala = Math.min(anchoVista / anchoDrawable, altoVista / altoDrawable);
				matriz.setScale(escala, escala);

				float espacioY = (altoVista - altoDrawable * escala) / 2f;
				float espacioX = (anchoVista - escala * anchoDrawable) / 2f;
				matriz.postTranslate(espacioX, espacioY);

				anchoImagen = anchoVista - espacioX * 2f;
				altoImagen = altoVista - espacioY * 2f;
				setImageMatrix(matriz);
			}
			limitarTraslacion();
		}
	}

	/**
	 * Returns the shift that brings a translation back into range. Content wider than the screen
	 * may move between screen - content and 0; narrower content stays between 0 and screen -
	 * content. Example: screen 1000, content 1500 and translation -600 give 100; content 800 and
	 * translation 250 give -50.
	 */
	public final float calcularDesplazamiento(float actTranslacion, float anchoPantalla, float anchoContenido) {
		float minTraslado = anchoPantalla - anchoContenido;
		float maxTraslado = 0f;
		if (anchoContenido <= anchoPantalla) {
			/* centrar */
			maxTraslado = minTraslado;
			minTraslado = 0f;
		}
		if (actTranslacion < minTraslado) {
			return -actTranslacion + minTraslado;
		} else if (actTranslacion > maxTraslado) {
			return -actTranslacion + maxTraslado;
		}
		return 0;
	}

	/**
	 * Only stores the article; a redraw (refrescar) is needed to show the highlight.
	 */
	public void setSeleccionar(Articulo codigo) {
		this.articuloSeleccionado = codigo;
	}

	public void setMostrarUnidadesCentro(boolean mostrarUnidadesCentro) {
	}

	/**
	 * This and the other per-article setters write the value into every region of the article
	 * found by getRegionesDe; an article with no region changes nothing, so regions must be added
	 * first.
	 */
	public void setUnidades(Articulo articulo, int unidades) {
		for (RegionArticulo key : getRegionesDe(articulo)) {
			key.unidades = unidades;
		}
	}

	public void setBultos(Articulo articulo, int bultos) {
		for (RegionArticulo key : getRegionesDe(articulo)) {
			key.bultos = bultos;
		}
	}

	public void setUnidadesAbono(Articulo articulo, int unidadesAbono) {
		for (RegionArticulo key : getRegionesDe(articulo)) {
			key.unidadesAbono = unidadesAbono;
		}
	}

	public void setUnidadesBonificacion(Articulo articulo, int unidadesBoni) {
		for (RegionArticulo key : getRegionesDe(articulo)) {
			key.unidadesBonificacion = unidadesBoni;
		}
	}

	public void setDescripcion(Articulo articulo, String empresa) {
		for (RegionArticulo key : getRegionesDe(articulo)) {
			key.descripcion = empresa;
		}
	}

	public void setAdicionales(Articulo articulo, String a, String b, String c, String d) {
		for (RegionArticulo key : getRegionesDe(articulo)) {
			key.adicionalA = a;
			key.adicionalB = b;
			key.adicionalC = c;
			key.adicionalD = d;
		}
	}

	public void setEmbalaje(Articulo articulo, Linea linea) {
		for (RegionArticulo key : getRegionesDe(articulo)) {
			// The value comes from articulo.getUnidades(linea) and is recomputed for each region.
			key.embalaje = articulo.getUnidades(linea);
		}
	}

	public void setStock(Articulo articulo, Cliente cli) {
		for (RegionArticulo key : getRegionesDe(articulo)) {
			key.existencias = articulo.getExistencias(cli);
		}
	}

	public void setEspecial(Articulo articulo, boolean esDeEspecial) {
		for (RegionArticulo key : getRegionesDe(articulo)) {
			key.especial = esDeEspecial;
		}
	}

	public void setEspecialSiguiente(Articulo articulo, String especialSiguiente) {
		for (RegionArticulo key : getRegionesDe(articulo)) {
			key.especialSiguiente = especialSiguiente;
		}
	}

	public void setElementosAnclados(Articulo articulo, List<TooltipConfig> tags) {
		for (RegionArticulo key : getRegionesDe(articulo)) {
			key.elementosAnclados = tags;
		}
	}

	public void setPrecioFinal(Articulo articulo, String precioFinal) {
		for (RegionArticulo key : getRegionesDe(articulo)) {
			key.precioFinal = precioFinal;
		}
	}

	/**
	 * The decimal point is turned into a comma, so 12.50 is stored as "12,50".
	 */
	public void setPrecio(Articulo articulo, BigDecimal precio) {
		for (RegionArticulo key : getRegionesDe(articulo)) {
			key.precio = precio.toString().replace(".", ",");
		}
	}

	public void setCbArticulo(Articulo articulo, Bitmap cb) {
		for (RegionArticulo key : getRegionesDe(articulo)) {
			key.cbArticulo = cb;
		}
	}

	public void setArticuloURL(Articulo articulo, Bitmap imagenURL) {
		for (RegionArticulo key : getRegionesDe(articulo)) {
			key.imagenURL = imagenURL;
		}
	}

	public void setArticulosRelacionados(Articulo articulo, Bitmap cb) {
		for (RegionArticulo key : getRegionesDe(articulo)) {
			key.relacionados = cb;
		}
	}

	/**
	 * Each call with a state other than SIN adds a new PolygonRegion carrying punto.informacion;
	 * its path is built only at the next qualifying onSizeChanged.
	 */
	public void setPuntoVerde(Articulo articulo, PuntoVerde punto) {
		for (RegionArticulo key : getRegionesDe(articulo)) {
			key.puntoVerde = punto;
		}

		if (!punto.estado.equals(PuntoVerde.PuntoVerdeEstado.SIN)) {
			PolygonRegion pr = new PolygonRegion();
			pr.data = punto.informacion;
			puntosVerdes.put(pr, articulo);
		}
	}

	/**
	 * Linear scan of the regions comparing with equals; returns a new list, empty when the article
	 * has no region.
	 */
	public final ArrayList<RegionArticulo> getRegionesDe(Articulo articulo) {
		ArrayList<RegionArticulo> listaRegiones = new ArrayList<RegionArticulo>();
		for (Map.Entry<RegionArticulo, Articulo> valor : regiones.entrySet()) {
			if (valor.getValue().equals(articulo)) {
				listaRegiones.add(valor.getKey());
			}
		}
		return listaRegiones;
	}

	/**
	 * Creates the scale detector, an identity matrix and the value buffer, sets MATRIX scale type
	 * so the ImageView draws through matriz, and installs the touch listener that handles drag and
	 * tap.
	 */
	public final void inicializar(Context context) {
		super.setClickable(true);
		final ScaleGestureDetector detector = new ScaleGestureDetector(context, new ScaleListener());

		matriz = new Matrix();
		valores = new float[9];
		this.setImageMatrix(matriz);
		this.setScaleType(ScaleType.MATRIX);

		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent ev)
			{
				// The detector runs first, so a pinch has already changed the matrix and zoom
				// before the translation is read below.
				detector.onTouchEvent(ev);

				matriz.getValues(valores);
				traslacionX = valores[Matrix.MTRANS_X];
				traslacionY = valores[Matrix.MTRANS_Y];

				PointF curPunto = new PointF(ev.getX(), ev.getY());

				// transforma las coordenadas de la vista con la traslacion y el zoom
				float junta = (curPunto.x / zoom) - traslacionX / zoom;
				float jXuntaY = (curPunto.y / zoom) - traslacionY / zoom;

				// Only a negative y is clamped to 0; x is left as it is.
				if (jXuntaY < 0)
				{
					jXuntaY = 0;
				}

				switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:
						ultimoPunto.set(curPunto);
						puntoInicial.set(ultimoPunto);
						modoTactil = DRAG;
						break;

					case MotionEvent.ACTION_MOVE:

						// Panning happens only in DRAG mode; onScaleBegin switches to ZOOM, so
						// moves during a pinch do not pan.
						if (modoTactil == DRAG) {
							float dx = curPunto.x - ultimoPunto.x;
							float dy = curPunto.y - ultimoPunto.y;

							// si la imagen cabe a lo ancho no se mueve en x
							dx = anchoImagen * zoom <= anchoVista ? 0 : dx;

							// si la imagen cabe a lo alto no se mueve en y
							dy = altoImagen * zoom <= altoVista ? 0 : dy;

							// The delta is applied and then clamped, so the image cannot be
							// dragged past its edges.
							matriz.postTranslate(dx, dy);

							limitarTraslacion();

							ultimoPunto.set(curPunto.x, curPunto.y);

						}
						break;

					// Lifting one finger ends the mode, so after a pinch no panning happens until
					// the next touch down.
					case MotionEvent.ACTION_POINTER_UP:
						modoTactil = NONE;
						break;

					case MotionEvent.ACTION_UP:

						modoTactil = NONE;
						int xDiff = (int) Math.abs(curPunto.x - puntoInicial.x);
						int yDiff = (int) Math.abs(curPunto.y - puntoInicial.y);

						// The tap is measured from the touch-down point, not from the last move.
						if (xDiff < CLICK_PIXELES && yDiff < CLICK_PIXELES) {
							performClick();

							modoTactil = CLICK;
							boolean isContent = false;

							// Green points are tested first; the first hit sends the tag message
							// and then the article message, and skips all region tests.
							for (Map.Entry<PolygonRegion, Articulo> dp : puntosVerdes.entrySet()) {
								if (dp.getKey().contains((int) junta, (int) jXuntaY)) {
									// clic en un punto verde
									handler.obtainMessage(5, etiqueta).sendToTarget();
									handler.obtainMessage(4, dp.getValue()).sendToTarget();
									isContent = true;
									break;
								}
							}

							if (!isContent) {
								// Regions are visited in the map's iteration order. For each entry
								// the multi-photo box, the related box, the URL box and then the
								// region shape are tested, and the first hit ends the loop.
								for (Map.Entry<RegionArticulo, Articulo> pairs : regiones.entrySet()) {

									// clic en la imagen multifoto
									if (pairs != null && pairs.getValue() != null
											&& configuracion.multifoto
											&& pairs.getValue().isMultiFoto()
											&& AppSettings.isMultiFotoActivo(pairs.getValue().getProveedor())) {
										// Box test with 2 px of tolerance, where missing bounds
										// count as 0: with ymin 100 and ymax 130, y 98 to 132
										// pass.
										if (((int) jXuntaY) <= Math.abs(pairs.getKey().limitesMultifoto.get("ymax") == null ? 0 : pairs.getKey().limitesMultifoto.get("ymax")) + 2
												&& (Math.abs((int) jXuntaY) + 2) >= (pairs.getKey().limitesMultifoto.get("ymin") == null ? 0 : pairs.getKey().limitesMultifoto.get("ymin"))) {
											if (((int) junta) <= Math.abs(pairs.getKey().limitesMultifoto.get("xmax") == null ? 0 : pairs.getKey().limitesMultifoto.get("xmax")) + 2
													&& (Math.abs((int) junta) + 2) >= (pairs.getKey().limitesMultifoto.get("xmin") == null ? 0 : pairs.getKey().limitesMultifoto.get("xmin"))) {
												// Each hit sends a message with the view tag
												// followed by one with the article.
												handler.obtainMessage(3, etiqueta).sendToTarget();
												handler.obtainMessage(2, pairs.getValue()).sendToTarget();
												break;
											}
										}
									}

									// clic en la imagen de articulos relacionados
									if (pairs != null && pairs.getValue() != null
											&& configuracion.relacionados
											&& pairs.getValue().isRelacionadoCount(configuracion.relacionadosCondicionSiempreA,
													configuracion.relacionadosCondicionCampoA,
													configuracion.relacionadosCondicionMayorA,
													configuracion.relacionadosCondicionValorA,
													pairs.getValue().getCodigoNTV(),
													"A",
													true)) {
										if (((int) jXuntaY) <= Math.abs(pairs.getKey().limitesRelacionados.get("ymax") == null ? 0 : pairs.getKey().limitesRelacionados.get("ymax")) + 2
												&& (Math.abs((int) jXuntaY) + 2) >= (pairs.getKey().limitesRelacionados.get("ymin") == null ? 0 : pairs.getKey().limitesRelacionados.get("ymin"))) {
											if (((int) junta) <= Math.abs(pairs.getKey().limitesRelacionados.get("xmax") == null ? 0 : pairs.getKey().limitesRelacionados.get("xmax")) + 2
													&& (Math.abs((int) junta) + 2) >= (pairs.getKey().limitesRelacionados.get("xmin") == null ? 0 : pairs.getKey().limitesRelacionados.get("xmin"))) {
												handler.obtainMessage(11, etiqueta).sendToTarget();
												handler.obtainMessage(12, pairs.getValue()).sendToTarget();
												break;
											}
										}
									}

									// clic en la imagen del articulo con URL
									if (pairs != null && pairs.getValue() != null
											&& pairs.getValue().isArticuloURL()) {
										if (((int) jXuntaY) <= Math.abs(pairs.getKey().limitesURL.get("ymax") == null ? 0 : pairs.getKey().limitesURL.get("ymax")) + 2
												&& (Math.abs((int) jXuntaY) + 2) >= (pairs.getKey().limitesURL.get("ymin") == null ? 0 : pairs.getKey().limitesURL.get("ymin"))) {
											if (((int) junta) <= Math.abs(pairs.getKey().limitesURL.get("xmax") == null ? 0 : pairs.getKey().limitesURL.get("xmax")) + 2
													&& (Math.abs((int) junta) + 2) >= (pairs.getKey().limitesURL.get("xmin") == null ? 0 : pairs.getKey().limitesURL.get("xmin"))) {
												// A hit on the URL image sends only the tag message.
												handler.obtainMessage(20, etiqueta).sendToTarget();
												break;
											}
										}
									}

									// clic dentro de la region: se selecciona el articulo
									if (pairs != null && pairs.getKey() != null && pairs.getKey().contains((int) junta, (int) jXuntaY)) {

										// A region hit also changes the selection, so the next
										// draw highlights that article.
										articuloSeleccionado = pairs.getValue();
										handler.obtainMessage(6, etiqueta).sendToTarget();
										handler.obtainMessage(0, articuloSeleccionado).sendToTarget();
										break;
									}
								}
							}

						}

						break;
				}

				// Set again after every event so pan and zoom changes reach the ImageView.
				CustomTouchImageView.this.setImageMatrix(matriz);
				return true; // indica que el evento ontouch se ha procesado
			}
		});
	}

	/**
	 * Clamps the matrix translation using the fitted image size times the zoom as content size, on
	 * both axes.
	 */
	public final void limitarTraslacion() {
		matriz.getValues(valores);
		float actTraslacionX = valores[Matrix.MTRANS_X];
		float actTraslacionY = valores[Matrix.MTRANS_Y];
		float deltaX = calcularDesplazamiento(actTraslacionX, anchoVista, anchoImagen * zoom);
		float deltaY = calcularDesplazamiento(actTraslacionY, altoVista, altoImagen * zoom);
		if (deltaX != 0 || deltaY != 0)
			matriz.postTranslate(deltaX, deltaY);
	}

	/**
	 * Redraw after changing selection or region data.
	 */
	public final void refrescar() {
		invalidate();
		refreshDrawableState();
	}

	// al cambiar el tamanio, las regiones se escalan teniendo en cuenta la traslacion de la imagen centrada
	public final void activarCentrado() {
		// Takes effect at the next qualifying onSizeChanged.
		centradoPendiente = true;
	}

	public final void limpiar() {
		// Removes all regions and green points; the caller must add them again and trigger a size
		// change to get paths back.
		regiones.clear();
		puntosVerdes.clear();
		try {
			finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	public void setCargaCompleta(boolean cargaCompleta) {
		this.cargaCompleta = cargaCompleta;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setColorRegionSeleccionada(int colorRegionSeleccionada, boolean rellenoRegionSeleccionada) {
		this.colorRegionSeleccionada = colorRegionSeleccionada;
		this.rellenoRegionSeleccionada = rellenoRegionSeleccionada;
	}

	public void setColorTodasRegiones(int colorTodasRegiones, boolean rellenoTodasRegiones) {
		this.colorTodasRegiones = colorTodasRegiones;
		this.rellenoTodasRegiones = rellenoTodasRegiones;
	}

	public void setMultifoto(Articulo articulo, Bitmap multiFoto) {
		for (RegionArticulo key : getRegionesDe(articulo)) {
			key.multifoto = multiFoto;
		}
	}

	public void setNumMultifoto(Articulo articulo, int cantidadMultifotos) {
		for (RegionArticulo key : getRegionesDe(articulo)) {
			key.numMultifoto = cantidadMultifotos;
		}
	}

	public void setMostrarRegionSeleccionada(boolean mostrarRegionSeleccionada) {
		this.mostrarRegionSeleccionada = mostrarRegionSeleccionada;
	}

	public void setMostrarTodasRegiones(boolean mostrarTodasRegiones) {
		this.mostrarTodasRegiones = mostrarTodasRegiones;
	}

	public void setMaxZoom(float zoomMaximo) {
		this.zoomMaximo = zoomMaximo;
	}

	public void setMargenDatos(int a) {
	}

	public void setTextoSize(int textoSize) {
	}

	public void setColorFondoTexto(int colorFondoTexto) {
	}

	public void setColorTexto(int colorTexto) {
	}

	public void setNovedad(Articulo articulo, Bitmap nuevo) {
		for (RegionArticulo key : getRegionesDe(articulo)) {
			key.novedad = nuevo;
		}
	}

	public void setOferta(Articulo articulo, Bitmap oferta) {
		for (RegionArticulo key : getRegionesDe(articulo)) {
			key.oferta = oferta;
		}
	}

	public void setMostrarDatos(boolean mostrarDatos) {
		this.mostrarDatos = mostrarDatos;
	}

	public final ArrayList<Articulo> getArticulos() {
		ArrayList<Articulo> articulos = new ArrayList<Articulo>();
		for (Map.Entry<RegionArticulo, Articulo> valor : regiones.entrySet()) {
			if (!articulos.contains(valor.getValue()))
				articulos.add(valor.getValue());
		}
		return articulos;
	}

	/**
	 * Adds a new region with the configuration current at this call; p is stored as its
	 * coordenadas, and its path is built at the next qualifying onSizeChanged. Packs keep their
	 * default here.
	 */
	public void setRegion(final String p, final Articulo articulo, int units, int abonos, int bonos) {
		RegionArticulo r = new RegionArticulo(configuracion);
		r.coordenadas = p;
		r.unidades = units;
		r.unidadesAbono = abonos;
		r.unidadesBonificacion = bonos;
		regiones.put(r, articulo);
	}

	public void setRegion(final String p, final Articulo articulo, int units, int abonos, int bonos, int bultos) {
		RegionArticulo r = new RegionArticulo(configuracion);
		r.coordenadas = p;
		r.unidades = units;
		r.bultos = bultos;
		r.unidadesAbono = abonos;
		r.unidadesBonificacion = bonos;
		regiones.put(r, articulo);
	}

	public void setConfigurarCatalogoElementosAux(ConfigurarCatalogoElementosAux c) {
		configuracion = c;
	}

	/**
	 * Expects "width,height", for example "1024,768" gives 1024 and 768. Text without a comma
	 * makes substring throw, and an empty or non-numeric part makes parseInt throw.
	 */
	public void setDimensiones(String sizeOf) {
		int index = sizeOf.indexOf(",");
		String ancho = sizeOf.substring(0, index);
		String alto = "0";
		if (index + 1 <= sizeOf.length()) {
			alto = sizeOf.substring(index + 1);
		}

		dimensionAncho = Integer.parseInt(ancho);
		dimensionAlto = Integer.parseInt(alto);
	}

	/**
	 * Zooms the matrix around the view centre or the gesture focus, keeps the zoom field in bounds
	 * and reports each change to the handler.
	 */
	public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public final boolean onScaleBegin(ScaleGestureDetector detector) {
			modoTactil = ZOOM;
			return true;
		}

		@Override
		public final boolean onScale(ScaleGestureDetector detector) {
			float factorEscala = detector.getScaleFactor(); // factor de escala desde el ultimo onScale()

			float zoomAnterior = zoom;
			zoom *= factorEscala;

			// Zooming in on a bodegon order tag with an article selected refreshes the order's
			// article, sends the selected article to the handler and undoes the zoom; returning
			// false lets the detector keep accumulating the factor. If the refresh throws, normal
			// zooming goes on.
			if (zoomAnterior < zoom) {
				if (etiqueta instanceof OrdenBodegon && articuloSeleccionado != null) {
					OrdenBodegon plan = (OrdenBodegon) etiqueta;
					BaseDaoEnabled articulo = plan.getArticulo();

					if (plan.isBodegon()) {
						try {
							articulo.refresh();
							handler.obtainMessage(7, articuloSeleccionado).sendToTarget();
							zoom = zoomAnterior;
							return false;
						} catch (SQLException e) {
							e.printStackTrace();
						}

					}
				}
			}

			// The factor is recomputed so the matrix lands exactly on the limit: zoomMaximo 3,
			// previous zoom 2.8 and factor 1.2 give 3.36, clamped to 3 with a factor of 3 / 2.8,
			// about 1.071.
			if (zoom > zoomMaximo) {
				zoom = zoomMaximo;
				factorEscala = zoomMaximo / zoomAnterior;
			} else if (zoom < zoomMinimo) {
				zoom = zoomMinimo;
				factorEscala = zoomMinimo / zoomAnterior;
			}

			// If the scaled image fits the view on either axis the pivot is the view centre,
			// otherwise the gesture focus; clamping follows in both cases.
			if ((anchoImagen * zoom <= anchoVista) || (altoImagen * zoom <= altoVista)) {
				// la imagen cabe en la vista: escala respecto al centro de la vista
				matriz.postScale(factorEscala, factorEscala, anchoVista / 2, altoVista / 2);
				CustomTouchImageView.this.limitarTraslacion();
			} else { // imagen mas grande que la vista, escala respecto al centro del gesto
				matriz.postScale(factorEscala, factorEscala, detector.getFocusX(), detector.getFocusY());
				CustomTouchImageView.this.limitarTraslacion();
			}

			// Zoom 1.5 gives ALTO, 0.85 BAJO and 1.0 OFF.
			int limiteZoom = ZOOM_LIMITE_ALTO;
			if (!(zoom > ZOOM_LIMITE_ALTO_FLOAT)) {
				limiteZoom = zoom < ZOOM_LIMITE_BAJO_FLOAT ? ZOOM_LIMITE_BAJO : ZOOM_LIMITE_OFF;
			}

			// One message goes out for growth and another for shrinking, with the limit as arg1
			// and the tag as obj; none is sent when the zoom did not change, for example when it
			// is held at the maximum.
			if (zoomAnterior < zoom) {
				CustomTouchImageView.this.handler.obtainMessage(9, limiteZoom, 0, etiqueta).sendToTarget();
			} else if (zoomAnterior > zoom) {
				CustomTouchImageView.this.handler.obtainMessage(10, limiteZoom, 0, etiqueta).sendToTarget();
			}

			return true;
		}
	}


}
