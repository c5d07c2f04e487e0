package unnamed;

import com.j256.ormlite.dao.Dao;

import es.syvovio.bhtdroid.estadisticas.EstadisticasActivity;
import es.syvovio.bhtdroid.orm.Adm_planograma_pedidocabecera;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Opciones del informe de pedidos de planograma (códigos DIALOGO_PLANOGRAMAS_* de ConfirmDialog2):
 * confirmar los generados (acuse de datos.items), generar los erróneos solo con los artículos
 * existentes y confirmarlos, descartar los erróneos (acuse de datos.extras) o cancelar. Tras un
 * acuse, si aún queda la otra lista, el informe vuelve a mostrarse.
 */
public final class OpcionesDialogListener implements NumericEntryDialog.ResultListener {
    public final EstadisticasActivity activity;
    public final DataPair datos;
    public final ConfirmDialog2 dialog;

    public OpcionesDialogListener(EstadisticasActivity activity, DataPair datos, ConfirmDialog2 dialog) {
        this.activity = activity;
        this.datos = datos;
        this.dialog = dialog;
    }

    @Override
    public final void onResult(int requestCode, int resultCode, int actionCode, Object payload) {
        dialog.dismiss();
        switch (requestCode) {
            case ConfirmDialog2.DIALOGO_PLANOGRAMAS_ARTICULOS_EXISTENTES:
                generarConArticulosExistentes();
                // fall through: the orders generated now are confirmed with the others
            case ConfirmDialog2.DIALOGO_PLANOGRAMAS_ACTUALIZAR_DATOS:
                EstadisticasActivity.enviarAcusePlanograma(activity, datos, false, new ConfirmDialog2(activity.activity),
                        datos.extras.isEmpty() ? "" : PedidoLineaListener.resumen(new DataPair(new ArrayList(), datos.extras)));
                datos.items = new ArrayList();
                break;
            case ConfirmDialog2.DIALOGO_PLANOGRAMAS_ELIMINAR_PEDIDOS_ERRONEOS:
                EstadisticasActivity.enviarAcusePlanograma(activity, datos, true, new ConfirmDialog2(activity.activity),
                        datos.items.isEmpty() ? "" : PedidoLineaListener.resumen(new DataPair(datos.items, new ArrayList())));
                datos.extras = new ArrayList();
                break;
            default:
                activity.ocultarProgreso();
                activity.finish();
        }
    }

    /**
     * Vuelve a generar los pedidos erróneos saltando las líneas de artículos que no existen; los que
     * ahora se generan pasan de datos.extras a datos.items.
     */
    public final void generarConArticulosExistentes() {
        for (Iterator<Integer> it = datos.extras.iterator(); it.hasNext(); ) {
            Integer id = it.next();
            try {
                Dao<Adm_planograma_pedidocabecera, Integer> dao = OpenHelperBHT.getHelper(activity)
                        .getDao(Adm_planograma_pedidocabecera.class);
                Adm_planograma_pedidocabecera cabecera = dao.queryForId(id);
                if (cabecera != null && new PlanogramOrderBuilder(cabecera).createOrder(true) == null) {
                    datos.items.add(id);
                    it.remove();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
