/*
 * Turns a choice in a row's action spinner into a click on the matching button of that row. The
 * row's ViewHolder is read from the tag of the selected item view's grandparent. After any choice
 * other than the default, the spinner goes back to index 3, the default entry in the four-entry
 * compact list.
 */
package es.syvovio.bhtdroid.actualizar;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import es.syvovio.bhtdroid.R;

public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener
{
  @Override
  public void onNothingSelected(AdapterView<?> parent) {}

  @SuppressLint("NewApi")
  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    Spinner spinner = (Spinner)parent;
    String opcion = spinner.getItemAtPosition(position).toString();
    ActualizarAdapter.ViewHolder vh = (ActualizarAdapter.ViewHolder)((View)(view.getParent().getParent())).getTag();
    if (opcion.equals(spinner.getContext().getResources().getString(R.string._ntv_borrar))) {
      // With more than two entries the delete text clicks btnDescargar; otherwise it clicks
      // btnInfo.
      if (spinner.getCount() > 2) {
        vh.btnDescargar.callOnClick();
      } else {
        vh.btnInfo.callOnClick();
      }
    } else if (opcion.equals(spinner.getContext().getResources().getString(R.string._ntv_fotos))) {
      vh.btnFotos.callOnClick();
    } else if (opcion.equals(spinner.getContext().getResources().getString(R.string._ntv_datos))) {
      vh.btnDatos.callOnClick();
    } else if (opcion.equals(spinner.getContext().getResources().getString(R.string._ntv_check))) {
      vh.btnInfo.callOnClick();
    } else if (opcion.equals(spinner.getContext().getResources().getString(R.string._ntv_descargar))) {
      vh.btnDownload.callOnClick();
    } else if (opcion.equals(spinner.getContext().getResources().getString(R.string._ntv_opciones))) {
      vh.btnOpciones.callOnClick();
    } else if (opcion.equals(spinner.getContext().getResources().getString(R.string._ntv_renovar))) {
      vh.btnActivar.callOnClick();
    }
    // Vuelve a dejar seleccionada la opcion por defecto
    if (!opcion.equals(spinner.getContext().getResources().getString(R.string._ntv_default))) spinner.setSelection(3);
  }
}
