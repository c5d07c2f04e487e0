/*
 * Describes one column of a report and translates it into a fragment of SQL for the report query.
 * Each line belongs to a header through tabletInformesCabecera_id, carries its position in orden
 * and its caption in titulo, and names a source table in tabla and a field in campo.
 * getStringConsulta maps that pair to one of three things: a column reference against the aliases
 * articulo, coleccion, familia, subfamilia and linea, a correlated subquery, or a computed
 * expression. InformesCabecera then joins these into its select list.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class InformesLinea extends BaseDaoEnabled<InformesLinea,Integer> {

	public InformesLinea() {
	}

	/**
	 * Builds a line for the header tabletinfosincab without an id, so the id stays at its default
	 * of 0.
	 */
	public InformesLinea(Integer tabletinfosincab,String campo, String titulo, Integer orden,String tabla) {
		this.tabletInformesCabecera_id = tabletinfosincab;
		this.campo = campo;
		this.titulo = titulo;
		this.orden = orden;
		this.tabla = tabla;
	}

    public InformesLinea(int id) {
        this.id=id;
    }
    
    /**
     * Primary key assigned by the caller rather than generated; lines built with the five-argument
     * constructor all share id 0 until setId gives them distinct values.
     */
    @DatabaseField(canBeNull = false, id=true, index=true)
    private Integer id = 0;
 
    /**
     * Column that InformesCabecera filters on by name; it holds the id of the owning header.
     */
    @DatabaseField(canBeNull = false)
    private transient Integer tabletInformesCabecera_id;

    /**
     * Field key matched case-sensitively in getStringConsulta; for articulosauxiliar it holds a
     * tipo value instead of a column name.
     */
    @DatabaseField(canBeNull = false)
    private transient String campo;

	@DatabaseField(canBeNull = false)
	private transient String titulo;

    /**
     * Sort key used in ascending order whenever the header reads its lines.
     */
    @DatabaseField(canBeNull = false)
    private transient Integer orden;

	/**
	 * Table key that getStringConsulta lower-cases before matching, so ARTICULOS and articulos
	 * behave alike. InformesCabecera also groups by this column to decide which joins to add.
	 */
	@DatabaseField(canBeNull = false)
	private transient String tabla;

    public String getCampo() {
        return campo;
    }
 
    public Integer getId() {
        return id;
    }
 
    public Integer getOrden() {
        return orden;
    }
 
    public String getTabla() {
        return tabla;
    }
  
    /**
     * This getter and setTabletInformesCabecera use a name without the _id suffix of the column
     * they read and write.
     */
    public Integer getTabletInformesCabecera() {
        return tabletInformesCabecera_id;
    }

    public String getTitulo() {
        return titulo;
    }
 
    public void setCampo(String campo) {
		this.campo = campo;
	}
 
	public void setId(Integer id) {
        this.id = id;
    }
    
    public void setOrden(Integer orden) {
		this.orden = orden;
	}
    
    public void setTabla(String tabla) {
        this.tabla = tabla;
    }
    
    public void setTabletInformesCabecera(Integer tabletInformesCabecera) {
        this.tabletInformesCabecera_id = tabletInformesCabecera;
    }
 
    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

	@Override
	public String toString() {
		return "" + id;
	}

	/**
	 * Picks the SQL text in two steps: tabla, compared in lower case, chooses the branch, then
	 * campo, compared exactly as stored, chooses the column. Unknown tables return null, which
	 * getCampos skips. Unknown fields of a known table return the literal '' so the line still
	 * yields a placeholder column. A null tabla, or a null campo under articulos or
	 * ntv_pedidolinea, throws NullPointerException from the switch.
	 */
	public String getStringConsulta() {
		String ret = "''";
		switch (tabla.toLowerCase()) {
            // Product fields mostly resolve to the same-named column of the articulo alias.
            // Several keys are renamed or point at other aliases, though, so the key in campo is
            // not always the column name.
            case "articulos":
                ret="";
                switch (  campo ) {
                    case "cbarticulo":
                        ret="articulo.cbarticulo";
                        break;
                    case "cbcaja":
                        ret="articulo.cbcaja";
                        break;
                    // The collection code is read from the coleccion alias, not from articulo.
                    case "colecciones_codigo":
                        ret="coleccion.codigo";
                        break;
					case "cubicaje":
						ret="articulo.cubicaje";
						break;
                    case "unisubemb":
                        ret="articulo.unisubemb";
                        break;
                    case "unicompradas":
                        ret="articulo.unicompradas";
                        break;
                    case "codigontvproveedor":
                        ret="articulo.codigontvproveedor";
                        break;
                    case "cantidadminima1":
                        ret="articulo.cantidadminima1";
                        break;
                    case "cantidadminima2":
                        ret="articulo.cantidadminima2";
                        break;
                    case "cantidadminima3":
                        ret="articulo.cantidadminima3";
                        break;
                    case "cantidadminima4":
                        ret="articulo.cantidadminima4";
                        break;
                    case "cantidadminima5":
                        ret="articulo.cantidadminima5";
                        break;
                    case "cantidadminima6":
                        ret="articulo.cantidadminima6";
                        break;
                    case "cantidadminima7":
                        ret="articulo.cantidadminima7";
                        break;
                    case "cantidadminima8":
                        ret="articulo.cantidadminima8";
                        break;
                    case "cantidadminima9":
                        ret="articulo.cantidadminima9";
                        break;
                    case "cantidadminima10":
                        ret="articulo.cantidadminima10";
                        break;
					case "codigopropio":
						ret="articulo.codigopropio";
						break;
					case "comentario":
						ret="articulo.comentario";
						break;
					case "comision1":
						ret="articulo.comision1";
						break;
					case "comision2":
						ret="articulo.comision2";
						break;
					case "comision3":
						ret="articulo.comision3";
						break;
					case "comision4":
						ret="articulo.comision4";
						break;
					case "comision5":
						ret="articulo.comision5";
						break;
					case "comision6":
						ret="articulo.comision6";
						break;
					case "comision7":
						ret="articulo.comision7";
						break;
					case "comision8":
						ret="articulo.comision8";
						break;
					case "comision9":
						ret="articulo.comision9";
						break;
					case "comision10":
						ret="articulo.comision10";
						break;
					case "disponible":
						ret="articulo.disponible";
						break;
					case "dtotarifa1":
						ret="articulo.dtotarifa1";
						break;
					case "dtotarifa2":
						ret="articulo.dtotarifa2";
						break;
					case "dtotarifa3":
						ret="articulo.dtotarifa3";
						break;
					case "dtotarifa4":
						ret="articulo.dtotarifa4";
						break;
					case "dtotarifa5":
						ret="articulo.dtotarifa5";
						break;
					case "dtotarifa6":
						ret="articulo.dtotarifa6";
						break;
					case "dtotarifa7":
						ret="articulo.dtotarifa7";
						break;
					case "dtotarifa8":
						ret="articulo.dtotarifa8";
						break;
					case "dtotarifa9":
						ret="articulo.dtotarifa9";
						break;
					case "dtotarifa10":
						ret="articulo.dtotarifa10";
						break;
                    // Family and subfamily resolve to the codigo column of their own aliases.
                    case "familia":
                        ret="familia.codigo";
                        break;
                    case "subfamilia":
                        ret="subfamilia.codigo";
                        break;
					case "auxiliar1":
						ret="articulo.auxiliar1";
						break;
					case "auxiliar2":
						ret="articulo.auxiliar2";
						break;
					case "auxiliar3":
						ret="articulo.auxiliar3";
						break;
					// stock reads the existencias column.
					case "stock":
						ret="articulo.existencias";
						break;
					case "stockmin":
						ret="articulo.stockmin";
						break;
					case "fechaalta":
						ret="articulo.fechaalta";
						break;
					case "fechabaja":
						ret="articulo.fechabaja";
						break;
					case "fechadisponible":
						ret="articulo.fechadisponible";
						break;
					case "fechaentrada":
						ret="articulo.fechaentrada";
						break;
					case "fechamodificado":
						ret="articulo.fechamodificado";
						break;
					// descripcion reads descripcion2, not a column named descripcion.
					case "descripcion":
						ret="articulo.descripcion2";
						break;
					case "nota1":
						ret="articulo.nota1";
						break;
					case "nota2":
						ret="articulo.nota2";
						break;
					case "nota3":
						ret="articulo.nota3";
						break;
					case "nousardtoclientetarifa1":
						ret="articulo.nousardtoclientetarifa1";
						break;
					case "nousardtoclientetarifa2":
						ret="articulo.nousardtoclientetarifa2";
						break;
					case "nousardtoclientetarifa3":
						ret="articulo.nousardtoclientetarifa3";
						break;
					case "nousardtoclientetarifa4":
						ret="articulo.nousardtoclientetarifa4";
						break;
					case "nousardtoclientetarifa5":
						ret="articulo.nousardtoclientetarifa5";
						break;
					case "nousardtoclientetarifa6":
						ret="articulo.nousardtoclientetarifa6";
						break;
					case "nousardtoclientetarifa7":
						ret="articulo.nousardtoclientetarifa7";
						break;
					case "nousardtoclientetarifa8":
						ret="articulo.nousardtoclientetarifa8";
						break;
					case "nousardtoclientetarifa9":
						ret="articulo.nousardtoclientetarifa9";
						break;
					case "nousardtoclientetarifa10":
						ret="articulo.nousardtoclientetarifa10";
						break;
					case "ivaincluido":
						ret="articulo.ivaincluido";
						break;
					case "precioneto":
						ret="articulo.precioneto";
						break;
					case "ordenusuario":
						ret="articulo.ordenusuario";
						break;
					case "peso":
						ret="articulo.peso";
						break;
					case "pvprecom":
						ret="articulo.pvprecom";
						break;
					case "preciocoste1":
						ret="articulo.preciocoste1";
						break;
					case "preciocoste2":
						ret="articulo.preciocoste2";
						break;
					// proveedor here, and tipoiva further down, map to their columns ending in
					// _id.
					case "proveedor":
						ret="articulo.proveedor_id";
						break;
					case "referenciafab1":
						ret="articulo.referenciafab1";
						break;
					case "referenciafab2":
						ret="articulo.referenciafab2";
						break;
                    // tarifa1 to tarifa10 read the tarifaoriginal column with the same number; for
                    // example, tarifa3 gives articulo.tarifaoriginal3.
                    case "tarifa1":
                        ret="articulo.tarifaoriginal1";
                        break;
                    case "tarifa2":
                        ret="articulo.tarifaoriginal2";
                        break;
                    case "tarifa3":
                        ret="articulo.tarifaoriginal3";
                        break;
                    case "tarifa4":
                        ret="articulo.tarifaoriginal4";
                        break;
                    case "tarifa5":
                        ret="articulo.tarifaoriginal5";
                        break;
                    case "tarifa6":
                        ret="articulo.tarifaoriginal6";
                        break;
                    case "tarifa7":
                        ret="articulo.tarifaoriginal7";
                        break;
                    case "tarifa8":
                        ret="articulo.tarifaoriginal8";
                        break;
                    case "tarifa9":
                        ret="articulo.tarifaoriginal9";
                        break;
                    case "tarifa10":
                        ret="articulo.tarifaoriginal10";
                        break;
                    case "tipoiva":
                        ret="articulo.tipoiva_id";
                        break;
					// codigontv is read from the column named articulo of the articulo alias.
					case "codigontv":
						ret="articulo.articulo";
						break;
                    case "codigotipo":
                        ret="articulo.codigotipo";
                        break;
					case "tipobulto":
						ret="articulo.tipobulto";
						break;
                    case "tipodivision":
                        ret="articulo.tipodivision";
                        break;
                    case "uniemb":
                        ret="articulo.uniemb";
                        break;
                    case "unicaja":
                        ret="articulo.unicaja";
                        break;
                    case "unipalet":
                        ret="articulo.unipalet";
                        break;
                    case "unireservadas":
                        ret="articulo.unireservadas";
                        break;
					case "oferta":
						ret="articulo.oferta";
						break;
                    case "ubicacion":
                        ret="articulo.ubicacion";
                        break;
                    case "url":
                        ret="articulo.url";
                        break;

                    // Unknown product fields yield the literal '' rather than null, so the line
                    // keeps a column in the select list.
                    default:
                        ret = "''";
                        break;
                }
                break;
            // Here campo is not a column but a value of articulosauxiliar.tipo, and the subquery
            // uses GROUP_CONCAT over every auxiliar of that tipo for the line's article. Single
            // quotes in campo are doubled so the value stays inside the SQL string literal; for
            // example, O'X becomes 'O''X'. A null campo becomes the text null through
            // String.valueOf.
            case "articulosauxiliar":
                ret=" (select GROUP_CONCAT(articulosauxiliar.auxiliar) from articulosauxiliar where articulosauxiliar.tipo = '"+String.valueOf(campo).replace("'", "''")+"'  AND codigontv = linea.articulo group by articulosauxiliar.codigontv) ";
                break;
            // Order-line fields map to bare column names that get the linea. prefix after the
            // inner switch; _totalLinea is the only case that returns directly.
            case "ntv_pedidolinea":
                ret="";
                switch (  campo ) {
                    case "numlinea":
                        ret="linea";
                        break;
                    case "articulo":
                        ret="articulo";
                        break;
                    case "nombrearticulo":
                        ret="descripcionarticuloreal";
                        break;
                    case "precio":
                        ret="precio";
                        break;
                    // Rounds the price to three decimals after each discount, then multiplies by
                    // units. For example, precio 10, descuento1 10, descuento2 5 and unidades 3
                    // give round(10*0.90,3)=9 and round(9*0.95,3)=8.55, times 3 = 25.65. The
                    // result is returned as text under the alias total.
                    case "_totalLinea":
                        // expresion completa, sin prefijo de tabla
                        return " cast( Round((cast(Round((cast(linea.precio as REAL))*(cast((100-linea.descuento1)/cast(100 as REAL) as REAL)),3) as REAL))*(cast((100-linea.descuento2)/cast(100 as REAL) as REAL)),3)* cast(linea.unidades as REAL) as VARCHAR) as total ";
                    case "tarifa":
                        ret="tarifa";
                        break;
                    case "idtiposarticulolinea":
                        ret="tiposarticulolinea_id";
                        break;
                    case "cantidad":
                        ret="unidades";
                        break;
                    case "dto":
                        ret="descuento1";
                        break;
                    case "dto2":
                        ret="descuento2";
                        break;
                    case "idpedido":
                        ret="pedido_id";
                        break;
                    case "deposito":
                        ret="deposito";
                        break;
                    case "idproveedor":
                        ret="codigoproveedor";
                        break;
                    case "idabono":
                        ret="abono_id";
                        break;
                    // null marks an unknown field, so the check below turns it into the literal ''
                    // instead of prefixing it.
                    default:
                        ret = null;
                        break;
                }

                // Null or empty results become the literal ''. Anything else becomes linea. plus
                // the column; for example, cantidad gives linea.unidades.
                if (ret !=null && !ret.isEmpty())
                    ret= "linea."+ret;
                else
                    ret= "''";
                break;

            // Any other table yields null, which getCampos drops from the select list.
            default:
		        ret=null;
		        break;
        }
        return ret;
	}
}
