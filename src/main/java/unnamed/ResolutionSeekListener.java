package unnamed;

import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Shows the resolution chosen with the seekbar.
 */
public final class ResolutionSeekListener implements SeekBar.OnSeekBarChangeListener {
    private final TextView label;

    public ResolutionSeekListener(TextView label) {
        this.label = label;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int scl = progress + 1;
        this.label.setText((scl * 320) + " x " + (scl * 200));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // We don't perform the text modification
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // We don't perform the text modification
    }
}
