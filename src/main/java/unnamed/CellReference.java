/*
 * Converts between zero-based column and row indexes and spreadsheet addresses like "AB12" or
 * "Sheet1!$B$3". Column letters are bijective base 26 and rows are one-based. The parsers skip any
 * sheet prefix ending in '!' and strip '$' anchors.
 */
package unnamed;

import jxl.common.Logger;

public final class CellReference 
{
    public static Logger LOG = Logger.getLogger(CellReference.class);
	private static final char sheetInd = '!';
	private static final char fixedInd = '$';

    public static String toAddress(int column, int row)
    {
        StringBuffer sb = new StringBuffer();
        appendAddress(column, row, sb);
        return sb.toString();
    }

    public static void appendAddress(int colIndex, int rowIndex, StringBuffer onto)
    {
        appendColumnLetters(colIndex, onto);
        onto.append(Integer.toString(rowIndex+1));
    }

    /**
     * For example, (2, true, 4, false) gives "$C5".
     */
    public static void appendAnchoredAddress(int colIx, boolean absCol, int rowIx, boolean absRow, StringBuffer onto)
    {
        if (absCol) onto.append('$');
        appendColumnLetters(colIx, onto);
        if (absRow) onto.append('$');
        onto.append(Integer.toString(rowIx+1));
    }

    /**
     * Letters fold as bijective base 26: for "AB12", 'A' gives 0, then 'B' gives (0+1)*26+1 = 27.
     */
    public static int parseColumnIndex(String columnPart)
    {
        int len = findRowStart(columnPart);
        String col = columnPart.toUpperCase();
        int cellRefIndex = 0;
        int lastCharPos = columnPart.lastIndexOf(sheetInd);
		cellRefIndex = lastCharPos + 1;
		if (columnPart.charAt(cellRefIndex) == fixedInd) cellRefIndex++;
		if (columnPart.charAt(len-1) == fixedInd) len--;
        int retval = 0;
        for (int i = cellRefIndex; i < len; i++)
        {
            if (i != cellRefIndex)
            {
                retval++;
                retval *= 26;
            }
            retval += col.charAt(i) - 'A';
        }
        return retval;
    }

    public static void appendColumnLetters(int column, StringBuffer onto)
    {

        // For 27, mod 1 gives 'B'; then (1-1)%26 gives 'A' and div becomes 0, so the result is
        // "AB". The -1 at each step is why no letter stands for zero.
        int div = column / 26;
        int mod = column % 26;
        StringBuffer sb = new StringBuffer();
        // letters are collected last to first
        while (true)
        {
            sb.append((char) (65 + mod));
            if (div == 0) break;
            mod = (div - 1) % 26;
            div = (div - 1) / 26;
        }
        
        for (int i = sb.length(); --i >= 0;) onto.append(sb.charAt(i));
    }

    /**
     * Returns the index of the first digit after the last '!', or the string length if there is
     * none; "Sheet1!$B$3" gives 10.
     */
    public static int findRowStart(String oper)
    {
        int lastCharPos = oper.lastIndexOf(sheetInd);
        int cellRefIndex = lastCharPos + 1;

        boolean digitInCellRef = false;
        while (!digitInCellRef && cellRefIndex < oper.length())
        {
            char chCellRef = oper.charAt(cellRefIndex);
            if (chCellRef >= '0' && chCellRef <= '9') digitInCellRef = true;
            else cellRefIndex++;
        }
        return cellRefIndex;
    }

    public static int parseRowIndex(String oper)
    {
    	int index;		
		try { 
			int rowStart = findRowStart(oper);
			index = Integer.parseInt(oper.substring(rowStart));
		}
		catch (NumberFormatException e) 
		{ 
			// An empty or non-numeric row part is logged and answered with 0xFFFF instead of an
			// index.
			LOG.warn(e, e);
            return 0xFFFF; 
		}
		return index - 1;
    }

    public static boolean isColumnRelative(String address)
    {
    	// Looks only at the first character, so the address must carry no sheet prefix.
    	return (address.charAt(0) != fixedInd);
    }

    public static boolean isRowRelative(String address)
    {
    	// Checks the character just before the first digit.
    	return (address.charAt(findRowStart(address) - 1) != fixedInd);
    }
}
