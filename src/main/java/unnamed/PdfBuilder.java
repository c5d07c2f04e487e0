/*
 * Assembles a PDF file as one string. The constructor creates the catalog and the page tree, links
 * the catalog's /Pages entry to the tree and opens a first page. The drawing methods then append
 * content-stream operators to whichever page was added last. build() renders every object in
 * object-number order and records the character offset where each starts. It then writes the
 * cross-reference table and a trailer whose /Root, /Size, /ID and startxref point back into that
 * output. Call addFont before drawText, because drawText names its font by counting the fonts
 * already on the page.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class PdfBuilder
{

	public ChartDataHolder document;
	public PdfObject catalog;
	public PdfPage currentPage;
	public PdfPages pageTree;

	/**
	 * The two ints are passed unchanged to PdfPages. The constructor ends with addPage(), so
	 * currentPage is already set when it returns.
	 */
	public PdfBuilder(int paramInt1, int paramInt2)
	{
		this.document = new ChartDataHolder();
		// The trailer written by build() hard-codes /Root as object 1, so the catalog must stay
		// the first object created here.
		this.catalog = document.newObject();
		document.addObject(this.catalog);
		pageTree = new PdfPages(document, paramInt1, paramInt2);
		document.addObject((PdfObject) this.pageTree.pagesObject);
		this.catalog.setEntries("  /Type /Catalog\n  /Pages " + ((PdfObject) this.pageTree.pagesObject).reference() + "\n");
		addPage();
	}

	public final void addPage()
	{
		PdfPages localPdfPages = this.pageTree;
		// A page is recorded three times: in the tree's page list, as a reference in its /Kids
		// array followed by a separating space, and as a document object. update() then refreshes
		// the tree's own dictionary.
		PdfPage localPdfPage = new PdfPage((ChartDataHolder) localPdfPages.document);
		((ArrayList) localPdfPages.pages).add(localPdfPage);
		
		PdfContent kids = (PdfArray) localPdfPages.kids;
		kids.append(localPdfPage.pageObject.reference());
		kids.text.append(" ");
		
		this.currentPage = localPdfPage;
		this.document.addObject(this.currentPage.pageObject);
		this.pageTree.update();
	}
	
	
	public final void addFont(String name){
		// The font object is registered with the document and added to the current page's font
		// list. Its 1-based position in that list is the name drawText uses.
		PdfObject localPdfObject = this.currentPage.document.newObject();
		this.currentPage.document.addObject(localPdfObject);
		localPdfObject.setEntries("  /Type /Font\n  /Subtype /Type1\n  /BaseFont /"+name+"\n");
		this.currentPage.fonts.add(localPdfObject);
	}
	
	public final void drawText(int x, int y, int fontSize, String text){
		PdfPage pdfPage = this.currentPage;
		String fontStr = Integer.toString(fontSize);
		// The font resource is /F plus the current font count, so the most recently added font is
		// used. For example, drawText(50, 700, 12, "Hi") after two addFont calls emits "BT\n1 0 0
		// 1 50 700 Tm\n/F2 12 Tf\n(Hi) Tj\nET\n". With no font added, the name becomes /F0.
		pdfPage.addContent("BT\n1 0 0 1 "+Integer.toString(x)+" "+Integer.toString(y)+" Tm\n/F"+Integer.toString(pdfPage.fonts.size())+" "+fontStr+" Tf\n("+text+") Tj\nET\n");
	}	

	public final void writeText(String text){
		// Goes through the page's addText. writeRaw, by contrast, appends its string to the page
		// content exactly as given.
		this.currentPage.addText(text);
	}
	
	public final void writeRaw(String text){
		PdfPage currentPage = this.currentPage;
		currentPage.addContent(text);
	}	

	public final void drawImage(int x, int y, int widht, int height, Bitmap bitmap){	
		this.currentPage.addImage(x, y, widht, height, new BitmapImage(this.document, bitmap));
	}

	public final void drawRect(int x, int y, int width, int height){
		PdfPage currentPage = this.currentPage;
		// drawRect(10, 20, 100, 50) emits "10 20 100 50 re\nS\n". That is a rectangle path from
		// corner (10,20), stroked as an outline and not filled.
		StringBuilder localStringBuilder = new StringBuilder().append(Integer.toString(x)).append(" ").append(Integer.toString(y)).append(" ").append(Integer.toString(width)).append(" ").append(Integer.toString(height)).append(" ");
		localStringBuilder.append("re").append("\n");
		localStringBuilder.append("S").append("\n");
		currentPage.addContent(localStringBuilder.toString());
	}	
	
	public final String build(){
		// Refreshes the page tree again, so pages added since the last update are included before
		// anything is rendered.
		this.pageTree.update();
		
		ChartDataHolder document = this.document;
		StringBuilder localStringBuilder = new StringBuilder();
		localStringBuilder.append(document.text.content);
		
		ItemList2 pdfobj_arraylist = document.counter;
		// Running character position of the next object, starting after the header. If the header
		// is 15 chars and object 1 renders to 40 chars, object 1 sits at 15 and object 2 at 55.
		int pdfobj_counter = pdfobj_arraylist.offset;
		
		// Object numbers start at 1
		for (int i = 0; i < pdfobj_arraylist.items.size(); i++) {
			PdfObject pdfObject = pdfobj_arraylist.getObject(i + 1);
			
			String sequence = "";
			if (pdfObject != null){
				StringBuilder subSequence = new StringBuilder();
				subSequence.append(pdfObject.id.declaration()).append(" ");
				// When the object has dictionary entries, its content is rebuilt as the rendered
				// dictionary plus any stream. Otherwise whatever content it already holds is
				// written as is.
				boolean subObjAttached = (pdfObject.dictionary.text.length() > 0) ? true : false;
				if (subObjAttached) {
					pdfObject.content.set(pdfObject.dictionary.render());
					boolean pairsAttached = (pdfObject.streamContent.text.length() > 0) ? true : false;
					if (pairsAttached) {
						pdfObject.content.append(pdfObject.streamContent.render());
					}
				}
				subSequence.append(pdfObject.content.render());
				sequence = subSequence.toString();
				sequence += "\n";
			}
			
			pdfobj_arraylist.lines.add(sequence);
			// The offset is stored on the object so the xref loop below can read it back.
			pdfObject.offset = pdfobj_counter;
			pdfobj_counter += sequence.length();
		}
		
		localStringBuilder.append(document.counter.render());
		// Each existing object gets one xref entry made from its offset, its number and its entry
		// type. The table's first index comes from the counter.
		document.store.firstIndex = document.counter.index;
		for (int k = 0; k < document.counter.items.size(); k++) {
			PdfObject j2 = document.counter.getObject(k + 1);
			if (j2 != null)
				document.store.addEntry(j2.offset, j2.id.number, j2.entryType);
		}
		
		ItemState state = document.builder;
		// kind becomes the /Size value. position is the output length before the xref section,
		// which is exactly where startxref must point.
		state.kind = document.counter.items.size();
		state.position = localStringBuilder.length();
		
		Calendar localCalendar = Calendar.getInstance();
		// A timestamp string is built from the current local time. ZipUtil.instanceK turns it into
		// the label used twice as the file's /ID.
		localCalendar.setTime(new Date());
		int year = localCalendar.get(Calendar.YEAR);
		int month = localCalendar.get(Calendar.MONTH) + 1;
		int day = localCalendar.get(Calendar.DAY_OF_MONTH);
		int hour = localCalendar.get(Calendar.HOUR);
		int minute = localCalendar.get(Calendar.MINUTE);
		int offsetMinutes = localCalendar.get(Calendar.DST_OFFSET) / 60000;
		String sign = offsetMinutes > 0 ? "+" : "-";
		String date = String.format("(D:%40d%20d%20d%20d%20d%s%20d'%20d')", year, month, day, hour, minute, sign, offsetMinutes / 60, offsetMinutes % 60);
		state.label = ZipUtil.instanceK(date);
		
		XrefTable xrefTable = document.store;
		int nr_items = xrefTable.entries.size();
		String xref = "xref\r\n" + xrefTable.firstIndex + " " + nr_items + "\r\n" + xrefTable.render();
		localStringBuilder.append(xref);
		
		state.counter.set("  /Size " + Integer.toString(state.kind));
		state.counter.newLine();
		state.counter.append("  /Root 1 0 R");
		state.counter.newLine();
		state.counter.append("  /ID [<" + state.label + "> <" + state.label + ">]");
		state.counter.newLine();
		
		// The trailer dictionary is followed by startxref with the saved xref position and the
		// end-of-file marker.
		String trailer = "trailer\n" + state.counter.render() + "startxref\n" + state.position + "\n%%EOF\n";
		localStringBuilder.append(trailer);
		
		return localStringBuilder.toString();
	}

}
