/*
 * Sets up the settings pager. AppPreferences are loaded and handed, with the activity, to
 * SettingsPagerAdapter; each child of the tab strip is wired to the page at its index; and
 * ConfigurarPageListener follows page changes. The static fields hold defaults that outlive any
 * one instance, some computed once at class initialization.
 */
package es.syvovio.bhtdroid.configurar;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import es.syvovio.bhtdroid.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppPreferences;
import unnamed.AppSettings;
import unnamed.ConfigurarPageListener;
import unnamed.ContextHelper;
import unnamed.SettingsPagerAdapter;
import unnamed.ThemeUtils;

/**
 * Settings screen (Configurar tile): the pages of SettingsPagerAdapter, chosen with the tab
 * buttons or by swiping. Its static fields are read across the app.
 */
public class ConfigurarActivity extends AppCompatActivity {

	public static final Integer MODO_CONFIGURACION = 0;
	public static Integer modo = MODO_CONFIGURACION;
	public static Integer currentMode = MODO_CONFIGURACION;
	public static Integer m = MODO_CONFIGURACION;
	public static Integer codigoBackUp = 0;
	public static Integer requestCode = 0;
	public static Integer selectedSection = 0;
	public static Integer selectedValue = 0;
	public static Integer configValue = 0;
	public static Integer configuredValue = 0;
	public static Integer segundos = 0;
	public static Integer numeroDias = 15;
	/**
	 * Computed once when the class initializes, so it does not change while the process lives.
	 */
	public static Integer currentYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
	/** Lowest Piode version that supports the options gated on it. */
	public static Integer minVersion = 0;
	/**
	 * Unboxed from minVersion once at class initialization; assigning minVersion later does not
	 * change it.
	 */
	public static int minimumVersion = minVersion;
	public static Integer maxVersion = Integer.MAX_VALUE;

	public Toolbar toolbar;
	public ViewPager viewPager;
	public SettingsPagerAdapter pagerAdapter;
	public AppPreferences settings;
	public final List<Button> tabButtons = new ArrayList<>();
	public int currentPage;

	@Override
	public final void attachBaseContext(Context newBase) {
		super.attachBaseContext(ContextHelper.wrap(newBase));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the theme applies before any view is created.
		setTheme(ThemeUtils.temaIds[AppSettings.getTema()]);
		// The pages are built from this activity and its preferences, so none is restored.
		super.onCreate(null);
		setContentView(R.layout.activity_configurar);
		toolbar = (Toolbar) findViewById(R.id.configurar_toolbar);

		settings = new AppPreferences(this);
		// Loaded before the adapter receives the settings object.
		settings.loadSecondaryPreferences();

		pagerAdapter = new SettingsPagerAdapter(this);
		// Both fields are set before setAdapter, since the pager may ask the adapter for pages as
		// soon as it is attached.
		pagerAdapter.context = this;
		pagerAdapter.settings = settings;
		viewPager = (ViewPager) findViewById(R.id.configurar_pager);
		viewPager.setAdapter(pagerAdapter);

		LinearLayout tabs = (LinearLayout) findViewById(R.id.configurar_tabs);
		for (int i = 0; i < tabs.getChildCount(); i++) {
			// Copied into a final local so each listener keeps its own button's index; child i
			// opens page i.
			final int pagina = i;
			Button boton = (Button) tabs.getChildAt(i);
			boton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(pagina);
				}
			});
			tabButtons.add(boton);
		}
		ConfigurarPageListener pageListener = new ConfigurarPageListener(this);
		viewPager.addOnPageChangeListener(pageListener);
		// Adding a listener does not report the page already shown, so the starting page is passed
		// to it by hand.
		pageListener.onPageSelected(viewPager.getCurrentItem());
	}
}
