package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.caracteristicas.CaracteristicaAdapter;
import es.syvovio.bhtdroid.caracteristicas.CaracteristicasActivity;
import es.syvovio.bhtdroid.caracteristicas.CeldaCaracteristica;
import es.syvovio.bhtdroid.orm.Caracteristica;
import es.syvovio.bhtdroid.orm.Familia;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.Subfamilia;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one tab's CeldaCaracteristica list in a RecyclerView and filters it by familia, subfamilia
 * and search text; the visible subset is kept in caracteristicasVisibles.
 */
public final class CaracteristicasFragment extends Fragment {

    public Context contexto;
    public RecyclerView recyclerView;
    public List<CeldaCaracteristica> celdas;
    public ArrayList subfamilias;
    public ArrayList familias;
    public ArrayList caracteristicasVisibles;
    public Subfamilia subfamilia;
    public Familia familia;
    public String textoBusqueda;
    // Parte para saber que pestaña tiene debajo
    public int posicionPestana;
    public Caracteristica caracteristica;
    public View vista;

    /**
     * Comprueba que haya una característica seleccionada en el adaptador.
     *
     * @return boolean
     */
    public final boolean seleccionarSiVacio() {
        // Returns true when the adapter has a selected holder; otherwise it selects this
        // fragment's tab and blinks its view, and returns false.
        boolean retorno;

        retorno = getAdapter().selectedHolder != null;
        if (!retorno) {
            //Ir a la pestaña del fragmento
            ((CaracteristicasActivity) contexto).tabsPrimary.getTabAt(posicionPestana).select();
            //Generar animacion
            Animation animacion = new AlphaAnimation(1.0f, 0.0f);
            // Each pass lasts 300 ms; repeatCount 5 in REVERSE mode gives 6 passes (1→0, 0→1, …
            // ending at 0→1), about 1.8 s, so the view ends fully visible.
            animacion.setDuration(300);
            animacion.setInterpolator(new LinearInterpolator());
            animacion.setRepeatCount(5);
            animacion.setRepeatMode(Animation.REVERSE);

            vista.startAnimation(animacion);
            //Desaparecer,aparecer,desaparecer...x veces
        }

        return retorno;
    }

    /**
     * Both family and subfamily changes rebuild caracteristicasVisibles from celdas; a text-only
     * change filters that list; with nothing changed the adapter is left untouched. in_familia,
     * in_subfamilia and in_texto must not be null. On the first call the stored fields are null,
     * so every equals() fails and the call counts as a change.
     */
    public final void filtrar(Familia in_familia, Subfamilia in_subfamilia, String in_texto) {
        //Valores para saber que parte del filtro han cambiado
        boolean hanCambiadoFamilia;
        boolean hanCambiadoSubfamilia;
        boolean hanCambiadoTexto;
        //Si es de la familia o subfamilia especial o no
        boolean esFamiliaEspecial;
        boolean esSubfamiliaEspecial;
        Resources resources;
        //Lista a pasar
        ArrayList listaFiltrada;
        ArrayList listaAux;

        hanCambiadoFamilia = !in_familia.equals(this.familia);
        hanCambiadoSubfamilia = !in_subfamilia.equals(this.subfamilia);
        hanCambiadoTexto = !in_texto.equals(this.textoBusqueda);

        resources = contexto.getResources();
        // The "all" entries are recognised only by their description matching the same string
        // resources newInstance uses to build them.
        esFamiliaEspecial = in_familia.getDescripcion().equals(resources.getString(R.string.todas));
        esSubfamiliaEspecial = in_subfamilia.getDescripcion().
                equals(resources.getString(R.string.todas_sub));
        listaFiltrada = new ArrayList();
        // listaAux starts as the fresh list. In the empty-text branch below it is replaced by
        // caracteristicasVisibles itself, so the adapter then shares that list, and a later family
        // change clears and refills the list the adapter shows.
        listaAux = listaFiltrada;

        //Actualizo las vistas para cuando se recargue volver a mostrar filtrado
        familia = in_familia;
        subfamilia = in_subfamilia;
        textoBusqueda = in_texto;

        if (hanCambiadoFamilia || hanCambiadoSubfamilia) {
            caracteristicasVisibles.clear();
            //Cambiar el recyler
            if (esFamiliaEspecial && in_texto.isEmpty()) {
                caracteristicasVisibles.addAll(celdas);
                listaAux.addAll(caracteristicasVisibles);
            } else {
                for (CeldaCaracteristica celda : celdas) {
                    // A cell is visible when its family and subfamily match or the matching filter
                    // is "all". Visible cells are kept even if the text excludes them, so a later
                    // text-only change can filter them again.
                    if (
                            (esFamiliaEspecial || celda.getArticulo().getFamilia().equals(in_familia)) &&
                                    (esSubfamiliaEspecial || celda.getArticulo().getSubfamilia().
                                            equals(subfamilia))) {
                        //lista con celdas que se deberia ver
                        caracteristicasVisibles.add(celda);
                        //comprobacion con el filtro de texto
                        if (in_texto.isEmpty() || celda.getArticulo().getDescripcionLarga().toLowerCase().
                                contains(in_texto.toLowerCase())) {
                            listaAux.add(celda);
                        }
                    }
                }
            }

        } else if (hanCambiadoTexto) {
            if (in_texto.isEmpty()) {
                // Clearing the text shows the whole visible list again without recomputing it.
                listaAux = caracteristicasVisibles;
            } else {
                //Renovar lista
                for (CeldaCaracteristica celda : (ArrayList<CeldaCaracteristica>) caracteristicasVisibles) {
                    //Añadir celda con descripcion a la lista si contiene el texto
                    if (celda.getArticulo().getDescripcionLarga().toLowerCase().
                            contains(in_texto.toLowerCase())) {
                        listaAux.add(celda);
                    }
                }
            }

        } else {
            return;
        }
        //Cambiar por el filtrado
        CaracteristicaAdapter adapter = (CaracteristicaAdapter) recyclerView.getAdapter();
        // The adapter's list is replaced, and a full refresh is requested.
        adapter.celdas = listaAux;
        adapter.notifyDataSetChanged();
    }

    /**
     * Rebuilt by the system (rotation, process restore), the page has none of the fields
     * newInstance sets: it is taken off, and the activity's loading task adds its new page.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (celdas == null)
            getParentFragmentManager().beginTransaction().remove(this).commit();
    }

    /**
     * Valid only after onCreateView has set recyclerView.
     */
    public final CaracteristicaAdapter getAdapter() {
        return (CaracteristicaAdapter) recyclerView.getAdapter();
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        //View
        vista = inflater.inflate(R.layout.fragment_caracteristica, container, false);
        //Recycler
        recyclerView = vista.findViewById(R.id.caracteristicasRecycler);
        recyclerView.setHasFixedSize(true);
        // The adapter starts with the full celdas list; filtrar later swaps its list.
        recyclerView.setAdapter(new CaracteristicaAdapter(contexto, caracteristica, celdas));

        return vista;
    }

    /**
     * celdas must not be empty. The proveedor comes from the first four characters of the first
     * cell's article code, so that code needs at least four characters. familias starts with an
     * extra "todas" entry built with -1. subfamilias gets one "todas_sub" entry per family,
     * followed by that family's subfamilies.
     */
    @SuppressWarnings("JavaDoc")
    public static CaracteristicasFragment newInstance(@NonNull Context context,
                                                      @NonNull Caracteristica caracteristica,
                                                      @NonNull List<CeldaCaracteristica> celdas,
                                                      int posicion) {
        //Proveedor me hace falta para filtrar por clase de proveedor
        Proveedor proveedor = Proveedor.getProveedor(celdas.get(0).getArticulo().getArticulo().substring(0, 4));
        //Fragmento
        CaracteristicasFragment fragment = new CaracteristicasFragment();
        // contexto must be a CaracteristicasActivity, because seleccionarSiVacio casts it to one.
        fragment.contexto = context;
        //Recyclerview
        fragment.celdas = celdas;
        fragment.caracteristica = caracteristica;
        //Modo filtro de busqueda
        fragment.caracteristicasVisibles = new ArrayList();
        //Lista de familias
        ArrayList familias = new ArrayList();
        //Lista de subfamilias
        ArrayList subfamiliasCeldas = new ArrayList();
        //Preparar la lista de familias con una extra para todas

        //Preparar orden
        fragment.posicionPestana = posicion;

        //añado el elemento
        familias.add(new Familia(null, proveedor,
                context.getResources().getString(R.string.todas), -1, false));

        // Collects distinct families and subfamilies in order of first appearance, comparing with
        // equals(). A failed refresh is only printed, and the object is still added.
        for (CeldaCaracteristica celda : celdas) {
            Familia familia = celda.getArticulo().getFamilia();
            Subfamilia subfamilia = celda.getArticulo().getSubfamilia();
            try {
                familia.refresh();
                subfamilia.refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }

            //Familias
            if (!familias.contains(familia))
                familias.add(familia);
            //Subfamilias
            if (!subfamiliasCeldas.contains(subfamilia))
                subfamiliasCeldas.add(subfamilia);
        }

        //Preparar la lista de subfamilias con una extra por familia debido al id:-1
        //NOTA: Cada vez que se filtra por subfamilia a secas tiene que coincidir la descripcion
        //pues con el id -1 se unificaria todas.
        fragment.subfamilias = new ArrayList();
        // The leading "todas" family also gets its own "todas_sub" entry. A subfamily whose
        // getFamilia() throws is skipped without notice.
        for (Familia familia: (ArrayList<Familia>)familias) {
            fragment.subfamilias.add(new Subfamilia(null, familia, -1, context.getResources().getString(R.string.todas_sub), proveedor, false));
            for (Subfamilia subfamilia : (ArrayList<Subfamilia>)subfamiliasCeldas)
                try {
                    if (familia.equals(subfamilia.getFamilia()))
                        fragment.subfamilias.add(subfamilia);
                } catch (Exception ex) {
                }
        }
        fragment.familias = familias;
        //Fragmento
        return fragment;
    }
}
