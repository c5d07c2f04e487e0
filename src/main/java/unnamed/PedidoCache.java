package unnamed;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Pedidos de la pantalla de pedidos repartidos por la pestaña que los muestra: ELIMINADO,
 * PENDIENTE (con los firmados, finalizados y sin estado) y ENVIADO, del más reciente al más
 * antiguo. Guarda también el pedido seleccionado y la selección múltiple.
 */
public final class PedidoCache {
	public Map<Pedido.Estado, List<Pedido>> pedidosPorEstado = new EnumMap<Pedido.Estado, List<Pedido>>(Pedido.Estado.class);
	public Pedido selectedPedido;
	public ArrayList<Pedido> selectedPedidos = new ArrayList<Pedido>();

	/**
	 * Carga los pedidos con fecha entre desde y hasta; sin fechas, todos.
	 */
	public final void load(Calendar desde, Calendar hasta) {
		pedidosPorEstado.put(Pedido.Estado.ELIMINADO, new ArrayList<Pedido>());
		pedidosPorEstado.put(Pedido.Estado.PENDIENTE, new ArrayList<Pedido>());
		pedidosPorEstado.put(Pedido.Estado.ENVIADO, new ArrayList<Pedido>());
		try {
			Dao<Pedido, Integer> dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Pedido.class);
			QueryBuilder<Pedido, Integer> query = dao.queryBuilder();
			if (desde != null && hasta != null) {
				query.where().between(Pedido.CAMPO_FECHA, desde.getTime(), hasta.getTime());
			}
			for (Pedido pedido : query.query()) {
				getPedidos(pestana(pedido.getEstado())).add(pedido);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		for (List<Pedido> pedidos : pedidosPorEstado.values()) {
			Collections.sort(pedidos, new PedidoFechaComparator());
		}
	}

	/**
	 * Pedidos de la pestaña del estado dado, o null si ninguna pestaña es de ese estado.
	 */
	public final List<Pedido> getPedidos(Pedido.Estado estado) {
		return pedidosPorEstado.get(estado);
	}

	/**
	 * Pasa el pedido a la pestaña de su estado actual.
	 */
	public final void addPedido(Pedido pedido) {
		for (List<Pedido> pedidos : pedidosPorEstado.values()) {
			pedidos.remove(pedido);
		}
		List<Pedido> pedidos = getPedidos(pestana(pedido.getEstado()));
		pedidos.add(pedido);
		Collections.sort(pedidos, new PedidoFechaComparator());
	}

	public static Pedido.Estado pestana(Pedido.Estado estado) {
		if (estado == Pedido.Estado.ELIMINADO || estado == Pedido.Estado.ENVIADO) {
			return estado;
		}
		return Pedido.Estado.PENDIENTE;
	}
}
