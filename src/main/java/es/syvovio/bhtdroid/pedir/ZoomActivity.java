/*
 * Shows an image, passed as encoded bytes under the "Zoom" extra, in a TouchImageView that allows
 * panning and zooming up to 4x. When the activity is opened with "caracteristicas" set to true,
 * Back also sets PedirActivity's result before finishing.
 */
package es.syvovio.bhtdroid.pedir;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.ImageView;

import es.syvovio.bhtdroid.R;

public class ZoomActivity extends Activity {

    public boolean caracteristicas = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zoom);

        Bundle extras = getIntent().getExtras();
        // The extras and the "Zoom" array must both be present, or the reads below throw.
        byte[] blob = extras.getByteArray("Zoom");
        caracteristicas = extras.getBoolean("caracteristicas", false);

        int imgLength = blob.length;
        ImageView zoomedImage = new ImageView(this);
        // decodeByteArray returns null for bytes it cannot decode, and
        // TouchImageView.setImageBitmap then throws.
        Bitmap bitmap = BitmapFactory.decodeByteArray(blob, 0, imgLength);
        zoomedImage.setImageBitmap(bitmap);

        TouchImageView touchImageView = new TouchImageView(this);
        touchImageView.setImageBitmap(bitmap);
        touchImageView.setMaxZoom(4f);
        // This view replaces the R.layout.zoom content set earlier as the window's content.
        setContentView(touchImageView);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result (RESULT_OK) goes to PedirActivity.instance, not this activity, with a
        // null "articuloBuscador". The key still passes to super afterwards.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && caracteristicas) {
            Intent resultIntent = new Intent();
            Bundle resultExtras = new Bundle();
            resultExtras.putSerializable("articuloBuscador", null);
            resultIntent.putExtras(resultExtras);
            PedirActivity.instance.setResult(Activity.RESULT_OK, resultIntent);

            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
