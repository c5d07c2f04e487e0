package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import es.syvovio.bhtdroid.caracteristicas.CaracteristicaAdapter;
import es.syvovio.bhtdroid.pedir.ZoomActivity;

import java.io.ByteArrayOutputStream;

/**
 * A long press on an article row of the characteristics list opens the article's picture in the
 * zoom screen, with the same size limit as the zoom of the characteristic images.
 */
public final class CeldaLongClickListener implements View.OnLongClickListener {
    public final CaracteristicaAdapter adapter;
    public final ArticleViewHolder holder;

    public CeldaLongClickListener(CaracteristicaAdapter adapter, ArticleViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (holder.article == null)
            return false;
        Bitmap imagen = holder.article.getImagenBitmap();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        imagen.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        // Pictures of 500,000 bytes or more are not passed through the intent.
        if (bytes.size() < 500 * 1000) {
            Intent intent = new Intent(adapter.contexto, ZoomActivity.class);
            intent.putExtra("Zoom", bytes.toByteArray());
            intent.putExtra("caracteristicas", true);
            adapter.contexto.startActivity(intent);
        }
        return true;
    }
}
