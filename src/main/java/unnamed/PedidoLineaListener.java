package unnamed;

import com.j256.ormlite.dao.Dao;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.estadisticas.EstadisticasActivity;
import es.syvovio.bhtdroid.orm.Adm_planograma_pedidocabecera;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

import java.util.List;

/**
 * Con las líneas de los pedidos de planograma ya descargadas, genera un pedido por cabecera
 * (PlanogramOrderBuilder). Los identificadores generados van a datos.items y los que fallan a
 * datos.extras. Sin errores (o con acuse automático) se envía el acuse de los generados; con
 * errores se muestra el informe con las opciones.
 */
public final class PedidoLineaListener implements DataSyncTask.ResultListener {
    public final EstadisticasActivity activity;
    public final boolean acuseAutomatico;
    public final DataPair datos;

    public PedidoLineaListener(EstadisticasActivity activity, boolean acuseAutomatico, DataPair datos) {
        this.activity = activity;
        this.acuseAutomatico = acuseAutomatico;
        this.datos = datos;
    }

    @Override
    public void onResult(String result) {
        if (result != null) {
            ConfirmDialog2 d = new ConfirmDialog2(activity.activity);
            d.showTextInfo(result, activity.activity);
            d.show();
            d.resultListener = new InformeDialogListener(activity);
            return;
        }
        StringBuilder errores = new StringBuilder();
        try {
            Dao<Adm_planograma_pedidocabecera, Integer> dao = OpenHelperBHT.getHelper(NTVTablet.getAppContext())
                    .getDao(Adm_planograma_pedidocabecera.class);
            List<Adm_planograma_pedidocabecera> cabeceras = dao.queryForAll();
            for (Adm_planograma_pedidocabecera cabecera : cabeceras) {
                Exception error = new PlanogramOrderBuilder(cabecera).createOrder(false);
                if (error == null) {
                    datos.items.add(cabecera.getIdpedido());
                } else {
                    datos.extras.add(cabecera.getIdpedido());
                    errores.append('\n').append(cabecera.getIdpedido()).append(": ").append(error.getMessage());
                }
            }
        } catch (Exception e) {
            errores.append('\n').append(e.getMessage());
        }
        if (acuseAutomatico || (datos.extras.isEmpty() && errores.length() == 0)) {
            EstadisticasActivity.enviarAcusePlanograma(activity, datos, false, new ConfirmDialog2(activity.activity), "");
        } else {
            EstadisticasActivity.mostrarDialogoOpciones(activity, resumen(datos) + errores, datos);
        }
    }

    /**
     * "Pedidos generados: n / Pedidos con errores: m" de las listas pendientes de acuse.
     */
    public static String resumen(DataPair datos) {
        return NTVTablet.getAppContext().getString(R.string.home_planograma_resumen, datos.items.size(), datos.extras.size());
    }
}
