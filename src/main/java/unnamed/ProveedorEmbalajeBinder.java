package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.widget.RelativeLayout;

import es.syvovio.bhtdroid.orm.Embalaje;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.util.List;

/**
 * Rows of the article-type dialog: one per supplier, each holding the packaging types that the
 * supplier's article types may use. A click switches the type on the row's supplier (the row's
 * tag); the name switches whether the supplier uses article types.
 */
public final class ProveedorEmbalajeBinder {
    public final Context context;
    public final List<Proveedor> proveedores;
    public final RelativeLayout container;
    public final LayoutInflater inflater;
    public final Boolean editable;

    public final View.OnClickListener defectoListener = new TipoListener(Embalaje.DEFECTO);
    public final View.OnClickListener cajaListener = new TipoListener(Embalaje.CAJA);
    public final View.OnClickListener embalajeListener = new TipoListener(Embalaje.EMBALAJE);
    public final View.OnClickListener subembalajeListener = new TipoListener(Embalaje.SUBEMBALAJE);
    public final View.OnClickListener paleListener = new TipoListener(Embalaje.PALE);
    public final View.OnClickListener medioDefectoListener = new TipoListener(Embalaje.MEDIO_DEFECTO);
    public final View.OnClickListener medioCajaListener = new TipoListener(Embalaje.MEDIO_CAJA);
    public final View.OnClickListener medioEmbalajeListener = new TipoListener(Embalaje.MEDIO_EMBALAJE);
    public final View.OnClickListener medioSubembalajeListener = new TipoListener(Embalaje.MEDIO_SUBEMBALAJE);
    public final View.OnClickListener medioPaleListener = new TipoListener(Embalaje.MEDIO_PALE);
    public final View.OnClickListener abonoListener = new TipoListener(Embalaje.ABONO);
    public final View.OnClickListener borrarListener = new TipoListener(Embalaje.BORRAR);
    public final View.OnClickListener proveedorListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Proveedor proveedor = alternar(v);
            if (proveedor != null) {
                AppSettings.setCatalogoValor(proveedor, "tipo_articulo", v.isSelected() ? "true" : "false");
            }
        }
    };

    public ProveedorEmbalajeBinder(Context context, List<Proveedor> proveedores, RelativeLayout container) {
        this.context = context;
        this.proveedores = proveedores;
        this.container = container;
        this.inflater = LayoutInflater.from(context);
        this.editable = AppSettings.isTipoEditable("dialogo_tipo_art_embalaje", null);
    }

    /**
     * The supplier of the row that holds the view.
     */
    public static Proveedor proveedorDe(View v) {
        View view = v;
        while (view != null && !(view.getTag() instanceof Proveedor)) {
            ViewParent parent = view.getParent();
            view = parent instanceof View ? (View) parent : null;
        }
        return view == null ? null : (Proveedor) view.getTag();
    }

    /**
     * Switches the clicked view and returns its row's supplier. Without a supplier, or when the
     * dialog is not editable, shows the message instead, leaves the view as it is and returns null.
     */
    private Proveedor alternar(View v) {
        Proveedor proveedor = proveedorDe(v);
        if (proveedor == null || !editable) {
            ConfirmDialog2.showMessage(context);
            return null;
        }
        v.setSelected(!v.isSelected());
        return proveedor;
    }

    public final class TipoListener implements View.OnClickListener {
        public final Embalaje embalaje;

        public TipoListener(Embalaje embalaje) {
            this.embalaje = embalaje;
        }

        @Override
        public void onClick(View v) {
            Proveedor proveedor = alternar(v);
            if (proveedor != null) {
                AppSettings.setTipoEmbalajeVisible(proveedor, this.embalaje, v.isSelected());
            }
        }
    }
}
