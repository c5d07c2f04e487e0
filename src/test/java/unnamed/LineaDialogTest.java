/*
 * Checks the date-range dialog of LineaDialog. An end date before the start is not delivered and
 * keeps the dialog open. An end on the same day as the start is delivered once, with the start at
 * hour 0 and the end at hour 23, and then the dialog closes.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.DatePicker;

import es.syvovio.bhtdroid.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LineaDialogTest {

    @Test
    public void rangoConFinAnteriorNoSeEntregaYElValidoCubreElUltimoDia() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LineaDialog dialog = new LineaDialog(activity);
        final List<Calendar[]> rangos = new ArrayList<>();
        dialog.dateRangeListener = (desde, hasta) -> rangos.add(new Calendar[]{desde, hasta});
        dialog.configure(false);
        dialog.show();
        ((DatePicker) dialog.findViewById(R.id.fecha_desde)).updateDate(2024, 4, 10);
        DatePicker hasta = dialog.findViewById(R.id.fecha_hasta);
        hasta.updateDate(2024, 4, 9);
        dialog.confirmButton.performClick();
        assertTrue(rangos.isEmpty());
        assertTrue(dialog.isShowing());

        // Equal start and end days form a valid one-day range.
        hasta.updateDate(2024, 4, 10);
        dialog.confirmButton.performClick();
        assertEquals(1, rangos.size());
        assertEquals(0, rangos.get(0)[0].get(Calendar.HOUR_OF_DAY));
        assertEquals(10, rangos.get(0)[1].get(Calendar.DAY_OF_MONTH));
        assertEquals(23, rangos.get(0)[1].get(Calendar.HOUR_OF_DAY));
        assertFalse(dialog.isShowing());
    }
}
