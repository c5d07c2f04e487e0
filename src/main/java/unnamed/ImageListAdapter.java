package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import es.syvovio.bhtdroid.R;

import java.util.List;

/**
 * Clase para el adapter para rellenar la lista con datos personalizados y crear nuestro propio ListAdapter
 * 
 * Representa cada uno de los items que se muestran en la lista de ficheros
 * 
 */
public final class ImageListAdapter extends BaseAdapter {
	public final Context context;
	/**
	 * Must not be null, because getCount and getView read it directly.
	 */
	public List<FileItem> fileslist;
	public LayoutInflater mInflater;

	public ImageListAdapter(Context context, List<FileItem> items) {
		this.context = context;
		fileslist = items;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return fileslist.size();
	}

	@Override
	public Object getItem(int position) {
		return fileslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int positionPedidos, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only newly inflated rows build a holder. The tag is set on every call, so recycled rows
		// always return it.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.file_list_item, parent, false);

			holder = new ViewHolder();

			holder.icon = convertView.findViewById(R.id.icono_item);
			holder.label = convertView.findViewById(R.id.text_item);
		} else {
			// get holder back...much faster than inflate
			holder = (ViewHolder) convertView.getTag();
		}
		holder.label.setText(fileslist.get(positionPedidos).nombre);

		// A tipo of 1 shows the folder icon. Any other value shows the file icon.
		if (fileslist.get(positionPedidos).tipo == 1)
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.folder));
		else
			holder.icon.setImageDrawable(context.getResources().getDrawable(R.drawable.file));
		convertView.setTag(holder);

		return convertView;
	}

	public static final class ViewHolder {
		public ImageView icon;
		public TextView label;
	}
}
