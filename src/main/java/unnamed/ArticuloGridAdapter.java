package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Articulo;

import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

/**
 * Grid of article pictures. The pictures are decoded in the background by tareaCarga, in list
 * order, scaled down to about anchoCelda pixels. A cell whose picture is not loaded yet shows the
 * placeholder and a "+" mark; clicks reach the activity's clickImageBuscador, with the cell's tag
 * holding its ImageView, the ImageView's tag the article, and the R.id.articuloTexto tag its text.
 */
public final class ArticuloGridAdapter extends BaseAdapter {
    public final Context context;
    public final List<Articulo> articulos;
    /**
     * Codes of the listed articles, as the caller built them.
     */
    public final List<String> codigos;
    /**
     * Width of one cell in pixels; 0 leaves the pictures at their decoded size.
     */
    public int anchoCelda = 0;
    public Bitmap[] imagenes;
    public CargaTask tareaCarga;

    public ArticuloGridAdapter(Context context, List<Articulo> articulos, List<String> codigos) {
        this.context = context;
        this.articulos = articulos;
        this.codigos = codigos;
        this.imagenes = new Bitmap[articulos.size()];
        this.tareaCarga = new CargaTask();
        this.tareaCarga.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Decodes the pictures still missing, one by one, and redraws the grid after each.
     */
    public final class CargaTask extends AsyncTask<Void, Integer, Void> {
        @Override
        public Void doInBackground(Void... params) {
            for (int i = 0; i < imagenes.length && !isCancelled(); i++) {
                if (imagenes[i] == null) {
                    Bitmap bitmap = decodificar(articulos.get(i), anchoCelda);
                    if (!isCancelled()) {
                        imagenes[i] = bitmap;
                        publishProgress(i);
                    }
                }
            }
            return null;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            notifyDataSetChanged();
        }
    }

    /**
     * Reads the article's picture at the largest power-of-two reduction that keeps it at least
     * ancho pixels wide; a missing or unreadable picture gives the placeholder.
     */
    public static Bitmap decodificar(Articulo articulo, int ancho) {
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options opciones = new BitmapFactory.Options();
            if (ancho > 0) {
                opciones.inJustDecodeBounds = true;
                InputStream medida = articulo.getImagen();
                if (medida != null) {
                    BitmapFactory.decodeStream(medida, null, opciones);
                    medida.close();
                }
                int escala = 1;
                while (opciones.outWidth / (escala * 2) >= ancho)
                    escala *= 2;
                opciones = new BitmapFactory.Options();
                opciones.inSampleSize = escala;
            }
            InputStream imagen = articulo.getImagen();
            if (imagen != null) {
                bitmap = BitmapFactory.decodeStream(imagen, null, opciones);
                imagen.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (bitmap == null)
            bitmap = BitmapFactory.decodeResource(NTVTablet.getAppContext().getResources(), R.drawable.no_img);
        return bitmap;
    }

    public final int contarCargados() {
        int cargados = 0;
        for (Bitmap bitmap : imagenes) {
            if (bitmap != null)
                cargados++;
        }
        return cargados;
    }

    public final int getNumCargados() {
        return contarCargados();
    }

    /**
     * Stops the background decoding; reiniciarCarga goes on with the pictures still missing.
     */
    public final void pausarCarga() {
        tareaCarga.cancel(true);
    }

    public final void reiniciarCarga() {
        if (tareaCarga.isCancelled() || tareaCarga.getStatus() == AsyncTask.Status.FINISHED) {
            tareaCarga = new CargaTask();
            tareaCarga.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Drops the decoded pictures, so they are read again at the current cell width.
     */
    public final void limpiar() {
        pausarCarga();
        Arrays.fill(imagenes, null);
    }

    /**
     * Redraws the cells and decodes again what is missing, for example after a change of width.
     */
    public final void refrescar() {
        notifyDataSetChanged();
        reiniciarCarga();
    }

    @Override
    public final int getCount() {
        return articulos.size();
    }

    @Override
    public final Object getItem(int position) {
        return articulos.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View celda = convertView;
        if (celda == null) {
            celda = LayoutInflater.from(context).inflate(R.layout.articulo_grid_item, parent, false);
        }
        Articulo articulo = articulos.get(position);
        ImageView imagen = (ImageView) celda.findViewById(R.id.articuloImagen);
        TextView marca = (TextView) celda.findViewById(R.id.imageCount);
        TextView texto = (TextView) celda.findViewById(R.id.articuloTexto);
        if (anchoCelda > 0) {
            imagen.getLayoutParams().height = anchoCelda;
        }
        if (imagenes[position] != null) {
            imagen.setImageBitmap(imagenes[position]);
            imagen.setContentDescription("");
            marca.setVisibility(View.GONE);
        } else {
            imagen.setImageResource(R.drawable.no_img);
            imagen.setContentDescription("+");
            marca.setText("+");
            marca.setVisibility(View.VISIBLE);
        }
        texto.setText(articulo.getDescripcionLarga());
        imagen.setTag(articulo);
        texto.setTag(articulo);
        celda.setTag(imagen);
        celda.setTag(R.id.articuloTexto, texto);
        return celda;
    }
}
