package unnamed;

/**
 * One entry's header in the central directory of a zip: the local header's fields plus the ones
 * only the central directory holds.
 */
public class CentralFileHeader extends LocalFileHeaderSource {
    public int versionMadeBy;
    public int diskNumberStart;
    public byte[] externalFileAttributes;
    public long localHeaderOffset;
    public Zip64OffsetRecord zip64Info;

    public long getCrc32() {
        return crc32 & 0xffffffffL;
    }
}
