/*
 * Shows one client's details in a grid, with a row of six image buttons that each choose which
 * adapter fills the grid: general details, notes, addresses, banks, contacts or QR. onCreateView
 * inflates rootView, which onActivityCreated then needs: it loads the client named by the
 * "cliente" argument (or "1"), queries its addresses, bank records and contacts, hides the buttons
 * with nothing to show, wires the shared listener and clicks the button saved under the
 * "cliente_btn_guardados" catalog setting. The listener swaps the grid adapter and saves the new
 * index. The last general-details adapter is kept in adaptadorActual so its search can be
 * cancelled on a switch, pause or destroy.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageButton;

import androidx.annotation.Nullable;

import com.j256.ormlite.stmt.QueryBuilder;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.BancosClientes;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.ConfigurarCatalogo;
import es.syvovio.bhtdroid.orm.ContactosClientes;
import es.syvovio.bhtdroid.orm.Direcciones;
import es.syvovio.bhtdroid.orm.Dispositivos_cfg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class ClienteFragment2 extends ClienteBaseFragment {

    /**
     * Filled in the order of the BOTON_ constants, so a button's list position equals its
     * constant; the listener's switch relies on this.
     */
    public ArrayList<ImageButton> botonesSecundarios;
    //Constantes de los botones
    private static final int BOTON_GENERAL = 0;
    private static final int BOTON_NOTAS = 1;
    private static final int BOTON_DIRECCIONES = 2;
    private static final int BOTON_BANCOS = 3;
    private static final int BOTON_CONTACTOS = 4;
    private static final int BOTON_QR = 5;
    //Bns
    public List<BancosClientes> bn;
    //DIR
    public List<Direcciones> dir;
    //Contactos
    public List<ContactosClientes> contactos;
    /**
     * Only the general-details cases assign this, and it is not cleared when another adapter is
     * chosen, so it keeps pointing at the last general adapter.
     */
    public ClientDetailAdapter adaptadorActual;//Si es un ClientDetailAdapter standard
    public View.OnClickListener listenerBotones = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            //Saber que se seleccionas
            for (ImageButton mib : botonesSecundarios)
                mib.setSelected(false); //Coger todos los imageview de los botones y desencender
            // The selected state must be set before getIndiceSeleccionado runs, because that
            // method finds the index only by reading isSelected.
            v.setSelected(true);
            //Seleccionar
            int i = getIndiceSeleccionado(ClienteFragment2.this);
            //Grid aqui
            GridView gv = rootView.findViewById(R.id.gridview_client); //Busca donde ponerlo
            ClienteAdapter adaptador = null;
            //Limpiar el adaptador actual
            if (adaptadorActual != null)
                adaptadorActual.cancelSearch();
            //Creacion del adaptador
            switch (i) {
                // The index is a list position from 0 to 5, so each case matches one button added
                // in onActivityCreated.
                case BOTON_GENERAL:
                    ClientDetailAdapter adaptador1 = new ClientDetailAdapter(context, cliente);
                    adaptador = adaptador1;
                    adaptadorActual = adaptador1;
                    break;
                case BOTON_NOTAS:
                    adaptador = new NotasAdapter(context, cliente);
                    break;
                case BOTON_DIRECCIONES:
                    adaptador = new DireccionesAdapter(context, cliente, dir);
                    break;
                case BOTON_BANCOS:
                    adaptador = new BancosAdapter(context, bn);
                    break;
                case BOTON_CONTACTOS:
                    adaptador = new ContactAdapter(context, contactos);
                    break;
                case BOTON_QR:
                    // The QR adapter also gets the hosting activity and the list of registered
                    // devices.
                    adaptador = new QrCodeAdapter(context, cliente, getActivity(), dispositivos);
                    break;
                default:
                    ClientDetailAdapter adaptador2 = new ClientDetailAdapter(context, cliente);
                    adaptador = adaptador2;
                    adaptadorActual = adaptador2;
                    break;
            }
            //Bind
            gv.setAdapter(adaptador); //Asignar
            //Guardo la seleccion
            AppSettings.setCatalogoValor(null, "cliente_btn_guardados", String.valueOf(getIndiceSeleccionado(ClienteFragment2.this)));
        }
    };

    /**
     * Returns the highest index among selected buttons, or 0 when none is selected; with only
     * button 3 selected it returns 3.
     */
    public static int getIndiceSeleccionado(ClienteFragment2 fragment) {
        //Saber que soy yo
        //Seleccionar
        int i = 0;
        for (int g = 0; g < fragment.botonesSecundarios.size(); g++) {
            if (fragment.botonesSecundarios.get(g).isSelected()) {
                i = g;
            }
        }
        return i;
    }

    /**
     * Reads the saved button index as text: "2" gives 2. When the setting is missing, null or
     * empty, it stores "0" and returns 0. Text that is not a number makes parseInt throw
     * NumberFormatException.
     */
    public final int getBotonGuardado() {
        int resultado = 0;
        ConfigurarCatalogo cat = AppSettings.getConfigurarCatalogo(null, "cliente_btn_guardados", false);
        if (cat != null) {
            String dato = cat.getCaracteristicas();
            if (dato != null)
                if (!dato.equals(""))
                    return Integer.parseInt(dato);
        }
        AppSettings.setCatalogoValor(null, "cliente_btn_guardados", "0");

        return resultado;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //Linea para mantener la instancia
        setRetainInstance(true);
        //id del cliente
        if (getArguments() != null)
            clienteId = getArguments().getString("cliente");
        else clienteId = "1";
        //Asignar el context base
        context = rootView.getContext();

        //Obtener el cliente
        cliente = Cliente.getCliente(clienteId);

        //Preparar valores
        try {
            // Each of the three queries matches rows whose cliente_id equals this client; the
            // address query also prints the stack trace on failure, the other two reset silently.
            QueryBuilder queryBuilder1 = getDatabaseHelper().getDao(Direcciones.class).queryBuilder();
            // If the query fails, dir is reset to an empty list, like bn and contactos.
            queryBuilder1.where().eq("cliente_id", cliente);
            dir = queryBuilder1.query();
        } catch (SQLException e) {
            e.printStackTrace();
            dir = new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
            dir = new ArrayList<>();
        }
        try {
            QueryBuilder queryBuilder = getDatabaseHelper().getDao(BancosClientes.class).queryBuilder();
            // Only bank records whose JSON column is true are listed.
            queryBuilder.where().eq("cliente_id", cliente).and().eq("JSON", true);
            bn = queryBuilder.query();
        } catch (SQLException e) {
            bn = new ArrayList<>();
        } catch (Exception e) {
            bn = new ArrayList<>();
        }
        try {
            QueryBuilder queryBuilder2 = getDatabaseHelper().getDao(ContactosClientes.class).queryBuilder();
            queryBuilder2.where().eq("cliente_id", cliente);
            contactos = queryBuilder2.query();
        } catch (SQLException e) {
            contactos = new ArrayList<>();
        } catch (Exception e) {
            contactos = new ArrayList<>();
        }
        //QR
        dispositivos = Dispositivos_cfg.getDispositivos();
        //Preparar los botones
        botonesSecundarios = new ArrayList();
        // add(index, element) with indices 0 to 5 in ascending order keeps each list position
        // equal to its constant.
        botonesSecundarios.add(BOTON_GENERAL, (ImageButton) rootView.findViewById(R.id.button_client));
        botonesSecundarios.add(BOTON_NOTAS, (ImageButton) rootView.findViewById(R.id.button_notes));
        botonesSecundarios.add(BOTON_DIRECCIONES, (ImageButton) rootView.findViewById(R.id.button_direcciones));
        botonesSecundarios.add(BOTON_BANCOS, (ImageButton) rootView.findViewById(R.id.button_bancos));
        botonesSecundarios.add(BOTON_CONTACTOS, (ImageButton) rootView.findViewById(R.id.button_contactos));
        botonesSecundarios.add(BOTON_QR, (ImageButton) rootView.findViewById(R.id.button_qr));
        //Visibilidad de datos
        //Preparar visibilidades
        if (!bn.isEmpty())
            ((View) botonesSecundarios.get(BOTON_BANCOS)).setVisibility(View.VISIBLE);
        else
            ((View) botonesSecundarios.get(BOTON_BANCOS)).setVisibility(View.GONE);

        // The notes button is hidden only when all three note fields are empty.
        if (cliente.getNotas1().isEmpty() && cliente.getNotas2().isEmpty() && cliente.getNotas3().isEmpty())
            ((View) botonesSecundarios.get(BOTON_NOTAS)).setVisibility(View.GONE);
        else
            ((View) botonesSecundarios.get(BOTON_NOTAS)).setVisibility(View.VISIBLE);


        if (!dir.isEmpty())
            ((View) botonesSecundarios.get(BOTON_DIRECCIONES)).setVisibility(View.VISIBLE);
        else
            ((View) botonesSecundarios.get(BOTON_DIRECCIONES)).setVisibility(View.GONE);

        if (!contactos.isEmpty())
            ((View) botonesSecundarios.get(BOTON_CONTACTOS)).setVisibility(View.VISIBLE);
        else
            ((View) botonesSecundarios.get(BOTON_CONTACTOS)).setVisibility(View.GONE);

        // QR needs at least one registered device and a client that is not new.
        if ((!dispositivos.isEmpty()) && (!cliente.isClienteNuevo()))
            ((View) botonesSecundarios.get(BOTON_QR)).setVisibility(View.VISIBLE);
        else
            ((View) botonesSecundarios.get(BOTON_QR)).setVisibility(View.GONE);
        //Asignar el listener
        for (int i = 0; i < botonesSecundarios.size(); i++) {
            botonesSecundarios.get(i).setOnClickListener(listenerBotones);
            // The tag holds the index, though the listener finds the index through the selected
            // state rather than the tag.
            botonesSecundarios.get(i).setTag(Integer.valueOf(i)); //Para saber el indice del boton
        }
        //Pulsar el guardado o, si no, el primero
        ImageButton iniciar = botonesSecundarios.get(0);
        //Comprobar que existe dentro del array y que esta visible
        if ((getBotonGuardado() < botonesSecundarios.size())
                && botonesSecundarios.get(getBotonGuardado()).getVisibility() == View.VISIBLE) {
            // The saved index is used only when it is in range and that button is visible;
            // otherwise the general-details button starts.
            iniciar = botonesSecundarios.get(getBotonGuardado());
        }
        // performClick runs the listener, which builds the first adapter and saves the index
        // again.
        iniciar.performClick();
    }

    @Override
    @Nullable
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout parameters are not applied to the
        // root.
        rootView = inflater.inflate(R.layout.cliente_main2, null);
        return rootView;
    }

    //Dispositivos registrados
    public List<String> dispositivos = new ArrayList<String>();

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Stops any search still running in the last general-details adapter; onPause does the
        // same.
        if (adaptadorActual != null)
            adaptadorActual.cancelSearch();
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (adaptadorActual != null)
            adaptadorActual.cancelSearch();
    }
}
