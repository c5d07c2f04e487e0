/*
 * Clears the mainLogoFile catalogue setting when it holds a value, then tells the
 * CaracteristicasDialog to confirm and closes it.
 */
package unnamed;

import android.view.View;

public final class LogoResetClickListener implements View.OnClickListener
{
    public final CaracteristicasDialog cD;

    public LogoResetClickListener(CaracteristicasDialog caracteristicasdialog)
    {
        cD = caracteristicasdialog;
    }

    @Override
    public void onClick(View view)
    {
        if (!AppSettings.getMainLogoFile().equals("")) {
            AppSettings.setCatalogoValor(null, "mainLogoFile", "");
        }
        cD.notifyConfirm();
        cD.dismiss();
    }
}
