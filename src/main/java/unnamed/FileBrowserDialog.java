package unnamed;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Clase para la implementación de un explorador de ficheros.
 */
public final class FileBrowserDialog extends NumericEntryDialog {
	
	/*
	 * Atributos
	 */
	/**
	 * Ruta actual.
	 */
	public String currentPath;
	
	/**
	 * Ruta inicial que se recibe al crear el diálogo.
	 */
	public String initialPath;
	
	/**
	 * Adaptador de la lista de ficheros.
	 */
	public ImageListAdapter adapter;
	
	/**
	 * Texto del título.
	 */
	public TextView titleView;
	
	/**
	 * Lista de entradas del directorio.
	 */
	public List<FileItem> entries;
	
	/**
	 * Listado con los ficheros contenidos en el directorio.
	 */
	public ListView fileList;

	/**
	 * Constructor principal.
	 * @param context El contexto en el que se ejecuta.
	 * @param pathToLoad Ruta inicial.
	 */
	public FileBrowserDialog(Context context, String pathToLoad) {
		super(context);
		
		// Only stores the path. Entries are loaded by loadEntries.
		this.initialPath = pathToLoad;
	}

	/**
	 * Carga las entradas del directorio indicado: el acceso al directorio 
	 * padre, los subdirectorios y los ficheros de hoja de cálculo.
	 */
	public List<FileItem> loadEntries(String path) {
		
		List<FileItem> entriesList = new ArrayList<FileItem>();
		final File rootFolder = new File(path);
		// listFiles returns null when the path is not a readable directory. In that case only ".."
		// is returned.
		File[] filesToLoad = rootFolder.listFiles();
		boolean add = true;
		// ".." always comes first, with type 1 like a directory, even at the root.
		entriesList.add(new FileItem(1, ".."));
		
		String ending;
		if (filesToLoad != null) {
			// Sorted in File natural order, which compares the full pathnames.
			Arrays.sort(filesToLoad);
			
			for (File fileItem : filesToLoad) {
				
				add = true;
				//comprobamos los ficheros que se van a mostrar
				if (fileItem.isDirectory() == true) {
					// Type 1 marks directories and type 2 marks files.
					entriesList.add(new FileItem(1, fileItem.getName()));
				} else {
					// Files without an extension are never listed.
					if (!fileItem.getName().contains(".")) {
						add = false;
					} else {
						// The extension starts at the last dot, so "a.b.xls" gives ".xls". The
						// comparison below is case-sensitive.
						ending =
								fileItem.getName().substring(
										fileItem.getName().lastIndexOf("."));
						if ( !( ending.equals(".xls")
								||  ending.equals(".xlm")
								||  ending.equals(".xlsm")
								||  ending.equals(".xlt"))) {
							add = false;
						}
						if (add) {
							entriesList.add(new FileItem(2, fileItem.getName()));
						}
					}
				}
			}
		}
		return entriesList;
	}
}
