package es.syvovio.bhtdroid.datosfinales;

import com.j256.ormlite.dao.Dao;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.PedidoCamposPersonalizados;
import es.syvovio.bhtdroid.orm.PedidoCfgCamposPersonalizadosLinea;
import es.syvovio.bhtdroid.orm.PedidoCfgCamposPersonalizadosLineaOpciones;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Valores de los campos personalizados de un pedido y proveedor. Un campo simple guarda una fila
 * con su valor; un campo de seleccion multiple guarda una fila por opcion marcada.
 */
public final class CamposPersonalizadosDatos {
	public List<PedidoCamposPersonalizados> valores = new ArrayList<PedidoCamposPersonalizados>();

	/** Valores ya guardados del pedido y proveedor. */
	public final void cargar(List<PedidoCamposPersonalizados> guardados) {
		valores = new ArrayList<PedidoCamposPersonalizados>(guardados);
	}

	public final PedidoCamposPersonalizados buscar(Integer pedido, String idlinea, String idopcion) {
		for (PedidoCamposPersonalizados valor : valores) {
			if (valor.getPedido().equals(pedido) && valor.getIdlineacfg().equals(idlinea)
					&& (idopcion == null || idopcion.equals(valor.getIdopcionlineacfg())))
				return valor;
		}
		return null;
	}

	/** Valor del campo, "" si no tiene. */
	public final String getValor(Integer pedido, PedidoCfgCamposPersonalizadosLinea linea) {
		PedidoCamposPersonalizados valor = buscar(pedido, linea.getId(), null);
		return valor == null || valor.getValor() == null ? "" : valor.getValor();
	}

	/** Si la opcion esta marcada ("-1") en el campo de seleccion multiple. */
	public final boolean isMarcada(Integer pedido, String idcabecera, PedidoCfgCamposPersonalizadosLineaOpciones opcion) {
		for (PedidoCamposPersonalizados valor : valores) {
			if (valor.getPedido().equals(pedido) && valor.getIdcabeceracfg().equals(idcabecera)
					&& opcion.getId().equals(valor.getIdopcionlineacfg()))
				return "-1".equals(valor.getValor());
		}
		return false;
	}

	/** Guarda el valor de un campo simple. */
	public final void saveValue(Integer pedido, PedidoCfgCamposPersonalizadosLinea linea, String texto) {
		saveValue(pedido, linea.getIdproveedor(), linea.getIdcabeceracfg(), linea.getId(), "", texto);
	}

	/**
	 * Guarda (crea o actualiza) la fila del campo y opcion; las opciones de seleccion multiple se
	 * guardan como "-1" (marcada) o "0".
	 */
	public final void saveValue(Integer pedido, String idproveedor, String idcabecera, String idlinea, String idopcion,
			String texto) {
		try {
			Dao<PedidoCamposPersonalizados, Integer> dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext())
					.getDao(PedidoCamposPersonalizados.class);
			PedidoCamposPersonalizados valor = buscar(pedido, idlinea, idopcion);
			if (valor == null) {
				valor = new PedidoCamposPersonalizados(idproveedor, pedido, idcabecera, idlinea, idopcion);
				valor.setValor(texto);
				dao.create(valor);
				valores.add(valor);
			} else {
				valor.setValor(texto);
				dao.update(valor);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
