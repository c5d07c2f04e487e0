/*
 * Turns one JSON request into a lookup, deletion or pending write of an ElementosDescuentosCliente
 * row. The row is keyed by client, supplier, article, family, subfamily, tariff id, units,
 * characteristic code and two element codes. The Jackson creator constructor validates the key,
 * fills missing optional parts with defaults, and queries the table. It then deletes the match,
 * marks it as existing or builds a new record. Jackson then applies the description, discount and
 * price setters to that record, and setActualizar writes it when peticion is "actualizar",
 * choosing update or create from existe.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Caracteristica;
import es.syvovio.bhtdroid.orm.ElementosDescuentosCliente;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;

import java.math.BigDecimal;
import java.sql.SQLException;

@DatabaseTable
public class ElementosDescuentosClienteJ {

    /**
     * Holds the matched or newly built row. It is null only after a delete request that matched
     * nothing, which is the case the setters guard against.
     */
    private ElementosDescuentosCliente elementosDescuentosCliente;
	private Caracteristica caracteristica;
	private Proveedor prov;
    @JsonIgnore
    private OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
    /**
     * True when the ten-column lookup found a row. setActualizar then updates instead of creating.
     */
    private Boolean existe = false;
    private String peticion;

    @JsonCreator
    public ElementosDescuentosClienteJ(@JsonProperty("peticion")  String peticion,
                                       @JsonProperty("error") String mensaje_error,
                                       @JsonProperty("cliente") String cliente,
                                       @JsonProperty("proveedor") String proveedor,
                                       @JsonProperty("articulo") String articulo,
                                       @JsonProperty("familia") String familia,
                                       @JsonProperty("subfamilia") String subfamilia,
                                       @JsonProperty("idtarifa") Integer idtarifa,
                                       @JsonProperty("unidades") BigDecimal unidades,
                                       @JsonProperty("codigo_caracteristica") String codigo_caracteristica,
                                       @JsonProperty("codigo_elemento1") String codigo_elemento1,
                                       @JsonProperty("codigo_elemento2") String codigo_elemento2,
                                       @JsonProperty("peticion2")  String peticion2 ) throws Exception {
        this.peticion = peticion;

        if(mensaje_error!=null)
            CodecJ.comprobarError(mensaje_error);

        // Client, characteristic code, supplier and tariff id are required. Article, family,
        // subfamily, element codes and units may be missing and receive defaults below. The
        // message lists all of the raw values.
        if (cliente == null || codigo_caracteristica == null
                || proveedor == null || idtarifa == null)
            throw new Exception((new StringBuilder()).append(NTVTablet.getAppContext().getString(2131690413))
                    .append(" ELEMENTOSDESCUENTOSCLIENTE ").append(NTVTablet.getAppContext().getString(2131690430)).append(cliente)
                    .append(" ").append(proveedor).append(" ").append(articulo)
                    .append(" ").append(familia).append(" ").append(subfamilia)
                    .append(" ").append(codigo_caracteristica).append(" ").append(codigo_elemento1)
                    .append(" ").append(codigo_elemento2).append(" ").append(idtarifa)
                    .append(" ").append(unidades).toString());

        // Each missing optional code becomes "" so that the query and a new record use the same
        // key. A discount given only by family, for example, is stored and found with articulo ""
        // and subfamilia "".
        String codigo_e1 = codigo_elemento1;
        if (codigo_elemento1 == null)
            codigo_e1 = "";

        String codigo_e2 = codigo_elemento2;
        if (codigo_elemento2 == null)
            codigo_e2 = "";

        String articu = articulo;
        if (articulo == null)
            articu = "";

        String famil = familia;
        if (familia == null)
            famil = "";

        String subfamil = subfamilia;
        if (subfamilia == null)
            subfamil = "";

        try {
            // unidades is part of the key, so a request without it is matched against, and stored
            // as, zero units.
            if (unidades == null)
                unidades = BigDecimal.ZERO;

            // The characteristic code is compared and stored in upper case, so the case used in
            // the request does not matter.
            codigo_caracteristica = codigo_caracteristica.toUpperCase();

            Dao<ElementosDescuentosCliente, Object> daoElementosDto = helper.getDao(ElementosDescuentosCliente.class);

            QueryBuilder<ElementosDescuentosCliente, Object> qb = daoElementosDto.queryBuilder();
            // Ten columns must all match, with idtarifa compared against codigotarifa. Only the
            // first row found is used.
            qb.where().eq("codigoCliente", cliente).and()
                    .eq("codigoProveedor", proveedor).and()
                    .eq("codigoArticulo", articu).and()
                    .eq("codigoFamilia", famil).and()
                    .eq("codigoSubFamilia", subfamil).and()
                    .eq("codigotarifa", idtarifa).and()
                    .eq("codigoCaracteristica", codigo_caracteristica).and()
                    .eq("codigoElemento1", codigo_e1).and()
                    .eq("codigoElemento2", codigo_e2).and()
                    .eq("unidades", unidades);
            elementosDescuentosCliente = qb.queryForFirst();


            // "eliminar" deletes a match straight away and ignores a missing one. Any other
            // peticion2, or none, keeps or creates the record.
            if (peticion2 == null || !peticion2.equals("eliminar")) {
                if (elementosDescuentosCliente != null)
                    existe = true;
                else
                    elementosDescuentosCliente = new ElementosDescuentosCliente(cliente, proveedor,
                            articu, famil, subfamil, idtarifa, unidades, codigo_caracteristica, codigo_e1, codigo_e2);
            } else if (elementosDescuentosCliente != null)
                daoElementosDto.delete(elementosDescuentosCliente);
        }catch (Exception e) {
            // Failures from getDao, the query or the delete are rethrown with the normalized key
            // values and without the original cause.
            throw new Exception(new StringBuilder().append(NTVTablet.getAppContext().getString(2131690413))
                    .append(" ELEMENTOSDESCUENTOSCLIENTE ").append(cliente).append(" ").append(proveedor).append(" ")
                    .append(articu).append(" ").append(famil).append(" ").append(subfamil).append(" ")
                    .append(codigo_caracteristica).append(" ").append(codigo_e1).append(" ")
                    .append(codigo_e2).append(" ").append(idtarifa).append(" ").append(unidades).toString());
        }
    }

    /**
     * Writes only when a record exists and peticion is exactly "actualizar". Run it after the
     * setters so that descripcion, discounts and price are saved.
     */
    public void setActualizar() throws Exception { // Añadir o actualizar la información correspondiente
        // en la BD
        try{

            Dao<ElementosDescuentosCliente, Object> daoElementosDto = helper.getDao(ElementosDescuentosCliente.class);
            if (elementosDescuentosCliente != null && peticion!= null && peticion.equals("actualizar") ){
                if (existe)
                    daoElementosDto.update(elementosDescuentosCliente);
                else
                    daoElementosDto.create(elementosDescuentosCliente );
            }
        }catch(SQLException e){
            throw new Exception(new StringBuilder().append(NTVTablet.getAppContext().getString(2131690414))
                    .append(" ELEMENTOSDESCUENTOSCLIENTE ")
                    .append(elementosDescuentosCliente.toString()).toString());
        }
    }


	/**
	 * Each setter does nothing when there is no record, so a delete request that matched nothing
	 * ignores the remaining properties.
	 */
	public void setDescripcion(String descripcion) {
		if (elementosDescuentosCliente != null)
			elementosDescuentosCliente.setDescripcion(descripcion);
	}

	/**
	 * The JSON values dto1, dto2 and pvp are stored in descuento1, descuento2 and precio
	 * respectively.
	 */
	public void setDto1(BigDecimal dto1) {
		if (elementosDescuentosCliente != null)
			elementosDescuentosCliente.setDescuento1(dto1);
	}

	public void setDto2(BigDecimal dto2) {
		if (elementosDescuentosCliente != null)
			elementosDescuentosCliente.setDescuento2(dto2);
	}

	public void setPvp(BigDecimal pvp) {
		if (elementosDescuentosCliente != null)
			elementosDescuentosCliente.setPrecio(pvp);
	}

}
