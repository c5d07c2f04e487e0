/*
 * Handles a tap on one Bluetooth entry. The stored text goes to the instructions screen's
 * bluetooth manager as the selected device. The discovered and paired device lists are then
 * cleared, and the search view and start button are hidden.
 */
package unnamed;

import android.view.View;

import es.syvovio.bhtdroid.lectorBluetooth.InstruccionesBluetoothMain;

public final class BluetoothInstructionsClickListener implements View.OnClickListener
{
	public final String texto;
	public final InstruccionesBluetoothMain instrucciones;
	public final View searchView;
	public final View startButton;

	public BluetoothInstructionsClickListener(InstruccionesBluetoothMain instrucciones,String texto, View searchView, View startButton)
	{
		this.instrucciones = instrucciones;
		this.texto = texto;
		this.searchView = searchView;
		this.startButton = startButton;
	}

	@Override
	public void onClick(View v)
	{
		instrucciones.bluetoothManager.selectDevice(texto);
		InstruccionesBluetoothMain.clearDeviceList(instrucciones);
		InstruccionesBluetoothMain.clearPairedDeviceList(instrucciones);
		searchView.setVisibility(View.GONE);
		startButton.setVisibility(View.GONE);
	}
}
