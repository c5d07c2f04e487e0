/*
 * Plain holder for four strings, each null until assigned.
 */
package unnamed;

public final class TextFields {
	public String first;
	public String second;
	public String third;
	public String fourth;
}
