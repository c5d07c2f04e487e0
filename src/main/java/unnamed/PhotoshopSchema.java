/*
 * Names the XMP namespace URI used by this schema class on top of XmpBase.
 */
package unnamed;

public final class PhotoshopSchema extends XmpBase {
  
  public static final String NAMESPACE = "http://ns.adobe.com/photoshop/1.0/";
}
