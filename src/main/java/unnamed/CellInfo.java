/*
 * Plain mutable holder of cell fields with no logic; callers read and write the public fields
 * directly.
 */
package unnamed;

public final class CellInfo {
    public long timestamp;
    public int flags;
    public int width;
    public int height;
    public long timeoutMs;
    public int count;
    public String label;
    public byte[] payload;
}
