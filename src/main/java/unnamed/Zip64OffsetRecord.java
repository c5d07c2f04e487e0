package unnamed;

/**
 * The zip64 extra field of an entry; -1 marks a value that is not in it.
 */
public class Zip64OffsetRecord {
    public long localHeaderOffset = -1L;
}
