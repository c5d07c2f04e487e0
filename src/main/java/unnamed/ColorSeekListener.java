/*
 * Keeps a color preview and four numeric text fields in step with four seek bars for alpha, red,
 * green and blue. Each change reads all four bars and ignores which bar fired, so one instance can
 * serve every bar. Any progress change redraws the preview, but only changes made by the user copy
 * each bar's value into its text field.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

public final class ColorSeekListener implements SeekBar.OnSeekBarChangeListener
{
	public ColorSeekListener(SeekBar alphaSeekBar, SeekBar redSeekBar, SeekBar greenSeekBar, SeekBar blueSeekBar, ImageView colorPreview, EditText alphaEditText, EditText redEditText, EditText greenEditText, EditText blueEditText)
	{
		this.alphaBar = alphaSeekBar;
		this.redBar = redSeekBar;
		this.greenBar = greenSeekBar;
		this.blueBar = blueSeekBar;
		this.preview = colorPreview;
		this.alphaText = alphaEditText;
		this.redText = redEditText;
		this.greenText = greenEditText;
		this.blueText = blueEditText;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		int alpha = this.alphaBar.getProgress();
		int red = this.redBar.getProgress();
		int green = this.greenBar.getProgress();
		int blue = this.blueBar.getProgress();
		// Color.argb packs the four channels into one int, e.g. alpha 255, red 255, green 0 and
		// blue 0 give opaque red.
		int color = Color.argb(alpha, red, green, blue);
		ColorDrawable colorDrawable = new ColorDrawable(color);
		this.preview.setImageDrawable(colorDrawable);
		// Changes not made by the user redraw the preview but leave all four text fields as they
		// are.
		if (fromUser)
		{
			int p = this.alphaBar.getProgress();
			String a = String.valueOf(p);
			// A field is rewritten only when its text does not already equal the bar's digits,
			// e.g. text "128" is replaced at progress 12.
			if (!this.alphaText.getText().toString().equals(a))
			{
				p = this.alphaBar.getProgress();
				a = String.valueOf(p);
				this.alphaText.setText(a);
			}
			// The same compare-then-set step repeats for red, green and blue, so a field whose
			// text already matches its bar gets no setText call.
			p = this.redBar.getProgress();
			a = String.valueOf(p);
			if (!this.redText.getText().toString().equals(a))
			{
				p = this.redBar.getProgress();
				a = String.valueOf(p);
				this.redText.setText(a);
			}
			p = this.greenBar.getProgress();
			a = String.valueOf(p);
			if (!this.greenText.getText().toString().equals(a))
			{
				p = this.greenBar.getProgress();
				a = String.valueOf(p);
				this.greenText.setText(a);
			}

			p = this.blueBar.getProgress();
			a = String.valueOf(p);
			if (!this.blueText.getText().toString().equals(a))
			{
				p = this.blueBar.getProgress();
				a = String.valueOf(p);
				this.blueText.setText(a);
			}
		}
	}

	/**
	 * Touch start and stop need no handling, because all the work happens in onProgressChanged.
	 */
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar)
	{
		// Empty
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar)
	{
		// Empty
	}

	public final SeekBar alphaBar;

	public final SeekBar redBar;

	public final SeekBar greenBar;

	public final SeekBar blueBar;

	public final ImageView preview;

	public final EditText alphaText;

	public final EditText redText;

	public final EditText greenText;

	public final EditText blueText;
}
