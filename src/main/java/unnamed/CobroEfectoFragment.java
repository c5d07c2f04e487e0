/*
 * Shows one receivable effect (EfectosCobro) with its invoice, due date and amounts, and lets the
 * user record a payment against it. A child container switches through showTab between a list mode
 * (EfectosListFragment) and an add mode (FormFragment); each switch also rewrites the header and
 * the two buttons owned by the host and passed to the constructor. In add mode the primary button
 * runs confirmListener, which checks the amount against the tablet's pending balance, asks for
 * confirmation when the amount exceeds it, and then calls saveCobro to insert a CobroDeEfectos row
 * and return to the list. showTab and the header code use rootView, so they need onCreateView to
 * have run first.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.j256.ormlite.dao.Dao;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.CobroDeEfectos;
import es.syvovio.bhtdroid.orm.EfectosCobro;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class CobroEfectoFragment extends Fragment {
    /**
     * Mode indices shared by showTab, updateHeader and updateButtons.
     */
    private static final int BOTON_LISTAR = 0;
    private static final int BOTON_AÑADIR = 1;
    /**
     * Parses the date typed in the add form as day/month/four-digit year in the device locale.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
    public View rootView;
    
    public Context context;
    
    public EfectosCobro efectoCobro;
    
    /**
     * The primary and secondary buttons are not in rootView; updateButtons rewrites their text,
     * visibility and listeners on every mode switch.
     */
    public Button primaryButton;
    
    public Button secondaryButton;
    /**
     * Both header buttons are looked up again and rewired by updateHeader on each switch.
     */
    public ImageButton addButton;
    public ImageButton actionButton;

    public CobroEfectoFragment(Context context, EfectosCobro efectoCobro, Button primaryButton,
                               Button secondaryButton) {
        this.context = context;
        this.efectoCobro = efectoCobro;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without attaching; the container attaches the returned view.
        rootView = inflater.inflate(R.layout.frag_cobro_efecto, container, false);
        
        TextView txtEfecto = rootView.findViewById(R.id.txtEfecto);
        TextView txtFacturaFecha = rootView.findViewById(R.id.txtFacturaFecha);
        TextView txtFactura = rootView.findViewById(R.id.txtFactura);
        TextView txtProveedor = rootView.findViewById(R.id.txtProveedor);
        TextView txtTipo = rootView.findViewById(R.id.txtTipo);
        TextView txtVencimiento = rootView.findViewById(R.id.txtVencimiento);
        TextView txtTotal = rootView.findViewById(R.id.txtTotal);
        TextView txtPagado = rootView.findViewById(R.id.txtPagado);
        TextView txtPendiente = rootView.findViewById(R.id.txtPendiente);
        
        txtEfecto.setText(efectoCobro.getCodigo() + "");
        txtFacturaFecha.setText(CobrosClienteFragment.formatFecha(efectoCobro.getFechafactura()));
        txtFactura.setText(efectoCobro.getFactura());
        txtProveedor.setText(efectoCobro.getProveedor() != null ? efectoCobro.getProveedor().getCodigo() : "");
        txtTipo.setText(efectoCobro.getTipo());
        txtVencimiento.setText(CobrosClienteFragment.formatFecha(efectoCobro.getFechavencimiento
                ()));
        // A result of -1 from estadoVencimiento draws the due date in red; any other result draws
        // it in black.
        int color = (CobrosClienteFragment.estadoVencimiento(efectoCobro.getFechavencimiento()) == -1) ? Color.RED : Color.BLACK;
        txtVencimiento.setTextColor(color);
        txtTotal.setText(ZipUtil.formatImporte(efectoCobro.getTotal()));
        // Paid is total minus pending, e.g. total 150.00 and pending 40.00 shows 110.00.
        txtPagado.setText(ZipUtil.formatImporte(efectoCobro.getTotal().subtract(efectoCobro
                .getPendiente())));
        txtPendiente.setText(ZipUtil.formatImporte(efectoCobro.getPendiente()));
        
        // The fragment always opens in list mode.
        showTab(BOTON_LISTAR);
        
        return rootView;
    }

    /**
     * Callers pass BOTON_LISTAR or BOTON_AÑADIR; header and buttons are updated before the child
     * fragment is swapped in.
     */
    public final void showTab(int indiceTab) {
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Fragment fragment = null;
        switch (indiceTab)
        {
            case BOTON_LISTAR:
                updateHeader(BOTON_LISTAR);
                updateButtons(BOTON_LISTAR);
                fragment = new EfectosListFragment(context, efectoCobro);
                break;
            
            case BOTON_AÑADIR:
                updateHeader(BOTON_AÑADIR);
                updateButtons(BOTON_AÑADIR);
                fragment = new FormFragment(context);
                break;
            
            default:
                break;
        }
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(rootView.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
        // Replace keeps a single child in listContainer, and each switch builds a fresh one, so
        // returning to the list reloads it.
        transaction.replace(R.id.listContainer, fragment);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        transaction.commit();
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
    }
    
    /**************************
     *
     * Modo Listar y Añadir
     *
     **************************/
    
    public final void updateButtons(int mode) {
        // List mode: primary closes the dialog and secondary is hidden. Add mode: primary saves
        // and secondary is shown.
        switch (mode) {
            case BOTON_LISTAR:
                primaryButton.setText(R.string.dismiss);
                primaryButton.setOnClickListener(dismissListener);
                secondaryButton.setVisibility(View.INVISIBLE);
                break;
            case BOTON_AÑADIR:
                primaryButton.setText(R.string.salvar);
                primaryButton.setOnClickListener(confirmListener);
                secondaryButton.setVisibility(View.VISIBLE);
                break;
        }
        // Secondary always leads back to the list, though it is visible only in add mode.
        secondaryButton.setOnClickListener(listListener);
    }

    public final void updateHeader(int mode) {
        TextView txView = rootView.findViewById(R.id.titulo);
        addButton = rootView.findViewById(R.id.btnAñadir);
        actionButton = rootView.findViewById(R.id.btnNValores);
        actionButton.setOnClickListener(executeListener);
        addButton.setOnClickListener(addListener);
        
        String nombre = "";
        
        // If the client is null or its refresh fails, the name stays empty.
        Cliente cliente = efectoCobro.getCliente();
        
        if (cliente != null) {
            try {
                // Refresh loads the client's columns from the database so its name is available.
                cliente.refresh();
                nombre = cliente.getNombreoriginal();
            }catch (SQLException ignored ){}
        }
        
        switch (mode) {
            case BOTON_LISTAR:
                // Title is caption, client code and client name joined by " · ".
                txView.setText(getString(R.string.cobrosEfecto) + " · " + efectoCobro.getCliente().getCodigo() + " · " + nombre);
                
                actionButton.setVisibility(View.VISIBLE);
                addButton.setVisibility(View.VISIBLE);
                break;
            case BOTON_AÑADIR:
                txView.setText(getString(R.string.nuevo_cobro) + " · " + efectoCobro.getCliente().getCodigo() + " · " + nombre );
                
                // Header actions are removed in add mode, so the filter task and a second add
                // cannot start from the form.
                actionButton.setVisibility(View.GONE);
                addButton.setVisibility(View.GONE);
                break;
        }
    }
    /**************************
     *
     * Listeners
     *
     **************************/
    
    public View.OnClickListener executeListener = new View.OnClickListener() {
        public void onClick(View view) {

            // Runs FiltrarCobrosTask for this effect with the hosting activity.
            new FiltrarCobrosTask(context, efectoCobro,getActivity()).execute();
        }
    };
    public View.OnClickListener addListener = new View.OnClickListener() {
        public void onClick(View view) {
            showTab(BOTON_AÑADIR);
        }
    };
    public View.OnClickListener dismissListener = new View.OnClickListener() {
        public void onClick(View view) {
            // The host dialog is found by its tag; if it is absent the click does nothing.
            Fragment fragment = ((AppCompatActivity) context).getSupportFragmentManager().findFragmentByTag("cobrosDeEfectoDialog");
            if (fragment != null) {
                BaseDialogFragment dialog = (BaseDialogFragment) fragment;
                dialog.dismiss();
            }
        }
    };
    
    public View.OnClickListener confirmListener = new View.OnClickListener() {
        public void onClick(final View view) {
            // The form holder is read from the clicked button's tag; with no holder or no text the
            // click does nothing.
            FormFragment.FormHolder holder = (FormFragment.FormHolder) view.getTag();
            if (holder == null) {
                return;
            }
            
            final Editable codeText = holder.codeEdit.getText();
            if (codeText == null) {
                return;
            }
            
            // An empty amount only shows a toast; nothing is saved.
            if (codeText.length() == 0) {
                Toast.makeText(context, getResources().getString(R.string.noImporte), Toast.LENGTH_LONG).show();
                
            }else {
                // Saves straight away when the tablet's pending amount is non-negative and not
                // below the entry, e.g. pending 100 and amount 30 leaves 70, so it saves; an
                // amount of 120 leaves -20 and asks first.
                if(efectoCobro.getPendienteSegunTableta().signum() >= 0 && efectoCobro.getPendienteSegunTableta().subtract(new BigDecimal(codeText.toString())).signum() >= 0) {
                    saveCobro(holder);
                } else {
                    
                    // Otherwise a confirm dialog warns that the amount exceeds the pending
                    // balance, and saveCobro runs when the dialog reports a result.
                    ConfirmDialog2 dialog = new ConfirmDialog2(context);
                    dialog.showConfirm(getResources().getString(R.string.noEfectoImportePendiente), getResources().getString(R.string.cobrosEfecto), false);
                    dialog.resultListener = new NumericEntryDialog.ResultListener() {
                        @Override
                        public void onResult(int id, int requestCode, int which, Object data) {
                            saveCobro(holder);
                        }
                    };
                    dialog.show();
                   
                }
            }
    
        }
    };

    /**
     * Builds the payment from the effect's series, code, supplier and origin plus the form's
     * amount, date, type and notes, inserts it, and returns to the list only after a successful
     * insert.
     */
    public final void saveCobro(FormFragment.FormHolder holder) {
        
        CobroDeEfectos cobros = new CobroDeEfectos();

        Editable codeText = holder.codeEdit.getText();
        cobros.setNumserieefectocobro(efectoCobro.getNumserie());
        cobros.setCodigoefectocobro(efectoCobro.getCodigo());
        cobros.setIdproveedor(efectoCobro.getProveedor().getCodigo());
        cobros.setImporte(new BigDecimal(codeText.toString()));
    
        CharSequence dateText = holder.dateEdit.getText();
        
        // An empty or unparseable date becomes the current time; a null date text leaves the date
        // unset.
        if (dateText != null) {
            if (dateText.length() == 0) {
                cobros.setFecha(new Date());
            } else {
                try {
                    cobros.setFecha(dateFormat.parse(dateText.toString()));
                } catch (ParseException pex) {
                    cobros.setFecha(new Date());
                }
            }
        }
        
        // The first spinner position stores "EF"; any other stores "PA".
        cobros.setTipo((holder.unitSpinner.getSelectedItemPosition() == 0) ? "EF" : "PA");
        
        CharSequence noteText = holder.noteEdit.getText();
        if (noteText != null) {
            // An empty note is stored as an empty string.
            cobros.setNotas((noteText.length() == 0) ? "" : noteText.toString());
        }
        cobros.setEfectoscobroorigen(efectoCobro.getEfectoscobroorigen());
        
        try {
            // The database helper is taken from the application context, not from the fragment's
            // context.
            OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
            Dao<CobroDeEfectos, Integer> dao = helper.getDao(CobroDeEfectos.class);
            
            dao.create(cobros);
            
        } catch (SQLException sex) {
            // An insert failure is printed and reported, and the form stays open.
            sex.printStackTrace();
            // String.valueOf keeps the toast working when the exception has no message.
            Toast.makeText(context, String.valueOf(sex.getLocalizedMessage()), Toast.LENGTH_LONG).show();
            return;
        }
        
        // Rebuilds the list so the new payment appears in it.
        showTab(BOTON_LISTAR);
    }

    /**
     * Returns to the list from the add form without saving.
     */
    public View.OnClickListener listListener = new View.OnClickListener() {
        public void onClick(View view) {
            showTab(BOTON_LISTAR);
        }
    };

}
