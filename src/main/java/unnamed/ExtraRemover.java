/*
 * Reads four bytes at the entry's local header offset and throws ZipException unless they hold the
 * local header signature, read little-endian. It writes nothing and leaves the file pointer after
 * those bytes.
 */
package unnamed;

import java.io.IOException;
import java.io.RandomAccessFile;

import net.lingala.zip4j.exception.ZipException;

/**
 * Checks, before an entry is cut out of an archive, that its local header is where its central
 * header says.
 */
public final class ExtraRemover {
    public final RandomAccessFile file;

    public ExtraRemover(RandomAccessFile file) {
        this.file = file;
    }

    public void removeHeader(CentralFileHeader fileHeader) throws ZipException {
        if (fileHeader == null) {
            throw new ZipException("file header is null, cannot remove file");
        }
        long offset = fileHeader.localHeaderOffset;
        // The zip64 offset replaces the central one only when zip64 info is present and its offset
        // is positive.
        if (fileHeader.zip64Info != null && fileHeader.zip64Info.localHeaderOffset > 0) {
            offset = fileHeader.zip64Info.localHeaderOffset;
        }
        byte[] signature = new byte[4];
        try {
            file.seek(offset);
            file.readFully(signature);
        } catch (IOException e) {
            throw new ZipException(e);
        }
        if (ByteUtils.readIntLE(signature) != 0x04034b50) {
            throw new ZipException("invalid local header signature for file: " + fileHeader.fileName);
        }
    }
}
