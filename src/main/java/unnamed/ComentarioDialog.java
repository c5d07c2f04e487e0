package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.datosfinales.GestionDatos;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Comentario del pedido por proveedor. Al elegir otro proveedor se guarda el texto del anterior;
 * aceptar guarda el del proveedor elegido y cierra.
 */
public final class ComentarioDialog extends BaseDialogFragment {
    public List<Proveedor> proveedores = new ArrayList<Proveedor>();
    public GestionDatos gestionDatos;
    public EditText comentario;
    public DialogInterface.OnDismissListener dismissListener;

    public static ComentarioDialog newInstance(List<Proveedor> proveedores, GestionDatos gestionDatos) {
        ComentarioDialog dialog = new ComentarioDialog();
        Bundle arguments = new Bundle();
        arguments.putSerializable("proveedores", (Serializable) proveedores);
        arguments.putSerializable("gestiondatos", gestionDatos);
        dialog.setArguments(arguments);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            proveedores = (List<Proveedor>) getArguments().getSerializable("proveedores");
            gestionDatos = (GestionDatos) getArguments().getSerializable("gestiondatos");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.proveedor_dialog_fragment, container, false);
        comentario = new EditText(getActivity());
        comentario.setMinLines(3);
        ListView lista = prepararVista(rootView, comentario, R.string.comentario_proveedor, getActivity(), proveedores);
        lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                seleccionar(proveedores.get(position));
            }
        });
        ((Button) rootView.findViewById(R.id.btn_proveedor_dialog_buscar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gestionDatos.setComentario(comentario.getText().toString());
                dismiss();
            }
        });
        comentario.setText(gestionDatos.getComentario());
        return rootView;
    }

    /**
     * Prepara proveedor_dialog_fragment para un dialogo de un campo por proveedor: pone la entrada
     * y el titulo, oculta el boton multiproveedor, la barra de foco y "ultimo", y llena la lista de
     * proveedores. Devuelve la lista para que el dialogo decida que hace un clic en un proveedor.
     * Tambien la usa DialogoClienteNuevoAmpliado.
     */
    static ListView prepararVista(View rootView, View entrada, int titulo, Context context, List<Proveedor> proveedores) {
        ((ViewGroup) rootView.findViewById(R.id.proveedor_dialog_entrada_container)).addView(entrada);
        ((TextView) rootView.findViewById(R.id.text_dialog_proveedor_nombre)).setText(titulo);
        rootView.findViewById(R.id.btn_proveedor_dialog_multi).setVisibility(View.GONE);
        rootView.findViewById(R.id.custom_field_buttons_container_focus).setVisibility(View.GONE);
        rootView.findViewById(R.id.ultimo).setVisibility(View.GONE);
        ListView lista = (ListView) rootView.findViewById(R.id.proveedor_dialog_lista_proveedores);
        lista.setAdapter(new SupplierAdapter(context, proveedores));
        return lista;
    }

    /**
     * Guarda el texto del proveedor actual y carga el del nuevo.
     */
    public final void seleccionar(Proveedor proveedor) {
        gestionDatos.setComentario(comentario.getText().toString());
        gestionDatos.setProveedorSeleccionado(proveedor);
        comentario.setText(gestionDatos.getComentario());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }
}
