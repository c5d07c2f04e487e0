/*
 * Shows the order's signature bitmap in an ImageView built in code, and reloads it from
 * GestionDatos whenever the signing dialog closes. A click creates a SignatureDialog, sets its
 * static gestionDatos to this order, attaches a dismiss listener that redraws the image, and then
 * shows it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import es.syvovio.bhtdroid.datosfinales.GestionDatos;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Plantillas_Operaciones;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.util.HashMap;

/**
 * Pagina de firma del dialogo del pedido: muestra la firma guardada del pedido; al tocarla se abre
 * SignatureDialog para firmar de nuevo.
 */
public final class SignatureFragment extends Fragment {
    public final Context context;
    public final Pedido pedido;
    public final Proveedor proveedor;
    public final HashMap<Linea, Plantillas_Operaciones> operaciones;
    public ImageView firma;

    public SignatureFragment(Context context, Pedido pedido, Proveedor proveedor,
            HashMap<Linea, Plantillas_Operaciones> operaciones) {
        this.context = context;
        this.pedido = pedido;
        this.proveedor = proveedor;
        this.operaciones = operaciones;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        firma = new ImageView(context);
        mostrarFirma();
        firma.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SignatureDialog dialog = new SignatureDialog();
                // gestionDatos is a static field of SignatureDialog. It is therefore assigned for
                // this order just before show, so the dialog works on the order of the page that
                // was clicked.
                SignatureDialog.gestionDatos = new GestionDatos(pedido);
                dialog.dismissListener = new android.content.DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(android.content.DialogInterface d) {
                        // Reads the signature again through a new GestionDatos, so a signature
                        // saved in the dialog appears without reopening the page.
                        mostrarFirma();
                    }
                };
                dialog.show(getChildFragmentManager(), "dialogoFirma");
            }
        });
        return firma;
    }

    public final void mostrarFirma() {
        // mostrarFirma uses firma, so it works only after onCreateView has created the ImageView.
        // Both of its callers run after that point.
        Bitmap bitmap = new GestionDatos(pedido).getFirma();
        firma.setImageBitmap(bitmap);
    }
}
