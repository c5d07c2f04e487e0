package unnamed;

import android.view.View;

/**
 * La barra del pedido simple abre o cierra la cabecera con los datos finales del pedido.
 */
public final class SimpleOrderClickListener implements View.OnClickListener {
    public final OrderDetailFragment fragment;

    public SimpleOrderClickListener(OrderDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        View cabecera = fragment.headerView;
        if (cabecera != null) {
            cabecera.setVisibility(cabecera.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }
}
