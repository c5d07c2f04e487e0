/*
 * Builds Inicio under Robolectric, takes the intent it records as started, and builds
 * MainActivity1 from that intent, so the home screen gets the same extras a real start would pass.
 * The main looper is then drained before the tiles, button and licence text are read. Robolectric
 * keeps every dialog shown in the run. The status dialog is paged through first, and only then is
 * the showing InfoSelectDialog looked for.
 */
package es.syvovio.bhtdroid;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.CatalogoPrueba;
import unnamed.InfoSelectDialog;
import unnamed.WizardPagerTaskTest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start on a fresh install: Inicio moves on to the home screen, which shows its five tiles, the
 * demo database and, for the demo licence 1001, the notice that cannot be dismissed.
 */
@RunWith(RobolectricTestRunner.class)
public class InicioTest {

	/**
	 * JUnit calls this after every test, failed ones included, so the cleanup runs even when an
	 * assertion throws.
	 */
	@After
	public void cerrar() {
		CatalogoPrueba.cerrar();
	}

	@Test
	public void unaInstalacionNuevaLlegaAlInicioConSusCincoBaldosasYElAvisoDemo() throws Exception {
		Inicio inicio = Robolectric.buildActivity(Inicio.class).setup().get();
		// Robolectric starts nothing itself. The shadow only records the intent, which is read
		// here and handed to buildActivity below.
		Intent siguiente = shadowOf(inicio).getNextStartedActivity();
		assertEquals(MainActivity1.class.getName(), siguiente.getComponent().getClassName());
		assertTrue(inicio.isFinishing());

		MainActivity1 home = Robolectric.buildActivity(MainActivity1.class, siguiente).setup().get();
		// Runs the work that setup posted to the main looper, so dialogs posted after onCreate are
		// showing before they are checked.
		shadowOf(Looper.getMainLooper()).idle();
		int[] baldosas = {R.id.RLayoutClientes, R.id.RLayoutActualizar, R.id.RLayoutPedidos, R.id.RLayoutConfigurar, R.id.RLayoutEstadisticas};
		String[] nombres = {"Clientes", "Actualizar", "Pedidos", "Configurar", "Estadísticas"};
		for (int i = 0; i < baldosas.length; i++) {
			ViewGroup baldosa = home.findViewById(baldosas[i]);
			assertEquals(View.VISIBLE, baldosa.getVisibility());
			// Child 1 of each tile is cast to TextView, so the tile layouts must keep their label
			// at that position.
			assertEquals(nombres[i], ((TextView) baldosa.getChildAt(1)).getText().toString());
		}
		assertEquals("Demo", ((Button) home.findViewById(R.id.idBuscar)).getText().toString());
		assertTrue(((TextView) home.findViewById(R.id.licenseText)).getText().toString().endsWith(":1001"));

		// A fresh install opens the help once, and the demo licence adds its notice on top.
		assertTrue(home.statusDialog.isShowing());
		WizardPagerTaskTest.paginas(home.statusDialog);
		InfoSelectDialog aviso = null;
		// getShownDialogs also lists dialogs that are already closed, so only showing ones count,
		// and the last match wins.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof InfoSelectDialog && d.isShowing()) {
				aviso = (InfoSelectDialog) d;
			}
		}
		// aviso stays null when no showing InfoSelectDialog was found, and the test then ends here
		// with a NullPointerException.
		assertFalse(aviso.cancelable);
		assertEquals(View.GONE, aviso.cancelButton.getVisibility());
		assertEquals(home.getString(R.string.string_0398), aviso.form.title.getText().toString());
	}
}
