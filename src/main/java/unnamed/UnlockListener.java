/*
 * Click handler for an unlock dialog. It checks a 14-character code typed by the user against a
 * key built from the stored license number and device id, then sets the dialog's views to an
 * unlocked or locked state. When neither value is stored yet, both are read from the code itself
 * and saved if the key they produce matches the code. On success, and only when no database file
 * exists for the current license and id, it dismisses the dialog and calls restoreDatabase.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Info;
import es.syvovio.bhtdroid.orm.OpenHelperConfig;

import java.io.File;
import java.sql.SQLException;

import net.lingala.zip4j.exception.ZipException;

public final class UnlockListener implements View.OnClickListener {

    public final SettingsDialog dialog;
    public final TextView titleView;
    public final EditText codeInput;
    public final TextView messageView;
    public final TextView lockButton;
    public final TextView statusView;
    public final TextView nameView;
    public final RelativeLayout container;

    public UnlockListener(SettingsDialog dialog, TextView titleView, EditText codeInput, TextView messageView,
                          TextView lockButton, TextView statusView, TextView nameView, RelativeLayout container) {
        this.dialog = dialog;
        this.titleView = titleView;
        this.codeInput = codeInput;
        this.messageView = messageView;
        this.lockButton = lockButton;
        this.statusView = statusView;
        this.nameView = nameView;
        this.container = container;
    }

    /**
     * Looks up the Info row whose nombre equals the current database name from preferences, then
     * passes its db together with a file name built from the license number and FTP id to
     * DatabaseReplaceTask.swapDatabases. An SQLException is caught and ignored, so a failed query
     * does nothing.
     */
    public final void restoreDatabase() throws ZipException {
        AppPreferences prefs = AppPreferences.getOrCreateInstance(NTVTablet.getAppContext());
        prefs.loadSecondaryPreferences();
        String archivoActual = prefs.dbActual;
        final String actualIdFtp = AppSettings.getIdFtp();
        final int antLicenciaNumero = AppSettings.getLicenciaNumero();
        try {
            Info archivo = OpenHelperConfig.getHelper(NTVTablet.getAppContext())
                    .getDao(Info.class).queryBuilder().where()
                    .eq("nombre", archivoActual)
                    .queryForFirst();
            // The first argument is built the same way as the file name that onClick checks for
            // existence.
            DatabaseReplaceTask.swapDatabases(
                    antLicenciaNumero + "bhtdroid" + actualIdFtp + ".db",
                    archivo.getDb(), archivo, dialog.context, true);
        } catch (SQLException ignored) {
        }
    }

    @Override
    public final void onClick(View view) {
        // titleView's text is the identifier whose bits become the checker's prefix; it needs at
        // least 14 characters, or substring throws.
        String apId = titleView.getText().toString();
        String generatedKeyString = codeInput.getText().toString();
        Context context = NTVTablet.getAppContext();
        ActivationCodeGenerator keyChecker = new ActivationCodeGenerator();

        String checkResult;
        String errorType = "Error: ";
        // Any length other than 14 fails at once with the datos message.
        if (generatedKeyString.length() != 14) {
            checkResult = context.getString(R.string.datos);
        } else {
            String generatedKeyBinary = "";
            // Each character is converted by charToFiveBits, and the results are joined into one
            // bit string.
            for (int pos = 0; pos < 14; ++pos) {
                generatedKeyBinary += keyChecker.charToFiveBits(generatedKeyString.substring(pos, pos + 1));
            }
            String apIdBinary = "";
            for (int pos = 0; pos < 14; ++pos) {
                apIdBinary += keyChecker.charToFiveBits(apId.substring(pos, pos + 1));
            }
            // The stored license number and device id are loaded into the checker. The branches
            // below treat zero in either one as not yet set.
            keyChecker.seed = AppSettings.getLicenciaNumero();
            keyChecker.flags = 123;
            keyChecker.loadDeviceId();
            // The license part is bit 0 plus every even bit from 2 to 44, 23 bits in all, read as
            // an integer.
            String parteLicenciaText = generatedKeyBinary.substring(0, 1);
            for (int pos = 2; pos < 46; pos += 2) {
                parteLicenciaText += generatedKeyBinary.substring(pos, pos + 1);
            }
            int parteLicenciaDecimal = ActivationCodeGenerator.binaryToInt(parteLicenciaText);
            // The device part is bit 46 plus the even bits from 48 to 58, seven bits in all.
            String parteHuellaText = generatedKeyBinary.substring(46, 47);
            for (int pos = 48; pos < 60; pos += 2) {
                parteHuellaText += generatedKeyBinary.substring(pos, pos + 1);
            }
            int parteHuellaDecimal = ActivationCodeGenerator.binaryToInt(parteHuellaText);
            // The identifier's odd bits from 1 to 59, thirty in all, followed by bits 60 and 61
            // form the prefix.
            String parteContrasenaText = apIdBinary.substring(1, 2);
            for (int pos = 3; pos < 60; pos += 2) {
                parteContrasenaText += apIdBinary.substring(pos, pos + 1);
            }
            keyChecker.prefix = parteContrasenaText + apIdBinary.substring(60, 62);
            // With nothing stored, the code supplies both values. A zero in either part is
            // rejected. Otherwise buildKey runs with those values, and a case-insensitive match
            // saves them as the catalog values a and id_ftp.
            if (keyChecker.seed == 0 && keyChecker.deviceId == 0) {
                if (parteLicenciaDecimal == 0 || parteHuellaDecimal == 0) {
                    checkResult = NTVTablet.getAppContext().getString(R.string.password_especifico_is_null);
                } else {
                    keyChecker.seed = parteLicenciaDecimal;
                    keyChecker.deviceId = parteHuellaDecimal;
                    String cCifrar = keyChecker.buildKey();
                    if (generatedKeyString.equalsIgnoreCase(cCifrar)) {
                        AppSettings.setCatalogoValor(null, "a", Integer.toString(keyChecker.seed));
                        // The id is padded to two digits, so 3 becomes 03 while 12 stays 12.
                        AppSettings.setCatalogoValor(null, "id_ftp", keyChecker.deviceId < 10 ? "0" + keyChecker.deviceId.toString() : keyChecker.deviceId.toString());
                        checkResult = "true";
                    } else {
                        checkResult = NTVTablet.getAppContext().getString(R.string.error_password2);
                    }
                }
            } else if (keyChecker.seed == 0 || keyChecker.deviceId == 0) {
                // Having only one of the two values stored is rejected without looking at the
                // code.
                checkResult = NTVTablet.getAppContext().getString(R.string.password_especifico_is_null);
            } else {
                // With both values stored, the code must equal buildKey's result, and its embedded
                // parts must equal the stored values.
                String cEsperado = keyChecker.buildKey();
                if (cEsperado.equalsIgnoreCase(generatedKeyString) && keyChecker.seed == parteLicenciaDecimal
                        && keyChecker.deviceId == parteHuellaDecimal) {
                    checkResult = "true";
                } else {
                    // Each failed check appends its own message after "Error: ", so several
                    // reasons can be combined.
                    if (keyChecker.seed != parteLicenciaDecimal) {
                        errorType += NTVTablet.getAppContext().getString(R.string.error_password2_del_fabricante);
                    }
                    if (keyChecker.deviceId != parteHuellaDecimal) {
                        errorType += NTVTablet.getAppContext().getString(R.string.error_password2_de_la_licencia);
                    }
                    if (!cEsperado.equalsIgnoreCase(generatedKeyString)) {
                        errorType += NTVTablet.getAppContext().getString(R.string.keysNoCoinciden);
                    }
                    checkResult = errorType;
                }
            }
        }
        // The database path is built under the app's data directory from the current license
        // number and FTP id.
        final String actualIdFtp = AppSettings.getIdFtp();
        final int actualLicenciaNumero = AppSettings.getLicenciaNumero();
        String archivo = null;
        try {
            archivo = NTVTablet.getAppContext().getPackageManager().getPackageInfo(NTVTablet.getAppContext().getPackageName(), 0).applicationInfo.dataDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        File db = new File(archivo + "/databases/" + actualLicenciaNumero + "bhtdroid" + actualIdFtp + ".db");
        // Unlocking needs both a passing check and no existing database file; a passing check with
        // an existing file falls to the locked branch and shows ilegal_id.
        if (checkResult.equals("true") && !db.exists()) {
            // The dialog is dismissed before restoreDatabase runs. A ZipException only sets the
            // error_database message, and the unlocked state below is applied either way.
            dialog.dismiss();
            try {
                restoreDatabase();
            } catch (ZipException e) {
                messageView.setText(R.string.error_database);
            }
            codeInput.getText().clear();
            // The tags desbloqueado and bloqueado record the lock state on both views.
            lockButton.setTag("desbloqueado");
            statusView.setTag("desbloqueado");
            nameView.setText(AppSettings.getIdFtp());
        } else {
            lockButton.setTag("bloqueado");
            statusView.setTag("bloqueado");
            container.setVisibility(View.VISIBLE);
            // In the locked branch, an existing file shows ilegal_id and a missing one shows ya.
            if (db.exists()) {
                messageView.setText(R.string.ilegal_id);
            } else {
                messageView.setText(R.string.ya);
            }
        }
    }
}
