package unnamed;

import es.syvovio.bhtdroid.R;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import es.syvovio.bhtdroid.orm.Abono;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.Pedido;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

/**
 * One row per abono, editing the units of that abono's line for a single pedido and articulo.
 */
public final class OrderLinesAdapter extends BaseAdapter
{

  public static final class ViewHolder {
    public TextView description;
    public EditText units;
  }

  public Pedido pedido = null;
  public Articulo articulo = null;
  public List<Abono> abonos = null;
  public LineaRowViews holder = null;

  /**
   * Lines keyed by abono id, updated as the units are edited.
   */
  public HashMap<Integer, Linea> linesByAbono = new HashMap<Integer, Linea>();

  public LayoutInflater inflater;
  
  public final long getItemId(int position) { return position; }
  public final Object getItem(int position) { return abonos.get(position); }
  public final int getCount() { return abonos.size(); 	}

  
  public final View getView(int position, View convertView, ViewGroup parent) 
  {
	ViewHolder holder;

	if (convertView == null) 
	{

	  convertView = inflater.inflate(R.layout.format_list_linea, null);
	  holder = new ViewHolder();
	  holder.description = (TextView) convertView.findViewById(R.id.description);
	  holder.units = (EditText) convertView.findViewById(R.id.units);
	  // Nine digits at most keeps every entry below 2,147,483,647, so Integer.valueOf cannot
	  // overflow: 999999999 is the largest value.
	  holder.units.setFilters( new InputFilter[] { new InputFilter.LengthFilter(9) });
	  // Number-only input admits digits without sign, so parsed units are never negative.
	  holder.units.setInputType( InputType.TYPE_CLASS_NUMBER );
	  // One watcher per row view: a reused row keeps it, and it reads the row's current line from
	  // the tag.
	  holder.units.addTextChangedListener ( new UnitsWatcher( holder.units ) );

	  convertView.setTag(holder);
	} 
	else 
	{
	  // get holder back
	  holder = (ViewHolder) convertView.getTag();
	}

	Linea l = null;

	// When the line cannot be read, the error is shown and the row keeps no line: its units stay
	// empty and take no entry.
	try { l = pedido.getLinea (abonos.get(position), this.articulo); }
	catch (SQLException e){ Toast.makeText(inflater.getContext(), "Error with db", Toast.LENGTH_LONG).show(); }

	holder.description.setText( abonos.get(position).getDescripcion() );
	// The watcher reads the line from this tag when the text changes, not when it is created, so
	// the tag takes this row's line before the text is set.
	holder.units.setTag(l);
	holder.units.setEnabled(l != null);
	holder.units.setText ( l == null ? "" : "" + l.getUnidades() );

	// Keyed by abono id, so redrawing a row replaces that abono's entry.
	if (l != null) this.linesByAbono.put( abonos.get(position).getAbono() ,l );

	convertView.setTag (holder);
	return convertView;
  }

  public OrderLinesAdapter (Pedido p, Articulo a, List<Abono> abonos, Context context )
{
	super();
	inflater = LayoutInflater.from(context);
	this.abonos = abonos;
	this.pedido = p;
	this.articulo = a;
}

  /**
   * The object must be a LineaRowViews; pedido and articulo come from its linea.
   */
  public OrderLinesAdapter( Object o, List<Abono> abonos, Context context )
{
	super();
	inflater = LayoutInflater.from(context);
	this.abonos = abonos;
	this.holder = (LineaRowViews) o;
	this.pedido = holder.linea.getPedido();
	this.articulo = holder.linea.getArticulo();
}

  public final class UnitsWatcher implements TextWatcher {

	public View view = null;

	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	public final void onTextChanged( CharSequence s, int start, int before, int count) {}

	public final void afterTextChanged(Editable s) {
	  int unidades = 0;

	  if ( s != null )
		{
		  String t = s.toString();
		  if( t != null )
			try {
			  // An empty field throws here, leaving units at 0.
			  unidades = Integer.valueOf( t );
			}
			catch (NumberFormatException e) {}
		}

	  Linea l = (Linea) this.view.getTag();
	  // A row without its line (the lookup failed) has no units to change.
	  if (l == null) return;
	  
	  l.setUnidadesAbono(unidades);
	  OrderLinesAdapter.this.linesByAbono.put( l.getAbono().getAbono() ,l );
	  this.view.setTag(l);
	}

	public UnitsWatcher ( View view ) { this.view = view; }
  }

}
