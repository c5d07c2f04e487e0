package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.pedidos.PedidosActivity;

/**
 * Botón de la barra que abre y cierra el panel de la lista de pedidos. Al abrirlo o cerrarlo
 * se rehace el menú, que depende del pedido seleccionado.
 */
public final class DrawerToggle extends ActionBarDrawerToggle {
	public final Context context;
	public final PedidosActivity pedidosActivity;

	public DrawerToggle(Activity activity, Context context, DrawerLayout drawerLayout, Toolbar toolbar, PedidosActivity pedidosActivity) {
		super(activity, drawerLayout, toolbar, R.string.pedidos_drawer_abrir, R.string.pedidos_drawer_cerrar);
		this.context = context;
		this.pedidosActivity = pedidosActivity;
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		super.onDrawerOpened(drawerView);
		pedidosActivity.invalidateOptionsMenu();
	}

	@Override
	public void onDrawerClosed(View drawerView) {
		super.onDrawerClosed(drawerView);
		pedidosActivity.invalidateOptionsMenu();
	}

	/**
	 * Pone el icono del botón según el panel esté abierto o cerrado.
	 */
	public final void refresh() {
		syncState();
	}
}
