package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.List;

/**
 * Reads lines one by one and returns the list without changes.
 */
public abstract class PlainLineReader implements LineParser {

    @Override
    public String readLine(final BufferedReader reader) throws IOException {
        // Returns null at end of input, as BufferedReader.readLine does.
        return reader.readLine();
    }

    @Override
    public List<String> filterLines(final List<String> list) {
        // Returns the same list object, not a copy.
        return list;
    }
}
