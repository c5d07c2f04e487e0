/*
 * Builds the request body that lists the article codes for one table and one supplier. getPost
 * wraps the list from getResultsJsonPostEliminar as {"clave":[...],"valores":[...]}. The table
 * name picks where the list comes from: the file names in a multifoto folder, the linea rows of
 * the supplier, or the photo files whose names start with the supplier code. Each builder wraps
 * every code as ["code"] and joins the codes with ArrayList.toString, so a list reads like
 * [["12"], ["34"]]. An empty or unknown case makes getPost return an empty string.
 */
package es.syvovio.bhtdroid.matricula;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ViewUtils;

public class MatriculaPost {
	
	/**
	 * Key list for each table, already followed by a comma so getPost can append the "valores"
	 * member straight after it.
	 */
	private static final HashMap<String, String> clavesPrimariasTablasNube = new HashMap<String, String>();
    static {
    	clavesPrimariasTablasNube.put("MatriculaLineaJ", "[\"codigontv\"],");
    	clavesPrimariasTablasNube.put("MatriculaMultiFotoJ", "[\"codigontv\"],");    	
    	clavesPrimariasTablasNube.put("MatriculaFotosJ", "[\"codigontv\"],");    	
    }
	
    public String nombreTabla;
    public String proveedor;
    
    private static String INICIO="[";
	private static String FIN="]";
	/**
	 * SUBINICIO and SUBFIN are quoted SQL literals, so the query itself wraps each articulo as
	 * ["code"].
	 */
	private static String SUBFIN="'\"]'";
	private static String SUBINICIO="'[\"'";
	/**
	 * The same wrappers on the Java side, used for codes taken from file names.
	 */
	private static String SUBFINFOTOS="\"]";
	private static String SUBINICIOFOTOS="[\"";	
	private static String ENTRE_ELEMENTOS="'\",\"'";				
    
    public MatriculaPost(String nombreTabla, String proveedor){
		this.nombreTabla = nombreTabla;
		this.proveedor = proveedor;	
	}

	public String getPost() throws SQLException { 
		
		String resultsJson = getResultsJsonPostEliminar();		
		// Null comes from the folder builders when there is nothing to list, and "[]" comes from
		// an empty query or an empty ArrayList; all of these give no body.
		if (resultsJson==null || resultsJson.equals("") || resultsJson.equals("[]")){
			return "";
		}		
		
		// Reached only for the three mapped tables, because any other name gets "" from the switch
		// and returns above.
		String clavePrimariaTablaNube = clavesPrimariasTablasNube.get(nombreTabla);	
		
		return "{\"clave\":"+clavePrimariaTablaNube+"\"valores\":"+resultsJson+"}";
		
	}
	
	public String getResultsJsonPostEliminar() throws SQLException{
		
		switch	(nombreTabla) {
		
			case "MatriculaMultiFotoJ":			
				return getSelectMultiFoto();
			case "MatriculaLineaJ":			
				return getSelectLineaArticulosJSON();				
			case "MatriculaFotosJ":			
				return getSelectFotosJSON();				
			default:			
				return "";
		}
	}	
	
	public String getSelectMultiFoto() {
		
		OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());	
		// Drops the last three characters of the database name, so "datos.db" gives the base
		// "datos".
		String nombreBase = helper.getNombreDB().substring(0, helper.getNombreDB().length()-3);
		// The folder name is base + supplier + "multifoto", so "datos" and "P1" give
		// "datosP1multifoto".
		String name =  nombreBase+proveedor+"multifoto";
		String [] arregloIds = NTVTablet.getAppContext().getDir(name, 0).list();
		ArrayList<String> idArticulos = new ArrayList<String>();
		String idArticuloAnt=null;
		for(String foto: arregloIds){
			if (foto!=null && foto.indexOf("-")>= 0){
				// The article id is the part before the first hyphen: "123-1.jpg" and "123-2.jpg"
				// both give 123, so the result is [["123"]].
				String idArticulo = foto.substring(0,foto.indexOf("-"));
				// Skips any id already in the list, wherever list() returns its files.
				if (!idArticulos.contains(SUBINICIOFOTOS + idArticulo + SUBFINFOTOS)){
					idArticulos.add(SUBINICIOFOTOS + idArticulo + SUBFINFOTOS);
					idArticuloAnt = idArticulo;
				}
			}					
		}				
		// Returns null only for an empty base name; an empty folder still gives "[]", which
		// getPost treats the same way.
		if (nombreBase.isEmpty())
			return null;
		else	
			return idArticulos.toString();
	}
	
	public String getSelectLineaArticulosJSON() throws SQLException{
		
		
		Dao<?, ?> daoLinea = ViewUtils.getDao(Linea.class);		
		
		// Each row becomes '["' || articulo || '"]', so article A7 comes back as ["A7"].
		String soloArticulos = SUBINICIO+" || articulo||"+SUBFIN; 
		
		String query = "SELECT " + soloArticulos +  
				" FROM linea WHERE codigoproveedor = ?";
		
		GenericRawResults<String> rawResults =
		        daoLinea.queryRaw(
		        		query,
		            new RawRowMapper<String>() {
		               @Override
		               public String mapRow(String[] columnNames, String[] resultColumns) {
		            	   return resultColumns[0];
		               }
		        },
		        String.valueOf(proveedor));	
		
		// getResults reads every row before close releases the cursor, so the list stays usable
		// after the close.
		List<String> results = rawResults.getResults();
		try {
			rawResults.close();
		} catch (IOException e) {
			// a failure while closing the results is ignored
		} 
		return results.toString();
		
	}
	
	public String getSelectFotosJSON() throws SQLException{		
		OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());	
		// Photos sit in the folder named after the base database name, without the supplier part
		// that the multifoto folder adds.
		String path = helper.getNombreDB().substring(0, helper.getNombreDB().length()-3);
		Filtro filter = new Filtro(proveedor);
		// Lists only the files whose names start with the supplier code.
		String[] fileList = NTVTablet.getAppContext().getDir(path, 0).list(filter);
		
		ArrayList<String> idArticulos = new ArrayList<String>();
		String idArticulo;		
		int pos;
		for(String nombreArchivo: fileList){
			pos = nombreArchivo.indexOf(".jpg");
			// Keeps everything before the first ".jpg"; a name with no ".jpg", or one that starts
			// with it, is used whole. "P1A7.jpg" gives ["P1A7"], with the supplier prefix
			// included.
			idArticulo = pos > 0 ? nombreArchivo.substring(0,pos) : nombreArchivo; 
			idArticulos.add(SUBINICIOFOTOS+idArticulo+SUBFINFOTOS);
		}
		
		// An empty folder gives null here rather than "[]", and getPost turns both into "".
		if (idArticulos.isEmpty())
			return null;
		else
			return idArticulos.toString();
	}
}
