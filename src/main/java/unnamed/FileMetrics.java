/*
 * Plain mutable holder for a length, an offset, a start and a count.
 */
package unnamed;

public final class FileMetrics {
    public long length;
    public long offset;
    public int count;
    public long start;
}
