/*
 * Shows the photos of one article in a paged view, building the page adapter off the main thread
 * while a wait dialog covers the screen. onCreate reads the article from the "PedirArticulo" extra
 * and starts AdapterLoadTask. The task creates the adapter in the background and, once that is
 * done, attaches it with a depth transition. onDestroy cancels the task and closes the dialog, so
 * neither outlives the screen.
 */
package es.syvovio.bhtdroid.multifoto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Articulo;

import unnamed.AdapterViewPagerArticuloMulti;
import unnamed.DepthPageTransformer;

public class MultifotoActivity extends Activity {

	
	public Articulo articulo=null;
	public ViewPager viewPager = null;
	/**
	 * Reference to this activity, which the inner task uses as its context.
	 */
	public MultifotoActivity activity;
	private AdapterLoadTask adapterLoadTask;
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multifoto);
        viewPager=(ViewPager)findViewById(R.id.viewPager_multifoto);    
		articulo = (Articulo) getIntent().getExtras().get("PedirArticulo");		
		activity = this;
		adapterLoadTask = new AdapterLoadTask();
		adapterLoadTask.execute();
	}

	@Override
	protected void onDestroy() {
		if (adapterLoadTask != null) {
			// cancel(false) lets an adapter build that is already running finish, but AsyncTask
			// then skips onPostExecute, so the pager of a destroyed screen is never touched.
			adapterLoadTask.cancel(false);
			if (adapterLoadTask.progressDialog != null && adapterLoadTask.progressDialog.isShowing()) {
				adapterLoadTask.progressDialog.dismiss();
			}
		}
		super.onDestroy();
	}
	
	public final class AdapterLoadTask extends AsyncTask<Void, Void, Void>{		
		
		public android.app.ProgressDialog progressDialog;
		
		public AdapterViewPagerArticuloMulti adapterViewPagerArticuloMulti= null;
		
		@Override		
	    public void onPreExecute() {
	        super.onPreExecute();

	        progressDialog = new ProgressDialog(activity);
	        progressDialog.setMessage(activity.getResources().getString(R.string.mensaje_espere));
	        // The dialog can't be cancelled, so the user waits until the adapter is set or the
	        // screen is destroyed.
	        progressDialog.setCancelable(false);
	        progressDialog.setProgressStyle(3);
	        progressDialog.show();	        
	    }		
		
		@Override
		public Void doInBackground(Void... params) {			
			// A task that is cancelled before its work starts leaves the adapter null.
			if(!this.isCancelled())
				adapterViewPagerArticuloMulti = new AdapterViewPagerArticuloMulti (activity, articulo);
			return null;
		}

		@Override
		public void onPostExecute(Void result) {			
			if (progressDialog!=null && progressDialog.isShowing()){
				progressDialog.dismiss();
			}			
			
			viewPager.setAdapter(adapterViewPagerArticuloMulti);
			viewPager.setPageTransformer(true, new DepthPageTransformer());			
		}	    
	}
}
