package unnamed;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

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
 * The help wizard (ConfirmDialog3 and WizardPagerTask): it pages forward and back through the help
 * pages, keeps the page it is on, hides Next on the last page and reopens where it was left.
 */
@RunWith(RobolectricTestRunner.class)
public class WizardPagerTaskTest {

	@After
	public void cerrar() {
		OpenHelperBHT.getHelper(NTVTablet.getAppContext()).close();
	}

	@Test
	public void laAyudaPasaSusPaginasYVuelveDondeSeDejo() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		int paginas = activity.getResources().getStringArray(R.array.pager_titles).length;
		ConfirmDialog3 ayuda = abrir(activity, 0);
		ViewPager pager = paginas(ayuda);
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

		AppPreferences prefs = new AppPreferences(activity);
		prefs.loadSecondaryPreferences();
		assertEquals(paginas - 2, prefs.helpPosition);
		ConfirmDialog3 otra = abrir(activity, prefs.helpPosition);
		assertEquals(paginas - 2, paginas(otra).getCurrentItem());
		assertEquals(View.VISIBLE, otra.confirmButton.getVisibility());
	}

	private static ConfirmDialog3 abrir(Activity activity, int pagina) throws Exception {
		ConfirmDialog3 ayuda = new ConfirmDialog3(activity);
		ayuda.createDialog(pagina);
		ayuda.show();
		return ayuda;
	}

	/** The dialog's pager, once WizardPagerTask has loaded its pages. */
	private static ViewPager paginas(ConfirmDialog3 ayuda) throws Exception {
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
