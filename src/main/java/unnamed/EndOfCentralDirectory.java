package unnamed;

/**
 * The end of central directory record that closes a zip.
 */
public class EndOfCentralDirectory {
    public long signature;
    public int diskNumber;
    public int centralDirStartDisk;
    public int totalEntries;
    public long centralDirOffset;
    public String comment;
    public int commentLength;
    public byte[] commentBytes;
}
