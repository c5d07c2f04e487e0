/*
 * Grid adapter for the picker's photo view. Each cell decodes the file named by list at its
 * position, from a private folder derived from the database name. If that fails it shows a
 * placeholder, and it labels the cell from nombres. A tap hands the position to
 * NavegacionListadoAdapter.devolver, which ends the activity with the result.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.io.File;
import java.util.List;

/**
 * Photo cells of the navigation picker: the item's picture, read from the catalogue's image
 * folder, over its name. Choosing a cell returns it to the caller as the picker's result.
 */
public final class NavegacionFotoAdapter extends BaseAdapter {
    public final Activity activity;
    /**
     * File names, one per cell; nombres and codInterno are read at the same positions.
     */
    public final List<String> list;
    public final List<String> nombres;
    public final int familiaActual;
    public final int tipo;
    public final Proveedor proveedorActual;
    public final List<Integer> codInterno;

    public NavegacionFotoAdapter(Activity activity, List<String> list, List<String> nombres, int familiaActual,
                                 int tipo, Proveedor proveedorActual, List<Integer> codInterno) {
        this.activity = activity;
        this.list = list;
        this.nombres = nombres;
        this.familiaActual = familiaActual;
        this.tipo = tipo;
        this.proveedorActual = proveedorActual;
        this.codInterno = codInterno;
    }

    @Override
    public final int getCount() {
        return list.size();
    }

    @Override
    public final Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * The picture is the named file in the folder named after the database without its last
     * three characters; null when the name is missing or the file cannot be read.
     */
    public final Bitmap leerImagen(String nombreFichero) {
        String nombreDB = OpenHelperBHT.getHelper(activity).getNombreDB();
        // Names of three characters or fewer are rejected, because the folder name drops the last
        // three; "stock.db" gives "stock".
        if (nombreFichero == null || nombreDB == null || nombreDB.length() <= 3)
            return null;
        // getDir creates the folder when it does not exist, so a missing folder yields an empty
        // one and a null bitmap.
        File fichero = new File(activity.getDir(nombreDB.substring(0, nombreDB.length() - 3), Activity.MODE_PRIVATE), nombreFichero);
        // decodeFile returns null for an image it cannot decode, which also leads to the
        // placeholder.
        return fichero.isFile() && fichero.canRead() ? BitmapFactory.decodeFile(fichero.getPath()) : null;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        View celda = convertView;
        // Recycled cells are reused, so a new one is inflated only when none is offered.
        if (celda == null)
            celda = LayoutInflater.from(activity).inflate(R.layout.articulo_grid_item, parent, false);
        ImageView imagen = (ImageView) celda.findViewById(R.id.articuloImagen);
        // The bitmap is decoded again on every bind; nothing is cached.
        Bitmap bitmap = leerImagen(list.get(position));
        if (bitmap != null)
            imagen.setImageBitmap(bitmap);
        else
            imagen.setImageResource(R.drawable.no_img);
        celda.findViewById(R.id.imageCount).setVisibility(View.GONE);
        ((TextView) celda.findViewById(R.id.articuloTexto)).setText(nombres.get(position));
        // The listener is replaced on each bind, so a recycled cell reports its current position.
        celda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavegacionListadoAdapter.devolver(activity, tipo, familiaActual, position, codInterno);
            }
        });
        return celda;
    }
}
