package unnamed;

/**
 * One entry's header in the central directory of a zip.
 */
public class CentralFileHeader {
    public int signature;
    public int versionMadeBy;
    public int versionNeeded;
    public byte[] generalPurposeFlag;
    public int compressionMethod;
    public int lastModifiedTime;
    public long crc32;
    public long compressedSize;
    public long uncompressedSize;
    public int fileNameLength;
    public int diskNumberStart;
    public byte[] externalFileAttributes;
    public long localHeaderOffset;
    public String fileName;
    public Zip64OffsetRecord zip64Info;
    public AesExtraData aesExtraData;

    public long getCrc32() {
        return crc32 & 0xffffffffL;
    }
}
