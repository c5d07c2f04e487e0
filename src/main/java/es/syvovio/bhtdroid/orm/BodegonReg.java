/*
 * ORMLite table entity that links an Articulo and a Proveedor to an image file name, together with
 * a region code and a size (medida) string. The image bytes are not stored in the row: getImagen,
 * getImagenDirectory and getImagenSize each resolve the file inside a private app directory. That
 * directory's name is the database name from OpenHelperBHT with its last three characters dropped,
 * followed by the provider's code. So the provider and the database name must both be set before
 * any of those three methods is called.
 */
package es.syvovio.bhtdroid.orm;

import android.content.Context;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * Clase que relacionará artículos con su imágenes.
 */
@DatabaseTable
public final class BodegonReg extends BaseDaoEnabled<BodegonReg, Integer> implements Serializable {
	// Constructor por defecto
	public BodegonReg() {
		super();
	
	}

	/**
	 * Constructor de la clase BodegonReg en el que se debe pasar el
	 * artículo al que se quiere referenciar una imagen
	 * 
	 * @param imagenReg
	 *            Nombre de la imagen del artículo.
	 * @param art
	 *            Artículo al que pertenece la imagen.
	 * @param regiones
	 *            Código de la región a la que pertenece la imagen.
	 */
	public BodegonReg(String imagenReg,Articulo art, Proveedor proveedor,
			String regiones, String medidas) {
		// The references are stored as given, with no checks; every persisted column here is NOT
		// NULL, so each value must be set before the row is created.
		super();
		this.imagen = imagenReg;
		this.proveedor = proveedor;
		this.articulo = art;
		this.region = regiones;
		this.medida = medidas;
	}

	public Articulo getArticulo() {
		return articulo;
	}

	/**
	 * Opens the image as a stream, or returns null when the database name is too short, the file
	 * is missing, unreadable or not a regular file, or opening it fails; the caller owns and must
	 * close the returned stream.
	 */
	public InputStream getImagen() {
		InputStream fleR = null;
		Context c = ORMSingleton.getInstancia().getContext();
		OpenHelperBHT ohb=OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		String dbName=ohb.getNombreDB();
		// The length check keeps the substring non-empty: for a database named "bht.db" and
		// provider code "P01" the directory name becomes "bhtP01".
		if (dbName!=null&& dbName.length()>3){
			File directory = c.getDir(ohb.getNombreDB().substring(0, ohb.getNombreDB().length() -3)
				+ proveedor.getCodigo(), Context.MODE_PRIVATE);
			File fleRead = new File(directory, imagen);
			if (fleRead.exists() && fleRead.canRead() && fleRead.isFile()) {
				try {
					fleR = new FileInputStream(fleRead);
				} catch (IOException e) {

				}
				
				
	
			}
		}

		return fleR;

	}
	
	/**
	 * Builds the same directory and file as getImagen, but from the application context, and
	 * returns the file's path instead of opening it.
	 */
	public String getImagenDirectory(){
		OpenHelperBHT ohb=OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		String dbName=ohb.getNombreDB();
		if (dbName!=null&& dbName.length()>3){
			Context c = NTVTablet.getAppContext();
			File directory = c.getDir(ohb.getNombreDB().substring(0, ohb.getNombreDB().length() -3)
					+ proveedor.getCodigo(), Context.MODE_PRIVATE);
			
			File fleRead = new File(directory, imagen);
			// File.length() is 0 both for an empty file and for one that does not exist, so either
			// case yields null.
			if (fleRead.length()==0){
				return null;
			}else{
				return fleRead.getPath();
			}
		}else{
			return null;
		}
	}
	
	/**
	 * Returns the image size in bytes; 0 means a short database name, a missing file or an empty
	 * file, with no way to tell them apart.
	 */
	public long getImagenSize(){
		OpenHelperBHT ohb=OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		String dbName=ohb.getNombreDB();
		if (dbName!=null&& dbName.length()>3){
			Context c = NTVTablet.getAppContext();
			File directory = c.getDir(ohb.getNombreDB().substring(0, ohb.getNombreDB().length() -3)
					+ proveedor.getCodigo(), Context.MODE_PRIVATE);
			
			File fleRead = new File(directory, imagen);
			return fleRead.length();
			
		}else{
			return 0;
		}
	}

	

	public String getMedida() {
		return medida;
	}

	public String getNombreImagen() {
		return this.imagen;
	}

	
	public Proveedor getProveedor() {
		return this.proveedor;
	}

	public String getRegion() {
		return region;
	}

	

	public Integer getRegionesid() {
		return regionesid;
	}

	

	public void setArticulo(Articulo articulo) {
		this.articulo = articulo;
	}

	
	public void setImagen(String imagen) {
		this.imagen = imagen;
	}
	
	
	public void setMedida(String medida) {
		this.medida = medida;
	}



	

	public void setProveedor(Proveedor proveedor) {
		this.proveedor = proveedor;
	}

	public void setRegion(String region) {
		this.region = region;
	}
	
	

	
	public void setRegionesid(Integer regionesid) {
		this.regionesid = regionesid;
	}

	@Override
	public String toString() {

		// Relies on Articulo's own toString for the first part of the text.
		return this.articulo + " - " + this.imagen;
	}

	/**
	 * *****************************************************************************
	 *                                                                       Campos
	 * *****************************************************************************
	 */

	@DatabaseField(canBeNull = false, foreign = true, index=true)
	private Articulo articulo = null;

	  /**
	   * Only the file name is stored, relative to the provider's directory; it is indexed but is
	   * not the key, so several rows may name the same image.
	   */
	  @DatabaseField(canBeNull = false, index = true, id = false)
	 private String imagen = "";

	@DatabaseField(canBeNull = false)
	private String medida = null;

	

	/**
	 * Foreign reference whose code forms part of the image directory name, so changing it changes
	 * where the image is looked up.
	 */
	@DatabaseField(canBeNull = false, foreign = true,index=true)
	private Proveedor proveedor = null;

	@DatabaseField(canBeNull = false, index = true)
	private String region = null;

	/**
	 * Generated key; the initial 0 is replaced by the database value when the row is created.
	 */
	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer regionesid = Integer.valueOf(0);

}
