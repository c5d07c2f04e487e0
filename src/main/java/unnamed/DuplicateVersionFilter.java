/*
 * Removes each "name;version" line whose version is lower than the highest version seen for the
 * same name, editing the list in place and returning it. The forward pass drops lines older than
 * an earlier line and keeps the running maximum in the map. The backward pass then drops earlier
 * lines older than that final maximum. Non-matching lines are left alone, and lines with the same
 * highest version are all kept.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public final class DuplicateVersionFilter extends FilterBase {
	public DuplicateVersionFilter(Config config) {
		setConfig(config);
		try {
			this.pattern = Pattern.compile(PRE_PARSE_REGEX);
		} catch (PatternSyntaxException ex) {
			throw new IllegalArgumentException("Unparseable regex supplied:  " +
					PRE_PARSE_REGEX
			);
		}
	}

	/**
	 * Group 1 is everything before the last semicolon followed by digits, group 2 is those digits,
	 * and anything after them is ignored.
	 */
	private static final String PRE_PARSE_REGEX = "(.*);([0-9]+)\\s*.*";
	public final Pattern pattern;

	@Override
	public final List<String> filter(List<String> list) {
		ListIterator l = list.listIterator();
		HashMap<String, Integer> lines = new HashMap<String, Integer>();
		while (l.hasNext()) {
			String line = ((String) l.next()).trim();
			Matcher matcher = pattern.matcher(line);

			if (matcher.matches()) {
				MatchResult r = matcher.toMatchResult();

				String pack = r.group(1);
				// A version too large for an int makes Integer.valueOf throw
				// NumberFormatException.
				Integer version = Integer.valueOf(r.group(2));

				Integer current = lines.get(pack);

				if (current != null && version < current) {
					l.remove();
				} else {
					lines.put(pack, version);
				}
			}
		}

		// After the first loop the iterator is at the end, so this walks back over the remaining
		// lines. For example, with a;1, a;3, a;2 the forward pass removes a;2 and this pass
		// removes a;1, leaving a;3.
		while (l.hasPrevious()) {
			String line = ((String) l.previous()).trim();
			Matcher matcher = pattern.matcher(line);

			if (matcher.matches()) {
				MatchResult r = matcher.toMatchResult();

				String pack = r.group(1);
				Integer version = Integer.valueOf(r.group(2));

				Integer current = lines.get(pack);

				if (current != null && version < current) {
					l.remove();
				}
			}
		}

		return list;
	}

}
