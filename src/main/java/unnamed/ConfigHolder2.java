/*
 * Abstract base giving subclasses one shared, publicly settable NotificationBuilder field.
 */
package unnamed;

public abstract class ConfigHolder2 {
   public NotificationBuilder state;
}
