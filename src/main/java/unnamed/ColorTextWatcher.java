/*
 * Keeps four colour bars in step with their text fields. Each edit ignores which field changed and
 * re-reads all four, pushing each number to its own bar, so one instance can be attached to every
 * field.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.SeekBar;

/**
 * Moves each colour bar to the value typed in its field. Empty or non-numeric text leaves the bar
 * where it is; numbers above 255 are clamped by the bar.
 */
public final class ColorTextWatcher implements TextWatcher {
    public final EditText alphaText;
    public final SeekBar alphaBar;
    public final EditText redText;
    public final SeekBar redBar;
    public final EditText greenText;
    public final SeekBar greenBar;
    public final EditText blueText;
    public final SeekBar blueBar;

    public ColorTextWatcher(EditText alphaText, SeekBar alphaBar, EditText redText, SeekBar redBar,
                            EditText greenText, SeekBar greenBar, EditText blueText, SeekBar blueBar) {
        this.alphaText = alphaText;
        this.alphaBar = alphaBar;
        this.redText = redText;
        this.redBar = redBar;
        this.greenText = greenText;
        this.greenBar = greenBar;
        this.blueText = blueText;
        this.blueBar = blueBar;
    }

    /**
     * Only the finished text matters, so the before and during hooks are left empty.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        setProgress(this.alphaText, this.alphaBar);
        setProgress(this.redText, this.redBar);
        setProgress(this.greenText, this.greenBar);
        setProgress(this.blueText, this.blueBar);
    }

    /**
     * Parses one field and sets its bar; fields are handled independently, so one bad field does
     * not stop the others from updating.
     */
    public static void setProgress(EditText text, SeekBar bar) {
        try {
            // Integer.parseInt accepts a sign, so "-5" reaches the bar, which clamps it to its
            // minimum; digits too large for an int throw and are ignored like other non-numeric
            // text.
            bar.setProgress(Integer.parseInt(text.getText().toString()));
        } catch (NumberFormatException ignored) {
        }
    }
}
