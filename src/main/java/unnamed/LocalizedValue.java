/*
 * A value paired with the Locale that get returns.
 */
package unnamed;

import java.util.Locale;

public interface LocalizedValue {

    Object getValue();

    Locale get();

}
