/*
 * Holds named int identifiers as public static final fields for other code to reference; besides
 * the fields there is only a static block, which sets one of them.
 */
package unnamed;

public final class AttrIds2 {
  public static final int alpha = 0x7f040027;
  /**
   * Declared without an initializer and assigned in the static block, so unlike the others it is
   * not a compile-time constant: it is read at run time and cannot serve as a switch case label.
   */
  public static final int coordinatorLayoutStyle;
  public static final int font = 0x7f0400dc;
  public static final int fontProviderAuthority = 0x7f0400df;
  public static final int fontProviderCerts = 0x7f0400e0;
  public static final int fontProviderFetchStrategy = 0x7f0400e1;
  public static final int fontProviderFetchTimeout = 0x7f0400e2;
  public static final int fontProviderPackage = 0x7f0400e3;
  public static final int fontProviderQuery = 0x7f0400e4;
  public static final int fontStyle = 0x7f0400e5;
  public static final int fontVariationSettings = 0x7f0400e6;
  public static final int fontWeight = 0x7f0400e7;
  public static final int keylines = 0x7f040116;
  public static final int layout_anchor = 0x7f04011f;
  public static final int layout_anchorGravity = 0x7f040120;
  public static final int layout_behavior = 0x7f040121;
  public static final int layout_dodgeInsetEdges = 0x7f040124;
  public static final int layout_insetEdge = 0x7f040125;
  public static final int layout_keyline = 0x7f040126;
  public static final int statusBarBackground = 0x7f040185;
  public static final int ttcIndex = 0x7f0401e8;

  static {
      coordinatorLayoutStyle = 0x7f0400aa;
  }
}
