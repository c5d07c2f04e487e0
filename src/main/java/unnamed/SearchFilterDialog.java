/*
 * Builds a price or stock filter dialog for item searches. It restores the saved filter from
 * fields.fourth, and then stores the chosen comparison and the on/off flag in AppSettings when
 * confirmed. The confirm button writes the filter back into fields and the label. The label's
 * first letter picks the title, and fields.first picks both the settings key and the input type.
 * The static comparisonFilter is shared by all instances and is overwritten on both load and
 * confirm.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import es.syvovio.bhtdroid.R;

/**
 * Clase para la implementación de un buscador de filtros para la búsqueda 
 * de artículos.
 */
public final class SearchFilterDialog extends NumericEntryDialog {
	
	/*
	 * Atributos
	 */
	/**
	 * Símbolo para la búsqueda con filtros.
	 */
	public static String comparisonFilter = "0";

	/**
	 * Constructor principal.
	 * @param context El contexto en el que se ejecuta.
	 */
	public SearchFilterDialog(Context context) {
		super(context);
	}

	public Dialog createDialog(final TextFields fields, final TextView label) {
		
        // The label text must be non-empty, because charAt(0) on an empty text throws. Only a
        // leading 'P' selects the price title.
        if (label.getText().charAt(0) == 'P') {
        	titleText.setText(context.getString(R.string.filter_by_price));
        } else {
	    	titleText.setText(context.getString(R.string.filter_by_stock));
        }
		
		final View dialogView = inflater.inflate(R.layout.filter_search,
				container, true);

		final String searchNumericValue = fields.fourth;
		final CheckBox activateFilterFlag = (CheckBox) dialogView.findViewById(R.id.activateFilter);
		final ImageButton maxSelector = (ImageButton) dialogView.findViewById(R.id.maxFilter);
		final ImageButton minSelector = (ImageButton) dialogView.findViewById(R.id.minFilter);
		final EditText textValue = (EditText) dialogView.findViewById(R.id.filterValue);
		
		// The stock search takes signed whole numbers, while any other key is treated as price and
		// takes decimals.
		if (fields.first.equals("buscadorExistencias")) {
			activateFilterFlag.setChecked(AppSettings.isBuscadorExistenciasActivo());
			textValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
		} else {
			textValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			activateFilterFlag.setChecked(AppSettings.isBuscadorPrecioActivo());
		}
		
		// A saved filter has the form "> value" or "< value", as written by the confirm handler.
		// For "> 15", comparisonFilter becomes ">", the field shows "15", and the max selector is
		// selected.
		if (searchNumericValue != null && searchNumericValue.length()>0) {
			comparisonFilter =
					searchNumericValue.substring(0, 1);
			textValue.setText(searchNumericValue.substring(2,
					searchNumericValue.length()));
			
			if (searchNumericValue.contains("> ")) {
				maxSelector.setSelected(true);
				maxSelector.setPressed(true);
				minSelector.setSelected(false);
			} else if (searchNumericValue.contains("< ")) {
				minSelector.setSelected(true);
				minSelector.setPressed(true);
				maxSelector.setSelected(false);
			}
		} else {
			// With no saved filter, the dialog defaults to "greater than 0".
			textValue.setText("0");
			maxSelector.performClick();
			maxSelector.setSelected(true);
			maxSelector.setPressed(true);
		}
		textValue.selectAll();
		textValue.setSelected(true);

		
		// The listeners are attached only after the initial selection is set, so the setup clicks
		// above do not reach them.
		maxSelector.setOnClickListener(new TabSelectionListener(maxSelector, minSelector));
		minSelector.setOnClickListener(new ExclusiveSelectListener(maxSelector, minSelector));

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText inputText = (EditText) dialogView.findViewById(R.id.filterValue);
				ImageButton minimo = (ImageButton) dialogView.findViewById(R.id.minFilter);
				ImageButton maximo = (ImageButton) dialogView.findViewById(R.id.maxFilter);
				
				// Cleared first, so an empty string is stored if neither selector is selected.
				comparisonFilter =
						"";
				// An empty input is stored as 0, for example "> 0".
				if (ViewUtils.isEmptyText(inputText)) {
					inputText.setText(
							"0");
				}
				if (maximo.isSelected()) {
					comparisonFilter = "> "
							+ inputText.getText().toString();
				} else if (minimo.isSelected()) {
					comparisonFilter = "< "
							+ inputText.getText().toString();
				}
				AppSettings.setCatalogoValor(null, fields.first, comparisonFilter);
			    
				boolean buscadorActivado = ((CheckBox) SearchFilterDialog.this
						.findViewById(R.id.activateFilter))
						.isChecked();
				
				// The flag is stored as "true" or as an empty string.
				String buscadorExistencias = buscadorActivado ? "true" : "";

				if (fields.first.equals("buscadorExistencias"))
					AppSettings.setCatalogoValor(null, "buscadorExistenciasActivo", buscadorExistencias);
				else
					AppSettings.setCatalogoValor(null, "buscadorPrecioActivo", buscadorExistencias);
			    
				// The label is marked activated when the filter is switched off.
				label.setActivated(!buscadorActivado);
					
				// Keeping the new filter in fields.fourth lets the next opening restore it.
				fields.fourth = comparisonFilter;
				label.setText(
						fields.third
								+ " " 
								+ comparisonFilter);
				SearchFilterDialog.this.dismiss();
			}
		});

		// Returns this same dialog, ready to be shown.
		return this;
	}
}
