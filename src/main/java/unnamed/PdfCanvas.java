/*
 * Collects drawing operators per page as text and writes the whole document in render(). Fonts and
 * images gather in the shared Body while drawing. render() numbers the objects as catalog, page
 * tree, fonts, images, and then a dictionary plus a content stream for each page. Offsets are
 * counted in characters, which equal bytes because the output uses one byte per character.
 */
package unnamed;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Escritor de PDF mínimo: páginas del tamaño dado (en puntos), texto con las fuentes base del
 * PDF, rectángulos, imágenes y operadores sueltos. render() devuelve el fichero, un carácter
 * por byte (ISO-8859-1).
 */
public final class PdfCanvas {
	/**
	 * Página: su contenido y las imágenes que usa.
	 */
	public final class Page {
		public final StringBuilder content = new StringBuilder();
		public final Map<String, PdfImage> images = new LinkedHashMap<String, PdfImage>();

		public final void appendContent(String operators) {
			content.append(operators);
		}

		public final void addImage(int x, int y, int width, int height, PdfImage image) {
			// Keyed by image name, so the page's resource dictionary lists each image once.
			images.put(image.name, image);
			// q and Q save and restore the graphics state, so the cm step that scales the unit
			// image square to width by height at (x, y) does not affect later drawing.
			content.append("q\n").append(width).append(" 0 0 ").append(height).append(' ').append(x).append(' ').append(y)
					.append(" cm\n/").append(image.name).append(" Do\nQ\n");
		}
	}

	/**
	 * Objetos del documento que comparten las páginas: fuentes e imágenes.
	 */
	public static final class Body {
		public final List<String> fonts = new ArrayList<String>();
		public final List<PdfImage> images = new ArrayList<PdfImage>();
	}

	public final int width;
	public final int height;
	public final Body body = new Body();
	public final List<Page> pages = new ArrayList<Page>();
	public Page page;
	public String font = "Helvetica";

	public PdfCanvas(int width, int height) {
		this.width = width;
		this.height = height;
		// Sets page before any drawing call can use it.
		newPage();
	}

	public final void newPage() {
		page = new Page();
		pages.add(page);
	}

	public final void setFont(String baseFont) {
		font = baseFont;
	}

	public final void selectFont(String baseFont) {
		setFont(baseFont);
	}

	public final void appendRaw(String operators) {
		page.appendContent(operators);
	}

	/**
	 * Texto con su línea base en (x, y), medidos desde la esquina inferior izquierda.
	 */
	public final void drawText(int x, int y, int size, String text) {
		// A font is added to the body on first use and named /F plus its list position plus one,
		// so the first font used becomes /F1.
		int index = body.fonts.indexOf(font);
		if (index < 0) {
			body.fonts.add(font);
			index = body.fonts.size() - 1;
		}
		// Backslashes are escaped first so that the backslashes added before parentheses are not
		// doubled.
		String escaped = text.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
		page.appendContent("BT\n/F" + (index + 1) + " " + size + " Tf\n" + x + " " + y + " Td\n(" + escaped + ") Tj\nET\n");
	}

	public final void drawBox(int x, int y, int width, int height) {
		page.appendContent(x + " " + y + " " + width + " " + height + " re\nS\n");
	}

	public final void drawImage(int x, int y, int width, int height, Bitmap bitmap) {
		page.addImage(x, y, width, height, new PdfImage(body, bitmap));
	}

	public final String render() {
		StringBuilder out = new StringBuilder("%PDF-1.4\n");
		List<Integer> offsets = new ArrayList<Integer>();
		int fontsStart = 3;
		int imagesStart = fontsStart + body.fonts.size();
		int pagesStart = imagesStart + body.images.size();
		StringBuilder kids = new StringBuilder();
		for (int i = 0; i < pages.size(); i++) {
			// Each page takes two object numbers, its dictionary and then its content stream. With
			// one font and one image, pagesStart is 5, so the pages are 5 and 7 and their contents
			// are 6 and 8.
			kids.append(pagesStart + i * 2).append(" 0 R ");
		}
		// The numbers computed above hold only because objects are added in exactly this order.
		addObject(out, offsets, "<< /Type /Catalog /Pages 2 0 R >>");
		addObject(out, offsets, "<< /Type /Pages /Kids [ " + kids + "] /Count " + pages.size() + " >>");
		for (String baseFont : body.fonts) {
			addObject(out, offsets, "<< /Type /Font /Subtype /Type1 /BaseFont /" + baseFont + " /Encoding /WinAnsiEncoding >>");
		}
		for (PdfImage image : body.images) {
			addObject(out, offsets, "<< /Type /XObject /Subtype /Image /Width " + image.width + " /Height " + image.height
					+ " /ColorSpace /DeviceRGB /BitsPerComponent 8 /Filter /DCTDecode /Length " + image.data.length() + " >>\nstream\n"
					+ image.data + "\nendstream");
		}
		StringBuilder fonts = new StringBuilder();
		for (int i = 0; i < body.fonts.size(); i++) {
			fonts.append("/F").append(i + 1).append(' ').append(fontsStart + i).append(" 0 R ");
		}
		for (int i = 0; i < pages.size(); i++) {
			Page p = pages.get(i);
			StringBuilder images = new StringBuilder();
			for (PdfImage image : p.images.values()) {
				images.append('/').append(image.name).append(' ').append(imagesStart + body.images.indexOf(image)).append(" 0 R ");
			}
			// Every page lists all of the document's fonts, whichever ones it uses.
			addObject(out, offsets, "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + width + " " + height + "] /Resources << /Font << "
					+ fonts + ">> /XObject << " + images + ">> >> /Contents " + (pagesStart + i * 2 + 1) + " 0 R >>");
			addObject(out, offsets, "<< /Length " + p.content.length() + " >>\nstream\n" + p.content + "\nendstream");
		}
		int xref = out.length();
		// The count includes the free entry 0 that comes before the object entries.
		out.append("xref\n0 ").append(offsets.size() + 1).append("\n0000000000 65535 f \n");
		for (Integer offset : offsets) {
			out.append(String.format("%010d 00000 n \n", offset));
		}
		out.append("trailer\n<< /Size ").append(offsets.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
		return out.toString();
	}

	private static void addObject(StringBuilder out, List<Integer> offsets, String object) {
		// The object number is the list size after its offset is added, so the first object is 1.
		offsets.add(out.length());
		out.append(offsets.size()).append(" 0 obj\n").append(object).append("\nendobj\n");
	}
}
