/*
 * Takes a date range chosen in a dialog and applies it to the orders activity: it stores both
 * bounds, retitles the screen, reloads the order model for that range and then rebuilds the views.
 */
package unnamed;

import es.syvovio.bhtdroid.pedidos.PedidosActivity;

import java.util.Calendar;

public final class DateRangeListener implements NumericEntryDialog.DateRangeListener {
   public final PedidosActivity activity;

   public DateRangeListener(PedidosActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onDateRange(Calendar start, Calendar end) {
      this.activity.fromDate = start;
      this.activity.toDate = end;

      this.activity.updateTitle(start, end);
      this.activity.pedidosModel.load(this.activity.fromDate, this.activity.toDate);
      this.activity.setupViews();
   }
}
