package unnamed;

import android.app.PendingIntent;

/**
 * Botón de una notificación: icono, texto y el intent que lanza.
 */
public final class NotificationAction {
    public int icon;
    public CharSequence title;
    public PendingIntent actionIntent;

    public NotificationAction(int icon, CharSequence title, PendingIntent actionIntent) {
        this.icon = icon;
        this.title = title;
        this.actionIntent = actionIntent;
    }
}
