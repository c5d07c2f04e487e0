package es.syvovio.bhtdroid.excel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import es.syvovio.bhtdroid.pdf.Pdf;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jxl.Workbook;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import unnamed.AppPreferences;

/**
 * Libro XLS (jxl) que se escribe en la carpeta xls: una hoja por proveedor. columnIndex es la
 * fila en curso y sheetIndex la columna dentro de ella.
 */
public final class Excel {
	public Context context;
	public Activity activity;
	public File storage;
	public String fileName;
	public WritableWorkbook workbook;
	public WritableSheet sheet;
	public int columnIndex = 0;
	public int sheetIndex = 0;

	public Excel(Context context, String fileName, Activity activity) throws IOException {
		this.context = context;
		this.activity = activity;
		this.fileName = fileName;
		storage = new File(new AppPreferences(context).getXlsDirectory());
		storage.mkdirs();
		workbook = Workbook.createWorkbook(new File(storage, fileName));
	}

	/**
	 * Hoja en la que se escribe.
	 */
	public final WritableSheet currentRow() {
		return sheet;
	}

	/**
	 * Abre una hoja nueva con el nombre dado y vuelve a su primera celda.
	 */
	public final void writeCell(String nombre) {
		sheet = workbook.createSheet(nombre, workbook.getNumberOfSheets());
		columnIndex = 0;
		sheetIndex = 0;
	}

	/**
	 * Escribe y cierra el libro. Sin ninguna hoja el fichero queda vacío (jxl no escribe un libro
	 * sin hojas, y al cerrarlo deja un contenedor sin libro que no se puede abrir): ExportTask lo
	 * toma por nada que exportar.
	 */
	public final void save() throws IOException, WriteException {
		if (workbook.getNumberOfSheets() > 0) {
			workbook.write();
			workbook.close();
		} else {
			workbook.close();
			new FileOutputStream(new File(storage, fileName)).close();
		}
	}

	/**
	 * Borra los ficheros de la carpeta (no sus subcarpetas).
	 */
	public static void clearDirectory(File directory) {
		File[] files = directory.listFiles();
		if (files != null) {
			for (File file : files) {
				if (file.isFile()) {
					file.delete();
				}
			}
		}
	}

	/**
	 * Abre el XLS de la carpeta xls con la aplicación que lo muestre.
	 */
	public static void openExcel(Context context, String fileName) {
		File file = new File(new AppPreferences(context).getXlsDirectory(), fileName);
		Uri uri = FileProvider.getUriForFile(context, Pdf.AUTHORITY, file);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.ms-excel");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}
}
