/*
 * Builds and starts a SEND_MULTIPLE share intent for a client's QR material. It carries three
 * image URIs from the presenter, the client's non-empty email addresses, a text with the expiry
 * date and a subject. If building a URI throws FileNotFoundException, nothing is started and a
 * long toast shows the exception message.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public final class ShareListener implements View.OnClickListener {
    public final QrCodeAdapter presenter;

    public ShareListener(QrCodeAdapter qrCodeAdapter) {
        this.presenter = qrCodeAdapter;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");
        try {
            ArrayList uris = new ArrayList();
            // URIs are added in the order qr, ios, android. A failure on any of them skips the
            // rest and the launch.
            uris.add(this.presenter.buildQrUri("qr"));
            uris.add(this.presenter.buildQrUri("ios"));
            uris.add(this.presenter.buildQrUri("android"));
            // Each non-empty address becomes its own EXTRA_EMAIL entry.
            ArrayList<String> correos = new ArrayList<String>();
            String correo1 = this.presenter.cliente2.getCorreoelectronico1();
            String correo2 = this.presenter.cliente2.getCorreoelectronico2();
            if (correo1 != null && !correo1.isEmpty()) {
                correos.add(correo1);
            }
            if (correo2 != null && !correo2.isEmpty()) {
                correos.add(correo2);
            }
            intent.putExtra("android.intent.extra.EMAIL", correos.toArray(new String[0]));
            intent.setType("image/*");
            intent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris);
            // The expiry label string is followed directly by getExpiryDate, with no separator
            // added.
            intent.putExtra("android.intent.extra.TEXT", this.presenter.context.getString(R.string.fecha_caducidad) + this.presenter.getExpiryDate());
            intent.putExtra("android.intent.extra.SUBJECT", this.presenter.context.getString(R.string.asunto_envio_qr));
            // It lets the receiving app read the image URIs.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            this.presenter.activity.startActivity(intent);
        } catch (FileNotFoundException e) {
            Toast.makeText(NTVTablet.getAppContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
