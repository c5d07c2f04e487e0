/*
 * Client detail screen built on a TabHost with five tabs: recent orders, client report, relation,
 * sales and collections. onCreateView inflates the layout and keeps rootView and context.
 * onActivityCreated then uses them to title the action bar, build the tab indicators with
 * createTabIndicator and restore the saved tab. Each tab's id is its position as a string;
 * onTabChanged parses it back, persists it and hands it to selectTab, which builds the matching
 * fragment and swaps it into the tab content area through showFragment. The sales tab has no
 * content of its own and instead opens a spinner whose listeners are attached in
 * createTabIndicator.
 */
package unnamed;

import es.syvovio.bhtdroid.R;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.clientes.ClientesActivity;
import es.syvovio.bhtdroid.clientes.NoDefaultSpinner;
import es.syvovio.bhtdroid.orm.ConfigurarCatalogo;

public final class ClientTabsFragment extends Fragment implements TabHost.OnTabChangeListener {
    public TabHost tabHost;
    public View rootView;
    public NoDefaultSpinner salesSpinner= null; 
    /**
     * Positions 0 to 4 are both switch keys and tab indexes, since onActivityCreated adds the tabs
     * in that order. The other values are never added as tabs and are reached only when selectTab
     * is called with them directly.
     */
    private static final int TAB_PEDIDO = 0;
    private static final int TAB_COBROS= 4;
    private static final int TAB_VENTAS_KDI = 11;
    private static final int TAB_INFOCLIENTE = 1;
    private static final int TAB_RELACION = 2;
    private static final int TAB_VENTAS= 3;
    private static final int TAB_VENTAS_MAS_VENDIDOS = 6235435;
    private static final int TAB_VENTAS_POR_MES = 7325435;
    private static final int TAB_VENTAS_VENTAS = 10;
    private static final int TAB_VENTAS_PEDIDOS = 543534;
    private static final int TAB_VENTAS_RESTOS = 5;
    /**
     * Set to true whenever the sales spinner is opened from this class, and checked so that a
     * further tap does not open it again while the flag stays true.
     */
    public Boolean spinnerOpened = false;
    public String clientId;
    public TextView tabTitleView;
    public Context context;

    /**
     * Inflates one tab header and fills in its title and icon, plus a subtitle or spinner for some
     * tabs. The returned spec's tag is String.valueOf(position) so onTabChanged can parse it back.
     * rootView, context and tabHost must already be set.
     */
    public final TabHost.TabSpec createTabIndicator(int position)
    {
        View tabContent = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_tab_header, (ViewGroup) rootView.findViewById(android.R.id.tabs), false);
        final TextView title = (TextView) tabContent.findViewById(R.id.titulo_tabla);
        final ImageView icon = (ImageView) tabContent.findViewById(R.id.tab_icon);
        
        switch (position)
        {
	        case TAB_PEDIDO:
	        {	
	            title.setText(R.string.titulo_pedidos_recientes);
	            icon.setImageResource(R.drawable.ic_action_action_restore_holo_light);
	            break;
	        }
	        case TAB_INFOCLIENTE:
	        {
	            title.setText(R.string.titulo_informe_cliente);
	            icon.setImageResource(R.drawable.ic_action_action_assignment);
	            break;
	        }
	        case TAB_RELACION:
	        {
	        	TextView subtitle = (TextView) tabContent.findViewById(R.id.tab_subtitulo);
	        	title.setText(R.string.relacion_titulo);
	            subtitle.setVisibility(View.VISIBLE); 
	        	subtitle.setText(R.string.relacion);
	        	icon.setImageResource(R.drawable.ic_action_action_account_circle);
	            break;
	        }
	        case TAB_VENTAS:
	        {
	            title.setText(R.string.ventas);
	            // Kept in tabTitleView so the default case can write to it later; that branch
	            // therefore needs the sales tab built first.
	            tabTitleView =  title;
	            tabContent.findViewById(R.id.tab_spinner).setVisibility(View.VISIBLE);
	            tabContent.findViewById(R.id.tab_spinner).setTag("spinnerVentas");
	            icon.setImageResource(R.drawable.ic_action_settings_applications);
	            // Tapping the icon opens the spinner dropdown unless spinnerOpened is already
	            // true.
	            icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						if (!spinnerOpened) {
							spinnerOpened = true;
							salesSpinner.performClick();
						}
					}
				});
	            tabTitleView.setVisibility(View.GONE);
	   
	            String[] groups = new String[]{
	            		context.getString(R.string.ventas),
	            		context.getString(R.string.menu_compras_header)				
	            };
	                     
	            ArrayAdapter<String> adapterSpinner = new ArrayAdapter<String>(
	                    context,
	                    R.layout.support_simple_spinner_dropdown_item,
	                    groups
	            );
	
	            // The spinner built here is the one selectTab opens for the sales tab, so the
	            // sales indicator must be created before that tab is selected.
	            salesSpinner = (NoDefaultSpinner)tabContent.findViewById(R.id.tab_spinner);
	            adapterSpinner.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
	            salesSpinner.setAdapter(adapterSpinner);
	            salesSpinner.setOnTouchListener(new TouchFlagListener(this));
	            salesSpinner.setOnItemSelectedListener(new SpinnerSelectionListener3(this));
	            
	            break;
	        }
	        case TAB_COBROS:
	        {
	            title.setText(R.string.cobros);
	            
	        	icon.setImageResource(R.drawable.ic_action_action_store);
	            break;
	        }
	        
	        default:
	        {
	            tabTitleView.setText("                          ");
	            break;
	        }
        }

        tabContent.setMinimumWidth(170);
        return tabHost.newTabSpec(String.valueOf(position)).setContent(android.R.id.tabcontent).setIndicator(tabContent);
    }
    
    /**
     * Maps a position to a new fragment, carrying the client id under "cliente" where needed,
     * shows it and then hides the soft keyboard. When a case leaves the fragment null (sales,
     * KPI), only the keyboard is hidden; the KPI content is shown later from a dialog callback.
     */
    public final void selectTab(int position)
    {
        Fragment selectedFragment = null;
        Bundle arguments;
        switch (position)
        {
	        case TAB_PEDIDO:
	        {	
	        	selectedFragment = new PedidosFragment();
	            arguments = new Bundle();
	            arguments.putString("cliente", clientId);
	            selectedFragment.setArguments(arguments);
	            break;
	        }
	        case TAB_INFOCLIENTE:
	        {
	            //el fragment depende de si se usan campos adicionales del cliente
	        	boolean angular = true;
	            // In JSON mode ClienteFragment2 is always used. Otherwise the catalog setting
	            // decides; a missing setting is written as "false" through
	            // ViewUtils.addCatalogoValor, and the detail fragment is used.
	            if (!AppSettings.isJson()) {
	                ConfigurarCatalogo config = AppSettings.getConfigurarCatalogo(null, "cliente_campos_adicionales",false);
	                if(config != null)
	                 angular= config.getCaracteristicas().equals("true");
	                else{
	                	ViewUtils.addCatalogoValor(null, "cliente_campos_adicionales","false");
	                	angular =false;
	                }
	            }
	            
	            if(angular){
				selectedFragment = new ClienteFragment2();
	            arguments = new Bundle();
	            arguments.putString("cliente", clientId);
	                selectedFragment.setArguments(arguments);
				}else{
					selectedFragment = new ClientDetailFragment();
		            arguments = new Bundle();
		            arguments.putString("cliente", clientId);
		            selectedFragment.setArguments(arguments);
				}
	            
	            break;
	        }
	        case TAB_RELACION:
	        {	
	        	selectedFragment = new RelationFragment();
	            arguments = new Bundle();
	            arguments.putString("cliente", clientId);
	            selectedFragment.setArguments(arguments);
	            
	            break;
	        }
	        case TAB_VENTAS:
	        {
	        	// No fragment is swapped in for the sales tab, so the previous content stays. The
	        	// first selection opens the spinner; while spinnerOpened is true, nothing happens.
	        	if(!spinnerOpened){
	        		spinnerOpened = true;
		        	salesSpinner.performClick();
	        	}else	selectedFragment =null;
	            break;
	        }
	        case TAB_VENTAS_VENTAS:
	        {	
	        	selectedFragment = new ProviderLinesFragment();
	            arguments = new Bundle();
	            arguments.putString("cliente", clientId);
	            selectedFragment.setArguments(arguments);
	            break;
	        }
	        // These ModeFragment cases attach an empty Bundle and pass no client id.
	        case TAB_VENTAS_POR_MES:
	        {	
	        	selectedFragment = new ModeFragment(2);
	            arguments = new Bundle();
	            selectedFragment.setArguments(arguments);
	            break;
	        }
	        case TAB_VENTAS_MAS_VENDIDOS:
	        {	
	        	selectedFragment = new ModeFragment(1);
	            arguments = new Bundle();
	            selectedFragment.setArguments(arguments);
	            break;
	        }
	        case TAB_VENTAS_RESTOS:
	        {	
	        	selectedFragment = new ProviderLinesFragment();
	            arguments = new Bundle();
	            arguments.putString("cliente", clientId);
	            selectedFragment.setArguments(arguments);
	            
	            break;
	        }
	        case TAB_VENTAS_KDI:
	        {	
	        	//acceso KPI: con conexión se pide el PIN o la contraseña
	        	if (AppSettings.isAccesoKpi()) {
					// KPI content needs an active or connecting network; otherwise an information
					// dialog is shown instead of any unlock prompt.
					ConnectivityManager connMgr = (ConnectivityManager)
		                         NTVTablet.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
			            final AppPreferences appPrefs = new AppPreferences(context); 	
						appPrefs.loadSecondaryPreferences();
						String key = appPrefs.unlockPassword; 
						// If no unlock password is stored, or it still equals the literal compared
						// here, the user sets a password first; otherwise a PIN is asked. A result
						// id of 1 shows the KPI client fragment.
						if(key == null || key.equals("12345678")){
							  SettingsDialog pw = new SettingsDialog(context, appPrefs);
							  pw.showPasswordDialog(); 
							  pw.show();
							  // The listener is attached after show(); this works because the
							  // result only arrives from a later user action on the dialog.
							  pw.resultListener = new NumericEntryDialog.ResultListener() {
								   @Override
								   public void onResult(int id, int what, int pin, Object data)
								   {
									   //1 = contraseña válida
									   if (id == 1)
									   { 
										   showFragment(ClienteFragment.newInstance(clientId));
									   }
								   }
							  };  
						}else{
							 PinDialog pin = new PinDialog(context);
							 pin.setupDialog(appPrefs, null, context.getString(R.string.pin_title));						
							 pin.show();
							 // While the PIN dialog is open, the preferences are reloaded and the
							 // recently-installed flag is cleared and saved.
							 appPrefs.loadSecondaryPreferences();
							 appPrefs.recentlyInstalled =false;
							 appPrefs.savePreferences();
							 pin.resultListener= new NumericEntryDialog.ResultListener(){
									@Override
									public void onResult(int id, int what,int pin,Object data){						
										//1 = PIN correcto, 2 = cancelado
										if (id == 1) {								
							        		   showFragment(ClienteFragment.newInstance(clientId));
										}
										else if (id == 2) {
											    // On cancel, the stored password is reset to the
											    // same literal checked above, so the next KPI visit
											    // goes straight to the password dialog; that dialog
											    // is also opened now.
											    appPrefs.unlockPassword = "12345678";
											    appPrefs.savePreferences();
												SettingsDialog pw = new SettingsDialog(context,appPrefs);
												pw.showPasswordDialog();
												pw.show();
												
												 pw.resultListener = new NumericEntryDialog.ResultListener() {
													   @Override
													   public void onResult(int id, int what, int pin, Object data)
													   {
														   if (id == 1)
														   { 
															   showFragment(ClienteFragment.newInstance(clientId));
														   }
													   }
												 };   	 
										}
									}
								};  
						}
				    }else{ 
				    	  ConfirmDialog2 offlineDialog = new ConfirmDialog2(context);
				    	  offlineDialog.showTextInfo(context.getResources().getString(2131690622), NTVTablet.getAppContext());
				    	  offlineDialog.show();
					}
	        	}else{
	        		// Without KPI access, only a denial message is shown.
	        		ConfirmDialog2 deniedDialog = new ConfirmDialog2(context);
	        		deniedDialog.showTextInfo(context.getString(R.string.menu_acceso_denegado), NTVTablet.getAppContext());
	        		deniedDialog.show();
	        	}
	            
	            break;
	        }
	        case TAB_VENTAS_PEDIDOS:
	        {	
	        	selectedFragment = new ModeFragment();
	            arguments = new Bundle();
	            selectedFragment.setArguments(arguments);
	            break;
	        }
	        
	        case TAB_COBROS:
	        {	
	        	selectedFragment = new CobrosClienteFragment();
	            arguments = new Bundle();
	            arguments.putString("cliente", clientId);
	            selectedFragment.setArguments(arguments);
	            break;
	        }
	        default:
	        {
	        	selectedFragment = new PedidosFragment();
	            arguments = new Bundle();
	            arguments.putString("cliente", clientId);
	            selectedFragment.setArguments(arguments);
	            break;
	        }
        }
        

        // The keyboard is hidden using rootView's window token, which runs for every position,
        // including those that show no fragment.
        if (selectedFragment != null) showFragment(selectedFragment);
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) imm.hideSoftInputFromWindow(rootView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
           
    }

    /**
     * Replaces whatever is in the tab content area with a fade and without adding to the back
     * stack, so Back does not return to the previous tab's content. commit() schedules the change
     * rather than running it at once.
     */
    public final void showFragment(Fragment selectedFragment)
    {
        FragmentManager manager = getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(android.R.id.tabcontent, selectedFragment);
	    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
	    transaction.disallowAddToBackStack();
	    transaction.commit();
    }
    
    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        Object missingArgument = 1;
        // Keeps this fragment instance, and so its fields, across configuration changes.
        setRetainInstance(true);
        clientId = (String) (getArguments() != null ? getArguments().getString("cliente") : missingArgument);
        String codPropio = (String) (getArguments() != null ? getArguments().getString("codPropio") : missingArgument); 
        String nombreCliente = (String) (getArguments() != null ? getArguments().getString("nombre") : missingArgument);
        Boolean disponible = (Boolean) (getArguments() != null ? Boolean.valueOf(getArguments().getBoolean("disponible")) : missingArgument);

        // Requires the hosting activity to be a ClientesActivity. The title is the client id, a
        // dash, the own code and the name; an unavailable client gets it in grey through an HTML
        // font tag.
        ActionBar actionBar = ((ClientesActivity)getActivity()).getSupportActionBar();
        if (actionBar != null) {
        	if(!disponible){                  	        	
        		actionBar.setTitle(HtmlFormatter.fromHtml("<font color='#dfdfdf'>"+clientId+"- "+codPropio+" "+nombreCliente+"</font>"));
        	}else
        		actionBar.setTitle(clientId+"- "+codPropio+" "+nombreCliente);
        }
        
    	tabHost = (TabHost)rootView.findViewById(android.R.id.tabhost);
        // setup() must precede addTab. Tabs are added in position order, so each tab's index
        // equals its numeric tag.
        tabHost.setup();
        tabHost.addTab(createTabIndicator(TAB_PEDIDO));
        tabHost.addTab(createTabIndicator(TAB_INFOCLIENTE));
        tabHost.addTab(createTabIndicator(TAB_RELACION));
        tabHost.addTab(createTabIndicator(TAB_VENTAS));
        tabHost.addTab(createTabIndicator(TAB_COBROS));
        // The listener is registered before the saved tab is selected, so switching to it runs
        // onTabChanged and loads that tab's fragment.
        tabHost.setOnTabChangedListener(this);
        if (tabHost.getChildCount() > 0) 
        {
        	int tabpos =  AppSettings.getClienteTabGuardados();
            tabHost.setCurrentTab(tabHost.getChildCount());
            tabHost.setCurrentTab(tabpos);
        }
        tabHost.setOnTabChangedListener(this);
        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
            tabHost.getTabWidget().getChildTabViewAt(i).setFocusable(false);
        }
     }      
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent. The rootView and context stored here are needed by
        // onActivityCreated, createTabIndicator and selectTab, which the fragment lifecycle runs
        // later.
        rootView = inflater.inflate(R.layout.dialog_tabs, null);
        context = rootView.getContext();
        return rootView;
    }

	@Override
	public final void onTabChanged(String tabId)
	{
		// The tag is the position string set in createTabIndicator. The position is then persisted
		// in the catalog under "cliente_tab_guardados".
		int tabPosition = Integer.parseInt(tabId);
		selectTab(tabPosition);
		//guardamos el tab seleccionado
		AppSettings.setCatalogoValor(null, "cliente_tab_guardados", String.valueOf(tabPosition));
	}

}
