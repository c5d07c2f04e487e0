/*
 * Declares a namespace URI constant as an XmpBase subtype.
 */
package unnamed;

public final class XapNamespace extends XmpBase {
	public static final String NAMESPACE = "http://ns.adobe.com/xap/1.0/bj/";
}
