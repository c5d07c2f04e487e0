/*
 * On a long press of a row header button, starts a ZoomImageTask for the path stored in that
 * button's tag unless one is loading. Returning false leaves the event unconsumed.
 */
package es.syvovio.bhtdroid.caracteristicas;

import android.view.View;
import android.widget.Button;

public final class ImageLongClickListener implements View.OnLongClickListener {
    public final CaracteristicasFragment fragment;
    public final Button button;

    public ImageLongClickListener(CaracteristicasFragment fragment, Button button) {
        this.fragment = fragment;
        this.button = button;
    }

    @Override
    public boolean onLongClick(View view) {
        if(!fragment.loading)
            fragment.new ZoomImageTask((String) button.getTag(2131298212)).execute();
        return false;
    }
}
