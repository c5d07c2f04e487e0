/*
 * Groups twelve compile-time int constants named for card view styling attributes: background
 * color, corner radius, elevation, compat padding, corner overlap, style and content padding per
 * side. As static final primitives, their values are inlined wherever they are referenced.
 */
package unnamed;

public final class CardViewAttrs {
	public static final int cardBackgroundColor = 2130968674;
	public static final int cardCornerRadius = 2130968675;
	public static final int cardElevation = 2130968676;
	public static final int cardMaxElevation = 2130968677;
	public static final int cardPreventCornerOverlap = 2130968678;
	public static final int cardUseCompatPadding = 2130968679;
	public static final int cardViewStyle = 2130968680;
	public static final int contentPadding = 2130968739;
	public static final int contentPaddingBottom = 2130968740;
	public static final int contentPaddingLeft = 2130968741;
	public static final int contentPaddingRight = 2130968742;
	public static final int contentPaddingTop = 2130968743;
}
