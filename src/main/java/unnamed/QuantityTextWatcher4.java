package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import es.syvovio.bhtdroid.R;

import java.util.Objects;

/**
 * Clase para el control de los cambios en las cantidades de unidades.
 */
public final class QuantityTextWatcher4 implements TextWatcher {
	
	/*
	 * Atributos
	 */
	/**
	 * Diálogo para la modificación de cantidades de existencias.
	 */
	public final ConfirmDialog2 owner;
	
	/**
	 * Campo donde se edita la cantidad de unidades.
	 */
	public final EditText textField;
	
	/**
	 * Cajas de texto con los diferentes datos de la línea.
	 */
	public final Object holder;
	
	/**
	 * Campo donde se calculan las unidades por embalaje.
	 */
	public final EditText embalajesField;
	
	/**
	 * Caja de texto informativa.
	 */
	public final TextView informativeBox;
	
	/**
	 * Constructor principal
	 * @param owner Diálogo para la modificación de cantidades de existencias.
	 * @param textField Campo donde se edita la cantidad de unidades.
	 * @param informativeBox Caja de texto informativa.
	 * @param holder Cajas de texto con los diferentes datos de la línea.
	 * @param embalajesField Campo donde se calculan las unidades por embalaje.
	 */
	public QuantityTextWatcher4(ConfirmDialog2 owner, 
			EditText textField, 
			TextView informativeBox, 
			Object holder, 
			EditText embalajesField) {
		this.owner = owner;
		this.textField = textField;
		this.informativeBox = informativeBox;
		this.holder = holder;
		this.embalajesField = embalajesField;
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		
		// Edits made while the field is unfocused do not recompute packages.
		if(!textField.isFocused()) {
			return;
		}
		
		int units = 0;
		Editable etValue = textField.getText();
		
		if(etValue == null || textField.getText().length() <= 0 || ViewUtils.isEmptyText(textField)) {
			units = 0;
		} else if (textField.getText().toString().length()<9) {
    		units = Integer.valueOf(textField.getText().toString());
    		this.informativeBox.setVisibility(TextView.GONE);
    	} else {
    		this.informativeBox.setVisibility(TextView.VISIBLE);
    		this.informativeBox.setText(R.string.notvalid_value);
    		units = 0;
    	}

		// holder must be a LineaRowViews, otherwise the cast throws.
		int embalajeRequerido = ((LineaRowViews) this.holder).linea.getArticulo().getUnidades(((LineaRowViews) this.holder).linea);
		
		// A package size of 0 becomes 1, so the division below is always safe.
		if (embalajeRequerido == 0) {
			embalajeRequerido = 1;
		}
		
		Objects.requireNonNull(this.owner);
		// Integer division truncates: 25 units with 12 per package gives "2".
		String stri = ViewUtils.appendValue(new StringBuilder(), embalajeRequerido != 0 ? (units / embalajeRequerido) : 0, "");
		
		// Any non-zero quantity below one package shows 1. For example, 5 with 12 per package
		// gives "1".
		if (stri.equals("0") && !String.valueOf(units).equals("0")) {
			stri = "1";
		}

		// The field is written only when the value changes, and negative counts are never written.
		if (!ViewUtils.matchesText(this.embalajesField, stri) && !stri.startsWith("-")) {
			this.embalajesField.setText(stri);
		}
		// Keeps the cursor at the end after every edit.
		textField.setSelection(textField.getText().length());
	}
}
