/*
 * Forwards a list item click to BuscadorActivity.clickTextoBuscador with the clicked row view,
 * ignoring position and id.
 */
package es.syvovio.bhtdroid.buscador;

import android.view.View;
import android.widget.AdapterView;

public final class ItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        BuscadorActivity.clickTextoBuscador(view);
    }
}
