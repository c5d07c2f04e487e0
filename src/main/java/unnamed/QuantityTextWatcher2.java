/*
 * Keeps a total field in step with a quantity field. While the quantity field has focus, each edit
 * multiplies the entered number by the article's units for the line, treating 0 units as 1, and
 * writes the product into targetField. An entry of nine or more characters shows a
 * maximum-quantity warning and counts as zero.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import es.syvovio.bhtdroid.R.string;

public final class QuantityTextWatcher2 implements TextWatcher
{
	public final ConfirmDialog2 owner;
	public final EditText field;
	public final Object tag;
	public final TextView warningView;
	public final EditText targetField;
	
	public QuantityTextWatcher2 (ConfirmDialog2 owner, EditText dialog, Object field, TextView warningView,
			EditText targetField)
	{
		this.owner = owner;
		this.field = dialog;
		this.tag = field;
		this.warningView = warningView;
		this.targetField = targetField;
	}
	
	@Override
	public final void afterTextChanged (Editable s)
	{
		// Changes made while the field lacks focus, such as setText calls from code, are ignored.
		if (field.isFocused())
		{
			int unidades = ((LineaRowViews)tag).linea.getArticulo()
					.getUnidades(((LineaRowViews)tag).linea);
			int cantidad = 0;

			if (field.getText() != null && field.getText().length() > 0
					&& !ViewUtils.isNotNumber(field))
			{
				// An entry of 12345678 is parsed, while 123456789 shows the warning and leaves the
				// quantity at 0.
				if (field.getText().toString().length() < 9)
				{
					cantidad = Integer.valueOf(field.getText().toString());
					warningView.setVisibility(View.GONE);
				}
				else
				{
					warningView.setVisibility(View.VISIBLE);
					warningView.setText(string.cantidad_maxima);						
				}
			}

			// For example, quantity 3 with 12 units gives 36, and quantity 3 with 0 units gives 3.
			int multiplicador = unidades == 0 ? 1 : unidades;
			int total = cantidad * multiplicador;
			String total_string = String.valueOf(total);

			// The target is written only when hasText reports it does not already hold the total,
			// and a total starting with a minus sign is never written.
			if (!ViewUtils.hasText(targetField, total_string))
			{
				if (!total_string.startsWith("-"))
				{
					targetField.setText(total_string);
				}
			}
			// Keeps the cursor at the end of the text after each handled edit.
			field.setSelection(field.getText().length());
		}
	}

	@Override
	public final void beforeTextChanged (CharSequence s, int start, int count,
									int after) 
	{}

	@Override
	public final void onTextChanged (CharSequence s, int start, int before, int count) 
	{}
};
