/*
 * Wraps one activity so that running it calls refresh() on that activity's drawerToggle field.
 */
package unnamed;

import es.syvovio.bhtdroid.pedidos.PedidosActivity;

public final class PedidoRefreshRunnable implements Runnable {
   public final PedidosActivity activity;

   @Override
   public final void run() {
      this.activity.drawerToggle.refresh();
   }

   public PedidoRefreshRunnable(PedidosActivity activity) {
      this.activity = activity;
   }
}
