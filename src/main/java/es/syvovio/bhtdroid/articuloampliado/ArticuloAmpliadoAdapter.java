/*
 * Shows one entry of a list of articles or bodegon orders in an enlarged view: an image pager
 * filled in the background, a tab bar that switches a horizontal list between related articles,
 * collections and documents, and an information panel bound to the order's line for that article.
 * The full constructor supplies every piece of state; a copy the system rebuilds through the
 * no-argument constructor removes itself in onCreate. onCreateView resolves the article at
 * position, fetches its Linea from the order, builds both tab hosts, binds the info holder and
 * starts PagerLoadTask, whose onPostExecute attaches the pager adapter. onTabChanged swaps list
 * adapters or the info child fragment, and onDialogAction turns dialog ids into DialogFactory
 * calls.
 */
package es.syvovio.bhtdroid.articuloampliado;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Estadisticas_Agente;
import es.syvovio.bhtdroid.orm.Familia;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OrdenBodegon;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.preferencias.ConfigurarCatalogoElementosAux;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AmpliadoInfoController;
import unnamed.AppSettings;
import unnamed.ArticuloListAdapter;
import unnamed.ArticuloPageTransformer;
import unnamed.DialogController;
import unnamed.DialogFactory;
import unnamed.DocumentsAdapter;
import unnamed.ElementClickListener;
import unnamed.InfoFragment;
import unnamed.InfoHolder;
import unnamed.ItemClickListener;
import unnamed.ThemeUtils;
import unnamed.ViewPagerAdapter;
import unnamed.ViewSettings;

/**
 * Acts as the listener for its own pager, both tab hosts, taps on list items and dialog requests;
 * ElementClickListener and AmpliadoInfoController receive this fragment itself.
 */
public class ArticuloAmpliadoAdapter extends Fragment implements ViewPager.OnPageChangeListener, TabHost.OnTabChangeListener, ItemClickListener,  DialogController.DialogListener{

	/**
	 * Dialog ids matched in onDialogAction; only ids with a case there open a dialog, so
	 * DIALOGO_UNIDADES (24) or DIALOGO_TARIFAS (23) reach the default branch and return false.
	 */
	public static final int DIALOGO_BIGDECIMAL = 1;
	public static final int DIALOGO_ESTADO_ARTICULO = 18;
	public static final int DIALOGO_UNIDADES = 24;
	public static final int DIALOGO_DESCUENTO1 = 9;
	public static final int DIALOGO_DESCUENTO2 = 10;
	public static final int DIALOGO_PUNTO_VERDE = 36;
	public static final int DIALOGO_DEPOSITO = 7;
	public static final int DIALOGO_ESPECIALES = 17;
    public static final int DIALOGO_EMBALAJES = 12;
	public static final int DIALOGO_SUMAR_TIPO_ARTICULO = 22;
	public static final int DIALOGO_TARIFAS = 23;
	public static final int DIALOGO_ESTADO_ARTICULO_SUMAR = 32;
	public ViewPager pager = null;
	public Context context;
	public View rootView;
	public RecyclerView.LayoutManager layoutManager;
	public ViewPagerAdapter vPagerAdapter = null;
	public Articulo articulo = null;
	public String title = "";
	public List<String> documentNames;
	/**
	 * Holds Articulo or OrdenBodegon elements; position is a zero-based index into it.
	 */
	public List<?> items;
	public Pedido order;
	public Linea linea;
	/**
	 * Database name without its last three characters, used to build the documents directory name.
	 */
	public String dbName;
	public Boolean showFlag = false;
	public List<Articulo> collectionArticles = new ArrayList<Articulo>();
	public List<Articulo> relatedArticles = new ArrayList<Articulo>();
	public RecyclerView myView=null;
	public ArticuloListAdapter relatedAdapter, collectionsAdapter;
	public InfoFragment infoFragment;
	public TabHost tabHost, infoTabHost;
	public ImageButton relatedButton, previousButton, nextButton;
	public View infoButton;
	public TextView familiaText, counterText;
	public RelativeLayout relativeLayout;
	public boolean allowSwipe = true;
	public boolean showThumbnails = true;
	public DocumentsAdapter documentsAdapter;
	public DialogFactory dialog;
	public boolean statsEnabled = false;
    public boolean busy = false;
    /**
     * Index in items of the shown entry; it drives the previous/next buttons and the "n/total"
     * counter.
     */
    public int position = 0;
	public DialogController dialogController;
	/**
	 * Stored by onDialogAction before the matching DialogFactory method is called.
	 */
	public Object dialogValue;
	public Object dialogTarget;
   
    public InfoHolder infoHolder;
	/**
	 * Loaded once in the constructor; its infoVisible flag decides whether the info panel starts
	 * shown, and apply() stores changes to it.
	 */
	public ViewSettings infoController;
	
	/**
	 * Shows or hides the InfoFragment with a fade and records the choice in infoController; it
	 * needs onTabChanged("Informacion") to have run first, otherwise it does nothing.
	 */
	public final void setInfoVisible(boolean visible) {
	     
		FragmentTransaction tran = getChildFragmentManager().beginTransaction();
	    // With no InfoFragment yet the stored flag is left as it was and the begun transaction is
	    // dropped without commit.
	    if (infoFragment == null) {return;}
	        if (visible) {
	        	tran.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
	        	tran.show(infoFragment);
	        	infoController.infoVisible = true;
	        } else {
	        	tran.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
	        	tran.hide(infoFragment);
	        	infoController.infoVisible = false;
	        }
	        // The setting is applied before commit, and commit only schedules the show or hide, so
	        // the flag can change before the fragment visibly does.
	        infoController.apply();
	        tran.commit();
	    }
	/**
	 * Rebuilt by the system (rotation, process restore) through the no-argument constructor, the
	 * fragment has none of the constructor's state: its saved children are not restored and it is
	 * taken off instead of shown.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(context == null ? null : savedInstanceState);
		if (context == null)
			getParentFragmentManager().beginTransaction().remove(this).commit();
	}

	/**
	 * Runs in a fixed order: views and buttons, the related/collections/documents tabs, the entry
	 * at position and its line, tab selection, the info panel, navigation and counter, then the
	 * background pager load and the stored info visibility.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		OnClickElements relatedElement = OnClickElements.BARRA_RELACIONADOS;
		// Inflates with the context given to the constructor, not the inflater passed in, and does
		// not attach to the container.
		rootView = LayoutInflater.from(context).inflate(R.layout.activity_mantenimiento_articulo_ampliado, container, false);
		
		pager = (ViewPager) rootView.findViewById(2131296421);
		// The page callbacks below are empty, so paging the images changes no other state here.
		pager.setOnPageChangeListener(this);
		
		Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

		if (toolbar != null) {

			toolbar.setTitle(this.title);
			toolbar.setTitleTextColor(ThemeUtils.getToolbarTitleColor(context));
		}

		// Botón de siguiente artículo ampliado //////////////////////////////

		((ImageButton) rootView.findViewById(R.id.ibtnStart)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves the image pager one page forward; ViewPager clamps the index to its page
				// range, so at the last page nothing changes.
				ViewPager pager = (ViewPager)v.getRootView().findViewById(R.id.vpPager);
				pager.setCurrentItem(pager.getCurrentItem() + 1);
			}
		});

		// Botón de anterior artículo ampliado //////////////////////////////

		((ImageButton) rootView.findViewById(R.id.ibtnBack)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Moves the image pager one page back; at page 0 the clamped index stays 0.
				ViewPager pager = (ViewPager)v.getRootView().findViewById(R.id.vpPager);
				pager.setCurrentItem(pager.getCurrentItem() - 1);
			}
		});
		relativeLayout = (RelativeLayout)rootView.findViewById(R.id.boton_item);
		myView = (RecyclerView) rootView.findViewById(R.id.my_recyclerview);
		myView.setHasFixedSize(true);

	// Keeps up to ten recycled views of type 0 and ten cached offscreen views, so scrolling back
	// along the strip rebinds fewer items.
	myView.getRecycledViewPool().setMaxRecycledViews(0, 10);
	myView.setItemViewCacheSize(10);
		layoutManager = new LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false);
		myView.setLayoutManager(layoutManager);
		
		relatedButton = (ImageButton)rootView.findViewById(R.id.articulo_ampliado_barra_articulos_relacionados_boton);
		View relatedTabView = rootView.findViewById(R.id.articulo_ampliado_barra_articulos_relacionados_tab);
		// Button and tab view get listeners with the same element, so a click on either is handled
		// the same way.
		relatedButton.setOnClickListener(new ElementClickListener(this, relatedElement));
		relatedTabView.setOnClickListener(new ElementClickListener(this, relatedElement));
		
		relatedButton.setTag("relacionados");
		relatedButton.setSelected(true);

		tabHost = (TabHost) rootView.findViewById(android.R.id.tabhost);

		// setup() must run before addTab on a TabHost found by id.
		tabHost.setup();

		// createTab reads rootView and tabHost, so both have to be set by now; this order fixes
		// tab indexes 0, 1 and 2 used below.
		tabHost.addTab(createTab("Relacionados"));
		tabHost.addTab(createTab("Colecciones"));
		tabHost.addTab(createTab("Documentos"));

		// Set after the tabs are added, so the automatic selection of the first tab produced no
		// callback and no list adapter yet.
		tabHost.setOnTabChangedListener(this);

    	if(statsEnabled){
			Context context = this.context;
			order.getCliente().getCodigo();

			try {
				OpenHelperBHT.getHelper(context).getDao(Estadisticas_Agente.class);
			} catch (SQLException e) {
			}
    	}

        try{
			// items holds either Articulo or OrdenBodegon. Any failure here is rethrown with its
			// cause.
			if(items.get(position) instanceof Articulo ){
				// An OrdenBodegon supplies its article through getArticulo, which may give null;
				// refresh is skipped then.
				articulo = (Articulo) items.get(position);
			}else{
				articulo = ((OrdenBodegon)items.get(position)).getArticulo();
			}
			if (articulo!= null) { articulo.refresh();
            }

			// This line is later put into the info holder and into the InfoFragment arguments.
			linea = order.getLinea( articulo);
		}catch (Exception e){
			throw new RuntimeException(e);
		}

		// The three checks run documents, collections, related, and each non-empty list makes its
		// tab current, so the related tab wins if it has items. Example: no related, some
		// collections and documents: tab 2, then tab 1, and tab 1 stays current.
		if(documentNames == null || documentNames.size() == 0){
			this.tabHost.getTabWidget().getChildTabViewAt(2).setEnabled(false);
		}else{
			this.tabHost.setCurrentTab(2);
		}
		if(collectionArticles == null || collectionArticles.size() == 0){
			this.tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(false);
		}else{
			this.tabHost.setCurrentTab(1);
		}
		// Sets tab 1's enabled state from the list once more, in both directions.
		this.tabHost.getTabWidget().getChildTabViewAt(1).setEnabled(collectionArticles != null && collectionArticles.size() > 0);
		if(relatedArticles == null || relatedArticles.size() == 0){
			this.tabHost.getTabWidget().getChildTabViewAt(0).setEnabled(false);
		}else{
			// If tab 0 is already current, setCurrentTab(0) fires no change callback, so the
			// related adapter is installed by calling onTabChanged directly.
			if(this.tabHost.getCurrentTab() == 0){
				onTabChanged("Relacionados");
			}
			this.tabHost.setCurrentTab(0);
		}

		Map<Proveedor,Boolean> supplierFlags = new HashMap<Proveedor,Boolean>();


			if (AppSettings.getSupplierFlag(null)) {
				supplierFlags.put(articulo.getProveedor(), AppSettings.getSupplierFlag(articulo.getProveedor()));
			}

	    Map<Familia, Boolean> familyFlags = new HashMap<Familia, Boolean>();
		new ConfigurarCatalogoElementosAux();

				// Rotate and share buttons each pass their own element to an ElementClickListener.
				ImageButton rotateButton = (ImageButton)rootView.findViewById(R.id.articulo_boton_gira);
				rotateButton.setOnClickListener(new ElementClickListener(this, OnClickElements.GIRAR));
				ImageButton shareButton = (ImageButton)rootView.findViewById(R.id.articulo_boton_compartir);



				shareButton.setOnClickListener(new ElementClickListener(this, OnClickElements.COMPARTIR));

		OnClickElements infoElement = OnClickElements.BARRA_INFORMACION;

		View infoView = rootView.findViewById(R.id.articulo_ampliado_informacion);

		// When the setting read with a null supplier is true, maps the supplier of the line's
		// article to its own flag; this reads linea, which must then be non-null.
		Map<Proveedor,Boolean> supplierFlags2 = new HashMap<Proveedor,Boolean>();
		if (AppSettings.getSupplierFlag(null)) {
			supplierFlags2.put(linea.getArticulo().getProveedor(), AppSettings.getSupplierFlag(linea.getArticulo().getProveedor()));
		}
		DialogController infoClickListener = new AmpliadoInfoController(this, supplierFlags2);

		// Collects the info panel views in one holder; a single controller takes the clicks of all
		// of them and the long click on the quantity field.
		InfoHolder holder = new InfoHolder();
		holder.nameText = (TextView) infoView.findViewById(2131296379);
		holder.unitsView = infoView.findViewById(2131296380);
		holder.unitsText = (TextView) infoView.findViewById(2131296381);
		holder.optionsButton = (ImageButton) infoView.findViewById(2131296397);
		holder.articleImage = (ImageView) infoView.findViewById(2131296413);
		holder.rateText1 = (TextView) infoView.findViewById(2131296371);
		holder.rateText2 = (TextView) infoView.findViewById(2131296372);
		holder.rateText3 = (TextView) infoView.findViewById(2131296373);
		holder.rateText4 = (TextView) infoView.findViewById(2131296374);
		holder.descriptionText = (TextView) infoView.findViewById(2131296407);
		holder.stateView = infoView.findViewById(2131296403);
		holder.stateIcon = (ImageView) infoView.findViewById(2131296404);
		holder.stateText = (TextView) infoView.findViewById(2131296405);
		holder.quantityEdit = (EditText) infoView.findViewById(2131296378);
		holder.discountEdit = (EditText) infoView.findViewById(2131296400);
		holder.minusButton = (ImageButton) infoView.findViewById(2131296398);
		holder.plusButton = (ImageButton) infoView.findViewById(2131296399);
		holder.priceEdit = (EditText) infoView.findViewById(2131296401);
		holder.packageButton = (Button) infoView.findViewById(2131296388);
		infoView.setTag(holder);
		holder.root = (ViewGroup) infoView;
		holder.priceEdit.setOnClickListener(infoClickListener);
		holder.articleImage.setOnClickListener(infoClickListener);
		holder.optionsButton.setOnClickListener(infoClickListener);
		holder.unitsView.setOnClickListener(infoClickListener);
		holder.stateView.setOnClickListener(infoClickListener);
		holder.quantityEdit.setOnClickListener(infoClickListener);
		holder.quantityEdit.setOnLongClickListener(infoClickListener);
		holder.discountEdit.setOnClickListener(infoClickListener);
		holder.plusButton.setOnClickListener(infoClickListener);
		holder.minusButton.setOnClickListener(infoClickListener);

		// Reads back the holder just stored as tag, so infoHolder is that same object; linea and
		// the child fragment manager are added before bind uses it.
		this.infoHolder = (InfoHolder) infoView.getTag();
		this.infoHolder.linea = linea;
		this.infoHolder.fragmentManager =  this.getChildFragmentManager();
		infoView.setTag(this.infoHolder);
		try {
			InfoHolder arit = this.infoHolder;
			// A SQLException from bind is only printed and the view is still returned.
			infoClickListener.bind(arit);

		} catch (SQLException e) {
			e.printStackTrace();
		}

		// The info button and a second view both carry the information element.
		infoButton = rootView.findViewById(2131296377);
		rootView.findViewById(2131296369).setOnClickListener(new ElementClickListener(this, infoElement));
		infoButton.setOnClickListener(new ElementClickListener(this, infoElement));
		infoButton.setTag("informacion");

		// The info panel has its own TabHost with a single tab, using this fragment as its change
		// listener.
		infoTabHost = (TabHost) infoView.findViewById(android.R.id.tabhost);
		infoTabHost.setup();
		infoTabHost.addTab(createTab("Informacion"));
		infoTabHost.setOnTabChangedListener(this);
		// Adding the only tab gives no callback, so this call creates the InfoFragment that
		// setInfoVisible needs at the end.
		onTabChanged("Informacion");
		infoButton.setSelected(this.infoController.infoVisible);

		{
			nextButton = (ImageButton)rootView.findViewById(R.id.ibtnStart);
			previousButton = (ImageButton)rootView.findViewById(R.id.ibtnBack);
			familiaText = (TextView)rootView.findViewById(R.id.txtTitle);
			counterText = (TextView)rootView.findViewById(R.id.articulo_texto_precio);

		}
		// Example: with five items at position 4 the previous button shows and the next one hides;
		// a single item at position 0 hides both.
		if(position == 0){
			previousButton.setVisibility(View.INVISIBLE);
		}
		else {
			previousButton.setVisibility(View.VISIBLE );
		}
		// position is a zero-based index: the last item has no next one
		if(items.size() - 1 == position){
			nextButton.setVisibility(View.INVISIBLE);
		}
		else {
			nextButton.setVisibility(View.VISIBLE);
		}
		// The family comes from the list entry itself, so an OrdenBodegon uses its own getFamilia
		// rather than its article's.
		Object indexedItem = items.get(position);
		Familia family;
		if (indexedItem instanceof Articulo) {
			family = ((Articulo)indexedItem).getFamilia();
		} else {
			family = ((OrdenBodegon) indexedItem).getFamilia();
		}
		if (family != null) {
			try {
				// A failed refresh is ignored and the family's toString is used as loaded.
				family.refresh();
			} catch (SQLException e) {
			}
		}
		String name = ((family != null) ? family.toString(): "");
		familiaText.setText(this.context.getResources().getString(R.string.familia) + " " +  name);
		// Shows a one-based counter: position 2 of seven items gives "3/7".
		counterText.setText(this.context.getResources().getString(R.string.avisarfamilia) + " " +  (this.position+ 1) + "/" + items.size());

			// The pager has no adapter until this task's onPostExecute sets one.
			new PagerLoadTask().execute();
		// A view returned from onCreateView must have no parent, so any leftover parent drops it
		// first.
		if(rootView.getParent() != null){
			((ViewGroup) rootView.getParent()).removeView(rootView);
		}
		// Applies the stored visibility now that infoFragment exists.
		setInfoVisible(this.infoController.infoVisible);
		return rootView;
	}



	/**
	 * Shows a non-cancelable progress dialog, builds the ViewPagerAdapter for articulo on a worker
	 * thread, then on the UI thread sets it on the pager with page dots and a transformer. It
	 * reads the fragment's context, articulo, pager and rootView fields.
	 */
	public class PagerLoadTask extends AsyncTask<Void, Void, Void> {
		public ProgressDialog progressDialog;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage(context
					.getResources().getString(R.string.cargando));
			progressDialog.setCancelable(false);
			progressDialog.setProgressStyle(3);
			progressDialog.show();
		}

		@Override
		public Void doInBackground(Void... params) {
			// A task cancelled before this point leaves vPagerAdapter as it was; AsyncTask then
			// calls onCancelled instead of onPostExecute.
			if (!isCancelled()) {
				vPagerAdapter = new ViewPagerAdapter(context, articulo, true);
			}
			return null;
		}

		@Override
		public void onPostExecute(Void result) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			pager.setAdapter(vPagerAdapter);
			TabLayout tabStrip = (TabLayout) rootView.findViewById(R.id.tabDots);
			// With autoRefresh true the dots follow later changes to the pager adapter.
			tabStrip.setupWithViewPager(pager, true);
			pager.setPageTransformer(true, new ArticuloPageTransformer());

				// Dots are hidden when the adapter has one page or none.
				tabStrip.setVisibility((vPagerAdapter.getCount() > 1) ? View.VISIBLE
						: View.GONE);

		}
	}



	/**
	 * Required by ViewPager.OnPageChangeListener; no work is done on page events.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int i) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void 	onTabChanged(String s) {
		int position = -1;
				switch (s) {
					case "Relacionados":
						position = 0;
						break;
					case "Colecciones":
						position = 1;
						break;
					case "Documentos":
						position = 2;
						break;
					case "Historico":
						position = 3;
						break;
					case "Informacion":
						position = 4;
						break;
				}
				switch (position) {
					case 0:
						relatedAdapter = new ArticuloListAdapter(this.context, showFlag, articulo, relatedArticles);
						myView.setAdapter(relatedAdapter);
						break;
					case 1:
						collectionsAdapter = new ArticuloListAdapter(this.context, showFlag, this.articulo, collectionArticles);
                        myView.setAdapter(collectionsAdapter);
						break;
					case 2:
                        // Context.getDir creates the directory if missing. Example: dbName "bht"
                        // and title "Ficha" give "bhtFichadocumentos", which the platform stores
                        // with an "app_" prefix.
                        File dir1 = NTVTablet.getAppContext().getDir(this.dbName +this.title + "documentos", Context.MODE_PRIVATE);
						documentsAdapter = new DocumentsAdapter(this.context, documentNames, dir1.getPath());
                        myView.setAdapter(documentsAdapter);
						break;
					// Each call replaces the container's InfoFragment with a new one carrying
					// articulo and linea as serializable arguments. infoFragment always points to the latest one.
					case 4: {
		    		FragmentTransaction tran = getChildFragmentManager().beginTransaction();
					new InfoFragment();

						Articulo articulo1 =this.articulo;
						Linea linea1 = this.linea;
					InfoFragment info = new InfoFragment();
					Bundle args = new Bundle();
					args.putSerializable("articulo",articulo1);
					args.putSerializable("linea", linea1);
					info.setArguments(args);
					this.infoFragment = info;
				// commit only schedules the replace, so the new fragment is attached later on the
				// main thread.
				tran.replace(2131296396, info);

				tran.commit();
				break;
				}
				}
		// Listeners are assigned after setAdapter so taps in either article list reach
		// onItemClick; either tab sets both adapters that exist.
		switch (s) {
			case "Relacionados":
			case "Colecciones":
				if (relatedAdapter != null) relatedAdapter.listener = (ItemClickListener) this;
				if (collectionsAdapter != null) collectionsAdapter.listener = (ItemClickListener) this;
				break;
		}
	}

/**
 * Builds a tab whose indicator is a view inflated against the tabs widget without attaching it;
 * every tab shares the same content view, so switching tabs changes only the indicator while the
 * lists appear in myView. Empty lists get the disabled text colour; enabling the tab is handled in
 * onCreateView.
 */
public final TabHost.TabSpec createTab(String tag){
	LayoutInflater inflater = LayoutInflater.from(context);

	ViewGroup tabs = (ViewGroup)rootView.findViewById(android.R.id.tabs);

	View tabView = inflater.inflate(R.layout.tab_entry, tabs, false);

	TextView tabTextView = (TextView) tabView.findViewById(R.id.tab_title_text_view);


	switch (tag) {
		case "Relacionados":
			tabTextView.setText(context.getResources().getString(R.string.articulo_relacionados));
			if (relatedArticles == null || relatedArticles.size() == 0) {
				tabTextView.setTextColor(context.getResources().getColor(R.color.my_text_disabled));
			}
			break;
		case "Colecciones":
			tabTextView.setText(context.getResources().getString(R.string.articulo_coleccion));
			if (collectionArticles == null || collectionArticles.size() == 0) {
				tabTextView.setTextColor(context.getResources().getColor(R.color.my_text_disabled));
			}
			break;
		case "Documentos":
			tabTextView.setText(context.getResources().getString(R.string.articulo_documentos));
			if (documentNames == null || documentNames.size() == 0) {
				tabTextView.setTextColor(context.getResources().getColor(R.color.my_text_disabled));
			}
			break;
		case "Historico":
			tabTextView.setText(R.string.articulo_hist);
			break;
		case "Informacion":
			tabTextView.setText(R.string.articulo_informacion);
			break;
		default:
			tabTextView.setText("                          ");
			break;
	}


	// setMinimumWidth takes pixels, so the width does not scale with screen density.
	tabView.setMinimumWidth(110);

	return tabHost.newTabSpec(tag + "").setContent(android.R.id.tabcontent).setIndicator(tabView);

}



    /**
     * Looks up the tapped view's Articulo in items by equals and moves the image pager to that
     * index; an article not found gives -1, which ViewPager clamps to its first page.
     */
    @Override
    public void onItemClick(View view, int position) {
		Articulo nativeId = (Articulo)view.getTag();
		int pos = items.indexOf(nativeId);
		ViewPager pager = (ViewPager)view.getRootView().findViewById(R.id.vpPager);
		pager.setCurrentItem(pos);
    }
    public void articuloAmpliadoAnteriorListener(View rootView) {
		Object nativeId = rootView.getTag();
    }

	/**
	 * In this fragment GIRAR, COMPARTIR, BARRA_INFORMACION and BARRA_RELACIONADOS are the elements
	 * handed to ElementClickListener.
	 */
	public static enum OnClickElements{
		ZOOM, GIRAR, MARCADORES, COMPARTIR, ENVIO, PUNTOVERDE, SUMAR, RESTAR, ANTERIOR, SIGUIENTE, BARRA_INFORMACION, BARRA_RELACIONADOS
	}

	/**
	 * Used when the system recreates the fragment; context stays null, which onCreate checks to
	 * remove it.
	 */
	public ArticuloAmpliadoAdapter() {
	}

	public ArticuloAmpliadoAdapter(Context context, Articulo articulo, String title, List<?> items, int position, boolean showFlag, List<Articulo> relatedArticles, List<Articulo> collectionArticles, Pedido order, List<String> documentNames){
		OpenHelperBHT helper = OpenHelperBHT.getHelper(context);
		// Drops the last three characters: "bht.db" gives "bht"; a name shorter than three
		// characters throws StringIndexOutOfBoundsException.
		this.dbName = helper.getNombreDB().substring(0, helper.getNombreDB().length()-3);
		this.articulo = articulo;
		this.title = title;
		this.position = position;
		this.showFlag = showFlag;
		this.relatedArticles = relatedArticles;
		this.collectionArticles = collectionArticles;
		this.items = items;
		this.context = context;
		this.order = order;
		this.documentNames = documentNames;
    	// Read once at construction; a later change of the setting does not reach this fragment.
    	if (AppSettings.isEstadisticasAgente()) {
    		statsEnabled = true;
    	}
		this.infoController = new ViewSettings(context);
		this.infoController.load();
	}



	/**
	 * Stores the controller, value and target, builds a new DialogFactory and calls the show
	 * method for the id, then shows the dialog and returns true. Ids 2 to 6 and 11 are literals
	 * with no constant here. Example: DIALOGO_DESCUENTO2 (10) opens the second discount dialog and
	 * returns true; an unmatched id returns false without showing anything.
	 */
	@Override
	public boolean onDialogAction(int id, DialogController controller, Object value, Object target) {

		dialogController = controller;
		this.dialogValue = value;
		this.dialogTarget = target;


		dialog = new DialogFactory(context);

		 switch(id) {
		 	case DIALOGO_BIGDECIMAL:
				dialog.showBigDecimal(dialogTarget, dialogController, Boolean.FALSE, false);
				break;
			case 2:
				dialog.showDialogQuantity(dialogTarget, dialogController, Boolean.FALSE);
				break;
			case 3:
				dialog.showDialogUnits(1, dialogTarget, dialogController, false);
				break;
			case 4:
			 	dialog.showDialogUnits(2, dialogTarget, dialogController, false);
				break;
			case 5:
				dialog.showDialogSpecial(dialogTarget, dialogController);
				break;
			case 6:
				// The two article state dialogs receive the value, not the target.
				dialog.showDialogArticleState(dialogValue);
				break;
			case DIALOGO_DEPOSITO:
				dialog.showDialogDeposit(dialogTarget, dialogController);
				break;
			case DIALOGO_DESCUENTO1:
			 	dialog.showDialogDiscount1(dialogTarget, dialogController, false);
				break;
			case DIALOGO_DESCUENTO2:
				dialog.showDialogDiscount2(dialogTarget, dialogController);
				break;

             case 11:
                 dialog.showDialogPackage(dialogTarget, dialogController);
                 break;
             case DIALOGO_PUNTO_VERDE:
                 dialog.showDialogGreenPoint(dialogTarget);
                 break;
			 case DIALOGO_ESTADO_ARTICULO_SUMAR:
				 dialog.showDialogArticleStateSum(dialogValue);
				 break;
			 default:
				return false;
		 }

        // Reached only after a matching case has prepared the dialog.
        this.dialog.show();
		
		return true;
	}
}
