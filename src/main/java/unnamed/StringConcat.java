/*
 * Static helpers that join one to three strings, either into a String or into a new StringBuilder
 * the caller can keep appending to; several methods only forward to others with the same result.
 */
package unnamed;

public final class StringConcat {

	/**
	 * Java concatenation writes a null argument as the text null, as StringBuilder.append does for
	 * a null String.
	 */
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

	public static String concatTwo(final String s1, final String s2) {
		return concat(s1, s2);
	}

	public static StringBuilder startBuilder(final String s) {
		return builderWith(s);
	}

	public static StringBuilder builder(final String s) {
		return builderWith(s);
	}

	public static StringBuilder appendTwo(final String s1, final String s2) {
		return builderWithPair(s1, s2);
	}

	public static StringBuilder appendThree(final String s1, final String s2, final String s3) {
		return builderWithTriple(s1, s2, s3);
	}

	/**
	 * Appends to the caller's builder and returns its text; the builder keeps the appended strings
	 * afterward.
	 */
	public static String appendAll(final StringBuilder builder, final String s1, final String s2) {
		return builder.append(s1).append(s2).toString();
	}
}
