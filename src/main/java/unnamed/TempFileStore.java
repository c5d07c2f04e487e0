/*
 * Implements ByteStore on a temporary file opened for reading and writing. Bytes can be appended,
 * patched at earlier offsets, and finally streamed out.
 */
package unnamed;

import jxl.common.Logger;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public final class TempFileStore implements ByteStore{
	
	public RandomAccessFile raf;
	public File file;

    static {
        Logger.getLogger(TempFileStore.class);
    }
    
    public TempFileStore(final File parent) throws IOException {
        // A null parent puts the file in the default temporary directory, and deleteOnExit removes
        // it at JVM exit if close is never called.
        this.file = File.createTempFile("jxl", ".tmp", parent);
        this.file.deleteOnExit();
        this.raf = new RandomAccessFile(this.file, "rw");
    }
    
    @Override
    public final void writeTo(final OutputStream out) throws IOException {
        final byte[] b = new byte[1024];
        // Reading to end of file leaves the pointer at the end, so appends made after writeTo
        // continue after the existing data.
        this.raf.seek(0L);
        int read;
        while ((read = this.raf.read(b)) != -1) {
            out.write(b, 0, read);
        }
    }
    
    @Override
    public final void writeAt(final byte[] b, final int n) throws IOException {
        // The pointer is restored after the patch, so the next append continues where it was.
        final long filePointer = this.raf.getFilePointer();
        this.raf.seek(n);
        this.raf.write(b);
        this.raf.seek(filePointer);
    }
    
    @Override
    public final void append(final byte[] b) throws IOException {
        this.raf.write(b);
    }
    
    @Override
    public final void close() throws IOException {
        this.raf.close();
        this.file.delete();
    }
    
    @Override
    public final int getPosition() throws IOException {
        // The cast to int wraps for positions past Integer.MAX_VALUE.
        return (int)this.raf.getFilePointer();
    }
}
