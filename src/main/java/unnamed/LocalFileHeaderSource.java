package unnamed;

/**
 * The local header written in front of an entry's data in a zip.
 */
public class LocalFileHeaderSource {
    public int signature;
    public int versionNeeded;
    public byte[] generalPurposeFlag;
    public int compressionMethod;
    public int lastModifiedTime;
    public long crc32;
    public long compressedSize;
    public long uncompressedSize;
    public int fileNameLength;
    public String fileName;
    public AesExtraData aesExtraData;
}
