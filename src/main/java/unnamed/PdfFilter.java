/*
 * File-name filter that accepts names ending in ".pdf", case-sensitively and ignoring the
 * directory, so "a.PDF" is rejected.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

public final class PdfFilter implements FilenameFilter
{

	@Override
	public boolean accept(File dir, String filename)
	{
		return filename.endsWith(".pdf");
	}

}
