/*
 * Feeds a ViewPager with three PedidoSelectionFragment pages, one per order state in ESTADOS, each
 * titled from TITULOS at the same index. activity, pedidosModel and searchView must be set before
 * the pager asks for its first page, because getItem and getPageTitle read them. instantiateItem
 * records each page in fragments, so a change in the search text reaches every page created so
 * far. setPrimaryItem keeps currentIndex on the page now on screen.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.pedidos.PedidosActivity;

/**
 * Pestañas de la pantalla de pedidos: 0 eliminados, 1 pendientes y 2 enviados. El texto del
 * buscador filtra por cliente la lista de cada pestaña.
 */
public final class PedidosPagerAdapter extends FragmentStatePagerAdapter implements SearchView.OnQueryTextListener {
	/**
	 * ESTADOS and TITULOS are read with the same index. getCount takes its value from
	 * ESTADOS.length, so TITULOS needs at least as many entries.
	 */
	public static final Pedido.Estado[] ESTADOS = {Pedido.Estado.ELIMINADO, Pedido.Estado.PENDIENTE, Pedido.Estado.ENVIADO};
	public static final int[] TITULOS = {R.string.pedidos_tab_eliminados, R.string.pedidos_tab_pendientes, R.string.pedidos_tab_enviados};

	public PedidosActivity activity;
	public PedidoCache pedidosModel;
	public SearchView searchView;
	public PedidoSelectionFragment[] fragments = new PedidoSelectionFragment[ESTADOS.length];
	/**
	 * Both start at index 1, which is PENDIENTE in ESTADOS.
	 */
	public int currentIndex = 1;
	public int selectedTab = 1;

	public PedidosPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		PedidoSelectionFragment fragment = new PedidoSelectionFragment(activity, pedidosModel, ESTADOS[position]);
		// A new page starts with the current search text, so it is filtered the same way as the
		// pages already shown.
		fragment.filterText = searchView.getQuery().toString();
		return fragment;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		PedidoSelectionFragment fragment = (PedidoSelectionFragment) super.instantiateItem(container, position);
		// Pages restored by the FragmentManager come back through instantiateItem without a call
		// to getItem. For that reason the array is filled here.
		fragments[position] = fragment;
		return fragment;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		currentIndex = position;
	}

	@Override
	public int getCount() {
		return ESTADOS.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return activity.getString(TITULOS[position]);
	}

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		// A slot stays null until its page is instantiated. Each existing page keeps the text for
		// later use and filters its adapter now.
		for (PedidoSelectionFragment fragment : fragments) {
			if (fragment != null) {
				fragment.filterText = newText;
				fragment.adapter.getFilter().filter(newText);
			}
		}
		return true;
	}
}
