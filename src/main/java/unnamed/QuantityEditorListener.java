/*
 * Handles the done action on a line's quantity field. The typed number is checked against the
 * provider's minimum-sale and packaging-multiple rules. If the adjusted amount differs, the field
 * is rewritten with it and nothing is saved, so the user must confirm again. Otherwise the units
 * are written to the line, packaging and discount are updated, and the line is persisted and put
 * back into its order; then the owning dialog is notified and dismissed.
 */
package unnamed;

import android.view.Gravity;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;

public final class QuantityEditorListener implements TextView.OnEditorActionListener {
    public final LineaDialog dialog;
    public final EditText quantityInput;
    public final Linea linea;

    public QuantityEditorListener(LineaDialog lineaDialog, EditText editText, Linea linea) {
        dialog = lineaDialog;
        quantityInput = editText;
        this.linea = linea;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Because && binds tighter than ||, either an Enter key-down event or the IME done action
        // triggers the handling.
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
            try {
                // Empty input, or input longer than 9 characters, keeps the line's current units,
                // so the parse never sees text too long for an int.
                int i = quantityInput.getText().toString().isEmpty() || quantityInput.getText().toString().length() > 9 ? linea.getUnidades() : Integer.valueOf(quantityInput.getText().toString());
                Proveedor proveedor = linea.getArticulo().getProveedor();
                boolean bloquearminimounidadesventa = proveedor != null && proveedor.isBloquearminimounidadesventa();

                if (proveedor != null && (bloquearminimounidadesventa || proveedor.isMultiplosembalajesiguiente(linea.getArticulo()))) {
                    // Quantity adjusted to the minimum and packaging rules, compared with the typed one
                    int ajustado = i;
                    if (bloquearminimounidadesventa) {
                        Integer cantidadMinCli = linea.getCantidadMinCli().intValue();
                        // Only a positive quantity below the minimum is raised; 0 stays 0.
                        // Example: minimum 6, typed 4, adjusted to 6.
                        if (i < cantidadMinCli && i > 0)
                            ajustado = cantidadMinCli;
                    }

                    if (proveedor.isMultiplosembalajesiguiente(linea.getArticulo())) {
                        int getPrevious = linea.getArticulo().getUnidadesOrdenadasAnterior(linea, bloquearminimounidadesventa, ajustado);
                        int getNext = linea.getArticulo().getUnidadesOrdenadasSiguiente(linea, bloquearminimounidadesventa, ajustado);
                        // Steps of zero or less become 1, so the modulo below cannot divide by
                        // zero.
                        if (getPrevious <= 0) getPrevious = 1;
                        if (getNext <= 0) getNext = 1;


                        // Rounds up to the next multiple of getPrevious. Example: adjusted 7, step
                        // 6, remainder 1; the first branch gives 7 + 5 = 12, and the second gives
                        // 7 - 1 + 6 = 12.
                        Integer resto = ajustado % getPrevious;
                        if (resto != 0 && ajustado != 0) {
                            if (ajustado >= linea.getUnidades())
                                ajustado += getPrevious - resto;
                            else {
                                ajustado = ajustado - resto + getPrevious;
                                if (ajustado < 0)
                                    ajustado = 0;
                            }
                        }
                        // If the next step is not below the rounded value, or both steps are
                        // equal, the rounded value is the one offered.
                        if (getNext >= ajustado || getPrevious == getNext)
                            getNext = ajustado;
                        // Returning here leaves the line unsaved and the dialog open, with the
                        // suggested amount in the field.
                        if (i != getNext) {
                            Toast toast = Toast.makeText(NTVTablet.getAppContext(), NTVTablet.getAppContext().getString(R.string.aviso_multembalaje_sigtetxt), Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            quantityInput.setText(String.valueOf(getNext));
                            return false;
                        }
                    }
                }

                if (linea.esAutoincremento()) {
                    // When autoincrement yields more than the typed amount, the method returns
                    // without saving.
                    if (linea.getUnidadesAutoincrementadas(i, quantityInput) > i)
                        return false;
                }

                // A missing provider, a locked app state, or a provider using compatibility or
                // minimum sale takes the short setUnidades call. The rest also pass the two
                // packaging flags.
                if (linea.getArticulo().getProveedor() == null || AppPreferences.newInstanceWithLocks().blocked || linea.getArticulo().getProveedor().isUsarCompatibilidad() || linea.getArticulo().getProveedor().isMinimoventa())
                    linea.setUnidades(dialog.context, i, true, true);
                else
                    linea.setUnidades(dialog.context, i, false, true, linea.getArticulo().getProveedor().isBloquearminimounidadesventa(), linea.getArticulo().getProveedor().isMultiplosembalajesiguiente(linea.getArticulo()), true);

                if (proveedor != null && proveedor.isMultiplosembalajesiguiente(linea.getArticulo()))
                    linea.setEmbalaje(linea.getEmbalajeMultiplosSiguiente());

                if (linea.getPedido().getCliente() != null)
                    linea.getPedido().getCliente().refresh();

                linea.aplicarDescuento();
                linea.update();
                linea.getPedido().setLinea(linea);
                // Reached only when no SQLException was thrown; on failure, the error is shown as
                // a toast and the dialog stays open.
                dialog.sendCodeValue(0, 0);
            } catch (SQLException e) {
                e.printStackTrace();
                Toast.makeText(NTVTablet.getAppContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                return false;
            }
            // Closes only after the line was saved.
            dialog.dismiss();
        }
        // Every path returns false, so the editor action is never reported as consumed.
        return false;
    }
}
