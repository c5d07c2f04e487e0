package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Articulo;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Pages of an article's photos: first its main photo, then the files of its supplier's
 * multi-photo folder, in name order. The pictures are decoded when the adapter is built, so it is
 * meant to be built off the UI thread; a missing or unreadable picture shows the placeholder.
 */
public final class AdapterViewPagerArticuloMulti extends PagerAdapter {
    public final Context context;
    public final Articulo articulo;
    public final List<Bitmap> imagenes = new ArrayList<>();

    public AdapterViewPagerArticuloMulti(Context context, Articulo articulo) {
        this.context = context;
        this.articulo = articulo;
        imagenes.add(leer(articulo.getImagenMultifoto(articulo.getArticulo() + ".jpg", true)));
        for (String fichero : articulo.getImagenesMultifoto()) {
            imagenes.add(leer(articulo.getImagenMultifoto(fichero, false)));
        }
    }

    public final Bitmap leer(InputStream imagen) {
        Bitmap bitmap = null;
        if (imagen != null) {
            try {
                bitmap = BitmapFactory.decodeStream(imagen);
                imagen.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    @Override
    public final int getCount() {
        return imagenes.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        if (imagenes.get(position) != null)
            imageView.setImageBitmap(imagenes.get(position));
        else
            imageView.setImageResource(R.drawable.znopicture);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
