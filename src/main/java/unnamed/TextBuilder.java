/*
 * Builds text from a header, a body and a footer, and getText joins them in that order.
 */
package unnamed;

public class TextBuilder extends TabState {
    public StringBuilder body;
    public String header;
    public String footer;
    
    public TextBuilder() {
	this.body = new StringBuilder();
    }
    
    /**
     * Discards the current body and starts a new one containing s.
     */
    public final void reset(final String s) {
	this.body = new StringBuilder();
	this.body.append(s);
    }
    
    public final void append2(final String s) {
	this.body.append(s);
    }
    
    public final void appendLine() {
	this.body.append("\n");
    }
    
    public final void setHeader(final String header, final boolean b) {
	this.header = header;
	// When b is true, a newline is added after the value; setHeader(null, true) stores "null\n".
	if (b) {
	    this.header = new StringBuilder(String.valueOf(header)).append("\n").toString();
	}
    }
    
    public final void setFooter(final String footer, final boolean b) {
	this.footer = footer;
	if (b) {
	    this.footer = new StringBuilder(String.valueOf(footer)).append("\n").toString();
	}
    }
    
    public final String getText() {
	// A header or footer that was never set appears as the text null, so an unset header and
	// footer around body "x" give "nullxnull".
	return new StringBuilder(String.valueOf(this.header)).append(this.body.toString()).append(this.footer).toString();
    }
}
