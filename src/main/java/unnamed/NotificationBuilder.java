/*
 * Holds notification settings on a Notification created in the constructor, which stamps it with
 * the current time and an audioStreamType of -1, starts with empty action lists, and marks it
 * ongoing. limitLength truncates text to MAX_CHARSEQUENCE_LENGTH, and setStyle links the builder
 * and its style in both directions.
 */
package unnamed;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;

public final class NotificationBuilder {
    public Context context;
    @Deprecated
    public ArrayList<String> people;
    public Notification notification;
    public CharSequence contentInfo;
    public ArrayList<NotificationAction> actions;
    public ArrayList<NotificationAction> wearActions;
    public Bundle extras;
    public String groupKey;
    public int color;
    public boolean ongoing;
    public boolean showWhen;
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public ConfigHolder2 style;
    public boolean localOnly;
    private static final int MAX_CHARSEQUENCE_LENGTH = 5120;

    @Deprecated
    public NotificationBuilder(Context context) {
        this.actions = new ArrayList();
        this.wearActions = new ArrayList();
        this.showWhen = true;
        this.localOnly = false;
        this.notification = new Notification();
        this.context = context;
        this.groupKey = null;
        this.notification.when = System.currentTimeMillis();
        this.notification.audioStreamType = -1;
        this.color = 0;
        this.people = new ArrayList();
        this.ongoing = true;
    }

    public static CharSequence limitLength(CharSequence cs) {
        // Null passes through unchanged; a 6000-character text is cut to its first 5120
        // characters.
        if (cs == null || cs.length() <= 5120) {
            return cs;
        }
        return cs.subSequence(0, 5120);
    }

    /**
     * Sets the field, points the style's state back at this builder, and then calls itself again.
     * That second call finds this.style equal to style and returns, so the recursion stops after
     * one level.
     */
    public final NotificationBuilder setStyle(ConfigHolder2 style) {
        if (this.style != style) {
            this.style = style;
            if (this.style.state != this) {
                this.style.state = this;
                setStyle(this.style);
            }
        }
        return this;
    }
}
