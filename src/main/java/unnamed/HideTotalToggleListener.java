/*
 * Click handler for the hide-total checkbox. When the "ocultartotal" setting is editable, the
 * checkbox state is stored as the string "true" or "false". Otherwise the checkbox is reset to the
 * stored value and a message is shown.
 */
package unnamed;

import android.view.View;

import androidx.annotation.NonNull;

public final class HideTotalToggleListener implements View.OnClickListener
{
	@NonNull
	public final PedidoOptionsFragment holder;

	public HideTotalToggleListener(@NonNull final PedidoOptionsFragment holder)
	{
		this.holder = holder;
	}

	@Override
	public void onClick(final View v)
	{
		if (AppSettings.isTipoEditable("ocultartotal", null))
		{
			final String valor;

			if (this.holder.presenter.firstCheckBox.isChecked())
			{
				valor = "true";
			}
			else
			{
				// Unchecking also clears the selected state.
				this.holder.presenter.firstCheckBox.setSelected(false);
				valor = "false";
			}
			AppSettings.setCatalogoValor(null, "ocultartotal", valor);
		}
		else
		{
			// Undoes the user's click, because the setting cannot be changed.
			this.holder.presenter.firstCheckBox.setChecked(AppSettings.isOcultarTotal());
			ConfirmDialog2.showMessage(this.holder.context);
		}
	}
}
