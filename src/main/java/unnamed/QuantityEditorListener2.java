package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import es.syvovio.bhtdroid.orm.Linea;

import java.sql.SQLException;

public final class QuantityEditorListener2 implements TextView.OnEditorActionListener
{

    public final ConfirmDialog2 lineDialog;
    public final EditText quantityField;
    public final Object lineHolder;
	public final Boolean persisted;
    public final PedidoLineaHandler controller;

    public QuantityEditorListener2(ConfirmDialog2 dialog, 
    		EditText field, Object holder, Boolean persistido, PedidoLineaHandler ctrl)
    {
    	this.lineDialog = dialog;
    	this.quantityField = field;
        this.lineHolder = holder;
        this.persisted = persistido;
        this.controller = ctrl;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
    {
        // Acts only on an Enter key-down event or on the Done editor action. Everything else is
        // ignored.
        if ((event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE)
        {
            Integer unidades;
			// Capping at 9 digits keeps parseInt within int range (999999999 < 2147483647). Empty
			// or longer text keeps the line's current units.
			if (!ViewUtils.isEmpty(quantityField) && this.quantityField.getText().toString().length() <= 9)
                unidades = Integer.valueOf(Integer.parseInt(this.quantityField.getText().toString()));
            else
                unidades = ((LineaRowViews)this.lineHolder).linea.getUnidades();
            // An unsaved line goes through the controller. A saved one is changed directly.
            if (!this.persisted) {
                this.controller.handleAction(PedidoLineaHandler.ActionListener.UNIDADES, unidades, this.lineHolder);	
            } else {
				try {
					Linea l = ((LineaRowViews)this.lineHolder).linea;
					//Si la línea no existía hay que pasar la línea en el pedido, de lo contrario
					//simplemente actualizo la línea
					if (((LineaRowViews) this.lineHolder).linea.getUnidades().intValue()==0) {
						l.setUnidades(this.lineDialog.context, unidades);
						l.getPedido().setLinea(l);
					} else {
						l.setUnidades(this.lineDialog.context, unidades);
						l.update();

					}
				}
				catch (SQLException ex) {
					// A failed save is logged and the dialog stays open without reporting success.
					ex.printStackTrace();
					return false;
				}
			}
            this.lineDialog.sendCodeValue(0, 0);
            this.lineDialog.dismiss();
        }
        // Returning false leaves the event to the default editor handling.
        return false;
    }
}
