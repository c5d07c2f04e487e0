/*
 * Displays one client in a WebView. newInstance stores the client id under the "cliente" argument,
 * and onCreateView inflates the layout into rootView. onActivityCreated then depends on that
 * rootView: it loads the Cliente, hides the toolbar, enables JavaScript and starts a
 * ClienteWebTask that fills the WebView.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Cliente;

public final class ClienteFragment extends ClienteBaseFragment
{

	public WebView webView;

    public static ClienteFragment newInstance(final String clienteId)
	{
        final ClienteFragment fragment = new ClienteFragment();
        final Bundle          args     = new Bundle();
        args.putString("cliente",
				clienteId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable final Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The instance is kept across configuration changes, so its fields survive an activity
		// recreation.
		this.setRetainInstance(true);
		// Taken from rootView, which only works because onCreateView has already run by this point
		// in the lifecycle.
		this.context = this.rootView.getContext();
		this.clienteId = (String) (this.getArguments() != null ? this.getArguments().getString("cliente") : Integer.valueOf(1));
		this.cliente = Cliente.getCliente(this.clienteId);
		final Toolbar mTopToolbar = this.rootView.findViewById(R.id.toolbar_cliente);
		mTopToolbar.setVisibility(View.GONE);
		this.webView = this.rootView.findViewById(R.id.webView_client1);
		WebSettings webSettings = this.webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// A new task is started every time this method runs, and it receives the Cliente, the
		// context and the WebView it writes to.
		new ClienteWebTask(this.cliente,
				this.context,
				this.webView).execute();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container,
			final Bundle savedInstanceState)
	{
		// Inflated with no parent, so the view is not attached here. The fragment manager attaches
		// the returned view.
		this.rootView = inflater.inflate(R.layout.fragment_cliente, null);
		return this.rootView;
    }

}
