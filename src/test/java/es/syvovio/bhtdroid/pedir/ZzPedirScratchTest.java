package es.syvovio.bhtdroid.pedir;

import android.app.Dialog;
import android.view.View;
import androidx.fragment.app.Fragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.clientes.ShadowTabHostReal;
import unnamed.OrderDetailFragment;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowTabHostReal.class, ShadowTabHostReal.Pestana.class})
public class ZzPedirScratchTest extends PedirActivityTest {
    @Test
    public void datos() throws Exception {
        PedirActivity a = nuevoPedido();
        a.findViewById(R.id.linearlayout_linea_pequena_mas_boton).performClick();
        a.btnNext.performClick(); esperar();
        es.syvovio.bhtdroid.orm.OrdenBodegon estante = (es.syvovio.bhtdroid.orm.OrdenBodegon) unnamed.OrderCatalogFragment.pagerAdapter.getAllItems().get(0);
        tocar(foto(estante), 0.25f, 0.5f);
        a.findViewById(R.id.linearlayout_linea_pequena_mas_boton).performClick();
        shadowOf(a).clickMenuItem(R.id.id_0772); esperar();
        DialogoPedidoActivity dialogo = null;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof DialogoPedidoActivity) dialogo = (DialogoPedidoActivity) f;
        View vista = dialogo.getView();
        esperar(() -> vista.findViewWithTag("totalProveedorPestañaP2") != null);
        int[] modos = {R.id.grid, R.id.list, R.id.list, R.id.header};
        for (int m : modos) {
            try { vista.findViewById(m).performClick(); esperar(); System.out.println("SCRATCH mode " + a.getResources().getResourceEntryName(m) + " ok"); }
            catch (Throwable e) { System.out.println("SCRATCH mode " + a.getResources().getResourceEntryName(m) + " FAIL " + e); for (StackTraceElement s : java.util.Arrays.copyOf(e.getStackTrace(), 6)) System.out.println("SCRATCH    at " + s); }
        }
        OrderDetailFragment datos = null;
        for (Fragment f : dialogo.getChildFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) if (f instanceof OrderDetailFragment) datos = (OrderDetailFragment) f;
        View[] vs = {datos.totalButton, datos.condicionesCheck, datos.fieldK, datos.notasField, datos.campo1, datos.fieldE3, datos.checkFlag1, datos.fechaInicioField, datos.firmaButton};
        for (View v : vs) {
            try {
                datos.busy = false;
                v.performClick(); esperar();
                Dialog d = ShadowDialog.getLatestDialog();
                System.out.println("SCRATCH " + a.getResources().getResourceEntryName(v.getId()) + " -> " + (d != null ? d.getClass().getSimpleName() + " " + d.isShowing() : "none") + " frags=" + a.getSupportFragmentManager().getFragments());
                for (Fragment f : a.getSupportFragmentManager().getFragments()) if (f instanceof androidx.fragment.app.DialogFragment && !(f instanceof DialogoPedidoActivity)) { ((androidx.fragment.app.DialogFragment) f).dismiss(); }
                if (d != null && d.isShowing()) d.dismiss();
                esperar();
            } catch (Throwable e) {
                System.out.println("SCRATCH " + a.getResources().getResourceEntryName(v.getId()) + " FAIL " + e);
                for (StackTraceElement s : java.util.Arrays.copyOf(e.getStackTrace(), 8)) System.out.println("SCRATCH    at " + s);
            }
        }
    }
}
