package unnamed;

/**
 * A null argument is appended as the text "null", following Java string conversion.
 */
public final class StringConcat {

	public static String concat(final String s1, final String s2) {
		return s1 + s2;
	}

	public static StringBuilder builderWith(final String s) {
		return new StringBuilder().append(s);
	}

	public static StringBuilder builderWithPair(final String s1, final String s2) {
		return new StringBuilder().append(s1).append(s2);
	}

	public static StringBuilder builderWithTriple(final String s1, final String s2, final String s3) {
		return new StringBuilder().append(s1).append(s2).append(s3);
	}
}
