/*
 * Represents one report header row and builds the pieces of an SQL report query from its
 * InformesLinea rows. Each of the three query methods fetches the lines whose
 * tabletInformesCabecera_id column equals this header's id, sorted by orden ascending. The DAO for
 * those lines comes from OpenHelperBHT with the application context. getCampos produces the select
 * list, getTablasConsultaINNER the extra joins and getTitulos the column titles, all from the same
 * ordered lines.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@DatabaseTable
public class InformesCabecera extends BaseDaoEnabled<InformesCabecera,Integer> {

	public InformesCabecera() {
	}

	public InformesCabecera(int id, String nombre, String tipo, String formato) {
	 
			this.nombre = nombre;
			this.tipo = tipo;
			this.formato = formato;
		this.id = id;  
		 
	}
	
    public InformesCabecera(Integer idInformeCabecera) {
        this.id=idInformeCabecera;
    }
     
    /**
     * Primary key set by the constructors rather than generated by the database, so two headers
     * built with the same id map to the same row.
     */
    @DatabaseField(canBeNull = false, id=true, index=true)
    private Integer id = 0;
 
    @DatabaseField(canBeNull = false)
    private transient String nombre="";

    @DatabaseField(canBeNull = false)
    private transient String tipo = "";
    
    @DatabaseField(canBeNull = false)
    private transient String formato = "";


    public String getFormato() {
        return formato;
    }
 
    public int getId() {
        return id;
    }
 
    public String getNombre() {
        return nombre;
    }
 
    public void setFormato(String formato) {
        this.formato = formato;
    }
 
    public void setNombre(String nombre) {
        this.nombre = nombre;
    }
    
    public String getTipo() {
        return tipo;
    }
    
    public void setTipo(String tipo) {
        this.tipo = tipo;
    }
    
    /**
     * Groups the header's lines by tabla so each table is seen once, and appends a LEFT JOIN only
     * for articulosauxiliar, joining on codigontv = linea.articulo. Other tables add nothing, so a
     * report with no such lines yields an empty string. The fragment expects the enclosing query
     * to expose its order lines under the alias linea.
     */
    public String getTablasConsultaINNER() throws SQLException {
        String ret="";
        QueryBuilder<InformesLinea, Integer> qBuilder = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).<Dao<InformesLinea, Integer>, InformesLinea>getDao(InformesLinea.class).queryBuilder();
        Where<InformesLinea, Integer> where = qBuilder.where();
        where.eq("tabletInformesCabecera_id", id);
        qBuilder.orderBy("orden", true);
        qBuilder.groupBy("tabla");
        List<InformesLinea> camposInforme = qBuilder.query();
        for (Iterator<InformesLinea> iterator = camposInforme.iterator(); iterator.hasNext();) {

            InformesLinea item = iterator.next();
            switch (item.getTabla().toLowerCase()) {
                case "articulosauxiliar":
                    ret+=" LEFT JOIN articulosauxiliar on articulosauxiliar.codigontv = linea.articulo ";
                    break;

                default:
                    break;
            }
        }
        return  ret;
    }

    /**
     * Joins the getStringConsulta result of each line with commas in orden order, skipping null
     * and empty results. For example, results linea.articulo, null and '' give linea.articulo,''.
     * With no usable lines the result is empty.
     */
    public String getCampos() throws SQLException {
        String ret="";
        QueryBuilder<InformesLinea, Integer> qBuilder = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).<Dao<InformesLinea, Integer>, InformesLinea>getDao(InformesLinea.class).queryBuilder();
        Where<InformesLinea, Integer> where = qBuilder.where();
        where.eq("tabletInformesCabecera_id", id);
        qBuilder.orderBy("orden", true);
        List<InformesLinea> camposInforme = qBuilder.query();
        for (Iterator<InformesLinea> iterator = camposInforme.iterator(); iterator.hasNext();) {

            InformesLinea item = iterator.next();
            String strItem = item.getStringConsulta();
            if (strItem !=null && !strItem.isEmpty()){
                ret=ret.isEmpty() ? ret : ret+",";
                ret+=strItem;
            }

		}
		return  ret;
	}

    /**
     * Returns getTitulo of every line in orden order, including lines whose query text getCampos
     * drops.
     */
    public List<String> getTitulos() throws SQLException {
        List<String> ret=new ArrayList<>();
        QueryBuilder<InformesLinea, Integer> qBuilder = OpenHelperBHT.getHelper(NTVTablet.getAppContext()).<Dao<InformesLinea, Integer>, InformesLinea>getDao(InformesLinea.class).queryBuilder();
        Where<InformesLinea, Integer> where = qBuilder.where();
        where.eq("tabletInformesCabecera_id", id);
        qBuilder.orderBy("orden", true);
        List<InformesLinea> camposInforme = qBuilder.query();
        for (Iterator<InformesLinea> iterator = camposInforme.iterator(); iterator.hasNext();) {

            InformesLinea item = iterator.next();
                ret.add(item.getTitulo());

        }
        return  ret;
    }

	@Override
	public String toString() {
		return id+"-"+nombre+"-"+formato;
	}
 
     
}
