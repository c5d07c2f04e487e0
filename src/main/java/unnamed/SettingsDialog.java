/*
 * Builds the content of several settings dialogs into the container inherited from
 * NumericEntryDialog, using its inflater, title text and shared confirm and cancel buttons. The
 * user's choices are written through AppSettings.setCatalogoValor or through the AppPreferences
 * object. Each show or bind method inflates its own layout and rebinds the shared buttons, so one
 * such call fills a dialog instance before it is shown. The options editor works by tags: the
 * caller marks one option view with a key string, the matching block edits that option, and its
 * confirm handler resets the tag to an empty string. Static helpers take the dialog as an argument
 * so that listeners can call back into it.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.configurar.ConfigurarActivity;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.ConfigurarCatalogo;
import es.syvovio.bhtdroid.orm.Embalaje;
import es.syvovio.bhtdroid.orm.Info;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OpenHelperConfig;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.Tarifa;
import es.syvovio.bhtdroid.orm.Tarifas;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.lingala.zip4j.exception.ZipException;

public final class SettingsDialog extends NumericEntryDialog {
    /**
     * Identifiers 0 to 12 for the dialog kinds, referred to from the method docs below.
     */
    public static final int DIALOG_MODIFICARDATOS_ID = 0;
    public static final int DIALOG_GUARDARDATOS_ID = 1;
    public static final int DIALOG_CAMBIOPWD_ID = 2;
    public static final int DIALOG_OPCIONES_TOUCHIMAGEVIEW_ID = 3;
    public static final int DIALOG_SELECCION_COLOR_ID = 4;
    public static final int DIALOG_TEXTO_ID = 5;
    public static final int DIALOG_POSICION_IMAGEN = 6;
    public static final int DIALOG_TIPOS_EMBALAJE = 7;
    public static final int DIALOG_TARIFA = 8;
    public static final int DIALOG_TARIFAS_VISIBLES = 9;
    public static final int DIALOG_EMBALAJE = 10;
    public static final int DIALOG_EMBALAJES_VISIBLES = 11;
    public static final int DIALOG_OPCIONES_TOUCHIMAGEVIEW_REFRESCAR = 12;

    /**
     * Set to true when the user taps a row of the language list, and the language confirm handler
     * changes the language only while it is true. Nothing in this class resets it to false, so it
     * stays set for the rest of the instance's life.
     */
    public boolean languageSelected;
    /**
     * Preferences shared by the password and language editors: unlockPassword, the attempts
     * counter and language are changed in place here and persisted with savePreferences.
     */
    public AppPreferences settings;


    /**
     * Dialogs shown from the various menu options.
     *
     * @param context       La activity desde donde se llama al Dialog.
     * @param aPreferencias The applicationPreferences configured.
     */
    public SettingsDialog(Context context, AppPreferences aPreferencias) {
        super(context);
        // Kept so that the handlers can read and save the user's preferences without loading them
        // again.
        settings = aPreferencias;
    }


    /**
     * @param view      The layout with the packaging buttons.
     * @param packaging Packaging instance
     * @param rootView  The layout showing the visible packagings.
     */
    public static void updatePackagingSelection(SettingsDialog dialog, View view, Embalaje packaging, View rootView) {

        // Packagings assigned in the data. Any of them that is clicked is forced visible further
        // down, whatever the tick toggle just did.
        final List<Embalaje> li = Embalaje.getEmbalajesAsignados();
        final Embalaje embalajeDefecto = Embalaje.DEFECTO;
        // The default packaging is kept exclusive with the others. While it is visible, clicking
        // it leaves it as the only visible packaging and stores it as the catalogue value
        // "embalaje". Clicking any other packaging makes every packaging visible and hides the
        // default.
        if (AppSettings.isEmbalajeVisibleTipo(embalajeDefecto)) {
            if (packaging.equals(embalajeDefecto)) {
                AppSettings.setTodosEmbalajesVisibles(false);
                AppSettings.setEmbalajeVisible(embalajeDefecto, true);
                AppSettings.setCatalogoValor(null, "embalaje", embalajeDefecto.name());
            } else {
                AppSettings.setTodosEmbalajesVisibles(true);
                AppSettings.setEmbalajeVisible(embalajeDefecto, false);
            }
            // Rebinding redraws every tick from the visibility just stored, because the click
            // handler changed only the tick of the clicked row.
            dialog.bindPackagingButtons(view, rootView);
        }
        Toast t = null;
        // An assigned packaging cannot end up hidden: it is set visible again, a long toast is
        // shown and the ticks are redrawn a second time.
        if (li.contains(packaging)) {
            AppSettings.setEmbalajeVisible(packaging, true);
            t = Toast.makeText(view.getContext(), 2131690087, Toast.LENGTH_LONG);
            t.show();
            dialog.bindPackagingButtons(view, rootView);
        }
        // Rebuilds the summary in the selector view from the stored visibility, in the fixed order
        // PALE, CAJA, EMBALAJE, SUBEMBALAJE and then the default label. The first three are each
        // followed by " - " and SUBEMBALAJE is not. With only PALE and SUBEMBALAJE visible, the
        // text is PALE's name, " - ", then SUBEMBALAJE's name. With only PALE visible, it ends in
        // " - ".
        TextView tv = ((TextView) rootView.findViewById(2131297167));
        String embalajesVisibles = "";
        if (AppSettings.isEmbalajeVisibleTipo(Embalaje.PALE)) {
            embalajesVisibles += Embalaje.PALE.toString() + " - ";
        }
        if (AppSettings.isEmbalajeVisibleTipo(Embalaje.CAJA)) {
            embalajesVisibles += Embalaje.CAJA.toString() + " - ";
        }
        if (AppSettings.isEmbalajeVisibleTipo(Embalaje.EMBALAJE)) {
            embalajesVisibles += Embalaje.EMBALAJE.toString() + " - ";
        }
        if (AppSettings.isEmbalajeVisibleTipo(Embalaje.SUBEMBALAJE)) {
            embalajesVisibles += Embalaje.SUBEMBALAJE.toString();
        }
        if (AppSettings.isEmbalajeVisibleTipo(embalajeDefecto)) {
            // The default packaging is shown through a localized string from the dialog's context,
            // not through its toString.
            embalajesVisibles += dialog.context.getString(2131690387);
        }

        tv.setText(embalajesVisibles);
    }

    /**
     * Handles a confirm or an Enter in the password dialog. The two new-password fields must
     * match. Then the code field must hold the stored password while fewer than 5 failures are
     * counted, or, once 5 are counted, the unlock code. view is the inflated password layout, and
     * every field lookup is relative to it.
     */
    public static void handlePasswordSubmit(SettingsDialog dialog, View view) {
        final EditText pwd1 = (EditText) view.findViewById(2131297030);
        final EditText pwd2 = (EditText) view.findViewById(2131297033);
        final EditText codigo = (EditText) view.findViewById(2131297034);
        final LinearLayout warningContainer = (LinearLayout) view.findViewById(2131297031);
        TextView message = (TextView) view.findViewById(2131297032);

        // Limit on failed attempts. settings.attempts counts failures across submissions and goes
        // back to 0 only when a new password is saved.
        int attempts = 5;
        // A stored password that is null or equal to the literal 12345678 counts as not yet
        // chosen. While under the limit, one section is hidden, the code field is prefilled with
        // that literal so it matches, and the instructions show the unlock code. The code is "zt",
        // the FTP id, "17", "r" and the licence number, so FTP id "A7" with licence 12 gives
        // "ztA717r12".
        if (dialog.settings.unlockPassword == null || dialog.settings.unlockPassword.equals("12345678")) {
            if (dialog.settings.attempts < attempts) {
                ((LinearLayout) view.findViewById(2131297027)).setVisibility(View.GONE);
                codigo.setText("12345678");
                TextView instructions = (TextView) view.findViewById(2131297026);
                instructions.setVisibility(View.VISIBLE);
                instructions.setText(dialog
                        .getContext().getString(2131690222) + " zt" + AppSettings
                        .getIdFtp() + "17" +
                        "r" + AppSettings.getLicenciaNumero().toString());
            }
        }
        // Matching is checked first. On a mismatch both password fields are cleared and an error
        // is shown, and neither the attempts counter nor the code field changes.
        if (pwd2.getText().toString().equals(pwd1.getText().toString())) {
            // Normal path: the code field holds the current password and the limit has not been
            // reached. A new password shorter than 4 characters is rejected and both fields are
            // cleared.
            if ((!ViewUtils.isEmpty(codigo) && dialog.settings.unlockPassword
                    .equals(codigo.getText().toString())) && dialog.settings.attempts < attempts) {
                if (pwd2.getText().toString().length() < 4) {
                    warningContainer.setVisibility(View.VISIBLE);
                    message.setText(2131689964);
                    pwd1.getText().clear();
                    pwd2.getText().clear();
                } else {
                    warningContainer.setVisibility(View.GONE);
                    Toast.makeText(dialog.context, dialog.context.getString(2131689967),
                            Toast.LENGTH_SHORT).show();
                    // On success the new password is stored and saved, the attempts counter is
                    // reset and saved again, the dialog closes, and sendResult(1, 1, 1, null)
                    // reports the change.
                    dialog.settings.unlockPassword = pwd1.getText().toString();
                    dialog.settings.savePreferences();
                    pwd1.getText().clear();
                    pwd2.getText().clear();
                    dialog.settings.attempts = 0;
                    dialog.settings.savePreferences();
                    dialog.dismiss();
                    dialog.sendResult(1, 1, 1, null);
                }
            } else {
                // Wrong code below the limit: each failure adds one to settings.attempts, and the
                // message shows 5 minus the new count. Example: with 3 failures stored, the count
                // becomes 4 and the message ends in "1 intentos".
                int attempts1 = dialog.settings.attempts;
                warningContainer.setVisibility(View.VISIBLE);
                if (attempts1 < attempts) {
                    dialog.settings.attempts = dialog.settings.attempts + 1;
                    StringBuilder builder = new StringBuilder();
                    ViewUtils.appendString(dialog.context, 2131690993, builder, " ");
                    message.setText(builder.append(attempts - dialog.settings.attempts).append(" intentos")
                            .toString());
                } else {
                    // At the limit the stored password is no longer checked. The message shows the
                    // licence key, and only the unlock code (zt, FTP id, 17r, licence number) lets
                    // a new password be set, under the same 4-character minimum.
                    message.setText(dialog.context.getString(2131689966) + AppSettings.getLicenseKey());
                    ((TextView) dialog.findViewById(2131297028)).setText(2131690222);
                    if (codigo.getText().toString().equals("zt" + AppSettings.getIdFtp() + "17r" + AppSettings
                            .getLicenciaNumero().toString())) {
                        dialog.settings.savePreferences();
                        if (pwd2.getText().toString().length() < 4) {
                            warningContainer.setVisibility(View.VISIBLE);
                            message.setText(2131689964);
                            pwd1.getText().clear();
                            pwd2.getText().clear();
                        } else {
                            warningContainer.setVisibility(View.GONE);
                            Toast.makeText(dialog.context, dialog.context.getString(2131689967),
                                    Toast.LENGTH_SHORT).show();
                            dialog.settings.unlockPassword = pwd1.getText().toString();
                            dialog.settings.savePreferences();
                            pwd1.getText().clear();
                            pwd2.getText().clear();
                            dialog.settings.attempts = 0;
                            dialog.settings.savePreferences();
                            dialog.dismiss();
                            dialog.sendResult(1, 1, 1, null);
                        }
                    }
                }
            }
            // For any matching pair, whatever the outcome, the code field is emptied and
            // preferences are saved, which also persists any change to the attempts counter.
            codigo.setText("");
            dialog.settings.savePreferences();
        } else {
            warningContainer.setVisibility(View.VISIBLE);
            message.setText(2131689965);
            pwd1.getText().clear();
            pwd2.getText().clear();
        }
    }

    /**
     * Imports the database of the current profile.
     */
    public static void importDatabase(SettingsDialog dialog) throws ZipException {
        // Uses a freshly loaded AppPreferences instance rather than dialog.settings, so dbActual
        // is read from what is stored.
        AppPreferences preferences = AppPreferences.getInstance(NTVTablet.getAppContext());
        preferences.load();
        String nombre = preferences.dbActual;
        String idFtp = AppSettings.getIdFtp();
        int licencia = AppSettings.getLicenciaNumero();
        try {
            // Finds the Info row of the current profile by its nombre in the configuration
            // database. queryForFirst takes the first match if several rows share the name. That
            // row's db and the working file name, built from the licence number, a fixed infix and
            // the FTP id, go to DatabaseReplaceTask.swapDatabases together with the app context
            // and true.
            Info info = OpenHelperConfig.getHelper(NTVTablet.getAppContext()).getDao(Info.class).queryBuilder()
                    .where().eq("nombre", nombre).queryForFirst();
            DatabaseReplaceTask.swapDatabases(licencia + "bhtdroid" + idFtp + ".db", info.getDb(), info,
                    NTVTablet.getAppContext(), true);
        } catch (SQLException e) {
            // The SQLException is rethrown as a ZipException that carries its message, so callers
            // handle a single checked exception type.
            throw new ZipException(e.getMessage());
        }
    }

    /**
     * Fills the tariff list for supplier p with one row per available tariff, the current tariff
     * marked, and makes a tap choose that row as the current tariff.
     */
    public final void showTariffsList(final Proveedor p) {
        final ListView listview = (ListView) findViewById(2131297658);
        // 30 is only the starting capacity, and the list grows if there are more tariffs.
        ArrayList<TariffItem> arrayList = new ArrayList<TariffItem>(30);
        Tarifa tar = AppSettings.getTarifa(p);
        List<Tarifa> tarifas = AppSettings.getTarifasDisponibles(p);
        // Rows are built in the order getTarifasDisponibles(p) returns them, and the click handler
        // relies on that order when it walks the same list by position. Each row gets its own
        // Tarifas object; tarifas1 only supplies the description.
        for (Tarifa tarifa : tarifas) {
            TariffItem tariffItem = new TariffItem();
            Tarifas tarifas1 = new Tarifas(tarifa, p);
            tariffItem.tariff = new Tarifas(tarifa, p);
            tariffItem.label = tarifa.name();
            tariffItem.description = tarifas1.getDescripcion();
            // Only the tariff returned by AppSettings.getTarifa(p) starts selected.
            tariffItem.selected = tarifa.equals(tar);
            arrayList.add(tariffItem);
        }
        TarifaAdapter adapter = new TarifaAdapter(context, arrayList);
        listview.refreshDrawableState();
        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                TariffItem item = (TariffItem) listview.getItemAtPosition(position);
                Tarifas tarifas = item.tariff;

                item.selected = true;

                // The permission key depends on the supplier. A multi-tariff supplier checks
                // "m_tarifa" for that supplier; any other case checks the global "tarifa" key with
                // a null supplier.
                if (tarifas.getProveedor_id() != null && tarifas.getProveedor_id().isMultiTarifa()
                        ? AppSettings.isTipoEditable("m_tarifa", tarifas.getProveedor_id())
                        : AppSettings.isTipoEditable("tarifa", null)) {


                    if (tarifas.getProveedor_id() != null && tarifas.getProveedor_id().isMultiTarifa()) {

                        // i is the list row of the tariff at the same index in
                        // getTarifasDisponibles, which is the order the rows were built in. The
                        // chosen tariff is stored as the supplier's "m_tarifa" and made visible,
                        // and every other row is unselected. After either loop, the adapter is
                        // redrawn with its updating flag set to TRUE only around
                        // notifyDataSetChanged.
                        int i = 0;
                        List<Tarifa> tar = AppSettings.getTarifasDisponibles(tarifas.getProveedor_id());
                        for (Tarifa tar1 : tar) {
                            if (tar1.equals(tarifas.getIdtarifa())) {
                                AppSettings.setCatalogoValor(tarifas.getProveedor_id(), "m_tarifa", tar1.name());

                                AppSettings.setTarifaVisible(new Tarifas(tar1, tarifas.getProveedor_id()), true);
                            } else {
                                TariffItem temp = (TariffItem) listview.getItemAtPosition(i);
                                temp.selected = false;
                                Tarifas ini;
                                // Hiding rule: when the chosen tariff is the default one, every
                                // other tariff is hidden. Otherwise only the default tariff is
                                // hidden, so a non-default choice never leaves the default visible
                                // next to it.
                                if (tarifas.esTarifaDefecto()) {
                                    ini = new Tarifas(tar1, tarifas.getProveedor_id());
                                    AppSettings.setTarifaVisible(ini, false);
                                } else if (new Tarifas(tar1, tarifas.getProveedor_id()).esTarifaDefecto()) {
                                    ini = new Tarifas(tar1, tarifas.getProveedor_id());
                                    AppSettings.setTarifaVisible(ini, false);
                                }
                            }

                            i++;
                        }
                    } else {
                        // Suppliers without multiple tariffs use the global settings. The loop
                        // walks getTarifasVisibles, uses its index as the list row, and stores the
                        // choice as the global "tarifa" with a null supplier.
                        int i = 0;

                        List<Tarifa> tar = AppSettings.getTarifasVisibles();
                        for (Tarifa tar1 : tar) {

                            if (tar1.equals(tarifas.getIdtarifa())) {

                                AppSettings.setCatalogoValor(null, "tarifa", tar1.name());
                                AppSettings.setTarifaVisible(new Tarifas(tar1, null), true);
                            } else {
                                TariffItem temp = (TariffItem) listview.getItemAtPosition(i);
                                temp.selected = false;
                                Tarifas ini;
                                if (tarifas.esTarifaDefecto()) {
                                    ini = new Tarifas(tar1, null);
                                    AppSettings.setTarifaVisible(ini, false);
                                } else if (new Tarifas(tar1, null).esTarifaDefecto()) {
                                    ini = new Tarifas(tar1, null);
                                    AppSettings.setTarifaVisible(ini, false);
                                }
                            }

                            i++;
                        }
                    }
                    ((TarifaAdapter) listview.getAdapter()).setUpdating(Boolean.TRUE);
                    ((TarifaAdapter) listview.getAdapter()).notifyDataSetChanged();
                    ((TarifaAdapter) listview.getAdapter()).setUpdating(Boolean.FALSE);

                } else {
                    // Without permission nothing is stored, and ConfirmDialog2 shows its message
                    // instead.
                    ConfirmDialog2.showMessage(context);
                }

            }
        });
    }

    /**
     * Anyadir un listener a la lista de tarifas visibles.
     *
     * @param p  The proveedor of the list...
     */
    public final void showTariffVisibilityList(final Proveedor p) {
        // Fills the same list view with one row per available tariff of p, marked by whether that
        // tariff is visible, and makes a tap toggle visibility under the rules below.
        final ListView listView = (ListView) findViewById(2131297658);
        ArrayList<TariffItem> arrayList = new ArrayList<TariffItem>(30);
        // isAnyTariffVisible and get find the fallback row. get holds the row index of the default
        // tariff, or stays 0 when no tariff is the default.
        Boolean isAnyTariffVisible = false;
        int get = 0;
        List<Tarifa> tarifas = AppSettings.getTarifasDisponibles(p);
        for (Tarifa tarifa : tarifas) {
            TariffItem tariffItem = new TariffItem();
            Tarifas tarifas1 = new Tarifas(tarifa, p);
            tariffItem.tariff = new Tarifas(tarifa, p);
            tariffItem.label = tarifa.name();
            tariffItem.description = tarifas1.getDescripcion();


            if (AppSettings.isTarifaVisible(new Tarifas(tarifa, p))) {
                tariffItem.selected = true;
                isAnyTariffVisible = true;
            } else {
                tariffItem.selected = false;
            }
            if (tarifas1.esTarifaDefecto()) {
                get = arrayList.size();
            }

            arrayList.add(tariffItem);
        }
        // When no tariff is visible, the default row (or the first row) is shown ticked. This
        // changes only the row, not the stored visibility.
        if (!isAnyTariffVisible) {
            arrayList.get(get).selected = true;
        }

        TarifaAdapter adapter = new TarifaAdapter(context, arrayList);
        listView.refreshDrawableState();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                TariffItem item = (TariffItem) listView.getItemAtPosition(position);
                Tarifas tarifas = item.tariff;
                // Permission key per tariff: multi-tariff suppliers use "m_tarifa_visible_" plus
                // the lowercased tariff number, and others use "tarifa_visible_" plus the
                // lowercased code. A code "T2" gives "tarifa_visible_t2".
                if (tarifas.getProveedor_id() != null && tarifas.getProveedor_id().isMultiTarifa()
                        ? AppSettings.isTipoEditable("m_tarifa_visible_" + tarifas.numeroTarifa().toLowerCase(),
                        tarifas.getProveedor_id())
                        : AppSettings.isTipoEditable("tarifa_visible_" + tarifas.codigoTarifa().toLowerCase(), null)) {


                    Boolean avaible;

                    // Decides whether the tap may toggle. The default tariff always may. Any other
                    // tariff may while the default is visible. While the default is hidden, the
                    // current tariff may not, an unassigned tariff may, and an assigned tariff may
                    // not and shows a toast.
                    if (!tarifas.esTarifaDefecto()) {
                        boolean asignada = Tarifa.getTarifasAsignadas().contains(tarifas.getIdtarifa());
                        Boolean tarifaDefectoVisible;
                        Tarifa tarifaActual;
                        if (tarifas.getProveedor_id() != null && tarifas.getProveedor_id().isMultiTarifa()) {
                            tarifaDefectoVisible = AppSettings.isTarifaVisible(Tarifas
                                    .tarifaPorDefecto(tarifas.getProveedor_id()));
                            tarifaActual = AppSettings.getTarifa(tarifas.getProveedor_id());
                        } else {
                            tarifaDefectoVisible = AppSettings.isTarifaVisible(Tarifas
                                    .tarifaPorDefecto(null));
                            tarifaActual = AppSettings.getTarifa(null);
                        }
                        if (!tarifaDefectoVisible) {
                            if (tarifaActual.equals(tarifas.getIdtarifa())) {
                                avaible = false;
                            } else if (!asignada) {
                                avaible = true;
                            } else {
                                //1tarifa como minimo
                                avaible = false;
                                Toast toast = Toast
                                        .makeText(context, context.getString(2131690109), Toast.LENGTH_SHORT);
                                toast.show();
                            }
                        } else {
                            avaible = true;
                        }
                    } else {
                        avaible = true;
                    }
                    if (avaible) {
                        // Flips the row flag and stores the new value in one step, so from here on
                        // item.selected is the tapped tariff's new visibility.
                        AppSettings.setTarifaVisible(tarifas, item.selected = !item.selected);
                        // Multi-tariff supplier. unaVisible is read once, after the flip but
                        // before the loop, so changes the loop makes to the default do not affect
                        // rows after it. i is the row index, in the order the rows were built.
                        if (tarifas.getProveedor_id() != null && tarifas.getProveedor_id().isMultiTarifa()) {
                            Boolean unaVisible = AppSettings.isTarifaVisible(Tarifas
                                    .tarifaPorDefecto(tarifas.getProveedor_id()));

                            int i = 0;
                            List<Tarifa> tar = AppSettings.getTarifasDisponibles(tarifas.getProveedor_id());
                            for (Tarifa tar1 : tar) {
                                if (!tar1.equals(tarifas.getIdtarifa())) {
                                    // Tapping the default sets every other tariff to the opposite
                                    // of the default's new state: showing the default hides the
                                    // rest, and hiding it shows the rest.
                                    if (tarifas.esTarifaDefecto()) {
                                        AppSettings.setTarifaVisible(new Tarifas(tar1, tarifas.getProveedor_id()),
                                                !item.selected);
                                        ((TariffItem) listView.getItemAtPosition(i)).selected = !item.selected;
                                    } else if (!tar1.equals(Tarifa.DEFECTO)) {
                                        // Tapping a non-default tariff while the default is still
                                        // visible makes every other non-default tariff visible
                                        // too. Example: with the default visible, showing T2 makes
                                        // all non-default tariffs visible, and the default row is
                                        // then hidden.
                                        if (unaVisible) {
                                            AppSettings.setTarifaVisible(new Tarifas(tar1, tarifas.getProveedor_id()), true);
                                            ((TariffItem) listView.getItemAtPosition(i)).selected = true;
                                        }
                                    } else if (item.selected || ((ArrayList<Tarifa>) AppSettings
                                            .getTarifasVisiblesPara(tarifas.getProveedor_id())).size() <= 1) {
                                        // The default row is hidden when the tapped tariff became
                                        // visible. It is shown again when the tapped tariff was
                                        // hidden and at most one tariff of the supplier is still
                                        // visible.
                                        AppSettings.setTarifaVisible(Tarifas
                                                .tarifaPorDefecto(tarifas.getProveedor_id()), !item.selected);
                                        ((TariffItem) listView.getItemAtPosition(i)).selected = !item.selected;
                                    }
                                }

                                i++;
                            }
                        } else {
                            // Single-tariff suppliers follow the same rules on the global tariffs,
                            // walking getTarifasVisibles with i as the row index.
                            Boolean unaVisible = AppSettings.isTarifaVisible(Tarifas.tarifaPorDefecto(null));
                            int i = 0;
                            List<Tarifa> tar = AppSettings.getTarifasVisibles();
                            for (Tarifa tar1 : tar) {

                                if (!tar1.equals(tarifas.getIdtarifa())) {
                                    if (tarifas.esTarifaDefecto()) {
                                        AppSettings.setTarifaVisible(new Tarifas(tar1, null), !item.selected);
                                        ((TariffItem) listView.getItemAtPosition(i)).selected = !item.selected;
                                    } else {
                                        if (!tar1.equals(Tarifa.DEFECTO)) {
                                            if (unaVisible) {
                                                AppSettings.setTarifaVisible(new Tarifas(tar1, null), true);
                                                ((TariffItem) listView.getItemAtPosition(i)).selected = true;
                                            }
                                        } else {
                                            // Hiding a non-default tariff shows the default only
                                            // when nothing else would be left. posibles collects
                                            // tariffs from Tarifa.posibles that are both visible
                                            // and available, then DEFECTO is added, so a size of 1
                                            // means no other tariff remains. Example: hiding the
                                            // last visible tariff leaves just DEFECTO, and the
                                            // default becomes visible.
                                            if (!item.selected) {
                                                ArrayList<Tarifa> posibles = new ArrayList<Tarifa>();
                                                for (Tarifa tar2 : Tarifa.posibles()) {
                                                    if (AppSettings.isTarifaVisible(new Tarifas(tar2, null)) &&
                                                            AppSettings.isTarifaDisponible(new Tarifas(tar2, null))) {
                                                        posibles.add(tar2);
                                                    }
                                                }
                                                posibles.add(Tarifa.DEFECTO);
                                                if (posibles.size() <= 1) {
                                                    AppSettings.setTarifaVisible(Tarifas.tarifaPorDefecto(null), !item.selected);
                                                    ((TariffItem) listView.getItemAtPosition(i)).selected = !item.selected;
                                                }
                                            } else {
                                                // Showing a non-default tariff always hides the
                                                // default row.
                                                AppSettings.setTarifaVisible(Tarifas.tarifaPorDefecto(null), !item.selected);
                                                ((TariffItem) listView.getItemAtPosition(i)).selected = !item.selected;
                                            }

                                        }
                                    }
                                }
                                i++;
                            }

                        }

                        ((TarifaAdapter) listView.getAdapter()).setUpdating(Boolean.TRUE);
                        ((TarifaAdapter) listView.getAdapter()).notifyDataSetChanged();
                        ((TarifaAdapter) listView.getAdapter()).setUpdating(Boolean.FALSE);
                    }
                } else {
                    // Same refusal as in the tariff chooser: nothing changes and ConfirmDialog2
                    // shows its message.
                    ConfirmDialog2.showMessage(context);
                }
            }
        });
    }

    /**
     * @return The password dialog.
     * @see #DIALOG_GUARDARDATOS_ID
     */
    public final Dialog showPasswordDialog() {

        // The title is cleared before inflating and set afterwards. The layout is attached to the
        // inherited container, so the dialog returned is this instance with that content.
        titleText.setText("");
        final View layout = inflater.inflate(2131492972, container, true);
        titleText.setText(context.getString(2131689976));

        final EditText pwd1 = (EditText) layout.findViewById(2131297030);
        String lockPw = settings.unlockPassword;

        int attempts = 5;
        // Same first-time preparation as handlePasswordSubmit, except the code field is not
        // prefilled here; the first submit fills it.
        if (lockPw == null || lockPw.equals("12345678")) {
            if (settings.attempts < attempts) {
                ((LinearLayout) layout.findViewById(2131297027)).setVisibility(View.GONE);
                TextView instructions = (TextView) layout.findViewById(2131297026);
                instructions.setVisibility(View.VISIBLE);
                instructions.setText(context.getString(2131690222) + " zt" + AppSettings
                        .getIdFtp() + "17" +
                        "r" + AppSettings.getLicenciaNumero().toString());
            }
        }

        // Not cancelable, so back presses and taps outside do not close it; the cancel button or a
        // successful submit closes it.
        this.setCancelable(false);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsDialog.this.dismiss();
            }
        });
        // Confirm and the keyboard action on the first password field both run
        // handlePasswordSubmit on the same inflated layout.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePasswordSubmit(SettingsDialog.this, layout);
            }
        });
        //ENTER for keyboard
        pwd1.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // && binds tighter than ||, so the handler runs for an Enter key-down event, or
                // for the IME Done action whatever the event is.
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() ==
                        KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                    handlePasswordSubmit(SettingsDialog.this, layout);
                }
                // Returns false even after handling, so the action is not consumed and the
                // editor's default handling still runs.
                return false;
            }
        });
        return this;
    }

    /**
     * Shows the editor for the option whose view is tagged as pending in the given layout.
     *
     * @param view The layout holding the option views.
     * @return the Dialog.
     */
    public final Dialog showOptionsDialog(View view) {
        // Every option view is looked up in the caller's view. Any of them may be null when that
        // layout lacks it, and each block checks for null before reading the tag.
        final View pdfCampoView = view.findViewById(2131296991);
        final View maxVistasView = view.findViewById(2131297301);
        final View resolucionView = view.findViewById(2131297278);
        final View tamTextoView = view.findViewById(2131297307);
        final View decimalesView = view.findViewById(2131297039);
        final View idiomaView = view.findViewById(2131297171);
        final View novedadView = view.findViewById(2131297230);
        final View listadoView = view.findViewById(2131297177);
        final View puntoVerdeView = view.findViewById(2131297261);
        final View temaView = view.findViewById(2131297292);
        final TextView maxVistasText = (TextView) view.findViewById(2131297303);
        final TextView resolucionText = (TextView) view.findViewById(2131297281);
        final TextView tamTextoText = (TextView) view.findViewById(2131297309);
        final TextView decimalesText = (TextView) view.findViewById(2131297042);
        final TextView pdfCampoText = (TextView) view.findViewById(2131296993);
        final TextView idiomaText = (TextView) view.findViewById(2131297173);
        final TextView novedadText = (TextView) view.findViewById(2131297232);
        final TextView listadoText = (TextView) view.findViewById(2131297179);
        final TextView puntoVerdeText = (TextView) view.findViewById(2131297263);
        final TextView temaText = (TextView) view.findViewById(2131297294);
        // One shared layout serves every option: the blocks below show the numeric input, the seek
        // bar or the list as needed, and each binds the confirm button. If several option views
        // carry their key, each later block overrides the title and confirm listener set by an
        // earlier one.
        View layout = inflater.inflate(2131492978, container, true);
        titleText.setText(context.getString(2131690974));
        TextView avisoText = (TextView) layout.findViewById(2131297133);
        final EditText input = (EditText) layout.findViewById(2131297134);
        final TextView resolucionLabel = (TextView) layout.findViewById(2131297135);
        View segundoCampo = (EditText) layout.findViewById(2131297136);
        TextView descripcionText = (TextView) layout.findViewById(2131297097);
        resolucionLabel.setVisibility(View.GONE);
        segundoCampo.setVisibility(View.GONE);
        // The numeric input accepts at most 5 characters and opens a number keyboard.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        descripcionText.setVisibility(View.GONE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsDialog.this.dismiss();
            }
        });
        // Maximum views: empty input counts as 0, values below 1 are stored as 0, and values above
        // 100 as 100. Examples: "250" stores 100, "0" stores 0, "42" stores 42.
        if (maxVistasView != null && maxVistasView.getTag() != null && maxVistasView.getTag().equals("maxVistas")) {
            input.setVisibility(View.VISIBLE);
            titleText.setText(2131690067);
            descripcionText.setText(2131690036);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String texto = input.getText().toString();
                    int maxVistas = 0;
                    int valor;
                    if (!texto.equals("") && !texto.isEmpty()) {
                        valor = Integer.valueOf(texto);
                    } else {
                        valor = 0;
                    }
                    if (valor >= 1) {
                        if (valor > 100) {
                            maxVistas = 100;
                        } else {
                            maxVistas = valor;
                        }
                    }
                    maxVistasText.setText(String.valueOf(maxVistas));
                    // Clearing the tag marks the option as handled, so the same view does not
                    // match its key the next time this method runs.
                    maxVistasView.setTag("");
                    AppSettings.setCatalogoValor(null, "textoFotosMaxVistas", String.valueOf(maxVistas));
                    SettingsDialog.this.dismiss();
                }
            });
        }
        // Resolution uses the seek bar with 8 steps, 0 to 7. The step is the stored value divided
        // by 520, minus 1, and the label shows 320 by 200 multiplied by (step + 1). Example:
        // stored 1560 gives step 2 and the label "960 x 600", and confirming at step 2 stores 1560
        // again.
        if (resolucionView != null && resolucionView.getTag() != null
                && resolucionView.getTag().equals("resolucion")) {
            final SeekBar seekBar = (SeekBar) layout.findViewById(2131297123);
            resolucionLabel.setVisibility(View.VISIBLE);
            titleText.setText(2131690068);
            descripcionText.setText(2131690037);
            seekBar.setVisibility(View.VISIBLE);
            seekBar.setMax(7);
            seekBar.setProgress(AppSettings.getResolucionFotos().intValue() / 520 - 1);
            resolucionLabel.setText((seekBar.getProgress() + 1) * 320 + " x " + (seekBar.getProgress() + 1) * 200);
            // While the bar is dragged, ResolutionSeekListener rewrites the label with the same
            // formula, so the label copied on confirm matches the step that is stored.
            seekBar.setOnSeekBarChangeListener(new ResolutionSeekListener(resolucionLabel));
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    resolucionText.setText(resolucionLabel.getText());
                    resolucionView.setTag("");
                    AppSettings.setCatalogoValor(null, "resolucionFotos",
                            String.valueOf((seekBar.getProgress() + 1) * 520));
                    SettingsDialog.this.dismiss();
                }
            });
        }
        // Text size limits come from two dimension resources, cut to int and shown in the title as
        // (min-max). Empty input becomes 0 and is raised to min, and other values outside the
        // range are clamped to the nearest limit.
        if (tamTextoView != null && tamTextoView.getTag() != null && tamTextoView.getTag().equals("tamTexto")) {
            input.setVisibility(View.VISIBLE);
            descripcionText.setText(2131690041);
            final int min = (int) context.getResources().getDimension(2131165452);
            final int max = (int) context.getResources().getDimension(2131165450);
            titleText.setText(context.getString(2131690072) + " (" + min + "-" + max + "):");
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String texto = input.getText().toString();
                    int size;
                    if (!texto.equals("") && !texto.isEmpty()) {
                        size = Integer.valueOf(texto);
                    } else {
                        size = 0;
                    }
                    if (size < min) {
                        size = min;
                    } else if (size > max) {
                        size = max;
                    }
                    tamTextoText.setText(String.valueOf(size));
                    tamTextoView.setTag("");
                    AppSettings.setCatalogoValor(null, "textoFotosSize", String.valueOf(size));
                    SettingsDialog.this.dismiss();
                }
            });
            // Enter or Done repeats the confirm handler's steps, so both ways save the same
            // clamped size.
            input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() ==
                            KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                        String texto = input.getText().toString();
                        int size;
                        if (!texto.equals("") && !texto.isEmpty()) {
                            size = Integer.valueOf(texto);
                        } else {
                            size = 0;
                        }
                        if (size < min) {
                            size = min;
                        } else if (size > max) {
                            size = max;
                        }
                        tamTextoText.setText(String.valueOf(size));
                        tamTextoView.setTag("");
                        AppSettings.setCatalogoValor(null, "textoFotosSize", String.valueOf(size));
                        SettingsDialog.this.dismiss();
                    }
                    // Not consumed, so the editor's default action also runs.
                    return false;
                }
            });
        }
        // Decimal places are clamped to 1..4. Empty input counts as 0 and is stored as 1. Example:
        // "7" stores 4.
        if (decimalesView != null && decimalesView.getTag() != null
                && decimalesView.getTag().equals("cantDecimales")) {
            input.setVisibility(View.VISIBLE);
            titleText.setText(2131690070);
            descripcionText.setText(2131690039);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String texto = input.getText().toString();
                    int decimales;
                    if (!texto.equals("") && !texto.isEmpty()) {
                        decimales = Integer.valueOf(texto);
                    } else {
                        decimales = 0;
                    }
                    if (decimales < 1) {
                        decimales = 1;
                    } else if (decimales > 4) {
                        decimales = 4;
                    }
                    decimalesText.setText(String.valueOf(decimales));
                    decimalesView.setTag("");
                    AppSettings.setCatalogoValor(null, "maxDecimales", String.valueOf(decimales));
                    SettingsDialog.this.dismiss();
                }
            });
            // Enter or Done saves the same clamped count as the confirm button.
            input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() ==
                            KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                        String texto = input.getText().toString();
                        int decimales;
                        if (!texto.equals("") && !texto.isEmpty()) {
                            decimales = Integer.valueOf(texto);
                        } else {
                            decimales = 0;
                        }
                        if (decimales < 1) {
                            decimales = 1;
                        } else if (decimales > 4) {
                            decimales = 4;
                        }
                        decimalesText.setText(String.valueOf(decimales));
                        decimalesView.setTag("");
                        AppSettings.setCatalogoValor(null, "maxDecimales", String.valueOf(decimales));
                        SettingsDialog.this.dismiss();
                    }
                    return false;
                }
            });
        }
        // Language list in single-choice mode. The loop checks the row whose code equals
        // settings.language and reads the first 9 entries of languageCodes.
        if (idiomaView != null && idiomaView.getTag() != null && idiomaView.getTag().equals("idioma")) {
            final ListView list = (ListView) layout.findViewById(2131297100);
            titleText.setText(2131690073);
            layout.findViewById(2131297101).setVisibility(View.VISIBLE);
            descripcionText.setText(2131690042);
            list.setVisibility(View.VISIBLE);
            list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice,
                    LanguageOptions.languageNames));
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            for (int i = 0; i < 9; i++) {
                if (LanguageOptions.languageCodes[i].equals(settings.language)) {
                    list.setSelection(i);
                    list.setItemChecked(i, true);
                }
            }
            input.setVisibility(View.GONE);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @SuppressLint("NewApi")
                public void onClick(View v) {
                    idiomaView.setTag("");
                    // If no row was tapped, confirming changes nothing, but it still sends code 0,
                    // 0 and closes. After a tap, the checked row's code is saved, the summary is
                    // updated, and ContextHelper.setIdioma applies the code to this dialog's
                    // context.
                    if (SettingsDialog.this.languageSelected) {
                        int checkedItemPosition = list.getCheckedItemPosition();
                        SettingsDialog.this.settings.language = LanguageOptions.languageCodes[checkedItemPosition];
                        idiomaText.setText(LanguageOptions.languageNames[checkedItemPosition]);
                        SettingsDialog.this.settings.savePreferences();
                        ContextHelper.setIdioma(SettingsDialog.this.context, SettingsDialog.this.settings.language);
                    }
                    SettingsDialog.this.sendCodeValue(0, 0);
                    SettingsDialog.this.dismiss();
                }
            });
            // Tapping any row, even the one already checked, turns on the save on confirm.
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                    SettingsDialog.this.languageSelected = true;
                }
            });
        }
        // Novelty field: the row whose index equals the stored field number starts checked.
        if (novedadView != null && novedadView.getTag() != null && novedadView.getTag().equals("campoNovedad")) {
            final ListView list = (ListView) layout.findViewById(2131297100);
            titleText.setText(2131690093);
            descripcionText.setText(2131690044);
            list.setVisibility(View.VISIBLE);
            list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice,
                    Articulo.NOVEDAD_CAMPOS));
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            for (int i = 0; i < Articulo.NOVEDAD_CAMPOS.length; i++) {
                if (i == AppSettings.getNovedadCampo().intValue()) {
                    list.setSelection(i);
                    list.setItemChecked(i, true);
                }
            }
            input.setVisibility(View.GONE);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    novedadView.setTag("");
                    int checkedItemPosition = list.getCheckedItemPosition();
                    // The checked position is saved as text before the range check, so "-1" is
                    // stored when nothing is checked. The summary changes only for a position
                    // inside NOVEDAD_CAMPOS.
                    AppSettings.setCatalogoValor(null, "configurarNovedadCampo", "" + checkedItemPosition);
                    if (checkedItemPosition >= 0 && checkedItemPosition < Articulo.NOVEDAD_CAMPOS.length) {
                        novedadText.setText(Articulo.NOVEDAD_CAMPOS[checkedItemPosition]);
                    }
                    SettingsDialog.this.dismiss();
                }
            });
        }
        // Extra PDF field: getOptionNames(0) gives the labels shown and getOptionNames(1) the
        // values stored, in the same order. A stored index above the label count is reset to 0,
        // both in storage and for the preselection.
        if (pdfCampoView != null && pdfCampoView.getTag() != null
                && pdfCampoView.getTag().equals("pdfCampoAdicional")) {
            input.setVisibility(View.GONE);
            final ListView list = (ListView) layout.findViewById(2131297100);
            titleText.setText(2131689953);
            list.setVisibility(View.VISIBLE);
            list.setMinimumWidth((int) context.getResources().getDimension(2131165262));
            list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice,
                    ZipUtil.getOptionNames(0)));
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            int campo = AppSettings.getPdfCampoAdicional();
            if (ZipUtil.getOptionNames(0).length < campo) {
                AppSettings.setCatalogoValor(null, "pdfCampoAdicional", "0");
                campo = 0;
            }
            list.setSelection(campo);
            list.setItemChecked(campo, true);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pdfCampoView.setTag("");
                    int checkedItemPosition = list.getCheckedItemPosition();
                    String posicion = String.valueOf(checkedItemPosition);
                    // An existing catalogue entry is updated. When getConfigurarCatalogo returns
                    // null, the entry is created through ViewUtils instead.
                    ConfigurarCatalogo catalogo = AppSettings.getConfigurarCatalogo(null, "pdfCampoAdicional", false);
                    String valor = ZipUtil.getOptionNames(1)[Integer.valueOf(posicion).intValue()];
                    if (catalogo != null) {
                        AppSettings.setCatalogoValor(null, "pdfCampoAdicional", valor);
                    } else {
                        ViewUtils.createCatalogoValor(null, "pdfCampoAdicional", valor);
                    }
                    pdfCampoText.setText(ZipUtil.getOptionNames(0)[checkedItemPosition]);
                    SettingsDialog.this.dismiss();
                }
            });
        }
        // Default listing: the rows are the PDF listings followed by the EXCEL ones, as
        // nombresListados builds them, so an EXCEL listing's row is its index plus the PDF count.
        if (listadoView != null && listadoView.getTag() != null && listadoView.getTag().equals("listadoDefecto")) {
            final ListView list = (ListView) layout.findViewById(2131297100);
            titleText.setText(2131690074);
            descripcionText.setText(2131690043);
            list.setVisibility(View.VISIBLE);
            list.setMinimumWidth((int) context.getResources().getDimension(2131165262));
            list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice,
                    nombresListados()));
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            String[] excel = ZipUtil.parseListados("EXCEL");
            String[] pdf = ZipUtil.parseListados("PDF");
            int listado = AppSettings.getListadoDefecto();
            // A stored listing outside the range of its format is reset: storage gets "1" and the
            // row index becomes 0.
            if (AppSettings.getFormatoListados().equals("PDF")) {
                if (pdf.length < listado || listado < 0) {
                    AppSettings.setCatalogoValor(null, "listadoDefecto", "1");
                    listado = 0;
                }
                list.setSelection(listado);
            } else {
                if (excel.length < listado) {
                    AppSettings.setCatalogoValor(null, "listadoDefecto", "1");
                    listado = 0;
                }
                // For EXCEL the row is offset by the PDF count. Example: with 3 PDF listings and
                // EXCEL index 1, the checked row is 4.
                list.setSelection(pdf.length + listado);
                listado += pdf.length;
            }
            list.setItemChecked(listado, true);
            input.setVisibility(View.GONE);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listadoView.setTag("");
                    ZipUtil.parseListados("EXCEL");
                    String[] pdfListados = ZipUtil.parseListados("PDF");
                    int checkedItemPosition = list.getCheckedItemPosition();
                    int numero;
                    // The row decides both the format and the 1-based number. Example: with 3 PDF
                    // and 2 EXCEL listings, row 4 stores EXCEL and 2, and row 1 stores PDF and 2.
                    if (checkedItemPosition >= pdfListados.length) {
                        AppSettings.setCatalogoValor(null, "formato_listados", "EXCEL");
                        numero = checkedItemPosition - pdfListados.length + 1;
                    } else {
                        AppSettings.setCatalogoValor(null, "formato_listados", "PDF");
                        numero = checkedItemPosition + 1;
                    }
                    AppSettings.setCatalogoValor(null, "listadoDefecto", String.valueOf(numero));
                    listadoText.setText(nombresListados()[checkedItemPosition]);
                    SettingsDialog.this.dismiss();
                }
            });
        }
        // Two options, each tied to a fixed key. The first row is preselected only when the stored
        // info equals the first key; any other stored value selects the second row.
        if (puntoVerdeView != null && puntoVerdeView.getTag() != null
                && puntoVerdeView.getTag().equals("puntoVerdeCampo")) {
            final ListView list = (ListView) layout.findViewById(2131297100);
            titleText.setText(2131690096);
            descripcionText.setText(2131690043);
            list.setVisibility(View.VISIBLE);
            List<String> opciones = Arrays.asList(context.getString(2131690097), context.getString(2131690098));
            list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice, opciones));
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            if (AppSettings.getPuntoVerdeInfo().equals("punto_verde_ntvvia")) {
                list.setSelection(0);
                list.setItemChecked(0, true);
            } else {
                list.setSelection(1);
                list.setItemChecked(1, true);
            }
            input.setVisibility(View.GONE);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    puntoVerdeView.setTag("");
                    int texto;
                    // Only row 0 saves the first key. Any other position, including none checked,
                    // saves the second key and its label.
                    if (list.getCheckedItemPosition() == 0) {
                        AppSettings.setCatalogoValor(null, "punto_verde_info", "punto_verde_ntvvia");
                        texto = 2131690097;
                    } else {
                        AppSettings.setCatalogoValor(null, "punto_verde_info", "punto_verde_tablet");
                        texto = 2131690098;
                    }
                    puntoVerdeText.setText(SettingsDialog.this.context.getString(texto));
                    SettingsDialog.this.dismiss();
                }
            });
        }
        // Theme list: the row whose index equals AppSettings.getTema starts checked. The loop
        // bound comes from temaIds, while the rows come from temaNombres.
        if (temaView != null && temaView.getTag() != null && temaView.getTag().equals("tema")) {
            final ListView list = (ListView) layout.findViewById(2131297100);
            titleText.setText(2131691084);
            layout.findViewById(2131297101).setVisibility(View.VISIBLE);
            avisoText.setVisibility(View.VISIBLE);
            avisoText.setText(2131691083);
            descripcionText.setText(2131690032);
            list.setVisibility(View.VISIBLE);
            ArrayAdapter adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_multiple_choice,
                    ThemeUtils.temaNombres);
            list.setAdapter(adapter);
            list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            for (int i = 0; i < ThemeUtils.temaIds.length; i++) {
                if (i == AppSettings.getTema()) {
                    list.setSelection(i);
                    list.setItemChecked(i, true);
                }
            }
            input.setVisibility(View.GONE);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    temaView.setTag("");
                    int checkedItemPosition = list.getCheckedItemPosition();
                    // The checked row index is stored as the theme number, the summary shows its
                    // name, and sendCodeValue(0, 0) is sent before the dialog closes.
                    AppSettings.setCatalogoValor(null, "tema", String.valueOf(checkedItemPosition));
                    temaText.setText(ThemeUtils.temaNombres[checkedItemPosition]);
                    SettingsDialog.this.sendCodeValue(0, 0);
                    SettingsDialog.this.dismiss();
                }
            });
            // Each tap only calls notifyDataSetChanged on this list's adapter, through
            // AdapterRefreshListener.
            list.setOnItemClickListener(new AdapterRefreshListener(adapter));
        }
        return this;
    }

    /**
     * @return the Dialog {@link SettingsDialog#DIALOG_TIPOS_EMBALAJE}.
     */
    public final Dialog showTiposEmbalajeDialog() {
        // Not cancelable. The cancel button is hidden with INVISIBLE, so it keeps its space in the
        // layout.
        View view = inflater.inflate(2131493048, container, true);
        setCancelable(false);
        cancelButton.setVisibility(View.INVISIBLE);
        titleText.setText(2131690374);
        RelativeLayout layout = (RelativeLayout) view.findViewById(2131297507);
        OrmLiteSqliteOpenHelper helper = AppSettings.getDbHelper();
        ArrayList list;
        try {
            // Selects the catalogue rows with campo "tipo_articulo", a non-null supplier and
            // caracteristicas "true". Each row's supplier is refreshed from the database before it
            // is collected. A SQLException leaves the list null, and the loop below treats that as
            // empty.
            QueryBuilder builder = helper.getDao(ConfigurarCatalogo.class).queryBuilder();
            Where where = builder.where();
            where.eq("campo", "tipo_articulo");
            where.and();
            where.isNotNull("proveedor_id");
            where.and();
            where.eq("caracteristicas", "true");
            List<ConfigurarCatalogo> catalogos = builder.query();
            list = new ArrayList<>();
            for (ConfigurarCatalogo catalogo : catalogos) {
                BaseDaoEnabled proveedor = catalogo.getProveedor();
                proveedor.refresh();
                list.add(proveedor);
            }
        } catch (SQLException e) {
            list = null;
        }
        // The binder holds the supplier list, the row inflater, the target layout and one shared
        // listener for each packaging button.
        ProveedorEmbalajeBinder binder = new ProveedorEmbalajeBinder(context, list, layout);
        View previous = null;
        int i = 0;
        // One row per supplier. Each button's selected state shows whether that packaging is in
        // the supplier's list, and the name is selected when the supplier counts as an article
        // type.
        while (i < (binder.proveedores == null ? 0 : binder.proveedores.size())) {
            View row = binder.inflater.inflate(2131492996, null);
            TextView nombreText = (TextView) row.findViewById(2131297154);
            View defectoView = row.findViewById(2131297143);
            View cajaView = row.findViewById(2131297145);
            View embalajeView = row.findViewById(2131297147);
            View paleView = row.findViewById(2131297150);
            View subembalajeView = row.findViewById(2131297152);
            View medioDefectoView = row.findViewById(2131297144);
            View medioCajaView = row.findViewById(2131297146);
            View medioEmbalajeView = row.findViewById(2131297148);
            View medioPaleView = row.findViewById(2131297151);
            View medioSubembalajeView = row.findViewById(2131297153);
            View borrarView = row.findViewById(2131297149);
            TextView abonoText = (TextView) row.findViewById(2131297142);
            // The abono text is hidden, although its state and listener are still set.
            abonoText.setVisibility(View.GONE);
            paleView.setSelected(AppSettings.isEmbalajeEnLista(binder.proveedores.get(i), Embalaje.PALE));
            medioPaleView.setSelected(AppSettings.isEmbalajeEnLista(binder.proveedores.get(i), Embalaje.MEDIO_PALE));
            cajaView.setSelected(AppSettings.isEmbalajeEnLista(binder.proveedores.get(i), Embalaje.CAJA));
            medioCajaView.setSelected(AppSettings.isEmbalajeEnLista(binder.proveedores.get(i), Embalaje.MEDIO_CAJA));
            medioEmbalajeView.setSelected(AppSettings.isEmbalajeEnLista(binder.proveedores.get(i),
                    Embalaje.MEDIO_EMBALAJE));
            embalajeView.setSelected(AppSettings.isEmbalajeEnLista(binder.proveedores.get(i), Embalaje.EMBALAJE));
            subembalajeView.setSelected(AppSettings.isEmbalajeEnLista(binder.proveedores.get(i),
                    Embalaje.SUBEMBALAJE));
            medioSubembalajeView.setSelected(AppSettings.isEmbalajeEnLista(binder.proveedores.get(i),
                    Embalaje.MEDIO_SUBEMBALAJE));
            defectoView.setSelected(AppSettings.isEmbalajeEnLista(binder.proveedores.get(i), Embalaje.DEFECTO));
            medioDefectoView.setSelected(AppSettings.isEmbalajeEnLista(binder.proveedores.get(i),
                    Embalaje.MEDIO_DEFECTO));
            borrarView.setSelected(AppSettings.isEmbalajeEnLista(binder.proveedores.get(i), Embalaje.BORRAR));
            abonoText.setSelected(AppSettings.isEmbalajeEnLista(binder.proveedores.get(i), Embalaje.ABONO));
            nombreText.setSelected(AppSettings.isTipoArticulo(binder.proveedores.get(i)));
            defectoView.setOnClickListener(binder.defectoListener);
            cajaView.setOnClickListener(binder.cajaListener);
            embalajeView.setOnClickListener(binder.embalajeListener);
            subembalajeView.setOnClickListener(binder.subembalajeListener);
            paleView.setOnClickListener(binder.paleListener);
            medioDefectoView.setOnClickListener(binder.medioDefectoListener);
            medioCajaView.setOnClickListener(binder.medioCajaListener);
            medioEmbalajeView.setOnClickListener(binder.medioEmbalajeListener);
            medioSubembalajeView.setOnClickListener(binder.medioSubembalajeListener);
            medioPaleView.setOnClickListener(binder.medioPaleListener);
            abonoText.setOnClickListener(binder.abonoListener);
            borrarView.setOnClickListener(binder.borrarListener);
            nombreText.setOnClickListener(binder.proveedorListener);
            nombreText.setText(binder.proveedores.get(i).toString());
            binder.editable.booleanValue();
            // The row's tag is the supplier it shows.
            row.setTag(binder.proveedores.get(i));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Rows are stacked in the RelativeLayout with BELOW rules on the previous row's id.
            // Ids are set after i is incremented, so rows get 1, 2, 3 and so on, and the first row
            // has no rule and sits at the top.
            if (i > 0) {
                params.addRule(RelativeLayout.BELOW, previous.getId());
            }
            binder.container.addView(row, params);
            i++;
            row.setId(i);
            previous = row;
        }
        return this;
    }

    /**
     * The article-type dialog: the suppliers that use article types, with their packaging types.
     */
    public final Dialog preparar() {
        // Builds the same dialog as showTiposEmbalajeDialog.
        return showTiposEmbalajeDialog();
    }

    /**
     * Select the Provider
     *
     * @param view
     * @param mode 1 to choose the tariff, 2 to choose the visible tariffs.
     */
    public final void createRegionDimensionMenu(View view, int mode) {
        // Copied into a final local so the anonymous listener can read it.
        final int mode2 = mode;

        final OrmLiteSqliteOpenHelper db = OpenHelperBHT.getHelper(context);
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        final ListView listView = ((ListView) view.findViewById(2131297657));
        // Builds the supplier list from the code and description columns, ordered by code. Each
        // multi-tariff supplier gets its own row, and all other suppliers share a single "otros"
        // row whose Codigo is the string "null".
        try {
            final Dao<Proveedor, String> dao = db.getDao(Proveedor.class);
            final QueryBuilder<Proveedor, String> queryBuilder = dao.queryBuilder();
            queryBuilder.selectColumns("proveedor", "descripcion");
            queryBuilder.orderBy("proveedor", true);
            List<Proveedor> proveedores = queryBuilder.query();
            boolean hayOtros = false;//para el otros
            for (Proveedor p : proveedores) {
                if (p.isMultiTarifa()) {
                    Map<String, String> datum = new HashMap<String, String>(2);
                    datum.put("Codigo", p.getCodigo());
                    datum.put("Nombre", p.getDescripcion());
                    data.add(datum);
                } else {
                    hayOtros = true;//otros
                }
            }
            if (hayOtros) {
                Map<String, String> datum = new HashMap<String, String>(2);
                datum.put("Codigo", "null");
                datum.put("Nombre", "otros");
                data.add(datum);
            }
        } catch (SQLException e) {
            // On a query error the error text is shown in a toast, and the list shows whatever
            // rows were added before the error.
            Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
        }

        SimpleAdapter adapter = new SimpleAdapter(context, data, 2131493159, new String[]{"Codigo",
                "Nombre"}, new int[]{2131296664, 2131296665});
        listView.setAdapter(adapter);

        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setSelector(android.R.color.darker_gray);
        // The first row starts checked. When there is only one row the list is made invisible but
        // keeps its space.
        listView.setItemChecked(0, true);
        if (data.size() == 1) {
            listView.setVisibility(View.INVISIBLE);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Mode 1 opens the tariff chooser and mode 2 the visibility editor, each for the
                // supplier looked up by the row's Codigo. Other modes do nothing.
                if (mode2 == 1) {
                    showTariffsList(Proveedor.getProveedor(
                            (String) ((HashMap) adapterView.getItemAtPosition(position)).get("Codigo")));
                } else if (mode2 == 2) {
                    showTariffVisibilityList(Proveedor.getProveedor(
                            (String) ((HashMap) adapterView.getItemAtPosition(position)).get("Codigo")));
                }
            }
        });
    }

    /**
     * @param rootView The layout with the packaging rows.
     * @param selector The layout showing the visible packagings.
     */
    public final void bindPackagingButtons(final View rootView, final View selector) {

        // Maps each packaging row layout in rootView to its packaging. The click handler finds the
        // packaging from the clicked button's parent, so the buttons have to sit directly inside
        // these rows.
        final Map<RelativeLayout, Embalaje> map = new HashMap<RelativeLayout, Embalaje>();
        map.put((RelativeLayout) rootView.findViewById(2131297454), Embalaje.SUBEMBALAJE);
        map.put((RelativeLayout) rootView.findViewById(2131297450), Embalaje.EMBALAJE);
        map.put((RelativeLayout) rootView.findViewById(2131297448), Embalaje.CAJA);
        map.put((RelativeLayout) rootView.findViewById(2131297452), Embalaje.PALE);
        map.put((RelativeLayout) rootView.findViewById(2131297447), Embalaje.DEFECTO);

        View.OnClickListener embalListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Embalaje packaging = map.get(v.getParent());

                // A packaging can be edited only with the permission "embalaje_visible_" plus its
                // lowercased name; otherwise ConfirmDialog2 shows its message.
                if (packaging != null
                        && AppSettings.isTipoEditable("embalaje_visible_" + packaging.name().toLowerCase(), null)) {
                    ImageView tick = (ImageView) ((View) v.getParent()).findViewWithTag("tick");

                    // A visible tick is hidden only when the packaging is not the current one from
                    // AppSettings.getEmbalaje, so the current packaging cannot be hidden. A hidden
                    // tick is always shown.
                    if (tick.getVisibility() == View.VISIBLE) {
                        // tratamos de ocultar
                        if (!AppSettings.getEmbalaje().equals(packaging)) {
                            tick.setVisibility(View.INVISIBLE);
                            AppSettings.setEmbalajeVisible(packaging, false);
                        }
                    } else {
                        // tratamos de activar
                        tick.setVisibility(View.VISIBLE);
                        AppSettings.setEmbalajeVisible(packaging, true);
                    }
                    // The exclusivity rules and the summary text are applied afterwards, and this
                    // may redraw every tick.
                    updatePackagingSelection(SettingsDialog.this, rootView, packaging, selector);
                } else {
                    ConfirmDialog2.showMessage(SettingsDialog.this.context);
                }
            }
        };
        // Each row is shown with its quantity and title hidden, its button bound to the shared
        // listener, and its tick set from the stored visibility. The children are found by the
        // tags boton, tick, texto and titulo.
        for (Map.Entry<RelativeLayout, Embalaje> entry : map.entrySet()) {
            Embalaje embalaje = entry.getValue();
            RelativeLayout fila = entry.getKey();
            ImageButton ib = (ImageButton) entry.getKey().findViewWithTag("boton");
            ImageView iv = (ImageView) entry.getKey().findViewWithTag("tick");
            TextView cantidad = (TextView) entry.getKey().findViewWithTag("texto");
            TextView nombre = (TextView) entry.getKey().findViewWithTag("titulo");
            fila.setVisibility(View.VISIBLE);
            cantidad.setVisibility(View.GONE);
            nombre.setVisibility(View.GONE);
            ib.setOnClickListener(embalListener);
            if (AppSettings.isEmbalajeVisibleTipo(embalaje)) {
                iv.setVisibility(View.VISIBLE);
            } else {
                iv.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Binds the preset color buttons to the preview image.
     *
     * @param view
     */
    public final void bindImageTouchButtons(View view) {
        // Shows the preset panel and hides the ARGB editor. The color picker calls this again when
        // it leaves the editor.
        view.findViewById(2131297128).setVisibility(View.GONE);
        view.findViewById(2131297132).setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) view.findViewById(2131297085);
        // A tap on any of the 13 presets copies that preset's drawable into the preview. A long
        // press calls performClick on the preview.
        View.OnClickListener sl = new DrawableCopyClickListener(imageView);
        View.OnLongClickListener cl = new DrawableLongClickListener(imageView);
        view.findViewById(2131297070).setOnClickListener(sl);
        view.findViewById(2131297071).setOnClickListener(sl);
        view.findViewById(2131297072).setOnClickListener(sl);
        view.findViewById(2131297073).setOnClickListener(sl);
        view.findViewById(2131297074).setOnClickListener(sl);
        view.findViewById(2131297075).setOnClickListener(sl);
        view.findViewById(2131297076).setOnClickListener(sl);
        view.findViewById(2131297077).setOnClickListener(sl);
        view.findViewById(2131297078).setOnClickListener(sl);
        view.findViewById(2131297079).setOnClickListener(sl);
        view.findViewById(2131297080).setOnClickListener(sl);
        view.findViewById(2131297081).setOnClickListener(sl);
        view.findViewById(2131297082).setOnClickListener(sl);
        view.findViewById(2131297070).setOnLongClickListener(cl);
        view.findViewById(2131297071).setOnLongClickListener(cl);
        view.findViewById(2131297072).setOnLongClickListener(cl);
        view.findViewById(2131297073).setOnLongClickListener(cl);
        view.findViewById(2131297074).setOnLongClickListener(cl);
        view.findViewById(2131297075).setOnLongClickListener(cl);
        view.findViewById(2131297076).setOnLongClickListener(cl);
        view.findViewById(2131297077).setOnLongClickListener(cl);
        view.findViewById(2131297078).setOnLongClickListener(cl);
        view.findViewById(2131297079).setOnLongClickListener(cl);
        view.findViewById(2131297080).setOnLongClickListener(cl);
        view.findViewById(2131297081).setOnLongClickListener(cl);
        view.findViewById(2131297082).setOnLongClickListener(cl);
    }

    /**
     * Builds the tab for index 0 or 1 with content created on demand; any other index returns
     * null.
     */
    public final TabHost.TabSpec createTabSpec(int index, final TabHost tabHost, final View parent) {
        TabHost.TabSpec tabSpec;
        TabHost.TabContentFactory cf;
        // Inflated with the tab widget as the parent for layout params but not attached;
        // setIndicator hands it to TabHost.
        View tabIndicatorView = inflater.inflate(2131492974, (ViewGroup) parent.findViewById(android.R.id
                .tabs), false);
        TextView widgetTitleTextView = (TextView) tabIndicatorView.findViewById(2131297003);
        switch (index) {
            case 0:
                widgetTitleTextView.setText(2131689989);
                tabSpec = tabHost.newTabSpec(String.valueOf(index)).setIndicator(tabIndicatorView);
                // The factory runs when TabHost needs this tab's content, and at that moment it
                // rebinds the shared confirm and cancel buttons.
                cf = new TabHost.TabContentFactory() {
                    @Override
                    public View createTabContent(String tag) {
                        final TextView selectedTextView = (TextView) parent.findViewById(2131297006);
                        final TextView tarifaTextView = (TextView) parent.findViewById(2131297025);
                        final TextView vendedorTextView = (TextView) parent.findViewById(2131297018);
                        View layout = inflater.inflate(2131492976, tabHost.getTabContentView(), false);
                        titleText.setText(2131689999);
                        LinearLayout resultLayout = (LinearLayout) layout.findViewById(2131297008);
                        EditText codeInput = (EditText) layout.findViewById(2131297012);
                        TextView statusText = (TextView) layout.findViewById(2131297011);
                        TextView infoText = (TextView) layout.findViewById(2131297010);
                        TextView summaryText = (TextView) layout.findViewById(2131297009);
                        // Building this tab also makes the dialog non-cancelable and moves its
                        // window to the top centre.
                        setCancelable(false);
                        String code = NTVTablet.getAndroidId();
                        ArrayList list = new ArrayList<>();
                        Integer requestCode = ConfigurarActivity.requestCode;
                        Window window = getWindow();
                        if (window != null) {
                            window.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                        }
                        // Both listeners receive the same list instance, and the confirm listener
                        // also gets the device's Android id as code.
                        confirmButton.setOnClickListener(new ArchivoConfirmClickListener(SettingsDialog.this,
                                statusText, list, codeInput, code, infoText, resultLayout, summaryText));
                        cancelButton.setOnClickListener(new CancelTasksClickListener(SettingsDialog.this, list));
                        return layout;
                    }
                };
                tabSpec = tabSpec.setContent(cf);
                break;
            case 1:
                widgetTitleTextView.setText(2131689990);
                tabSpec = tabHost.newTabSpec(String.valueOf(index)).setIndicator(tabIndicatorView);
                cf = new TabHost.TabContentFactory() {
                    @Override
                    public View createTabContent(String tag) {
                        final TextView selectedTextView = (TextView) parent.findViewById(2131297006);
                        final TextView tarifaTextView = (TextView) parent.findViewById(2131297025);
                        final TextView vendedorTextView = (TextView) parent.findViewById(2131297018);
                        View layout = inflater.inflate(2131492975, tabHost.getTabContentView(),
                                false);
                        titleText.setText(2131689999);

                        Button importarButton = (Button) layout.findViewById(2131296999);
                        Button compartirButton = (Button) layout.findViewById(2131297019);
                        RelativeLayout codigoLayout = (RelativeLayout) layout.findViewById(2131296994);
                        TextView codigo0 = (TextView) layout.findViewById(2131296995);
                        TextView codigoTexto = (TextView) layout.findViewById(2131297015);
                        // Code for this installation. It is shown grouped when it has 11 to 14
                        // characters, and as is otherwise.
                        String codigoNtv = AppSettings.generateCodigoNtv(NTVTablet.getAppContext());
                        codigoLayout.setVisibility(View.GONE);
                        compartirButton.setVisibility(View.GONE);

                        setCancelable(false);

                        importarButton.setVisibility(View.VISIBLE);

                        String code = NTVTablet.getAndroidId();
                        codigoTexto.setClickable(true);
                        codigoTexto.setOnClickListener(new CodeTapListener(SettingsDialog.this, codigoTexto,
                                selectedTextView, tarifaTextView));
                        codigoTexto.setOnLongClickListener(new EditPanelLongClickListener(SettingsDialog.this, parent));

                        // Groups of 4, 3 and 3 characters plus the rest, with the first group
                        // colored through HTML. Example: "ABCDEFGHIJKL" shows ABCD - EFG - HIJ -
                        // KL followed by a space.
                        if (codigoNtv != null && codigoNtv.length() <= 14 && codigoNtv.length() > 10) {
                            codigoTexto.setText(HtmlFormatter.fromHtml("<font color='#11f95a5a'>"
                                    + codigoNtv.substring(0, 4) + "</font> - " + codigoNtv.substring(4, 7) + " - "
                                    + codigoNtv.substring(7, 10) + " - " + codigoNtv.substring(10) + " "));
                        } else {
                            codigoTexto.setText(codigoNtv);
                        }

                        // Confirm and cancel are rebound for this tab. The import and share
                        // buttons each receive the other button, the code layout and both codes.
                        confirmButton.setOnClickListener(new DatabaseResetClickListener(SettingsDialog.this,
                                selectedTextView, tarifaTextView, codigo0));
                        cancelButton.setOnClickListener(new DismissClickListener(SettingsDialog.this));

                        importarButton.setOnClickListener(new SyncClickListener(importarButton, code, codigoNtv,
                                codigo0, codigoLayout, compartirButton));
                        compartirButton.setOnClickListener(new GenerateIdListener(compartirButton, codigo0, code,
                                codigoNtv, codigoLayout, importarButton));

                        return layout;
                    }
                };
                tabSpec = tabSpec.setContent(cf);
                break;
            default:
                // Unknown index: a blank title and a null spec.
                widgetTitleTextView.setText("                          ");
                tabSpec = null;
                break;
        }
        // Minimum width in pixels for every indicator built, including the unknown-index case.
        tabIndicatorView.setMinimumWidth(170);
        return tabSpec;
    }

    /**
     * Color selector for a certain section mode.
     *
     * @param view     The layout.
     * @param tagView  The target view waiting for the color.
     * @return the Dialog.
     */
    public final Dialog showColorPickerDialog(final View view, final View tagView) {
        // prefKey is the setting that stores the color, prefKey_ the optional setting for filling
        // the region, and colorView the swatch in view that is repainted on confirm.
        String prefKey;
        String prefKey_;
        ColorDrawable drawable;
        View colorView;
        final View child = inflater.inflate(2131492984, container, true);
        final ImageView imageView = (ImageView) child.findViewById(2131297085);
        final ImageView checker = (ImageView) child.findViewById(2131297088);
        final CheckBox pintar = (CheckBox) child.findViewById(2131297087);
        final CheckBox alpha = (CheckBox) child.findViewById(2131297089);
        final CheckBox nuevo = (CheckBox) child.findViewById(2131297084);
        Button borrar = (Button) child.findViewById(2131297083);

        // Starts on the preset panel. The fill checkbox and the checker image stay hidden except
        // for region tags.
        bindImageTouchButtons(child);
        pintar.setVisibility(View.INVISIBLE);
        checker.setVisibility(View.INVISIBLE);
        if (tagView != null && tagView.getTag() != null) {
            String aTag = (String) tagView.getTag();
            // The tag of tagView picks the title, starting color, swatch and keys. Only
            // seleccionarReg, regiones and seleccionar have a fill key, and when filling is on the
            // checker is hidden and the box checked. An unknown or missing tag leaves the preview
            // empty and every key null.
            switch (aTag) {
                case "colorClientes":
                    this.titleText.setText(2131690675);
                    drawable = new ColorDrawable(AppSettings.getMainColorClientes());
                    colorView = view.findViewById(2131296456);
                    prefKey = "mainColorCliente";
                    prefKey_ = null;
                    break;
                case "colorConfigurar":
                    this.titleText.setText(2131690676);
                    drawable = new ColorDrawable(AppSettings.getMainColorConfigurar());
                    colorView = view.findViewById(2131296457);
                    prefKey = "mainColorConfigurar";
                    prefKey_ = null;
                    break;
                case "seleccionarReg":
                    pintar.setVisibility(View.VISIBLE);
                    checker.setVisibility(View.VISIBLE);
                    if (AppSettings.isRellenarRegionSeleccionar()) {
                        checker.setVisibility(View.INVISIBLE);
                        pintar.setChecked(true);
                    }
                    this.titleText.setText(2131690122);
                    drawable = new ColorDrawable(AppSettings.getColorRegionSeleccionar());
                    colorView = view.findViewById(2131297272);
                    prefKey_ = "rellenarRegionSeleccionar";
                    prefKey = "colorRegionSeleccionar";
                    break;
                case "regiones":
                    pintar.setVisibility(View.VISIBLE);
                    checker.setVisibility(View.VISIBLE);
                    if (AppSettings.isRellenarRegionMostrar()) {
                        checker.setVisibility(View.INVISIBLE);
                        pintar.setChecked(true);
                    }
                    this.titleText.setText(2131690120);
                    drawable = new ColorDrawable(AppSettings.getColorRegion());
                    colorView = view.findViewById(2131297275);
                    prefKey_ = "rellenarRegionMostrar";
                    prefKey = "colorRegionMostrar";
                    break;
                case "colorFondoUnidades":
                    this.titleText.setText(2131690127);
                    drawable = new ColorDrawable(AppSettings.getColorUnidadesFondo(context));
                    colorView = view.findViewById(2131297314);
                    prefKey = "configurarUnidadesColorFondo";
                    prefKey_ = null;
                    break;
                case "seleccionar":
                    pintar.setVisibility(View.VISIBLE);
                    checker.setVisibility(View.VISIBLE);
                    if (AppSettings.isRellenarRegionSeleccionarSinBodegon()) {
                        checker.setVisibility(View.INVISIBLE);
                        pintar.setChecked(true);
                    }
                    this.titleText.setText(2131690121);
                    drawable = new ColorDrawable(AppSettings.getColorArticuloSeleccionado());
                    colorView = view.findViewById(2131297269);
                    prefKey_ = "rellenarRegionSeleccionarSinBodegon";
                    prefKey = "colorRegionSeleccionarSinBodegones";
                    break;
                case "colorEstadisticas":
                    this.titleText.setText(2131690677);
                    drawable = new ColorDrawable(AppSettings.getMainColorEstadisticas());
                    colorView = view.findViewById(2131296459);
                    prefKey = "mainColorEstadisticas";
                    prefKey_ = null;
                    break;
                case "textosinbodegones":
                    this.titleText.setText(2131690126);
                    drawable = new ColorDrawable(AppSettings.getColorTexto());
                    colorView = view.findViewById(2131297296);
                    prefKey = "colorTextoSinBodegon";
                    prefKey_ = null;
                    break;
                case "colorActualizar":
                    this.titleText.setText(2131690674);
                    drawable = new ColorDrawable(AppSettings.getMainColorActualizar());
                    colorView = view.findViewById(2131296452);
                    prefKey = "mainColorActualizar";
                    prefKey_ = null;
                    break;
                case "fondotextosinbodegones":
                    this.titleText.setText(2131690127);
                    drawable = new ColorDrawable(AppSettings.getColorTextoFondo());
                    colorView = view.findViewById(2131297299);
                    prefKey = "colorFondoTextoSinBodegon";
                    prefKey_ = null;
                    break;
                case "colorUnidades":
                    this.titleText.setText(2131690126);
                    drawable = new ColorDrawable(AppSettings.getColorUnidadesTexto(context));
                    colorView = view.findViewById(2131297320);
                    prefKey = "configurarUnidadesColorTexto";
                    prefKey_ = null;
                    break;
                //Puntos verdes
                case "puntoverdeI":
                    this.titleText.setText(2131690114);
                    drawable = new ColorDrawable(AppSettings.getPuntoVerdeI());
                    colorView = view.findViewById(2131297253);
                    prefKey = "puntoverde_colorI";
                    prefKey_ = null;
                    break;
                case "puntoverdeM":
                    this.titleText.setText(2131690115);
                    drawable = new ColorDrawable(AppSettings.getPuntoVerdeM());
                    colorView = view.findViewById(2131297256);
                    prefKey = "puntoverde_colorM";
                    prefKey_ = null;
                    break;
                case "puntoverdeS":
                    this.titleText.setText(2131690116);
                    drawable = new ColorDrawable(AppSettings.getPuntoVerdeS());
                    colorView = view.findViewById(2131297259);
                    prefKey = "puntoverde_colorS";
                    prefKey_ = null;
                    break;
                case "colorPedidos":
                    this.titleText.setText(2131690678);
                    drawable = new ColorDrawable(AppSettings.getMainColorPedidos());
                    colorView = view.findViewById(2131296535);
                    prefKey = "mainColorPedidos";
                    prefKey_ = null;
                    break;
                default:
                    drawable = null;
                    colorView = null;
                    prefKey = null;
                    prefKey_ = null;
                    break;
            }
        } else {
            drawable = null;
            colorView = null;
            prefKey = null;
            prefKey_ = null;
        }
        imageView.setImageDrawable(drawable);
        // The alpha box is checked for a translucent starting color before its listener is
        // attached, so this check does not change the drawable's alpha.
        if (drawable != null && drawable.getAlpha() < 255) {
            alpha.setChecked(true);
        }
        // Copied into final locals for the anonymous listeners.
        final String prefKey2 = prefKey;
        final View colorView2 = colorView;
        final String prefKey2_ = prefKey_;

        this.confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The preview's color becomes 8 hex digits, padded with zeros in front: 0x0000FF00
                // gives "ff00" and is stored as "0000ff00". A color with alpha 0x80 or more
                // already gives 8 digits, because the int is negative.
                int colorI = ((ColorDrawable) imageView.getDrawable()).getColor();
                String stringColor = Integer.toHexString(colorI);
                while (stringColor.length() < 6) stringColor = "0" + stringColor;
                while (stringColor.length() < 8) stringColor = "0" + stringColor;
                AppSettings.setCatalogoValor(null, prefKey2, stringColor);
                Drawable background;
                // An ImageView swatch gets a ColorSwatchDrawable and any other view a plain
                // ColorDrawable; in both cases its tag is cleared.
                if (colorView2 instanceof ImageView) {
                    background = new ColorSwatchDrawable(colorI, context);
                    colorView2.setBackgroundDrawable(background);
                    colorView2.setTag("");
                } else if (colorView2 != null) {
                    background = new ColorDrawable(colorI);
                    colorView2.setBackgroundDrawable(background);
                    colorView2.setTag("");
                }
                // The fill setting is written only for region tags, taken from the fill checkbox.
                if (prefKey2_ != null) {
                    AppSettings.setCatalogoValor(null, prefKey2_, pintar.isChecked() ? "true" : "false");
                }
                SettingsDialog.this.dismiss();
                // Clearing the tag stops the same view from matching a key the next time the
                // picker opens.
                if (tagView != null) {
                    tagView.setTag("");
                }
            }
        });
        // Stores an empty color, empties the container and builds the picker again for the same
        // view and tag. The preview then re-reads the cleared setting, and the listeners are bound
        // to the new layout.
        borrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppSettings.setCatalogoValor(null, prefKey2, "");
                SettingsDialog.this.container.removeAllViews();
                SettingsDialog.this.showColorPickerDialog(view, tagView);
            }
        });
        // Switches between the preset colors and the ARGB editor.
        final ColorTextWatcher[] textWatchers = new ColorTextWatcher[1];
        // A one-element array lets this anonymous listener replace the watcher it captured.
        // Checking the box fills the editor from the preview; unchecking it returns to the
        // presets.
        nuevo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    child.findViewById(2131297128).setVisibility(View.VISIBLE);
                    child.findViewById(2131297132).setVisibility(View.GONE);
                    SeekBar alphaBar = (SeekBar) child.findViewById(2131297124);
                    SeekBar redBar = (SeekBar) child.findViewById(2131297125);
                    SeekBar greenBar = (SeekBar) child.findViewById(2131297126);
                    SeekBar blueBar = (SeekBar) child.findViewById(2131297127);
                    EditText alphaText = (EditText) child.findViewById(2131297091);
                    EditText redText = (EditText) child.findViewById(2131297092);
                    EditText greenText = (EditText) child.findViewById(2131297093);
                    EditText blueText = (EditText) child.findViewById(2131297094);
                    ImageView preview = (ImageView) child.findViewById(2131297085);
                    // Splits the preview color into alpha, red, green and blue, each 0 to 255, for
                    // the four bars and fields.
                    int color = ((ColorDrawable) preview.getDrawable()).getColor();
                    alphaBar.setProgress(Color.alpha(color));
                    redBar.setProgress(Color.red(color));
                    greenBar.setProgress(Color.green(color));
                    blueBar.setProgress(Color.blue(color));
                    alphaText.setText(String.valueOf(Color.alpha(color)));
                    redText.setText(String.valueOf(Color.red(color)));
                    greenText.setText(String.valueOf(Color.green(color)));
                    blueText.setText(String.valueOf(Color.blue(color)));
                    ColorTextWatcher textWatcher = new ColorTextWatcher(alphaText, alphaBar, redText, redBar,
                            greenText, greenBar, blueText, blueBar);
                    // A new seek listener replaces the previous one on each bar, because a SeekBar
                    // holds only one.
                    ColorSeekListener seekListener = new ColorSeekListener(alphaBar, redBar, greenBar, blueBar,
                            preview, alphaText, redText, greenText, blueText);
                    alphaBar.setOnSeekBarChangeListener(seekListener);
                    redBar.setOnSeekBarChangeListener(seekListener);
                    greenBar.setOnSeekBarChangeListener(seekListener);
                    blueBar.setOnSeekBarChangeListener(seekListener);
                    // The old watcher is removed from the four fields before the new one is added.
                    // Without this, every edit would run one watcher for each earlier switch to
                    // the editor.
                    if (textWatchers[0] != null) {
                        alphaText.removeTextChangedListener(textWatchers[0]);
                        redText.removeTextChangedListener(textWatchers[0]);
                        greenText.removeTextChangedListener(textWatchers[0]);
                        blueText.removeTextChangedListener(textWatchers[0]);
                    }
                    textWatchers[0] = textWatcher;
                    alphaText.addTextChangedListener(textWatcher);
                    redText.addTextChangedListener(textWatcher);
                    greenText.addTextChangedListener(textWatcher);
                    blueText.addTextChangedListener(textWatcher);
                } else {
                    // Unchecking rebinds the presets and shows their panel again.
                    SettingsDialog.this.bindImageTouchButtons(child);
                }
            }
        });
        // The alpha box switches the preview drawable between transparent and alpha 210, and the
        // fill box hides the checker image while it is checked.
        alpha.setOnCheckedChangeListener(new AlphaToggleListener(imageView));
        pintar.setOnCheckedChangeListener(new VisibilityToggleListener(checker));
        return this;
    }

    /**
     * Names of every listing, the PDF ones first and then the EXCEL ones, as the listing dialog
     * numbers them.
     */
    public static String[] nombresListados() {
        // Example: PDF [a, b] and EXCEL [c] give [a, b, c], so rows below the PDF count are PDF
        // listings.
        String[] pdf = ZipUtil.parseListados("PDF");
        String[] excel = ZipUtil.parseListados("EXCEL");
        String[] nombres = Arrays.copyOf(pdf, pdf.length + excel.length);
        System.arraycopy(excel, 0, nombres, pdf.length, excel.length);
        return nombres;
    }

    /**
     * Reports the codes to the result listener, as the other send variants do.
     */
    public final void updateProgress(int requestCode, int resultCode, int actionCode) {
        // Passes the three codes to sendCodeValues unchanged.
        sendCodeValues(requestCode, resultCode, actionCode);
    }

    /**
     * Create a view with 2 tabs
     *
     * @return The tabs dialog.
     */
    public final Dialog showTabs() {
        // Removes the previous content without requesting a layout pass, then inflates the tab
        // layout into the container.
        container.removeAllViewsInLayout();
        View parent = inflater.inflate(2131492977, container, true);
        final TabHost tabHost = (TabHost) parent.findViewById(android.R.id.tabhost);
        // setup() has to run before tabs are added to a TabHost found by id outside a TabActivity.
        tabHost.setup();
        // Has no effect while no tab exists, and adding the first tab then makes that tab current.
        tabHost.setCurrentTab(0);
        tabHost.addTab(createTabSpec(0, tabHost, parent));
        tabHost.addTab(createTabSpec(1, tabHost, parent));

        return this;
    }
}
