/*
 * Abstract base for a pager adapter that shows an order's catalogue as pages, holding the state
 * that subclasses share: order, supplier, display flags, column layout and one LineaViewHandler.
 * Android's adapter hooks are final and only pass through to the abstract getPageCount and
 * createPageFragment, so subclasses supply pages through those methods and never override the
 * framework ones. The same listener instance is attached to every view given to setClickListener
 * or setLongClickListener. setConfiguracion keeps that listener's preferences the same as the
 * adapter's configuration.
 */
package unnamed;

import android.os.Handler;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Coleccion;
import es.syvovio.bhtdroid.orm.Familia;
import es.syvovio.bhtdroid.orm.OrdenBodegon;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.Subfamilia;
import es.syvovio.bhtdroid.preferencias.ConfigurarCatalogoElementosAux;

import java.util.List;
import java.util.Map;

public abstract class BasePedidoPagerAdapter<T> extends FragmentStatePagerAdapter {
   public CatalogCache dataModel;
   public Pedido pedido;
   public ConfigurarCatalogoElementosAux configuracion;
   public Handler handler;
   public Proveedor proveedor;
   public boolean pendienteCarga = false;
   public boolean cargado = false;
   /**
    * Set in the constructor, so it is non-null in any built adapter despite the null default here.
    */
   public LineaViewHandler listener = null;
   public boolean seleccionMultiple = false;
   public boolean mostrarVacio = false;
   public boolean mostrarCabecera = false;
   public boolean ocultoSinDatos = false;

   /**
    * Both layout values start at 1, and setColumnLayout never lets them drop below 1.
    */
   public int columnCount = 1;
   public int startIndex = 1;

   public boolean conRecarga = false;

   /**
    * The listener is created here from the action listener and the discount map, and it gets the
    * configuration before any view can be bound to it.
    */
   public BasePedidoPagerAdapter(FragmentManager activity, Handler handler, Pedido pedido, PedidoLineaHandler.ActionListener actionListener, Map<Proveedor, Boolean> descuentos, ConfigurarCatalogoElementosAux config, CatalogCache dataModel) {
      super(activity);
      this.handler = handler;
      this.pedido = pedido;
      this.configuracion = config;
      this.listener = new LineaViewHandler(actionListener, descuentos);
      this.listener.preferencias = this.configuracion;
      this.dataModel = dataModel;
   }

   public abstract Object getSelection();

   /**
    * A null view is ignored. Every view bound here shares the one listener instance, so a change
    * to its preferences affects all of them at once.
    */
   public final void setClickListener(View view) {
      if(view != null) {
         view.setOnClickListener(this.listener);
      }

   }

   /**
    * Both references are updated together; updating only the field would leave the listener using
    * the old preferences.
    */
   public final void setConfiguracion(ConfigurarCatalogoElementosAux config) {
      this.configuracion = config;
      this.listener.preferencias = this.configuracion;
   }

   public abstract void setItems(List<?> items);

   /**
    * Values below 1 are raised to 1. For example, setColumnLayout(0, 3) gives startIndex 1 and
    * columnCount 3, and setColumnLayout(2, -5) gives startIndex 2 and columnCount 1.
    */
   public final void setColumnLayout(int columnStart, int columnCount) {
      if(columnStart < 1) {
         columnStart = 1;
      }

      if(columnCount < 1) {
         columnCount = 1;
      }

      this.columnCount = columnCount;
      this.startIndex = columnStart;
   }

   public final void setLongClickListener(View view) {
      if(view != null) {
         view.setOnLongClickListener(this.listener);
      }

   }

   public abstract Coleccion getColeccion(int position);

   public abstract List<T> getItemsByFamilia(Familia familia);

   /**
    * Every page is rebuilt on notifyDataSetChanged.
    */
   @Override
   public final int getItemPosition(Object object) {
      return POSITION_NONE;
   }

   @Override
   public final int getCount() {
      // The page count comes entirely from the subclass.
      return getPageCount();
   }

   @Override
   public final Fragment getItem(int position) {
      // FragmentStatePagerAdapter calls this when it needs a fragment for a position, so each call
      // should build a new fragment.
      return createPageFragment(position);
   }

   public abstract int getPageCount();

   public abstract Fragment createPageFragment(int position);

   public abstract Familia getFamilia2(int position);

   public abstract List<T> getItemsByColeccion(Coleccion coleccion);

   public abstract List<T> setItemsAndNotify(List<?> items, boolean forceMinimum);

   public abstract T getFamiliaItem(Familia familia);

   public abstract T getPageItem(int i);

   public abstract T getSubfamiliaItem(Subfamilia subfamilia);

   public abstract T getColeccionItem(Coleccion coleccion);

   public abstract Object getItemAt(int i);

   public abstract Object getItemType(int i);

   public abstract int indexOfArticulo(Articulo articulo);

   public abstract int indexOfArticuloEnFamilia(Articulo articulo, Familia familia);

   public abstract int indexOfArticuloEnSubfamilia(Articulo articulo, Subfamilia subfamilia);

   public abstract int indexOfOrden(OrdenBodegon ordenBodegon);

   public abstract int indexOfCodigo(String codigo);

   public abstract List<T> getAllItems();

   public abstract void setColeccion(Coleccion coleccion);

   public abstract void setFamilia(Familia familia);

   public abstract OrdenBodegon getOrdenBodegon(Articulo articulo, Familia familia);

   public abstract void setItemsAndRefresh(List<?> items, boolean forceMinimum);
}
