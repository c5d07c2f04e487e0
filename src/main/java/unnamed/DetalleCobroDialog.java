package unnamed;

import android.content.Context;
import android.widget.TextView;

/**
 * Dialog whose body the caller inflates into container. It serves the receivable detail, the
 * pending-line detail and the client list filter; holder keeps the detail views and listener the
 * screen that opened the filter.
 */
public final class DetalleCobroDialog extends NumericEntryDialog {

    public NumericEntryDialog.DialogListener listener;

    public ViewHolder holder;

    public DetalleCobroDialog(Context context) {
        super(context);
    }

    /**
     * Receivable fields (codigo to pendiente) and pending-line fields (articulo to servidaAnt);
     * each caller fills only its own.
     */
    public static final class ViewHolder {
        public TextView codigo;
        public TextView fechaFactura;
        public TextView factura;
        public TextView proveedor;
        public TextView tipo;
        public TextView vencimiento;
        public TextView total;
        public TextView cobrado;
        public TextView pendiente;
        public TextView articulo;
        public TextView descripcion;
        public TextView comentario;
        public TextView pedida;
        public TextView servida;
        public TextView pedidaAnt;
        public TextView servidaAnt;
    }
}
