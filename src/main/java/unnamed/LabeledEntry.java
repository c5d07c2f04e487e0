/*
 * Holds a name, path and type with a list of entries; equals and hashCode use only the name and
 * path.
 */
package unnamed;

import java.util.ArrayList;

public final class LabeledEntry {

	public ArrayList<String> entries;
	public String name;
	public String path;
	public String type;

	public LabeledEntry() {
	}

	/**
	 * The entries list starts with the single given entry, while the no-argument constructor
	 * leaves entries null.
	 */
	public LabeledEntry(String name, String path, String type, String entry) {
		this.name = name;
		this.path = path;
		this.type = type;
		this.entries = new ArrayList<String>();
		this.entries.add(entry);
	}

	@Override
	public final boolean equals(Object other) {
		if (this == other)
			return true;
		if (other == null)
			return false;
		if (getClass() != other.getClass())
			return false;
		// type and entries are ignored, so two records that differ only in those fields are equal.
		LabeledEntry otherEntry = (LabeledEntry) other;
		if (name == null) {
			if (otherEntry.name != null)
				return false;
		} else if (!name.equals(otherEntry.name))
			return false;
		if (path == null) {
			if (otherEntry.path != null)
				return false;
		} else if (!path.equals(otherEntry.path))
			return false;
		return true;
	}

	@Override
	public final int hashCode() {
		// Uses the same two fields as equals, with null counting as zero, so equal records always
		// get equal hashes.
		int result = 31 + (name == null ? 0 : name.hashCode());
		return 31 * result + (path == null ? 0 : path.hashCode());
	}
}
