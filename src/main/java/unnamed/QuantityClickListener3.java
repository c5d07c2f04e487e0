package unnamed;

import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.bodegon.PuntoVerde;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.ConfigurarCatalogo;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Handles the quantity confirm button. It checks the entered units against the supplier's rules
 * and saves them on the line. It then reprices the order's credit lines, and may show a price
 * warning before the dialog closes.
 */
public final class QuantityClickListener3 implements View.OnClickListener
{
	public final EditText quantityField;
	public final ConfirmDialog2 dialog;
	public final Object lineaHolder;
	public final Boolean isNewLine;
	public final Proveedor proveedor;
	public final boolean isEditing;
	public final PedidoLineaHandler orderManager;
	public final Articulo articulo;
	public final OrderLinesAdapter pedido;
	
	public QuantityClickListener3(ConfirmDialog2 dialog, EditText quantityField, Object lineaHolder, Proveedor proveedor, Boolean isNewLine, boolean isEditing, PedidoLineaHandler orderManager, Articulo articulo, OrderLinesAdapter pedido)
	{
		this.dialog = dialog;
		this.quantityField = quantityField;
		this.lineaHolder = lineaHolder;
		this.proveedor = proveedor;
		this.isNewLine = isNewLine;
		this.isEditing = isEditing;
		this.orderManager = orderManager;
		this.articulo = articulo;
		this.pedido = pedido;
	}

	@Override
	public void onClick(View v)
	{
		// Nine digits always fit in an int (999,999,999 < 2,147,483,647), so Integer.valueOf
		// cannot overflow here.
		Integer newAmount;
		// Si la cadena está vacia o supera 9 cifras no la usamos, usaremos la anterior linea.unidades
		if(!ViewUtils.isEmpty(quantityField) && quantityField.getText().toString().length() <= 9)
			newAmount = Integer.valueOf(quantityField.getText().toString());
		else
			newAmount = ((LineaRowViews)lineaHolder).linea.getUnidades();

		// LINEAS NORMALES
		if(!((LineaRowViews)lineaHolder).linea.isAbono())
		{
			/* Mínimo de unidades a nivel de Cliente
			 * Capturamos la preferencia de multiplos de embalaje,
			 * nos va a servir para decidir si podemos aplicar o no
			 * el bloqueo de minimo_unidades_venta.
			 * Lo cogemos de la rama del proveedor que esta editando.
			 * */
			if(proveedor != null)
			{
				boolean isBlockingMinUnitsToSell = proveedor.isBloquearminimounidadesventa();
				boolean isPackageMultiple = proveedor.isMultiplosembalajesiguiente(((LineaRowViews)lineaHolder).linea.getArticulo());
				if(isBlockingMinUnitsToSell || isPackageMultiple)
				{
					// Works on a copy so that newAmount still holds the typed value and any change
					// made by the rules below can be detected.
					int nUnidades = newAmount;
					// BLOQUEO DE UNIDADES MINIMAS A NIVEL DE PROVEEDOR
					if(isBlockingMinUnitsToSell)
					{
						int minimo = ((LineaRowViews)lineaHolder).linea.getCantidadMinCli().intValue();
						// Zero is left untouched so a line can still be emptied. For example, with
						// a minimum of 6, typing 4 becomes 6 and typing 0 stays 0.
						if(nUnidades < minimo && nUnidades > 0)
							nUnidades = minimo;
						if(!isPackageMultiple)
							newAmount = nUnidades;
					}
					if(isPackageMultiple)
					{
						int sugerenciaArribaEmb = ((LineaRowViews)lineaHolder).linea.getArticulo().getUnidadesOrdenadasAnterior(((LineaRowViews)lineaHolder).linea, isBlockingMinUnitsToSell, nUnidades);
						int sugerenciaAbajoEmb = ((LineaRowViews)lineaHolder).linea.getArticulo().getUnidadesOrdenadasSiguiente(((LineaRowViews)lineaHolder).linea, isBlockingMinUnitsToSell, nUnidades);
						// Both suggestions are forced to at least 1 so the modulo below never
						// divides by zero.
						if (sugerenciaArribaEmb <= 0)
							sugerenciaArribaEmb = 1;
						if (sugerenciaAbajoEmb <= 0)
							sugerenciaAbajoEmb = 1;
						int sugerenciaAux = (nUnidades % sugerenciaArribaEmb);
						if (sugerenciaAux != 0 && nUnidades != 0)
						{
							// Rounds up to the next package multiple. For example, with a package
							// of 6, typing 8 gives a remainder of 2, so 8 + 6 - 2 = 12.
							if (nUnidades >= ((LineaRowViews)lineaHolder).linea.getUnidades())
								nUnidades += sugerenciaArribaEmb - sugerenciaAux;
							else
							{
								nUnidades = nUnidades - sugerenciaAux + sugerenciaArribaEmb;
								if (nUnidades < 0)
									nUnidades = 0;
							}
						}
						// If the other suggestion is smaller than the rounded value and the two
						// suggestions differ, it takes precedence.
						if (sugerenciaAbajoEmb < nUnidades && sugerenciaArribaEmb != sugerenciaAbajoEmb)
							nUnidades = sugerenciaAbajoEmb;
						// When the rules changed the amount, the suggested value is written back
						// into the field and nothing is saved. The user must press confirm again
						// to accept it.
						if(newAmount != nUnidades)
						{
							// Sugerir multiplo
							Toast toast = Toast.makeText(NTVTablet.getAppContext(), NTVTablet.getAppContext().getString(R.string.sugiriendo_multiplopedido), Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
							// Seteamos la cantidad nueva
							quantityField.setText(String.valueOf(nUnidades));
							// Nuevo proceso de confirmación
							return;
						}
					}
				}
				if(((LineaRowViews)lineaHolder).linea.esAutoincremento())
				{
					// Unidades autoincrementadas
					int auxAutoin = ((LineaRowViews)lineaHolder).linea.getUnidadesAutoincrementadas(newAmount, quantityField);
					// If autoincrement raised the amount, it also returns without saving, so the
					// new value goes through another confirmation.
					if(auxAutoin > newAmount)
						// Nuevo proceso de confirmación
						return;
				}
			}
		}
		
		/*
		 * Si el proveedor usa el último precio vendido para los abonos, al cambiar la
		 * cantidad se recalcula el precio de la linea y el de sus abonos.
		 */
		boolean isAbonoUltimoPrecio = AppSettings.isAbonoUltimoPrecioVendido(proveedor);
		// This default is kept when no price is evaluated below. Its estado still decides which
		// warning dialog appears at the end.
		PuntoVerde pAux = new PuntoVerde("A", null);
		if(isNewLine || isEditing)
		{
			try
			{
				Linea linea = ((LineaRowViews)lineaHolder).linea;;
				// linea.unidades es un numero en blanco creamos la linea
				if(((LineaRowViews)lineaHolder).linea.getUnidades() == 0)
				{
					linea.setUnidades(dialog.context, newAmount);
					// Como ya (supuestamente) existe el pedido le establecemos la linea al pedido.
					linea.getPedido().setLinea(linea);
				}
				else
				{
					linea.setUnidades(dialog.context, newAmount);
					// si el abono usa el último precio vendido, actualizamos el precio de la linea.
					if(isAbonoUltimoPrecio)
					{
						pAux = PuntoVerde.evaluarPrecioComentario(linea, linea.getPedido(), articulo);
						if( pAux.estado != PuntoVerde.PuntoVerdeEstado.SIN )
							linea.setPrecio(pAux.precio);
					}
					linea.update();
				}
			}
			catch (SQLException e)
			{
				// SQL errors are logged, and the dialog stays open without repricing the credit
				// lines.
				e.printStackTrace();
				return;
			}		    			
		}
		else
			orderManager.handleAction(PedidoLineaHandler.ActionListener.UNIDADES, newAmount, lineaHolder);
		if(pedido != null)
		{	
			ArrayList<Linea> actualizadas = new ArrayList<>();
    		// The credit lines are copied into a list so they can be repriced and then passed
    		// together to action ABONOS.
    		for (Map.Entry<Integer, Linea> e : pedido.linesByAbono.entrySet())
    			actualizadas.add(e.getValue());
			Linea linea = ((LineaRowViews)lineaHolder).linea;
			for(Linea inLinea : actualizadas)
			{
				// The price is evaluated from the edited line, so every credit line gets the same
				// value. A SIN result sets the price to zero.
				if(isAbonoUltimoPrecio && inLinea.isAbono())
				{
					BigDecimal newPrecio;
					pAux = PuntoVerde.evaluarPrecioComentario(linea, linea.getPedido(), articulo);
					if( pAux.estado != PuntoVerde.PuntoVerdeEstado.SIN )
						newPrecio = pAux.precio;
					else if( pAux.estado == PuntoVerde.PuntoVerdeEstado.SIN )
						newPrecio = new BigDecimal(0);
					else
						continue;
					inLinea.setPrecio(newPrecio);
				}
			}
    		orderManager.handleAction(PedidoLineaHandler.ActionListener.ABONOS, actualizadas, lineaHolder);
			if(isEditing)
			{
				try
				{
					// Reloads the line from the database, then reapplies the evaluated price in
					// memory before notifying action ABONO_UNIDADES.
					linea.refresh();
				}
				catch (SQLException e1)
				{
					e1.printStackTrace();
				}
				if(isAbonoUltimoPrecio)
				{
					pAux = PuntoVerde.evaluarPrecioComentario(linea, linea.getPedido(), articulo);
					if( pAux.estado != PuntoVerde.PuntoVerdeEstado.SIN )
						linea.setPrecio(pAux.precio);
					else if( pAux.estado == PuntoVerde.PuntoVerdeEstado.SIN )
						linea.setPrecio(new BigDecimal(0));
				}
				// Actualizar la linea del holder
				((LineaRowViews)lineaHolder).linea = linea;
				// Notificar el cambio de la linea
				orderManager.handleAction(PedidoLineaHandler.ActionListener.ABONO_UNIDADES, newAmount, lineaHolder);
			}
		}
		if(isAbonoUltimoPrecio)
		{
			// Si hay que avisar del cambio de precio
			boolean dismiss = true;
			// The supplier setting is tried first, then the global one. When neither exists the
			// mode defaults to "AMBOS".
			ConfigurarCatalogo abonoAviso = AppSettings.getConfigurarCatalogo(proveedor, "abono_aviso_precio", false);
			if(abonoAviso == null)
				abonoAviso = AppSettings.getConfigurarCatalogo(null, "abono_aviso_precio", false);
			String avisarAbono = "AMBOS";
			if(abonoAviso  != null)
				avisarAbono = abonoAviso.getCaracteristicas();
			if(avisarAbono != null)
			{
				// After this "not detected" dialog, dismiss stays true, so the confirm dialog is
				// still confirmed and closed below.
				if(pAux.estado == PuntoVerde.PuntoVerdeEstado.SIN)
				{
					CaracteristicasDialog infoDialog = new CaracteristicasDialog(dialog.context);
					infoDialog.createInfoDialog(dialog.context.getString(R.string.linea), dialog.context.getString(R.string.PEDIDOS_ABONOS_DESTINO_NODETECTADO));
					infoDialog.show();
					infoDialog.resultListener = new BaseDialog.ResultListener(){
						@Override
						public void onResult(int requestCode, int resultCode, int actionCode, Object payload)
						{
							dialog.dismiss();
							infoDialog.dismiss();
						}
					};
				}
				else
					switch (avisarAbono.toUpperCase())
					{
						case "SUPERIOR":
							if(pAux.estado == PuntoVerde.PuntoVerdeEstado.MAYOR)
								dismiss = false;
							break;
						case "INFERIOR":
							if(pAux.estado == PuntoVerde.PuntoVerdeEstado.MENOR)
								dismiss = false;
							break;
						case "AMBOS":
							if(pAux.estado != PuntoVerde.PuntoVerdeEstado.IGUAL)
								dismiss = false;
							break;
					}
				// With a warning shown, confirm is skipped. The dialog is only dismissed when the
				// warning is answered.
				if(!dismiss)
				{
					CaracteristicasDialog infoDialog = new CaracteristicasDialog(dialog.context);
					infoDialog.createInfoDialog(dialog.context.getString(R.string.linea), dialog.context.getString(R.string.PEDIDOS_ABONOS_AVISO));
					infoDialog.show();
					infoDialog.resultListener = new BaseDialog.ResultListener(){
						@Override
						public void onResult(int requestCode, int resultCode, int actionCode, Object payload)
						{
							dialog.dismiss();
							infoDialog.dismiss();
						}
					};
					return;
				}
			}
		}
		// Desmontar el dialog
		dialog.sendCodeValue(0, 0);
		dialog.dismiss();
	}
}
