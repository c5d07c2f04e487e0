/*
 * Runs a click only if every primary page of the fragment's activity answers true to
 * seleccionarSiVacio; the first false answer, in page order, ends the click with nothing else
 * done. It then resets the background of the currently selected view, if any, clears that
 * selection and opens a CaracteristicasDialog in mode 1 for the position stored in the clicked
 * view's tag.
 */
package unnamed;

import android.view.View;

import androidx.fragment.app.Fragment;

import es.syvovio.bhtdroid.caracteristicas.CaracteristicasFragment;

import java.util.ArrayList;

public final class ClickCheckListener implements View.OnClickListener {
   public final CaracteristicasFragment fragment;

   public ClickCheckListener(CaracteristicasFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      for (Fragment page : this.fragment.activity.primaryPages) {
         if (!((unnamed.CaracteristicasFragment)page).seleccionarSiVacio()) {
            return;
         }
      }

      View selected = this.fragment.selectedView;
      if (selected != null) {
         selected.setBackgroundResource(2131230825);
         this.fragment.selectedView = null;
      }

      // The tag must hold an Integer, because a missing tag makes the unboxing throw
      // NullPointerException.
      int position = (Integer)view.getTag(2131298326);
      CaracteristicasDialog dialog = new CaracteristicasDialog(this.fragment.activity);
      dialog.createCaracteristicaDialog(1, position, this.fragment.self);
      dialog.show();
   }
}
