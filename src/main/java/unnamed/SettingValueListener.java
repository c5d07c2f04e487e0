/*
 * Saves the number typed in a settings dialog into one catalogue setting. A TextView marks itself
 * as the target by carrying its setting key as its tag, and the first tagged view, in fixed order,
 * is chosen. The value is stored with AppSettings.setCatalogoValor, shown on that view, and the
 * tag is cleared so a later save does not go to the same view again. The dialog is dismissed even
 * if no view matches.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import es.syvovio.bhtdroid.R;

public final class SettingValueListener implements View.OnClickListener
{
    @Override
	public final void onClick(View view)

    {
        String input = this.input.getText().toString();
        // Only empty input is replaced, here with "0"; any other text is stored as typed.
        if (input.equals(""))
            input = "0";
        // The checks run in a fixed order, so if two views carry tags only the first one listed is
        // updated.
        if (this.puntoVerdeView != null && this.puntoVerdeView.getTag() != null && this.puntoVerdeView.getTag().equals("puntoverde_dias"))
        {
            AppSettings.setCatalogoValor(null, "puntoverde_dias", input);
            // The first two settings show the value with a days label; the other four show the
            // value followed by a space.
            this.puntoVerdeView.setText(input + " " + owner.context.getString(R.string.settings_puntoverde_dias_vendedor_label));
            // Clearing the tag makes the view stop being a target until its tag is set again.
            this.puntoVerdeView.setTag(null);
        } else if (novedadDiasView != null && this.novedadDiasView.getTag() != null && this.novedadDiasView.getTag().equals("configurarNovedadDiasBuscador"))
        {
            AppSettings.setCatalogoValor(null, "configurarNovedadDiasBuscador", input);
            this.novedadDiasView.setText(input + " " + owner.context.getString(R.string.settings_puntoverde_dias_vendedor_label));
            this.novedadDiasView.setTag(null);
        } else if (stockWarningView != null && this.stockWarningView.getTag() != null && this.stockWarningView.getTag().equals("configurarMostrarAvisoStockMinimo"))
        {
            AppSettings.setCatalogoValor(null, "configurarMostrarAvisoStockMinimo", input);
            this.stockWarningView.setText(input + " ");
            this.stockWarningView.setTag(null);
        } else if (stockLimitView != null && this.stockLimitView.getTag() != null && this.stockLimitView.getTag().equals("configurarLimitarStockMinimo"))
        {
            AppSettings.setCatalogoValor(null, "configurarLimitarStockMinimo", input);
            this.stockLimitView.setText(input + " ");
            this.stockLimitView.setTag(null);
        } else if (priceTitleView != null && this.priceTitleView.getTag() != null && this.priceTitleView.getTag().equals("dto_titulo_precio"))
        {
            AppSettings.setCatalogoValor(null, "dto_titulo_precio", input);
            this.priceTitleView.setText(input + " ");
            this.priceTitleView.setTag(null);
        } else if (unitsTitleView != null && this.unitsTitleView.getTag() != null && this.unitsTitleView.getTag().equals("dto_titulo_unidades"))
        {
            AppSettings.setCatalogoValor(null, "dto_titulo_unidades", input);
            this.unitsTitleView.setText(input + " ");
            this.unitsTitleView.setTag(null);
        }
        // Dismissal happens whether or not a setting was saved.
        this.owner.dismiss();

    }

    public final SettingsDialog owner;

    public final EditText input;
    public final TextView puntoVerdeView;
    public final TextView novedadDiasView;
    public final TextView stockWarningView;
    public final TextView stockLimitView;
    public final TextView priceTitleView;
    public final TextView unitsTitleView;

    public SettingValueListener(SettingsDialog owner, EditText input, TextView puntoVerdeView, TextView novedadDiasView, TextView stockWarningView, TextView stockLimitView, TextView priceTitleView, TextView unitsTitleView)
    {
        this.owner = owner;

        this.input = input;
        this.puntoVerdeView = puntoVerdeView;
        this.novedadDiasView = novedadDiasView;
        this.stockWarningView = stockWarningView;
        this.stockLimitView = stockLimitView;
        this.priceTitleView = priceTitleView;
        this.unitsTitleView = unitsTitleView;
    }
}
