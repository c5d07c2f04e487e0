package unnamed;

import android.view.KeyEvent;
import android.view.View;

/**
 * Intro en el campo de opcion de cliente (factor de los precios mostrados) guarda la
 * configuracion como el boton aceptar de la pagina.
 */
public final class OpcionClienteKeyListener implements View.OnKeyListener {
    public final BaseBodegonFragment page;

    public OpcionClienteKeyListener(BaseBodegonFragment page) {
        this.page = page;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
            new SaveProveedoresListener(page).onClick(view);
            return true;
        }
        return false;
    }
}
