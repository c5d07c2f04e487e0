/*
 * An activity that only shows the actualizar_main_2 layout. Its inner adapter renders spinner
 * rows, each with a label and an icon. The icon is chosen by comparing the row's text against the
 * app's string resources. The adapter reads the enclosing activity's opciones field, not the array
 * given to its constructor, so that field must be set, with the same entries, before any row is
 * bound.
 */
package es.syvovio.bhtdroid.actualizar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import es.syvovio.bhtdroid.R;

public class ActualizarSpinner extends Activity
{
	/**
	 * Indexed with the adapter's positions. It must hold at least as many entries as the adapter's
	 * count.
	 */
	public String opciones[];
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.actualizar_main_2);
	}
	
	public final class ActualizarSpinnerAdapter extends ArrayAdapter<String>
	{
		public ActualizarSpinnerAdapter(Context context, String[] objects)
		{
			super(context, R.layout.actualizar_spinner_item, objects);
		}
		
		// El último elemento no se muestra
		@Override
		public int getCount()
		{
			// The guard keeps an empty array at a count of 0 rather than -1. With five options,
			// four rows are offered.
			int i = super.getCount();
			return i > 0 ? i - 1 : i;
		}
		
		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent)
		{
			return bindView(position, parent);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			return bindView(position, parent);
		}
		
		/**
		 * Inflates a new row on every call, ignoring convertView. Because of this, a background
		 * colour set for one option never carries over to another row. Passing the parent with
		 * attachToRoot false lets the row take the parent's layout params without being added to
		 * it.
		 */
		public final View bindView(int position, ViewGroup parent)
		{
			View item = LayoutInflater.from(getContext()).inflate(R.layout.actualizar_spinner_item, parent, false);
			
			((TextView)item.findViewById(R.id.actualizar_spinner_label)).setText(opciones[position]);
			
			ImageView imageView = (ImageView)item.findViewById(R.id.actualizar_spinner_image);
			
			// Matching against the resource texts uses the current locale's labels. A text that
			// matches none of them keeps the layout's default image.
			if (item.getResources().getString(R.string.actualizar_spinner_actualizar).equals(opciones[position]))
			{
				// The length check counts every entry of opciones, including the hidden last one.
				if (opciones.length > 3)
				{
					imageView.setImageResource(R.drawable.ic_verde);
				}
				else
				{
					imageView.setImageResource(R.drawable.ic_actualizar);
				}
			}
			else if (item.getResources().getString(R.string.actualizar_spinner_comprobarimagenes).equals(opciones[position]))
			{
				imageView.setImageResource(R.drawable.ic_camara2);
			}
			else if (item.getResources().getString(R.string.actualizar_spinner_creardb).equals(opciones[position]))
			{
				imageView.setImageResource(R.drawable.ic_basedatos16);
			}
			else if (item.getResources().getString(R.string.actualizar_spinner_activar).equals(opciones[position]))
			{
				imageView.setImageResource(R.drawable.ic_actualizar);
			}
			else if (item.getResources().getString(R.string.actualizar_spinner_desactivar).equals(opciones[position]))
			{
				imageView.setImageResource(R.drawable.ic_actualizar);
				// The red background marks the deactivate option. The maintenance option instead
				// sets a transparent background explicitly.
				imageView.setBackgroundColor(Color.RED);
			}
			else if (item.getResources().getString(R.string.actualizar_spinner_generarpuntoverde).equals(opciones[position]))
			{
				imageView.setImageResource(R.drawable.ic_verde16);
			}
			else if (item.getResources().getString(R.string.actualizar_spinner_salir).equals(opciones[position]))
			{
				imageView.setImageResource(R.drawable.ic_exit);
			}
			else if (item.getResources().getString(R.string.actualizar_spinner_mantenimiento).equals(opciones[position]))
			{
				imageView.setImageResource(R.drawable.ic_mantenimiento);
				imageView.setBackgroundColor(Color.TRANSPARENT);
			}
			
			return item;
		}
	}
}
