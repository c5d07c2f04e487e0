package unnamed;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.actualizar.Actualizar;
import es.syvovio.bhtdroid.actualizar.ActualizarActivity;
import es.syvovio.bhtdroid.actualizar.ActualizarListAdapter;
import es.syvovio.bhtdroid.orm.Info;

import java.util.ArrayList;
import java.util.List;

/**
 * Start button of the update screen. It takes the companies marked to update, one progress row
 * each with the data/photo choice made in the company list, switches the screen to the progress
 * layout, binds its views and starts the update. On the progress screen the main button cancels
 * (ActualizarClickListener of this package) and the action button, shown after a cancel, starts
 * again.
 */
public final class MainButtonClickListener implements View.OnClickListener {
    public final ActualizarActivity activity;

    public MainButtonClickListener(ActualizarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActualizarActivity a = this.activity;
        a.infos = ActualizarActivity.loadActiveInfos(a);
        List<Actualizar> filas = new ArrayList<Actualizar>();
        for (Info info : a.infos) {
            int i = a.listAdapter.infos.indexOf(info);
            Actualizar.Tipos tipo = i >= 0 && i < a.listAdapter.selectedTypes.size() ? a.listAdapter.selectedTypes.get(i) : Actualizar.Tipos.TODOS;
            filas.add(new Actualizar(info.getNombre(), info.getDb(), "", tipo));
        }
        a.updateAdapter = new ActualizarListAdapter(a, filas);

        a.setContentView(R.layout.actualizar_main_2);
        a.rootView = a.findViewById(R.id.actualizar_progreso_raiz);
        a.infoText = (TextView) a.findViewById(R.id.actualizar_info);
        a.progressPanel = a.findViewById(R.id.actualizar_panel_progreso);
        a.statusText = (TextView) a.findViewById(R.id.actualizar_estado);
        a.detailText = (TextView) a.findViewById(R.id.actualizar_detalle);
        a.errorText = (TextView) a.findViewById(R.id.actualizar_error);
        a.progressData = (ProgressBar) a.findViewById(R.id.actualizar_progreso_datos);
        a.progressImages = (ProgressBar) a.findViewById(R.id.actualizar_progreso_datos_detalle);
        a.progressFotos = (ProgressBar) a.findViewById(R.id.actualizar_progreso_fotos);
        a.progressFotosSecondary = (ProgressBar) a.findViewById(R.id.actualizar_progreso_fotos_detalle);
        a.statusIconData = (ImageView) a.findViewById(R.id.actualizar_icono_datos);
        a.statusIconFotos = (ImageView) a.findViewById(R.id.actualizar_icono_fotos);
        a.listViewScroll = (ListView) a.findViewById(R.id.actualizar_lista_progreso);
        a.listViewScroll.setAdapter(a.updateAdapter);
        a.mainButton = (Button) a.findViewById(R.id.actualizar_bt_principal);
        a.mainButton.setOnClickListener(new ActualizarClickListener(a));
        a.actionButton = (Button) a.findViewById(R.id.actualizar_bt_accion);
        a.actionButton.setOnClickListener(new es.syvovio.bhtdroid.actualizar.ActualizarClickListener(a));
        a.actionButton.performClick();
    }
}
