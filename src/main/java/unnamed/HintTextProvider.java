package unnamed;

/**
 * A parent view that gives the hint its child editor shows.
 */
public interface HintTextProvider {
    CharSequence getHintText();
}
