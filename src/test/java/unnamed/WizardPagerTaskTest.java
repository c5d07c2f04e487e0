package unnamed;

import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import es.syvovio.bhtdroid.MainActivity1;
import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The help wizard opened from the home screen's menu (ConfirmDialog3 and WizardPagerTask): it pages
 * forward and back through the help pages, keeps the page it is on and hides Next on the last page.
 */
@RunWith(RobolectricTestRunner.class)
public class WizardPagerTaskTest {

	@After
	public void cerrar() {
		CatalogoPrueba.cerrar();
	}

	@Test
	public void laAyudaDelMenuPasaSusPaginas() throws Exception {
		AppPreferences prefs = new AppPreferences(NTVTablet.getAppContext());
		prefs.loadSecondaryPreferences();
		prefs.recentlyInstalled = false;
		prefs.savePreferences();
		MainActivity1 home = Robolectric.buildActivity(MainActivity1.class).setup().get();
		shadowOf(home).clickMenuItem(R.id.action_help);
		ConfirmDialog3 ayuda = home.statusDialog;
		assertTrue(ayuda.isShowing());
		ViewPager pager = paginas(ayuda);
		int paginas = pager.getAdapter().getCount();
		assertEquals(View.INVISIBLE, ayuda.cancelButton.getVisibility());
		for (int i = 1; i < paginas; i++) {
			ayuda.confirmButton.performClick();
			assertEquals(i, pager.getCurrentItem());
		}
		assertEquals(View.INVISIBLE, ayuda.confirmButton.getVisibility());
		ayuda.cancelButton.performClick();
		assertEquals(paginas - 2, pager.getCurrentItem());
		ayuda.hiddenButton.performClick();
		assertFalse(ayuda.isShowing());

		prefs.loadSecondaryPreferences();
		assertEquals(paginas - 2, prefs.helpPosition);
	}

	/** The dialog's pager, once WizardPagerTask has loaded its pages. */
	public static ViewPager paginas(ConfirmDialog3 ayuda) throws Exception {
		ViewPager pager = ayuda.findViewById(R.id.pager02);
		long fin = System.currentTimeMillis() + 10000;
		while (pager.getAdapter() == null && System.currentTimeMillis() < fin) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("the help pages did not load", pager.getAdapter() != null);
		return pager;
	}
}
