package es.syvovio.bhtdroid;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import stubs.servicioweb.ServidorStub;
import unnamed.AppSettings;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start as its users make it (README: mvn -Pstart test): the launcher activity that
 * the manifest names, under Robolectric, followed from screen to screen while each one starts the
 * next. Every screen it shows, and every dialog over it, is written as a PNG under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1280dp-h800dp-xlarge-land-mdpi")
public class Start {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File dir = new File(System.getProperty("screens.dir", "target/screens"));
		dir.mkdirs();
		// The installation's file of encoded entries (made for this project only).
		unnamed.ClavesPrueba.escribir(app);
		// The firm's web service replacement, with the example data, where the app's own server
		// setting points.
		ServidorStub servidor = new ServidorStub("demo_tablet");
		servidor.cargar(new File("stubs/datos"));
		servidor.iniciar(0, 443, new File("stubs/tls/servidor.p12"), "stubs-tls");
		AppSettings.setCatalogoValor(null, "url_json", servidor.url());

		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
		Intent next = launcher.setClassName(app, found.get(0).activityInfo.name);

		int n = 0;
		while (next != null && n < 10) {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next).setup();
			shadowOf(Looper.getMainLooper()).idle();
			Activity activity = controller.get();
			n++;
			System.out.println("Start: screen " + n + " " + cls.getName());
			save(activity.getWindow().getDecorView(), new File(dir, String.format("%02d-%s.png", n, cls.getSimpleName())));
			int d = 0;
			for (Dialog dialog : ShadowDialog.getShownDialogs()) {
				if (dialog.isShowing()) {
					d++;
					System.out.println("Start: dialog over " + cls.getSimpleName());
					save(dialog.getWindow().getDecorView(), new File(dir, String.format("%02d-%s-dialog%d.png", n, cls.getSimpleName(), d)));
				}
			}
			next = shadowOf(app).getNextStartedActivity();
			if (next == null) next = shadowOf(activity).getNextStartedActivity();
			if (next == null && !activity.isFinishing()) {
				// A screen that waits (the intro video) goes on with a touch, as its users do.
				View root = activity.getWindow().getDecorView();
				long t = android.os.SystemClock.uptimeMillis();
				activity.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, root.getWidth() / 2f, root.getHeight() / 2f, 0));
				shadowOf(Looper.getMainLooper()).idle();
				next = shadowOf(app).getNextStartedActivity();
				if (next == null) next = shadowOf(activity).getNextStartedActivity();
			}
		}
	}

	private static void save(View view, File file) throws Exception {
		int w = view.getWidth() > 0 ? view.getWidth() : 1280;
		int h = view.getHeight() > 0 ? view.getHeight() : 800;
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Start: wrote " + file);
	}
}
