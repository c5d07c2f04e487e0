/*
 * Starts from a fixed pattern and extends it through the inherited appendPattern with the
 * "a"/AM/PM and "S"/0 pairs.
 */
package unnamed;

import java.text.SimpleDateFormat;

public final class DateFormatPattern extends BaseDateFormat
{
    public DateFormatPattern() {
        this.pattern = ";;;";

        this.pattern = appendPattern(this.pattern, "a", "AM/PM");
        this.pattern = appendPattern(this.pattern, "S", "0");
        
        new SimpleDateFormat(";;;");
    }
}
