package stubs.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.edit.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Robolectric has no native PDF writer: the natives of android.graphics.pdf.PdfDocument do
 * nothing on the JVM, so a new document reports itself closed. This shadow stands in for them:
 * each page started gets a canvas of the page's size, and writeTo writes the finished pages, with
 * their sizes and the texts drawn on them (the legacy graphics mode records those), as a PDF made
 * with PDFBox. Use with {@code @Config(shadows = ShadowPdfDocument.class)}.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
	private final List<PdfDocument.PageInfo> paginas = new ArrayList<PdfDocument.PageInfo>();
	private final List<List<String>> textos = new ArrayList<List<String>>();
	private PdfDocument.Page actual;
	private boolean cerrado;

	@Implementation
	protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
		if (cerrado)
			throw new IllegalStateException("document is closed!");
		if (actual != null)
			throw new IllegalStateException("Previous page not finished!");
		Canvas canvas = new Canvas(Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888));
		actual = ReflectionHelpers.callConstructor(PdfDocument.Page.class, ClassParameter.from(Canvas.class, canvas),
				ClassParameter.from(PdfDocument.PageInfo.class, info));
		return actual;
	}

	@Implementation
	protected void finishPage(PdfDocument.Page page) {
		if (page == null || page != actual)
			throw new IllegalStateException("invalid page");
		List<String> dibujados = new ArrayList<String>();
		ShadowCanvas sombra = Shadow.extract(page.getCanvas());
		if (sombra instanceof ShadowLegacyCanvas) {
			for (int i = 0; i < sombra.getTextHistoryCount(); i++)
				dibujados.add(sombra.getDrawnTextEvent(i).text);
		}
		paginas.add(page.getInfo());
		textos.add(dibujados);
		actual = null;
	}

	@Implementation
	protected List<PdfDocument.PageInfo> getPages() {
		return Collections.unmodifiableList(paginas);
	}

	@Implementation
	protected void writeTo(OutputStream out) throws IOException {
		if (cerrado)
			throw new IllegalStateException("document is closed!");
		PDDocument pdf = new PDDocument();
		try {
			for (int i = 0; i < paginas.size(); i++) {
				int alto = paginas.get(i).getPageHeight();
				PDPage pagina = new PDPage(new PDRectangle(paginas.get(i).getPageWidth(), alto));
				pdf.addPage(pagina);
				PDPageContentStream contenido = new PDPageContentStream(pdf, pagina);
				contenido.beginText();
				contenido.setFont(PDType1Font.HELVETICA, 8);
				contenido.moveTextPositionByAmount(4, alto - 10);
				for (String texto : textos.get(i)) {
					contenido.drawString(texto);
					contenido.moveTextPositionByAmount(0, -10);
				}
				contenido.endText();
				contenido.close();
			}
			pdf.save(out);
		} catch (org.apache.pdfbox.exceptions.COSVisitorException e) {
			throw new IOException(e);
		} finally {
			pdf.close();
		}
	}

	@Implementation
	protected void close() {
		cerrado = true;
		actual = null;
	}
}
