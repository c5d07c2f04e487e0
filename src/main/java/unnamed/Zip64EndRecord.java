package unnamed;

/**
 * The zip64 end of central directory record.
 */
public class Zip64EndRecord {
    public long centralDirOffset;
}
