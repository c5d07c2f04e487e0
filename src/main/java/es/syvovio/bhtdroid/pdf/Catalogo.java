/*
 * Builds a PDF catalog of one order's lines, grouped by supplier, by filling an on-screen page
 * layout and drawing it into a PdfDocument one page at a time. onCreate waits for the first layout
 * pass and then starts PdfExportTask. The task queries suppliers and their formatted lines off the
 * main thread, then passes them to writePdf on the main thread. writePdf fills a grid of 4 rows by
 * 3 columns, tracking the next cell in rowIndex and columnIndex, and calls addPage whenever the
 * grid fills and once more per supplier with its total. The saved file goes to Pdf.sendPdf, and
 * then the activity finishes.
 */
package es.syvovio.bhtdroid.pdf;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.pdf.PdfDocument;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.j256.ormlite.dao.Dao;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AppPreferences;

@SuppressLint("NewApi")
public class Catalogo extends AppCompatActivity {
	/**
	 * Order being exported; its toString() value goes into the SQL filter and the file name, and
	 * getFecha() gives the file-name date.
	 */
	public Pedido pedido;
	/**
	 * Self reference that PdfExportTask uses to build and word its progress dialog.
	 */
	public Catalogo activity;
	/**
	 * 1-based position of the next grid cell to fill (columns 1 to 3, rows 1 to 4) and the number
	 * the next page gets; pageNumber is never reset, so numbering runs on across suppliers.
	 */
	public int columnIndex = 1, rowIndex = 1,pageNumber=1;
	/**
	 * Views inside the page layout that writePdf and addPage write into; pageView itself is what
	 * gets drawn as each PDF page.
	 */
	public View pageView,totalView,pageNumberView,titleView,dateView,progresView;
	/**
	 * Recipients for Pdf.sendPdf; when both are null or empty the PDF is opened for viewing
	 * instead.
	 */
	public String emailAddress1,emailAddress2;
	
	
	@SuppressLint("InflateParams")
	@SuppressWarnings("unchecked")
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.catalogview);
		this.activity=this;
		
		//INTENT
		pedido = (Pedido) getIntent().getExtras().getSerializable("PedidoSeleccionado");
		emailAddress1=getIntent().getExtras().getString("email1");
		emailAddress2=getIntent().getExtras().getString("email2");
		
		//PDF ELEMENTS
		pageView=findViewById(R.id.pagelayout);
		progresView=pageView.findViewById(R.id.loadingsuppliers);
		dateView=pageView.findViewById(R.id.pdfdate);
		pageNumberView=pageView.findViewById(R.id.pdfpage);
		titleView=pageView.findViewById(R.id.pdftitle);
		totalView=pageView.findViewById(R.id.pdftotal);
		
		// Page and image sizes are zero until the first layout pass, and writePdf reads
		// image.getWidth()/getHeight() while addPage reads pageView's size, so the export waits
		// for this callback.
		ViewTreeObserver vto = pageView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed first so that later layout passes do not start the export again.
				pageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				try {
					new PdfExportTask().execute();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Database queries run in doInBackground; the view-based rendering runs in onPostExecute, and
	 * the exception returned from doInBackground decides whether rendering happens at all.
	 */
	public final class PdfExportTask extends AsyncTask<Void, Void, Exception> {
		public List<Proveedor> suppliersList = new ArrayList<>();
        /**
         * Only suppliers with at least one line get an entry; as a HashMap it hands suppliers to
         * writePdf in no set order, not in query order.
         */
        public HashMap<Proveedor, List<String[]>> suppliersMap = new HashMap<>();
        public ProgressDialog dialog;
		@Override
        public void onPreExecute() {
        	super.onPreExecute();
            dialog = new ProgressDialog(Catalogo.this.activity);
            dialog.setMessage(Catalogo.this.activity.getResources().getString(R.string.info_procesingpdf));
            // Not cancelable while pages render; the out-of-memory path below makes it cancelable
            // again.
            dialog.setCancelable(false);
            dialog.setProgressStyle(3);
            dialog.show();
        }
		
		@SuppressLint("DefaultLocale")
		@Override
		public Exception doInBackground(Void... params) {
			try {
                // Loads every supplier, including those with no lines in this order; those are
                // dropped by the isEmpty check.
                suppliersList = ((Dao<Proveedor, String>) OpenHelperBHT.getHelper(NTVTablet.getAppContext())
                        .getDao(Proveedor.class)).queryForAll();
                for (Proveedor supplier : suppliersList) {
                    // One raw query per supplier; formatPrices rewrites the price and total
                    // columns in place before the lines are stored.
                    List<String[]> lines = Catalogo.getSupplierLines(Catalogo.this, supplier);
                    if (!lines.isEmpty()) {
                        Catalogo.formatPrices(Catalogo.this, lines);
                        suppliersMap.put(supplier, lines);
                    }
                }
			} catch (SQLException e) {
				// Only SQLException is caught; onPostExecute then just dismisses the dialog and no
				// PDF is written.
				return e;
			}
			return null;
		}

		@Override
    public void onPostExecute(Exception exception) {
        if (exception == null) {
            try {
                // Runs here on the main thread because it sets view text and draws pageView; the
                // dialog is dismissed only after writePdf returns.
                Catalogo.writePdf(Catalogo.this, this.suppliersMap);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (OutOfMemoryError e) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.setCancelable(true);
                    dialog.setMessage("No tengo suficiente memoria para generar los pdf's");
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        } else if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
	}

	/**
	 * writePdf and formatPrices read the result columns by position: 0 auxiliar1, 1 referenciafab1, 2
	 * article description, 3 descripcion2, 4 unidades, 5 precio, 6 total, 7 articulo, 8 line
	 * description.
	 */
	public static List<String[]> getSupplierLines(Catalogo cat, Proveedor supplier) throws SQLException {
		// SQLite computes total as precio less descuento1 percent, rounded to 3 decimals, then
		// less descuento2 percent, rounded to 3 decimals, times unidades; precio 10, discounts 10
		// and 5, 2 units give 9, then 8.55, then 17.1. The inner joins drop lines whose article
		// lacks matching subfamilia and familia rows. The order id is concatenated into the SQL
		// text, while the supplier code is bound to the ? parameter.
		String sql = "SELECT articulo.auxiliar1, articulo.referenciafab1, articulo.descripcion, descripcion2, unidades, precio, "
				+ "cast(Round((cast(Round((cast(linea.precio as REAL))*(cast((100-linea.descuento1)"
				+ "/cast(100 as REAL) as REAL)),3) as REAL))*(cast((100-linea.descuento2)"
				+ "/cast(100 as REAL) as REAL)),3)* cast(linea.unidades as REAL) as VARCHAR) as total, "
				+ "articulo.articulo, linea.descripcion FROM linea INNER JOIN articulo ON linea.articulo"
				+ "=articulo.articulo INNER JOIN subfamilia ON articulo.subfamilia=subfamilia.subfamilia"
				+ " INNER JOIN familia ON subfamilia.familia_id=familia.familia "
				+ "WHERE pedido_id=" + cat.pedido.toString()
				+ " AND codigoProveedor=?"
				+ " ORDER BY  articulo.descripcion";
		// queryRaw yields every column as a String, so prices arrive as text for formatPrices to
		// parse.
		return ((Dao<Linea, String>) OpenHelperBHT.getHelper(NTVTablet.getAppContext())
				.getDao(Linea.class)).queryRaw(sql, String.valueOf(supplier.getCodigo())).getResults();
	}

	/**
	 * SQLException from the article lookups or IOException from file writing propagates, and
	 * finish() is then not reached.
	 */
	public static void writePdf(Catalogo cat, HashMap<Proveedor, List<String[]>> suppliers) throws SQLException, OutOfMemoryError, IOException{


		PdfDocument document = new PdfDocument();

		String reference, auxiliar, price, total, text, units, image_sql;
		double actual_total=0;

		// The same pattern formats today's date for the page header and the order date in the file
		// name.
		DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
		String date = dateFormat.format(new Date());

		for(Map.Entry<Proveedor, List<String[]>> map_entry: suppliers.entrySet()){
			// The total restarts per supplier, and each supplier starts on a fresh page because
			// the previous one ended with addPage and hideCells.
			actual_total=0;

			// Made visible for each supplier, so it is drawn on that supplier's first page;
			// addPage hides it after drawing.
			cat.progresView.setVisibility(View.VISIBLE);
			List<String[]> lines=map_entry.getValue();
			Proveedor supplier=map_entry.getKey();
			((TextView)cat.titleView).setText(cat.getResources().getString(R.string.info_supplier)+ " " + supplier.getCodigo() +" - " + supplier.getDescripcion());
			((TextView)cat.dateView).setText(date);
			for (int i=0; i<lines.size(); i++){
				image_sql=lines.get(i)[7];
				reference=lines.get(i)[1];
				price=lines.get(i)[5];
				total=lines.get(i)[6];
				auxiliar=lines.get(i)[0];
				units=lines.get(i)[4];
				// descripcion and descripcion2 are joined with no separator.
				text=lines.get(i)[2]+lines.get(i)[3];
				int rI = cat.rowIndex;


				// The indices stay within 1 to 4 and 1 to 3, so the rowone and columnone fallbacks
				// are not reached by the counting below.
				View cell_row=rI == 1 ? cat.pageView.findViewById(R.id.rowone) :
						rI == 2 ? cat.pageView.findViewById(R.id.rowtwo) :
								rI == 3 ? cat.pageView.findViewById(R.id.rowthree) :
										rI == 4 ? cat.pageView.findViewById(R.id.rowfour) : cat.pageView.findViewById(R.id.rowone);



				int cI = cat.columnIndex;

				View cell_column = cI == 1 ? cell_row.findViewById(R.id.columnone) :
						cI == 2 ? cell_row.findViewById(R.id.columntwo) :
								cI == 3 ? cell_row.findViewById(R.id.columnthree) : cell_row.findViewById(R.id.columnone);
				// Re-shows a cell that hideCells may have hidden after the previous page.
				cell_column.setVisibility(View.VISIBLE);

				ImageView image=cell_column.findViewById(R.id.gridimage);
				TextView text_reference=cell_column.findViewById(R.id.gridreference);
				TextView price_column=cell_column.findViewById(R.id.gridprice);
				TextView total_column=cell_column.findViewById(R.id.gridtotal);
				TextView auxiliar_views=cell_column.findViewById(R.id.gridauxiliar);
				TextView units_column=cell_column.findViewById(R.id.number_units);
				TextView text_description=cell_column.findViewById(R.id.description_textview);

				float imgWidth=image.getWidth();
				float imgHeight=image.getHeight();
				Articulo art=((Dao<Articulo, String>) OpenHelperBHT.getHelper(NTVTablet.getAppContext())
                        .getDao(Articulo.class)).queryForId(image_sql);
				// 80 is the JPEG quality used when the image is recompressed below.
				byte[] byte_array; Bitmap bmp=null;int img_Resolution=80;
				BitmapFactory.Options o = new BitmapFactory.Options();
				// With inJustDecodeBounds set, the first decode only fills outWidth/outHeight and
				// returns no pixels.
				o.inJustDecodeBounds = true;

				if(art!=null&&art.getImagen()!=null){


					Bitmap bitmap=null;

					bitmap=BitmapFactory.decodeStream(art.getImagen(), null, o);


					// Picks a power-of-two sample size, doubled while both half dimensions divided
					// by it still exceed the view. A 1600x1200 image in a 200x150 view has halves
					// 800x600; scales 1 and 2 pass, at 4 600/4=150 is not above 150, so
					// inSampleSize is 4 and the decode is 400x300.
					if (o.outWidth > imgWidth || o.outHeight > imgHeight) {
						int scale=1;
						int halfHeight = o.outHeight / 2;
						int halfWidth = o.outWidth / 2;

						while ((halfHeight / scale) > imgHeight && (halfWidth / scale) > imgWidth) {
							scale *= 2;
						}
						o.inSampleSize = scale;
					}

					o.inJustDecodeBounds = false;
					o.inDither=true;   


					bitmap=BitmapFactory.decodeStream(art.getImagen(), null, o);


					// After the full decode, outWidth/outHeight hold the sampled size, so the
					// scaled copy keeps that size.
					int height=o.outHeight;      
					int width=o.outWidth;

					Bitmap img=Bitmap.createScaledBitmap(bitmap, width, height, false);

					ByteArrayOutputStream stream = new ByteArrayOutputStream();

					// The cell shows the copy that was recompressed as JPEG and decoded again, not
					// the sampled bitmap.
					img.compress(Bitmap.CompressFormat.JPEG, img_Resolution, stream);
					byte_array= stream.toByteArray();
					bmp=BitmapFactory.decodeByteArray(byte_array, 0, byte_array.length);

					img.recycle();
					stream.close();

				}

				// bmp stays null when the article or its image is missing, which clears any
				// picture left in this reused cell by an earlier line.
				image.setImageBitmap(bmp);
				text_reference.setText(reference);
				price_column.setText(cat.getResources().getString(R.string.column_price) + price);
				total_column.setText(cat.getResources().getString(R.string.column_total) + total);
				auxiliar_views.setText(auxiliar);
				units_column.setText(cat.getResources().getString(R.string.number_units)+ units);
				text_description.setText(text);


				// Column 6 now holds formatPrices output with a comma, so it is turned back into a
				// dot before parsing; the total therefore sums values already rounded to 2
				// decimals, e.g. "17,10" adds 17.1.
				actual_total=Double.parseDouble(lines.get(i)[6].replaceAll(",", ".")) + actual_total;

				// Fills column by column: after column 3 the next row starts, and after row 4 a
				// page without total is emitted and the grid cleared, so a full page holds 12
				// lines.
				cat.columnIndex=cat.columnIndex+1;

				if(cat.columnIndex > 3){
					cat.columnIndex=1;
					cat.rowIndex=cat.rowIndex + 1;

					if (cat.rowIndex > 4){

						cat.rowIndex=1;
						cat.addPage(document, "");
						cat.hideCells();



					}
				}
			}



			// Last page for the supplier, carrying its total; when the line count is a multiple of
			// 12 the grid was just cleared, so this page shows the total with no filled cells.
			cat.addPage(document, String.valueOf(actual_total));
			cat.rowIndex=1;
			cat.columnIndex=1;
			cat.hideCells();   	    		  

		}
		AppPreferences prefs= new AppPreferences(cat);
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, hence the + 1; with the time parts, names differ for
		// exports in different seconds.
		String second = String.format("%02d", c.get(Calendar.SECOND)),
				minute = String.format("%02d", c.get(Calendar.MINUTE)),
				hour = String.format("%02d", c.get(Calendar.HOUR_OF_DAY)),
				day = String.format("%02d", c.get(Calendar.DAY_OF_MONTH)),
				month = String.format("%02d", c.get(Calendar.MONTH) + 1 - 0);

		// opf_, the order date as dd-MM-yyyy, the order's toString(), then day, month, hour,
		// minute and second of export, two digits each.
		final String fileName="opf_"+dateFormat.format(cat.pedido.getFecha())+"_"+cat.pedido.toString()+"_"+day+month+hour+minute+second+".pdf";
		File destination= new File(prefs.getPdfDirectory());
		final File saveFile = new File(destination, fileName);

		if(!destination.exists()){
			// mkdir creates only the last directory level.
			destination.mkdir();
		}
		// An existing file with the same name is replaced.
		if(saveFile.exists()){
			saveFile.delete();
		}

		saveFile.createNewFile();
		OutputStream out=new FileOutputStream(saveFile);
		try {
			document.writeTo(out);

			// Called after writeTo has passed the whole document to the file stream, so the
			// started send or view activity gets the complete file.
			Pdf.sendPdf(cat, fileName, cat.emailAddress1, cat.emailAddress2);

			out.flush();
		} finally {
			document.close();
			out.close();
		}
		cat.finish();


	}

	/**
	 * Sets the total line (empty for all but a supplier's last page) and the page number, then
	 * draws pageView onto a new page sized in its pixels. price must be a dot-decimal number
	 * string such as String.valueOf of the running total.
	 */
	public final void addPage(PdfDocument doc, String price){
		String total_price;

		if(!TextUtils.isEmpty(price)){
			total_price=this.formatPrice(price);
			((TextView)this.totalView).setText(this.getResources().getString(R.string.pdf_pricetotal) + " " + total_price);
		}else((TextView)this.totalView).setText("");
		((TextView)this.pageNumberView).setText(this.getResources().getString(R.string.pdf_pagenumber) + " " + this.pageNumber);

		PdfDocument.PageInfo pageInfo = new PdfDocument.PageInfo.Builder(this.pageView.getWidth(), this.pageView.getHeight(), this.pageNumber).create();
		PdfDocument.Page page = doc.startPage(pageInfo);
		this.pageView.draw(page.getCanvas());
		doc.finishPage(page);
		this.pageNumber++;

		// Hidden only after it has been drawn onto this page.
		if(this.progresView.getVisibility()==View.VISIBLE)this.progresView.setVisibility(View.INVISIBLE);

	}

	/**
	 * Replaces each row with a copy whose columns 5 and 6 hold formatPrice output, removing and
	 * re-inserting at the same index to keep list order; the list passed in is changed and also
	 * returned. The copy has 14 slots, so slots past the query's columns stay null, and a longer
	 * row would make arraycopy throw.
	 */
	public static List<String[]> formatPrices(Catalogo cat, List<String[]> lines){
		String price="";
		String total="";
		String[] auxArray;
		for(int i=0; i<lines.size();i++){
			auxArray=new String[14];
			System.arraycopy(lines.get(i), 0, auxArray, 0, lines.get(i).length);
			// A null or non-numeric column makes formatPrice throw.
			price=cat.formatPrice(auxArray[5]);
			total=cat.formatPrice(auxArray[6]);

			auxArray[5]=price;
			auxArray[6]=total;

			lines.remove(i);
			lines.add(i, auxArray);

		}
		return lines;
	}

	/**
	 * Parses a dot-decimal string, rounds it to 3 decimals half-up, then prints two decimals with
	 * a comma separator: "2.3456" becomes 2.346, then "2,35". The second rounding follows
	 * DecimalFormat's default mode, not HALF_UP.
	 */
	public final String formatPrice(String price){
		BigDecimal bigPrice=new BigDecimal(price);
		bigPrice=bigPrice.setScale(3, RoundingMode.HALF_UP);
		String pattern = "0.00";
		DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
		otherSymbols.setDecimalSeparator(',');
		DecimalFormat decimalFormat = new DecimalFormat(pattern,otherSymbols);
		return decimalFormat.format(bigPrice);
	}
	
	/**
	 * Hides all 12 cells so the next page starts blank; writePdf shows each cell again when it
	 * fills it.
	 */
	public final void hideCells(){
		this.pageView.findViewById(R.id.rowone).findViewById(R.id.columnone).setVisibility(View.INVISIBLE);
		this.pageView.findViewById(R.id.rowone).findViewById(R.id.columntwo).setVisibility(View.INVISIBLE);
		this.pageView.findViewById(R.id.rowone).findViewById(R.id.columnthree).setVisibility(View.INVISIBLE);
		this.pageView.findViewById(R.id.rowtwo).findViewById(R.id.columnone).setVisibility(View.INVISIBLE);
		this.pageView.findViewById(R.id.rowtwo).findViewById(R.id.columntwo).setVisibility(View.INVISIBLE);
		this.pageView.findViewById(R.id.rowtwo).findViewById(R.id.columnthree).setVisibility(View.INVISIBLE);
		this.pageView.findViewById(R.id.rowthree).findViewById(R.id.columnone).setVisibility(View.INVISIBLE);
		this.pageView.findViewById(R.id.rowthree).findViewById(R.id.columntwo).setVisibility(View.INVISIBLE);
		this.pageView.findViewById(R.id.rowthree).findViewById(R.id.columnthree).setVisibility(View.INVISIBLE);
		this.pageView.findViewById(R.id.rowfour).findViewById(R.id.columnone).setVisibility(View.INVISIBLE);
		this.pageView.findViewById(R.id.rowfour).findViewById(R.id.columntwo).setVisibility(View.INVISIBLE);
		this.pageView.findViewById(R.id.rowfour).findViewById(R.id.columnthree).setVisibility(View.GONE);
	}
	
}
