/*
 * Builds zip archives of the article images for an order's lines, then offers each zip for sending
 * by email. doInBackground walks the lines of each provider in turn and collects image entries
 * into lists, capped by a configured size in megabytes and by numZips, storing them in zipGroups
 * by zip index. It then writes each list as a zip under a ntvtmpntv folder in external storage.
 * onPostExecute, on the main thread, starts one send intent per zip, or shows a failure toast when
 * numZips is 0; it also dismisses the progress dialog that onPreExecute creates.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.pdf.Pdf;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Familia;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class ZipExportTask extends AsyncTask<Void, Void, Void> {
    public ProgressDialog progressDialog;
    public String email = "";
    /**
     * Maps each zip index, starting at 0, to the images it holds. Several providers' images can
     * share one list, each under its own folder name.
     */
    public HashMap<Integer, List<ImageEntry>> zipGroups = new HashMap<>();
    /**
     * Naming mode, read once in the constructor; it decides how each image's file name inside the
     * zip is built.
     */
    public String nombreFicheros = "";
    public Pedido pedido;
    public List<Proveedor> proveedores;
    /**
     * Upper bound on the number of zips built, and the count of send intents started. It is set to
     * 0 when a zip file cannot be opened.
     */
    public int numZips;
    public Context context;

    /**
     * Buffer size in bytes, used both for the buffered file reads and for each copy step.
     */
    private static final int BUFFERED = 2048;

    /**
     * One image to copy: its source file, the folder inside the zip, and the file name inside that
     * folder.
     */
    public final class ImageEntry {
        public String imagePath;
        public String folderName;
        public String fileName;

        public ImageEntry(String imagePath, String folderName, String fileName) {
            this.imagePath = imagePath;
            this.folderName = folderName;
            this.fileName = fileName;
        }
    }

    public ZipExportTask(Context context, Pedido pedido, List<Proveedor> proveedores, int numZips, String email) {
        this.pedido = pedido;
        this.proveedores = proveedores;
        this.numZips = numZips;
        this.email = email;
        nombreFicheros = AppSettings.getNombreFicherosFotos();
        this.context = context;
    }

    @Override
    public Void doInBackground(Void... params) {
        int tamanoMaximoZip = AppSettings.getMaximoFotosZip();
        int tamanoActual = 0;
        int currentZip = 0;
        List<ImageEntry> imagenes = new ArrayList<>();

        // Group the article images into zips no larger than the configured size in MB
        outer:
        for (Proveedor proveedor : proveedores) {
            for (Linea linea : pedido.getLineasProveedor(proveedor, Pedido.OrdenLineas.DEFECTO)) {
                Articulo articulo = linea.getArticulo();
                try {
                    articulo.refresh();
                } catch (SQLException ignored) {
                }

                // Sizes accumulate across providers as well as lines, since tamanoActual is reset
                // only when a zip is closed off.
                tamanoActual = (int) (tamanoActual + articulo.getImagenSize());
                // At the limit, the current list is stored and a new zip is started with this
                // article. Once numZips
                // lists are stored, both loops stop, so no more than numZips zips are built.
                if (tamanoActual >= tamanoMaximoZip * 1024 * 1024 && !imagenes.isEmpty()) {
                    zipGroups.put(currentZip, imagenes);
                    currentZip++;
                    if (currentZip >= numZips) {
                        break outer;
                    }
                    // The new running size starts from the article that triggered the split, since
                    // that article is added to the new list just below.
                    tamanoActual = (int) articulo.getImagenSize();
                    imagenes = new ArrayList<>();
                }
                {
                    String fileName;
                    // Modes codigontv, descripcion, cbbarras and codigopropio each pick one
                    // article value, and personalizado uses a template. Any other mode falls back
                    // to getCodigoNTV.
                    if (!nombreFicheros.equals("codigontv")) {
                        if (nombreFicheros.equals("descripcion")) {
                            fileName = articulo.getDescripcionLarga();
                        } else if (nombreFicheros.equals("cbbarras")) {
                            fileName = articulo.getCbarticulo();
                        } else if (nombreFicheros.equals("codigopropio")) {
                            fileName = articulo.getCodigoPropio();
                        } else if (!nombreFicheros.equals("personalizado")) {
                            fileName = articulo.getCodigoNTV();
                        } else {
                            // Placeholders %C, %B, %D, %F, %R and %N take article data, %E the
                            // date and %H the time. Article values are inserted as literal
                            // text.
                            fileName = AppSettings.getNombrePersonalizadoFotos();
                            // A template that is exactly "codigontv" is treated like that mode and
                            // uses getCodigoNTV.
                            if (!fileName.equals("codigontv")) {
                                fileName = fileName.replace("%C", String.valueOf(articulo.getCodigoPropio()));
                                fileName = fileName.replace("%B", String.valueOf(articulo.getCbarticulo()));
                                fileName = fileName.replace("%D", articulo.getDescripcion2());
                                Familia familia = articulo.getFamilia();
                                Proveedor artProveedor = articulo.getProveedor();

                                String familiaDescripcion = "";
                                try {
                                    // A failed refresh leaves the family or provider description
                                    // empty rather than stopping the export.
                                    familia.refresh();
                                    familiaDescripcion = familia.getDescripcion();
                                } catch (SQLException ignored) {
                                }

                                String proveedorDescripcion = "";
                                try {
                                    artProveedor.refresh();
                                    proveedorDescripcion = artProveedor.getDescripcion();
                                } catch (SQLException ignored) {
                                }

                                fileName = fileName.replace("%F", familiaDescripcion);
                                fileName = fileName.replace("%R", proveedorDescripcion);
                                // %N reads the article's provider description without the refresh
                                // used for %R.
                                fileName = fileName.replace("%N", articulo.getProveedor().getDescripcion());
                                Calendar cal = Calendar.getInstance();
                                StringBuilder fecha = StringConcat.builderWithPair(String.format("%02d", Integer.valueOf(cal.get(Calendar.DAY_OF_MONTH))), "/");
                                // %E becomes day/month/year and %H becomes hour:minute:second,
                                // with each field padded to at least two digits. replaceAll treats
                                // the placeholder as a regular expression, which for these plain
                                // characters matches literally.
                                fileName = fileName.replaceAll("%E",
                                        StringConcat.builderWithPair(ViewUtils.appendFormat("%02d", new Object[]{cal.get(Calendar.MONTH) + 1}, fecha), "/")
                                                .append(String.format("%02d", Integer.valueOf(cal.get(Calendar.YEAR))))
                                                .toString());
                                StringBuilder hora = StringConcat.builderWith(String.format("%02d", Integer.valueOf(cal.get(Calendar.HOUR_OF_DAY))));
                                fileName = fileName.replaceAll("%H",
                                        StringConcat.builderWithPair(ViewUtils.appendFormat("%02d", new Object[]{cal.get(Calendar.MINUTE)}, hora), ":")
                                                .append(String.format("%02d", Integer.valueOf(cal.get(Calendar.SECOND))))
                                                .toString());
                            } else {
                                fileName = articulo.getCodigoNTV();
                            }
                        }
                    } else {
                        fileName = articulo.getCodigoNTV();
                    }

                    // Each image goes under its provider's code as the folder, with ".jpg"
                    // appended to the chosen name.
                    imagenes.add(new ImageEntry(articulo.getImagenDirectory(), proveedor.getCodigo(), StringConcat.concat(fileName, ".jpg")));
                }
            }
            // Reached only when numZips was 0 or less from the start, because the labelled break
            // skips this line; no list is stored and no zip is written.
            if (currentZip >= numZips) {
                break;
            }
            // The same list is put again after each provider, so the entry for the current index
            // always holds the latest list.
            zipGroups.put(currentZip, imagenes);
        }

        for (Map.Entry<Integer, List<ImageEntry>> entry : zipGroups.entrySet()) {
            List<ImageEntry> lista = entry.getValue();
            FileOutputStream outputStream = null;

            try {
                File storage = Environment.getExternalStorageDirectory();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    storage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
                }
                // The result of mkdir is not checked; the exists and canWrite test that follows
                // decides whether the zip is written.
                File tmpDir = new File(storage, "ntvtmpntv");
                tmpDir.mkdir();

                if (tmpDir.exists() && tmpDir.canWrite()) {
                    // The name is the order's photo folder name followed by the zip index, so a
                    // zip left from an earlier run with the same name is deleted and replaced.
                    File zipFile = new File(storage, "/ntvtmpntv/" + AppSettings.getNombreCarpetaFotos(pedido.toString()) + (entry.getKey()).toString() + ".zip");
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }

                    if (zipFile.createNewFile() && zipFile.canWrite()) {
                        outputStream = new FileOutputStream(zipFile);
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            ZipOutputStream zipOutputStream = new ZipOutputStream(new BufferedOutputStream(outputStream));

            // Nothing is written when the file could not be opened, and numZips 0 then sends no
            // zip and shows the failure toast in onPostExecute.
            if (outputStream != null) {
                byte[] buffer = new byte[BUFFERED];

                for (ImageEntry imgEntry : lista) {
                    try {
                        // Entries without an image path are skipped. An IOException on one image
                        // is printed, and the loop moves on to the next.
                        if (imgEntry.imagePath != null) {
                            FileInputStream fileInputStream = new FileInputStream(imgEntry.imagePath);
                            BufferedInputStream inputStream = new BufferedInputStream(fileInputStream, BUFFERED);
                            try {
                                ZipEntry zipEntry = new ZipEntry(imgEntry.folderName + "/" + imgEntry.fileName);
                                zipOutputStream.putNextEntry(zipEntry);

                                int bytesRead;
                                while ((bytesRead = inputStream.read(buffer, 0, BUFFERED)) != -1) {
                                    zipOutputStream.write(buffer, 0, bytesRead);
                                }
                            } finally {
                                inputStream.close();
                            }
                        }
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }

                try {
                    // Closing the zip stream writes the archive's central directory, without which
                    // the file cannot be read as a zip.
                    zipOutputStream.close();
                    outputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            } else {
                numZips = 0;
            }
        }
        return null;
    }

    @Override
    public void onPostExecute(Void result) {
        super.onPostExecute(result);
        String nombreCarpetaFotos = AppSettings.getNombreCarpetaFotos(pedido.toString());
        if (numZips == 0) {
            Toast.makeText(context, context.getString(R.string.fallorecursos_text), Toast.LENGTH_LONG).show();
        }

        // Intents start from the last zip index and count down to 0. The subject numbers them; for
        // example, index 0 of three gives "Email: 1/3".
        for (int i = numZips - 1; i >= 0; i--) {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            File storage = Environment.getExternalStorageDirectory();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                storage = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            }
            File zipFile = new File(storage, "/ntvtmpntv/" + nombreCarpetaFotos + i + ".zip");
            // getUriForFile only accepts files under paths configured for the Pdf.AUTHORITY
            // provider, so the ntvtmpntv folder must be among them.
            Uri uri = FileProvider.getUriForFile(context, Pdf.AUTHORITY, zipFile);

            sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            sendIntent.setType("application/zip");
            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Email: " + (i + 1) + "/" + numZips);
            // Grants the receiving app read access to the content URI.
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

            context.startActivity(sendIntent);
        }

        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Shows an indeterminate progress dialog on the main thread before doInBackground starts.
        progressDialog = ProgressDialog.show(context, null, context.getString(R.string.generarzip_msgbox_text), true);
    }
}
