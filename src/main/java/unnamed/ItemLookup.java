/*
 * Interface exposing a catalog, a position lookup by number, and labels by position.
 */
package unnamed;

public interface ItemLookup {

	public Catalog getCatalog();

	public int indexOf(String numero);

	public String getLabelAt(int position);

}
