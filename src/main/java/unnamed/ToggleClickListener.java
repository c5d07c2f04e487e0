/*
 * Toggles the fragment's showActions flag and marks the clicked view selected to match. It saves
 * the new state as the string "true" or "false", then shows or hides the row buttons on the stored
 * view, which may differ from the clicked one.
 */
package unnamed;

import android.view.View;

public final class ToggleClickListener implements View.OnClickListener {
   public final PedidoLineasFragment grupo;
   public final View vista;

   public ToggleClickListener(PedidoLineasFragment fragment, View view) {
      this.grupo = fragment;
      this.vista = view;
   }

   @Override
   public final void onClick(View view) {
      String desplegado;
      if(this.grupo.showActions) {
         view.setSelected(false);
         this.grupo.showActions = false;
         desplegado = "false";
      } else {
         view.setSelected(true);
         this.grupo.showActions = true;
         desplegado = "true";
      }

      AppSettings.setCatalogoValor(null, "opcionesDesplegado", desplegado);
      this.grupo.setRowButtonsVisible(this.vista, this.grupo.showActions);
   }
}
