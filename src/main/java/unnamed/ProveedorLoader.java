/*
 * Loads, in the background, one Row per supplier with counts of its articles, files and files
 * without a matching article, then lists them in the given dialog for the user to pick.
 * onPreExecute shows a cancellable progress dialog and inflates the results layout into the
 * dialog's panel; loadRows runs off the main thread; onPostExecute fills the list and wires the
 * confirm and cancel buttons, and confirm starts a CacheCleanupTask on the selected suppliers.
 * Cancelling clears running, which the background loops check to stop early.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OrdenBodegon;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public final class ProveedorLoader extends AsyncTask<Void, Void, Exception>
{
	/**
	 * Starts with selected true, so a supplier is included by confirm until that flag is cleared.
	 */
	public final class Row 
	{
		public Proveedor proveedor;
		public int articleCount;
		public int fileCount;
		public int pendingCount;
		public boolean selected;
		
		public Row(final Proveedor proveedor, final int articleCount, final int fileCount, final int pendingCount) {
			this.proveedor = proveedor;
			this.articleCount = articleCount;
			this.fileCount = fileCount;
			this.pendingCount = pendingCount;
			selected = true;
		}
	}
	
	public SupplierListAdapter adapter = null;
	public Context context;
	public ProgressDialog progress;
	public String dbPrefix;
	public NumericEntryDialog dialog;
	public ArrayList rows = new ArrayList();
	public List<Proveedor> proveedores = new ArrayList();
	/**
	 * Volatile because onCancelled clears it on the main thread while loadRows and its helpers
	 * read it in the background.
	 */
	public volatile boolean running = true;
	public View resultsView;

	public ProveedorLoader(final Context context, final String dbPrefix, final NumericEntryDialog dialog) 
	{
		super();
		this.dbPrefix = dbPrefix;
		this.context = context;
		this.dialog = dialog;
	}
	
	@Override
	public Exception doInBackground(final Void... arg0)
	{
		// Only SQLException is returned as the result; onPostExecute shows its message.
		Exception e = null;
		
		try 
		{
			loadRows();
		} 
		catch (SQLException ex) 
		{
			e = ex;
		}
		
		return e;
	}

	public final void loadRows() throws SQLException 
	{
		final QueryBuilder<Proveedor, ?> queryBuilderProveedores;
		int fileCount;
		int pending;
		Row row;
		File[] files;
		int articleCount;
		OrmLiteSqliteOpenHelper helper;
		Dao<Articulo, String> daoArticulos;
		QueryBuilder<Articulo, String> queryBuilderArticulos;
		QueryBuilder<OrdenBodegon, ?> queryBuilderBodegones;
		
		helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext(), dbPrefix + ".db");
		queryBuilderProveedores = helper.getDao(Proveedor.class).queryBuilder();
		proveedores = queryBuilderProveedores.query();
		for (final Proveedor proveedor: proveedores)
		{
			// Checked per supplier, so after a cancel rows hold only the suppliers done so far.
			if (!running)
			{
				break;
			}
			
			helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext(), dbPrefix + ".db");
			daoArticulos = helper.getDao(Articulo.class);
			queryBuilderArticulos = daoArticulos.queryBuilder();
			// Counts the Articulo rows whose proveedor_id is this supplier.
			queryBuilderArticulos.where().eq("proveedor_id", proveedor);
			queryBuilderArticulos.setCountOf(true);
			articleCount = (int) daoArticulos.countOf(queryBuilderArticulos.prepare());
			if (proveedor.isBodegon())
			{
				queryBuilderBodegones = helper.getDao(OrdenBodegon.class).queryBuilder();
				queryBuilderBodegones.where().eq("proveedor_id", proveedor);
				// Grouped by imagen, so each distinct image adds one: three orders over two images
				// add 2.
				queryBuilderBodegones.groupBy("imagen");
				articleCount += queryBuilderBodegones.query().size();
			}
			// For bodegon suppliers this counts every file in the directory named dbPrefix plus
			// the supplier's codigo; files in the dbPrefix directory that CodigoFilenameFilter
			// accepts are added for every supplier.
			fileCount = (proveedor.isBodegon() && running)?context.getDir(dbPrefix + proveedor.getCodigo(), Context.MODE_PRIVATE).listFiles().length:0;
			files = context.getDir(dbPrefix, Context.MODE_PRIVATE).listFiles(new CodigoFilenameFilter(proveedor));
			fileCount += files.length;
			// Pending is the bodegon count plus the count from the dbPrefix directory, both
			// stopping early once running is false.
			pending = (proveedor.isBodegon() && running)?pendientesBodegon(proveedor):0;
			pending += pendientes(dbPrefix, proveedor);
			row = new Row(proveedor, articleCount, fileCount, pending);
			rows.add(row);
		}
	}

	/**
	 * Counts the files in the supplier's bodegon folder that are not a bodegon article.
	 */
	private int pendientesBodegon(final Proveedor proveedor) throws SQLException
	{
		int count = 0;
		File[] files;
		
		files = context.getDir(dbPrefix + proveedor.getCodigo(), Context.MODE_PRIVATE).listFiles();
		
		for (final File file: files)
		{
			// After a cancel the remaining files are looped over but not counted.
			if (running && !OrdenBodegon.isArticuloBodegon(file.getName(), proveedor, dbPrefix))
			{
				count++;
			}
		}
		
		return count;
	}

	private int pendientes(final String dir, final Proveedor proveedor) throws SQLException
	{
		int count = 0;
		File[] files;
		
		files = context.getDir(dir, Context.MODE_PRIVATE).listFiles(new SupplierFilenameFilter(proveedor.getCodigo()));
		
		for (final File file: files)
		{
			if (running)
			{
				final String name = file.getName();
				// Only the part before the first dot is checked: a file named A1.jpg is looked up
				// as A1.
				if (!Articulo.isArticulo(name.substring(0, name.indexOf(".")), proveedor, dir))
				{
					count++;
				}
			}
			else
			{
				break;
			}
		}
		
		return count;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onCancelled()
	 */
	@Override
	public final void onCancelled() {
		// Stops the background loops; AsyncTask calls this instead of onPostExecute after a
		// cancel.
		running = false;
		final OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		
		if (helper != null)
		{
			helper.close();
		}
	}

	@Override
	public void onPostExecute(final Exception result)
	{
		final OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		
		if (helper != null)
		{
			helper.close();
		}
		
		// On an error the message replaces the progress text and the dialog stays up.
		if (result != null && running)
		{
			if (progress != null && progress.isShowing())
			{
				progress.setMessage(result.getMessage());
				return;
			}
		}
		
		// Results are shown only while the progress dialog is still up.
		if (progress.isShowing())
		{
			final ListView lista = (ListView) resultsView.findViewById(R.id.lv_suppliers);
			
			if (rows.size() > 0)
			{
				adapter = new SupplierListAdapter(context, rows, proveedores);
				lista.setVisibility(View.VISIBLE);
				dialog.confirmButton.setVisibility(View.VISIBLE);
				lista.setAdapter(adapter);
			}
			else
			{
				// With no rows the list and confirm button are hidden, while the dialog still
				// shows with cancel usable.
				lista.setVisibility(View.GONE);
				dialog.confirmButton.setVisibility(View.GONE);
			}
			
			progress.dismiss();
			dialog.confirmButton.setOnClickListener(new View.OnClickListener() 
			{
				public final void onClick(View v)
				{
					// adapter is set only when rows were found.
					if (adapter != null)
					{
						final ArrayList<Proveedor> selected = new ArrayList<Proveedor>();
						
						for (final unnamed.ProveedorLoader.Row row: adapter.rows)
						{
							if (row.selected)
							{
								selected.add(row.proveedor);
							}
						}

						dialog.dismiss();
						// Run after dismissing the dialog; the list passed is empty if no row is
						// selected.
						new CacheCleanupTask(selected, context, dbPrefix).execute();
					}
				}
			}); 
			dialog.cancelButton.setOnClickListener(new View.OnClickListener() 
			{
				public final void onClick(View v)
				{
					dialog.dismiss();
					final OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
					
					if (helper != null)
					{
						helper.close();
					}
				}
			});
			dialog.show();
		}
        
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	public void onPreExecute() {
		super.onPreExecute();
		progress = new ProgressDialog(context);
		progress.setMessage(context.getString(R.string.loadingProviders));
		progress.setCancelable(true);
		progress.setOnCancelListener(new DialogInterface.OnCancelListener() 
		{
			public final void onCancel(final DialogInterface dialog)
			{
				// Cancels the task, so onCancelled runs instead of onPostExecute.
				cancel(true);
			}
		});
		progress.show();
        final ViewGroup panel = (ViewGroup) dialog.findViewById(R.id.ml_panel);
        // With attachToRoot true, inflate returns panel itself, so resultsView.findViewById searches
        // the whole panel.
        resultsView = LayoutInflater.from(context).inflate(R.layout.searchresults, panel, true);
        dialog.titleText.setText(R.string.selectProviders);
	}
}
