/*
 * Jackson builds a discount line from a JSON message, and the constructor writes it straight into
 * the DESCUENTO table with raw SQL through the shared ORMLite helper. Any error text goes to
 * CodecJ first. Messages without an id, supplier code or line number are rejected. The constructor
 * then either deletes the rows for that supplier, id and line, or picks a discount type from the
 * most specific code present. For the supplier, family and subfamily types it checks that the
 * referenced rows exist. Each type then tries an UPDATE keyed on lineasdto and linea and inserts a
 * row only when that UPDATE changed nothing.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.table.DatabaseTable;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Descuento;
import es.syvovio.bhtdroid.orm.Familia;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.Subfamilia;

import java.math.BigDecimal;

@DatabaseTable
@SuppressWarnings("unused")
public final class LineasDescuentoLineaJ {

    /**
     * Label placed in every error message; the padding spaces keep it apart from the text joined
     * on either side.
     */
    @JsonIgnore
    private static String NOMBRE_TABLA = " DESCUENTOS DE LINEA ";
    /**
     * Instance field initializers run before the constructor body, so the helper is ready when the
     * constructor reaches for the DAO.
     */
    @JsonIgnore
    public OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
    public String peticion;
    public Boolean existe = false;
    public Descuento descuento;

    /**
     * Every value except linea arrives as a string; Jackson passes null for any property missing
     * from the message, and those nulls drive the checks below.
     */
    @JsonCreator
    public LineasDescuentoLineaJ(@JsonProperty("peticion") String peticion,
                                 @JsonProperty("error") String error,
                                 @JsonProperty("id") String id,
                                 @JsonProperty("peticion2") String peticion2,
                                 @JsonProperty(value = "proveedor") String codigo_proveedor,
                                 @JsonProperty(value = "articulo") String codigo_articulo,
                                 @JsonProperty(value = "familia") String codigo_familia,
                                 @JsonProperty(value = "subfamilia") String codigo_subfamilia,
                                 @JsonProperty(value = "tarifa") String tarifa,
                                 @JsonProperty(value = "unidades") String unidades,
                                 @JsonProperty(value = "dto1") String dto1,
                                 @JsonProperty(value = "dto2") String dto2,
                                 @JsonProperty(value = "pvp") String pvp,
                                 @JsonProperty(value = "linea") Integer linea) throws Exception {
        this.peticion = peticion;

        // The error text is handed to CodecJ.comprobarError only when present; if that call
        // returns, processing continues as normal.
        if (error != null) {
            CodecJ.comprobarError(error);
        }

        // These three values key both the DELETE and the UPDATE, so none may be missing. String
        // concatenation prints an absent article code or id as "null" in the message.
        if (id == null || codigo_proveedor == null || linea == null) {
            throw new Exception(NTVTablet.getAppContext().getString(R.string.datos_error) + NOMBRE_TABLA
                    + NTVTablet.getAppContext().getString(2131690415) + " " + codigo_articulo + " " + id);
        }

        // These conversions sit outside the try block, so a failure here is not rewrapped by the
        // catch at the end of the constructor.
        int unidades_aux = CodecJ.tratarInt(unidades);
        int tarifa_aux = CodecJ.tratarInt(tarifa);

        try {
            Dao<Descuento, Integer> descuento_dao = helper.getDao(Descuento.class);

            // Only rows with no client for this supplier, id and line are removed; a DELETE that
            // matches nothing is not treated as an error.
            if (peticion2 != null && peticion2.equals("eliminar")) {
                descuento_dao.executeRaw("DELETE FROM DESCUENTO where cliente  is null and proveedoraux = ? AND lineasdto" +
                        " =? AND linea= " + linea, codigo_proveedor, id);
            } else {
                TipoDescuento tipo = this.getTipoDescuento(codigo_proveedor, codigo_articulo, codigo_familia, codigo_subfamilia);

                String pvp_aux;
                // A price equal to zero is stored as SQL NULL, because concatenating a null String
                // writes the word null. Any other price is quoted: 12.50 becomes '12.50'.
                // compareTo ignores scale, so 0.00 also counts as zero.
                BigDecimal bd = CodecJ.tratarDecimal(pvp);
                if (bd.compareTo(BigDecimal.ZERO) == 0) {
                    pvp_aux = null;
                } else {
                    pvp_aux = "'" + bd + "'";
                }

                // Discounts are concatenated without quotes in the UPDATE and inside quotes in the
                // INSERT.
                BigDecimal dto1_aux = CodecJ.tratarDecimal(dto1);
                BigDecimal dto2_aux = CodecJ.tratarDecimal(dto2);

                // getTipoDescuento always returns one of the four constants, so exactly one branch
                // runs.
                switch (tipo) {
                    case proveedor:
                        //COMPROBAR QUE EL PROVEEDOR EXISTA.
                        Proveedor proveedor_aux = CodecJ.tratarProveedor(codigo_proveedor, helper);
                        // The supplier must already exist locally. This exception is thrown inside
                        // the try, so the catch below wraps it again and the final message carries
                        // the error prefix twice.
                        if (proveedor_aux == null) {
                            throw new Exception(NTVTablet.getAppContext().getString(R.string.datos_error) + NOMBRE_TABLA + codigo_proveedor + " " + id);
                        }

                        //ACTUALIZAR O CREAR SI NO EXISTE
                        if (descuento_dao.executeRaw("UPDATE DESCUENTO SET articulo =" + null +
                                ",cliente=" + null +
                                ",descuento1=" + dto1_aux +
                                ",descuento2=" + dto2_aux +
                                ",familia=" + null +
                                ",linea=" + linea +
                                ",lineasdto=?" +
                                ",precio=" + pvp_aux +
                                ",proveedor=?" +
                                ",proveedoraux= ?" +
                                ",subfamilia=" + null + "" +
                                ",tarifa=" + tarifa_aux +
                                ",unidades=" + unidades_aux +
                                " WHERE lineasdto = ? AND linea =" + linea,
                                id, codigo_proveedor, codigo_proveedor, id) == 0) {

                            // The bound values id, supplier and supplier fill the three
                            // placeholders for lineasdto, proveedor and proveedoraux in that
                            // order.
                            descuento_dao.executeRaw("INSERT INTO DESCUENTO (articulo, cliente, descuento1, descuento2, familia, linea, lineasdto, " +
                                    "precio, proveedor, proveedoraux," +
                                    "subfamilia,tarifa," +
                                    " unidades) VALUES (" + null + ", " + null + ",'" + dto1_aux + "','"
                                    + dto2_aux + "'," + null + "," + linea + ",?," + pvp_aux + ",?,?," + null + "," + tarifa_aux
                                    + "," + unidades_aux + ") ", id, codigo_proveedor, codigo_proveedor);
                        }
                        break;

                    // No existence check is made for the article. Its code is bound as a
                    // parameter, proveedor is cleared and proveedoraux keeps the supplier code.
                    case articulo:
                        //ACTUALIZAR O CREAR SI NO EXISTE

                        if (descuento_dao.executeRaw("UPDATE DESCUENTO SET articulo =?" +
                                ",cliente=" + null +
                                ",descuento1=" + dto1_aux +
                                ",descuento2=" + dto2_aux +
                                ",familia=" + null +
                                ",linea=" + linea +
                                ",lineasdto=?" +
                                ",precio=" + pvp_aux +
                                ",proveedor=" + null +
                                ",proveedoraux= ?" +
                                ",subfamilia=" + null + "" +
                                ",tarifa=" + tarifa_aux +
                                ",unidades=" + unidades_aux +
                                " WHERE lineasdto = ? AND linea =" + linea,
                                codigo_articulo, id, codigo_proveedor, id) == 0) {

                            // Bind order is article code, id, supplier, matching the placeholders
                            // for articulo, lineasdto and proveedoraux.
                            descuento_dao.executeRaw("INSERT INTO DESCUENTO (articulo, cliente, descuento1, descuento2, familia, linea, lineasdto, " +
                                    "precio, proveedor, proveedoraux," +
                                    "subfamilia,tarifa," +
                                    " unidades) VALUES (?, " + null + ",'" + dto1_aux + "','"
                                    + dto2_aux + "'," + null + "," + linea + ",?," + pvp_aux + "," + null + ",?," + null + "," + tarifa_aux
                                    + "," + unidades_aux + ")", codigo_articulo, id, codigo_proveedor);

                        }

                        break;

                    // The family lookup needs the supplier row, so the supplier is resolved first.
                    // Both failure messages show the family code, not the supplier code.
                    case familia:
                        //COMPROBAR FAMILIA
                        Proveedor prov_aux = CodecJ.tratarProveedor(codigo_proveedor, helper);
                        if (prov_aux == null) {
                            throw new Exception(NTVTablet.getAppContext().getString(R.string.datos_error) + NOMBRE_TABLA + codigo_familia + " " + id);
                        }

                        Familia familia_aux = CodecJ.tratarFamilia(codigo_familia, prov_aux, helper);
                        if (familia_aux == null) {
                            throw new Exception(NTVTablet.getAppContext().getString(R.string.datos_error) + NOMBRE_TABLA + codigo_familia + " " + id);
                        }

                        //ACTUALIZAR O CREAR SI NO EXISTE
                        if (descuento_dao.executeRaw("UPDATE DESCUENTO SET articulo =" + null +
                                ",cliente=" + null +
                                ",descuento1=" + dto1_aux +
                                ",descuento2=" + dto2_aux +
                                ",familia=" + familia_aux.getId() +
                                ",linea=" + linea +
                                ",lineasdto=?" +
                                ",precio=" + pvp_aux +
                                ",proveedor=" + null +
                                ",proveedoraux= ?" +
                                ",subfamilia=" + null + "" +
                                ",tarifa=" + tarifa_aux +
                                ",unidades=" + unidades_aux +
                                " WHERE lineasdto = ? AND linea =" + linea,
                                id, codigo_proveedor, id) == 0) {

                            // The familia column receives the local row id of the resolved family,
                            // not the family code sent in the message.
                            descuento_dao.executeRaw("INSERT INTO DESCUENTO (articulo, cliente, descuento1, descuento2, familia, linea, lineasdto, " +
                                    "precio, proveedor, proveedoraux," +
                                    "subfamilia,tarifa," +
                                    " unidades) VALUES (" + null + ", " + null + ",'" + dto1_aux + "','"
                                    + dto2_aux + "'," + familia_aux.getId() + "," + linea + ",?," + pvp_aux + ", " + null + ",?," + null + "," + tarifa_aux
                                    + "," + unidades_aux + ")", id, codigo_proveedor);

                        }

                        break;

                    // Supplier, family and subfamily are resolved in that order, because each
                    // lookup needs the rows before it. A subfamily discount therefore also needs a
                    // valid family code, even though the type was chosen from the subfamily code
                    // alone.
                    case subfamilia:
                        //COMPROBAR SUBFAMILIA
                        Proveedor prove_aux = CodecJ.tratarProveedor(codigo_proveedor, helper);
                        if (prove_aux == null) {
                            throw new Exception(NTVTablet.getAppContext().getString(R.string.datos_error) + NOMBRE_TABLA + codigo_subfamilia + " " + id);
                        }

                        Familia familia_aux2 = CodecJ.tratarFamilia(codigo_familia, prove_aux, helper);
                        if (familia_aux2 == null) {
                            throw new Exception(NTVTablet.getAppContext().getString(R.string.datos_error) + NOMBRE_TABLA + codigo_subfamilia + " " + id);
                        }

                        Subfamilia subfamilia_aux = CodecJ.tratarSubfamilia(codigo_subfamilia, familia_aux2, prove_aux, helper);
                        if (subfamilia_aux == null) {
                            throw new Exception(NTVTablet.getAppContext().getString(R.string.datos_error) + NOMBRE_TABLA + codigo_subfamilia + " " + id);
                        }

                        //ACTUALIZAR O CREAR SI NO EXISTE
                        if (descuento_dao.executeRaw("UPDATE DESCUENTO SET articulo =" + null +
                                ",cliente=" + null +
                                ",descuento1=" + dto1_aux +
                                ",descuento2=" + dto2_aux +
                                ",familia=" + null +
                                ",linea=" + linea +
                                ",lineasdto=?" +
                                ",precio=" + pvp_aux +
                                ",proveedor=" + null +
                                ",proveedoraux= ?" +
                                ",subfamilia=" + subfamilia_aux.getId() + "" +
                                ",tarifa=" + tarifa_aux +
                                ",unidades=" + unidades_aux +
                                " WHERE lineasdto = ? AND linea =" + linea,
                                id, codigo_proveedor, id) == 0) {

                            // Only the subfamily's local row id is stored; the familia and
                            // proveedor columns stay NULL.
                            descuento_dao.executeRaw("INSERT INTO DESCUENTO (articulo, cliente, descuento1, descuento2, familia, linea, lineasdto, " +
                                    "precio, proveedor, proveedoraux," +
                                    "subfamilia,tarifa," +
                                    " unidades) VALUES (" + null + ", " + null + ",'" + dto1_aux + "','"
                                    + dto2_aux + "'," + null + "," + linea + ",?," + pvp_aux + "," + null + ",?," + subfamilia_aux.getId() + "," + tarifa_aux
                                    + "," + unidades_aux + ") ", id, codigo_proveedor);
                        }

                        break;
                }
            }

        } catch (Exception e) {
            // Every exception from the try block, including those thrown in the switch, is
            // rethrown with the table label, article code, id and the original message appended.
            throw new Exception(NTVTablet.getAppContext().getString(R.string.datos_error) + NOMBRE_TABLA + codigo_articulo + " " + id + " " + e.getMessage());
        }
    }

    /**
     * Priority runs from subfamily to family to article to supplier, and an empty string counts as
     * absent. For example, familia "F1" with subfamilia "" gives familia.
     */
    private TipoDescuento getTipoDescuento(String proveedor, String articulo,
                                           String familia, String subfamilia) {
        if (subfamilia != null && !subfamilia.equals(""))
            return TipoDescuento.subfamilia;
        else if (familia != null && !familia.equals(""))
            return TipoDescuento.familia;
        else if (articulo != null && !articulo.equals(""))
            return TipoDescuento.articulo;
        else if (proveedor != null && !proveedor.equals("")) return TipoDescuento.proveedor;
        // Reached only when all four codes are null or empty. Since the constructor already
        // rejects a null supplier code, this happens when that code is "", and the subfamily
        // branch then runs with empty codes.
        return TipoDescuento.subfamilia;
    }

    /**
     * The constants are lowercase because they double as the switch labels in the constructor.
     */
    public enum TipoDescuento {
        proveedor,
        articulo,
        familia,
        subfamilia
    }
}
