/*
 * Captures the current moment once, at construction, with its text in dd-MM-yyyy form, alongside a
 * fresh PdfDocument2 and the given Context.
 */
package unnamed;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DailyStamper {
    public Context context;
    public PdfDocument2 store;
    public Date date;
    public String dateText;
    public SimpleDateFormat formatter;

    public DailyStamper(Context context) {
        this.context = context;
        this.store = new PdfDocument2();

        this.date = new Date();
        this.formatter = new SimpleDateFormat("dd-MM-yyyy");
        this.dateText = this.formatter.format(date);
    }
}
