/*
 * Binds a list of update entries to rows of actualizar_info_item. It reuses recycled rows through
 * a view holder stored in the row's plain tag. Each bind writes the texts, the formatted start and
 * end times, the elapsed time and a status label derived from both states. The elapsed time is
 * computed from the two dates only while the entry's tiempo is still the placeholder, and the
 * result is written back into the entry. replace swaps in an updated entry by matching its name.
 */
package es.syvovio.bhtdroid.actualizar;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;

import java.util.List;

public final class ActualizarListAdapter extends BaseAdapter
{
	public Context contexto;
	/**
	 * The caller's list is kept as the same object, not copied, so changes made through either
	 * reference are visible to both.
	 */
	public List<Actualizar> actualizaciones;
	
	public ActualizarListAdapter(Context context, List actualizaciones)
	{
		this.contexto = context;
		this.actualizaciones = actualizaciones;
	}

	@Override
	public int getCount()
	{
		return actualizaciones.size();
	}

	@Override
	public Object getItem(int position)
	{
		return actualizaciones.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every position reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;

		ActualizarViewHolder holder;
		// A row is inflated only when none is recycled. The holder caches its TextViews so later
		// binds skip findViewById.
		if (vi == null)
		{
			vi = LayoutInflater.from(contexto).inflate(R.layout.actualizar_info_item, null);
			holder = new ActualizarViewHolder();
			holder.nombre = (TextView) vi.findViewById(R.id.info_nombre);
			holder.descripcion = (TextView) vi.findViewById(R.id.info_descripcion);
			holder.observacion = (TextView) vi.findViewById(R.id.info_observacion);
			holder.fechaInicio = (TextView) vi.findViewById(R.id.info_fechainicio);
			holder.fechaFin = (TextView) vi.findViewById(R.id.info_fechafin);
			holder.resultado = (TextView) vi.findViewById(R.id.info_resultado);
			holder.tiempo = (TextView) vi.findViewById(R.id.info_tiempo);
			holder.estado = (TextView) vi.findViewById(R.id.info_estado);
			vi.setTag(holder);
		}
		else
			holder = (ActualizarViewHolder) vi.getTag();

		holder.nombre.setText(actualizaciones.get(position).nombre);
		holder.descripcion.setText(actualizaciones.get(position).descripcion);
		holder.observacion.setText(actualizaciones.get(position).observacion);
		holder.fechaInicio.setText(Actualizar.formatHora(actualizaciones.get(position).fechaInicio));
		holder.fechaFin.setText(Actualizar.formatHora(actualizaciones.get(position).fechaFin));
		holder.resultado.setText(actualizaciones.get(position).resultado);
		
		String text = actualizaciones.get(position).tiempo;
		// The comparison is by reference. It matches the "-" literal set by Actualizar's
		// constructor and the one set below, because string literals are interned. So the
		// computation runs while tiempo is that placeholder or the literal "".
		if (!(text != "" && text != "-"))
		{
			text = "-";
			try
			{
				// If either date is null, the exception is swallowed and text stays "-". Example:
				// a difference of 3,725,000 ms gives 1 hour, with 125,000 ms left, which gives 2
				// minutes, with 5,000 ms left, which gives 5 seconds, so the text is "01:02:05".
				long timeDif = actualizaciones.get(position).fechaFin.getTime() - actualizaciones.get(position).fechaInicio.getTime();
				int timeHours = (int)(timeDif / (3600 * 1000));
				long timeRestHours = timeDif % (3600 * 1000);
				// The cast applies before the division. The value is below 3,600,000, so it fits
				// in an int.
				int timeMins = (int)timeRestHours / (60 * 1000);
				int timeRestMins = (int)(timeRestHours % (60 * 1000));
				int timeSecs = timeRestMins / (1000);
				
				
				String sHora = String.valueOf(timeHours);
				String sMinutos = String.valueOf(timeMins);
				String sSegundos = String.valueOf(timeSecs);
				
				if (sHora.length() == 0)
					sHora = "00";
				else if (sHora.length() == 1)
					sHora = "0" + sHora;
				
				if (sMinutos.length() == 0)
					sMinutos = "00";
				else if (sMinutos.length() == 1)
					sMinutos = "0" + sMinutos;
				
				if (sSegundos.length() == 0)
					sSegundos = "00";
				else if (sSegundos.length() == 1)
					sSegundos = "0" + sSegundos;
				
				text = sHora + ":" + sMinutos + ":" + sSegundos;
			}
			catch (Exception e) {}
			// The value is cached in the entry, so later binds skip the computation once a real
			// time is stored. A "-" result is recomputed on every bind.
			actualizaciones.get(position).tiempo = text;
		}
		holder.tiempo.setText(actualizaciones.get(position).tiempo);
		
		// The label is chosen in priority order: updating in either state, then a photo error,
		// then a data error, then pending in either state. Anything else shows as done in green,
		// including entries where both states are DESMARCADO.
		if (actualizaciones.get(position).estadoFotos == Actualizar.Estado.ACTUALIZANDO ||
				actualizaciones.get(position).estadoDatos == Actualizar.Estado.ACTUALIZANDO)
		{
			holder.estado.setText(R.string.actualizar_stage_actualizando);
			holder.estado.setTextColor(Color.BLACK);
		}
		else if (actualizaciones.get(position).estadoFotos == Actualizar.Estado.ERROR)
		{
			holder.estado.setText(R.string.actualizar_stage_error);
			holder.estado.setTextColor(Color.RED);
		}
		else if (actualizaciones.get(position).estadoDatos == Actualizar.Estado.ERROR)
		{
			holder.estado.setText(R.string.actualizar_stage_error_datos);
			holder.estado.setTextColor(Color.RED);
		}
		else if (actualizaciones.get(position).estadoFotos == Actualizar.Estado.PENDIENTE ||
				actualizaciones.get(position).estadoDatos == Actualizar.Estado.PENDIENTE)
		{
			holder.estado.setText(R.string.actualizar_stage_pendiente);
			holder.estado.setTextColor(Color.BLACK);
		}
		else
		{
			holder.estado.setText(R.string.actualizar_stage_realizado);
			holder.estado.setTextColor(NTVTablet.getAppContext().getResources().getColor(R.color.verde));
		}
		
		// The entry and its position are stored under keyed tags, so code holding only the row
		// view can recover them. The untagged slot still holds the view holder.
		vi.setTag(R.id.actualizar_item_info, actualizaciones.get(position));
		vi.setTag(R.id.actualizar_item_num, position);
		return vi;
	}

	/**
	 * Puts the item in the place of the equal one (same nombre) so its new state is shown on the
	 * next bind.
	 */
	public final void replace(Actualizar actualizacion)
	{
		// indexOf relies on equals, so the match is by nombre only. An entry with no match is
		// ignored.
		int i = actualizaciones.indexOf(actualizacion);
		if (i >= 0)
			actualizaciones.set(i, actualizacion);
	}

	public final class ActualizarViewHolder
	{
		public TextView nombre;
		public TextView descripcion;
		public TextView observacion;
		public TextView fechaInicio;
		public TextView fechaFin;
		public TextView resultado;
		public TextView tiempo;
		public TextView estado;
	}
}
