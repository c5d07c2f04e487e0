/*
 * On click, switches the shared additional-order state to paid shipping and saves it, then checks
 * the paid radio button, shows the paid section and sets the shipping label from the recalculated
 * amount.
 */
package unnamed;

import android.view.View;

import java.sql.SQLException;

public final class PaidModeListener implements View.OnClickListener {
	public final PedidoAdicionalesDialog.UnexpectedDecoderException owner;

	public PaidModeListener(PedidoAdicionalesDialog.UnexpectedDecoderException owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		// Kept so the earlier choice can be put back if the save fails.
		boolean pagados = PedidoAdicionalesDialog.pedidoAdicionales.isPortesPagados();
		PedidoAdicionalesDialog.pedidoAdicionales.setPortespagados(true);
		// A failed save is logged and the previous selection comes back without switching the UI.
		try {
			PedidoAdicionalesDialog.pedidoAdicionales.update();
		} catch (SQLException e) {
			e.printStackTrace();
			PedidoAdicionalesDialog.pedidoAdicionales.setPortespagados(pagados);
			this.owner.radioPortesPagados.setChecked(pagados);
			this.owner.radioPortesDebidos.setChecked(!pagados);
			return;
		}
		this.owner.radioPortesDebidos.setChecked(false);
		this.owner.radioPortesPagados.setChecked(true);
		PedidoAdicionalesDialog.setPortesPagadosVisible(true);
		// unboxed only; the value is not used
		PedidoAdicionalesDialog.tipoPortes.intValue();
		this.owner.labelPortes.setText(ZipUtil.formatAmount(PedidoAdicionalesDialog.calcPortes()));
	}
}
