package unnamed;

import es.syvovio.bhtdroid.R;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Embalaje;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.util.HashMap;
import java.util.Map;

/**
 * Abstract base for settings fragments. It holds the shared dialog, database helper, bluetooth
 * reader and preferences. The context and preferences come from the constructor, not from the
 * attached activity.
 */
@SuppressWarnings("deprecation")
public abstract class BaseFragment extends Fragment {

    public ProgressDialog progressDialog;
    public SettingsDialog dialog;
    public Context context;
    public Activity activity;
    public View rootView;
    public View parentView;
    public AppPreferences config;
    //helper con la bbdd
    public OpenHelperBHT dbHelper;
    //clase para leer codigos bluetooth
    public LectorBluetooth taskRunner;

    /* Constructor */
    public BaseFragment(Context context, AppPreferences config) {
        // This context is used for the ProgressDialog and every SettingsDialog, so it must be
        // valid before onCreate runs.
        this.context = context;
        this.config = config;
    }

    /**
     * ****************************** DIALOGOS ******************************************
     */
    //muestra el dialog dependiendo de que campo se pulse
    @SuppressWarnings("deprecation")
    public final void showDialog(int dialogId) {
        // Each call builds a new SettingsDialog and replaces the field. Every id, including
        // unknown ones that fall to default, ends in dialog.show() at the bottom.
        dialog = new SettingsDialog(context, config);
        switch (dialogId) {
            //mostrar las ventanas para ajustar valores
            case 0:
                dialog.showTabs();
                break;
            //mostrar el dialogo para dar de alta un ftp
            case 1:
                //comprobar el campo al que se ha dado click
                View v1 = rootView.findViewById(R.id.labelValServidor);
                View v2 = rootView.findViewById(R.id.labelValId);
                View v3 = rootView.findViewById(R.id.labelValUser);
                View v4 = rootView.findViewById(R.id.labelValPass);
                TextView t1 = (TextView) rootView.findViewById(R.id.valServidor);
                TextView t2 = (TextView) rootView.findViewById(R.id.valId);
                TextView t3 = (TextView) rootView.findViewById(R.id.valUser);
                TextView t4 = (TextView) rootView.findViewById(R.id.valPass);

                //obtenemos el layout del dialogo ftp servidor
                View ftpView = dialog.inflater.inflate(R.layout.dialog_input_value,
                        dialog.container, true);
                //indicamos el titulo del dialogo
                dialog.titleText.setText(R.string.associateFtp);

                TextView tituloDialog = (TextView) ftpView.findViewById(R.id.txtTitulo);
                EditText valorDialog = (EditText) ftpView.findViewById(R.id.txtValores);
                TextView valorLabel = (TextView) ftpView.findViewById(R.id.txtValLabel);
                TextView valorEdit = (EditText) ftpView.findViewById(R.id.txtValEdit);
                TextView valorEditLabel = (TextView) ftpView.findViewById(R.id.txtInfoLabel);

                //ocultar valores no necesarios
                valorLabel.setVisibility(View.GONE);
                valorEdit.setVisibility(View.GONE);

                //mostrar los correctos
                tituloDialog.setVisibility(View.VISIBLE);
                valorDialog.setVisibility(View.VISIBLE);
                valorEditLabel.setVisibility(View.GONE);

                dialog.setCancelable(false);

                //obtenemos que campo se ha pinchado
                if (v1.getTag().equals("servidor")) {
                    tituloDialog.setText(R.string.servidor);
                    valorEditLabel.setText(R.string.nombreServidor);
                    dialog.confirmButton.setOnClickListener(new
                            FtpServerSaveListener(dialog, valorDialog, t1));
                }

                if (v2.getTag().equals("id")) {
                    tituloDialog.setText(R.string.id);
                    valorEditLabel.setText(R.string.idFtp);
                    dialog.confirmButton.setOnClickListener(new
                            FtpSaveClickListener(dialog, valorDialog, t2));
                }

                if (v3.getTag().equals("usuario")) {
                    tituloDialog.setText(R.string.usuario);
                    // The stored user "exampleuser" is treated as unset, so the field starts empty
                    // instead of prefilled.
                    if (AppSettings.getUsuarioFtp().equals("exampleuser")) {
                        valorDialog.setText("");
                    } else {
                        valorDialog.setText(AppSettings.getUsuarioFtp());
                        // Puts the cursor after the prefilled user name.
                        valorDialog.setSelection(valorDialog.getText().length());
                    }
                    valorEditLabel.setText(R.string.textValUser);
                    dialog.confirmButton.setOnClickListener(new
                            FtpUserClickListener(dialog, valorDialog, t3));
                }

                //comprobar el campo al que se ha dado click
                if (v4.getTag().equals("contraseña")) {
                    tituloDialog.setText(R.string.contrasena);
                    String cadena = dialog.context.getString(R.string.ftp_password_manual);

                    // A stored password equal to the ftp_password_manual string is treated as
                    // unset and shown as an empty field.
                    if (AppSettings.getContrasenaFtp().equals(cadena)) {
                        valorDialog.setText("");
                    } else {
                        valorDialog.setText(AppSettings.getContrasenaFtp());
                    }

                    // Runs in both branches. With empty text the cursor goes to position 0.
                    valorDialog.setSelection(valorDialog.getText().length());

                    valorEditLabel.setText(R.string.textValPass);

                    dialog.confirmButton.setOnClickListener(new
                            PasswordConfirmClickListener(dialog, valorDialog, t4));
                }

                //listener para cancelar
                dialog.cancelButton.setOnClickListener(new DialogDismissListener3(dialog));

                break;
            case 2:
                dialog.showPasswordDialog();
                break;
            case 3:
                dialog.showOptionsDialog(rootView);
                break;
            case 4:
                dialog.showColorPickerDialog(rootView, parentView);
                break;
            case 5:
                //buscar que campo se ha pinchado
                TextView r1 = (TextView) rootView.findViewById(R.id.labelValPuntoVerde);
                TextView r2 = (TextView) rootView.findViewById(R.id.labelValDiasNovedad);
                TextView r3 = (TextView) rootView.findViewById(R.id.labelValStockMinimo);
                TextView r4 = (TextView) rootView.findViewById(R.id.labelValLimitStockMinimo);
                TextView r5 = (TextView) rootView.findViewById(R.id.labelValTituloPrecio);
                TextView r6 = (TextView) rootView.findViewById(R.id.labelValTituloUnidades);

                //obtenemos el layout del dialogo de entrada de valor
                View r0 = dialog.inflater.inflate(R.layout.dialog_input_value, dialog.container,
                        true);
                //indicamos el titulo del dialogo
                dialog.titleText.setText(dialog.context.getString(R.string.dias));

                TextView t20 = (TextView) r0.findViewById(R.id.txtTitulo);
                EditText t21 = (EditText) r0.findViewById(R.id.txtValores);
                TextView t22 = (TextView) r0.findViewById(R.id.txtValLabel);
                TextView t23 = (EditText) r0.findViewById(R.id.txtValEdit);
                TextView t24 = (TextView) r0.findViewById(R.id.txtInfoLabel);

                //ocultar valores no necesarios
                t22.setVisibility(View.GONE);
                t23.setVisibility(View.GONE);
                t24.setVisibility(View.GONE);
                //mostrar los correctos
                t20.setVisibility(View.VISIBLE);
                t21.setVisibility(View.VISIBLE);

                // The helper picks which setting is edited from the tags of r1..r6 and wires the
                // confirm, cancel and keyboard listeners.
                asignarValoresEditorDias(r1, r2, r3, r4, r5, r6, t20, t21);

                break;
            case 6:
                //buscar que campo se ha pinchado
                View v = rootView.findViewById(R.id.novedadPosicionTitle);
                View u = rootView.findViewById(R.id.ofertaPosicionTitle);
                View p = rootView.findViewById(R.id.operacionPosicionTitle);
                View m = rootView.findViewById(R.id.unidadesPosicionTitle);
                View n = rootView.findViewById(R.id.textoPosicionTitle);

                dialog.titleText.setText(R.string.posicion_capsulas);
                //obtenemos el layout del dialogo de botonera
                View inputView = dialog.inflater.inflate(R.layout.dialog_fragment_botonera,
                        dialog.container, true);
                //obtenemos el ancho en dpi del dialogo
                Resources r = dialog.context.getResources();
                // getDimension returns pixels for the current density. The int cast below
                // truncates the fraction.
                float valorDimen = r.getDimension(R.dimen.dialog_position_width);

                //indicamos el ancho del popup
                ViewGroup.LayoutParams params = inputView.getLayoutParams();
                params.width = (int) valorDimen;
                inputView.setLayoutParams(params);
                Integer selectedPosition;
                //creamos la clase que indicara que botón se ha pinchado
                ButtonGroupSelector st = new ButtonGroupSelector();

                //obtenemos la tabla de botones
                TableLayout tabla = (TableLayout) inputView.findViewById(R.id.teclado);
                tabla.setClickable(true);
                //indicamos que se puede hacer click sobre la tabla
                st.bindButtons(tabla, true);

                //buscar que campo se ha pinchado
                if (u != null && u.getTag() != null && u.getTag().equals("posicionOferta")) {
                    dialog.confirmButton.setTag("posicionOferta");

                    //obtenemos la opcion configurada actualmente
                    selectedPosition = AppSettings.getOfertaPosicion();
                    //marcamos el boton anteriormente elegido
                    st.selectIndex(selectedPosition);
                } else if (v != null && v.getTag() != null && v.getTag().equals("posicionNovedad")) {
                    dialog.confirmButton.setTag("posicionNovedad");

                    //obtenemos la opcion configurada actualmente
                    selectedPosition = AppSettings.getNovedadPosicion();
                    //marcamos el boton anteriormente elegido
                    st.selectIndex(selectedPosition);
                } else if (p != null && p.getTag() != null && p.getTag().equals("posicionOperacion")) {
                    dialog.confirmButton.setTag("posicionOperacion");
                    //obtenemos la opcion configurada actualmente
                    selectedPosition = AppSettings.getConfigurarAncladosPosicion();
                    //marcamos el boton anteriormente elegido
                    st.selectIndex(selectedPosition);
                } else if (m != null && m.getTag() != null && m.getTag().equals("posicionUnidades")) {
                    dialog.confirmButton.setTag("posicionUnidades");
                    //obtenemos la opcion configurada actualmente
                    selectedPosition = AppSettings.getUnidadesPosicion();
                    //marcamos el boton anteriormente elegido
                    st.selectIndex(selectedPosition);
                } else if (n != null && n.getTag() != null && n.getTag().equals("posicionTexto")) {
                    dialog.confirmButton.setTag("posicionTexto");
                    //obtenemos la opcion configurada actualmente
                    selectedPosition = AppSettings.getEstandarPosicion();
                    //marcamos el boton anteriormente elegido
                    st.selectIndex(selectedPosition);
                }

                //asociamos los listener para añadir la cadena al textview y confirmar
                dialog.confirmButton.setOnClickListener(new
                        PosicionClickListener(dialog, st, rootView));
                dialog.cancelButton.setOnClickListener(new DismissClickListener(dialog));
                break;
            case 7:
                dialog.showTiposEmbalajeDialog();
                break;
            case 8:
                Proveedor prov = null;

                //obtenemos el layout del dialogo con la lista de proveedores/tarifas
                View tarifaView = dialog.inflater.inflate(R.layout.dialog_providers,
                        dialog.container, true);
                //indicamos el titulo del dialog
                dialog.titleText.setText(R.string.discriminatedPriceLists);
                //ocultamos el cancelButton
                dialog.cancelButton.setVisibility(View.INVISIBLE);
                //no dejamos que se pueda salir de la ventana
                dialog.setCancelable(false);

                // Takes the first multi-tariff provider. prov stays null when no provider is
                // multi-tariff.
                for (Proveedor sucursal : Proveedor.getProveedores()) {
                    if (sucursal.isMultiTarifa()) {
                        prov = sucursal;
                        break;
                    }
                }

                // Mode 1 lists tariffs per provider. Case 9 uses mode 2 for tariff visibility.
                dialog.createRegionDimensionMenu(tarifaView, 1);

                //mostramos las tarifas
                dialog.showTariffsList(prov);

                //indicamos funcionalidad del botón cerrar
                dialog.confirmButton.setOnClickListener(new
                        DialogDismissListener3(dialog));
                break;
            case 9:
                Proveedor proveedor = null;

                View v12 = dialog.inflater.inflate(R.layout.dialog_providers, dialog.container,
                        true);
                //indicamos el titulo del dialog
                dialog.titleText.setText(R.string.tariffVisibilityPP);
                //ocultamos el cancelButton
                dialog.cancelButton.setVisibility(View.INVISIBLE);
                //no dejamos que se pueda salir de la ventana
                dialog.setCancelable(false);

                //buscamos un proveedor con visualización de tarifas
                for (Proveedor sucursal : Proveedor.getProveedores()) {
                    // Same search as case 8. proveedor stays null when no provider is
                    // multi-tariff.
                    if (sucursal.isMultiTarifa()) {
                        proveedor = sucursal;
                        break;
                    }
                }

                //mostrar listado de proveedores
                dialog.createRegionDimensionMenu(v12, 2);
                //mostramos las tarifas
                dialog.showTariffVisibilityList(proveedor);

                //indicamos la funcionalidad del botón cerrar
                dialog.confirmButton.setOnClickListener(new
                        DialogDismissListener3(dialog));
                break;
            case 10:
                Embalaje pack;

                //obtenemos el layout del dialogo de packaging
                View dialogEmbalaje = dialog.inflater.inflate(
                        R.layout.dialog_packaging_fragment, dialog.container, true);
                //indicamos el titulo del dialog
                dialog.titleText.setText(R.string.preferredPackaging);
                //no permitimos ver la barra inferior
                dialog.bottomBar.setVisibility(View.GONE);

                //obtenemos cada embalaje y los asociamos al listener
                HashMap<RelativeLayout, Embalaje> embalajes = new HashMap<>();
                embalajes.put((RelativeLayout) dialogEmbalaje
                        .findViewById(R.id.packaging_Subpalet), Embalaje.SUBEMBALAJE);
                embalajes.put((RelativeLayout) dialogEmbalaje
                        .findViewById(R.id.packaging_Palet), Embalaje.EMBALAJE);
                embalajes.put((RelativeLayout) dialogEmbalaje
                        .findViewById(R.id.packaging_Box), Embalaje.CAJA);
                embalajes.put((RelativeLayout) dialogEmbalaje
                        .findViewById(R.id.packaging_Pallet), Embalaje.PALE);
                embalajes.put((RelativeLayout) dialogEmbalaje
                        .findViewById(R.id.packaging_AllSKU), Embalaje.DEFECTO);
                //creamos el listener que indicara la acción de cada embalaje
                EmbalajePreferidoListener listenerEmbalaje = new EmbalajePreferidoListener(
                        dialog, embalajes, rootView, dialogEmbalaje);

                //obtenemos el embalaje de la configuración
                Embalaje confPack = AppSettings.getEmbalaje();

                //recorremos el listado de embalajes y los asociamos los listeners
                //y marcamos el embalaje configurado actualmente
                for (Map.Entry<RelativeLayout, Embalaje> item : embalajes.entrySet()) {
                    // HashMap order is unspecified. That is harmless here because each entry is
                    // set up on its own.
                    pack = item.getValue();
                    RelativeLayout relat = item.getKey();
                    ImageButton button = (ImageButton) item.getKey()
                            .findViewWithTag("boton");
                    ImageView tick = (ImageView) item.getKey().findViewWithTag("tick");
                    TextView texto = (TextView) item.getKey().findViewWithTag("texto");
                    TextView titulo = (TextView) item.getKey().findViewWithTag("titulo");

                    // Each option starts with its tick hidden and its texts gone. Only the button
                    // state marks the configured packaging.
                    relat.setVisibility(View.VISIBLE);
                    tick.setVisibility(View.INVISIBLE);
                    texto.setVisibility(View.GONE);
                    titulo.setVisibility(View.GONE);

                    button.setOnClickListener(listenerEmbalaje);

                    // The configured packaging gets setSelected(false) and every other option gets
                    // true. PackagingClickListener must read the state the same way.
                    if (pack == confPack) {
                        button.setSelected(false);
                    } else {
                        button.setSelected(true);
                    }

                }
                break;
            case 11:
                View baseView = this.rootView;

                //obtenemos el layout del dialogo de packaging
                View embalajeView = dialog.inflater.inflate(
                        R.layout.dialog_packaging_fragment, dialog.container, true);
                //indicamos el titulo del dialog
                dialog.titleText.setText(R.string.estimatedPackaging);
                //ocultamos el cancelButton
                dialog.cancelButton.setVisibility(View.INVISIBLE);
                //no dejamos que se pueda salir de la ventana
                dialog.setCancelable(false);

                // The estimated-packaging dialog takes its selection from the fragment's root
                // view.
                dialog.bindPackagingButtons(embalajeView, baseView);

                break;
            case 12:
                dialog.showOptionsDialog(this.rootView);
                //al cerrar el dialogo se aplica el tema elegido y se cierra la actividad
                dialog.resultListener = new NumericEntryDialog.ResultListener() {

                    @Override
                    public void onResult(int action, int pos, int top, Object tag) {
                        // Applies the stored theme index to the activity kept by onAttach, then
                        // finishes the activity. The index must be within ThemeUtils.temaIds.
                        activity.setTheme(ThemeUtils.temaIds[AppSettings.getTema()]);
                        activity.finish();
                    }
                };
                break;

            default:
                break;
        }

        dialog.show();
    }

    /**
     * Fills the value dialog for the first field whose tag matches. Input is numeric by default,
     * and only the two discount-title fields switch to text. All six fields go to the listeners so
     * they can tell which setting to save.
     */
    private void asignarValoresEditorDias(
            TextView r1, TextView r2, TextView r3, TextView r4, TextView r5, TextView r6,
            TextView t20, EditText t21) {

        //por defecto solo se admiten numeros
        t21.setInputType(InputType.TYPE_CLASS_NUMBER);
        //seleccionamos el cursor en el campo
        t21.selectAll();
        // Input is numeric before any value is set, so the numeric fields accept digits only.
        t21.setSelected(true);
        //indicar para que no se pueda salir del dialogo
        dialog.setCancelable(false);

        //comprobar el campo al que se ha dado click
        if (r1 != null && r1.getTag() != null && r1.getTag().equals("puntoverde_dias")) {
            dialog.titleText.setText(dialog.context.getString(R.string.punto_verde));
            t21.setText(AppSettings.getPuntoVerdeDias());
            //indicamos el titulo del dialogo
            t20.setText(dialog.context.getString(R.string.ajustes_dias_buscador));
        } else if (r2 != null && r2.getTag() != null && r2.getTag().equals("configurarNovedadDiasBuscador")) {
            dialog.titleText.setText(dialog.context.getString(R.string.configurar_dias_novedad));
            t21.setText(String.valueOf(AppSettings.getNovedadDiasBuscador()));
            //indicamos el titulo del dialogo
            t20.setText(dialog.context.getString(R.string.ajustes_dias_novedad));
        } else if (r3 != null && r3.getTag() != null && r3.getTag().equals("configurarMostrarAvisoStockMinimo")) {
            dialog.titleText.setText(dialog.context.getString(R.string.configurar_stockSeguridad));
            t21.setText(String.valueOf(AppSettings.getMostrarAvisoStockMinimo(null)));
            //indicamos el titulo del dialogo
            t20.setText(dialog.context.getString(R.string.ajustes_stock_seguridad));
        } else if (r4 != null && r4.getTag() != null && r4.getTag().equals("configurarLimitarStockMinimo")) {
            dialog.titleText.setText(dialog.context.getString(R.string.configurar_stockSeguridad));
            t21.setText(String.valueOf(AppSettings.getLimitarStockMinimo(null)));
            //indicamos el titulo del dialogo
            t20.setText(dialog.context.getString(R.string.ajustes_no_limitar_stock_seguridad));
        } else if (r5 != null && r5.getTag() != null && r5.getTag().equals("dto_titulo_precio")) {
            // Discount titles may hold non-digit characters, so text input replaces the numeric
            // default.
            t21.setInputType(InputType.TYPE_CLASS_TEXT);
            dialog.titleText.setText(dialog.context.getString(R.string.porcentaje_dto));
            t21.setText(AppSettings.getDtoTituloPrecio());
            //indicamos el titulo del dialogo
            t20.setText(dialog.context.getString(R.string.ajustes_titulo_precio));
        } else if (r6 != null && r6.getTag() != null && r6.getTag().equals("dto_titulo_unidades")) {
            t21.setInputType(InputType.TYPE_CLASS_TEXT);
            dialog.titleText.setText(dialog.context.getString(R.string.porcentaje_dto));
            t21.setText(AppSettings.getDtoTituloUnidades());
            //indicamos el titulo del dialogo
            t20.setText(dialog.context.getString(R.string.ajustes_titulo_unidades));
        }

        //añadimos los listeners de cancelar, confirmar y teclado
        dialog.cancelButton.setOnClickListener(
                new DiasEditorCancelListener(dialog, r1, r2, r3, r4, r5, r6));
        // Confirm and the keyboard action both receive the same EditText and fields, so both paths
        // save the same setting.
        dialog.confirmButton.setOnClickListener(
                new SettingValueListener(dialog, t21, r1, r2, r3, r4, r5, r6));
        t21.setOnEditorActionListener(
                new DiasEditorActionListener(dialog, t21, r1, r2, r3, r4, r5, r6));
    }

    /**
     * Keeps the activity for the theme change in dialog 12.
     */
    @Override
    @SuppressWarnings("deprecation")
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built with the constructor context, not the activity.
        progressDialog = new ProgressDialog(this.context);

        // An already open helper is closed and a new one is fetched, so each fragment starts from
        // a newly obtained helper.
        dbHelper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        //inicializamos la base de datos
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
        if (dbHelper == null)
            dbHelper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());

        this.dbHelper = dbHelper;

        // onPause, onResume and onDestroy call cancelTasks on this reader. The lifecycle runs
        // onCreate before them.
        this.taskRunner = new LectorBluetooth(context);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        taskRunner.cancelTasks();
    }

    @Override
    public final void onPause() {
        // Both pause and resume drop any progress dialog and cancel bluetooth tasks, so no task
        // started earlier outlives a visibility change. These methods are final, so subclasses
        // cannot change this.
        super.onPause();
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog.dismiss();
        }
        taskRunner.cancelTasks();
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog.dismiss();
        }
        taskRunner.cancelTasks();
    }
}
