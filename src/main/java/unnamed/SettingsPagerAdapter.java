/*
 * Supplies the eight settings tabs to a view pager. Each page index gets its own fragment built
 * with the shared context and AppPreferences, and each tab title starts with its index. The
 * constructor leaves the context and settings fields unset, so they must be assigned before pages
 * or titles are requested.
 */
package unnamed;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import es.syvovio.bhtdroid.R;

public final class SettingsPagerAdapter extends FragmentPagerAdapter {
	public static final int PAGE_ACERCADE  = 7;
	public static final int PAGE_CONEXION  = 6;
	public static final int PAGE_BLUETOOTH = 3;
	public static final int PAGE_BLOQUEO   = 4;
	public static final int PAGE_BARRA     = 2;
	public static final int PAGE_COPIAS    = 5;
	public static final int PAGE_CATALOGO  = 1;
	public static final int PAGE_GENERAL   = 0;

	/**
	 * Page indices run from 0 to 7 without gaps, so the count is the highest index plus one.
	 */
	public static final int TOTAL_PAGINAS  = PAGE_ACERCADE + 1;

	public BaseFragment currentPage;
	public Context context;
	public AppPreferences settings;

	public SettingsPagerAdapter(FragmentActivity activity) {
		// Only the visible fragment is moved to the resumed state; the others stop at started.
		super(activity.getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
	}
	
	@Override
	public Fragment getItem(int position) {
		// Each call builds a new fragment and records it in currentPage. FragmentPagerAdapter
		// calls this only for positions it holds no fragment for, so currentPage is the last
		// fragment created, not necessarily the one shown. An unknown position returns the
		// previous currentPage.
		switch(position) {
			case PAGE_GENERAL: 
				currentPage = new ProveedorConfigFragment(context, settings);
				break;
			case PAGE_CATALOGO: 
				currentPage = new AdicionalFragment(context, settings);
				break;
			case PAGE_BARRA: 
				currentPage = new OptionsController(context, settings);
				break;
			case PAGE_BLUETOOTH: 
				currentPage = new BluetoothSettingsFragment(context, settings);
				break;
			case PAGE_BLOQUEO:
				currentPage = new ProviderInfoFragment(context, settings);
				break;
			case PAGE_COPIAS:
				currentPage = new SettingsHolder(context, settings);
				break;
			case PAGE_CONEXION:
				currentPage = new LockedFieldsFragment(context, settings);
				break;
			case PAGE_ACERCADE:
				currentPage = new InfoFragment(context, settings);
				break;
			default:
				break;
		}
		return currentPage;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String res;
		switch(position) {
			case PAGE_GENERAL: 
				res = context.getString(R.string.DialogSettings_tab_proveedor);
				break;
			case PAGE_CATALOGO: 
				res = context.getString(R.string.DialogSettings_tab_adicional);
				break;
			case PAGE_BARRA: 
				res = context.getString(R.string.DialogSettings_tab_opciones);
				break;
			case PAGE_BLUETOOTH: 
				res = context.getString(R.string.DialogSettings_tab_proveedor);
				break;
			case PAGE_BLOQUEO: 
				res = context.getString(R.string.DialogSettings_tab_provider_info);
				break;
			case PAGE_COPIAS: 
				res = context.getString(R.string.DialogSettings_tab_settings);
				break;
			case PAGE_CONEXION: 
				res = context.getString(R.string.DialogSettings_tab_locked_fields);
				break;
			case PAGE_ACERCADE: 
				res = context.getString(R.string.DialogSettings_tab_info);
				break;
			default:
				res = "Error";
				break;
		}
		// Titles carry their index: position 2, for example, gives "2. " followed by the options
		// tab text.
		return position + ". " + res;
	}

		@Override
		public int getCount() {
			// Kept equal to TOTAL_PAGINAS.
			return 8;
		}
}
