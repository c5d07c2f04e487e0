package unnamed;

import java.text.ParseException;
import java.util.Calendar;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public abstract class RegexDateParser extends PlainLineReader implements ResultListener {

    /**
     * Parser used to turn date strings into {@link Calendar} objects.
     */
    public final CalendarParser dateFormat;

    /**
     * The compiled {@link java.util.regex.Pattern}
     */
    public Pattern pattern = null;

    /**
     * The result of the last successful match, or <code>null</code>
     */
    public MatchResult matchResult = null;

    /**
     * The Matcher used for the last match
     */
    public Matcher matcher = null;

    /**
     * Initialises the parser with the given regular expression.
     *
     * @param format the regular expression that input lines are matched against
     */
    public RegexDateParser(String format) {
        // Compiled before dateFormat is set, so an invalid regex makes construction throw
        // IllegalArgumentException.
        this.compilePattern(format);
        dateFormat = new CalendarParser();
    }

    /**
     * Compiles the supplied <code>regex</code> into a
     * {@link java.util.regex.Pattern Pattern}.
     *
     * @param regex Regular expression.
     * @return <code>true</code> if pattern compiled successfully, otherwise <code>false</code>.
     * @throws IllegalArgumentException if unable to compile <code>regex</code>.
     */
    public final boolean compilePattern(String regex) {

        try {
            this.pattern = Pattern.compile(regex);
            // Pattern.compile never returns null, so this is always true. A bad regex shows up
            // only as the exception.
            return this.pattern != null;
        } catch (PatternSyntaxException exception) {
            throw new IllegalArgumentException("Unparseable regex supplied: " + regex);
        }
    }

    /**
     * Returns the default configuration used to fill in values
     * missing from the configuration passed to {@link #onResult(Config)}.
     *
     * @return the default configuration.
     */
    public abstract Config buildResult();

    /**
     * Completes the supplied configuration with the values of
     * {@link #buildResult()} and passes it on to the date {@link CalendarParser}.
     *
     * @param result the supplied configuration, may be <code>null</code>.
     */
    @Override
    public final void onResult(Config result) {
        // The configuration is forwarded only when the parser also implements ResultListener.
        // Otherwise the call does nothing.
        if (dateFormat instanceof ResultListener) {
            // Defaults are rebuilt on each call. With a null argument, this object itself is
            // passed on.
            Config dateMap = this.buildResult();
            // Values already set in the supplied configuration take priority
            if (result != null) {
                // The supplied configuration is changed in place, and only its null formats are
                // filled.
                if (result.defaultDateFormat == null) {
                    result.defaultDateFormat = dateMap.defaultDateFormat;
                }
                if (result.recentDateFormat == null) {
                    result.recentDateFormat = dateMap.recentDateFormat;
                }
                dateFormat.onResult(result);
            } else
                dateFormat.onResult(dateMap);
        }
    }

    /**
     * Runs regex match against <code>input</code> and updates <code>matchResult</code>.
     *
     * @param input the line to parse.
     * @return <code>true</code> if the last regex {@code match}
     * was successful; <code>false</code> otherwise.
     */
    public final boolean matchInput(String input) {

        // Cleared first, so a failed match never leaves the previous line's result behind.
        this.matchResult = null;
        this.matcher = this.pattern.matcher(input);
        // matches() requires the whole line to match, not just part of it.
        if (this.matcher.matches()) {
            this.matchResult = this.matcher.toMatchResult();
        }
        return this.matchResult != null;
    }

    /**
     * Returns the String matched by <code>group</code>.
     *
     * @param group group number to return.
     * @return the String matched by <code>group</code>.
     */
    public final String group(int group) {

        // Null until a match succeeds. A group number beyond the pattern's groups throws
        // IndexOutOfBoundsException.
        return this.matchResult == null ? null : this.matchResult.group(group);
    }

    /**
     * Parses <code>input</code> with the date {@link CalendarParser}
     * into a {@link Calendar} instance.
     *
     * @param input The date string
     * @return a {@code Calendar} instance created from the <code>input</code> string.
     * @throws ParseException if unable to parse <code>input</code>.
     */
    public final Calendar parseCalendar(String input)
            throws ParseException {

        return this.dateFormat.parse(input);
    }
}
