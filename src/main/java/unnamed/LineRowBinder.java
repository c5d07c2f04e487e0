/*
 * Binds order-line rows to packaging choices and quantity controls, and adds units to order lines
 * when rows are tapped. bindPackaging turns a string into an Embalaje, marks the last-used and
 * current packaging, stores that packaging's unit count as a view tag under TAG_UNIDADES, and
 * wires one of two click listeners depending on mShowSelection. Both listeners locate a line
 * type's price views by walking up the view hierarchy, then call refreshLineUnits, which adds the
 * tagged units to the line, saves it and rewrites the total, price and discount texts.
 * mCurrentLinea is static, so all binder instances share it, and refreshLineUnits reads provider
 * settings from it.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Embalaje;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.TiposArticuloLinea;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;

public final class LineRowBinder {
   public LayoutInflater mInflater;
   public Animation mAnimation;
   /**
    * Static: set by the constructor and by lineClickListener and shared by every binder;
    * refreshLineUnits and packagingClickListener read it rather than their own line argument.
    */
   public static Linea mCurrentLinea;
   public Context mContext;
   public RelativeLayout mContainer;
   public List<String> mCodes;
   public Embalaje mCurrentLineEmbalaje;
   public Embalaje mLastEmbalaje;
   public boolean mShowSelection;
   /**
    * Key for the per-view tag that carries a unit count; keyed setTag calls need a resource id as
    * the key.
    */
   private final static int TAG_UNIDADES = 2131691088;

   public LineRowBinder(Context context, Linea linea, List codes, RelativeLayout container, boolean showSelection,
         Embalaje currentLineEmbalaje, Embalaje lastEmbalaje) {
      new ArrayList<Linea>();
      mContext = context;
      mCodes = codes;
      mCurrentLinea = linea;
      mContainer = container;
      mInflater = LayoutInflater.from(mContext);
      // Animation attached to total views each time their quantity is rewritten.
      mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.linea_seleccionada);
      mShowSelection = showSelection;
      mCurrentLineEmbalaje = currentLineEmbalaje;
      mLastEmbalaje = lastEmbalaje;
   }

   /**
    * Extract unit values from embalaje, prefills the view and bind data
    */
   public void bindPackaging(final PackagingViews partialView, String extract, Linea linea) {
      Embalaje embalaje;
      try {
         // A null or unknown name makes valueOf throw; the catch falls back to DEFECTO, which the
         // default branch below rebinds using the line's own packaging.
         embalaje = Embalaje.valueOf(extract);
      } catch (Exception ex) {
         embalaje = Embalaje.DEFECTO;
         ex.printStackTrace();
      }

      // Seleccionar último tipo de embalaje
      if (embalaje.equals(mLastEmbalaje)) {
         partialView.frame.setSelected(true);
      } else {
         partialView.frame.setSelected(false);
      }
      // Mostrar para tipo de embalaje seleccionado una marca.
      if (embalaje.equals(mCurrentLineEmbalaje)) {
         partialView.currentIcon.setVisibility(View.VISIBLE);
      } else {
         partialView.currentIcon.setVisibility(View.INVISIBLE);
      }
      // Hidden by default; only the MEDIO_ cases below make the half marker visible.
      partialView.halfIcon.setVisibility(View.INVISIBLE);

      switch (embalaje) {
         case PALE:
            // The boolean passed to getUnidadesMedios is false for whole packagings and true for
            // the MEDIO_ halves.
            partialView.frame.setTag(TAG_UNIDADES, linea.getArticulo().getUnidadesMedios(embalaje, false));
            partialView.icon.setImageResource(2131230928);
            break;
         case CAJA:
            partialView.frame.setTag(TAG_UNIDADES, linea.getArticulo().getUnidadesMedios(embalaje, false));
            partialView.icon.setImageResource(2131230924);
            break;
         case EMBALAJE:
            partialView.frame.setTag(TAG_UNIDADES, linea.getArticulo().getUnidadesMedios(embalaje, false));
            partialView.icon.setImageResource(2131230925);
            break;
         case SUBEMBALAJE:
            partialView.frame.setTag(TAG_UNIDADES, linea.getArticulo().getUnidadesMedios(embalaje, false));
            partialView.icon.setImageResource(2131230929);
            break;
         case MEDIO_PALE:
            partialView.frame.setTag(TAG_UNIDADES, linea.getArticulo().getUnidadesMedios(embalaje, true));
            partialView.icon.setImageResource(2131230928);
            partialView.halfIcon.setVisibility(View.VISIBLE);
            break;
         case MEDIO_CAJA:
            partialView.frame.setTag(TAG_UNIDADES, linea.getArticulo().getUnidadesMedios(embalaje, true));
            partialView.icon.setImageResource(2131230924);
            partialView.halfIcon.setVisibility(View.VISIBLE);
            break;
         case MEDIO_EMBALAJE:
            partialView.frame.setTag(TAG_UNIDADES, linea.getArticulo().getUnidadesMedios(embalaje, true));
            partialView.icon.setImageResource(2131230925);
            partialView.halfIcon.setVisibility(View.VISIBLE);
            break;
         case MEDIO_SUBEMBALAJE:
            partialView.frame.setTag(TAG_UNIDADES, linea.getArticulo().getUnidadesMedios(embalaje, true));
            partialView.icon.setImageResource(2131230929);
            partialView.halfIcon.setVisibility(View.VISIBLE);
            break;
         // Credit entries carry -1 units; in non-selection mode the button shows "-1", and
         // refreshLineUnits raises any value below 1 to 1 when it is clicked.
         case ABONO:
            partialView.frame.setTag(TAG_UNIDADES, -1);
            partialView.icon.setImageResource(2131230867);
            break;
         // Default packaging: rebind with the line's own embalaje
         case MEDIO_DEFECTO:
            partialView.frame.setTag(
                  linea.getArticulo().getUnidadesMedios(Embalaje.valueOf("MEDIO_" + linea.getEmbalaje().name()), true));
            // Rebinds with the half variant of the line's own packaging, e.g. a CAJA line becomes
            // MEDIO_CAJA; the nested call sets the keyed unit tag and listeners, and the
            // visibility block after the switch then runs again with the same values.
            bindPackaging(partialView, "MEDIO_" + linea.getEmbalaje().name(), linea);
            break;
         // Reached for DEFECTO and any other value not listed; it rebinds using the line's stored
         // packaging name, and the nested call overwrites the unit tag set just above.
         default:
            partialView.frame.setTag(TAG_UNIDADES, linea.getArticulo().getUnidadesMedios(linea.getEmbalaje(), false));
            bindPackaging(partialView, linea.getEmbalaje().name(), linea);
            break;
      }
      // Selection mode shows only the packaging frame, whose click adds units for every line type
      // of the article; otherwise the frame is hidden and the quantity button shows the unit count
      // and adds units to this one line.
      if (mShowSelection) {
         partialView.quantityButton.setVisibility(View.INVISIBLE);
         partialView.controls.setVisibility(View.INVISIBLE);

         partialView.frame.setVisibility(View.VISIBLE);
         partialView.frame.setOnClickListener(packagingClickListener);
      } else {
         partialView.frame.setVisibility(View.INVISIBLE);
         partialView.quantityButton.setVisibility(View.VISIBLE);
         partialView.controls.setVisibility(View.VISIBLE);

         // The cast relies on the Integer tag that the switch above has just stored.
         partialView.quantityButton.setText(((Integer)partialView.frame.getTag(TAG_UNIDADES)).toString());
         partialView.frame.setOnClickListener(lineClickListener);
         partialView.quantityButton.setOnClickListener(lineClickListener);
      }
   }

   /**
    * Holder for the views of one packaging cell; the caller fills the fields before bindPackaging
    * uses them.
    */
   public final class PackagingViews {
      public View controls;
      public Button quantityButton;
      public FrameLayout frame;
      public ImageView icon;
      public ImageView halfIcon;
      public ImageView currentIcon;
   }

   public View.OnClickListener lineClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
         // The line comes from the nearest tagged ancestor of the clicked view and is also stored
         // in the shared mCurrentLinea.
         Linea linea = mCurrentLinea = findLineFromView(LineRowBinder.this, view);

         try {
            // Reloads the line, then replaces mCurrentLinea with the order's line for the same
            // article and line type; after an SQL error mCurrentLinea stays as the line found on
            // the view.
            linea.refresh();
            mCurrentLinea = linea.getPedido().getLinea(linea, linea.getArticulo(), linea.getTiposarticulolinea());
         } catch (SQLException e) {
            e.printStackTrace();
         }

         // Find the price views of the line
         PriceViews priceViews = new PriceViews(view, mCurrentLinea);
         // Stays 0 when no ancestor holds an Integer-tagged linea_line; refreshLineUnits then adds
         // 1 unit.
         int tag = 0;
         View parent = (View) view.getParent();

         // Climbs one ancestor at a time and searches each subtree for linea_line, stopping at the
         // first one tagged with an Integer unit count.
         while (parent != null) {
            View ll = parent.findViewById(R.id.linea_line);
            if (ll != null && ll.getTag(TAG_UNIDADES) != null && ll.getTag(TAG_UNIDADES) instanceof Integer) {
               tag = (Integer) ll.getTag(TAG_UNIDADES);
               break;
            }
            parent = (View) parent.getParent();
         }

         refreshLineUnits(LineRowBinder.this, mCurrentLinea, tag, priceViews);
      }
   };
   public View.OnClickListener packagingClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
         // Only frames that bindPackaging tagged with an Integer unit count go on; any other tag
         // makes the click do nothing.
         Object tag = view.getTag(TAG_UNIDADES);
         if (tag instanceof Integer) {
            // Bind all articulo-tipoarticulolinea units
            Articulo art = mCurrentLinea.getArticulo();
            // Line types come from the article's type for its provider; null is appended when the
            // order has a line without a type, or when the provider does not use article types, so
            // that the untyped line is refreshed too.
            List<TiposArticuloLinea> tiposlinea = art.getCodigotipo().getTiposLinea(art.getProveedor());
            Pedido pedido = mCurrentLinea.getPedido();
            try {
               if (pedido.isLineaSinTipoArticulo(art) || !AppSettings.isTipoArticulo(art.getProveedor()))
                  tiposlinea.add(null);
            } catch (SQLException e1) {
               Toast.makeText(mContext, "Error with db", Toast.LENGTH_LONG).show();
               // A failure in this check aborts the whole click before any line changes.
               return;
            }

            // Perform refresh of lines for all tiposlinea
            View rootView = view.getRootView();
            for (TiposArticuloLinea t : tiposlinea) {
               Linea linea = null;
               try {
                  linea = pedido.getLinea(art, t);
               } catch (SQLException e) {
                  Toast.makeText(mContext, "Error with db", Toast.LENGTH_LONG).show();
                  // A failure to fetch one line type's line skips only that type; the loop goes on
                  // with the others.
                  continue;
               }

               PriceViews priceViews = new PriceViews(view, linea);
               refreshLineUnits(LineRowBinder.this, linea, (Integer) tag, priceViews);

               // 3000 is the id used in view tags for the untyped line, the same fallback
               // PriceViews uses, e.g. "total3000".
               int idtipolinea = 3000;
               try {
                  if (t != null)
                     idtipolinea = t.extractId().intValue();
               } catch (SQLException e) {
                  e.printStackTrace();
               }

               // The search starts at the root view because every line type's total is updated
               // from one click, e.g. type id 12 uses the tag "total12".
               TextView total = (TextView) rootView.findViewWithTag("total" + idtipolinea);
               // The view three levels above the total gets the updated line as its tag, which
               // findLineFromView later reads.
               if (total != null) {
                  total.setText(linea.getUnidades().toString());
                  total.setAnimation(mAnimation);
                  ((View) total.getParent().getParent().getParent()).setTag(linea);
               }
            }
         }
      }
   };

   /**
    * The four text views of one line type, found inside the nearest ancestor that contains a
    * tipolinea_title view, by tags that end in the line type's id.
    */
   public final class PriceViews {
      public TextView discount1;
      public TextView discount2;
      public TextView tariffText;
      public TextView total;

      public PriceViews(View view, Linea linea) {
         // Search for master view
         ViewParent parent = view.getParent();
         View masterView = null;
         // The clicked view must sit under an ancestor containing tipolinea_title, because
         // masterView is dereferenced below without a null check.
         while (parent != null) {
            if (((View) parent).findViewById(R.id.tipolinea_title) != null) {
               masterView = (View) parent;
               break;
            }
            parent = parent.getParent();
         }

         // A null line, a line without a type or an SQL error leaves the fallback id 3000.
         int idtipolinea = 3000;
         try {
            if (linea != null && linea.getTiposarticulolinea() != null)
               idtipolinea = linea.getTiposarticulolinea().extractId().intValue();
         } catch (SQLException e) {
            e.printStackTrace();
         }
         // Tags are the prefix plus the id, e.g. id 7 gives "dto17", "dto27", "tarifa_texto7" and
         // "total7"; any lookup may return null, and refreshLineUnits checks each view before use.
         discount1 = (TextView) masterView.findViewWithTag("dto1" + idtipolinea);
         discount2 = (TextView) masterView.findViewWithTag("dto2" + idtipolinea);
         tariffText = (TextView) masterView.findViewWithTag("tarifa_texto" + idtipolinea);
         total = (TextView) masterView.findViewWithTag("total" + idtipolinea);
      }
   }

   /**
    * Refresh unit quantity of the selected line
    */
   public static void refreshLineUnits(LineRowBinder tag, Linea linea, int units, PriceViews priceViews) {
      try {
         // Animate total quantity
         if (priceViews.total != null)
            priceViews.total.setAnimation(tag.mAnimation);

         // Reloads the line so the stored quantity is current; the new quantity is that quantity
         // plus the clicked units.
         linea.refresh();
         int unitsInLine = linea.getUnidades();
         // Values below 1 become 1, e.g. a tag of 0 or -1 adds one unit, while 6 on a line holding
         // 4 sets 10; the provider flags used next come from mCurrentLinea, not from linea.
         Integer qty = units < 1 ? 1 : units;

         // If preferences are blocked or the provider uses compatibility, the shorter setUnidades
         // overload is used.
         if (!AppPreferences.newInstanceWithLocks().blocked && !mCurrentLinea.getArticulo().getProveedor().isUsarCompatibilidad())
            linea.setUnidades(tag.mContext, unitsInLine + qty, false, true, mCurrentLinea.getArticulo().getProveedor().isBloquearminimounidadesventa(), 
                  mCurrentLinea.getArticulo().getProveedor().isMultiplosembalajesiguiente(mCurrentLinea.getArticulo()), true);
         else
            linea.setUnidades(tag.mContext, unitsInLine + qty, true, true);

         // A line that held zero units is handed to the order with setLinea; one that already held
         // units is saved with update.
         if (unitsInLine == 0)
            linea.getPedido().setLinea(linea);
         else
            linea.update();
         // Shows the quantity as stored after setUnidades, which can differ from the requested
         // sum.
         if (priceViews.total != null) {
            priceViews.total.setText(linea.getUnidades() + "");
            priceViews.total.setAnimation(tag.mAnimation);
         }

         if (priceViews.tariffText != null)
            setPriceText(linea, priceViews.tariffText);

         if (priceViews.discount1 != null)
            setDiscountText(1, linea, priceViews.discount1);

         if (priceViews.discount2 != null)
            setDiscountText(2, linea, priceViews.discount2);

         // Tags the row container three levels above the total with the updated line so later
         // clicks find it through findLineFromView.
         if (priceViews.total != null)
            ((View) priceViews.total.getParent().getParent().getParent()).setTag(linea);
         
      } catch (SQLException e) {
         // Only SQL errors are caught; views already updated before the failure keep their new
         // text.
         Toast.makeText(tag.mContext, "Error with db", Toast.LENGTH_LONG).show();
      }
   }

   /**
    * Extract line tag from any view
    */
   public static Linea findLineFromView(LineRowBinder binder, View view) {
      // The loop advances parent before its first check, so the view's direct parent is never
      // tested; the search starts at the grandparent and returns the first Linea tag found.
      Linea l = null;
      ViewParent parent = view.getParent();
      while (parent != null) {
         parent = parent.getParent();
         if (((View) parent).getTag() instanceof Linea) {
            l = (Linea) ((View) parent).getTag();
            break;
         }
      }
      return l;
   }

   /**
    * Return a string representing a big decimal with the specified number of digits after the comma
    * @param decimal the decimal to parse
    * @param decDigits the number of decimal digits
    * @return a formatted number to string
    */
   public static String formatDecimal(BigDecimal decimal, int decDigits) {
      // The separator is always a comma whatever the locale, and the pattern is "0." followed by
      // decDigits zeros, e.g. 2 gives "0.00" and 3.14159 formats as "3,14".
      DecimalFormatSymbols symbols = new DecimalFormatSymbols();
      symbols.setDecimalSeparator(',');

      String pattern = "0.";
      for (int x = 0; x < decDigits; x++) {
         pattern += "0";
      }
      DecimalFormat formatter = new DecimalFormat(pattern, symbols);
      return formatter.format(decimal);
   }

   /**
    * Set price text to priceView
    */
   public static void setPriceText(Linea l, TextView priceView) {
      // The price is scaled by the preference factor, rounded HALF_UP to the configured maximum
      // number of decimals and printed with that many digits, e.g. a maximum of 2 turns 12.345
      // into "12,35".
      BigDecimal price = l.getPrecio().multiply(new BigDecimal(AppPreferences.newInstanceWithLocks().getTotalsBlocked()));
      int number_decimals = AppSettings.getMaxDecimales().intValue();
      priceView.setText(formatDecimal(price.setScale(AppSettings.getMaxDecimales().intValue(), RoundingMode.HALF_UP), number_decimals));
      // The text color depends only on whether the line's price was modified.
      priceView.setTextColor(
            l.isPrecioModificado() ? NTVTablet.getAppContext().getResources().getColor(2131099832) : NTVTablet.getAppContext().getResources().getColor(2131099833));
   }

   /**
    * Set discount text to discountView
    */
   public static void setDiscountText(int descuentoLinea, Linea l, TextView discountView) {
      // The discount is rounded to the configured maximum number of decimals but printed with
      // three digits, e.g. a maximum of 2 turns 5.5 into 5.50 and the text "5,500", followed by
      // the appended resource string.
      String descuento = formatDecimal(l.getDescuentoLinea(descuentoLinea).setScale(AppSettings.getMaxDecimales().intValue(), RoundingMode.HALF_UP), 3)
            + NTVTablet.getAppContext().getString(2131690284);
      discountView.setText(descuento);
   }
}
