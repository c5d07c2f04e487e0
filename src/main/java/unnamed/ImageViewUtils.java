/*
 * Static holder with a log tag and two public static fields; no methods.
 */
package unnamed;

import java.lang.reflect.Method;

public final class ImageViewUtils {
  public static Method a;
  public static boolean b;
  private static final String TAG = "ImageViewUtils";
}
