/*
 * Plain holder pairing a Tarifas record with selected and checked flags plus label and description
 * text.
 */
package unnamed;

import es.syvovio.bhtdroid.orm.Tarifas;

public final class TariffItem {
    public Tarifas tariff;
    public boolean selected;
    public boolean checked;
    public String label;
    public String description;
}
