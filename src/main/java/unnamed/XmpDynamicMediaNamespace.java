/*
 * Holds the DynamicMedia namespace string as a constant on an XmpBase subclass.
 */
package unnamed;

public final class XmpDynamicMediaNamespace extends XmpBase
{

	public static final String NAMESPACE = "http://ns.adobe.com/xmp/1.0/DynamicMedia/";

	public XmpDynamicMediaNamespace()
	{
		super();
	}

}
