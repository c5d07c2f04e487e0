/*
 * Maps rows keyed by an integer code, each holding two BigDecimal amounts, iva and recargoe.
 * Provides a static lookup by code that falls back to a zero-valued instance.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;

import java.io.Serializable;
import java.math.BigDecimal;
import java.sql.SQLException;

@DatabaseTable
public final class TIVA extends BaseDaoEnabled<TIVA, Integer>  implements Serializable {
	private static final long serialVersionUID = 7489312608106793616L;

	@DatabaseField(id= true,canBeNull=false)
	private Integer codigo=0;	
     
	@DatabaseField(canBeNull=true)
	private BigDecimal iva= new BigDecimal(0);

	@DatabaseField(canBeNull=true)
	private BigDecimal recargoe= new BigDecimal(0);
	
	public TIVA()
	{
		super();
	}
	public  TIVA(int cod,BigDecimal iva,BigDecimal recargo)
	{
		this.codigo=cod;
		this.iva=iva;
		this.recargoe=recargo;
	}
	public TIVA(Integer codiva){
		this.codigo=codiva;
	}
	public Integer getCodigo() {
		return codigo;
	}
	public BigDecimal getIva() {
		// Substitutes zero for a null iva, since the column allows nulls; getRecargoe has no such
		// fallback.
		return(this.iva==null?BigDecimal.ZERO:this.iva);
	}
	public BigDecimal getRecargoe() {
		return recargoe;
	}
	public void setCodigo(Integer codigo) {
		this.codigo = codigo;
	}
public void setIva(BigDecimal iva) {
	this.iva = iva;
}
public void setRecargoe(BigDecimal recargoe) {
	this.recargoe = recargoe;
}

/**
 * Never returns null: a missing row or any exception yields a new, unsaved instance with code 0
 * and both amounts zero. Callers therefore cannot tell the fallback from a stored code 0 by the
 * result alone.
 */
public static TIVA getTiposIVA ( int cod )
{
	OrmLiteSqliteOpenHelper OHBht=null;		
	try {
                OHBht= OpenHelperBHT.getHelper(NTVTablet.getAppContext());
                Dao<TIVA,Integer> dtoiva=OHBht.getDao(TIVA.class);
                TIVA atIVA=dtoiva.queryForId(cod);
                if ( atIVA!=null )
                        return atIVA;
        } catch (SQLException e) {
                e.printStackTrace();
        }
        catch (Exception e) {
                e.printStackTrace();
        }
        return	new TIVA(0,BigDecimal.ZERO,BigDecimal.ZERO);
}

	
	
	public String toString()
	{
		return codigo+"";
	}

	
}
