/*
 * Lays out a grid of catalog image cells for an array of OrdenBodegon entries and fills each cell
 * from a separate UserTask. initViews builds the TableRows, adds a placeholder view per cell and
 * starts one BodegonCellLoader per element. Each loader first reads the image bounds, then decodes
 * a downsampled bitmap and swaps its own view into the row through publishProgress. After that it
 * attaches the clickable regions and order data. The loaders share the fragment's elementos,
 * filtro, ormHelper and the ancho/alto fields, which every loader writes after reading bounds and
 * reads back when it builds a whole-image region. readArguments has to fill elementos before
 * initViews runs, because initViews returns at once when elementos is null.
 */
package es.syvovio.bhtdroid.bodegon;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.BodegonReg;
import es.syvovio.bhtdroid.orm.Familia;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.ORMSingleton;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OrdenBodegon;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.Subfamilia;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.AppSettings;
import unnamed.BaseCatalogFragment;
import unnamed.IntegerPair;
import unnamed.PedidoLineaHandler;
import unnamed.ViewUtils;
import unnamed.ZipUtil;

/**
 * Catalog fragment that shows one or more still-life images or article photos per page, with
 * regions drawn over them that are tied to articles in the current order.
 */
@SuppressLint({ "ValidFragment" }) public final class BodegonTableLoader<T> extends BaseCatalogFragment<Object> {
    // Height in pixels of the most recently decoded image bounds. Any cell loader may write it,
    // and cell loaders read it to build the full-image region string.
    public int alto;
    // Width in pixels of the most recently decoded image bounds. It pairs with alto in the region
    // corner string and in the dimension string "ancho,alto".
    public int ancho;
    // Grid entries in row-major order, indexed by each loader's elementoIndex. A null entry marks
    // the end of the useful entries, and initViews stops laying out cells at the first one.
    public OrdenBodegon[] elementos;
    // Database helper fetched lazily by queryRegiones on first use and reused by later queries
    // from any cell.
    public OpenHelperBHT ormHelper = null;
    // Region filter. A null value or the default "1" selects the query-builder path in
    // queryRegiones, and any other value is appended to a raw SQL WHERE clause.
    public String filtro = "1";
    // When true, each cell is told to outline every region, not just the selected one. Both
    // constructors set it from the supplier's AppSettings.
    public boolean todasRegiones = false;

    // Loads one grid cell. The pre-execute hook builds a fresh view, the background hook decodes
    // the bitmap and attaches regions, the progress hook swaps the view into the row, and the
    // post-execute hook applies display settings. Each step checks isCancelled repeatedly so a
    // cancelled cell stops as soon as possible.
    public final class BodegonCellLoader extends UserTask {
        /**
         * Row that holds this cell. The loaded view replaces the placeholder child at index
         * position.
         */
        public TableRow row;
        /**
         * View built in onPreExecute. The other hooks fill it, insert it into row and configure
         * it.
         */
        public CustomTouchImageView imageView;
        /**
         * Index of this cell's entry in the outer elementos array.
         */
        public int elementoIndex;
        /**
         * Template view whose layout params every loaded cell view copies.
         */
        public CustomTouchImageView templateView;
        /**
         * Column index of this cell inside row, which is the child index of the placeholder that
         * gets replaced.
         */
        public int position;

        public BodegonCellLoader(final TableRow row, final CustomTouchImageView templateView, final int elementoIndex,
                          final int position) {
            this.row = row;
            this.elementoIndex = elementoIndex;
            this.templateView = templateView;
            this.position = position;
        }

        @Override
        public final void onPreExecute() {
            // A new view is built here and not reused, so the placeholder added by initViews can
            // be swapped for it in onProgressUpdate.
            this.imageView = new CustomTouchImageView(BodegonTableLoader.this.context);
            // Marked incomplete until onPostExecute finishes configuring it.
            this.imageView.setCargaCompleta(false);
            this.imageView.setHandler(BodegonTableLoader.this.handler);
            this.imageView.setLayoutParams(this.templateView.getLayoutParams());
            this.imageView.setBackgroundResource(0);
            this.imageView.setConfigurarCatalogoElementosAux(BodegonTableLoader.this.catalogConfig);
        }

        @Override
        public final void doInBackground(final Object[] params) {
            if (this.isCancelled()) {
                return;
            }
            Bitmap photo = null;
            final BitmapFactory.Options options = new BitmapFactory.Options();
            boolean ok = true;
            try {
                // Bounds-only pass: BitmapFactory fills outWidth and outHeight without allocating
                // pixels, so decodeStream normally returns null here.
                options.inJustDecodeBounds = true;
                InputStream is;
                // A still-life entry reads its own image file. Otherwise the entry's article is
                // refreshed and its image stream is used.
                if (BodegonTableLoader.this.elementos[this.elementoIndex].isBodegon()) {
                    is = BodegonTableLoader.this.elementos[this.elementoIndex].getImagenFile();
                }
                else {
                    final Articulo art = BodegonTableLoader.this.elementos[this.elementoIndex].getArticulo();
                    art.refresh();
                    is = art.getImagen();
                }
                photo = BitmapFactory.decodeStream(is, null, options);
                if (is != null) {
                    is.close();
                }
                if (this.isCancelled()) {
                    return;
                }

                // A non-null result from the bounds pass is released right away, since only the
                // dimensions are kept.
                if (photo != null) {
                    photo.recycle();
                    photo = null;
                }

                // Zero width or height means the stream gave no readable image. The bundled
                // resource is decoded while inJustDecodeBounds is still true, so only its size
                // lands in options and ancho/alto, and ok=false selects the resource for the real
                // decode.
                if (0 == options.outHeight || 0 == options.outWidth) {
                    ok = false;
                    // placeholder drawable used when the image cannot be read
                    photo = BitmapFactory.decodeResource(BodegonTableLoader.this.getResources(),
                            2131230818, options);
                    BodegonTableLoader.this.ancho = options.outWidth;
                    BodegonTableLoader.this.alto = options.outHeight;
                }
                else {
                    BodegonTableLoader.this.ancho = options.outWidth;
                    BodegonTableLoader.this.alto = options.outHeight;
                }

                if (this.isCancelled()) {
                    return;
                }

                // RGB_565 has no alpha channel and uses two bytes per pixel instead of four, which
                // halves bitmap memory when transparency is not wanted.
                if (BodegonTableLoader.this.catalogConfig.quitarTransparencias) {
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                }
                options.inDither = true;
                options.inPreferQualityOverSpeed = false;
                // The second pass decodes pixels, so bounds-only mode has to be switched off
                // before any decode below.
                options.inJustDecodeBounds = false;
                if (ok) {
                    // Sample size comes from the bounds just read. The stream is reopened because
                    // the first one was read and closed in the bounds pass.
                    this.computeSampleSize(options);
                    if (BodegonTableLoader.this.elementos[this.elementoIndex].isBodegon()) {
                        is = BodegonTableLoader.this.elementos[this.elementoIndex].getImagenFile();
                    }
                    else {
                        final Articulo art = BodegonTableLoader.this.elementos[this.elementoIndex].getArticulo();
                        art.refresh();
                        is = art.getImagen();
                    }
                    photo = BitmapFactory.decodeStream(is, null, options);
                    if (is != null) {
                        is.close();
                    }
                }
                else {
                    // The fallback resource is sampled with the same rule, using the resource's
                    // own bounds stored in options by the earlier step.
                    this.computeSampleSize(options);
                    if (this.isCancelled()) {
                        return;
                    }
                    photo = BitmapFactory.decodeResource(BodegonTableLoader.this.getResources(),
                            2131230818, options);
                }
            }
            catch (Exception e) {
                // Any failure, including one during the bounds pass, ends here. If
                // inJustDecodeBounds is still true at that point, this decode yields null and the
                // 1x1 bitmap below is used instead.
                photo = BitmapFactory.decodeResource(BodegonTableLoader.this.getResources(),
                        2131230818, options);
            }
            if (this.isCancelled()) {
                return;
            }

            if (photo == null) {
                this.imageView.centradoPendiente = true;
                photo = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
            }
            if (this.isCancelled()) {
                return;
            }
            this.imageView.setImageBitmap(photo);

            if (this.isCancelled()) {
                return;
            }
            // Triggers onProgressUpdate, which inserts imageView into the row before the region
            // work below.
            this.publishProgress(new Void[0]);

            // Grids of 50 or more cells get no regions at all, e.g. 8 rows by 7 columns = 56. When
            // the cell count is at most photoMaxViews, cargarRegiones attaches full article data.
            // Otherwise only region outlines with order units are set, e.g. photoMaxViews 4: a 2x2
            // grid takes the full path and a 3x3 grid the light one.
            if (BodegonTableLoader.this.rows * BodegonTableLoader.this.columns >= 50
                    || null == BodegonTableLoader.this.elementos
                    || null == BodegonTableLoader.this.elementos[this.elementoIndex] || this.isCancelled()) {
                return;
            }
            else if (BodegonTableLoader.this.rows * BodegonTableLoader.this.columns < BodegonTableLoader.this.photoMaxViews + 1) {
                this.cargarRegiones();

            }
            else {
                try {
                    final List<BodegonReg> regiones = this.queryRegiones(
                            BodegonTableLoader.this.elementos[this.elementoIndex], BodegonTableLoader.this.filtro);
                    if (this.isCancelled()) {
                        return;
                    }

                    // A still-life with regions takes its reference size from the first region's
                    // measure. Each region is then bound to its article with the order units, if
                    // an order exists.
                    if (regiones.size() > 0 && BodegonTableLoader.this.elementos[this.elementoIndex].isBodegon()) {
                        this.imageView.setDimensiones(regiones.get(0).getMedida());
                        for (final BodegonReg reg : regiones) {
                            // Regions whose article does not exist are skipped, so they are never
                            // drawn or clickable.
                            if (!reg.getArticulo().existe()) {
                                continue;
                            }

                            if (this.isCancelled()) {
                                return;
                            }
                            final Articulo articulo = reg.getArticulo();

                            if (this.isCancelled()) {
                                return;
                            }

                            if (articulo != null && BodegonTableLoader.this.pedido != null) {
                                final IntegerPair pair = BodegonTableLoader.this.pedido.getLineaUnidadesPedido(articulo,
                                        BodegonTableLoader.this.catalogConfig.getMostrarBultosCatalogo(articulo
                                                .getProveedor()));
                                if (pair != null) {
                                    // The pair's first and second values are narrowed to int, and
                                    // initial and count are passed through unchanged.
                                    this.imageView.setRegion(reg.getRegion(), articulo, (int) pair.first, (int) pair.second,
                                            pair.initial, pair.getCount());
                                }
                                else {
                                    this.imageView.setRegion(reg.getRegion(), articulo, 0, 0, 0, 0);
                                }
                            }
                            else {
                                this.imageView.setRegion(reg.getRegion(), articulo, 0, 0, 0, 0);
                            }
                        }
                    }
                    else {
                        if (this.isCancelled()) {
                            return;
                        }
                        // A single article, or a still-life without regions, uses the decoded
                        // bounds as its reference size.
                        this.imageView.setDimensiones(BodegonTableLoader.this.ancho + "," + BodegonTableLoader.this.alto);
                        final Articulo art = BodegonTableLoader.this.elementos[this.elementoIndex].getArticulo();

                        // One region covering the whole image, as four corners clockwise from the
                        // top left, each "x,y;". With ancho 800 and alto 600 it is
                        // "0,0;800,0;800,600;0,600;".
                        final String nueva = "0,0" + ";" + BodegonTableLoader.this.ancho + ",0" + ";"
                                + BodegonTableLoader.this.ancho + "," + BodegonTableLoader.this.alto + ";" + "0,"
                                + BodegonTableLoader.this.alto + ";";

                        if (this.isCancelled()) {
                            return;
                        }
                        // Centering is requested because the single region spans the whole image.
                        this.imageView.centradoPendiente = true;
                        if (this.isCancelled()) {
                            return;
                        }
                        if (BodegonTableLoader.this.pedido != null) {
                            if (art != null) {
                                final IntegerPair pair = BodegonTableLoader.this.pedido
                                        .getLineaUnidadesPedido(
                                                art,
                                                BodegonTableLoader.this.catalogConfig
                                                        .getMostrarBultosCatalogo(art.getProveedor()));
                                if (pair != null) {
                                    this.imageView.setRegion(nueva, art, (int) pair.first, (int) pair.second,
                                            pair.initial, pair.getCount());
                                }
                                else {
                                    this.imageView.setRegion(nueva, art, 0, 0, 0, 0);
                                }
                            }
                            else {
                                this.imageView.setRegion(nueva, art, 0, 0, 0, 0);
                            }
                        }
                        else {
                            this.imageView.setRegion(nueva, art, 0, 0, 0, 0);
                        }
                    }
                }
                catch (final SQLException e) {
                    // A database failure is passed to ZipUtil.handleError. The cell keeps its
                    // bitmap, but regions not yet set stay missing.
                    ZipUtil.handleError(e);
                }
            }
        }

        @Override
        public final void onProgressUpdate(final Object[] values) {
            if (this.isCancelled()) {
                return;
            }
            this.row.removeViewAt(this.position);
            this.row.addView(this.imageView, this.position);
            if (BodegonTableLoader.this.elementos != null && BodegonTableLoader.this.elementos[this.elementoIndex] != null) {
                this.imageView.setTag(BodegonTableLoader.this.elementos[this.elementoIndex]);
            }
        }

        @Override
        public final void onPostExecute(final Object argument) {
            final Boolean result = (Boolean) argument;
            if (this.isCancelled()) {
                return;
            }
            this.imageView.setMaxZoom(10.0f);
            this.imageView.setTextoSize(BodegonTableLoader.this.photoTextSize);
            if (this.isCancelled()) {
                return;
            }
            this.imageView.setMostrarUnidadesCentro(true);
            if (this.isCancelled()) {
                return;
            }
            // Data labels show only when the page has at most photoMaxViews entries. Here the
            // array length is used, not the rows*columns product used in doInBackground.
            if (BodegonTableLoader.this.elementos.length < BodegonTableLoader.this.photoMaxViews + 1) {
                this.imageView.setMostrarDatos(true);
            }
            else {
                this.imageView.setMostrarDatos(false);
            }
            if (this.isCancelled()) {
                return;
            }
            // Region colours and fill flags come from the catalog config: one pair for all regions
            // and one pair for the selected region.
            this.imageView.setColorTodasRegiones(BodegonTableLoader.this.catalogConfig.colorRegionMostrar,
                    BodegonTableLoader.this.catalogConfig.rellenarRegionMostrar);
            if (this.isCancelled()) {
                return;
            }
            this.imageView.setColorRegionSeleccionada(BodegonTableLoader.this.catalogConfig.colorRegionSeleccionar,
                    BodegonTableLoader.this.catalogConfig.rellenarRegionSeleccionar);
            if (BodegonTableLoader.this.todasRegiones) {
                this.imageView.setMostrarTodasRegiones(true);
            }
            if (this.isCancelled()) {
                return;
            }
            // Calls the view's size-change handling with its current size and different old
            // values, so the view recomputes its sizing now that the bitmap and regions are set.
            this.imageView.onSizeChanged(this.imageView.getWidth(), this.imageView.getHeight(),
                    this.imageView.getHeight() - 1, this.imageView.getWidth() - 1);
            if (this.isCancelled()) {
                return;
            }
            this.imageView.refrescar();
            if (this.isCancelled()) {
                return;
            }
            // The view reports itself complete only here, after every setting above is applied.
            this.imageView.setCargaCompleta(true);

        }

        /**
         * Full-detail region loading for small grids. Besides units, it sets the green-dot marker,
         * price, final price, packaging, discount, offer, new, multi-photo and related badges on
         * each article. It also sets extra text, description, URL badge and stock in the
         * single-article case.
         */
        public final void cargarRegiones() {
            // Reference state for "no marker". A green dot gets coordinates only when its
            // evaluated state differs from this.
            final PuntoVerde.PuntoVerdeEstado estado = PuntoVerde.PuntoVerdeEstado.SIN;
            if (this.isCancelled()) {
                return;
            }
            try {
                final List<BodegonReg> regiones = this.queryRegiones(
                        BodegonTableLoader.getElementos(BodegonTableLoader.this)[this.elementoIndex],
                        BodegonTableLoader.getFiltro(BodegonTableLoader.this));
                if (this.isCancelled()) {
                    return;
                }
                // The still-life branch handles one region per row. The else branch builds a
                // single whole-image region for an article page.
                if (regiones.size() > 0
                        && BodegonTableLoader.getElementos(BodegonTableLoader.this)[this.elementoIndex].isBodegon()) {
                    this.imageView.setDimensiones(regiones.get(0).getMedida());

                    if (this.isCancelled()) {
                        return;
                    }

                    for (final BodegonReg reg : regiones) {
                        final Articulo articulo = reg.getArticulo();
                        // The article is refreshed before any of its fields are read for labels
                        // and badges.
                        if (articulo != null) {
                            articulo.refresh();
                        }
                        // A region without an article still gets drawn, with zero units and no
                        // article data.
                        if (articulo == null) {
                            this.imageView.setRegion(reg.getRegion(), articulo, 0, 0, 0, 0);
                        }
                        else {
                            if (!reg.getArticulo().existe()) {
                                continue;
                            }
                            // Articles flagged as portada are left without a region in this path.
                            if (reg.getArticulo().isPortada()) {
                                continue;
                            }

                            if (this.isCancelled()) {
                                return;
                            }

                            // With no order there are no lines or prices, so the region gets only
                            // zero units (see the else below).
                            if (BodegonTableLoader.this.pedido != null) {
                                // without an order there is nothing to draw on the region
                                if (!this.isCancelled() && BodegonTableLoader.this.pedido != null) {
                                    if (!this.isCancelled()) {
                                        final IntegerPair pair = BodegonTableLoader.this.pedido.getLineaUnidadesPedido(
                                                articulo,
                                                BodegonTableLoader.this.catalogConfig
                                                        .getMostrarBultosCatalogo(articulo
                                                                .getProveedor()));
                                        if (pair != null) {
                                            this.imageView.setRegion(reg.getRegion(), articulo, (int) pair.getFirst(),
                                                    (int) pair.getSecond(), pair.getInitial(), pair.getCount());
                                        }
                                        else {
                                            this.imageView.setRegion(reg.getRegion(), articulo, 0, 0, 0, 0);
                                        }
                                    }

                                    if (!this.isCancelled()) {
                                        // The order line supplies price, discount and packaging
                                        // data for all the labels that follow.
                                        final Linea linea = BodegonTableLoader.this.pedido.getLineaAsyncTask(articulo,
                                                BodegonTableLoader.this.catalogConfig.precioVisible);

                                        if (this.isCancelled()) {
                                            return;
                                        }
                                        // The green-dot marker is skipped for new clients. Its
                                        // coordinates come from the region outline whenever its
                                        // state is not SIN.
                                        if (BodegonTableLoader.this.catalogConfig.puntoVerde
                                                && !BodegonTableLoader.this.pedido.getCliente().isClienteNuevo()) {
                                            final PuntoVerde punto = PuntoVerde.evaluar(articulo, BodegonTableLoader.this.pedido,
                                                    linea);
                                            if (this.isCancelled()) {
                                                return;
                                            }
                                            if (!punto.getEstado().equals(estado)) {
                                                punto.setInformacion(PuntoVerde.calcularCoordenadas(reg.getRegion()));
                                            }
                                            if (this.isCancelled()) {
                                                return;
                                            }
                                            this.imageView.setPuntoVerde(articulo, punto);
                                        }

                                        this.imageView.setElementosAnclados(
                                                articulo,
                                                BodegonTableLoader.this.findLines(linea, articulo,
                                                        BodegonTableLoader.getElementos(BodegonTableLoader.this)[this.elementoIndex].getProveedor(),
                                                        BodegonTableLoader.getElementos(BodegonTableLoader.this)[this.elementoIndex]));

                                        if (this.isCancelled()) {
                                            return;
                                        }

                                        // Shown price = unit price × multiplier, where the
                                        // multiplier is the numeric string from getTotalsBlocked,
                                        // or 1 when that is null. The result is rounded half-up:
                                        // 0.4185 × 3 = 1.2555 becomes 1.26 with maxDecimales 2.
                                        final BigDecimal precioUnitario = linea.getPrecio();
                                        final BigDecimal doDecimalQ = new BigDecimal(1);

                                        if (this.isCancelled()) {
                                            return;
                                        }

                                        final String decimales = AppPreferences.newInstanceWithLocks().getTotalsBlocked();
                                        final BigDecimal bigDecimalQ = (decimales != null) ? new BigDecimal(decimales)
                                                : doDecimalQ;
                                        final BigDecimal precioMostrado = BodegonTableLoader.this.redondear(
                                                BodegonTableLoader.this.catalogConfig.maxDecimales,
                                                bigDecimalQ.multiply(precioUnitario));

                                        if (this.isCancelled()) {
                                            return;
                                        }

                                        this.imageView.setPrecio(articulo, precioMostrado);

                                        this.imageView.setEmbalaje(articulo, linea);

                                        if (this.isCancelled()) {
                                            return;
                                        }

                                        // Lines with discounts get the special badge plus text for
                                        // the next discount tier, built from the configured unit
                                        // and price titles.
                                        if (!linea.isDescuentos()) {
                                            this.imageView.setEspecial(articulo, false);
                                        }
                                        else {
                                            this.imageView.setEspecial(articulo, true);
                                            this.imageView
                                                    .setEspecialSiguiente(
                                                            articulo,
                                                            linea.getDescuentoSiguienteFormateado(
                                                                    BodegonTableLoader.this.catalogConfig.dtoTituloUnidades,
                                                                    BodegonTableLoader.this.catalogConfig.dtoTituloPrecio));
                                        }

                                        if (this.isCancelled()) {
                                            return;
                                        }

                                        // Applies the client's line discounts 1 and 2 for this
                                        // supplier to the line itself, then shows the discounted
                                        // unit total × the same multiplier, rounded and formatted.
                                        // Because the line is modified, later reads of it in this
                                        // pass see the discounts.
                                        if (BodegonTableLoader.this.catalogConfig.precioFinalAnclado) {
                                            linea.setDescuentoLinea(1, BodegonTableLoader.this.pedido.getCliente()
                                                    .getDescuentoLinea(1, articulo.getProveedor()));
                                            linea.setDescuentoLinea(2, BodegonTableLoader.this.pedido.getCliente()
                                                    .getDescuentoLinea(2, articulo.getProveedor()));
                                            linea.aplicarDescuento();
                                            final BigDecimal precioFinalDecimal = linea.getTotalUnitario().multiply(bigDecimalQ);
                                            final String precioFinal = PedidoLineaHandler
                                                    .formatDecimal(BodegonTableLoader.this.redondear(
                                                            BodegonTableLoader.this.catalogConfig.maxDecimales,
                                                            precioFinalDecimal));
                                            this.imageView.setPrecioFinal(articulo, precioFinal);
                                        }

                                        if (this.isCancelled()) {
                                            return;
                                        }

                                        // An offer value of -1 marks the article as on offer.
                                        if (BodegonTableLoader.this.catalogConfig.oferta && articulo.getOferta() == -1) {
                                            final Bitmap oferta = BitmapFactory.decodeResource(
                                                    BodegonTableLoader.this.context.getResources(),
                                                    2131230995);
                                            this.imageView.setOferta(articulo, oferta);
                                        }

                                        if (this.isCancelled()) {
                                            return;
                                        }

                                        // The new-article badge depends on the configured field
                                        // and day window that isNovedad checks.
                                        if (BodegonTableLoader.this.catalogConfig.novedad
                                                && articulo.isNovedad(BodegonTableLoader.this.catalogConfig.campoNovedad,
                                                BodegonTableLoader.this.catalogConfig.diasNovedad)) {
                                            final Bitmap novedad = BitmapFactory.decodeResource(
                                                    BodegonTableLoader.this.context.getResources(),
                                                    2131230994);
                                            this.imageView.setNovedad(articulo, novedad);
                                        }

                                        if (this.isCancelled()) {
                                            return;
                                        }

                                        // The multi-photo badge needs three things: the catalog
                                        // flag, the supplier's AppSettings switch and the
                                        // article's own flag. The badge also carries the image
                                        // count.
                                        if (BodegonTableLoader.this.catalogConfig.multifoto
                                                && AppSettings.isMultiFotoActivo(articulo.getProveedor()) && articulo.isMultiFoto()) {
                                            final Bitmap multifoto = BitmapFactory.decodeResource(
                                                    BodegonTableLoader.this.context.getResources(),
                                                    2131230990);
                                            this.imageView.setMultifoto(articulo, multifoto);
                                            this.imageView.setNumMultifoto(articulo, articulo.getNumImagenesMultifoto());
                                        }

                                        if (this.isCancelled()) {
                                            return;
                                        }

                                        // The related-articles badge shows only when
                                        // isRelacionadoCount passes for condition set "A" with the
                                        // article's code.
                                        if (BodegonTableLoader.this.catalogConfig.relacionados) {
                                            if (articulo.isRelacionadoCount(
                                                    BodegonTableLoader.this.catalogConfig.relacionadosCondicionSiempreA,
                                                    BodegonTableLoader.this.catalogConfig.relacionadosCondicionCampoA,
                                                    BodegonTableLoader.this.catalogConfig.relacionadosCondicionMayorA,
                                                    BodegonTableLoader.this.catalogConfig.relacionadosCondicionValorA,
                                                    articulo.getCodigoNTV(), "A", true)) {
                                                final Bitmap relacionado = BitmapFactory.decodeResource(
                                                        BodegonTableLoader.this.context.getResources(),
                                                        2131230878);
                                                this.imageView.setArticulosRelacionados(articulo, relacionado);
                                            }
                                        }
                                    }
                                }
                            }
                            else {

                                // An order-less region still carries its article, so it can be
                                // tapped, but it has zero units.
                                this.imageView.setRegion(reg.getRegion(), reg.getArticulo(), 0, 0, 0, 0);
                            }

                        }
                    }
                }
                else {
                    if (this.isCancelled()) {
                        return;
                    }
                    // The single-article page uses the image bounds from this cell's decode as its
                    // reference size.
                    this.imageView.setDimensiones(BodegonTableLoader.getAncho(BodegonTableLoader.this) + ","
                            + BodegonTableLoader.getAlto(BodegonTableLoader.this));
                    final Articulo articulo = BodegonTableLoader.getElementos(BodegonTableLoader.this)[this.elementoIndex]
                            .getArticulo();
                    if (articulo != null) {
                        articulo.refresh();
                    }
                    if (this.isCancelled()) {
                        return;
                    }

                    // Only a refreshed article that has a supplier and is not portada gets a
                    // region. Any other entry is left with no region and no data.
                    if (articulo != null && articulo.getProveedor() != null && !articulo.isPortada()) {
                        // Whole-image region, e.g. ancho 800 and alto 600 give
                        // "0,0;800,0;800,600;0,600;".
                        final String nueva = "0,0" + ";" + BodegonTableLoader.getAncho(BodegonTableLoader.this) + ",0"
                                + ";" + BodegonTableLoader.getAncho(BodegonTableLoader.this) + ","
                                + BodegonTableLoader.getAlto(BodegonTableLoader.this) + ";" + "0,"
                                + BodegonTableLoader.getAlto(BodegonTableLoader.this) + ";";
                        if (BodegonTableLoader.this.pedido != null && !this.isCancelled()) {

                            if (this.isCancelled()) {
                                return;
                            }

                            if (this.isCancelled()) {
                                return;
                            }

                            if (BodegonTableLoader.this.pedido != null) {
                                final IntegerPair pair = BodegonTableLoader.this.pedido.getLineaUnidadesPedido(articulo,
                                        BodegonTableLoader.this.catalogConfig.getMostrarBultosCatalogo(articulo
                                                .getProveedor()));
                                if (pair != null) {
                                    this.imageView.setRegion(nueva, articulo, (int) pair.getFirst(),
                                            (int) pair.getSecond(), pair.getInitial(), pair.getCount());
                                }
                                else {
                                    this.imageView.setRegion(nueva, articulo, 0, 0, 0, 0);
                                }
                            }
                            else {
                                this.imageView.setRegion(nueva, articulo, 0, 0, 0, 0);
                            }
                            // The line, fetched with the configured price visibility, drives every
                            // label below in this branch.
                            final Linea linea = BodegonTableLoader.this.pedido.getLineaAsyncTask(articulo,
                                    BodegonTableLoader.this.catalogConfig.precioVisible);

                            if (this.isCancelled()) {
                                return;
                            }
                            // For a single article the marker area is a fixed box, not a region
                            // outline.
                            if (BodegonTableLoader.this.catalogConfig.puntoVerde) {
                                final PuntoVerde punto = PuntoVerde.evaluar(articulo, BodegonTableLoader.this.pedido,
                                        linea);

                                if (this.isCancelled()) {
                                    return;
                                }
                                if (!punto.getEstado().equals(estado)) {
                                    // The box spans the right quarter of the width, from y=-100
                                    // down to half the height. With ancho 800 and alto 600:
                                    // vertical=600 and horizontal=300, giving
                                    // "600,-100;800,-100;800,300;600,300;".
                                    final int vertical = BodegonTableLoader.getAncho(BodegonTableLoader.this)
                                            - BodegonTableLoader.getAncho(BodegonTableLoader.this) / 4;
                                    final int horizontal = BodegonTableLoader.getAlto(BodegonTableLoader.this) / 2;
                                    punto.setInformacion(vertical + "," + -100 + ";"
                                            + BodegonTableLoader.getAncho(BodegonTableLoader.this)
                                            + "," + -100 + ";" + BodegonTableLoader.getAncho(BodegonTableLoader.this)
                                            + "," + horizontal
                                            + ";" + vertical + "," + horizontal + ";");
                                }

                                if (this.isCancelled()) {
                                    return;
                                }
                                this.imageView.setPuntoVerde(articulo, punto);
                            }

                            if (this.isCancelled()) {
                                return;
                            }

                            if (!linea.isDescuentos()) {
                                this.imageView.setEspecial(articulo, false);
                            }
                            else {
                                this.imageView.setEspecial(articulo, true);
                                this.imageView
                                        .setEspecialSiguiente(
                                                articulo,
                                                linea.getDescuentoSiguienteFormateado(
                                                        BodegonTableLoader.this.catalogConfig.dtoTituloUnidades,
                                                        BodegonTableLoader.this.catalogConfig.dtoTituloPrecio));
                            }

                            if (this.isCancelled()) {
                                return;
                            }

                            // Same price rule as the still-life branch: unit price ×
                            // getTotalsBlocked multiplier (or 1), rounded half-up to maxDecimales.
                            final BigDecimal precioUnitario = linea.getPrecio();

                            final String decimales = AppPreferences.newInstanceWithLocks().getTotalsBlocked();
                            final BigDecimal doDecimalQ = new BigDecimal(1);
                            final BigDecimal bigDecimalQ = (decimales != null) ? new BigDecimal(decimales)
                                    : doDecimalQ;
                            final BigDecimal precioMostrado = BodegonTableLoader.this.redondear(
                                    BodegonTableLoader.this.catalogConfig.maxDecimales,
                                    bigDecimalQ.multiply(precioUnitario));

                            this.imageView.setPrecio(articulo, precioMostrado);

                            this.imageView.setEmbalaje(articulo, linea);

                            if (this.isCancelled()) {
                                return;
                            }

                            // Same final-price rule as the still-life branch. It writes the
                            // client's line discounts into the line before reading the discounted
                            // unit total.
                            if (BodegonTableLoader.this.catalogConfig.precioFinalAnclado) {
                                linea.setDescuentoLinea(1, BodegonTableLoader.this.pedido.getCliente()
                                        .getDescuentoLinea(1, articulo.getProveedor()));
                                linea.setDescuentoLinea(2, BodegonTableLoader.this.pedido.getCliente()
                                        .getDescuentoLinea(2, articulo.getProveedor()));
                                linea.aplicarDescuento();
                                final BigDecimal precioFinalDecimal = linea.getTotalUnitario()
                                        .multiply(bigDecimalQ);
                                final String precioFinal = PedidoLineaHandler.formatDecimal(BodegonTableLoader.this
                                        .redondear(BodegonTableLoader.this.catalogConfig.maxDecimales,
                                                precioFinalDecimal));
                                this.imageView.setPrecioFinal(articulo, precioFinal);
                            }

                            if (this.isCancelled()) {
                                return;
                            }

                            // Extra fields A to D map to getInformacion indexes 0 to 3. Each is
                            // trimmed when enabled and is an empty string when its config flag is
                            // off.
                            final String adicionalA = (BodegonTableLoader.this.catalogConfig.adicionalA) ? articulo
                                    .getInformacion(0, BodegonTableLoader.this.catalogConfig).trim() : "";
                            if (this.isCancelled()) {
                                return;
                            }
                            final String adicionalB = (BodegonTableLoader.this.catalogConfig.adicionalB) ? articulo
                                    .getInformacion(1, BodegonTableLoader.this.catalogConfig).trim() : "";
                            if (this.isCancelled()) {
                                return;
                            }
                            final String adicionalC = (BodegonTableLoader.this.catalogConfig.adicionalC) ? articulo
                                    .getInformacion(2, BodegonTableLoader.this.catalogConfig).trim() : "";
                            if (this.isCancelled()) {
                                return;
                            }
                            final String adicionalD = (BodegonTableLoader.this.catalogConfig.adicionalD) ? articulo
                                    .getInformacion(3, BodegonTableLoader.this.catalogConfig).trim() : "";
                            if (this.isCancelled()) {
                                return;
                            }
                            this.imageView.setAdicionales(articulo, adicionalA, adicionalB, adicionalC, adicionalD);

                            if (this.isCancelled()) {
                                return;
                            }

                            // Here the anchored elements use the article's own supplier, whereas
                            // the still-life branch uses the entry's supplier.
                            this.imageView.setElementosAnclados(
                                    articulo,
                                    BodegonTableLoader.this.findLines(linea, articulo, articulo.getProveedor(),
                                            BodegonTableLoader.getElementos(BodegonTableLoader.this)[this.elementoIndex]));

                            if (this.isCancelled()) {
                                return;
                            }

                            if (BodegonTableLoader.this.catalogConfig.oferta) {
                                final Bitmap oferta = BitmapFactory.decodeResource(
                                        BodegonTableLoader.this.context.getResources(),
                                        2131230995);
                                // The offer badge is applied only when the article's offer value
                                // is -1.
                                if (articulo.getOferta() == -1) {
                                    this.imageView.setOferta(articulo, oferta);
                                }
                            }

                            if (this.isCancelled()) {
                                return;
                            }

                            if (BodegonTableLoader.this.catalogConfig.novedad) {
                                final Bitmap novedad = BitmapFactory.decodeResource(
                                        BodegonTableLoader.this.context.getResources(),
                                        2131230994);
                                if (articulo.isNovedad(BodegonTableLoader.this.catalogConfig.campoNovedad,
                                        BodegonTableLoader.this.catalogConfig.diasNovedad)) {
                                    this.imageView.setNovedad(articulo, novedad);
                                }
                            }

                            if (this.isCancelled()) {
                                return;
                            }

                            if (BodegonTableLoader.this.catalogConfig.multifoto
                                    && AppSettings.isMultiFotoActivo(articulo.getProveedor()) && articulo.isMultiFoto()) {
                                final Bitmap multifoto = BitmapFactory.decodeResource(
                                        BodegonTableLoader.this.context.getResources(),
                                        2131230990);
                                this.imageView.setMultifoto(articulo, multifoto);
                                this.imageView.setNumMultifoto(articulo, articulo.getNumImagenesMultifoto());
                            }

                            if (this.isCancelled()) {
                                return;
                            }

                            if (BodegonTableLoader.this.catalogConfig.relacionados) {
                                if (articulo.isRelacionadoCount(
                                        BodegonTableLoader.this.catalogConfig.relacionadosCondicionSiempreA,
                                        BodegonTableLoader.this.catalogConfig.relacionadosCondicionCampoA,
                                        BodegonTableLoader.this.catalogConfig.relacionadosCondicionMayorA,
                                        BodegonTableLoader.this.catalogConfig.relacionadosCondicionValorA,
                                        articulo.getCodigoNTV(), "A", true)) {
                                    final Bitmap relacionado = BitmapFactory.decodeResource(
                                            BodegonTableLoader.this.context.getResources(),
                                            2131230878);
                                    this.imageView.setArticulosRelacionados(articulo, relacionado);
                                }
                            }


                        }
                        else {
                            // Without an order the whole-image region carries only the article,
                            // with zero units.
                            this.imageView.setRegion(nueva, articulo, 0, 0, 0, 0);
                        }
                        if (this.isCancelled()) {
                            return;
                        }

                        // The description, URL badge and stock below are set whether or not an
                        // order exists. Stock also needs the order's client, so it is skipped
                        // without an order.
                        if (BodegonTableLoader.this.catalogConfig.descripcion) {
                            this.imageView.setDescripcion(articulo, articulo.getDescripcionLarga().trim());
                        }

                        if (articulo.isArticuloURL()) {
                            final Bitmap url = BitmapFactory.decodeResource(BodegonTableLoader.this.context
                                    .getResources(), 2131231041);
                            this.imageView.setArticuloURL(articulo, url);
                        }

                        if (this.isCancelled()) {
                            return;
                        }

                        if (BodegonTableLoader.this.catalogConfig.existencias && BodegonTableLoader.this.pedido != null) {
                            this.imageView.setStock(articulo, BodegonTableLoader.this.pedido.getCliente());
                        }

                        if (this.isCancelled()) {
                            return;
                        }

                        // Centering is turned on, units are hidden from the centre and data labels
                        // are shown for the single-article layout.
                        this.imageView.activarCentrado();
                        this.imageView.setMostrarUnidadesCentro(false);
                        if (this.isCancelled()) {
                            return;
                        }
                        this.imageView.setMostrarDatos(true);
                    }
                }
            }
            catch (final SQLException e) {
                ZipUtil.handleError(e);
            }
        }

        /**
         * Returns the regions drawn on the entry's image, limited to articles placed on that same
         * image and supplier, and to the entry's family and subfamily when they are set. It
         * returns an empty list if cancelled first. SQL errors propagate to the caller.
         */
        public final List<BodegonReg> queryRegiones(final OrdenBodegon elemento, final String filtro) throws SQLException {
            List<BodegonReg> lista = new ArrayList<BodegonReg>();
            if (this.isCancelled()) {
                return lista;
            }
            // A custom filtro needs raw SQL, since it is an SQL condition string. The null or "1"
            // default uses the ORMLite query builder.
            if (BodegonTableLoader.this.filtro != null && !BodegonTableLoader.this.filtro.equals("1")) {
                final Dao<BodegonReg, Integer> dao = ViewUtils.getDao(BodegonReg.class);
                if (this.isCancelled() == false) {
                    final Familia fam = elemento.getFamilia();
                    final Subfamilia subfam = elemento.getSubfamilia();
                    final Proveedor prov = elemento.getProveedor();
                    try {
                        final String codigo = String.valueOf(prov.getCodigo());
                        final String imagen = String.valueOf(elemento.getImagen());
                        // filtro is a SQL condition appended as is; supplier and image are bound
                        final GenericRawResults<BodegonReg> results = dao
                                .queryRaw(
                                        "SELECT b.* FROM ordenbodegon o"
                                                + " INNER JOIN bodegonreg b on o.articulo_id = b.articulo_id"
                                                + " INNER JOIN articulo a ON a.articulo = b.articulo_id WHERE 1 = 1"
                                                + (subfam != null ? " AND o.subfamilia_id =" + subfam.getId() : "")
                                                + (fam != null ? " AND o.familia_id =" + fam.getId() : "")
                                                + " AND o.proveedor_id = ? AND  o.imagen = ?"
                                                + " AND b.proveedor_id = ? AND  b.imagen = ? AND " + filtro,
                                        dao.getRawRowMapper(), codigo, imagen, codigo, imagen);
                        try {
                            if (this.isCancelled()) {
                                return lista;
                            }
                            // All rows are read into memory. The finally block closes the raw
                            // results even on cancellation or error, and ignores any IOException
                            // from closing.
                            lista = results.getResults();
                        }
                        finally {
                            try {
                                results.close();
                            }
                            catch (IOException e) {
                            }
                        }
                    }
                    catch (SQLException e) {
                        throw e;
                    }
                }
            }
            else {

                lista = new ArrayList<BodegonReg>();
                if (this.isCancelled() == false) {
                    // The ORM singleton is initialised before the helper is fetched. The helper is
                    // then cached in ormHelper for later cells.
                    ORMSingleton.getInstancia(context);
                    if (ormHelper == null) {
                        ormHelper = OpenHelperBHT.getHelper(context);
                    }
                    final QueryBuilder<OrdenBodegon, ?> builderOrden = ormHelper
                            .getDao(OrdenBodegon.class).queryBuilder();
                    final Familia familia = elemento.getFamilia();
                    final Subfamilia subfamilia = elemento.getSubfamilia();
                    final Proveedor proveedor = elemento.getProveedor();
                    proveedor.refresh();
                    // Builds the conditions as familia AND subfamilia AND imagen AND proveedor.
                    // Each optional eq is followed by and() so the next condition joins it.
                    Where<OrdenBodegon, ?> select = builderOrden.where();
                    if (familia != null) {
                        familia.refresh();
                        select = select
                                .eq("familia_id", familia);
                        select.and();
                    }
                    if (subfamilia != null) {
                        subfamilia.refresh();
                        select = select.eq(
                                "subfamilia_id", subfamilia);

                        select.and();
                    }
                    select = select.eq("imagen", elemento.getImagen());
                    select.and().eq("proveedor_id", proveedor);
                    // The placement query selects only articulo_id, because it is used as an IN
                    // subquery and needs a single column.
                    builderOrden.selectColumns("articulo_id");
                    ORMSingleton.getInstancia(context);
                    if (ormHelper == null) {
                        ormHelper = OpenHelperBHT.getHelper(context);
                    }
                    final QueryBuilder<BodegonReg, ?> builderRegiones = ormHelper
                            .getDao(BodegonReg.class).queryBuilder();
                    // Regions must match the same supplier and image, and their article must be
                    // among those placed on that image.
                    Where<BodegonReg, ?> whereRegiones = builderRegiones.where();
                    whereRegiones = whereRegiones.eq("proveedor_id", proveedor);
                    whereRegiones.and().eq("imagen", elemento.getImagen());
                    whereRegiones.and().in("articulo_id", builderOrden);
                    lista = builderRegiones.query();
                }
            }
            return lista;
        }

        /**
         * Picks a power-of-two inSampleSize from the image's width+height times the number of
         * non-null entries, halving the pixel count (dividing the value by 4) until it is no more
         * than resolution. Example: 1000x800 with 4 entries and resolution 2000 gives 7200, then
         * 1800 after one step, so inSampleSize becomes 2. If the value starts at or below
         * resolution, inSampleSize is left alone and inScaled stays false.
         */
        public final BitmapFactory.Options computeSampleSize(final BitmapFactory.Options options) {
            int cantidad = 0;
            for (final OrdenBodegon element : BodegonTableLoader.this.elementos) {
                if (element != null) {
                    ++cantidad;
                }
            }
            options.inScaled = false;
            int scale = 1;
            for (int area = (options.outWidth + options.outHeight) * cantidad; area > BodegonTableLoader.this.resolution; area /= 4) {
                scale *= 2;
                options.inSampleSize = scale;
                options.inScaled = true;
            }
            return options;
        }

        /**
         * Cancels the task when the loader is garbage collected, so its isCancelled checks stop
         * any remaining work.
         */
        @Override public final void finalize() throws Throwable {
            this.cancel();
            super.finalize();
        }
    }

    @Override
    public final void readArguments(final Bundle extras) {
        this.elementos = new OrdenBodegon[this.rows * this.columns];
        this.elementos = (OrdenBodegon[]) extras.getSerializable("elementos_actuales");
    }

    @Override
    public final void initViews() {
        if (this.elementos == null) {
            return;
        }
        this.pageCount = 0;
        final int maxElementos = this.rows * this.columns;
        // The template row and photo view are looked up once from the root layout and reused for
        // layout params on later rebuilds.
        if (this.row == null && this.photoView == null) {
            this.row = (TableRow) this.rootView
                    .findViewById(2131296515);
            this.photoView = (CustomTouchImageView) this.rootView
                    .findViewById(2131296513);
        }
        // One task slot per grid position, indexed like elementos.
        this.tasks = new UserTask[maxElementos];
        final TableLayout tabla = (TableLayout) this.rootView.findViewById(2131296516);
        // Clears the previous page's rows before new ones are added.
        tabla.removeAllViewsInLayout();
        if (this.elementos != null) {
            // An empty last slot means the page is not full, so the count of null entries goes to
            // reduceGrid. The loops below then use the rows and columns values as they stand after
            // that call.
            if (this.elementos[maxElementos - 1] == null) {
                int tamano = 0;
                for (int m = 0; m < this.elementos.length; ++m) {
                    if (this.elementos[m] == null) {
                        ++tamano;
                    }
                }
                this.reduceGrid(tamano);
            }
            for (int k = 0; k <= this.rows - 1; ++k) {
                // Stops adding rows once entries run out, so no empty rows are created.
                if (this.pageCount >= this.elementos.length || this.elementos[this.pageCount] == null) {
                    break;
                }
                final TableRow row = new TableRow(this.context);
                row.setLayoutParams(this.row.getLayoutParams());
                for (int j = 0; j <= this.columns - 1; ++j) {
                    // A placeholder view fills column j until the loader started next replaces it
                    // in onProgressUpdate.
                    row.addView(new CustomTouchImageView(this.context));
                    (this.tasks[this.pageCount] = new BodegonCellLoader(row,
                            this.photoView, this.pageCount, j)).execute(new Void[0]);
                    ++this.pageCount;
                    // Leaving the column loop early gives a shorter last row. It is still added to
                    // the table below.
                    if (this.pageCount >= this.elementos.length || this.elementos[this.pageCount] == null) {
                        break;
                    }
                }
                tabla.addView(row);
            }
        }
    }

    // Without a filter argument, filtro keeps "1", so region queries use the query-builder path.
    @SuppressLint({ "ValidFragment" }) public BodegonTableLoader(final Handler handler, final Proveedor prov) {
        super(handler);
        this.todasRegiones = false;
        this.todasRegiones = AppSettings.isRegionesVisibles(prov);
    }

    // The given filtro replaces the default. Any value other than null or "1" makes region queries
    // append it to raw SQL.
    @SuppressLint({ "ValidFragment" }) public BodegonTableLoader(final Handler handler, final String filtro, final Proveedor prov) {
        super(handler);
        this.todasRegiones = false;
        this.filtro = filtro;
        this.todasRegiones = AppSettings.isRegionesVisibles(prov);
    }

    // Static accessor the cell loader uses to read elementos through an explicit loader reference.
    public static OrdenBodegon[] getElementos(final BodegonTableLoader<?> loader) {
        return loader.elementos;
    }

    // Static accessor for filtro, which cargarRegiones passes to queryRegiones.
    public static String getFiltro(final BodegonTableLoader<?> loader) {
        return loader.filtro;
    }

    // Static accessor for the shared width written during bitmap decoding.
    public static int getAncho(final BodegonTableLoader<?> loader) {
        return loader.ancho;
    }

    // Static accessor for the shared height written during bitmap decoding.
    public static int getAlto(final BodegonTableLoader<?> loader) {
        return loader.alto;
    }

    // Rounds half-up to catalogConfig.maxDecimales places, e.g. 14.065 becomes 14.07 with 2
    // places. The scale comes from the config field, which both call sites also pass in.
    public final BigDecimal redondear(final int decimales, final BigDecimal cantidad) {
        return cantidad.setScale(this.catalogConfig.maxDecimales, RoundingMode.HALF_UP);
    }
}
