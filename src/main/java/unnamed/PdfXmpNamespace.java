/*
 * Holds the XMP namespace URI for PDF properties as one constant.
 */
package unnamed;

public final class PdfXmpNamespace extends XmpBase {

    public static final String NAMESPACE = "http://ns.adobe.com/pdf/1.3/";
}
