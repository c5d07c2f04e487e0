package unnamed;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.datosfinales.ClientesNuevosAmpliadosDatos;
import es.syvovio.bhtdroid.orm.ClientesNuevosParametros;
import es.syvovio.bhtdroid.orm.Compatibilidad;
import es.syvovio.bhtdroid.orm.Embalaje;
import es.syvovio.bhtdroid.orm.FormasPago;
import es.syvovio.bhtdroid.orm.Paises;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.Sectores;
import es.syvovio.bhtdroid.orm.Vendedores;
import es.syvovio.bhtdroid.orm.Zonas;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Adaptador para mostrar los campos del alta de clientes nuevos en un ListView.
 *
 * Cada campo se muestra dependiendo su tipo. Esto se decide en base al valor del campo NombreCampo
 * y, si no es un desplegable, al valor del campo TipoCampo.
 */
public final class ClientesNuevosAdapter extends BaseAdapter implements View.OnClickListener {

    public Boolean dialogOpen = Boolean.FALSE; // Si el dialogo ampliado está abierto

    public List<ClientesNuevosParametros> parametros = new ArrayList<>(); // Lista de campos que va a manejar el objeto
    public Context context; // Contexto de la aplicacion
    public Boolean rendering = Boolean.FALSE; // Si se está renederizando o no
    public Boolean ampliado = Boolean.TRUE; // Si se usa el adaptador en modo ampliado

    public List<Proveedor> proveedores; // Los proveedores en modo ampliado
    public Proveedor proveedor; // El proveedor por el que se establecen los parametros, o NULL si es todos los proveedores
    public HashMap<Proveedor, List<ClientesNuevosParametros>> camposPorProveedor; // La relacion entre proveedor y campos a recuperar

    public ClientesNuevosAmpliadosDatos gestionDatos; // La clase para gestionar los datos al ampliar el cliente

    public Boolean checkboxLocked = Boolean.FALSE; // Si los checkbox están bloqueados
    public Boolean editable = Boolean.TRUE; // Si se desea modificar algun campo o solamente mostrarlos

    public static Drawable differenceIcon; // Marca que se muestra cuando un campo tiene valores distintos por proveedor


    /**
     * Constructor con parametros. Se debe usar siempre que se cree un adaptador.
     *
     * @param proveedoresCliente Lista con los proveedores que se van a mostrar
     * @param proveedor En caso de que se use este adaptador para personalizar un solo proveedor.
     *                  Si es NULL se mostrará para todos.
     * @param parametros Los parametros que se van a mostrar
     * @param context El contexto de la activity donde se muestra
     * @param gestionDatos La clase que usamos para gestionar los datos
     */
    public ClientesNuevosAdapter(List proveedoresCliente, Proveedor proveedor, List parametros, Context context, ClientesNuevosAmpliadosDatos gestionDatos) {
        this.proveedor = proveedor;
        this.parametros = parametros;
        this.context = context;
        this.proveedores = proveedoresCliente;
        this.gestionDatos = gestionDatos;
        // This constructor leaves camposPorProveedor null. onClick only uses it when editable is
        // true, which is set false here.
        this.ampliado = true;
        this.editable = false;
        // The icon is static, so each new adapter reloads it for all instances.
        differenceIcon = NTVTablet.getAppContext().getResources().getDrawable(R.drawable.ic_highlight_off_black);
    }


    /**
     * Constructor con parametros. Se debe usar siempre que se cree un adaptador. También especifica
     * los campos a mostrar.
     *
     * @param ampliado Si el adaptador esta en modo ampliado
     * @param proveedoresCliente Lista con los proveedores que se van a mostrar
     * @param proveedor En caso de que se use este adaptador para personalizar un solo proveedor.
     *                  Si es NULL se mostrará para todos.
     * @param parametros Los parametros que se van a mostrar como mapa por proveedor
     * @param context El contexto de la activity donde se muestra
     * @param gestionDatos La clase que usamos para gestionar los datos
     */
    public ClientesNuevosAdapter(Boolean ampliado, List proveedoresCliente, Proveedor proveedor, HashMap parametros, Context context, ClientesNuevosAmpliadosDatos gestionDatos) {
        this.proveedor = proveedor;

        // Takes the list stored under this proveedor, but only when it is non-empty; a missing or
        // empty entry falls back to the list under the null key. Example: with {null=[a,b], P1=[]}
        // and proveedor P1 the adapter shows a and b.
        List<ClientesNuevosParametros> parametrosProveedor = (List<ClientesNuevosParametros>) parametros.get(parametros.get(proveedor) == null || ((List)parametros.get(proveedor)).isEmpty() ? null : proveedor);

        // With no list found the adapter shows zero rows instead of failing in getCount.
        if (parametrosProveedor == null) parametrosProveedor = new ArrayList<>();
        this.parametros = parametrosProveedor;

        this.camposPorProveedor = parametros;
        this.context = context;
        this.proveedores = proveedoresCliente;
        this.gestionDatos = gestionDatos;
        this.ampliado = ampliado;
        this.editable = true;
        differenceIcon = NTVTablet.getAppContext().getResources().getDrawable(R.drawable.ic_highlight_off_black);
    }


    @Override
    public final int getCount() {
        return parametros.size();
    }


    @Override
    public final Object getItem(int i) {
        // Rows are identified only by position. No item object or id is exposed.
        return null;
    }


    @Override
    public final long getItemId(int i) {
        return 0;
    }


    /**
     * Recupera el campo que corresponde al objeto indicado y lo devuelve en la tabla con los datos
     * correspondientes indicados para el tipo que se debe mostrar.
     *
     * @param objId La posicion del campo a recuperar en la lista
     * @param vista La vista actual, o NULL si no es posible utilizarla
     * @param padre La vista que contiene el elemento
     * @return Una nueva vista del campo, que se muestra como corresponde a su tipo
     */
    @Override
    public final View getView(int objId, View vista, ViewGroup padre){
        String nombreCampo = parametros.get(objId).getNombrecampo(); // Obtenemos el nombre real del campo
        String tipoCampo;
        Object valor;
        String valorCampo;

        View newView;
        // vista is never reused. Every call inflates a fresh row, so listeners attached to an
        // earlier row never carry over.
        ViewHolder holder = new ViewHolder();

        // The EditTextWatcher ignores changes while this is true. It is reset only after the row
        // is fully built.
        rendering = true;

        // Fields named here are always shown as spinners. Every other field is shown by its
        // tipocampo.
        switch (nombreCampo) {
            case "tipoprevision":
            case "tipoembalaje":
            case "pais":
            case "formapago":
            case "tipo_impuesto":
            case "sector":
            case "vendedores_codigo":
            case "zona":
            case "compatibilidad_codigo":
                List<String> items = new ArrayList<>();
                Integer seleccionado = 0;
                String texto = parametros.get(objId).getTitulo();

                newView = LayoutInflater.from(context).inflate(R.layout.itemcliente_nuevo_spinner, null);
                holder.label = newView.findViewById(R.id.item_cliente_nuevo_spinner_texto);
                holder.spinner = newView.findViewById(R.id.item_cliente_nuevo_spinner_spinner);
                holder.container = newView.findViewById(R.id.item_cliente_nuevo_container);

                if (parametros.get(objId).getObligatorio()) texto += "*";
                holder.label.setText(texto);
                nombreCampo = parametros.get(objId).getNombrecampo();

                // Difference marks are only computed when there are more than two providers.
                if (proveedores.size() > 2) {
                    marcarDiferencias(nombreCampo, holder.spinner);
                }

                if (objId >= this.getCount()) {
                    holder.container.setVisibility(View.GONE);
                }

                ArrayAdapter<?> adaptador;
                switch (nombreCampo) {
                    case "compatibilidad_codigo":
                        List<Compatibilidad> listaCompatibilidad = Compatibilidad.getCompatibilidad();
                        // A null proveedor reads the global data, the same key used for all
                        // providers.
                        seleccionado = listaCompatibilidad.indexOf(gestionDatos.getDatosPorProveedor(proveedor).getCompatibilidad_codigo());

                        // indexOf gives -1 when the stored value is not in the list. A placeholder
                        // is then put first and selected. The same pattern is used by every
                        // spinner below.
                        if (seleccionado == -1) {
                            listaCompatibilidad.add(0, new Compatibilidad(NTVTablet.getAppContext().getString(R.string.default_seleccion), proveedor, false));
                            seleccionado = 0;
                        }

                        adaptador = new ArrayAdapter<>(context, R.layout.itemspinner, listaCompatibilidad);
                        holder.spinner.setAdapter(adaptador);
                        break;
                    case "tipoprevision":
                        seleccionado = 0;

                        items.add("En pedidos");
                        items.add("En facturas");

                        // The stored value is used directly as the position. 0 is "En pedidos" and
                        // 1 is "En facturas", which matches the values SpinnerListener writes
                        // back.
                        seleccionado = gestionDatos.getDatosPorProveedor(proveedor).getTipoprevision();

                        if (seleccionado == -1) {
                            items.add(0, NTVTablet.getAppContext().getString(R.string.default_seleccion));
                            seleccionado = 0;
                        }

                        adaptador = new ArrayAdapter<>(context, R.layout.itemspinner, items);
                        holder.spinner.setAdapter(adaptador);
                        break;
                    case "tipoembalaje":
                        List<Object> itemsEmbalaje = new ArrayList<>();

                        itemsEmbalaje.add(Embalaje.SUBEMBALAJE);
                        itemsEmbalaje.add(Embalaje.EMBALAJE);
                        itemsEmbalaje.add(Embalaje.CAJA);
                        itemsEmbalaje.add(Embalaje.PALE);

                        seleccionado = gestionDatos.getDatosPorProveedor(proveedor).getTipoembalajeNum();

                        if (seleccionado == -1) {
                            itemsEmbalaje.add(0, Embalaje.DEFECTO);
                            seleccionado = 0;
                        }
                        adaptador = new ArrayAdapter<>(context, R.layout.itemspinner, itemsEmbalaje);
                        holder.spinner.setAdapter(adaptador);

                        // The stored packaging number n selects spinner position n-1, so a stored
                        // 2 selects the second entry. When the placeholder was inserted,
                        // seleccionado drops from 0 to -1 and is reset to 0 below.
                        if (seleccionado != null) seleccionado--;
                        break;
                    case "tipo_impuesto":
                        seleccionado = 0;

                        items.add("IVA"); //0 para IVA
                        items.add("IGIC"); //1 para IGIC

                        // The stored value is used directly as the position. 0 is IVA and 1 is
                        // IGIC, which matches what SpinnerListener writes back.
                        seleccionado = gestionDatos.getDatosPorProveedor(proveedor).getTipo_impuesto();

                        if (seleccionado == -1) {
                            items.add(0, NTVTablet.getAppContext().getString(R.string.default_seleccion));
                            seleccionado = 0;
                        }

                        adaptador = new ArrayAdapter<>(context, R.layout.itemspinner, items);
                        holder.spinner.setAdapter(adaptador);
                        break;
                    case "pais":
                        List<Paises> listaPaises = Paises.getPaises();
                        seleccionado = listaPaises.indexOf(gestionDatos.getDatosPorProveedor(proveedor).getPais());

                        if (seleccionado == -1) {
                            listaPaises.add(0, new Paises(NTVTablet.getAppContext().getString(R.string.default_seleccion), false));
                            seleccionado = 0;
                        }
                        adaptador = new ArrayAdapter<>(context, R.layout.itemspinner, listaPaises);
                        holder.spinner.setAdapter(adaptador);

                        break;
                    case "formapago":
                        seleccionado = 0;

                        // Payment methods depend on both the proveedor and the order's client.
                        List<FormasPago> listaFormaPago = FormasPago.getFormasPago(proveedor, gestionDatos.getPedido().getCliente());
                        seleccionado = listaFormaPago.indexOf(gestionDatos.getDatosPorProveedor(proveedor).getFormapago());

                        if (seleccionado == -1) {
                            listaFormaPago.add(0, new FormasPago(NTVTablet.getAppContext().getString(R.string.default_seleccion), null, false));
                            seleccionado = 0;
                        }
                        adaptador = new ArrayAdapter<>(context, R.layout.itemspinner, listaFormaPago);
                        holder.spinner.setAdapter(adaptador);
                        break;
                    case "sector":
                        seleccionado = 0;

                        List<Sectores> listaSectores = Sectores.getSectores();
                        seleccionado = listaSectores.indexOf(gestionDatos.getDatosPorProveedor(proveedor).getSector());

                        if (seleccionado == -1) {
                            listaSectores.add(0, new Sectores(NTVTablet.getAppContext().getString(R.string.default_seleccion), false));
                            seleccionado = 0;
                        }
                        adaptador = new ArrayAdapter<>(context, R.layout.itemspinner, listaSectores);
                        holder.spinner.setAdapter(adaptador);
                        break;
                    case "vendedores_codigo":
                        List<Vendedores> listaVendedores = Vendedores.getVendedores();
                        seleccionado = listaVendedores.indexOf(gestionDatos.getDatosPorProveedor(proveedor).getVendedores_codigo());

                        if (seleccionado == -1) {
                            listaVendedores.add(0, new Vendedores(NTVTablet.getAppContext().getString(R.string.default_seleccion), false));
                            seleccionado = 0;
                        }
                        adaptador = new ArrayAdapter<>(context, R.layout.itemspinner, listaVendedores);
                        holder.spinner.setAdapter(adaptador);
                        break;
                    case "zona":
                        List<Zonas> listaZonas = Zonas.getZonas();
                        seleccionado = listaZonas.indexOf(gestionDatos.getDatosPorProveedor(proveedor).getZona());

                        if (seleccionado == -1) {
                            listaZonas.add(0, new Zonas(NTVTablet.getAppContext().getString(R.string.default_seleccion), false));
                            seleccionado = 0;
                        }
                        adaptador = new ArrayAdapter<>(context, R.layout.itemspinner, listaZonas);
                        holder.spinner.setAdapter(adaptador);
                        break;
                    default:
                        adaptador = new ArrayAdapter<>(context, R.layout.itemspinner, items);
                        holder.spinner.setAdapter(adaptador);
                        seleccionado = 0;
                        break;
                }

                // Catches a null value and negatives, such as the -1 left by the packaging case.
                // Values past the end of the list are not adjusted.
                if (seleccionado == null || seleccionado < 0) seleccionado = 0;

                newView.setTag(holder);
                // The listener starts from the selection just applied, so the first onItemSelected
                // call Android makes for the current position (i equal to selectedItem) writes
                // nothing back.
                SpinnerListener spinnerListener = new SpinnerListener(objId, seleccionado);
                holder.spinner.setSelection(seleccionado);
                holder.spinner.setOnItemSelectedListener(spinnerListener);
                break;
            default:
                tipoCampo = parametros.get(objId).getTipocampo();
                switch (tipoCampo) {
                    case "boolean":
                        nombreCampo = parametros.get(objId).getNombrecampo();
                        valor = gestionDatos.getDatosPorProveedor(proveedor).getValorCampo(nombreCampo);

                        newView = LayoutInflater.from(context).inflate(R.layout.itemcliente_nuevo_checkbox, null);
                        holder.checkBox = newView.findViewById(R.id.item_cliente_nuevo_checkbox);
                        holder.container = newView.findViewById(R.id.item_cliente_nuevo_container);

                        holder.checkBox.setText(parametros.get(objId).getTitulo());
                        holder.checkBox.setChecked(valor != null && valor instanceof Boolean && (Boolean) valor);

                        if (proveedores.size() > 2) {
                            marcarDiferencias(nombreCampo, holder.checkBox);
                        }

                        if (objId >= this.getCount()) {
                            holder.container.setVisibility(View.GONE);
                        }

                        // A checkbox takes edits only in ampliado mode with at most two providers,
                        // or when not editable. Otherwise it is locked, and with more than two
                        // providers a click opens the dialog instead.
                        if (ampliado && (proveedores.size() <= 2 || !editable)) {
                            holder.checkBox.setOnCheckedChangeListener(new CheckBoxListener(objId));
                        } else {
                            bloquear(holder.checkBox, objId);
                        }

                        if (proveedores.size() > 2 && editable) holder.checkBox.setOnClickListener(this);

                        newView.setTag(holder);
                        break;
                    default:
                        texto = parametros.get(objId).getTitulo();

                        newView = LayoutInflater.from(context).inflate(R.layout.itemcliente_nuevo_edittext, null);
                        holder.label = newView.findViewById(R.id.item_cliente_nuevo_edittext_tag);
                        holder.editText = newView.findViewById(R.id.item_cliente_nuevo_edittext_text);
                        holder.container = newView.findViewById(R.id.item_cliente_nuevo_container);

                        if (parametros.get(objId).getObligatorio()) texto += "*";
                        holder.label.setText(texto);
                        nombreCampo = parametros.get(objId).getNombrecampo();
                        valor = gestionDatos.getDatosPorProveedor(proveedor).getValorCampo(nombreCampo);
                        valorCampo = valor == null ? "" : String.valueOf(valor);
                        holder.editText.setText(valorCampo);

                        if (proveedores.size() > 2) {
                            marcarDiferencias(nombreCampo, holder.editText);
                        }

                        // Limits the typed text to the field's getLongitud.
                        holder.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(parametros.get(objId).getLongitud())});

                        if (objId >= this.getCount()) {
                            holder.container.setVisibility(View.GONE);
                        }

                        // Mirrors the checkbox rule. When not ampliado, or with more than two
                        // providers while editable, the text cannot be focused and edits go
                        // through the dialog.
                        if (!ampliado || (proveedores.size() > 2 && editable)) {
                            bloquear(holder.editText, objId);
                        } else {
                            holder.editText.setSelectAllOnFocus(true);
                            holder.editText.addTextChangedListener(new EditTextWatcher(holder.editText, objId));
                        }

                        if (proveedores.size() > 2 && editable) holder.editText.setOnClickListener(this);

                        // Chooses the keyboard from tipocampo. Any type other than number or
                        // decimal gets plain text.
                        switch (parametros.get(objId).getTipocampo()) {
                            case "number":
                                holder.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                                break;
                            case "decimal":
                                holder.editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                break;
                            default:
                                holder.editText.setInputType(InputType.TYPE_CLASS_TEXT);

                        }

                        newView.setTag(holder);
                }
              }

        rendering = false;

        return newView;
    }


    /**
     * {@link View.OnClickListener#onClick(View)}
     *
     * Para cuando se hace click en un input EditText o CheckBox
     *
     * Hace un intento de abrir el dialogo del fragment con los datos ampliados para un cliente.
     */
    @Override
    public final void onClick(View view) {
        // dialogOpen stops a second dialog from opening while one is showing. It is cleared only
        // in the dismiss listener.
        if(proveedores.size() > 2 && ampliado && !dialogOpen && editable) {
            dialogOpen = true;
            FragmentTransaction transaction = ((AppCompatActivity)context).getSupportFragmentManager().beginTransaction();

            // Any fragment left under the same tag is removed before the new dialog is shown under
            // that tag.
            Fragment prev = ((AppCompatActivity)context).getSupportFragmentManager().findFragmentByTag("dialogoClienteNuevoAmpliado");
            if (prev != null) {
                transaction.remove(prev);
            }
            transaction.addToBackStack(null);

            DialogoClienteNuevoAmpliado dialogo = new DialogoClienteNuevoAmpliado();
            Bundle argumentos = new Bundle();
            // The cast requires the providers list to be Serializable. The context must also be an
            // AppCompatActivity, or the casts above throw.
            argumentos.putSerializable("proveedores", (Serializable) proveedores);
            argumentos.putSerializable("gestiondatos", gestionDatos);
            argumentos.putSerializable("listadoCampos", camposPorProveedor);
            dialogo.setArguments(argumentos);

            dialogo.dismissListener = new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    // Redraws every row so values edited in the dialog, and their difference
                    // marks, are shown.
                    ClientesNuevosAdapter.this.notifyDataSetChanged();
                    dialogOpen = false;
                }
            };

            dialogo.show(transaction, "dialogoClienteNuevoAmpliado");
        }
    }


    /**
     * Bloquea el uso de un campo concreto.
     *
     * Dependiendo el tipo del campo se bloquea de una manera o de otra.
     *
     * @param view El campo a bloquear
     * @param position La posicion del campo
     */
    public final void bloquear(View view, int position) {
        if(view instanceof EditText) {
            view.setFocusable(false);
        } else if (view instanceof CheckBox) {
            view.setClickable(false);
            ((CheckBox)view).setOnCheckedChangeListener(new CheckBoxListener(position));
            // This flag belongs to the whole adapter and is read by every CheckBoxListener, not
            // only the one for this row.
            checkboxLocked = true;
        }
    }


    /**
     * Marca diferencias con un icono de "diferencia" para cuando en modo ampliado un campo tiene
     * valores diferentes.
     *
     * Los valores se miran almacenados en el objeto que los guarda.
     *
     * Se mira el valor actual del campo en el proveedor actual y se comprueba con los valores de los
     * demás proveedores. En cuanto encuentra uno que es diferente lo muestra y no sigue recorriendo.
     * Solo se marcan los EditText y los CheckBox.
     *
     * @param nombreCampo El nombre real del campo
     * @param view La vista del campo mostrado
     */
    public final void marcarDiferencias(String nombreCampo, View view) {
        if (view instanceof EditText) {
            Object valorProveedor = null;
            // With no proveedor, the global value is compared with each provider's value in turn.
            // The first real difference adds the icon and ends the loop.
            if(proveedor == null) {
                valorProveedor = gestionDatos.getDatosPorProveedor(null).getValorCampo(nombreCampo);
                for(Proveedor proveedor : proveedores) {
                    // Called before reading each provider's data, so that data is set up first.
                    // The loop variable hides the proveedor field.
                    gestionDatos.asegurarPedidoClientesNuevos(proveedor);
                    Object valor = gestionDatos.getDatosPorProveedor(proveedor).getValorCampo(nombreCampo);
                    // A null value on either side never counts as a difference.
                    if (valor != null && valorProveedor != null && !valorProveedor.equals(valor)) {
                        ((EditText)view).setCompoundDrawablesWithIntrinsicBounds(null, null, differenceIcon, null);
                        break;
                    }
                }
            } else {
                valorProveedor = gestionDatos.getDatosPorProveedor(proveedor).getValorCampo(nombreCampo);
                // With a single proveedor, its value is compared only with the global value under
                // the null key.
                gestionDatos.asegurarPedidoClientesNuevos(null);
                Object valorGlobal = gestionDatos.getDatosPorProveedor(null).getValorCampo(nombreCampo);
                if (valorProveedor != null && valorGlobal != null && !valorGlobal.equals(valorProveedor)) {
                    ((EditText)view).setCompoundDrawablesWithIntrinsicBounds(null, null, differenceIcon, null);
                }
            }

        } else if (view instanceof CheckBox) {
            Object valorProveedor = null;
            if(proveedor == null) {
                valorProveedor = gestionDatos.getDatosPorProveedor(null).getValorCampo(nombreCampo);
                for(Proveedor proveedor : proveedores) {
                    gestionDatos.asegurarPedidoClientesNuevos(proveedor);
                    Object valor = gestionDatos.getDatosPorProveedor(proveedor).getValorCampo(nombreCampo);
                    if (valor != null && valorProveedor != null && !valorProveedor.equals(valor)) {
                        ((CheckBox)view).setCompoundDrawablesWithIntrinsicBounds(null, null, differenceIcon, null);
                        ((CheckBox)view).setCompoundDrawablePadding(10);
                        break;
                    }
                }
            } else {
                valorProveedor = gestionDatos.getDatosPorProveedor(proveedor).getValorCampo(nombreCampo);
                gestionDatos.asegurarPedidoClientesNuevos(null);
                Object valorGlobal = gestionDatos.getDatosPorProveedor(null).getValorCampo(nombreCampo);
                if (valorProveedor != null && valorGlobal != null && !valorGlobal.equals(valorProveedor)) {
                    ((CheckBox)view).setCompoundDrawablesWithIntrinsicBounds(null, null, differenceIcon, null);
                    ((CheckBox)view).setCompoundDrawablePadding(10);
                }
            }

        }
        else {
            // En los spinners se recorren los valores pero no se marca ninguna diferencia
            Object valorProveedor = null;
            if(proveedor == null) {
                valorProveedor = gestionDatos.getDatosPorProveedor(null).getValorCampo(nombreCampo);
                for(Proveedor proveedor : proveedores) {
                    gestionDatos.asegurarPedidoClientesNuevos(proveedor);
                    Object valor = gestionDatos.getDatosPorProveedor(proveedor).getValorCampo(nombreCampo);
                    if (valor != null && valorProveedor != null && !valorProveedor.equals(valor)) {
                        break;
                    }
                }
            } else {
                valorProveedor = gestionDatos.getDatosPorProveedor(proveedor).getValorCampo(nombreCampo);
                gestionDatos.asegurarPedidoClientesNuevos(null);
                Object valorGlobal = gestionDatos.getDatosPorProveedor(null).getValorCampo(nombreCampo);
                if (valorProveedor != null && valorGlobal != null) {
                    valorGlobal.equals(valorProveedor);
                }
            }
        }
    }


    /**
     * Almacena las vistas de un campo que se usan en este adaptador
     */
    public final class ViewHolder{
        public TextView label;
        public EditText editText;
        public CheckBox checkBox;
        public Spinner spinner;

        public View container;
    }


    /**
     * Clase para vincular un editText para cuando se modifique su contenido almacenarlo en el objeto
     * en memoria adecuado con el campo que pertenece.
     *
     * Se actualiza en cada cambio en el editText salvo cuando se renderizan todos los campos de nuevo.
     */
    public final class EditTextWatcher implements TextWatcher {
        public int position;
        public EditText editText;

        public EditTextWatcher(EditText editText, int position) {
            this.position = position;
            this.editText = editText;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text set while rendering is not stored.
            if (!rendering && editText.getText().hashCode() == s.hashCode()) {
                try {
                    // On failure the stack trace is printed and the typed value is not stored.
                    gestionDatos.asignarCampo(s.toString(), parametros.get(position).getNombrecampo());
                } catch (IllegalAccessException | ClassNotFoundException | NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Clase para vincular un CheckBox para cuando se modifique su contenido almacenarlo en el objeto
     * en memoria adecuado con el campo que pertenece
     */
    public final class CheckBoxListener implements CompoundButton.OnCheckedChangeListener {
        public int position;

        public CheckBoxListener(int position) {
            this.position = position;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(checkboxLocked) {
                // Reverts the click so a locked checkbox never reaches asignarCampo.
                buttonView.toggle();
            } else {
                try {
                    gestionDatos.asignarCampo(String.valueOf(isChecked), parametros.get(position).getNombrecampo());
                } catch (IllegalAccessException | ClassNotFoundException | NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Clase para vincular un Spinner para cuando se modifique su contenido almacenarlo en el objeto
     * en memoria adecuado con el campo que pertenece
     */
    public final class SpinnerListener implements AdapterView.OnItemSelectedListener {
        public Integer position;
        public Integer selectedItem;

        public SpinnerListener(Integer position, Integer selectedItem) {
            this.position = position;
            this.selectedItem = selectedItem;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
            try {
                // Repeated callbacks for an unchanged position are skipped, so only real changes
                // are stored.
                if (i != selectedItem) {
                    selectedItem = i;
                    String texto = null;

                    if(parametros.get(position).getNombrecampo().equals("tipo_impuesto")) {
                        // Only the "IGIC" item is stored as "1". Any other item, including the
                        // placeholder, is stored as "0".
                        if(parent.getSelectedItem().equals("IGIC")) {
                            texto = "1";
                        } else {
                            texto = "0";
                        }
                    }else if(parametros.get(position).getNombrecampo().equals("tipoprevision")) {
                        // Only "En facturas" is stored as "1". Any other item, including the
                        // placeholder, is stored as "0".
                        if(parent.getSelectedItem().equals("En facturas")) {
                            texto = "1";
                        } else {
                            texto = "0";
                        }
                    } else if(parametros.get(position).getNombrecampo().equals("tipoembalaje")) {
                        // Packaging is stored as the index obtained from the shown text.
                        texto = String.valueOf(Embalaje.obtenerIndice(((AppCompatTextView)view).getText().toString()));
                    } else {
                        // Keeps the part before the first "-", trimmed. Example: "12 - Norte"
                        // becomes "12". Text without a "-" is stored whole. The row view must be
                        // an AppCompatTextView or the cast throws.
                        texto = ((AppCompatTextView)view).getText().toString();

                        if(texto.contains("-")) {
                            texto = texto.substring(0, texto.indexOf("-"));
                            texto = texto.trim();
                        }
                    }

                    gestionDatos.asignarCampo(texto, parametros.get(position).getNombrecampo());
                }
            } catch (IllegalAccessException | ClassNotFoundException | NoSuchFieldException e) {
                e.printStackTrace();
            }
        }


        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Nothing to do
        }

    }
}
