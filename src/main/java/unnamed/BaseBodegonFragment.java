/*
 * Base fragment that stores the context, order, preferences and form views it is given. It wires
 * the accept and add buttons found in the passed view to listeners that receive this fragment.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;

public abstract class BaseBodegonFragment extends Fragment {
	
	public ResultCallback listener = null;
	public interface ResultCallback {
		public void onResult(boolean ok);
	}
	public OpenHelperBHT dbHelper;
	public Context context;
	public Pedido pedido;
	public View rootView;
	public AppPreferences controller;
	public OrderPagerAdapter.FormViews presenter;

	public BaseBodegonFragment(View v, 
			Context context,
			Pedido pedido,
			AppPreferences controller,
			OrderPagerAdapter.FormViews presenter) {
		super();
		this.context = context;
		this.pedido = pedido;
		this.controller = controller;
		this.presenter = presenter;
		
		// Both buttons must exist in v; a missing id makes findViewById return null and the
		// listener call fail.
		Button aceptar = (Button) v.findViewById(R.id.aceptar_button);
		Button anyadir = (Button) v.findViewById(R.id.anyadir_button);
		aceptar.setOnClickListener(new SaveProveedoresListener(this));
		anyadir.setOnClickListener(new ToggleClickListener2(this));
	}
}
