/*
 * Turns one JSON request linking a tariff, provider and client into a RepresentadaTarifas row. The
 * creator needs all three keys. For peticion2 "eliminar" it deletes matching rows with a raw SQL
 * statement and returns. Otherwise it resolves provider, tariff and client through CodecJ and
 * looks the link up, setting existe or building a new entity. Jackson then passes the commission
 * to setComisiont, and setActualizar writes the row when peticion is "actualizar".
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.RepresentadaTarifas;
import es.syvovio.bhtdroid.orm.Tarifa;
import es.syvovio.bhtdroid.orm.Tarifas;

import java.sql.SQLException;

@DatabaseTable
public class RepresentadaTarifasJ
{
	@JsonIgnore
	public OpenHelperBHT	helper				= OpenHelperBHT.getHelper(NTVTablet.getAppContext());

	public Boolean			existe				= false;
	/**
	 * Starts as an empty entity so setComisiont has a target even when the creator returns early
	 * after a delete.
	 */
	private RepresentadaTarifas		representadaTarifas	= new RepresentadaTarifas();

	public String			peticion;

	@JsonIgnore
	private static String	NOMBRE_TABLA	= " REPRESENTADATARIFAS ";
	private Tarifas			tarifaAux;
	private Cliente			clienteAux;
	private Proveedor			prov;

	@JsonCreator
	public RepresentadaTarifasJ( @JsonProperty("peticion") String peticion //
			, @JsonProperty("error") String error //
			, @JsonProperty("proveedor") String proveedor //
			, @JsonProperty("idtarifa") Integer id //
			, @JsonProperty("cliente") String cliente //
			, @JsonProperty("peticion2") String peticion2
			) throws Exception
	{
		this.peticion = peticion;
		if (error != null)
		{
			CodecJ.comprobarError(error);
		}
		if (id != null && proveedor != null && cliente != null)
		{
			try
			{
				if (peticion2 != null)
				{
					if (peticion2.equals("eliminar"))
					{
						// Bound parameters carry the three keys, so a tariff id of 7 is sent as
						// the string "7"; every row matching all three is removed.
						helper.getDao(RepresentadaTarifas.class).executeRaw("DELETE FROM representadatarifas WHERE idtarifa = ? AND proveedor_id = ? AND cliente_id = ?", String.valueOf(id), proveedor, cliente);
						return;
					}
				}
				prov = CodecJ.tratarProveedor(proveedor, helper);
				tarifaAux = CodecJ.tratarTarifas(Tarifa.getTarifa(id), prov, helper);
				clienteAux = CodecJ.tratarCliente(cliente, helper);
			
				// This throw sits inside the try, so the catch below replaces the "1:" message
				// with the "2:" one.
				if(tarifaAux == null || clienteAux == null || prov == null){
					throw new Exception("1: " + NTVTablet.getAppContext().getString(R.string.no_param) +NOMBRE_TABLA + NTVTablet.getAppContext().getString(R.string.cliente_no_encontrado) + " " + proveedor + " " + cliente + " " + id);
				}
				this.representadaTarifas = CodecJ.tratarRepresentadaTarifas(tarifaAux, prov, clienteAux, helper);

				if (this.representadaTarifas != null)
				{
					this.existe = true;
				}else{
					// No stored link was found, so a new one is built from the resolved objects
					// and existe stays false, which makes setActualizar create it.
					this.representadaTarifas = new RepresentadaTarifas(tarifaAux, prov, clienteAux);
				}

			}
			catch (Exception e1)
			{
				// The numeric prefix tells which check failed: "2:" covers any error while
				// resolving or looking up, and "3:" covers a missing key.
				throw new Exception( "2: " + NTVTablet.getAppContext().getString(R.string.no_param) + NOMBRE_TABLA + " " + proveedor + " " + cliente + " " + id );
				
			}
		}else{
			throw new Exception( 	"3: " + NTVTablet.getAppContext().getString(R.string.no_param) + NOMBRE_TABLA + NTVTablet.getAppContext().getString(R.string.cliente_no_encontrado)+ " " + proveedor + " " + cliente + " " + id );
		}
	}

	public void setActualizar() throws Exception
	{

		try
		{
			Dao<RepresentadaTarifas, Integer> daorp = helper.getDao(RepresentadaTarifas.class);

			// Actualizar Representadatarifas
			if ((representadaTarifas != null) && (peticion != null))
			{
				if (peticion.equals("actualizar"))
				{
					if (existe)
					{
						daorp.update(representadaTarifas);
					}
					else
					{
						daorp.create(representadaTarifas);
					}
				}
			}
		}
		catch (SQLException e1)
		{
			StringBuilder	sb	= new StringBuilder();
			sb.append(NTVTablet.getAppContext().getString(R.string.no_actualizar));
			sb.append(NOMBRE_TABLA);
			sb.append(this.representadaTarifas.toString());
			sb.append(" ");
			// The SQL error text is kept at the end of the message.
			sb.append(e1.toString());
			throw new Exception(sb.toString());
		}
	}

	public void setComisiont(String comision)
	{
		this.representadaTarifas.setComision(CodecJ.tratarDecimal(comision));
	}
}
