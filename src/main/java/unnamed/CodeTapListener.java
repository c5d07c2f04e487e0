/*
 * Tap listener for a settings dialog's code field. On every seventh tap it clears the stored
 * codigoNTV value, generates a new one and shows it, then fills the two detail views with the FTP
 * id and user. The counter belongs to each listener and is reset only after a trigger.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Proveedor;

public final class CodeTapListener implements View.OnClickListener
{
    /**
     * Counts taps since the last trigger; there is no time window, so any seven taps in total set
     * it off.
     */
    public int clickCount;
    public final SettingsDialog owner;
    public final TextView codeView;
    public final TextView firstDetailView;
    public final TextView secondDetailView;

    @Override
    public final void onClick(final View view) {
        ++this.clickCount;
        if (this.clickCount >= 7) {
            AppSettings.setCatalogoValor((Proveedor)null, "codigoNTV", (String)null);
            final String generateCodigoNtv = AppSettings.generateCodigoNtv(NTVTablet.getAppContext());
            CharSequence textValue = generateCodigoNtv;
            // A code of up to 14 characters is split into groups at positions 4, 7 and 10, with
            // the first group coloured, so ABCDEFGHIJKLMN shows as ABCD - EFG - HIJ - KLMN. Null
            // or longer codes are shown as they are.
            if (generateCodigoNtv != null && generateCodigoNtv.length() <= 14) {
                final StringBuilder sb = new StringBuilder();
                sb.append("<font color='#11f95a5a'>").append(generateCodigoNtv.substring(0, 4)).append("</font> - ").append(generateCodigoNtv.substring(4, 7)).append(" - ").append(generateCodigoNtv.substring(7, 10)).append(" - ").append(generateCodigoNtv.substring(10)).append(" ");
                textValue = HtmlFormatter.fromHtml(sb.toString());
            }
            final TextView codeView = this.codeView;
            codeView.setText(textValue);
            // The FTP values and the owner's sendCodeValues call happen only when both detail
            // views were supplied.
            if (this.firstDetailView != null && this.secondDetailView != null) {
                this.firstDetailView.setText(AppSettings.getIdFtp());
                this.secondDetailView.setText(AppSettings.getUsuarioFtp());
                this.owner.sendCodeValues(0, 0, 0);
            }
            this.clickCount = 0;
        }
    }

    public CodeTapListener(final SettingsDialog owner, final TextView codeView, final TextView firstDetailView, final TextView secondDetailView) {
        this.owner = owner;
        this.codeView = codeView;
        this.firstDetailView = firstDetailView;
        this.secondDetailView = secondDetailView;
        this.clickCount = 0;
    }
}
