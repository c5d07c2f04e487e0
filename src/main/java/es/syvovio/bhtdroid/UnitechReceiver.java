/*
 * Connects a broadcast-based scan service to the order screen. startScanner registers scanReceiver
 * for the service's data action and sends broadcasts that start and configure the service. Each
 * scan is then forwarded to BarrasResultadoActivity, together with the order context held in the
 * fields, through PedirActivity.instance. stopScanner unregisters the receiver and, except on
 * EA630 devices, tells the service to close; both do nothing unless NTVTablet reports a UNITECH
 * device.
 */
package es.syvovio.bhtdroid;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

import es.syvovio.bhtdroid.barras.BarrasResultadoActivity;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.pedir.PedirActivity;

import java.io.Serializable;
import java.util.List;

public class UnitechReceiver extends Activity {

	/**
	 * active and registered always change together; stopScanner acts only while active is true, so
	 * a second call, or a call before startScanner, does nothing.
	 */
	public Boolean active   = false;
	public Boolean registered   = false;
	public Pedido pedido;
	public Proveedor proveedor;
	public List<Proveedor> proveedores;
	public String filtro;
	public Integer familia;
	/**
	 * Starts empty, so the first scan is flagged as repeated only if its code is empty.
	 */
	public String lastCode = "";
	public Context context;
	
	public UnitechReceiver(Pedido pedido, Proveedor proveedor, List<Proveedor> proveedores, String filtro, Integer familia, Context context) {
		this.pedido= pedido;
		this.proveedor= proveedor;
		this.proveedores= proveedores;
		this.filtro= filtro;
		this.familia= familia;
		this.context = context;
	}

	public BroadcastReceiver scanReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String aux = "unitech.scanservice.data";
			String action = intent.getAction();
			if (aux.equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					// The text goes into a fresh Bundle, so only the extras added below are
					// forwarded.
					String text = bundle.getString("text");
					bundle=new Bundle();
					bundle.putString("text", text);
					// Removes every line feed: "123\n" becomes "123".
					String codBarras= text.replaceAll("\n", "");
					Intent barcodeActivity =new Intent(context,BarrasResultadoActivity.class);
					
					bundle.putInt("lector",  2);
					bundle.putString("codBarras",  codBarras);
					bundle.putSerializable("PedidoPedir", pedido);
					// putInt unboxes familia, so it must not be null.
					bundle.putInt("PedirFamilia",familia );
					bundle.putSerializable("Proveedor", proveedor);
					bundle.putSerializable("PedirProveedores", (Serializable)proveedores);
					bundle.putString("Filtro", filtro );

					// Scanning "123" twice in a row sends codRepetido true the second time;
					// lastCode is updated either way.
					boolean sameCodeError = codBarras.equals(lastCode);
					lastCode = codBarras;
					
					Intent intentResultado = new Intent(context,BarrasResultadoActivity.class);
					bundle.putBoolean("codRepetido", sameCodeError);
					intentResultado.putExtras(bundle);
					// If a BarrasResultadoActivity is already in the task, it is brought forward
					// and the activities above it are closed, rather than a new one being stacked.
					intentResultado.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					// Launched from PedirActivity.instance with request code 2, so the result
					// returns to that activity; it must be set when a scan arrives.
					PedirActivity.instance.startActivityForResult(intentResultado, 2);
				}
			}
		}
	};        

	public final void stopScanner() {
		if (!NTVTablet.isUnitechDevice())
			return;
		if (active) {
			// On EA630 the close broadcast is skipped, but the receiver is still unregistered.
			if (!NTVTablet.isEa630Device()) {
				Bundle bundle1 = new Bundle();
				bundle1.putBoolean("close", true);
				Intent intent11 = new Intent().setAction("unitech.scanservice.close").putExtras(bundle1);
				context.sendBroadcast(intent11);    
			}
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, hence the flag check.
			if (registered){
				context.unregisterReceiver(scanReceiver);
			}
			active   =false;
			registered   =false;
		}        
	}
	
	public final void startScanner() {
		if (!NTVTablet.isUnitechDevice())
			return;

		IntentFilter filter = null;
		filter = new IntentFilter("unitech.scanservice.data");

		active = true;
		registered = true;
		// The scan service is another app, so the receiver is exported.
		ContextCompat.registerReceiver(context, scanReceiver, filter, ContextCompat.RECEIVER_EXPORTED);

		// After registering, four broadcasts go out in order: start, init with enable true,
		// scan2key_setting with scan2key false, and sound with sound false.
		Bundle bundle1 = new Bundle();
		bundle1.putBoolean("close", true);
		Intent intent =  new Intent().setAction("unitech.scanservice.start").putExtras(bundle1);
		context.sendBroadcast(intent);

		Bundle bundle3 = new Bundle(); 
		bundle3.putBoolean("enable", true);
		Intent intent33 = new Intent().setAction("unitech.scanservice.init").putExtras(bundle3);
		context.sendBroadcast(intent33);

		Bundle bundle11 = new Bundle();
		bundle11.putBoolean("scan2key", false);
		Intent intent111 = new Intent().setAction("unitech.scanservice.scan2key_setting").putExtras(bundle11);
		context.sendBroadcast(intent111);

		Bundle bundle9 = new Bundle();
		bundle9.putBoolean("sound", false);
		Intent intent9 = new Intent().setAction("unitech.scanservice.sound").putExtras(bundle9);
		context.sendBroadcast(intent9);   

	}

}
