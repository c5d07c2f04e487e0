/*
 * Turns one JSON discount record into a direct change to the DESCUENTO table while Jackson builds
 * the object, so the constructor itself performs the write. A row is identified by client,
 * auxiliary supplier and line number. The "eliminar" request deletes that row; any other request
 * updates it, then inserts it when the update touched no rows. getTipoDescuento picks whether the
 * discount attaches to an article, family, subfamily or supplier, and the chosen branch fills that
 * one reference column and sets the other three to NULL. In the family, subfamily and supplier
 * cases the codes are resolved through CodecJ first, and an unresolved code ends in an Exception.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Descuento;
import es.syvovio.bhtdroid.orm.Familia;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.Subfamilia;

import java.math.BigDecimal;

import unnamed.ViewUtils;

/**
 * Pojo para manejar una tabla JSON para el tipo DESCUENTO
 *
 **/

@DatabaseTable()
public final class DescuentosClienteJ {
    public Descuento descuento;
    /**
     * Kept from the JSON; the choice between delete and upsert is made from peticion2, not from
     * this value.
     */
    public String peticion;
    /**
     * Excluded from JSON; obtained at the start of the constructor and used there for every DAO
     * lookup and raw statement.
     */
    @JsonIgnore
    public OpenHelperBHT helper;
    @JsonIgnore
    private static String NOMBRE_TABLA = " DESCUENTOS CLIENTES ";
    public Boolean existe = false;
    public Boolean podemosInsertarElemento = true;

    @JsonCreator
    public DescuentosClienteJ(
            @JsonProperty("peticion") String peticion,
            @JsonProperty("error") String error,
            @JsonProperty("cliente") String cliente,
            @JsonProperty("peticion2") String peticion2,
            @JsonProperty("proveedor") String proveedor,
            @JsonProperty("articulo") String articulo,
            @JsonProperty("familia") String familia,
            @JsonProperty("subfamilia") String subfamilia,
            @JsonProperty("tarifa") String tarifa,
            @JsonProperty("unidades") String unidades,
            @JsonProperty("dto1") String dto1,
            @JsonProperty("dto2") String dto2,
            @JsonProperty("pvp") String pvp,
            @JsonProperty("linea") Integer linea
    ) throws Exception {
        // Fetched before anything else so that every branch below, including the delete, can reach
        // the DAO.
        helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        this.peticion = peticion;
        // The server's error field is checked before any database work, so if comprobarError
        // throws, nothing is written.
        if (error != null)
            CodecJ.comprobarError(error);
        // Parsed before the required-field check, so it runs for every record, including deletes
        // and records rejected below.
        int unidadesInt = CodecJ.tratarInt(unidades);
        // Client, supplier and line form the row key used in every WHERE clause below; if any of
        // them is null, the record is rejected by the final else.
        if (cliente != null && proveedor != null && linea != null) {
            Dao<Descuento, Integer> consultaDescuentos;
            Proveedor prov;
            Familia fam;
            Subfamilia subfam;
            String tratarPvp;
            BigDecimal tratarDto1, tratarDto2;
            Integer tarifaInt;
            // The priority is subfamily, then family, then article, then supplier. For example,
            // familia "F1" with an empty subfamilia gives familia even when articulo is also
            // present.
            TipoDescuento tipo = getTipoDescuento(proveedor, articulo, familia, subfamilia);
            consultaDescuentos = helper.getDao(Descuento.class);
            // Only the exact text "eliminar" deletes; null or any other peticion2 takes the
            // update-or-insert path.
            if (peticion2 != null && peticion2.equals("eliminar")){
                StringBuilder sdelete = new StringBuilder();
                sdelete.append("DELETE FROM DESCUENTO where cliente=?");
                sdelete.append(" AND proveedoraux = ?");
                // linea is an Integer concatenated into the SQL text, while cliente and proveedor
                // are bound in that order to the two ? placeholders.
                sdelete.append(" AND linea= ").append(linea);
                consultaDescuentos.executeRaw(sdelete.toString(), cliente, proveedor);
            }else{
                // precio goes into the SQL as literal text. Zero becomes the bare word null, so
                // the column gets SQL NULL, and any other value is wrapped in quotes, e.g. 12.5
                // becomes '12.5'. compareTo ignores scale, so 0.00 also counts as zero.
                BigDecimal pvpAux = CodecJ.tratarDecimal(pvp);
                if (pvpAux.compareTo(BigDecimal.ZERO) == 0){
                    tratarPvp = null;   // viene vacio hay que poner NULL
                }else {
                    tratarPvp = "'" + pvpAux + "'";
                }
                // dto1, dto2 and tarifa are parsed once here and shared by all four branches.
                tratarDto1 = CodecJ.tratarDecimal(dto1);
                tratarDto2 = CodecJ.tratarDecimal(dto2);
                tarifaInt = CodecJ.tratarInt(tarifa);
                switch (tipo) {
                    case articulo:  // Se crea un descuento asociado al articulo especifico
                        StringBuilder actualizarArticulo = new StringBuilder();
                        // Update-then-insert: executeRaw returns the number of affected rows, and
                        // zero means no row exists yet for this client, line and auxiliary
                        // supplier.
                        actualizarArticulo.append("UPDATE DESCUENTO  SET articulo=?");
                        actualizarArticulo.append(",cliente= ?");
                        actualizarArticulo.append(",descuento1=").append(tratarDto1);
                        actualizarArticulo.append(",descuento2=").append(tratarDto2);
                        // append((Object) null) writes the text null, so these columns become SQL
                        // NULL. The cast selects the Object overload, because a bare null would be
                        // ambiguous among the overloads.
                        actualizarArticulo.append(",familia=").append((Object) null);
                        actualizarArticulo.append(",linea=").append(linea);
                        actualizarArticulo.append(",lineasdto=''");
                        actualizarArticulo.append(",precio=").append(tratarPvp);
                        actualizarArticulo.append(",proveedor=").append((Object) null);
                        actualizarArticulo.append(",proveedoraux=?");
                        actualizarArticulo.append(",subfamilia=").append((Object) null);
                        actualizarArticulo.append(",tarifa=").append(tarifaInt);
                        actualizarArticulo.append(",unidades=").append(unidadesInt);
                        actualizarArticulo.append(" WHERE cliente=?");
                        actualizarArticulo.append(" AND linea= ").append(linea);
                        actualizarArticulo.append(" AND proveedorAux= ?");
                        // Five placeholders are bound in order: articulo, cliente and proveedor
                        // for the SET part, then cliente and proveedor for the WHERE part.
                        int filasArticulo = consultaDescuentos.executeRaw(actualizarArticulo.toString(), articulo, cliente, proveedor, cliente, proveedor);
                        if (filasArticulo == 0) {
                            StringBuilder insertarArticulo = new StringBuilder();
                            // The insert lists the same thirteen columns as the update. Its three
                            // placeholders take articulo, cliente and proveedor, the last one
                            // stored as proveedoraux.
                            insertarArticulo.append("INSERT INTO DESCUENTO (articulo, cliente, descuento1, descuento2, familia, linea, lineasdto, precio, proveedor, proveedoraux,subfamilia,tarifa, unidades) VALUES (");
                            insertarArticulo.append("?, ");
                            insertarArticulo.append("?,'");
                            insertarArticulo.append(tratarDto1).append("','");
                            insertarArticulo.append(tratarDto2).append("',");
                            insertarArticulo.append((Object) null).append(",");
                            insertarArticulo.append(linea).append(",");
                            insertarArticulo.append("'',");
                            insertarArticulo.append(tratarPvp).append(",");
                            insertarArticulo.append((Object) null).append(",");
                            insertarArticulo.append("?,");
                            insertarArticulo.append((Object) null).append(",");
                            insertarArticulo.append(tarifaInt).append(",");
                            insertarArticulo.append(unidadesInt).append(")");
                            consultaDescuentos.executeRaw(insertarArticulo.toString(), articulo, cliente, proveedor);
                        }
                        break;
                    case familia: // Se crea un descuento asociado a la familia especifica
                        // The supplier code must resolve to a stored Proveedor before the family
                        // can be looked up under it.
                        prov = CodecJ.tratarProveedor(proveedor, helper);
                        if (prov != null) {
                            // Upper-cased before lookup, so "ab" and "AB" are treated alike.
                            // familia cannot be null here, because getTipoDescuento returns
                            // familia only for a non-empty value.
                            familia = familia.toUpperCase();
                            fam = CodecJ.tratarFamilia(familia, prov, helper);
                            if (fam != null) {
                                // Same update-then-insert pattern as the article case, but the
                                // family is stored by its row id and articulo stays NULL. The four
                                // placeholders are cliente and proveedor, then cliente and
                                // proveedor again.
                                String actualizarFamilia = "UPDATE DESCUENTO  SET articulo=" + null + ",cliente= ?,descuento1=" + tratarDto1 + ",descuento2=" + tratarDto2 + ",familia=" + fam.getId() + ",linea=" + linea + ",lineasdto=''" + ",precio=" + tratarPvp + ",proveedor=" + null + ",proveedoraux=?,subfamilia=" + null + ",tarifa=" + tarifaInt + ",unidades=" + unidadesInt + " WHERE cliente=? AND linea= " + linea + " AND proveedorAux= ?";
                                int filasFamilia = consultaDescuentos.executeRaw(actualizarFamilia, cliente, proveedor, cliente, proveedor);
                                if (filasFamilia == 0) {
                                    String insertarFamilia = "INSERT INTO DESCUENTO (articulo, cliente, descuento1, descuento2, familia, linea, lineasdto, precio, proveedor, proveedoraux,subfamilia,tarifa, unidades) VALUES (" + null + ", ?,'" + tratarDto1 + "','" + tratarDto2 + "'," + fam.getId() + "," + linea + ",''," + tratarPvp + "," + null + ",?," + null + "," + tarifaInt + "," + unidadesInt + ")";
                                    consultaDescuentos.executeRaw(insertarFamilia, cliente, proveedor);
                                }
                                // The break sits inside the successful branch, so a failed
                                // supplier or family lookup falls through to the error below
                                // instead of reaching the next case.
                                break;
                            }
                        }
                        StringBuilder mensajeFamilia = new StringBuilder();
                        ViewUtils.appendResource(2131690413, mensajeFamilia);
                        // The message carries the table label, the family code (upper-cased only
                        // if the supplier was found) and the client.
                        throw new Exception(ViewUtils.appendFourToString(mensajeFamilia, NOMBRE_TABLA, familia, " ", cliente));
                    case subfamilia: // Se crea un descuento asociado a la subfamilia especifica
                        // This case is also the fallback when every code is empty, so familia and
                        // subfamilia may be null here; a null code skips straight to the error
                        // below.
                        familia = familia == null ? null : familia.toUpperCase();
                        subfamilia = subfamilia == null ? null : subfamilia.toUpperCase();
                        prov = CodecJ.tratarProveedor(proveedor, helper);
                        if (prov != null && familia != null && subfamilia != null) {
                            fam = CodecJ.tratarFamilia(familia, prov, helper);
                            if (fam != null) {
                                // The subfamily lookup needs both the resolved family and the
                                // resolved supplier.
                                subfam = CodecJ.tratarSubfamilia(subfamilia, fam, prov, helper);
                                if (subfam != null) {
                                    // Only the subfamily id is stored; the familia column is set
                                    // to NULL even though the family was resolved to reach this
                                    // point.
                                    String actualizarSubfamilia = "UPDATE DESCUENTO  SET articulo=" + null + ",cliente= ?,descuento1=" + tratarDto1 + ",descuento2=" + tratarDto2 + ",familia=" + null + ",linea=" + linea + ",lineasdto=''" + ",precio=" + tratarPvp + ",proveedor=" + null + ",proveedoraux=?,subfamilia=" + subfam.getId() + ",tarifa=" + tarifaInt + ",unidades=" + unidadesInt + "  WHERE cliente=? AND linea= " + linea + " AND proveedorAux= ?";
                                    int filasSubfamilia = consultaDescuentos.executeRaw(actualizarSubfamilia, cliente, proveedor, cliente, proveedor);
                                    if (filasSubfamilia == 0) {
                                        String insertarSubfamilia = "INSERT INTO DESCUENTO (articulo, cliente, descuento1, descuento2, familia, linea, lineasdto, precio, proveedor, proveedoraux,subfamilia,tarifa, unidades) VALUES (" + null + ", ?,'" + tratarDto1 + "','" + tratarDto2 + "'," + null + "," + linea + ",''," + tratarPvp + "," + null + ",?," + subfam.getId() + "," + tarifaInt + "," + unidadesInt + ")";
                                        consultaDescuentos.executeRaw(insertarSubfamilia, cliente, proveedor);
                                    }
                                    break;
                                }
                            }
                        }
                        // Reached when the supplier, family or subfamily cannot be resolved, or
                        // when a required code is null.
                        StringBuilder mensajeSubfamilia = new StringBuilder();
                        ViewUtils.appendResource(2131690413, mensajeSubfamilia);
                        throw new Exception(ViewUtils.appendFourToString(mensajeSubfamilia, NOMBRE_TABLA, subfamilia, " ", cliente));
                    case proveedor: // Se crea un descuento asociado al proveedor especifico
                        // Here the supplier code itself is written to the proveedor column as a
                        // bound parameter, but only after it has resolved to a stored Proveedor.
                        prov = CodecJ.tratarProveedor(proveedor, helper);
                        if (prov != null) {
                            StringBuilder actualizarProveedor = new StringBuilder();
                            actualizarProveedor.append("UPDATE DESCUENTO  SET articulo=").append((Object) null);
                            actualizarProveedor.append(",cliente= ?");
                            actualizarProveedor.append(",descuento1=").append(tratarDto1);
                            actualizarProveedor.append(",descuento2=").append(tratarDto2);
                            actualizarProveedor.append(",familia=").append((Object) null);
                            actualizarProveedor.append(",linea=").append(linea);
                            actualizarProveedor.append(",lineasdto=''");
                            actualizarProveedor.append(",precio=").append(tratarPvp);
                            actualizarProveedor.append(",proveedor=?");
                            actualizarProveedor.append(",proveedoraux=?");
                            actualizarProveedor.append(",subfamilia=").append((Object) null);
                            actualizarProveedor.append(",tarifa=").append(tarifaInt);
                            actualizarProveedor.append(",unidades=").append(unidadesInt);
                            actualizarProveedor.append("  WHERE cliente=?");
                            actualizarProveedor.append(" AND linea= ").append(linea);
                            actualizarProveedor.append(" AND proveedorAux= ?");
                            // Placeholders in order: cliente, proveedor for the proveedor column,
                            // proveedor for proveedoraux, then cliente and proveedor for the WHERE
                            // part.
                            int filasProveedor = consultaDescuentos.executeRaw(actualizarProveedor.toString(), cliente, proveedor, proveedor, cliente, proveedor);
                            if (filasProveedor == 0) {
                                StringBuilder insertarProveedor = new StringBuilder();
                                insertarProveedor.append("INSERT INTO DESCUENTO (articulo, cliente, descuento1, descuento2, familia, linea, lineasdto, precio, proveedor, proveedoraux,subfamilia,tarifa, unidades) VALUES (");
                                insertarProveedor.append((Object) null).append(", ");
                                insertarProveedor.append("?,");
                                insertarProveedor.append("'").append(tratarDto1).append("',");
                                insertarProveedor.append("'").append(tratarDto2).append("',");
                                insertarProveedor.append((Object) null).append(",");
                                insertarProveedor.append(linea).append(",");
                                insertarProveedor.append("'',");
                                insertarProveedor.append(tratarPvp).append(",");
                                insertarProveedor.append("?,");
                                insertarProveedor.append("?,");
                                insertarProveedor.append((Object) null).append(",");
                                insertarProveedor.append(tarifaInt).append(",");
                                insertarProveedor.append(unidadesInt).append(")");
                                // Three placeholders: cliente, then proveedor for both the
                                // proveedor and proveedoraux columns.
                                consultaDescuentos.executeRaw(insertarProveedor.toString(), cliente, proveedor, proveedor);
                            }
                        } else {
                            // An unknown supplier code aborts the record before any SQL runs in
                            // this branch.
                            StringBuilder mensajeProveedor = new StringBuilder();
                            ViewUtils.appendResource(2131690413, mensajeProveedor);
                            throw new Exception(ViewUtils.appendFourToString(mensajeProveedor, NOMBRE_TABLA, proveedor, " ", cliente));
                        }
                }
            }
        } else {
            // Reached when cliente, proveedor or linea is null. The message names the client,
            // supplier and article, but not the line.
            StringBuilder mensaje = new StringBuilder();
            ViewUtils.appendResource(2131690413, mensaje);
            ViewUtils.appendWithResource(mensaje, NOMBRE_TABLA, 2131690419, cliente, " ");
            throw new Exception(ViewUtils.appendThreeToString(mensaje, proveedor, " ", articulo));
        }
    }

    /**
     * Returns the most specific level whose code is non-empty, checking subfamily, family, article
     * and supplier in that order. A blank string counts as absent, so articulo "" with proveedor
     * "P1" gives proveedor. When every code is null or empty it still returns subfamilia, the
     * branch that guards against null codes.
     */
    private TipoDescuento getTipoDescuento(String proveedor, String articulo, String familia, String subfamilia) {
        if (subfamilia != null && !subfamilia.equals("")) {
            return TipoDescuento.subfamilia;
        } else if (familia != null && !familia.equals("")) {
            return TipoDescuento.familia;
        } else if (articulo != null && !articulo.equals("")) {
            return TipoDescuento.articulo;
        } else if (proveedor != null && !proveedor.equals("")) {
            return TipoDescuento.proveedor;
        } else {
            return TipoDescuento.subfamilia;
        }
    }

    /**
     * The order of the constants does not set the priority; getTipoDescuento does.
     */
    public enum TipoDescuento {
        /**
         * Si hay proveedor pero no se especifica el articulo. Entonces se usara un descuento general para el proveedor
         */
        proveedor,
        /**
         * Si se especifica un articulo, el descuento va asociado al articulo
         */
        articulo,
        /**
         * Si tambien hay un codigo de familia asociado, el descuento ira asociado a dicha familia
         */
        familia,
        /**
         * Si tambien hay un codigo de subfamilia asociado, el descuento ira asociado a dicha subfamilia
         */
        subfamilia,
    }
}
