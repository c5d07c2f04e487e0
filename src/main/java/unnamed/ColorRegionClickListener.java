/*
 * Click handler for a color-region control. When the setting can be edited, it tags the view and
 * image with "seleccionarReg", records the clicked view on the fragment and opens dialog 4.
 * Otherwise it shows a message.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

public final class ColorRegionClickListener implements View.OnClickListener {

	 public final AdicionalFragment fragment;
	 public final View vista;
	 public final ImageView imagen;
	public ColorRegionClickListener(final AdicionalFragment fragment, final View vista, final ImageView imagen) {
		super();
		this.fragment = fragment;
		this.vista = vista;
		this.imagen = imagen;
	}

	@Override
	public final void onClick(final View view) {
		if (AppSettings.isTipoEditable("colorRegionSeleccionar", null)) {
			this.vista.setTag("seleccionarReg");
			imagen.setTag("seleccionarReg");
			// The fragment keeps the clicked view as parentView.
			this.fragment.parentView = view;
			this.fragment.showDialog(4);
		} else {
			ConfirmDialog2.showMessage(this.fragment.context);
		}
	}
}
