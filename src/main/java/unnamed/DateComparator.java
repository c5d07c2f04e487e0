/*
 * Orders FTP files by timestamp, newest first.
 */
package unnamed;

import java.util.Comparator;

import org.apache.commons.net.ftp.FTPFile;

public final class DateComparator implements Comparator {
    // Newest first
    @Override
    public final int compare(Object o, Object o2) {
        FTPFile first = (FTPFile) o;
        FTPFile second = (FTPFile) o2;
        // Operands are swapped for descending order: timestamps 100 and 200 put the 200 file
        // first.
        return Long.valueOf(second.getTimestamp().getTimeInMillis()).
                compareTo(first.getTimestamp().getTimeInMillis());
    }
}
