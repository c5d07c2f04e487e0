/*
 * Handles the start tap on the update screen. It reloads the active companies and builds one
 * Actualizar row per company, using the data/photo type chosen in the old list adapter. It then
 * replaces the content view with the progress layout and binds every view field on the activity to
 * the new layout. Finally it clicks the action button itself, so the update starts without a
 * second tap.
 */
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
        // Reloaded on every tap, so the rows match the companies that are active at that moment.
        activity.infos = ActualizarActivity.loadActiveInfos(activity);
        List<Actualizar> filas = new ArrayList<Actualizar>();
        for (Info info : activity.infos) {
            int indice = activity.listAdapter.infos.indexOf(info);
            Actualizar.Tipos tipo = indice >= 0 && indice < activity.listAdapter.selectedTypes.size() ? activity.listAdapter.selectedTypes.get(indice) : Actualizar.Tipos.TODOS;
            filas.add(new Actualizar(info.getNombre(), info.getDb(), "", tipo));
        }
        activity.updateAdapter = new ActualizarListAdapter(activity, filas);

        // Replacing the layout detaches the old views, so each field below must be bound again
        // before it is used.
        activity.setContentView(R.layout.actualizar_main_2);
        activity.rootView = activity.findViewById(R.id.actualizar_progreso_raiz);
        activity.infoText = (TextView) activity.findViewById(R.id.actualizar_info);
        activity.progressPanel = activity.findViewById(R.id.actualizar_panel_progreso);
        activity.statusText = (TextView) activity.findViewById(R.id.actualizar_estado);
        activity.detailText = (TextView) activity.findViewById(R.id.actualizar_detalle);
        activity.errorText = (TextView) activity.findViewById(R.id.actualizar_error);
        activity.progressData = (ProgressBar) activity.findViewById(R.id.actualizar_progreso_datos);
        activity.progressImages = (ProgressBar) activity.findViewById(R.id.actualizar_progreso_datos_detalle);
        activity.progressFotos = (ProgressBar) activity.findViewById(R.id.actualizar_progreso_fotos);
        activity.progressFotosSecondary = (ProgressBar) activity.findViewById(R.id.actualizar_progreso_fotos_detalle);
        activity.statusIconData = (ImageView) activity.findViewById(R.id.actualizar_icono_datos);
        activity.statusIconFotos = (ImageView) activity.findViewById(R.id.actualizar_icono_fotos);
        activity.listViewScroll = (ListView) activity.findViewById(R.id.actualizar_lista_progreso);
        activity.listViewScroll.setAdapter(activity.updateAdapter);
        activity.mainButton = (Button) activity.findViewById(R.id.actualizar_bt_principal);
        // These are two different ActualizarClickListener classes: this package's one goes on the
        // main button, and the actualizar package's one goes on the action button.
        activity.mainButton.setOnClickListener(new ActualizarClickListener(activity));
        activity.actionButton = (Button) activity.findViewById(R.id.actualizar_bt_accion);
        activity.actionButton.setOnClickListener(new es.syvovio.bhtdroid.actualizar.ActualizarClickListener(activity));
        // Placed last, after every field is bound; the click runs the action listener at once.
        activity.actionButton.performClick();
    }
}
