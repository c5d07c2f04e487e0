/*
 * Splits input into lines only at a CR LF pair, so a lone CR or LF stays inside the line; trailing
 * text without the pair is returned as is, and null marks end of stream with nothing read.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

public final class CrLfLineReader extends BufferedReader
{
	private static final char CR = '\r';
	private static final char LF = '\n';
	
	public CrLfLineReader(final Reader in)
	{
		super(in);
	}

	/* (non-Javadoc)
	 * @see java.io.BufferedReader#readLine()
	 */
	@Override
	public final String readLine() throws IOException 
	{
		boolean lastWasCr = false;
		final StringBuilder sb = new StringBuilder();
		int c = 0;
		
		synchronized (lock) 
		{
			while ((c = read()) != -1) 
			{
				if (lastWasCr && c == LF)
				{
					// For input "a\r\n", sb holds "a\r" here and "a" is returned; an empty line
					// gives "" rather than null.
					return sb.substring(0, sb.length() - 1);
				}
				
				lastWasCr = (c == CR);
				sb.append((char)c);
			}
		}
		
		final String s = sb.toString();
		
		return (s.length() == 0) ? null : s;
	}
}
