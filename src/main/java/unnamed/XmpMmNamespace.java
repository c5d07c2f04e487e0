package unnamed;

/**
 * XMP Media Management namespace version 1.0.
 */
public final class XmpMmNamespace extends XmpBase {

    /**
     * A constant defining the Xmp Media Management namespace version 1.0.
     */
    public static final String NAMESPACE = "http://ns.adobe.com/xap/1.0/mm/";
}
