/*
 * Stores an integer stock count per product code, with the code as the table's primary key, a
 * no-argument constructor for ORMLite and a read-only accessor for the count.
 */
package es.syvovio.bhtdroid.orm;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public final class Stock extends BaseDaoEnabled<Stock, String> {
    @DatabaseField(id= true,canBeNull=false,index=true)
    private String codigontv="";
    @DatabaseField(canBeNull=false)
    private Integer stock=0;
    public Stock(){}
    public Stock(String codigontv,int stock){
        this.codigontv=codigontv;
        this.stock=stock;
    }
	public Integer getStock() {
		return stock;
	}
	
}
