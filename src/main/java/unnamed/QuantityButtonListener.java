package unnamed;

import android.view.View;
import android.widget.Button;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class QuantityButtonListener implements View.OnClickListener {
    public final LineaCardsBuilder picker;

    public QuantityButtonListener(LineaCardsBuilder picker) {
        this.picker = picker;
    }

    @Override
    public final void onClick(View v) {
        // Change the value of page to next page in order
        int pageValue = 0;
        // Five lines per page, rounded up. For example, 12 lines give 3, so the page goes 0→1→2→3
        // and back to 0. An empty list always gives 0.
        if (picker.pagina < new BigDecimal(picker.plantillaLineas.size()).divide(new BigDecimal(5), RoundingMode.UP).intValue()) {
            pageValue = picker.pagina + 1;
        }
        // Show the new page number on the button
        ((Button) v).setText(String.valueOf(pageValue));
        // Change the page here
        this.picker.cambiarPagina(pageValue);
    }
}
