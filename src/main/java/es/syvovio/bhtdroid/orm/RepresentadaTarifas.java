/*
 * Persists the commission that applies to one combination of tariff, supplier and client, mapped
 * by ORMLite with the DAO inherited from BaseDaoEnabled. The three foreign columns form a single
 * unique combination, so the table holds at most one commission per triple, and equals compares
 * exactly that triple.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.math.BigDecimal;

@DatabaseTable
public class RepresentadaTarifas extends BaseDaoEnabled<RepresentadaTarifas, String> implements Serializable  {
	private static final long serialVersionUID = 2222913533889541788L;
	
	
	/**
	 * Assigned by the database on insert; the initial 0 is what an instance holds before it is
	 * created.
	 */
	@DatabaseField(generatedId=true,canBeNull = false)
	private Integer ID=0;	
	
	
	@DatabaseField(canBeNull=false,foreign=true,columnName="cliente_id",uniqueCombo=true)
	private Cliente cliente=null;
	/**
	 * Starts at zero so that a row built with the three-argument constructor still meets the
	 * non-null column.
	 */
	@DatabaseField(dataType=DataType.BIG_DECIMAL,canBeNull=false,columnName="comision")	
	private BigDecimal comision=new BigDecimal(0);
	@DatabaseField(columnName="idtarifa",canBeNull=false,foreign=true,uniqueCombo=true)
	private Tarifas idtarifa;
	
	@DatabaseField(canBeNull=false,foreign=true,uniqueCombo=true)
	private Proveedor proveedor;
	
	
	public RepresentadaTarifas()
    {
    	
    }
	public RepresentadaTarifas( Tarifas tarifa,Proveedor prove, Cliente cliente)
    {
    	this.idtarifa=tarifa;
    	this.proveedor=prove;
    	this.cliente=cliente;
    	
    }
    /**
     * Ignores ID and comision, so two rows for the same tariff, supplier and client are equal
     * whatever their commissions. The three references on this instance must be non-null, because
     * their equals is called directly.
     */
    @Override
    public boolean equals(Object obj) {
        boolean isEqual=false;
        if ( obj instanceof RepresentadaTarifas)
        {
           if (   proveedor.equals(((RepresentadaTarifas)obj).proveedor)&&
        		   (idtarifa.equals(((RepresentadaTarifas)obj).idtarifa))&&
        		   (cliente.equals(((RepresentadaTarifas)obj).cliente) ) 
           )
           {
               isEqual=true;
           }
            
            
        }
       
        return isEqual;
    }
	public Cliente getCliente() {
		return cliente;
	}
	public BigDecimal getComision() {
		return comision;
	}
	public Integer getID() {
		return ID;
	}
	public Tarifas getIdTarifa() {
		return idtarifa;
	}
	public Proveedor getProveedor() {
		return proveedor;
	}
public void setCliente(Cliente cliente) {
	this.cliente = cliente;
}
public void setComision(BigDecimal comision) {
	this.comision = comision;
}
public void setID(Integer iD) {
	ID = iD;
}
public void setIdTarifa(Tarifas idTarifa) {
	this.idtarifa = idTarifa;
}
public void setProveedor(Proveedor prove) {
	this.proveedor = prove;
}
	public String toString()
	{
		return idtarifa+"- " +cliente+" "+comision;
	}
}
