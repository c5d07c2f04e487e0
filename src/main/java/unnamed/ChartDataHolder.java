/*
 * Creates a counter whose index starts at the text length of a fresh TextSource, then issues
 * enabled MagicState entries keyed by the counter's incremented count plus its mode.
 */
package unnamed;

public final class ChartDataHolder extends TabState {
	public ComputationState builder;
	public ItemState counter;
	public TextSource items = new TextSource();
	public DataStore store;

	public ChartDataHolder() {
		counter = new ItemState();
		counter.index = items.text.length();
		counter.mode = 0;
		store = new DataStore();
		builder = new ComputationState();
	}

	public MagicState createEntry() {
		ItemState state = counter;
		// Pre-increment makes ids start at 1 with mode 0: the first call yields 1, the second 2.
		int id = ++state.count + state.mode;
		MagicState entry = new MagicState();
		IntPair key = entry.key;
		key.first = id;
		key.second = 0;
		entry.enabled = true;
		return entry;
	}

	public void addEntry(MagicState en) {
		counter.items.add(en);
	}
}
