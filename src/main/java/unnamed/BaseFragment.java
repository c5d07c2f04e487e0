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
                View labelServidor = rootView.findViewById(R.id.labelValServidor);
                View labelId = rootView.findViewById(R.id.labelValId);
                View labelUser = rootView.findViewById(R.id.labelValUser);
                View labelPass = rootView.findViewById(R.id.labelValPass);
                TextView valServidor = (TextView) rootView.findViewById(R.id.valServidor);
                TextView valId = (TextView) rootView.findViewById(R.id.valId);
                TextView valUser = (TextView) rootView.findViewById(R.id.valUser);
                TextView valPass = (TextView) rootView.findViewById(R.id.valPass);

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
                if (labelServidor.getTag().equals("servidor")) {
                    tituloDialog.setText(R.string.servidor);
                    valorEditLabel.setText(R.string.nombreServidor);
                    dialog.confirmButton.setOnClickListener(new
                            FtpServerSaveListener(dialog, valorDialog, valServidor));
                }

                if (labelId.getTag().equals("id")) {
                    tituloDialog.setText(R.string.id);
                    valorEditLabel.setText(R.string.idFtp);
                    dialog.confirmButton.setOnClickListener(new
                            FtpSaveClickListener(dialog, valorDialog, valId));
                }

                if (labelUser.getTag().equals("usuario")) {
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
                            FtpUserClickListener(dialog, valorDialog, valUser));
                }

                //comprobar el campo al que se ha dado click
                if (labelPass.getTag().equals("contraseña")) {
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
                            PasswordConfirmClickListener(dialog, valorDialog, valPass));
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
                TextView labelPuntoVerde = (TextView) rootView.findViewById(R.id.labelValPuntoVerde);
                TextView labelDiasNovedad = (TextView) rootView.findViewById(R.id.labelValDiasNovedad);
                TextView labelStockMinimo = (TextView) rootView.findViewById(R.id.labelValStockMinimo);
                TextView labelLimitStockMinimo = (TextView) rootView.findViewById(R.id.labelValLimitStockMinimo);
                TextView labelTituloPrecio = (TextView) rootView.findViewById(R.id.labelValTituloPrecio);
                TextView labelTituloUnidades = (TextView) rootView.findViewById(R.id.labelValTituloUnidades);

                //obtenemos el layout del dialogo de entrada de valor
                View diasView = dialog.inflater.inflate(R.layout.dialog_input_value, dialog.container,
                        true);
                //indicamos el titulo del dialogo
                dialog.titleText.setText(dialog.context.getString(R.string.dias));

                TextView tituloDias = (TextView) diasView.findViewById(R.id.txtTitulo);
                EditText valorDias = (EditText) diasView.findViewById(R.id.txtValores);
                TextView valorLabelDias = (TextView) diasView.findViewById(R.id.txtValLabel);
                TextView valorEditDias = (EditText) diasView.findViewById(R.id.txtValEdit);
                TextView valorEditLabelDias = (TextView) diasView.findViewById(R.id.txtInfoLabel);

                //ocultar valores no necesarios
                valorLabelDias.setVisibility(View.GONE);
                valorEditDias.setVisibility(View.GONE);
                valorEditLabelDias.setVisibility(View.GONE);
                //mostrar los correctos
                tituloDias.setVisibility(View.VISIBLE);
                valorDias.setVisibility(View.VISIBLE);

                // The helper picks which setting is edited from the tags of the six labels and wires the
                // confirm, cancel and keyboard listeners.
                asignarValoresEditorDias(labelPuntoVerde, labelDiasNovedad, labelStockMinimo, labelLimitStockMinimo, labelTituloPrecio, labelTituloUnidades, tituloDias, valorDias);

                break;
            case 6:
                //buscar que campo se ha pinchado
                View novedadTitle = rootView.findViewById(R.id.novedadPosicionTitle);
                View ofertaTitle = rootView.findViewById(R.id.ofertaPosicionTitle);
                View operacionTitle = rootView.findViewById(R.id.operacionPosicionTitle);
                View unidadesTitle = rootView.findViewById(R.id.unidadesPosicionTitle);
                View textoTitle = rootView.findViewById(R.id.textoPosicionTitle);

                dialog.titleText.setText(R.string.posicion_capsulas);
                //obtenemos el layout del dialogo de botonera
                View inputView = dialog.inflater.inflate(R.layout.dialog_fragment_botonera,
                        dialog.container, true);
                //obtenemos el ancho en dpi del dialogo
                Resources resources = dialog.context.getResources();
                // getDimension returns pixels for the current density. The int cast below
                // truncates the fraction.
                float valorDimen = resources.getDimension(R.dimen.dialog_position_width);

                //indicamos el ancho del popup
                ViewGroup.LayoutParams params = inputView.getLayoutParams();
                params.width = (int) valorDimen;
                inputView.setLayoutParams(params);
                Integer selectedPosition;
                //creamos la clase que indicara que botón se ha pinchado
                ButtonGroupSelector selector = new ButtonGroupSelector();

                //obtenemos la tabla de botones
                TableLayout tabla = (TableLayout) inputView.findViewById(R.id.teclado);
                tabla.setClickable(true);
                //indicamos que se puede hacer click sobre la tabla
                selector.bindButtons(tabla, true);

                //buscar que campo se ha pinchado
                if (ofertaTitle != null && ofertaTitle.getTag() != null && ofertaTitle.getTag().equals("posicionOferta")) {
                    dialog.confirmButton.setTag("posicionOferta");

                    //obtenemos la opcion configurada actualmente
                    selectedPosition = AppSettings.getOfertaPosicion();
                    //marcamos el boton anteriormente elegido
                    selector.selectIndex(selectedPosition);
                } else if (novedadTitle != null && novedadTitle.getTag() != null && novedadTitle.getTag().equals("posicionNovedad")) {
                    dialog.confirmButton.setTag("posicionNovedad");

                    //obtenemos la opcion configurada actualmente
                    selectedPosition = AppSettings.getNovedadPosicion();
                    //marcamos el boton anteriormente elegido
                    selector.selectIndex(selectedPosition);
                } else if (operacionTitle != null && operacionTitle.getTag() != null && operacionTitle.getTag().equals("posicionOperacion")) {
                    dialog.confirmButton.setTag("posicionOperacion");
                    //obtenemos la opcion configurada actualmente
                    selectedPosition = AppSettings.getConfigurarAncladosPosicion();
                    //marcamos el boton anteriormente elegido
                    selector.selectIndex(selectedPosition);
                } else if (unidadesTitle != null && unidadesTitle.getTag() != null && unidadesTitle.getTag().equals("posicionUnidades")) {
                    dialog.confirmButton.setTag("posicionUnidades");
                    //obtenemos la opcion configurada actualmente
                    selectedPosition = AppSettings.getUnidadesPosicion();
                    //marcamos el boton anteriormente elegido
                    selector.selectIndex(selectedPosition);
                } else if (textoTitle != null && textoTitle.getTag() != null && textoTitle.getTag().equals("posicionTexto")) {
                    dialog.confirmButton.setTag("posicionTexto");
                    //obtenemos la opcion configurada actualmente
                    selectedPosition = AppSettings.getEstandarPosicion();
                    //marcamos el boton anteriormente elegido
                    selector.selectIndex(selectedPosition);
                }

                //asociamos los listener para añadir la cadena al textview y confirmar
                dialog.confirmButton.setOnClickListener(new
                        PosicionClickListener(dialog, selector, rootView));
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

                View tarifaVisibilidadView = dialog.inflater.inflate(R.layout.dialog_providers, dialog.container,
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
                dialog.createRegionDimensionMenu(tarifaVisibilidadView, 2);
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

                    // The configured packaging gets setSelected(true) and every other option gets
                    // false.
                    if (pack == confPack) {
                        button.setSelected(true);
                    } else {
                        button.setSelected(false);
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
            TextView labelPuntoVerde, TextView labelDiasNovedad, TextView labelStockMinimo, TextView labelLimitStockMinimo, TextView labelTituloPrecio, TextView labelTituloUnidades,
            TextView tituloDias, EditText valorDias) {

        //por defecto solo se admiten numeros
        valorDias.setInputType(InputType.TYPE_CLASS_NUMBER);
        //seleccionamos el cursor en el campo
        valorDias.selectAll();
        // Input is numeric before any value is set, so the numeric fields accept digits only.
        valorDias.setSelected(true);
        //indicar para que no se pueda salir del dialogo
        dialog.setCancelable(false);

        //comprobar el campo al que se ha dado click
        if (labelPuntoVerde != null && labelPuntoVerde.getTag() != null && labelPuntoVerde.getTag().equals("puntoverde_dias")) {
            dialog.titleText.setText(dialog.context.getString(R.string.punto_verde));
            valorDias.setText(AppSettings.getPuntoVerdeDias());
            //indicamos el titulo del dialogo
            tituloDias.setText(dialog.context.getString(R.string.ajustes_dias_buscador));
        } else if (labelDiasNovedad != null && labelDiasNovedad.getTag() != null && labelDiasNovedad.getTag().equals("configurarNovedadDiasBuscador")) {
            dialog.titleText.setText(dialog.context.getString(R.string.configurar_dias_novedad));
            valorDias.setText(String.valueOf(AppSettings.getNovedadDiasBuscador()));
            //indicamos el titulo del dialogo
            tituloDias.setText(dialog.context.getString(R.string.ajustes_dias_novedad));
        } else if (labelStockMinimo != null && labelStockMinimo.getTag() != null && labelStockMinimo.getTag().equals("configurarMostrarAvisoStockMinimo")) {
            dialog.titleText.setText(dialog.context.getString(R.string.configurar_stockSeguridad));
            valorDias.setText(String.valueOf(AppSettings.getMostrarAvisoStockMinimo(null)));
            //indicamos el titulo del dialogo
            tituloDias.setText(dialog.context.getString(R.string.ajustes_stock_seguridad));
        } else if (labelLimitStockMinimo != null && labelLimitStockMinimo.getTag() != null && labelLimitStockMinimo.getTag().equals("configurarLimitarStockMinimo")) {
            dialog.titleText.setText(dialog.context.getString(R.string.configurar_stockSeguridad));
            valorDias.setText(String.valueOf(AppSettings.getLimitarStockMinimo(null)));
            //indicamos el titulo del dialogo
            tituloDias.setText(dialog.context.getString(R.string.ajustes_no_limitar_stock_seguridad));
        } else if (labelTituloPrecio != null && labelTituloPrecio.getTag() != null && labelTituloPrecio.getTag().equals("dto_titulo_precio")) {
            // Discount titles may hold non-digit characters, so text input replaces the numeric
            // default.
            valorDias.setInputType(InputType.TYPE_CLASS_TEXT);
            dialog.titleText.setText(dialog.context.getString(R.string.porcentaje_dto));
            valorDias.setText(AppSettings.getDtoTituloPrecio());
            //indicamos el titulo del dialogo
            tituloDias.setText(dialog.context.getString(R.string.ajustes_titulo_precio));
        } else if (labelTituloUnidades != null && labelTituloUnidades.getTag() != null && labelTituloUnidades.getTag().equals("dto_titulo_unidades")) {
            valorDias.setInputType(InputType.TYPE_CLASS_TEXT);
            dialog.titleText.setText(dialog.context.getString(R.string.porcentaje_dto));
            valorDias.setText(AppSettings.getDtoTituloUnidades());
            //indicamos el titulo del dialogo
            tituloDias.setText(dialog.context.getString(R.string.ajustes_titulo_unidades));
        }

        //añadimos los listeners de cancelar, confirmar y teclado
        dialog.cancelButton.setOnClickListener(
                new DiasEditorCancelListener(dialog, labelPuntoVerde, labelDiasNovedad, labelStockMinimo, labelLimitStockMinimo, labelTituloPrecio, labelTituloUnidades));
        // Confirm and the keyboard action both receive the same EditText and fields, so both paths
        // save the same setting.
        dialog.confirmButton.setOnClickListener(
                new SettingValueListener(dialog, valorDias, labelPuntoVerde, labelDiasNovedad, labelStockMinimo, labelLimitStockMinimo, labelTituloPrecio, labelTituloUnidades));
        valorDias.setOnEditorActionListener(
                new DiasEditorActionListener(dialog, valorDias, labelPuntoVerde, labelDiasNovedad, labelStockMinimo, labelLimitStockMinimo, labelTituloPrecio, labelTituloUnidades));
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
