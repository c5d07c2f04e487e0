/*
 * Click handler for a packaging button on a line row. It acts only when a supplier is set and that
 * supplier does not use compatibility. It rotates the line's packaging, refreshes the button
 * through the owner dialog, and writes into the result field the typed quantity divided by the
 * unit count the article gives for that line.
 */
package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;

public final class QuantityClickListener2 implements View.OnClickListener
{
	public QuantityClickListener2(ConfirmDialog2 owner, Proveedor supplier, Object dataHolder, Button button, EditText quantityInput, EditText resultInput)
	{
		this.owner = owner;
		this.supplier = supplier;
		this.dataHolder = dataHolder;
		this.button = button;
		this.quantityInput = quantityInput;
		this.resultInput = resultInput;
	}

	@Override
	public final void onClick(View view)
	{
		if (this.supplier != null)
		{
			if (!this.supplier.isUsarCompatibilidad())
			{
				// A database error while rotating is ignored, so the button and result are still
				// refreshed from the line's current state.
				try
				{
					((LineaRowViews) this.dataHolder).linea.rotaEmbalaje(false);
				}
				catch (SQLException ignored)
				{
					// Empty
				}
				this.owner.updateEmbalajeButton(this.button, ((LineaRowViews) this.dataHolder).linea);
				// An empty or missing quantity counts as zero; text that is not an integer makes
				// Integer.valueOf throw NumberFormatException.
				int quantity = 0;
				if (this.quantityInput.getText() != null && !this.quantityInput.getText()
						.toString()
						.isEmpty())
				{
					quantity = Integer.valueOf(this.quantityInput.getText()
							.toString());
				}
				TextView result = this.resultInput;
				int per = ((LineaRowViews) this.dataHolder).linea.getArticulo()
						.getUnidades(((LineaRowViews) this.dataHolder).linea);
				// Integer division drops the remainder, e.g. quantity 25 with 12 units shows 2,
				// and a unit count of 0 shows 0 instead of dividing by zero.
				result.setText(String.valueOf((per != 0) ? quantity / per : 0));
			}
		}
	}

	public final ConfirmDialog2 owner;

	public final Proveedor supplier;

	/**
	 * Every use casts this to LineaRowViews, so it must hold that type.
	 */
	public final Object dataHolder;

	public final Button button;

	public final EditText quantityInput;

	public final EditText resultInput;
}
