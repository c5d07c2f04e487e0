/*
 * Commits the increment typed into the owning CaracteristicasDialog to its Pedido when the user
 * presses Enter or the IME Done action. Valid input is parsed, stored and persisted, after which
 * the dialog reports code 0 and closes. A parse, range or database failure leaves it open with an
 * error message.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Pedido;

import java.math.BigDecimal;
import java.sql.SQLException;

public final class IncrementoEditorListener implements android.widget.TextView.OnEditorActionListener {
	public final Pedido pedido;
	public final CaracteristicasDialog owner;
	
	public IncrementoEditorListener(CaracteristicasDialog owner, Pedido pedido) {
		this.owner = owner;
		this.pedido = pedido;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if((event!=null&&event.getAction()==KeyEvent.ACTION_DOWN&&event.getKeyCode()==KeyEvent.KEYCODE_ENTER)||actionId==EditorInfo.IME_ACTION_DONE) {
			if(ViewUtils.isEmpty(owner.form.input)) {
				// A blank field is treated as zero so the parse below succeeds.
				owner.form.input.setText("0.00");
			}
			// Commas are accepted as decimal separators, so "12,5" becomes "12.5".
			String incremento = owner.form.input.getText().toString().replace(",", ".");
			BigDecimal valor;
			try {
				valor = new BigDecimal(incremento);
			} catch(NumberFormatException ex) {
				owner.form.errorText.setTextColor(owner.context.getResources().getColor(R.color.dialog_error));
				owner.form.errorText.setText(R.string.DialogIncrementoEditor_otro_error);
				return false;
			}
			// Only values above 99 are rejected; 99 itself and negative values pass.
			if(valor.compareTo(new BigDecimal(99)) != 1) {
				this.pedido.setIncremento(new BigDecimal(incremento));
				try {
					this.pedido.update();
					owner.sendCodeValue(0,0);
					owner.dismiss();
				} catch(SQLException ex) {
					ex.printStackTrace();
					owner.form.errorText.setTextColor(owner.context.getResources().getColor(R.color.dialog_error));
					owner.form.errorText.setText(R.string.DialogIncrementoEditor_otro_error);
				}
			} else {
				owner.form.errorText.setTextColor(owner.context.getResources().getColor(R.color.dialog_error));
				owner.form.errorText.setText(R.string.DialogIncrementoEditor_otro_error);
			}
		}
		// Every branch returns false, leaving the event unconsumed.
		return false;
	}
}
