/*
 * Confirms the quantity typed for an order line. For suppliers that lock a minimum or round to the
 * next packaging multiple, it works out a proposed quantity; if that differs from the input, it
 * writes the proposal into the field and stops so the user confirms again. Otherwise it sets the
 * units, applies packaging and discount, saves the line, notifies the owner with
 * sendCodeValue(0,0) and dismisses. An SQLException shows a toast and leaves the dialog open.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.sql.SQLException;

public final class QuantityClickListener implements View.OnClickListener
{
    @Override
	public final void onClick(final View view)
    {
        try
        {
            // Empty input, or input longer than nine characters, keeps the line's current units;
            // nine characters at most keeps the number within int range.
            int quantity = !quantityInput.getText().toString().isEmpty() && quantityInput.getText().toString().length() <= 9 ? Integer.valueOf(quantityInput.getText().toString()) : line.getUnidades();
            final Proveedor proveedor = line.getArticulo().getProveedor();
            final boolean bloquearMinimo = proveedor != null && proveedor.isBloquearminimounidadesventa();
            if (proveedor != null && (bloquearMinimo || proveedor.isMultiplosembalajesiguiente(line.getArticulo())))
            {
                // Adjusted copy used only to check the entered quantity
                int adjusted = quantity;
                if (bloquearMinimo)
                {
                    int unidadesMinimas = line.getCantidadMinCli().intValue();
                    // The minimum raises only positive quantities: with a minimum of 6, an input
                    // of 4 becomes 6 and 0 stays 0.
                    if (quantity < unidadesMinimas && quantity > 0)
                        adjusted = unidadesMinimas;
                }

                if (proveedor.isMultiplosembalajesiguiente(line.getArticulo()))
                {

                    int multiplosAnterior = line.getArticulo().getUnidadesOrdenadasAnterior(line, bloquearMinimo, adjusted);
                    int multiplosSiguiente = line.getArticulo().getUnidadesOrdenadasSiguiente(line, bloquearMinimo, adjusted);

                    // Multiples of zero or less become 1, so the modulo below never divides by
                    // zero.
                    if(multiplosAnterior <= 0) multiplosAnterior = 1;
                    if(multiplosSiguiente <= 0) multiplosSiguiente = 1;

                    if (adjusted % multiplosAnterior != 0 && adjusted != 0)
                    {

                        // Both branches round a positive quantity up to the next multiple: with
                        // multiple 6, 8 becomes 12 whether the current units are 4 or 10.
                        if(adjusted >= line.getUnidades()){
                            adjusted += (multiplosAnterior - (adjusted % multiplosAnterior));
                        }else{
                            adjusted -= (adjusted % multiplosAnterior);
                            adjusted += multiplosAnterior;
                            if (adjusted < 0) adjusted = 0;
                        }

                    }

                    //Si la cantidad es superior al multiplo siguiente, mostramos el multiplo siguiende
                    if (multiplosSiguiente >= adjusted || multiplosAnterior == multiplosSiguiente)
                        multiplosSiguiente = adjusted;

                    // A differing proposal is written into the input and the method returns
                    // without saving, so the user must confirm again.
                    if (quantity != multiplosSiguiente) {
                        Toast toast = Toast.makeText(NTVTablet.getAppContext(), NTVTablet.getAppContext().getString(R.string.linea_dialog_multiplos_siguiente_message), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                        quantityInput.setText(String.valueOf(multiplosSiguiente));
                        return;
                    }

                }

            }
            if (line.esAutoincremento())
            {
                // If autoincrement returns more than was typed, the method returns without saving.
                int unidadesIncrementadas = line.getUnidadesAutoincrementadas(quantity, quantityInput);
                if (unidadesIncrementadas > quantity)
                    return;
            }

            // The long setUnidades form is used only with a supplier, preferences not blocked, and
            // neither compatibility nor minimum sale set.
            if (line.getArticulo().getProveedor() != null && !AppPreferences.newInstanceWithLocks().blocked && !line.getArticulo().getProveedor().isUsarCompatibilidad() && !line.getArticulo().getProveedor().isMinimoventa())
                line.setUnidades(owner.context, quantity, false, true, line.getArticulo().getProveedor().isBloquearminimounidadesventa(), line.getArticulo().getProveedor().isMultiplosembalajesiguiente(line.getArticulo()), true);
            else
                line.setUnidades(owner.context, quantity, true, true);

            // Next-multiple suppliers also take the packaging computed by the line.
            if(proveedor != null && proveedor.isMultiplosembalajesiguiente(line.getArticulo())) {
                line.setEmbalaje(line.getEmbalajeMultiplosSiguiente());
            }

            if(line.getPedido().getCliente() != null){
                line.getPedido().getCliente().refresh();
            }
            // The discount is applied after the units change and before update saves the line.
            line.aplicarDescuento();
            line.update();
            line.getPedido().setLinea(line);

            owner.sendCodeValue(0,0);

        }catch (SQLException ex){
            // On failure the method returns before dismiss, so the dialog stays open.
            ex.printStackTrace();
            Toast.makeText(NTVTablet.getAppContext(), String.valueOf(ex.getLocalizedMessage()), Toast.LENGTH_LONG).show();
            return;
        }

        owner.dismiss();

    }

    public final LineaDialog owner;
    public final EditText quantityInput;
    public final Linea line;

    public QuantityClickListener(LineaDialog owner, EditText quantityInput, Linea line)
    {
        this.owner = owner;
        this.quantityInput = quantityInput;
        this.line = line;
    }
}
