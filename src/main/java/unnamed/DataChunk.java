/*
 * A plain mutable holder for a byte payload, a timestamp and an int flags value.
 */
package unnamed;

public final class DataChunk {
	public byte[] payload;
	public long timestamp;
	public int flags;
}
