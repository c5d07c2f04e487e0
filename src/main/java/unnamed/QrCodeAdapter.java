/*
 * Single-row list adapter that shows three QR codes for a client: an encrypted license payload and
 * two fixed store links. It also shows a spinner of items, an expiry label, and share and close
 * buttons. The constructor requests storage permission and prepares a qr directory on external
 * storage. getView inflates the layout once, fills the shared holder, and renders each code pixel
 * by pixel into bitmaps kept in fields. buildQrUri later writes one of those bitmaps to that
 * directory as a JPEG and returns a FileProvider URI, so it only yields a URI after getView has
 * built the matching bitmap.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.pdf.Pdf;
import es.syvovio.bhtdroid.qrcode.WriterException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class QrCodeAdapter
extends ClienteAdapter {
    /**
     * Each of the three bitmap fields stays null until its encode succeeds, and buildQrUri returns
     * null for a kind whose bitmap is still null.
     */
    public Bitmap storeQrBitmap;
    public AesCrypto qrCipher;
    public Activity activity;
    public Bitmap licenseQrBitmap;
    public Bitmap appQrBitmap;
    /**
     * Entries shown in the spinner; the text before " - " in the selected entry goes into the
     * license payload.
     */
    public List<String> items;
    public View currentView;
    public Cliente cliente2;
    /**
     * One holder serves the adapter's only row, since getCount returns 1.
     */
    public ViewHolder holder;

    public QrCodeAdapter(Context context, Cliente cliente, Activity activity, List<String> list) {
        this.context = context;
        this.cliente2 = cliente;
        this.items = list;
        this.activity = activity;
        this.holder = new ViewHolder();
        this.qrCipher = new AesCrypto();
        Activity activity2 = this.activity;
        boolean canWrite = true;
        // On API 30 and above, canWrite stays true even when the permission is requested, so the
        // directory step still runs. On API 23-29, a missing write permission skips it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (PermissionChecks.checkSelfPermission(NTVTablet.getAppContext(), "android.permission.MANAGE_DOCUMENTS") != PackageManager.PERMISSION_GRANTED) {
                PermissionRequester.requestPermissions(activity2, new String[]{"android.permission.MANAGE_DOCUMENTS"}, 1);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && PermissionChecks.checkSelfPermission(NTVTablet.getAppContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            PermissionRequester.requestPermissions(activity2, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
            canWrite = false;
        }
        if (canWrite) {
            // Before API 30 the directory is the storage root plus "/qr/"; from API 30 it sits
            // under the public Documents folder, the same choice buildQrUri makes.
            String qrDirectory = Environment.getExternalStorageDirectory() + "/qr/";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                qrDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/qr/";
            }
            File file = new File(qrDirectory);
            // An existing qr directory is deleted and created again, and a missing one is created.
            // File.delete leaves a non-empty directory in place and returns false.
            if (file.exists() && file.isDirectory()) {
                file.delete();
                file.mkdirs();
            } else {
                file.mkdirs();
            }
        }
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        this.currentView = view;
        if (this.currentView == null) {
            this.currentView = layoutInflater.inflate(2131492948, null);
            this.holder.spinner = (Spinner)this.currentView.findViewById(2131296812);
            ArrayAdapter arrayAdapter = new ArrayAdapter<>(this.activity, 2131493168, this.items);
            this.holder.spinner.setAdapter(arrayAdapter);
            this.holder.spinner.setSelection(0);
            this.holder.spinner.setOnItemSelectedListener(new SpinnerSelectionListener(this));
            // bindLicenseQr reads the spinner selection, so the spinner must already have its
            // adapter and selection set at this point.
            this.bindLicenseQr(this.currentView);
            try {
                // A failure here only shows a toast; the rest of the layout is still built.
                this.bindAppQr(this.currentView);
            }
            catch (WriterException writerException) {
                Toast.makeText(NTVTablet.getAppContext(), writerException.getMessage(), Toast.LENGTH_LONG).show();
            }
            this.holder.storeQrView = (ImageView)this.currentView.findViewById(2131298203);
            // The dimension is cast to int before halving, so for example 301.7 becomes 301 and
            // then 150 pixels per side.
            int size = (int)this.context.getResources().getDimension(2131165436) / 2;
            QrEncoder qrEncoder = new QrEncoder();
            try {
                BitMatrix2 bitMatrix2 = qrEncoder.encode("itms://itunes.apple.com/app/idYOUR_APP_STORE_ID", size, size);
                this.storeQrBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
                // i is the x column and j the y row, matching setPixel and the bit matrix lookup.
                for (int i = 0; i < size; ++i) {
                    for (int j = 0; j < size; ++j) {
                        // Color.BLACK is opaque black (0xFF000000) and Color.WHITE is opaque white
                        // (0xFFFFFFFF).
                        this.storeQrBitmap.setPixel(i, j, bitMatrix2.get(i, j) ? Color.BLACK : Color.WHITE);
                    }
                }
                if (this.storeQrBitmap != null) {
                    this.holder.storeQrView.setImageBitmap(this.storeQrBitmap);
                }
            }
            catch (WriterException writerException) {
                Toast.makeText(NTVTablet.getAppContext(), writerException.getMessage(), Toast.LENGTH_LONG).show();
            }
            this.holder.shareButton = (Button)this.currentView.findViewById(2131296811);
            this.holder.shareButton.setOnClickListener(new ShareClickListener(this, this.currentView));
            this.holder.closeButton = (Button)this.currentView.findViewById(2131296810);
            this.holder.closeButton.setOnClickListener(new ShareListener(this));
            this.holder.expiryText = (TextView)this.currentView.findViewById(2131296866);
            // The label text is followed directly by the date from getExpiryDate, with no
            // separator added.
            this.holder.expiryText.setText(this.context.getString(2131689822) + this.getExpiryDate());
        }
        return this.currentView;
    }

    @Override
    public final int getCount() {
        return 1;
    }

    /**
     * Adds 7 to Calendar field 5 (DAY_OF_MONTH), which rolls into the next month or year when
     * needed; for example day 28 of a 30-day month gives day 5 of the next month. The result is
     * formatted as dd-MM-yyyy.
     */
    public final String getExpiryDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(5, 7);
        Date date2 = calendar.getTime();
        simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy");
        return simpleDateFormat.format(date2);
    }

    /**
     * Builds a one-element JSON array whose fields are the license number, client code,
     * digits-only tax id, original name, a random code, the selected device and the expiry date.
     * It then encrypts it and renders it at full size into licenseQrBitmap.
     */
    public final void bindLicenseQr(View view) {
        this.holder.licenseQrView = (ImageView)view.findViewById(2131298202);
        QrEncoder qrEncoder = new QrEncoder();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[");
        stringBuilder.append("{");
        stringBuilder.append("\"licencia\":\"");
        stringBuilder.append(String.valueOf(AppSettings.getLicenciaNumero()));
        stringBuilder.append("\",");
        stringBuilder.append("\"clienteId\":\"");
        stringBuilder.append(this.cliente2.getCodigo());
        stringBuilder.append("\",");
        stringBuilder.append("\"clienteNif\":\"");
        String string = this.cliente2.getNif();
        if (string == null) {
            string = "";
        }
        // Keeps digits only, so "12.345.678-Z" becomes "12345678"; a null tax id becomes an empty
        // string.
        string = string.replaceAll("\\D+", "");
        stringBuilder.append(string);
        stringBuilder.append("\",");
        stringBuilder.append("\"clienteNombre\":\"");
        stringBuilder.append(this.cliente2.getNombreoriginal());
        stringBuilder.append("\",");
        stringBuilder.append("\"qr\":\"");
        // Five groups of five characters drawn from a 62-character alphabet are each followed by a
        // hyphen, and the trailing hyphen is then cut, giving 29 characters in the form
        // xxxxx-xxxxx-xxxxx-xxxxx-xxxxx.
        SecureRandom random = new SecureRandom();
        String string2 = "";
        for (int i = 0; i < 5; ++i) {
            StringBuilder stringBuilder2 = new StringBuilder(5);
            for (int j = 0; j < 5; ++j) {
                stringBuilder2.append("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(random.nextInt("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".length())));
            }
            string2 = string2.concat(stringBuilder2.toString() + "-");
        }
        string2 = string2.substring(0, string2.length() - 1);
        stringBuilder.append(string2);
        stringBuilder.append("\",");
        stringBuilder.append("\"dispositivoWeb\":\"");
        // Takes the text before the first " - ", so "T01 - Front desk" yields "T01"; with no
        // selection the field stays empty.
        String selectedItem = (String)this.holder.spinner.getSelectedItem();
        String[] parts;
        string2 = "";
        if (selectedItem != null && (parts = selectedItem.split(" - ")) != null && parts.length > 0) {
            string2 = parts[0];
        }
        stringBuilder.append(string2);
        stringBuilder.append("\",");
        stringBuilder.append("\"caduca\":\"");
        stringBuilder.append(this.getExpiryDate());
        stringBuilder.append("\"}");
        stringBuilder.append("]");
        String payload = stringBuilder.toString();
        // The payload is padded with 137 spaces and a trailing comma before encryption.
        for (int j = 0; j < 137; ++j) {
            payload = payload + " ";
        }
        try {
            payload = payload + ",";
            // If encrypt throws, a toast shows the message and payload keeps its unencrypted
            // padded value, which is then encoded.
            payload = this.qrCipher.encrypt(payload);
        }
        catch (Exception exception) {
            Toast.makeText(NTVTablet.getAppContext(), exception.getMessage(), 1).show();
        }
        // CRLF pairs in the cipher output are dropped so the encoded text is one line; a lone
        // newline is left as it is.
        payload = payload.replace("\r\n", "");
        // Unlike the two store-link codes, the license code uses the full dimension rather than
        // half.
        int n = (int)this.context.getResources().getDimension(2131165436);
        try {
            BitMatrix2 bitMatrix2 = qrEncoder.encode(payload, n, n);
            this.licenseQrBitmap = Bitmap.createBitmap(n, n, Bitmap.Config.ARGB_8888);
            for (int j = 0; j < n; ++j) {
                for (int k = 0; k < n; ++k) {
                    // These are the same values as Color.BLACK and Color.WHITE used for the other
                    // codes.
                    this.licenseQrBitmap.setPixel(j, k, bitMatrix2.get(j, k) ? -16777216 : -1);
                }
            }
            if (this.licenseQrBitmap != null) {
                this.holder.licenseQrView.setImageBitmap(this.licenseQrBitmap);
            }
        }
        catch (WriterException writerException) {
            Toast.makeText(NTVTablet.getAppContext(), writerException.getMessage(), 1).show();
        }
    }

    /**
     * Renders the fixed app link at half size into appQrBitmap; encoder failures propagate to
     * getView, which shows them as a toast.
     */
    public final void bindAppQr(View view) throws WriterException {
        this.holder.appQrView = (ImageView)view.findViewById(2131298204);
        int size = (int)this.context.getResources().getDimension(2131165436) / 2;
        QrEncoder qrEncoder = new QrEncoder();
        BitMatrix2 bitMatrix2 = qrEncoder.encode("https://play.google.com/store/apps/details?id=YOUR_PACKAGE_NAME", size, size);
        this.appQrBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < size; ++i) {
            for (int j = 0; j < size; ++j) {
                this.appQrBitmap.setPixel(i, j, bitMatrix2.get(i, j) ? Color.BLACK : Color.WHITE);
            }
        }
        if (this.appQrBitmap != null) {
            this.holder.appQrView.setImageBitmap(this.appQrBitmap);
        }
    }

    /**
     * The kind "android", "qr" or "ios" picks a bitmap and file name; any other kind, or a bitmap
     * not yet built, returns null without writing. Otherwise the file is written or overwritten as
     * JPEG at quality 95, and FileNotFoundException is thrown if the qr directory does not exist.
     */
    public final Uri buildQrUri(String kind) throws FileNotFoundException {
        String fileName;
        Bitmap bitmap;
        String qrDirectory;
        switch (kind) {
            case "android": {
                bitmap = this.appQrBitmap;
                fileName = "/acme_qr_download_app_android.jpg";
                break;
            }
            case "qr": {
                bitmap = this.licenseQrBitmap;
                fileName = "/acme_qr_.jpg";
                break;
            }
            case "ios": {
                bitmap = this.storeQrBitmap;
                fileName = "/acme_qr_download_app_ios.jpg";
                break;
            }
            default: {
                fileName = "";
                bitmap = null;
            }
        }
        Uri uri = null;
        if (bitmap != null) {
            qrDirectory = Environment.getExternalStorageDirectory() + "/qr/";
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                qrDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/qr/";
            }
            FileOutputStream fileOutputStream = new FileOutputStream(qrDirectory + fileName);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fileOutputStream);
            } finally {
                try {
                    fileOutputStream.close();
                } catch (IOException ignored) {
                }
            }
            // FileProvider throws IllegalArgumentException unless the provider registered under
            // this authority covers this directory.
            uri = FileProvider.getUriForFile(this.context, Pdf.AUTHORITY, new File(qrDirectory + fileName));
        }
        return uri;
    }

    /**
     * Caches the row's views, looked up once when getView inflates the layout.
     */
    public static final class ViewHolder {
        public ImageView licenseQrView;
        public ImageView appQrView;
        public ImageView storeQrView;
        public Spinner spinner;
        public Button shareButton;
        public Button closeButton;
        public TextView expiryText;
    }
}
