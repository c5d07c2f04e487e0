package unnamed;

/**
 * The zip64 end of central directory locator: where the zip64 end record is.
 */
public class Zip64EndLocator {
    public int endRecordDisk;
    public long endRecordOffset;
    public int totalDisks;
}
