package unnamed;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;
import android.widget.SeekBar;

import es.syvovio.bhtdroid.buscador.BuscadorActivity;

public final class ColumnSeekListener implements SeekBar.OnSeekBarChangeListener
{
    public final BuscadorActivity activity;

    public ColumnSeekListener(final BuscadorActivity a) {
        super();
        this.activity = a;
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int n, final boolean b) {
        // Maps progress to a column count in steps of ten: 0–9 gives 1, 10–19 gives 2, 25 gives 3.
        // Moves within the same step do nothing.
        final int n2 = (n + 10) / 10;
        if (n2 != this.activity.numColumns) {
            this.activity.numColumns = n2;
            final Display defaultDisplay = ((WindowManager)BuscadorActivity.currentActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            this.activity.pauseAdapters();
            if (this.activity.gridAdapter != null) {
                this.activity.gridAdapter.limpiar();
                // Each item gets an equal share of the screen width, for example 1080 / 3 = 360.
                this.activity.gridAdapter.anchoCelda = defaultDisplay.getWidth() / ((n2 == 0) ? 1 : n2);
            }
            BuscadorActivity.gridView.setNumColumns(this.activity.numColumns);
            BuscadorActivity.gridView.setSelection(BuscadorActivity.selectedPosition);
        }
    }
}
