/*
 * Keeps the activity given at construction in a public final field and declares no methods of its
 * own.
 */
package unnamed;

public final class ActivityRef implements androidx.appcompat.widget.c.a {
    public final androidx.appcompat.app.e activity;
    public ActivityRef(androidx.appcompat.app.e activity) {
        this.activity = activity;
    }
}
