/*
 * Reads a stock figure for one article code from JSON and stores it. The creator rejects any reply
 * that carries resultado or error, and it requires both the code and the stock. It builds a Stock
 * with the count parsed by CodecJ.tratarInt. setActualizar then saves it with createOrUpdate, so
 * it needs no existence check or peticion.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.MyException;
import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Stock;

import java.sql.SQLException;

@DatabaseTable
public final class StockJ
{
	@JsonIgnore
	public OpenHelperBHT	helper					= OpenHelperBHT.getHelper(NTVTablet.getAppContext());

	public Stock			stock					= null;

	@JsonIgnore
	private String			NOMBRE_TABLA			= " STOCK ";

	@JsonCreator
	public StockJ(@JsonProperty("peticion") String peticion, 
			@JsonProperty("resultado") String resultado, 
			@JsonProperty("mensaje") String mensaje,
			@JsonProperty("error") String error, 
			@JsonProperty("codigontv") String codigontv, 
			@JsonProperty("stock") String stock) throws Exception
	{
		// A present resultado alone is enough to fail, and missing parts print as "null": a reply
		// with only error E1 gives the error text followed by " E1 null".
		if ((resultado != null) || (error != null))
		{
			StringBuilder	sb	= new StringBuilder();
			sb.append(NTVTablet.getAppContext().getString(R.string.error));
			sb.append(" ");
			sb.append(error);
			sb.append(" ");
			sb.append(mensaje);
			throw new MyException(sb.toString());
		}

		if (codigontv == null || stock == null)
		{
			StringBuilder	sb	= new StringBuilder();
			sb.append(NTVTablet.getAppContext().getString(R.string.no_param));
			sb.append(NOMBRE_TABLA);
			sb.append(codigontv);
			sb.append(" ");
			sb.append(stock);
			throw new Exception(sb.toString());
		}
		else
		{
			int stockInt = CodecJ.tratarInt(stock);
			this.stock = new Stock(codigontv, stockInt);
		}
	}

	public void setActualizar() throws Exception
	{
		// Actualizar
		try
		{
			Dao<Stock, ?> daoArticulos = helper.getDao(Stock.class);
			if (stock != null)
			{
				daoArticulos.createOrUpdate(stock);
			}
		}
		catch (SQLException e1)
		{
			StringBuilder	sb	= new StringBuilder();
			sb.append(NTVTablet.getAppContext().getString(R.string.no_actualizar));
			sb.append(NOMBRE_TABLA);
			sb.append(stock.toString());
			throw new Exception(sb.toString());
		}
	}
}
