/*
 * Builds a multi-page PDF on a 595 by 842 point page with 40-point margins, drawing text, boxes
 * and bitmaps onto a PdfCanvas. Layout state is kept in two cursors: usedHeight measures how far
 * down from the top the content has reached, and cursorX is the horizontal position. Each text
 * writer cleans its text, picks a font and colour, and wraps it by counting fontSize points per
 * character; newPage is called once the next line would cross the bottom margin. Product cells
 * load article images through the ORMLite DAO and fit them into their boxes. savePdf renders the
 * whole canvas and writes it to the configured directory under the static fileName.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.TextUtils;

import com.j256.ormlite.dao.Dao;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Every drawing method reads and updates the public layout fields, so the order of calls decides
 * where each item lands.
 */
public final class PdfDocument2 {
   /**
    * The field is static, so setFileName on any instance changes the name that savePdf uses for
    * every instance.
    */
   public static String fileName = "pdfDefault.pdf";
   public String title = "";
   /**
    * Both constructors overwrite these two defaults with 842 and 595 so the page matches the
    * canvas size.
    */
   public int pageHeight = 1000;
   public int pageWidth = 600;
   public String subtitle = "";
   public String heading = "";
   /**
    * PDF y coordinates grow upward from the bottom edge, so drawing code turns this top-down
    * distance into a baseline with pageHeight - usedHeight.
    */
   public int usedHeight = 0;
   /**
    * The value 40 is the left margin, and methods that reset the cursor return it to 40.
    */
   public double cursorX = 0.0;
   public int pageNumber = 1;
   /**
    * drawColumnBoxes and drawSectionBox take box height as usedHeight minus this value plus one
    * line. At 0, a box reaches up to the top of the page.
    */
   public int offsetY = 0;
   /**
    * This is the estimated width of one character in points and the unit the wrapping code uses.
    * setFontSize maps a size index into it, and writeTextAt and writeWrappedLines draw with
    * fontIndex as the size.
    */
   public int fontSize = 6 + 3;
   public int lineHeight = 15;
   /**
    * Index 8 maps to fontSize 3 in setFontSize. The same 8 is passed to drawText as the caption
    * size.
    */
   public int smallFontSize = 5 + 3;
   /**
    * Index 9 maps to fontSize 4, so body text is wrapped at 4 points per character and drawn at
    * size 9.
    */
   public int fontIndex = 6 + 3;
   /**
    * Index 12 maps to fontSize 6, which writeBoldInline uses only as its horizontal offset.
    */
   public int boldFontIndex = 6 + 6;
   public PdfCanvas canvas = new PdfCanvas(595, 842);

   /**
    * A pageNum above 1 draws only the header, using that page number. Any other value draws the
    * title block as well and resets the body position to 40, 40.
    */
   public PdfDocument2(int pageNum) {
      this.boldFontIndex += 0;
      this.smallFontSize += 0;
      this.fontIndex += 0;
      this.pageHeight = 842;
      this.pageWidth = 595;
      if (pageNum <= 1) {
         this.startDocument();
      } else {
         this.pageNumber = pageNum;
         this.writeHeader();
      }

      // The header text leaves fontSize at 3 through setFontSize(smallFontSize), so this sets
      // lineHeight to 9.
      this.updateLineHeight(0);
   }

   public PdfDocument2() {
      this.boldFontIndex += 0;
      this.smallFontSize += 0;
      this.fontIndex += 0;
      this.pageHeight = 842;
      this.pageWidth = 595;
      this.startDocument();
      this.updateLineHeight(0);
   }

   /**
    * Positions are reset only after drawing. The title block and header therefore start from
    * usedHeight 0, and the body always begins 40 points down, whatever breakLine added.
    */
   public final void startDocument() {
      this.writeTitleBlock();
      this.writeHeader();
      this.usedHeight = 40;
      this.cursorX = (double)40;
   }

   /**
    * The title is placed at indentHeight(0), which is x 69, and writeFooter draws it 40 to the
    * left, at 29. The page label goes at indentWidth(20), the right margin. writeFooter places
    * both at y 20, near the bottom edge.
    */
   public final void writeHeader() {
      this.indentHeight(0);
      this.writeFooter(this.title);
      this.indentWidth(20);
      StringBuilder builder = new StringBuilder();
      // The page label is the builder's content, made from a string resource ID and a space,
      // followed by pageNumber.
      ViewUtils.appendResource(2131690453, builder, " ");
      this.writeFooter(builder.append(this.pageNumber).toString());
      this.breakLine();
   }

   /**
    * Grey Helvetica text at a fixed baseline of 20 points above the bottom edge. The cursor moves
    * by fontSize/2 per character using integer division, so with fontSize 3 a 10-character label
    * adds 10.
    */
   public final void writeFooter(String text) {
      String sanitized = this.sanitizeText(text);
      this.setFontSize(this.smallFontSize, 0);
      int textLength = sanitized.length();
      this.canvas.setFont("Helvetica");
      this.canvas.appendRaw("0.4 0.4 0.4 rg\n");
      this.canvas.drawText((int)this.cursorX - 40, 20, this.smallFontSize, sanitized);
      this.cursorX += (double)(this.fontSize / 2 * textLength);
   }

   /**
    * Returns a number of twentieths of the usable width, 515 points. For example, 1 gives 515/20 =
    * 25 with integer division, 3 gives 515/6.66 ≈ 77.3, and 20 gives 515. Any value outside 1 to
    * 20 gives 0.
    */
   public final double getColumnWidth(int columns) {
      int usableWidth = this.pageWidth - 80;
      switch(columns) {
      case 1:
         return (double)(usableWidth / 20);
      case 2:
         return (double)(usableWidth / 10);
      case 3:
         return (double)usableWidth / 6.66D;
      case 4:
         return (double)(usableWidth / 5);
      case 5:
         return (double)(usableWidth / 4);
      case 6:
         return (double)usableWidth / 3.33D;
      case 7:
         return (double)usableWidth / 2.85D;
      case 8:
         return (double)usableWidth / 2.5D;
      case 9:
         return (double)usableWidth / 2.22D;
      case 10:
         return (double)(usableWidth / 2);
      case 11:
         return (double)usableWidth / 1.81D;
      case 12:
         return (double)usableWidth / 1.66D;
      case 13:
         return (double)usableWidth / 1.538D;
      case 14:
         return (double)usableWidth / 1.428D;
      case 15:
         return (double)usableWidth / 1.333D;
      case 16:
         return (double)usableWidth / 1.25D;
      case 17:
         return (double)usableWidth / 1.176D;
      case 18:
         return (double)usableWidth / 1.111D;
      case 19:
         return (double)usableWidth / 1.052D;
      case 20:
         return (double)usableWidth;
      default:
         return 0.0D;
      }
   }

   /**
    * Despite the name, this scales pageWidth and serves as a horizontal offset through
    * indentHeight. Index 0 gives 595/20 = 29, index 9 gives about 472, and any value outside 0 to
    * 9 gives 0.
    */
   public final double getRowHeight(int rows) {
      switch(rows) {
      case 0:
         return (double)(this.pageWidth / 20);
      case 1:
         return (double)(this.pageWidth / 13);
      case 2:
         return (double)this.pageWidth / 9.35D;
      case 3:
         return (double)this.pageWidth / 4.45D;
      case 4:
         return (double)this.pageWidth / 2.8D;
      case 5:
         return (double)this.pageWidth / 1.9D;
      case 6:
         return (double)this.pageWidth / 1.68D;
      case 7:
         return (double)this.pageWidth / 1.48D;
      case 8:
         return (double)this.pageWidth / 1.35D;
      case 9:
         return (double)this.pageWidth / 1.26D;
      default:
         return 0.0D;
      }
   }

   /**
    * The empty writeWrapped call draws nothing visible but runs the bottom-margin check, so a
    * break near the bottom starts a new page.
    */
   public final void breakLine() {
      this.advanceLine(true, (Double)null);
   }

   /**
    * The cursor is set back to the left margin first. Then one of three cases applies: newLine
    * runs the page check, nextX sets a hanging indent (wrapped segments use the line's starting
    * x), or the cursor is indented to 80.
    */
   public final void advanceLine(boolean newLine, Double nextX) {
      this.usedHeight += this.lineHeight;
      this.cursorX = (double)40;
      if (newLine) {
         this.writeWrapped("");
      } else if (nextX != null) {
         this.cursorX = nextX;
      } else {
         this.cursorX += (double)40;
      }

   }

   /**
    * The positions are reset before drawing, so the title block and header start from 40, 40 and
    * their breakLine calls push the body lower. pageNumber rises before writeHeader, so the label
    * shows the new number. Afterwards fontSize is 3 and lineHeight is 9, left by the caption
    * calls.
    */
   public final void newPage() {
      this.usedHeight = 40;
      this.cursorX = (double)40;
      this.canvas.newPage();
      ++this.pageNumber;
      this.writeTitleBlock();
      this.writeHeader();
   }

   /**
    * Size indexes 7 to 20 map to about half their value. Any other index keeps the previous
    * fontSize before adjust is added, so adjust stacks on it. For example, setFontSize(7, 2) gives
    * fontSize 4 and lineHeight 14.
    */
   public final void setFontSize(int fontSize, int adjust) {
      switch(fontSize) {
      case 7:
         this.fontSize = 2;
         break;
      case 8:
         this.fontSize = 3;
         break;
      case 9:
      case 10:
         this.fontSize = 4;
         break;
      case 11:
         this.fontSize = 5;
         break;
      case 12:
      case 13:
         this.fontSize = 6;
         break;
      case 14:
         this.fontSize = 7;
         break;
      case 15:
      case 16:
         this.fontSize = 8;
         break;
      case 17:
         this.fontSize = 9;
         break;
      case 18:
      case 19:
         this.fontSize = 10;
         break;
      case 20:
         this.fontSize = 11;
      }

      this.fontSize += adjust;
      this.updateLineHeight(adjust);
   }

   public final void updateLineHeight(int adjust) {
      // Three times the character width plus an extra gap, for example 4 * 3 + 0 = 12.
      this.lineHeight = this.fontSize * 3 + adjust;
   }

   public final void writeTextDefault(String text) {
      // Wraps at the right margin, 595 - 40 = 555.
      this.writeTextAt(text, (double)(this.pageWidth - 40));
   }

   public final void writeTextAt(String text, double maxWidth) {
      // Throws NullPointerException for null text, because sanitizeText calls replaceAll on it.
      String sanitized = this.sanitizeText(text);
      this.setFontSize(this.fontIndex, 0);
      this.canvas.setFont("Times-Roman");
      this.canvas.appendRaw("0 0 0 rg\n");
      this.writeWrappedLines(sanitized, (int)maxWidth);
   }

   // Wrapped text, limited to a fixed number of written segments
   public final void writeTextMaxLines(String text, double maxWidth) {
      // lineCount rises on every wrapped segment and on every source line, and nothing more is
      // drawn once it reaches 9.
      String sanitized = this.sanitizeText(text);
      this.setFontSize(this.fontIndex, 0);
      this.canvas.setFont("Times-Roman");
      this.canvas.appendRaw("0 0 0 rg\n");
      int limit = (int)maxWidth;
      String[] lines = sanitized.split("\n");
      double xBase = this.cursorX;
      int lineCount = 1;

      for (String line : lines) {
         if (lineCount < 9) {
            int remaining = line.length();
            double lineX;
            while (true) {
               lineX = this.cursorX;
               int charWidth = this.fontSize;
               // Wrapping is needed when the remaining characters at fontSize points each, started
               // from the cursor, would reach the limit. The loop also stops at the line cap, and
               // the leftover is then drawn unwrapped past the limit.
               if (!((double)(remaining * charWidth) + lineX >= (double)limit & lineCount < 9)) {
                  break;
               }

               // With fontSize 4, cursor 40 and limit 555, (555 - 40) / 4 = 128 characters fit. A
               // 200-character line then draws 128 of them, and the other 72 go on the next line
               // at xBase.
               int chars = (int)((double)limit - lineX) / charWidth;
               if (chars >= 0) {
                  if (chars > line.length()) {
                     this.canvas.drawText((int)this.cursorX, this.pageHeight - this.usedHeight, this.fontIndex, line);
                     remaining = 0;
                  } else {
                     String part = line.substring(0, chars);
                     line = line.substring(chars, line.length());
                     this.canvas.drawText((int)this.cursorX, this.pageHeight - this.usedHeight, this.fontIndex, part);
                     this.cursorX = (double)this.pageWidth;
                     remaining = line.length();
                     this.advanceLine(false, xBase);
                  }
               }

               // Because the count rises on every pass, even a pass where no characters fit, the
               // loop always ends.
               ++lineCount;
            }

            // A new page starts when the next line would end within 40 points of the bottom. With
            // lineHeight 12 that happens once usedHeight reaches 790. Only the final segment of
            // each line is checked here.
            if (this.usedHeight + this.lineHeight + 40 >= this.pageHeight) {
               this.newPage();
            }
            this.canvas.drawText((int)lineX, this.pageHeight - this.usedHeight, this.fontIndex, line);

            // Single-line text leaves usedHeight and cursorX unchanged, so the caller decides
            // where to go next. Multi-line text moves down after every line, the last one
            // included.
            if (lines.length > 1) {
               this.advanceLine(false, xBase);
            }

            ++lineCount;
         }
      }

   }

   /**
    * Text that fits is drawn right-aligned in a field eight characters wide. Longer text is split,
    * the first part drawn on this line and the rest wrapped from the left margin of the next line.
    */
   public final void writeTextWithWrap(String text) {
      String sanitized = this.sanitizeText(text);
      this.setFontSize(this.fontIndex, 0);
      this.canvas.setFont("Times-Roman");
      this.canvas.appendRaw("0 0 0 rg\n");
      int textLength = sanitized.length();
      double startX = this.cursorX;
      // The 40-point margin is counted in this overflow test but not in breakPos, so the first
      // part may run up to the page edge.
      if ((double)40 + this.cursorX + (double)(textLength * this.fontSize) >= (double)this.pageWidth) {
         int breakPos = (int)((double)this.pageWidth - this.cursorX);
         if ((double)(breakPos / this.fontSize) < (double)textLength) {
            String firstPart = sanitized.substring(0, breakPos / this.fontSize);
            int secondStart = breakPos / this.fontSize;
            String secondPart = "";
            if (secondStart < textLength) {
               secondPart = sanitized.substring(secondStart, textLength);
            }

            this.canvas.drawText((int)this.cursorX, this.pageHeight - this.usedHeight, this.fontIndex, firstPart);
            this.cursorX += (double)(textLength * this.fontSize);
            // breakLine resets cursorX to 40, so the remainder starts at the left margin.
            this.breakLine();
            this.writeWrapped(secondPart);
            return;
         }
      }

      if (this.usedHeight + this.lineHeight + 40 >= this.pageHeight) {
         this.newPage();
      }
      // With fontSize 4, "123" is drawn at startX + (32 - 12) = startX + 20, so it ends at startX
      // + 32.
      this.canvas.drawText(this.fontSize * 8 - textLength * this.fontSize + (int)startX, this.pageHeight - this.usedHeight, this.fontIndex, sanitized);

   }

   /**
    * Uses whatever font, colour and fontSize are already set. Nothing is cleaned or changed, and
    * the text is wrapped at 555.
    */
   public final void writeWrapped(String text) {
      this.writeWrappedLines(text, this.pageWidth - 40);
   }

   /**
    * Splits on newlines and wraps each line by estimating fontSize points per character.
    * Continuation lines start at the cursor position from the moment of the call, which gives a
    * hanging indent. This is the same path as writeTextMaxLines but without the line cap.
    */
   public final void writeWrappedLines(String text, int maxWidth) {
      String[] lines = text.split("\n");
      double xBase = this.cursorX;

      for (String line : lines) {
         int remaining = line.length();
         double lineX;
         while (true) {
            lineX = this.cursorX;
            int charWidth = this.fontSize;
            // Once the remaining characters fit before maxWidth, the rest of the line is drawn
            // below in one piece.
            if (!((double)(remaining * charWidth) + lineX >= (double)maxWidth)) {
               break;
            }

            int chars = (int)((double)maxWidth - lineX) / charWidth;
            if (chars >= 0) {
               if (chars > line.length()) {
                  this.canvas.drawText((int)this.cursorX, this.pageHeight - this.usedHeight, this.fontIndex, line);
                  remaining = 0;
               } else {
                  String part = line.substring(0, chars);
                  line = line.substring(chars, line.length());
                  this.canvas.drawText((int)this.cursorX, this.pageHeight - this.usedHeight, this.fontIndex, part);
                  this.cursorX = (double)this.pageWidth;
                  remaining = line.length();
                  this.advanceLine(false, xBase);
               }
            }
         }

         if (this.usedHeight + this.lineHeight + 40 >= this.pageHeight) {
            this.newPage();
         }
         this.canvas.drawText((int)lineX, this.pageHeight - this.usedHeight, this.fontIndex, line);

         // As in writeTextMaxLines, only multi-line input advances the position. A single line
         // leaves the cursor where it was.
         if (lines.length > 1) {
            this.advanceLine(false, xBase);
         }
      }

   }

   /**
    * Same as writeTextAt in Times-Bold, with the wrap width fixed at the right margin.
    */
   public final void writeBoldLine(String text) {
      String sanitized = this.sanitizeText(text);
      this.setFontSize(this.fontIndex, 0);
      this.canvas.setFont("Times-Bold");
      this.canvas.appendRaw("0 0 0 rg\n");
      this.writeWrappedLines(sanitized, this.pageWidth - 40);
   }

   /**
    * Draws one unwrapped bold run at cursorX plus the bold character width (6 points). There is no
    * page check and no cursor advance, so the caller has to move on.
    */
   public final void writeBoldInline(String text) {
      String sanitized = this.sanitizeText(text);
      this.setFontSize(this.boldFontIndex, 0);
      this.canvas.setFont("Times-Bold");
      this.canvas.appendRaw("0 0 0 rg\n");
      this.canvas.drawText((int)this.cursorX + this.fontSize, this.pageHeight - this.usedHeight, this.fontIndex, sanitized);
   }

   /**
    * Same as writeFooter, but the baseline is 20 points below the top edge, for example 842 - 20 =
    * 822.
    */
   public final void writeCaption(String text) {
      String sanitized = this.sanitizeText(text);
      this.setFontSize(this.smallFontSize, 0);
      int textLength = sanitized.length();
      this.canvas.setFont("Helvetica");
      this.canvas.appendRaw("0.4 0.4 0.4 rg\n");
      this.canvas.drawText((int)this.cursorX - 40, this.pageHeight - 20, this.smallFontSize, sanitized);
      this.cursorX += (double)(this.fontSize / 2 * textLength);
   }

   public final void indentWidth(int columns) {
      // Draws the two tabs unchanged at the current position and runs the page check before the
      // cursor jumps.
      this.writeWrapped("\t\t");
      // Twentieths of the width plus the margin. For example, 20 gives 555, so a caption at this
      // cursor is drawn at 515.
      this.cursorX = this.getColumnWidth(columns) + (double)40;
   }

   public final void indentHeight(int rows) {
      this.writeWrapped("\t\t");
      // For example, rows 0 gives 29 + 40 = 69.
      this.cursorX = this.getRowHeight(rows) + (double)40;
   }

   public final void drawBottomRule() {
      int endX = this.pageWidth - 40;
      int rulePos = this.pageHeight - this.usedHeight - this.fontSize + 1;
      // Writes the PDF path operators m (moveto), l (lineto) and S (stroke) straight into the page
      // content, drawing a line from x 40 to 555. With usedHeight 100 and fontSize 4, the line
      // sits at y 842 - 100 - 4 + 1 = 739.
      this.canvas.page.appendContent(Integer.toString(40) + " " + Integer.toString(rulePos) + " m\n" + Integer.toString(endX) + " " + Integer.toString(rulePos) + " l\nS\n");
   }

   public final void drawColumnBoxes(boolean left, boolean right) {
      // The box height runs from offsetY down to one line below the current position, and the
      // bottom edge sits fontSize points below the baseline.
      int boxHeight = this.usedHeight - this.offsetY + this.lineHeight;
      int boxWidth = this.pageWidth - 80;
      int boxY = this.pageHeight - this.usedHeight - this.fontSize;
      if (left) {
         this.canvas.drawBox(40, boxY, boxWidth / 2, boxHeight);
      }

      if (right) {
         // With 515 usable points, each half is 257 wide and the right box starts at 297.
         this.canvas.drawBox(40 + boxWidth / 2, boxY, boxWidth / 2, boxHeight);
      }

   }

   /**
    * Loads the article by code, decodes its image once for bounds and again with a power-of-two
    * sample size for the cell, and re-encodes the result as JPEG at quality 100 before decoding
    * the final bitmap. An unknown article, a missing image or any exception leaves nothing drawn.
    */
   public final void drawArticleImage(String articleCode, int cellX, int cellY, int cellWidth, int cellHeight) {
      Bitmap scaledBitmap = null;

      try {
         OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
         Dao articleDao = helper.getDao(Articulo.class);
         Articulo article = (Articulo)articleDao.queryForId(articleCode);
         if (article != null) {
            article.refresh();
         }

         BitmapFactory.Options options = new BitmapFactory.Options();
         options.inJustDecodeBounds = true;
         if (article != null && article.getImagen() != null) {
            BitmapFactory.decodeStream(article.getImagen(), null, options);
            this.computeSampleSize(options, (float)cellWidth, (float)cellHeight);
            options.inJustDecodeBounds = false;
            options.inDither = true;
            Bitmap tempBitmap = BitmapFactory.decodeStream(article.getImagen(), null, options);
            // The target size is the width and height the second decode reported, so the bitmap
            // keeps its sampled size.
            Bitmap resized = Bitmap.createScaledBitmap(tempBitmap, options.outWidth, options.outHeight, false);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            resized.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] imageData = baos.toByteArray();
            scaledBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            resized.recycle();
            baos.close();
         }
      } catch (Exception ignored) {
      }

      if (scaledBitmap != null) {
         float scaleFactor;
         // The scale follows whichever side overshoots its cell by the larger ratio, and the image
         // is then centred. A 200x150 bitmap in a 100x50 cell scales by 3 to 66x50. Smaller images
         // are scaled up.
         if ((float)scaledBitmap.getHeight() / (float)cellHeight > (float)scaledBitmap.getWidth() / (float)cellWidth) {
            scaleFactor = (float)scaledBitmap.getHeight() / (float)cellHeight;
         } else {
            scaleFactor = (float)scaledBitmap.getWidth() / (float)cellWidth;
         }

         int drawHeight = (int)((float)scaledBitmap.getHeight() / scaleFactor);
         int drawWidth = (int)((float)scaledBitmap.getWidth() / scaleFactor);
         int drawX = cellX + (cellWidth - drawWidth) / 2;
         int drawY = cellY + (cellHeight - drawHeight) / 2;
         this.canvas.drawImage(drawX, drawY, drawWidth, drawHeight, scaledBitmap);
      }

      // The cursor moves a whole cell even when no image was drawn, so later cells keep their
      // columns.
      this.cursorX += (double)cellWidth;
      if (scaledBitmap != null) {
         // The bitmap belongs to this method and is released only after drawImage has been called
         // with it.
         scaledBitmap.recycle();
      }

   }

   /**
    * Draws one product card in a three-across grid. rowIndex picks the horizontal column and
    * colIndex the vertical slot. field1 is the article code for the image, and field7 is a title
    * split over two lines.
    */
   public final void drawDetailRow(int rowIndex, int colIndex, String field1, String field2, String field3, String field4, String field5, String field6, String field7) {
      this.setFontSize(7, 2);
      this.canvas.selectFont("Times-Roman");
      this.canvas.appendRaw("0 0 0 rg\n");
      int columnWidth = (this.pageWidth - 80) / 3;
      // After setFontSize(7, 2), lineHeight is 14, so rowHeight is (842 - 28) / 4 - 28 = 175 and
      // imageSize is 58 * 2 = 116.
      int rowHeight = (this.pageHeight - this.lineHeight * 2) / 4 - this.lineHeight * 2;
      int imageSize = rowHeight / 3 * 2;
      int offsetX = 0;
      if (rowIndex == 0) {
         offsetX = 40;
      } else {
         // This works out to columnWidth * rowIndex + 40. With columnWidth 171, rowIndex 1 starts
         // at 211 and 2 starts at 382.
         offsetX = (columnWidth + 3) * rowIndex + 40 - 3 * rowIndex;
      }

      // Each lower slot moves down one rowHeight and back up one lineHeight. With usedHeight 40,
      // slot 0 sits at 627 and slot 1 at 842 - 40 - 350 + 14 = 466.
      int y = this.pageHeight - this.usedHeight - rowHeight * (colIndex + 1);
      if (colIndex != 0) {
         y += colIndex * this.lineHeight;
      }

      int imageTop = y + imageSize / 2 - 10;
      this.canvas.drawBox(offsetX, y, columnWidth, rowHeight);
      this.drawArticleImage(field1, offsetX + 2, imageTop, columnWidth - 4, imageSize);
      String cleanTitle = this.sanitizeText(field7).trim();
      String line1 = cleanTitle;
      String line2 = "";
      // The loop stops at the first prefix length i whose width reaches the column. With fontSize
      // 4 and width 171, i ends at 43, so line1 holds 42 characters and line2 takes everything
      // from character 42 on, with no limit.
      if (cleanTitle.length() * this.fontSize > columnWidth) {
         int i;
         for(i = 0; cleanTitle.substring(0, i).length() * this.fontSize < columnWidth; ++i) {
            line1 = cleanTitle.substring(0, i);
         }

         line2 = cleanTitle.substring(i - 1);
      }

      // The text baselines sit 21 points below the image's y and then every 7 points, to match the
      // size 7 used in drawText.
      int titleBaseY = imageTop - 3 * 7;
      int fieldY2 = titleBaseY - 7;
      int fieldY3 = fieldY2 - 7;
      int fieldY4 = fieldY3 - 7;
      // The label columns start at 55% and 75% of the card width.
      int midX = Double.valueOf((double)offsetX + (double)columnWidth * 0.55D).intValue();
      int thirdX = Double.valueOf((double)offsetX + (double)columnWidth * 0.75D).intValue();
      this.canvas.drawText(offsetX + 5, titleBaseY, 7, field2);
      this.canvas.drawText(midX, titleBaseY, 7, NTVTablet.getAppContext().getString(2131690493) + " " + field5);
      this.canvas.drawText(offsetX + 5, fieldY2, 7, field3);
      this.canvas.drawText(thirdX, titleBaseY, 7, NTVTablet.getAppContext().getString(2131690494) + " " + field6);
      this.canvas.drawText(offsetX + 5, fieldY2, 7, field3);
      this.canvas.drawText(midX, fieldY2, 7, NTVTablet.getAppContext().getString(2131690497) + " " + field4);
      this.canvas.drawText(offsetX + 5, fieldY3, 7, line1);
      this.canvas.drawText(offsetX + 5, fieldY4, 7, line2);
   }

   /**
    * Fills only the article, description, quantity, unit price and note slots, plus the first
    * label. The price labels and values are blank.
    */
   public final void drawItemRow(int colIndex, String art1, String art2, String art3, String art4, String name1, String note) {
      String text1 = NTVTablet.getAppContext().getString(2131690450);
      this.drawArticleBlock(colIndex, art1, art2, art3, art4, name1, "", "", "", "", note, text1, "", "", "", "");
   }

   /**
    * The five labels come from string resources and are passed in the order label1 to label5 that
    * drawArticleBlock expects.
    */
   public final void drawItemRowWithPrices(int colIndex, String art1, String art2, String art3, String art4, String name1, String label, String name2, String label1, String name3, String note) {
      String text1 = NTVTablet.getAppContext().getString(2131690450);
      String text2 = NTVTablet.getAppContext().getString(2131690451);
      String text3 = NTVTablet.getAppContext().getString(2131690452);
      String text4 = NTVTablet.getAppContext().getString(2131690454);
      String text5 = NTVTablet.getAppContext().getString(2131690455);
      this.drawArticleBlock(colIndex, art1, art2, art3, art4, name1, label, name2, label1, name3, note, text1, text2, text3, text4, text5);
   }

   public final void drawOverlayBar() {
      int barHeight = this.lineHeight;
      int barWidth = this.pageWidth - 80;
      // The bar uses the same baseline formula as drawBottomRule.
      int barY = this.pageHeight - this.usedHeight - this.fontSize + 1;
      int barColor = Color.argb(200, 255, 255, 255);
      // RGB_565 keeps no alpha channel, so the bar is stored opaque.
      Bitmap barBitmap = Bitmap.createBitmap(barWidth, barHeight, Bitmap.Config.RGB_565);
      Canvas barCanvas = new Canvas(barBitmap);
      Paint barPaint = new Paint();
      barPaint.setColor(barColor);
      barCanvas.drawRect(0.0F, 0.0F, (float)barWidth, (float)barHeight, barPaint);
      PdfImage barImage = new PdfImage(this.canvas.body, barBitmap);
      this.canvas.page.addImage(40, barY, barImage.width, barImage.height, barImage);
   }

   /**
    * Draws one cell of a three-across grid. The left half is a 66-point image box, and the right
    * half holds six rows of 11 points each (6 x 11 = 66). With columnWidth 171, infoWidth is 85,
    * and colIndex 1 starts at 214.
    */
   public final void drawArticleBlock(int colIndex, String artCode, String description, String quantity, String unitPrice, String discount, String total, String discountPercent, String priceOriginal, String discountPercent2, String priceNet, String label1, String label2, String label3, String label4, String label5) {
      this.setFontSize(7, 2);
      this.canvas.selectFont("Times-Roman");
      this.canvas.appendRaw("0 0 0 rg\n");
      int columnWidth = (this.pageWidth - 40 - 40) / 3;
      int blockX = (columnWidth + 3) * colIndex + 40;
      int blockHeight = this.pageHeight - this.usedHeight - 66;
      // The block bottom is 76 points below the current baseline. With usedHeight 40 it sits at
      // 726.
      int blockY = blockHeight + -10;
      int infoWidth = columnWidth / 2;
      int infoHeight = 66;
      this.drawArticleImage(artCode, blockX, blockY, infoWidth, infoHeight);
      this.canvas.drawBox(blockX, blockY, infoWidth, infoHeight);
      String shortDesc = this.sanitizeText(description);
      int textX = 1;
      // A description of up to 19 characters is centred. For example, 10 characters at fontSize 4
      // give an offset of (84 - 40) / 2 = 22. A longer description is cut to 18 characters.
      if (shortDesc.trim().length() <= 19) {
         textX = (infoWidth - 1 - shortDesc.trim().length() * this.fontSize) / 2;
      } else {
         shortDesc = shortDesc.substring(0, 18);
      }

      // With fontSize 4 this lifts text 3 points inside each 11-point row.
      int textY = (11 - this.fontSize) / 2;
      this.canvas.drawBox(blockX + infoWidth, blockY + 55, infoWidth, 11);
      this.canvas.drawText(blockX + infoWidth + textX, blockY + 55 + textY, 7, shortDesc);
      this.canvas.drawBox(blockX + infoWidth, blockY + 44, infoWidth, 11);
      this.canvas.drawText(blockX + infoWidth, blockY + 44 + textY, 7, StringUtils.concat(" ", quantity));
      this.canvas.drawBox(blockX + infoWidth, blockY + 33, infoWidth, 11);
      this.canvas.drawText(blockX + infoWidth, blockY + 33 + textY, 7, StringUtils.concat(" ", unitPrice));
      this.canvas.drawBox(blockX + infoWidth, blockY + 22, infoWidth, 11);
      this.canvas.drawBox(blockX + infoWidth, blockY + 11, infoWidth, 11);
      this.canvas.drawBox(blockX + infoWidth, blockY, infoWidth, 11);
      // This row and the next are split into four sub-cells 19, 20, 17 and 29 points wide, at
      // offsets 0, 19, 39 and 56. Together they cover the 85-point half exactly.
      this.canvas.drawBox(blockX + infoWidth, blockY + 22, infoWidth / 4 - 2, 11);
      this.canvas.drawText(blockX + infoWidth, blockY + 22 + textY, 6, label1);
      this.canvas.drawBox(blockX + infoWidth - 2 + infoWidth / 4, blockY + 22, infoWidth / 4 - 1, 11);
      this.canvas.drawText(blockX + infoWidth - 2 + infoWidth / 4, blockY + 22 + textY, 6, StringUtils.concat(" ", discount));
      this.canvas.drawBox(blockX - 3 + infoWidth + infoWidth / 4 * 2, blockY + 22, infoWidth / 4 - 4, 11);
      this.canvas.drawText(blockX - 3 + infoWidth + infoWidth / 4 * 2, blockY + 22 + textY, 6, label4);
      this.canvas.drawBox(blockX - 7 + infoWidth + infoWidth / 4 * 3, blockY + 22, infoWidth / 4 + 8, 11);
      this.canvas.drawText(blockX - 7 + infoWidth + infoWidth / 4 * 3, blockY + 22 + textY, 6, StringUtils.concat(" ", priceOriginal));
      this.canvas.drawBox(blockX + infoWidth, blockY + 11, infoWidth / 4 - 2, 11);
      // The label and value appear only when the value isn't the literal string "0,00". The empty
      // strings from drawItemRow don't match it, so empty text is drawn.
      if (!total.equals("0,00")) {
         this.canvas.drawText(blockX + infoWidth, blockY + textY + 11, 6, label2);
      }

      this.canvas.drawBox(blockX + infoWidth - 2 + infoWidth / 4, blockY + 11, infoWidth / 4 - 1, 11);
      if (!total.equals("0,00")) {
         this.canvas.drawText(blockX + infoWidth - 2 + infoWidth / 4, blockY + textY + 11, 6, StringUtils.concat(" ", total));
      }

      this.canvas.drawBox(blockX - 3 + infoWidth + infoWidth / 4 * 2, blockY + 11, infoWidth / 4 - 4, 11);
      if (!discountPercent.equals("0,00")) {
         this.canvas.drawText(blockX - 3 + infoWidth + infoWidth / 4 * 2, blockY + textY + 11, 6, label3);
      }

      this.canvas.drawBox(blockX - 7 + infoWidth + infoWidth / 4 * 3, blockY + 11, infoWidth / 4 + 8, 11);
      if (!discountPercent.equals("0,00")) {
         this.canvas.drawText(blockX - 7 + infoWidth + infoWidth / 4 * 3, blockY + textY + 11, 6, StringUtils.concat(" ", discountPercent));
      }

      this.canvas.drawBox(blockX + infoWidth, blockY, infoWidth / 2 - 3, 11);
      this.canvas.drawText(blockX + infoWidth, blockY + textY, 7, MiscUtils.concat3(label5, " ", discountPercent2));
      // At infoWidth 85, the cell for the net price starts at blockX + 124 and is 46 wide, so it
      // ends near the 171-point column edge.
      this.canvas.drawBox((int)((double)infoWidth * 1.5D + (double)(blockX - 3)), blockY, infoWidth / 2 + 4, 11);
      if (!TextUtils.isEmpty(priceNet)) {
         // The net price is drawn in italic, and Times-Roman is selected again so later text is
         // not affected.
         this.canvas.selectFont("Times-Italic");
         this.canvas.drawText((int)((double)infoWidth * 1.5D + (double)(blockX - 3)), blockY + textY, 7, priceNet);
         this.canvas.selectFont("Times-Roman");
      }

      // usedHeight stays where it is. Instead lineHeight becomes 4 * 3 + 62 = 74, so the caller's
      // next breakLine moves down by nearly a whole block and the page check uses that height.
      int spacing = infoHeight - this.fontSize;
      this.updateLineHeight(spacing);
      this.writeWrapped("");
   }

   public final void drawRect(int x1, int y1, int x2, int y2) {
      // y1 and y2 are top-down distances. For example, y1 100, y2 150 and fontSize 4 give a box
      // from y 688 that is 50 high.
      int bottomY = this.pageHeight - y2 - this.fontSize;
      this.canvas.drawBox(x1, bottomY, x2 - x1, y2 - y1);
   }

   public final void drawSectionBox() {
      // A full-width version of drawColumnBoxes, drawn one point higher.
      int boxHeight = this.usedHeight - this.offsetY + this.lineHeight;
      int boxWidth = this.pageWidth - 80;
      int boxY = this.pageHeight - this.usedHeight - this.fontSize + 1;
      this.canvas.drawBox(40, boxY, boxWidth, boxHeight);
   }

   public final void writeTitleBlock() {
      // The heading goes at x 65 - 40 = 25 and the subtitle at 555 - 40 = 515, both on the
      // top-edge caption baseline.
      this.indentWidth(1);
      this.writeCaption(this.heading);
      this.indentWidth(20);
      this.writeCaption(this.subtitle);
      this.breakLine();
   }

   public final boolean checkStoragePermission(Activity activity) {
      // On API 30 and above the result is always true, even when the permission is not yet granted
      // and a request is sent. On API 23 to 29 it returns false after requesting
      // WRITE_EXTERNAL_STORAGE, and below 23 it returns true without a check.
      int sdkVersion = Build.VERSION.SDK_INT;
      if (sdkVersion >= Build.VERSION_CODES.R) {
         if (PermissionChecks.checkSelfPermission(NTVTablet.getAppContext(), Manifest.permission.MANAGE_DOCUMENTS) == PackageManager.PERMISSION_GRANTED) {
            return true;
         }

         String[] permissions = new String[]{Manifest.permission.MANAGE_DOCUMENTS};
         PermissionRequester.requestPermissions(activity, permissions, 1);
         return true;
      }

      if (sdkVersion >= Build.VERSION_CODES.M) {
         if (PermissionChecks.checkSelfPermission(NTVTablet.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            return true;
         }

         String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
         PermissionRequester.requestPermissions(activity, permissions, 1);
         return false;
      }

      return true;
   }

   public final void advanceFontIndex(int steps) {
      // For example, +2 moves the body index from 9 to 11, which draws at size 11 and wraps at 5
      // points per character.
      this.fontIndex += steps;
   }

   public final String sanitizeText(String input) {
      // Removes every character outside the printable class, so tabs are dropped while newlines
      // are kept. For example, "a(b)\tc" becomes "a[b]c".
      input = input.replaceAll("[^\\p{Print}|\\n]", "");
      char[] chars = input.toCharArray();

      for(int i = 0; i <= chars.length - 1; ++i) {
         // Parentheses are PDF string delimiters, so they are swapped for brackets before text
         // reaches the canvas.
         if (chars[i] == '(') {
            chars[i] = '[';
         } else if (chars[i] == ')') {
            chars[i] = ']';
         }
      }

      return new String(chars);
   }

   public final BitmapFactory.Options computeSampleSize(BitmapFactory.Options options, float targetWidth, float targetHeight) {
      int imageWidth = options.outWidth;
      int imageHeight = options.outHeight;
      int inSampleSize = 1;
      // The sample size doubles while both halved dimensions still exceed the target. For example,
      // an 800x600 image for a 100x50 cell stops at 4 (since 100 > 100 fails), and the image
      // decodes at 200x150.
      if ((float)imageHeight > targetHeight || (float)imageWidth > targetWidth) {
         int halfHeight = imageHeight / 2;
         int halfWidth = imageWidth / 2;

         while((float)(halfHeight / inSampleSize) > targetHeight && (float)(halfWidth / inSampleSize) > targetWidth) {
            inSampleSize *= 2;
         }
      }

      options.inSampleSize = inSampleSize;
      return options;
   }

   public final void drawSignature(Pedido order) {
      Bitmap signatureBitmap = null;
      // Despite its name, this value is the y position of a 50x50 signature box, 29 points below
      // the current baseline.
      int cellHeight = this.pageHeight - this.usedHeight - 50 + 21;

      try {
         if (order.hayFirma()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Two streams are opened because the bounds pass reads through the first one.
            FileInputStream fileInput = new FileInputStream(order.getFirma());
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(fileInput, null, options);
            this.computeSampleSize(options, 77.0F, (float)cellHeight);
            options.inJustDecodeBounds = false;
            options.inDither = true;
            fileInput = new FileInputStream(order.getFirma());
            Bitmap tempBitmap = BitmapFactory.decodeStream(fileInput, null, options);
            Bitmap resized = Bitmap.createScaledBitmap(tempBitmap, options.outWidth, options.outHeight, false);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            resized.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] imageData = baos.toByteArray();
            signatureBitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            resized.recycle();
            baos.close();
         }
      } catch (Exception ignored) {
         signatureBitmap = null;
      }

      this.drawBitmap(signatureBitmap, 77, cellHeight, 50, 50);
   }

   /**
    * Fits the bitmap into the box while keeping its aspect ratio, centres it, and recycles it, so
    * the caller must not use the bitmap afterwards. For example, 100x40 in 50x50 scales by 2 to
    * 50x20 with a 15-point vertical offset. Exceptions are printed, not rethrown.
    */
   public final void drawBitmap(Bitmap bitmap, int x, int y, int width, int height) {
      try {
         BitmapFactory.Options options = new BitmapFactory.Options();
         options.inJustDecodeBounds = true;

         int factor;
         for(factor = 1; options.outWidth / factor / 2 >= 70 && options.outHeight / factor / 2 >= 70; factor *= 2) {
         }

         if (bitmap != null) {
            float scaleFactor;
            if ((float)bitmap.getHeight() / (float)height > (float)bitmap.getWidth() / (float)width) {
               scaleFactor = (float)bitmap.getHeight() / (float)height;
            } else {
               scaleFactor = (float)bitmap.getWidth() / (float)width;
            }

            int scaledHeight = (int)((float)bitmap.getHeight() / scaleFactor);
            int scaledWidth = (int)((float)bitmap.getWidth() / scaleFactor);
            int drawX = x + (width - scaledWidth) / 2;
            int drawY = y + (height - scaledHeight) / 2;
            this.canvas.drawImage(drawX, drawY, scaledWidth, scaledHeight, bitmap);
         }

         this.cursorX += (double)width;
         if (bitmap != null) {
            bitmap.recycle();
         }
      } catch (Exception error) {
         error.printStackTrace();
      }

   }

   /**
    * Fits an image file into a box 257 wide and 78 high at the left margin. It returns false when
    * BitmapFactory can't decode the file.
    */
   public final boolean drawImageFromFile(String pdfDirectoryPath, String fileName) {
      this.setFontSize(7, 2);
      this.canvas.selectFont("Times-Roman");
      this.canvas.appendRaw("0 0 0 rg\n");
      int cellWidth = this.pageWidth / 2 - 40;
      int cellTop = this.pageHeight - this.usedHeight - 78 + 12;
      File imageFile = new File(pdfDirectoryPath, fileName);
      Bitmap bmp = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
      if (bmp == null) {
         return false;
      } else {
         double heightRatio = (double)bmp.getHeight() / (double)78;
         double widthRatio = (double)bmp.getWidth() / (double)cellWidth;
         // The larger ratio wins. For example, a 514x78 image gives ratios 1 and 2, so it is drawn
         // at 257x39 with a 19-point vertical offset.
         double scaleFactor = heightRatio > widthRatio ? heightRatio : widthRatio;
         int drawHeight = (int)((double)bmp.getHeight() / scaleFactor);
         int drawWidth = (int)((double)bmp.getWidth() / scaleFactor);
         int drawX = 40 + (cellWidth - drawWidth) / 2;
         int drawY = cellTop + (78 - drawHeight) / 2;
         this.canvas.drawImage(drawX, drawY, drawWidth, drawHeight, bmp);
         this.cursorX += (double)cellWidth;
         bmp.recycle();
         return true;
      }
   }

   public final void savePdf(Context context, Activity activity) throws Exception {
      try {
         AppPreferences settings = new AppPreferences(context);
         // The canvas is rendered before the checks, so a failed permission or directory check
         // still costs a full render.
         String pdfContent = this.canvas.render();
         File pdfDirectory = new File(settings.getPdfDirectory());
         File pdfFile = new File(pdfDirectory, fileName);
         // Because of checkStoragePermission's return rules, this exception can only occur on API
         // 23 to 29.
         if (!this.checkStoragePermission(activity)) {
            throw new Exception("Don't have storage permission granted");
         }

         if (!pdfDirectory.exists() && !pdfDirectory.mkdirs()) {
            throw new Exception("Can't created the directory " + pdfDirectory.getPath());
         }

         if (pdfFile.exists()) {
            pdfFile.delete();
         }

         try {
            pdfFile.createNewFile();
            FileOutputStream fos = new FileOutputStream(pdfFile);
            // ISO-8859-1 maps each character up to 0xFF to exactly one byte.
            fos.write(pdfContent.getBytes("ISO-8859-1"));
            fos.close();
         } catch (FileNotFoundException notFound) {
            throw notFound;
         }
      } catch (IOException ioError) {
         throw ioError;
      } catch (OutOfMemoryError memoryError) {
         throw memoryError;
      }
   }

   public final void setFileName(String name) {
      // For example, "order1" becomes "order1.pdf".
      fileName = StringUtils.concat(name, ".pdf");
   }

   public final String getPageNumber() {
      // The current page number as decimal text. It reflects every newPage call made so far.
      return String.valueOf(this.pageNumber);
   }
}
