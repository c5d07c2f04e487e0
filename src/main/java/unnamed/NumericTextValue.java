package unnamed;

/**
 * Text node that writes a subclass's numeric value using Double.toString formatting.
 */
public abstract class NumericTextValue extends AbstractTextNode {

	public abstract double getValue();
	
	
	@Override
	public final void appendTo(StringBuffer sb) {
		double value = getValue();
		sb.append(Double.toString(value));
	}
}
