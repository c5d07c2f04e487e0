package unnamed;

/**
 * XMP specific constants.
 * 
 * @see <a href="http://ns.adobe.com/xap/1.0/">http://ns.adobe.com/xap/1.0/</a>
 */
public final class XmpConstants extends XmpBase {

	/**
	 * See <a href="http://ns.adobe.com/xap/1.0/">http://ns.adobe.com/xap/1.0/</a>
	 */
	public static final String NAMESPACE = "http://ns.adobe.com/xap/1.0/";

}
