/*
 * When the numeric entry dialog reports a result, reclassifies the stored lines through the
 * PedidosSender with false, ignoring all four result arguments.
 */
package unnamed;

import es.syvovio.bhtdroid.pedidos.PedidosSender;

import java.util.List;

public final class PedidoRefreshCallback implements NumericEntryDialog.ResultListener {
   public final PedidosSender pedidosActivity;
   public final List lineas;

   public PedidoRefreshCallback(PedidosSender activity, List lineas) {
      this.pedidosActivity = activity;
      this.lineas = lineas;
   }

   @Override
   public final void onResult(int tipo, int desde, int hasta, Object dato) {
      this.pedidosActivity.classifyPedidos(this.lineas, false);
   }
}
