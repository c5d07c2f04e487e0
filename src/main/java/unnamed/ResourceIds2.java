/*
 * Two static int resource ids, referenced by name instead of literal values.
 */
package unnamed;

public final class ResourceIds2 {
  public static final int listItems = 2131297653;
  public static final int search = 2131298225;
}
