/*
 * Defines a persisted payment method (an ORMLite table row) that can belong to one supplier or,
 * when it has no supplier, be generic. The static finders open the application's database helper,
 * build a query on `FormasPago` and fall back in steps: supplier-specific rows first, then rows
 * with no supplier, then the client's own payment method. Hidden rows (`ocultar` true) are left
 * out of every lookup except the unfiltered list. Each finder catches database errors itself and
 * returns null, an empty list or an empty string instead of throwing. Equality and hashing may
 * reload a row from the database when its code is empty, so comparisons can hit the database.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

@DatabaseTable
public final class FormasPago extends BaseDaoEnabled<FormasPago, Integer> {
	/**
	 * Generated key; it starts at 0, and the integer fields below copy it while the object is
	 * being built, so they also start at 0.
	 */
	@DatabaseField(canBeNull = false, generatedId = true)
	private Integer id = 0;
	@DatabaseField(canBeNull = true)
	private Integer cadencia = id;
	@DatabaseField(canBeNull = true)
	private Boolean cobromanual = false;
	/**
	 * Together with `proveedor`, forms a unique pair, so one code can appear once per supplier and
	 * once with no supplier.
	 */
	@DatabaseField(canBeNull = false, uniqueCombo = true, index = true)
	private String codigo = "";
	@DatabaseField(canBeNull = true)
	private Boolean datosbancarios = false;
	@DatabaseField(canBeNull = true)
	private Integer dias1 = id;
	@DatabaseField(canBeNull = true)
	private Integer dias2 = id;
	@DatabaseField(canBeNull = true)
	private Integer dias3 = id;
	@DatabaseField(canBeNull = true)
	private Integer dias4 = id;
	@DatabaseField(canBeNull = true)
	private String nombre = "";
	@DatabaseField(canBeNull = true)
	private Integer numeropagos = id;
	@DatabaseField(canBeNull = true)
	private Integer primerdia = id;
	@DatabaseField(canBeNull = true)
	private String tipopagos = "";
	
	@DatabaseField(canBeNull = true, uniqueCombo = true, foreign = true, index = true)
	private Proveedor proveedor = null;
	
	/**
	 * Only the three-argument constructor sets this flag; it defaults to true.
	 */
	@DatabaseField(canBeNull = true)
	private transient Boolean json = true;

	@DatabaseField(canBeNull = true)
	private Boolean ocultar = false;

    /**
     * Resolves a code in three stages: the supplier's visible row, then a visible row with no
     * supplier, then `cliente.getFormaPago(proveedor)`. Any exception, including a null `cliente`
     * on the last stage, is printed and leaves `forma` at its last value, possibly null.
     */
    public static FormasPago getFormasPago(Proveedor proveedor, String formaPago, Cliente cliente){
        FormasPago forma = null;
        QueryBuilder<FormasPago, Integer> query;
        try {
            OrmLiteSqliteOpenHelper db = OpenHelperBHT.getHelper(NTVTablet.getAppContext());

            Dao<FormasPago, Integer> dao = db.getDao(FormasPago.class);
            query = dao.queryBuilder();

            // The supplier entity is passed as the value for the foreign column; only visible rows
            // count.
            forma = query.where().eq("proveedor_id", proveedor).and().eq("codigo", formaPago).and().eq("ocultar", false).queryForFirst();

            if (forma == null){
                // Calling `where()` again replaces the previous clause on the same builder, so
                // this is a fresh query and not an extension of the first one.
                forma = query.where().isNull("proveedor_id").and().eq("codigo", formaPago).and().eq("ocultar", false).queryForFirst();
            }

            if (forma == null){
                forma = cliente.getFormaPago(proveedor);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }

        return forma;
    }

	/**
	 * Returns every row, hidden ones included; on error the empty list created here is returned.
	 */
	public static List<FormasPago> getFormasPago() {
		List<FormasPago> formaspago = new ArrayList<FormasPago>();

		QueryBuilder<FormasPago, Integer> query;
		OrmLiteSqliteOpenHelper db;
		try {
			db = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
			Dao<FormasPago, Integer> dao = db.getDao(FormasPago.class);
			query = dao.queryBuilder();
			formaspago = query.query();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return formaspago;
	}
	
	/**
	 * Returns either the supplier's visible rows or the visible generic rows, never both. For
	 * example, a supplier with one visible row of its own gets only that row, while a supplier
	 * with none gets all visible rows whose supplier is null.
	 */
	public static List<FormasPago> getFormasPago(Proveedor proveedor) {
		List<FormasPago> formaspago = new ArrayList<FormasPago>();

		QueryBuilder<FormasPago, Integer> query;
		OrmLiteSqliteOpenHelper db;
		try {
			db = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
			
			Dao<FormasPago, Integer> dao = db.getDao(FormasPago.class);
			query = dao.queryBuilder();
			if (proveedor != null){
				// This probe only decides which clause to install; its result is discarded and the
				// final clause is set again on the next line.
				if (query.where().eq("proveedor_id", proveedor).and().eq("ocultar", false).queryForFirst() != null)
				{
					query.where().eq("proveedor_id", proveedor).and().eq("ocultar", false);
				}else{
					query.where().isNull("proveedor_id").and().eq("ocultar", false);
				}
				
			}else{
				query.where().isNull("proveedor_id").and().eq("ocultar", false);
			}
			
			formaspago = query.query();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return formaspago;
	}

    /**
     * Same selection as the single-argument version, plus the client's payment method for this
     * supplier appended when it is not already in the list.
     */
    public static List<FormasPago> getFormasPago(Proveedor proveedor, Cliente cliente) {
        List<FormasPago> formaspago = new ArrayList<FormasPago>();

        QueryBuilder<FormasPago, Integer> query;
        OrmLiteSqliteOpenHelper db;
        try {
            db = OpenHelperBHT.getHelper(NTVTablet.getAppContext());

            Dao<FormasPago, Integer> dao = db.getDao(FormasPago.class);
            query = dao.queryBuilder();
            if (proveedor != null){
                if (query.where().eq("proveedor_id", proveedor).and().eq("ocultar", false).queryForFirst() != null)
                {
                    query.where().eq("proveedor_id", proveedor).and().eq("ocultar", false);
                }else{
                    query.where().isNull("proveedor_id").and().eq("ocultar", false);
                }

            }else{
                query.where().isNull("proveedor_id").and().eq("ocultar", false);
            }

            formaspago = query.query();

            FormasPago forma = cliente.getFormaPago(proveedor);
            if (forma != null)
            {
                // Reloads the full row so `codigo` and `proveedor` are filled before `indexOf`
                // compares them through `equals`.
                forma.refresh();
                if (formaspago == null || formaspago.indexOf(forma) == -1) formaspago.add(forma);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return formaspago;
    }
	
	/**
	 * Looks up a code by display name within one supplier and returns "" when nothing matches or a
	 * `SQLException` occurs; other exceptions are not caught here.
	 */
	public static String getCodigo(Proveedor proveedor, String pago){
		FormasPago forma = null;
		try {
			
			OrmLiteSqliteOpenHelper db = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
			Dao<FormasPago, Integer> dao = db.getDao(FormasPago.class);
			QueryBuilder<FormasPago, Integer> query = dao.queryBuilder();
			query.where().eq("nombre", pago).and().eq("proveedor_id", proveedor);
			forma = query.queryForFirst();
			
			if (forma != null)return forma.getCodigo();
			
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return "";
	}

	public FormasPago() {

	}

	public FormasPago(String codigo, Proveedor proveedor, boolean enJson) {
		// A null code is stored as "", matching the non-null column.
		if (codigo == null) this.codigo = ""; else this.codigo = codigo;
		this.proveedor = proveedor;
		this.json = enJson;
	}

	/**
	 * Two payment methods are equal when their suppliers are equal (or both null) and their codes
	 * are equal. An empty or null code is first reloaded from the database, and errors from that
	 * reload are ignored.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (obj.getClass() != FormasPago.class) return false;
		
		try {
			if (this.codigo == null || this.codigo.equals("")) this.refresh();
			if (((FormasPago)obj).codigo == null || ((FormasPago)obj).codigo.equals("")) ((FormasPago)obj).refresh();
		} catch (Exception e) {
		}
		
		if (this.proveedor == null)
		{
			if (((FormasPago)obj).proveedor != null) return false;
		}else if (!this.proveedor.equals(((FormasPago)obj).proveedor))return false;
			
		if (this.codigo != null)
		{
			if (((FormasPago)obj).codigo != null) return this.codigo.equals(((FormasPago)obj).codigo);
		}
			
		return false;
	}

	/**
	 * Hashes on the code alone, which stays consistent with `equals` because equal objects share a
	 * code. The same reload-if-empty step runs first.
	 */
	@Override
	public int hashCode() {
		try {
			if (this.codigo == null || this.codigo.equals("")) this.refresh();
		} catch (Exception e) {
		}
		return this.codigo == null ? 0 : this.codigo.hashCode();
	}

	public Integer getCadencia() {
		return cadencia;
	}

	public Boolean getCobromanual() {
		return cobromanual;
	}

	public String getCodigo() {
		return codigo;
	}

	public Boolean getDatosbancarios() {
		return datosbancarios;
	}

	public Integer getDias1() {
		return dias1;
	}

	public Integer getDias2() {
		return dias2;
	}

	public Integer getDias3() {
		return dias3;
	}

	public Integer getDias4() {
		return dias4;
	}

	public String getNombre() {
		return nombre;
	}

	public Integer getNumeropagos() {
		return numeropagos;
	}

    public Boolean isOcultar(Boolean value){
        return ocultar;
    }

	public Integer getPrimerdia() {
		return primerdia;
	}

	public String getTipopagos() {
		return tipopagos;
	}
    
    

	public void setCadencia(Integer cadencia) {
		this.cadencia = cadencia;
	}

	public void setCobromanual(Boolean cobromanual) {
		this.cobromanual = cobromanual;
	}

	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}

	public void setDatosbancarios(Boolean datosbancarios) {
		this.datosbancarios = datosbancarios;
	}

	public void setDias1(Integer dias1) {
		this.dias1 = dias1;
	}

	public void setDias2(Integer dias2) {
		this.dias2 = dias2;
	}

	public void setDias3(Integer dias3) {
		this.dias3 = dias3;
	}

	public void setDias4(Integer dias4) {
		this.dias4 = dias4;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public void setNumeropagos(Integer numeropagos) {
		this.numeropagos = numeropagos;
	}

    public void setOcultar(Boolean ocultar){ this.ocultar = ocultar; }

	public void setPrimerdia(Integer primerdia) {
		this.primerdia = primerdia;
	}

	public void setProveedor(Proveedor proveedor) {
		this.proveedor = proveedor;
	}

	public void setTipopagos(String tipopagos) {
		this.tipopagos = tipopagos;
	}

	/**
	 * Renders as "code - name", for example "01 - Efectivo".
	 */
	@Override
	public String toString() {
		return this.codigo + " - " + this.nombre;
	}

}
