/*
 * Copies the presentation fields of a NotificationBuilder onto a NotificationCompat builder and
 * returns the built Notification. On Android 8 and later, build() first ensures the channel
 * exists, because the compat builder posts under that channel id. The sender only reads the
 * builder, so build() can run again and gives a notification from the builder's current values.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Construye la Notification con los campos del NotificationBuilder (icono, hora, textos, intent,
 * color, permanencia y botones). Desde Android 8 la publica en el canal de la aplicación.
 */
public final class NotificationSender {
    /**
     * Used both as the id of the created channel and as the compat builder's channel, so a
     * notification always targets the channel checked here.
     */
    public static final String CANAL = "bhtdroid";
    public final NotificationBuilder builder;

    public NotificationSender(NotificationBuilder builder) {
        this.builder = builder;
    }

    public final Notification build() {
        Context context = builder.context;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created only when missing, named with the app label at default
            // importance, so repeated builds do not recreate it.
            if (nm.getNotificationChannel(CANAL) == null) {
                nm.createNotificationChannel(new NotificationChannel(CANAL, context.getApplicationInfo().loadLabel(context.getPackageManager()),
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        // Icon and time come from the builder's embedded notification object, while the other
        // fields come from the builder directly.
        NotificationCompat.Builder compat = new NotificationCompat.Builder(context, CANAL)
                .setSmallIcon(builder.notification.icon)
                .setWhen(builder.notification.when)
                .setShowWhen(builder.showWhen)
                .setContentTitle(builder.contentTitle)
                .setContentText(builder.contentText)
                .setContentInfo(builder.contentInfo)
                .setContentIntent(builder.contentIntent)
                .setColor(builder.color)
                .setOngoing(builder.ongoing)
                .setLocalOnly(builder.localOnly)
                .setGroup(builder.groupKey);
        // The actions list must not be null; buttons are added in list order.
        for (NotificationAction action : builder.actions) {
            compat.addAction(action.icon, action.title, action.actionIntent);
        }
        // Extras are optional, and a null bundle is skipped.
        if (builder.extras != null) {
            compat.addExtras(builder.extras);
        }
        return compat.build();
    }
}
