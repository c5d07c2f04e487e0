package unnamed;

/**
 * The AES extra field of a zip entry (header 0x9901).
 */
public class AesExtraData {
    public long signature;
    public int dataSize;
    public int versionNumber;
    public String vendorId;
    public int aesStrength;
    public int compressionMethod;
}
