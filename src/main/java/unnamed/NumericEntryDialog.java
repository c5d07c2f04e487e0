/*
 * Base translucent dialog that inflates a shared layout with a title, a body container, and
 * confirm, cancel and hidden buttons. Outcomes go to an optional result listener as calls carrying
 * request, result and action codes plus a payload. The constructor builds the views at once, so
 * the buttons are usable right after construction. Confirm sends code 0 with result 0 and
 * dismisses; cancel runs the action listener, cancels and dismisses; a tap on the root frame
 * dismisses only while cancelable. Nested holder classes look up form views by id under a given
 * root.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Calendar;

public class NumericEntryDialog extends Dialog
{
	public interface BaseCallback
	{
	}

	public interface ActionListener
	{
		void onAction();
	}

	/**
	 * Every send method funnels into this one callback; the shorter sends pass 0 for the codes
	 * they lack and an empty string as payload.
	 */
	public interface ResultListener
	{
		void onResult(int requestCode, int resultCode, int actionCode, Object payload);
	}

	public interface Marker
	{
	}

	public interface DateRangeListener
	{
		void onDateRange(Calendar dateBegin, Calendar dateEnd);
	}

	public interface DialogListener
	{
	}

	public static final boolean CANCELABLE = true;

	/**
	 * Read once when the class loads, so later changes to the setting do not reach this constant.
	 */
	public static final int DECIMALES_REDONDEAR = AppSettings.getMaxDecimales();

	public Context context;

	public LayoutInflater inflater;

	public FormViews form;

	public MessageHolder messageHolder;

	public DateRangeListener dateRangeListener = null;

	public NumericEntryDialog.BaseCallback dismissCallback = null;

	public NumericEntryDialog.Marker tagListener = null;

	/**
	 * When this is null, results are dropped, because each send method checks it before calling.
	 */
	public ResultListener resultListener = null;

	public ActionListener actionListener = null;

	/**
	 * Mirrors the flag last given to setCancelable; the root-frame click reads it before
	 * dismissing.
	 */
	public boolean cancelable = true;

	public FrameLayout rootFrame;

	public View backdrop;

	public TextView titleText;

	public ViewGroup container;

	public Button confirmButton;

	public Button cancelButton;

	public Button hiddenButton;

	public View bottomBar;

	public NumericEntryDialog(Context context)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.context = context;
		this.initViews();
	}

	/**
	 * Reports requestCode with result and action 0 and an empty payload, and does nothing without
	 * a listener.
	 */
	public final void sendCode(int requestCode)
	{
		if (this.resultListener != null)
		{
			this.resultListener.onResult(requestCode, 0, 0, "");
		}
	}

	public final void sendCodeValue(int requestCode, int resultCode)
	{
		if (this.resultListener != null)
		{
			this.resultListener.onResult(requestCode, resultCode, 0, "");
		}
	}

	public final void sendCodeValues(int requestCode, int resultCode, int actionCode)
	{
		if (this.resultListener != null)
		{
			this.resultListener.onResult(requestCode, resultCode, actionCode, "");
		}
	}

	/**
	 * Of the four send methods, this one alone passes caller text as the payload.
	 */
	public final void sendResult(int requestCode, int resultCode, int actionCode, String text)
	{
		if (this.resultListener != null)
		{
			this.resultListener.onResult(requestCode, resultCode, actionCode, text);
		}
	}

	@Override
	public void dismiss()
	{
		// Unwrap the context until the hosting activity is found, then refresh its menu
		while (this.context instanceof ContextWrapper)
		{
			// The Activity test comes before unwrapping because an Activity is itself a
			// ContextWrapper; reaching a base context that is not a wrapper ends the loop without
			// a menu refresh.
			if (this.context instanceof Activity)
			{
				Activity activity = (Activity) this.context;
				activity.invalidateOptionsMenu();
				break;
			}
			// This reassigns the field itself, so later uses of context see the unwrapped context,
			// e.g. the activity rather than a wrapper around it.
			this.context = ((ContextWrapper) this.context).getBaseContext();
		}
		super.dismiss();
	}

	public final void setResultListener(ResultListener resultListener)
	{
		this.resultListener = resultListener;
	}

	public final void setActionListener(ActionListener actionListener)
	{
		this.actionListener = actionListener;
	}

	/**
	 * Runs the action listener if one is set; the cancel button calls this before cancelling.
	 */
	public final void notifyConfirm()
	{
		if (this.actionListener != null)
		{
			this.actionListener.onAction();
		}
	}

	public final void initViews()
	{
		// The soft-input mode is set only when a window exists.
		if (this.getWindow() != null)
		{
			// The window shrinks to make room for the keyboard.
			this.getWindow()
					.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		// Goes through the overridden setCancelable, so the cancelable field starts in step with
		// the dialog's own flag.
		this.setCancelable(CANCELABLE);
		LayoutInflater li = LayoutInflater.from(this.context);
		this.inflater = li;
		View view = li.inflate(R.layout.imod_dialog, null);
		this.setContentView(view);
		this.rootFrame = (FrameLayout) this.findViewById(R.id.fl_root);
		this.backdrop = this.findViewById(R.id.v_backdrop);
		this.bottomBar = this.findViewById(R.id.v_bottom_bar);
		this.titleText = (TextView) this.findViewById(R.id.tv_title);
		this.container = (ViewGroup) this.findViewById(R.id.body);
		this.confirmButton = (Button) this.findViewById(R.id.btn_confirm);
		this.cancelButton = (Button) this.findViewById(R.id.btn_cancel);
		this.hiddenButton = (Button) this.findViewById(R.id.btn_hidden);
		// INVISIBLE keeps the hidden button's space in the layout while not drawing it.
		this.hiddenButton.setVisibility(View.INVISIBLE);
		this.cancelButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The action listener runs before cancel and dismiss, so it sees the dialog still
				// showing.
				NumericEntryDialog.this.notifyConfirm();
				NumericEntryDialog.this.cancel();
				NumericEntryDialog.this.dismiss();
			}
		});
		this.rootFrame.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (NumericEntryDialog.this.cancelable)
				{
					NumericEntryDialog.this.dismiss();
				}
			}
		});
		this.confirmButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				NumericEntryDialog.this.sendCodeValue(0, 0);
				NumericEntryDialog.this.dismiss();
			}
		});
	}

	/**
	 * Always prints three decimals with a comma separator and no grouping, e.g. 12.5 becomes
	 * 12,500 and 1.23456 becomes 1,235.
	 */
	public final String formatDecimal(BigDecimal decimal)
	{
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setDecimalSeparator(',');
		DecimalFormat decimalFormat = new DecimalFormat("0.000", symbols);
		return decimalFormat.format(decimal);
	}

	/**
	 * Rounds half up to the given scale, e.g. 2.345 at 2 decimals gives 2.35 and 2.344 gives 2.34;
	 * a null value returns null.
	 */
	public final BigDecimal roundDecimal(int decimales, BigDecimal valor)
	{
		if (valor != null)
		{
			return valor.setScale(decimales, RoundingMode.HALF_UP);
		}
		return null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Enter fires the confirm button's click handler, then still passes on to the default key
		// handling.
		if (keyCode == KeyEvent.KEYCODE_ENTER)
		{
			this.confirmButton.performClick();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public final void onStop()
	{
		super.onStop();
	}

	/**
	 * Overridden so each change of the cancel flag is also kept in the cancelable field for the
	 * root-frame click.
	 */
	@Override
	public final void setCancelable(boolean flag)
	{
		super.setCancelable(flag);
		this.cancelable = flag;
	}

	/**
	 * Looks up each form view by id under the given root; a view missing from that layout is left
	 * null.
	 */
	public static class FormViews
	{
		public TextView title;

		public TextView message;

		public EditText input;

		public TextView label;

		public EditText secondInput;

		public ListView list;

		public TextView errorText;

		public DatePicker datePicker;

		public TimePicker timePicker;

		public Spinner spinnerOne;

		public Spinner spinnerTwo;

		public CheckBox checkBox;

		public FormViews(View root)
		{
			this.title = (TextView) root.findViewById(R.id.form_title);
			this.message = (TextView) root.findViewById(R.id.mensaje);
			this.input = (EditText) root.findViewById(R.id.input);
			this.label = (TextView) root.findViewById(R.id.label);
			this.secondInput = (EditText) root.findViewById(R.id.second_input);
			SeekBar seekBarOne = (SeekBar) root.findViewById(R.id.seek);
			this.list = (ListView) root.findViewById(R.id.alert_list);
			this.errorText = (TextView) root.findViewById(R.id.error_text);
			this.datePicker = (DatePicker) root.findViewById(R.id.date_picker);
			this.timePicker = (TimePicker) root.findViewById(R.id.time_picker);
			this.spinnerOne = (Spinner) root.findViewById(R.id.spinner_one);
			this.spinnerTwo = (Spinner) root.findViewById(R.id.spinner_two);
			this.checkBox = (CheckBox) root.findViewById(R.id.form_checkBox);
		}
	}

	/**
	 * The form views of a dialog that shows the list; the same lookups as FormViews.
	 */
	public static final class ListViewHolder extends FormViews
	{
		public ListViewHolder(View root)
		{
			super(root);
		}
	}

	/**
	 * Holds only the message text view found under the given root.
	 */
	public static final class MessageHolder
	{
		public TextView messageText;

		public MessageHolder(View root)
		{
			this.messageText = (TextView) root.findViewById(R.id.mensaje);
		}
	}

	public static final class EntryViews
	{
		public TextView header;

		public TextView label;

		public EditText input;

		public EntryViews(View root)
		{
			this.header = (TextView) root.findViewById(R.id.form_title);
			this.label = (TextView) root.findViewById(R.id.label);
			this.input = (EditText) root.findViewById(R.id.input);
		}
	}

	public static final class PickerViews
	{
		public View timeLayout;

		public TimePicker timePicker;

		public PickerViews(View root)
		{
			this.timeLayout = root.findViewById(R.id.time_layout);
			this.timePicker = (TimePicker) root.findViewById(R.id.time_picker);
		}
	}
}
