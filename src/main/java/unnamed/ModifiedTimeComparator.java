/*
 * Orders SFTP listing entries by modification time, newest first, by subtracting the first entry's
 * mtime from the second's. INSTANCE is a shared, stateless instance.
 */
package unnamed;

import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.SftpATTRS;

import java.util.Comparator;

public final class ModifiedTimeComparator implements Comparator {

	public static final ModifiedTimeComparator INSTANCE = new ModifiedTimeComparator();

	// newest entries first
	@Override
	public final int compare(Object first, Object second) 
	{
		ChannelSftp.LsEntry firstEntry = (ChannelSftp.LsEntry) first;
		ChannelSftp.LsEntry secondEntry = (ChannelSftp.LsEntry) second;
		SftpATTRS attrs = firstEntry.getAttrs();
		return secondEntry.getAttrs().getMTime() - attrs.getMTime();
	}

}
