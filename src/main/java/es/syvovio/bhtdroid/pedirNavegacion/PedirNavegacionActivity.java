/*
 * Shows one level of a catalogue browse (families, subfamilies or collections, picked by the
 * "tipo" extra) for the provider passed in the launching intent, either as a photo grid or as a
 * list. onCreate sets the orientation from AppSettings, copies the intent extras into the public
 * fields, then calls mostrarVista with the stored view mode. mostrarVista inflates the matching
 * layout, refreshes the header through actualizarCabecera and hands the shared lists to the
 * matching adapter. cambioVistaClick flips the stored mode and redraws, and onDestroy saves the
 * preferences loaded in onCreate.
 */
package es.syvovio.bhtdroid.pedirNavegacion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.AppSettings;
import unnamed.ContextHelper;
import unnamed.NavegacionFotoAdapter;
import unnamed.NavegacionListadoAdapter;
import unnamed.ThemeUtils;

public class PedirNavegacionActivity extends Activity
{
    /**
     * Parallel lists handed to the adapters; onCreate replaces these empty defaults with the
     * intent extras, so each may become null when its extra is absent.
     */
    public List<String> list = new ArrayList<>();
    public List<String> nombres = new ArrayList<>();
    public List<String> codigos = new ArrayList<>();
    public List<Integer> codInterno = new ArrayList<>();
    private static final int VISTA_FOTO = 0;
    private static final int VISTA_LISTADO = 1;
    /**
     * One of the NAVEGACION_* values; it chooses the header title and is passed on to both
     * adapters.
     */
    public int tipo;
    /**
     * Set to this in mostrarVista and given to the adapters as their activity.
     */
    public PedirNavegacionActivity activity;
    public Proveedor proveedorActual = null;
    public int familiaActual;
    public AppPreferences controlador;
    /**
     * These are looked up in actualizarCabecera, so they can only be used after a layout has been
     * set and that method has run.
     */
    public ImageButton fotoButton, listadoButton;
    public TextView titulo,descripcion;
    private static final int NAVEGACION_FAMILIAS = 0;
    private static final int NAVEGACION_SUBFAMILIAS = 1;
    private static final int NAVEGACION_COLECCIONES = 2;
    @SuppressLint("NewApi")
    @Override
	public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the theme index from settings and the language from the loaded preferences
        // after a configuration change.
        setTheme(ThemeUtils.temaIds[AppSettings.getTema()]);
        ContextHelper.applyLanguage(this, controlador.language);
    }
    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Any stored value other than the two named ones, for example an empty string, lets the
        // sensor choose the orientation.
        switch (AppSettings.getPedidosOrientacion()) {
            case "ORIENTACION_VERTICAL":
                setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case "ORIENTACION_HORIZONTAL":
                setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            default:
                setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                break;
        }
        Bundle extras = getIntent().getExtras();
        list =  (List<String>) extras.getSerializable("list");
        nombres =  (List<String>) extras.getSerializable("nombre");
        codigos =  (List<String>) extras.getSerializable("cod");
        tipo = extras.getInt("tipo");
        proveedorActual = (Proveedor) extras.getSerializable("proveedorActual");
        familiaActual = extras.getInt("familiaActual");
        codInterno =  (List<Integer>) extras.getSerializable("codInterno");
        // Preferences are loaded here and saved again in onDestroy, so this object serves the
        // whole life of the activity.
        controlador = new AppPreferences(getApplicationContext());
        controlador.loadSecondaryPreferences();
        mostrarVista(AppSettings.getPedirVistaNavegacion());
    }
    public final void mostrarVista(int vista)
	{
        // The theme is set before setContentView so the inflated layout picks it up; a vista other
        // than VISTA_FOTO or VISTA_LISTADO leaves the current screen unchanged.
        setTheme(ThemeUtils.temaIds[AppSettings.getTema()]);
        switch (vista) {
            case VISTA_LISTADO:
                setContentView(R.layout.activity_pedir_navegacion_listado);
                ListView listado = (ListView) findViewById(R.id.listViewNavegacion);
                activity=this;
                // Must run before the two setSelected calls, because it is what assigns fotoButton
                // and listadoButton for the layout just inflated; the selected button marks the
                // active mode.
                actualizarCabecera();
                fotoButton.setSelected(false);
                listadoButton.setSelected(true);
                // With no list extra the header is still drawn but no adapter is set, so the view
                // stays empty.
                if(list!=null)
                    listado.setAdapter(new NavegacionListadoAdapter(activity,list,nombres,codigos,familiaActual,tipo,codInterno));
                break;
            case VISTA_FOTO:
                setContentView(R.layout.activity_pedir_navegacion_foto);
                GridView gridView = (GridView) findViewById(R.id.gridView);
                activity=this;
                actualizarCabecera();
                fotoButton.setSelected(true);
                listadoButton.setSelected(false);
                if(list!=null)
                    gridView.setAdapter(new NavegacionFotoAdapter(activity,list,nombres,familiaActual,tipo,proveedorActual,codInterno));
                break;
        }
    }
    @Override
    public final void attachBaseContext(Context newBase) {
        // The base context is wrapped by ContextHelper before the activity attaches to it, so
        // later resource lookups go through the wrapped context.
        super.attachBaseContext(ContextHelper.wrap(newBase));
    }

    public final void actualizarCabecera(){
        // Views are looked up again on every call because mostrarVista replaces the whole layout;
        // the title is a join of localized strings, for example tipo 2 gives the coleccion string,
        // a space, then the activity_pedir_title string.
        titulo = (TextView)findViewById(R.id.titulo);
        fotoButton= (ImageButton)findViewById(R.id.fotoButton);
        listadoButton= (ImageButton)findViewById(R.id.listadoButton);
        descripcion = (TextView)findViewById(R.id.textViewDescripcion2);
        // A tipo outside 0 to 2 keeps whatever title the layout defines; for families the title is
        // set only when a list was passed.
        switch (tipo){
            case NAVEGACION_FAMILIAS:
                if(list!=null)
                    titulo.setText(getString(R.string.categoria)+" "+ getString(R.string.activity_pedir_title));
                break;
            case NAVEGACION_SUBFAMILIAS:
                titulo.setText(getString(R.string.subcategoria)+" "+ getString(R.string.familia)+" "+ getString(R.string.activity_pedir_title));
                break;
            case NAVEGACION_COLECCIONES:
                titulo.setText(getString(R.string.coleccion)+" "+ getString(R.string.activity_pedir_title));
                break;
        }
        // The provider description appears under the title in both view modes.
        descripcion.setText(proveedorActual.getDescripcion());
    }

    public void cambioVistaClick(View view){
        // Alterna entre la vista de fotos y la de listado
        switch (AppSettings.getPedirVistaNavegacion()){
            case VISTA_FOTO:
                // The mode is stored as text, so a current mode of 0 writes "1"; the setting is
                // read back below so the redraw uses exactly what was stored.
                AppSettings.setCatalogoValor(null,"pedirVistaNavegacion",String.valueOf(VISTA_LISTADO));
                break;
            case VISTA_LISTADO:
                AppSettings.setCatalogoValor(null,"pedirVistaNavegacion",String.valueOf(VISTA_FOTO));
                break;
        }
        mostrarVista(AppSettings.getPedirVistaNavegacion());
    }
    @Override
    public final void onDestroy()
    {
        super.onDestroy();
        // Writes back the preferences loaded in onCreate.
        controlador.savePreferences();
    }
}
