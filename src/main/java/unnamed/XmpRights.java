/*
 * Holds the XMP rights namespace URI as a constant; the class extends XmpBase.
 */
package unnamed;

public final class XmpRights extends XmpBase
{
	public static final String NAMESPACE = "http://ns.adobe.com/xap/1.0/rights/";// NOI18N.
}
