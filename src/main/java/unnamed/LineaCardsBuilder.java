/*
 * Fills five FrameLayout slots in a root view with labelled info cards about one order line and
 * its article. The constructor refreshes the article, reads the line's discount flag and loads
 * template lines for the article's supplier, falling back to the templates with no supplier. It
 * then draws page 0 at once. Page 0 shows four article information values titled A to D plus a
 * stock value; each later page shows up to five template entries through cambiarPagina. Each cell
 * is inflated into its slot and stored in vista before mostrarCelda styles it, so that order must
 * be kept because mostrarCelda reads vista, titulo, valor and spinner from shared fields.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OrdenBodegon;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Plantillas;
import es.syvovio.bhtdroid.orm.Plantillas_Lineas;
import es.syvovio.bhtdroid.orm.Plantillas_Operaciones;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.preferencias.ConfigurarCatalogoElementosAux;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

public final class LineaCardsBuilder {
   public Articulo articulo;
   public ConfigurarCatalogoElementosAux configuracion;
   public OrdenBodegon ordenBodegon;
   public FrameLayout contenedor1;
   public FrameLayout contenedor2;
   public FrameLayout contenedor3;
   public FrameLayout contenedor4;
   public FrameLayout contenedor5;
   public Linea linea;
   /**
    * 0 is the fixed article page; 1 and up index groups of five template entries.
    */
   public int pagina;
   /**
    * Ordered by the orden column; it is an empty list when the template query fails.
    */
   public List<Plantillas_Lineas> plantillaLineas;
   public Boolean descuentos;
   public View raiz;
   /**
    * The cell most recently inflated; mostrarCelda looks up its child views here, so it must be
    * set just before each call.
    */
   public View vista;
   public TextView titulo;
   public TextView valor;
   public Spinner spinner;
   public Context contexto;
   private static final int LONG_TEXTO_LARGO = 40;
   private static final int MAX_ELEMENTOS = 5;

   public LineaCardsBuilder(View raiz, Context contexto, Linea linea) {
      this.raiz = raiz;
      this.contexto = contexto;
      // The theme is applied to the context before any cell is inflated from it, so inflated cells
      // pick up the theme's attributes.
      contexto.setTheme(ThemeUtils.temaIds[AppSettings.getTema()]);
      this.linea = linea;
      this.pagina = 0;
      this.configuracion = new ConfigurarCatalogoElementosAux(contexto);
      // The rest of the class uses all five slots without null checks, so the root layout must
      // contain every one of them.
      this.contenedor1 = (FrameLayout)raiz.findViewById(2131296481);
      this.contenedor2 = (FrameLayout)raiz.findViewById(2131296482);
      this.contenedor3 = (FrameLayout)raiz.findViewById(2131296483);
      this.contenedor4 = (FrameLayout)raiz.findViewById(2131296484);
      this.contenedor5 = (FrameLayout)raiz.findViewById(2131296485);
      // Stays FALSE if the refresh or the read of the line's flag below throws.
      this.descuentos = Boolean.FALSE;
      Articulo articuloLinea = linea.getArticulo();
      this.articulo = articuloLinea;
      List lista = null;
      this.ordenBodegon = null;

      try {
         // Reloads the article from the database; a failure is only logged, and the article is
         // used as it stands.
         articuloLinea.refresh();
         this.descuentos = linea.isDescuentos();
      } catch (Exception e) {
         e.printStackTrace();
      }

      try {
         OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(this.contexto);
         QueryBuilder plantillasBuilder = helper.getDao(Plantillas.class).queryBuilder();
         // Only template lines whose parent Plantillas row has posicion 1 are joined in.
         plantillasBuilder.where().eq("posicion", Integer.valueOf(1));
         Proveedor proveedor = this.articulo.getProveedor();
         // The supplier is refreshed before it is used as the filter value for the template lines.
         proveedor.refresh();
         Dao dao = helper.getDao(Plantillas_Lineas.class);
         QueryBuilder lineasBuilder = dao.queryBuilder();
         Where where = lineasBuilder.where();
         where.eq("proveedor_id", proveedor);
         lineasBuilder.orderBy("orden", true);
         lista = lineasBuilder.join(plantillasBuilder).query();
         // With no supplier-specific lines, the generic lines (null supplier) are used instead,
         // ordered the same way.
         if(lista == null || lista.isEmpty()) {
            // no templates for this supplier: use the ones without a supplier
            QueryBuilder genericasBuilder = dao.queryBuilder();
            where.reset();
            genericasBuilder.where().isNull("proveedor_id");
            genericasBuilder.orderBy("orden", true);
            lista = genericasBuilder.join(plantillasBuilder).query();
         }
      } catch (SQLException e) {
         e.printStackTrace();
         // An empty list means every page from 1 up hides all five slots.
         lista = Collections.emptyList();
      }

      this.plantillaLineas = lista;
      // Page 0 is drawn during construction, so the view is filled as soon as the builder exists.
      this.construirCeldas();
   }

   /**
    * Redraws page 0. With attachToRoot set to true, inflate returns the container itself, so vista
    * is the slot and the lookups in mostrarCelda search inside it.
    */
   public final void construirCeldas() {
      LayoutInflater inflater = (LayoutInflater)this.contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      TooltipConfig celda = new TooltipConfig();
      celda.subtitle = "A";
      // The getInformacion indices 0 to 3 map to the slots titled A to D; its result is trimmed,
      // so it must not be null.
      celda.text = this.articulo.getInformacion(0, this.configuracion).trim();
      // Clearing the slot first stops repeated calls from stacking cells in the same container.
      this.contenedor1.removeAllViewsInLayout();
      this.contenedor1.setVisibility(View.VISIBLE);
      this.vista = inflater.inflate(2131492911, this.contenedor1, true);
      this.mostrarCelda(celda);
      celda = new TooltipConfig();
      celda.subtitle = "B";
      celda.text = this.articulo.getInformacion(1, this.configuracion).trim();
      this.contenedor2.removeAllViewsInLayout();
      this.contenedor2.setVisibility(View.VISIBLE);
      this.vista = inflater.inflate(2131492911, this.contenedor2, true);
      this.mostrarCelda(celda);
      celda = new TooltipConfig();
      celda.subtitle = "C";
      celda.text = this.articulo.getInformacion(2, this.configuracion).trim();
      this.contenedor3.removeAllViewsInLayout();
      this.contenedor3.setVisibility(View.VISIBLE);
      this.vista = inflater.inflate(2131492911, this.contenedor3, true);
      this.mostrarCelda(celda);
      celda = new TooltipConfig();
      celda.subtitle = "D";
      celda.text = this.articulo.getInformacion(3, this.configuracion).trim();
      this.contenedor4.removeAllViewsInLayout();
      this.contenedor4.setVisibility(View.VISIBLE);
      this.vista = inflater.inflate(2131492911, this.contenedor4, true);
      this.mostrarCelda(celda);
      celda = new TooltipConfig();
      celda.subtitle = "Stock";
      Linea lineaActual = this.linea;
      Articulo articuloActual = this.articulo;
      Proveedor proveedor = articuloActual.getProveedor();
      Pedido pedido = this.linea.getPedido();
      Boolean conDescuentos = this.descuentos;
      OrdenBodegon orden = this.ordenBodegon;
      // The stock cell is read with the ordenBodegon field, which the constructor leaves null.
      celda.text = ZipUtil.getValorCampo(lineaActual, "stock", articuloActual, proveedor, pedido, conDescuentos, true, orden);
      this.contenedor5.removeAllViewsInLayout();
      this.contenedor5.setVisibility(View.VISIBLE);
      this.vista = inflater.inflate(2131492911, this.contenedor5, true);
      this.mostrarCelda(celda);
   }

   /**
    * Styles the cell now in vista. The title uses the cell's textColor and textSize, while the
    * value uses borderColor, backgroundColor and iconRes as its text color, background and text
    * size.
    */
   public final void mostrarCelda(final TooltipConfig celda) {
      this.titulo = (TextView)this.vista.findViewById(2131296470);
      this.valor = (TextView)this.vista.findViewById(2131296469);
      this.spinner = (Spinner)this.vista.findViewById(2131296467);
      ((ImageButton)this.vista.findViewById(2131296491)).setVisibility(View.GONE);
      this.titulo.setText(celda.subtitle);
      // textColor and textSize are unboxed with no null check, so every cell passed in must set
      // both.
      this.titulo.setTextColor(celda.textColor.intValue());
      this.titulo.setTextSize((float)celda.textSize.intValue());
      Integer colorTexto = celda.borderColor;
      Integer colorFondo = celda.backgroundColor;
      Integer tamanoTexto = celda.iconRes;
      if(colorTexto == null) {
         // -16777216 is the ARGB int for opaque black.
         colorTexto = Integer.valueOf(-16777216);
      }

      if(colorFondo == null) {
         // 0 is a fully transparent background, and 12 below is the default value text size.
         colorFondo = Integer.valueOf(0);
      }

      if(tamanoTexto == null) {
         tamanoTexto = Integer.valueOf(12);
      }

      this.valor.setTextColor(colorTexto.intValue());
      this.valor.setBackgroundColor(colorFondo.intValue());
      this.valor.setTextSize((float)tamanoTexto.intValue());
      this.valor.setTypeface(celda.typeface);
      this.valor.setText(celda.getText());
      // title holds a picture name; when it is present, the picture is drawn at the left of the
      // value text.
      String imagen = celda.title;
      if(imagen != null) {
         InputStream flujo = LineFormatter.openPictureStream(imagen);
         try {
            this.valor.setCompoundDrawablesWithIntrinsicBounds(Drawable.createFromStream(flujo, celda.title), (Drawable)null, (Drawable)null, (Drawable)null);
         } finally {
            // The stream is closed in finally even if decoding the drawable throws; a close
            // failure is only logged.
            if(flujo != null) {
               try {
                  flujo.close();
               } catch (IOException e) {
                  e.printStackTrace();
               }
            }
         }
         // a text ending in ESC shows only the picture
         byte[] escape = new byte[]{(byte)27};
         if(celda.getText() != null && celda.getText().endsWith(new String(escape))) {
            this.valor.setText("");
         }
      }

      // Bold cells get the highlight animation rather than a bold typeface.
      if(celda.bold) {
         Animation animacion = AnimationUtils.loadAnimation(this.valor.getContext(), R.anim.celda_destacada);
         this.valor.setAnimation(animacion);
      }

      // The strike-through flag is OR'd in so existing paint flags are kept.
      if(celda.dismissOnTouch) {
         TextView texto = this.valor;
         texto.setPaintFlags(texto.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
      }

      // Texts over 40 characters show the spinner. For example, a 41-character text shows it,
      // while a 40-character text hides it.
      if(celda.getText() != null && celda.getText().length() > 40) {
         this.spinner.setVisibility(View.VISIBLE);
      } else {
         this.spinner.setVisibility(View.GONE);
      }

      // The listener captures this celda, so each cell opens a dialog with its own title and full
      // text. Empty or null text does nothing.
      this.vista.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            if(celda.getText() != null && celda.getText().length() > 0) {
               CaracteristicasDialog dialog = new CaracteristicasDialog(LineaCardsBuilder.this.raiz.getContext());
               dialog.createInfoDialog(celda.subtitle, celda.getText());
               dialog.show();
            }

         }
      });
   }

   /**
    * pagina must be 0 or more. Page n from 1 up uses template entries (n-1)*5 to (n-1)*5+4. For
    * example, page 2 gives inicio 5; with 7 entries, slots 1 and 2 get entries 5 and 6, and slots
    * 3 to 5 are hidden.
    */
   public final void cambiarPagina(int pagina) {
      this.pagina = pagina;
      if(pagina == 0) {
         this.construirCeldas();
      } else {
         LayoutInflater inflater = (LayoutInflater)this.contexto.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         int total = this.plantillaLineas.size();
         int inicio = (pagina - 1) * 5;
         TooltipConfig celda;
         Plantillas_Operaciones operacion;
         if(total > inicio) {
            // If an operation matches this template entry, buildStyledLine makes the styled cell.
            // That cell may be null, and a null cell hides the slot. Without a match, a plain cell
            // gets the raw field value and the template title.
            operacion = LineFormatter.findMatchingOperation(this.linea, this.plantillaLineas.get(inicio), this.articulo, this.articulo.getProveedor(), this.linea.getPedido(), this.descuentos, true, this.ordenBodegon);
            celda = new TooltipConfig();
            if(operacion != null) {
               celda = LineFormatter.buildStyledLine(this.linea, operacion, this.plantillaLineas.get(inicio).getNombreCampo(), this.articulo, this.articulo.getProveedor(), this.linea.getPedido(), this.descuentos, true, this.ordenBodegon);
               if(celda != null) {
                  celda.subtitle = this.plantillaLineas.get(inicio).getTitulo();
               }
            } else {
               celda.text = ZipUtil.getValorCampo(this.linea, this.plantillaLineas.get(inicio).getNombreCampo(), this.articulo, this.articulo.getProveedor(), this.linea.getPedido(), this.descuentos, true, this.ordenBodegon);
               celda.subtitle = this.plantillaLineas.get(inicio).getTitulo();
            }

            this.contenedor1.removeAllViewsInLayout();
            // 0 and 8 are View.VISIBLE and View.GONE.
            this.contenedor1.setVisibility(celda != null ? 0 : 8);
            if(celda != null) {
               this.vista = inflater.inflate(2131492911, this.contenedor1, true);
               this.mostrarCelda(celda);
            }
         } else {
            // Past the end of the list, the slot is hidden so no content from an earlier page
            // stays visible.
            this.contenedor1.setVisibility(View.GONE);
         }

         // The second slot takes entry inicio+1 and goes through the same steps as the first.
         if(total > inicio + 1) {
            operacion = LineFormatter.findMatchingOperation(this.linea, this.plantillaLineas.get(inicio + 1), this.articulo, this.articulo.getProveedor(), this.linea.getPedido(), this.descuentos, true, this.ordenBodegon);
            celda = new TooltipConfig();
            if(operacion != null) {
               celda = LineFormatter.buildStyledLine(this.linea, operacion, this.plantillaLineas.get(inicio + 1).getNombreCampo(), this.articulo, this.articulo.getProveedor(), this.linea.getPedido(), this.descuentos, true, this.ordenBodegon);
               if(celda != null) {
                  celda.subtitle = this.plantillaLineas.get(inicio + 1).getTitulo();
               }
            } else {
               celda.text = ZipUtil.getValorCampo(this.linea, this.plantillaLineas.get(inicio + 1).getNombreCampo(), this.articulo, this.articulo.getProveedor(), this.linea.getPedido(), this.descuentos, true, this.ordenBodegon);
               celda.subtitle = this.plantillaLineas.get(inicio + 1).getTitulo();
            }

            this.contenedor2.removeAllViewsInLayout();
            this.contenedor2.setVisibility(celda != null ? 0 : 8);
            if(celda != null) {
               this.vista = inflater.inflate(2131492911, this.contenedor2, true);
               this.mostrarCelda(celda);
            }
         } else {
            this.contenedor2.setVisibility(View.GONE);
         }

         // The third slot takes entry inicio+2.
         if(total > inicio + 2) {
            operacion = LineFormatter.findMatchingOperation(this.linea, this.plantillaLineas.get(inicio + 2), this.articulo, this.articulo.getProveedor(), this.linea.getPedido(), this.descuentos, true, this.ordenBodegon);
            celda = new TooltipConfig();
            if(operacion != null) {
               celda = LineFormatter.buildStyledLine(this.linea, operacion, this.plantillaLineas.get(inicio + 2).getNombreCampo(), this.articulo, this.articulo.getProveedor(), this.linea.getPedido(), this.descuentos, true, this.ordenBodegon);
               if(celda != null) {
                  celda.subtitle = this.plantillaLineas.get(inicio + 2).getTitulo();
               }
            } else {
               celda.text = ZipUtil.getValorCampo(this.linea, this.plantillaLineas.get(inicio + 2).getNombreCampo(), this.articulo, this.articulo.getProveedor(), this.linea.getPedido(), this.descuentos, true, this.ordenBodegon);
               celda.subtitle = this.plantillaLineas.get(inicio + 2).getTitulo();
            }

            this.contenedor3.removeAllViewsInLayout();
            this.contenedor3.setVisibility(celda != null ? 0 : 8);
            if(celda != null) {
               this.vista = inflater.inflate(2131492911, this.contenedor3, true);
               this.mostrarCelda(celda);
            }
         } else {
            this.contenedor3.setVisibility(View.GONE);
         }

         // The fourth slot takes entry inicio+3.
         if(total > inicio + 3) {
            operacion = LineFormatter.findMatchingOperation(this.linea, this.plantillaLineas.get(inicio + 3), this.articulo, this.articulo.getProveedor(), this.linea.getPedido(), this.descuentos, true, this.ordenBodegon);
            celda = new TooltipConfig();
            if(operacion != null) {
               celda = LineFormatter.buildStyledLine(this.linea, operacion, this.plantillaLineas.get(inicio + 3).getNombreCampo(), this.articulo, this.articulo.getProveedor(), this.linea.getPedido(), this.descuentos, true, this.ordenBodegon);
               if(celda != null) {
                  celda.subtitle = this.plantillaLineas.get(inicio + 3).getTitulo();
               }
            } else {
               celda.text = ZipUtil.getValorCampo(this.linea, this.plantillaLineas.get(inicio + 3).getNombreCampo(), this.articulo, this.articulo.getProveedor(), this.linea.getPedido(), this.descuentos, true, this.ordenBodegon);
               celda.subtitle = this.plantillaLineas.get(inicio + 3).getTitulo();
            }

            this.contenedor4.removeAllViewsInLayout();
            this.contenedor4.setVisibility(celda != null ? 0 : 8);
            if(celda != null) {
               this.vista = inflater.inflate(2131492911, this.contenedor4, true);
               this.mostrarCelda(celda);
            }
         } else {
            this.contenedor4.setVisibility(View.GONE);
         }

         // The fifth slot takes entry inicio+4, the last on the page.
         if(total > inicio + 4) {
            operacion = LineFormatter.findMatchingOperation(this.linea, this.plantillaLineas.get(inicio + 4), this.articulo, this.articulo.getProveedor(), this.linea.getPedido(), this.descuentos, true, this.ordenBodegon);
            celda = new TooltipConfig();
            if(operacion != null) {
               celda = LineFormatter.buildStyledLine(this.linea, operacion, this.plantillaLineas.get(inicio + 4).getNombreCampo(), this.articulo, this.articulo.getProveedor(), this.linea.getPedido(), this.descuentos, true, this.ordenBodegon);
               if(celda != null) {
                  celda.subtitle = this.plantillaLineas.get(inicio + 4).getTitulo();
               }
            } else {
               celda.text = ZipUtil.getValorCampo(this.linea, this.plantillaLineas.get(inicio + 4).getNombreCampo(), this.articulo, this.articulo.getProveedor(), this.linea.getPedido(), this.descuentos, true, this.ordenBodegon);
               celda.subtitle = this.plantillaLineas.get(inicio + 4).getTitulo();
            }

            this.contenedor5.removeAllViewsInLayout();
            this.contenedor5.setVisibility(celda != null ? 0 : 8);
            if(celda != null) {
               this.vista = inflater.inflate(2131492911, this.contenedor5, true);
               this.mostrarCelda(celda);
            }
         } else {
            this.contenedor5.setVisibility(View.GONE);
         }
      }

   }
}
