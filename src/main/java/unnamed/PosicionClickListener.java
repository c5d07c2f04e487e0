/*
 * Handles the position buttons of a settings dialog. It finds which of nine buttons, 0 to 8, of
 * the ButtonGroupSelector is selected and rebinds the selector to the table matching the clicked
 * view's tag. It then reselects that index, stores it under the tag's catalogue key and closes the
 * dialog.
 */
package unnamed;

import android.view.View;
import android.widget.TableLayout;

public final class PosicionClickListener implements View.OnClickListener{
    public final ButtonGroupSelector panel;
	public final SettingsDialog dialog;
	public final View rootView;
	public PosicionClickListener(SettingsDialog dialog, ButtonGroupSelector panel,
								 View rootView) {
		this.dialog = dialog;
        this.panel = panel;
		this.rootView = rootView;
    }
	@Override
	public void onClick(View v) {
        // Buttons are checked in order and the first selected wins. With button0 selected, or none
        // at all, the result stays 0.
        int button = 0;
        
        if (!panel.button0.isSelected()) {
            if (panel.button1.isSelected())
                button = 1;
            else
                if (panel.button2.isSelected())
                    button = 2;
                else
                    if (panel.button3.isSelected())
                        button = 3;
                    else
                        if (panel.button4.isSelected())
                            button = 4;
                        else
                            if (panel.button5.isSelected())
                                button = 5;
                            else
                                if (panel.button6.isSelected())
                                    button = 6;
                                else
                                    if (panel.button7.isSelected())
                                        button = 7;
                                    else
                                        if (panel.button8.isSelected())
                                            button = 8;
        }
        // Each tag picks both the table to rebind and the settings key. A missing or unknown tag
        // leaves valor null and skips the rebinding.
        String valor = null;
		if (v.getTag() != null && v.getTag().equals("posicionOferta"))
        {
			TableLayout table = ((TableLayout)this.rootView.findViewById(2131297247));
            
			// The selector is rebound to this tag's table, then the index found above is selected
			// on it.
			this.panel.bindButtons(table, false);
            this.panel.selectIndex(button); 
            
			valor="configurarPosicionOferta";
		} else
            if (v.getTag() != null && v.getTag().equals("posicionNovedad"))
            {
				TableLayout table = ((TableLayout)this.rootView.findViewById(2131297240));
				this.panel.bindButtons(table, false);
                this.panel.selectIndex(button); 
				valor="configurarNovedadPosicion";
			} else
                if (v.getTag() != null && v.getTag().equals("posicionTexto"))
                {
					TableLayout table = ((TableLayout)this.rootView.findViewById(2131297306));
				
					this.panel.bindButtons(table, false);
                    this.panel.selectIndex(button); 
                    
					valor="configurarEstandarPosicion";
				} else
                    if (v.getTag() != null && v.getTag().equals("posicionOperacion"))
                    {
						TableLayout table = ((TableLayout)this.rootView.findViewById(2131297251));
						this.panel.bindButtons(table, false);
                        this.panel.selectIndex(button); 
                        
						valor="configurarAncladosPosicion";
					} else
                        if (v.getTag() != null && v.getTag().equals("posicionUnidades"))
                        {
							TableLayout table = ((TableLayout)this.rootView.findViewById(2131297318));
							this.panel.bindButtons(table, false); 
                            this.panel.selectIndex(button); 
                            
							valor="configurarUnidadesPosicion";
						}
		// Stored as text with a null provider, e.g. button 3 is saved as "3". With no tag matched,
		// the key passed is null.
		AppSettings.setCatalogoValor(null, valor, String.valueOf(button));
		dialog.dismiss();
	}
}
