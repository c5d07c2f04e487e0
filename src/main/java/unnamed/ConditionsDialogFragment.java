/*
 * Dialog that shows the sales conditions text from the "condicionesventa" catalogue setting and
 * records whether the user accepts them. The order comes from a GestionDatos passed as the
 * serializable argument "gestiondatos". Each button refreshes that order, sets its accepted flag
 * to false (cancel) or true (ok) and updates it. Cancel dismisses even when saving fails, while ok
 * stays open on failure. Dismissal is forwarded to an optional listener.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.datosfinales.GestionDatos;
import es.syvovio.bhtdroid.orm.ConfigurarCatalogo;

public final class ConditionsDialogFragment extends BaseDialogFragment implements View.OnClickListener
{
	/**
	 * Static, so every instance shares it, and both click handlers read it instead of instance
	 * state. The latest onCreate that has arguments sets the value.
	 */
	public static GestionDatos              gestionDatos;
	public        TextView                  textView;
	public        View                      view;
	@Nullable
	public        DialogInterface.OnDismissListener dismissListener;

	@Override
	public void onClick(final View v)
	{
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if (this.getArguments() != null)
		{
			// Replaced only when arguments exist. Without arguments the previous shared value
			// stays in place.
			gestionDatos = (GestionDatos) this.getArguments().getSerializable("gestiondatos");
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState)
	{
		this.view = inflater.inflate(R.layout.fragment_conditionsdialog, container);
		// The text view is created in code and given its own scrolling, then added to the layout's
		// scrollable frame below.
		this.textView = new TextView(this.getContext());
		this.textView.setVerticalScrollBarEnabled(true);
		this.textView.setMovementMethod(new ScrollingMovementMethod());
		this.textView.setScrollBarFadeDuration(0);
		this.textView.setSingleLine(false);

		ConfigurarCatalogo configurarCatalogo = AppSettings.getConfigurarCatalogo(null, "condicionesventa", false);
		// If the setting is missing or its text is null, the dialog shows an empty string.
		this.textView.setText(configurarCatalogo != null && configurarCatalogo.getCaracteristicas() != null ? configurarCatalogo.getCaracteristicas() : "");

		final FrameLayout scrollableFrame = this.view.findViewById(R.id.scrollable_frame);
		scrollableFrame.addView(this.textView);
		((TextView) this.view.findViewById(R.id.title_template)).setText(R.string.condicionesgenerales);
		this.view.findViewById(R.id.buttonpanel).setVisibility(View.GONE);
		this.view.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				try
				{
					// The order is reloaded before the flag is set, so update writes the change
					// onto its latest stored state.
					ConditionsDialogFragment.gestionDatos.getPedido().refresh();
					ConditionsDialogFragment.gestionDatos.getPedido().setCondicionesventaacceptadas(Boolean.FALSE);
					ConditionsDialogFragment.gestionDatos.getPedido().update();
				}
				catch (final Exception ex)
				{
					ex.printStackTrace();
				}
				// Runs after the try block, so the dialog closes even when saving false throws.
				ConditionsDialogFragment.this.dismiss();
			}
		});
		this.view.findViewById(R.id.ok_button).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(final View view)
			{
				try
				{
					ConditionsDialogFragment.gestionDatos.getPedido().refresh();
					ConditionsDialogFragment.gestionDatos.getPedido().setCondicionesventaacceptadas(Boolean.TRUE);
					ConditionsDialogFragment.gestionDatos.getPedido().update();
				}
				catch (final Exception ex)
				{
					ex.printStackTrace();
					// Returning early keeps the dialog open after a failed save, so the user can
					// press ok again.
					return;
				}
				ConditionsDialogFragment.this.dismiss();
			}
		});

		return this.view;
	}

	@Override
	public void onDismiss(final DialogInterface dialog)
	{
		super.onDismiss(dialog);
		// The listener is optional and is only called after the base class has handled the
		// dismissal.
		if (this.dismissListener != null)
		{
			this.dismissListener.onDismiss(dialog);
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// The params exist because addView gave the text view defaults. The height is fixed at
		// 350dp converted to pixels, for example 700 pixels at density 2.0.
		final ViewGroup.LayoutParams param = this.textView.getLayoutParams();
		param.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 350, this.getResources().getDisplayMetrics());
		this.textView.setLayoutParams(param);
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}
}
