/*
 * On click asks QrCodeAdapter.buildQrUri for the qr, android and ios images in that order, then
 * shows a long toast confirming they were saved.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;

import java.io.FileNotFoundException;

/**
 * Saves the client's three QR codes as JPEG files in the qr folder of the shared storage.
 */
public final class ShareClickListener implements View.OnClickListener {
    public final QrCodeAdapter presenter;
    public final View rowView;

    public ShareClickListener(QrCodeAdapter qrCodeAdapter, View rowView) {
        this.presenter = qrCodeAdapter;
        this.rowView = rowView;
    }

    @Override
    public final void onClick(View view) {
        try {
            presenter.buildQrUri("qr");
            presenter.buildQrUri("android");
            presenter.buildQrUri("ios");
            Toast.makeText(NTVTablet.getAppContext(), R.string.qr_guardados, Toast.LENGTH_LONG).show();
        } catch (FileNotFoundException e) {
            Toast.makeText(NTVTablet.getAppContext(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
