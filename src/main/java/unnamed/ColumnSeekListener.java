/*
 * Turns a seek bar position into a column count for the BuscadorActivity grid. Only when the count
 * changes does it pause the adapters, clear the grid adapter and set its cell width, then apply
 * the count and restore the selected position.
 */
package unnamed;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;
import android.widget.SeekBar;

import es.syvovio.bhtdroid.buscador.BuscadorActivity;

public final class ColumnSeekListener implements SeekBar.OnSeekBarChangeListener
{
    public final BuscadorActivity activity;

    public ColumnSeekListener(final BuscadorActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        // Each ten steps add one column: progress 0 to 9 gives 1, 10 to 19 gives 2, and 25 gives
        // 35 / 10 = 3.
        final int columns = (progress + 10) / 10;
        if (columns != this.activity.numColumns) {
            this.activity.numColumns = columns;
            final Display defaultDisplay = ((WindowManager)BuscadorActivity.currentActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            this.activity.pauseAdapters();
            if (this.activity.gridAdapter != null) {
                this.activity.gridAdapter.limpiar();
                // Cell width is the screen width split evenly, e.g. 1080 px over 3 columns gives
                // 360 px.
                this.activity.gridAdapter.anchoCelda = defaultDisplay.getWidth() / ((columns == 0) ? 1 : columns);
            }
            BuscadorActivity.gridView.setNumColumns(this.activity.numColumns);
            BuscadorActivity.gridView.setSelection(BuscadorActivity.selectedPosition);
        }
    }
}
