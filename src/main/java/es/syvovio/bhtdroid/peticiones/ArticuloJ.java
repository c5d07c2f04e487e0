/*
 * Turns one article record from a server JSON reply into an ORMLite Articulo, linked to its
 * provider, family and subfamily. Jackson calls the annotated constructor. It checks the error
 * field and loads any stored Articulo by codigontv. It then either deletes that Articulo
 * (peticion2 "eliminar") or resolves the provider, family and subfamily, creating missing family
 * and subfamily rows as it goes. The caller then calls setActualizar, which saves the article with
 * update or create, and only when peticion is "actualizar". The helper, the DAO, the existe flag
 * and the prov and fam links found by the constructor are the state shared between the two steps.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.Coleccion;
import es.syvovio.bhtdroid.orm.Familia;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.Subfamilia;

import java.sql.SQLException;

/**
 * Clase para leer los datos de un articulo y guardar en la base de datos
 *
 * 1.- Objeto Articulo
 * 2.- Proveedor
 * 3.- Familia
 * 4.- Subfamilia
 * 5.- DAO Articulo
 */
public class ArticuloJ {

    /**
     * Padded with spaces so it reads as a separate word when appended between the localized error
     * message fragments.
     */
    @JsonIgnore
    private static String NOMBRE_TABLA = " ARTICULOS ";

    // 1.- Objeto Articulo
    public Articulo articulo = null;

    /**
     * Helper de la base de datos
     */
    @JsonIgnore
    public OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());

    // 2.-
    public Proveedor prov;
    // 3.-
    public Familia fam;
    // 4.-
    public Subfamilia subfam;
    // 5.-
    @JsonIgnore
    public Dao<Articulo, String> daoArticulo = helper.getDao(Articulo.class);

    /**
     * True only when queryForId found a stored row and the request is not a deletion;
     * setActualizar uses it to choose update over create.
     */
    public Boolean existe = false;

    /**
     * Raw request type from the JSON; setActualizar writes to the database only when this equals
     * "actualizar".
     */
    public String peticion;

    /**
     * Los setter y getter son las variables a traer del JSON
     */
    @JsonCreator
    public ArticuloJ (
            @JsonProperty("error") String error,
            @JsonProperty("codigontv") String codigontv,
            @JsonProperty("proveedor") String proveedor,
            @JsonProperty("familia") String familia,
            @JsonProperty("subfamilia") String subfamilia,
            @JsonProperty("peticion2") String peticion2,
            @JsonProperty("peticion") String peticion
                        ) throws Exception {

        // Field initializers have already run here, so helper and daoArticulo exist. helper must
        // stay declared above daoArticulo because the daoArticulo initializer calls it.
        this.peticion=peticion;
        // Recibimos un error del servidor web envia por el campo error de la respuesta
        if (error!= null)
            CodecJ.comprobarError(error);

        // Recibimos; sin ID.
        if (codigontv== null){
            // This check sits before the try, so its message reaches the caller as built here and
            // is not replaced by the generic one below.
            throw new Exception(
                    new StringBuilder(NTVTablet.getAppContext().getString(R.string.error_json_recibir)).append(NOMBRE_TABLA).append(NTVTablet.getAppContext().getString(R.string.error_json_sin_codigo)).toString());
        }

        // The DAO is fetched from the helper again here, although the field initializer already
        // set it.
        daoArticulo = helper.getDao(Articulo.class);
        // Every failure inside this block, whether from the database, the provider check or the
        // family lookups, is replaced by the single message built in the catch.
        try {
            // Intentamos traer el articulo por su codigo a la base de datos- Crea una CONSULTA con el Dao y guarda lo encontrado
            articulo = daoArticulo.queryForId(codigontv);

            // El servidor web solo desea eliminar el articulo
            if (peticion2 != null && peticion2.equals("eliminar")) {
                // When there is no row to delete, a bare Articulo is still built so articulo is
                // never null after construction. prov stays null on this path, so a later
                // setActualizar call writes nothing.
                if (articulo != null)
                    daoArticulo.delete(articulo);
                else
                    articulo = new Articulo(codigontv);
            }
            // Actualizar (insertar o Actualizar) el articulo por defecto
            else {
                // Recibimos, podemos actualizar-convertir el objeto de la BDD.
                if (articulo != null) {
                    existe = true;
                } else {
                    // New articles start with only their code; existe stays false, so
                    // setActualizar will call create.
                    articulo = new Articulo(codigontv);
                }

                // Ahora establecemos los atributos del objeto Articulo, leyendolo del JSON
                // ---------------- Proveedor (si nos lo pasan como TEXTO)
                if (proveedor== null)
                    throw new Exception(NTVTablet.getAppContext().getString(R.string.error_json_recibir) + NOMBRE_TABLA +
                            NTVTablet.getAppContext().getString(R.string.error_json_sin_proveedor) +" "+ codigontv);
            /* Escribimos todos los datos del JSON para convertirlo en un objeto "Articulo" */

                setProveedor( proveedor.toUpperCase() );
                // A null family becomes empty text, so setFamilia still runs and matches, or
                // creates, a family with code "" for this provider.
                setFamilia( familia==null? "": familia.toUpperCase() );
                // Must follow setFamilia, because the subfamily query filters by the fam it left
                // behind.
                setSubfamilia( subfamilia==null? "": subfamilia.toUpperCase() );
            }
        } catch(Exception ex) {
            // The caught exception is not attached, so a family lookup failure and a missing
            // provider both report "sin proveedor" plus the code, for example "… ARTICULOS …
            // 1234".
            throw new Exception(
                    new StringBuilder(NTVTablet.getAppContext().getString(R.string.error_json_recibir))
                            .append(NOMBRE_TABLA)
                            .append(NTVTablet.getAppContext().getString(R.string.error_json_sin_proveedor)).append(" ").append(codigontv).toString());
        }
    }
//------------------------------------------------------------------------------

    private void setProveedor(String proveedor) throws Exception {
        // Called only from the constructor, which passes uppercased text, so the comparisons below
        // are against uppercase values.
        if(proveedor!=null){
            // Matches the "proveedor" column and keeps the first row found.
            prov = helper.getDao(Proveedor.class).queryBuilder().where().eq("proveedor", proveedor).queryForFirst();
            // The found row must also have a non-empty codigo equal to the requested text. For
            // example, a row whose codigo is "ABC " for the request "ABC" is rejected.
            if (prov == null || prov.getCodigo().equals("") || !prov.getCodigo().equals(proveedor))
                throw new Exception(new StringBuilder("Articulo").append(articulo.getArticulo()).append("sin proveedor").toString());
            // The article is linked to the provider only after the checks pass; prov stays set on
            // the object for later family, subfamily and collection queries.
            articulo.setProveedor(prov);
        }
    }

    /**
     * Insertar o actualizar un articulo con todos sus datos
     * @throws Exception
     */
    public void setActualizar() throws Exception {

        // Database errors here are rethrown with the save message and the article's text, so
        // articulo must be non-null, which a completed constructor ensures.
        try {
            // Set the articulo into the dao
            daoArticulo = helper.getDao(Articulo.class);
            // prov is null after a deletion request, so deleted articles are never re-saved here.
            if(this.articulo!=null && this.prov!=null){
                if(this.peticion!=null){
                    if(this.peticion.equals("actualizar")){

                        // existe was fixed by the constructor's lookup; if the row is removed in
                        // between, update may affect no row.
                        if(existe)
                            daoArticulo.update(articulo);
                        else
                            daoArticulo.create(articulo);
                    }
                }
            }

        } catch( Exception ex) {
            throw new Exception(
                    new StringBuilder(NTVTablet.getAppContext().getString(R.string.error_json_guardar))
                            .append( NOMBRE_TABLA ).append("\n").append(articulo.toString()).toString());
        }
    }

    private void setAuxiliar1(String auxiliar1)
    {
        this.articulo.setAuxiliar1(auxiliar1);
    }

    private void setAuxiliar2(String auxiliar2)
    {
        this.articulo.setAuxiliar2(auxiliar2);
    }

    private void setAuxiliar3(String auxiliar3)
    {
        this.articulo.setAuxiliar3(auxiliar3);
    }

    /**
     * Each quantity, commission, discount, price and measure setter in this class converts its
     * text through CodecJ.tratarDecimal before storing it.
     */
    private void setCantidadminima1(String cantidadminima1)
    {
        this.articulo.setCantidadminima1( CodecJ.tratarDecimal(cantidadminima1));
    }

    private void setCantidadminima10(String cantidadminima10)
    {
        this.articulo.setCantidadminima10( CodecJ.tratarDecimal(cantidadminima10));
    }

    private void setCantidadminima2(String cantidadminima2)
    {
        this.articulo.setCantidadminima2( CodecJ.tratarDecimal(cantidadminima2));
    }

    private void setCantidadminima3(String cantidadminima3)
    {
        this.articulo.setCantidadminima3( CodecJ.tratarDecimal(cantidadminima3));
    }

    private void setCantidadminima4(String cantidadminima4)
    {
        this.articulo.setCantidadminima4( CodecJ.tratarDecimal(cantidadminima4));
    }

    private void setCantidadminima5(String cantidadminima5)
    {
        this.articulo.setCantidadminima5( CodecJ.tratarDecimal(cantidadminima5));
    }

    private void setCantidadminima6(String cantidadminima6)
    {
        this.articulo.setCantidadminima6( CodecJ.tratarDecimal(cantidadminima6));
    }

    private void setCantidadminima7(String cantidadminima7)
    {
        this.articulo.setCantidadminima7( CodecJ.tratarDecimal(cantidadminima7));
    }

    private void setCantidadminima8(String cantidadminima8)
    {
        this.articulo.setCantidadminima8( CodecJ.tratarDecimal(cantidadminima8));
    }

    private void setCantidadminima9(String cantidadminima9)
    {
        this.articulo.setCantidadminima9( CodecJ.tratarDecimal(cantidadminima9));
    }

    private void setCbarticulo(String cbarticulo)
    {
        this.articulo.setCbarticulo(cbarticulo);
    }

    private void setCbcaja(String cbcaja)
    {
        this.articulo.setCbcaja(cbcaja);
    }

    private void setCodigontvproveedor(String codigontvproveedor)
    {
        this.articulo.setCodigontvproveedor(codigontvproveedor);
    }

    private void setCodigopropio(String codigopropio)
    {
        this.articulo.setCodigopropio(codigopropio);
    }

    /**
     * Both null and empty text store null, so a blank type code never reaches the column as "".
     */
    private void setCodigotipo(String codigo) throws Exception
    {
        if(codigo != null && !codigo.equals(""))
            this.articulo.setCodigotipo(codigo);
        else
            this.articulo.setCodigotipo(null);
    }

    /**
     * Collections are matched by uppercase code within this.prov, so prov must be set first. Null
     * text clears the article's collection.
     */
    private void setColecciones_codigo(String colecciones_codigo) throws SQLException {

        Coleccion col = null;
        if(colecciones_codigo != null){
        String cod = colecciones_codigo.toUpperCase();
        Dao<Coleccion, Integer> coledao = helper.getDao(Coleccion.class);
        QueryBuilder<Coleccion, Integer> qb = coledao.queryBuilder();
        qb.where().eq("codigo", cod).and().eq("proveedor_id", this.prov);
        col = qb.queryForFirst();
        // For example, "ab" with no matching row creates and saves a Coleccion coded "AB" for this
        // provider. It is written at once, before the article itself is saved.
        if( col == null){
            col = new Coleccion(cod, this.prov, "",0,false);
            coledao.create(col);
        }
        this.articulo.setColeccion(col);
    }else
        articulo.setColeccion(col);

    }

    private void setComentario(String comentario)
    {
        this.articulo.setComentario(comentario);
    }

    private void setComision1(String comision1)
    {
        this.articulo.setComision1( CodecJ.tratarDecimal(comision1));
    }

    private void setComision10(String comision10)
    {
        this.articulo.setComision10( CodecJ.tratarDecimal(comision10));
    }

    private void setComision2(String comision2)
    {
        this.articulo.setComision2( CodecJ.tratarDecimal(comision2));
    }

    private void setComision3(String comision3)
    {
        this.articulo.setComision3( CodecJ.tratarDecimal(comision3));
    }

    private void setComision4(String comision4)
    {
        this.articulo.setComision4( CodecJ.tratarDecimal(comision4));
    }

    private void setComision5(String comision5)
    {
        this.articulo.setComision5( CodecJ.tratarDecimal(comision5));
    }

    private void setComision6(String comision6)
    {
        this.articulo.setComision6( CodecJ.tratarDecimal(comision6));
    }

    private void setComision7(String comision7)
    {
        this.articulo.setComision7( CodecJ.tratarDecimal(comision7));
    }

    private void setComision8(String comision8)
    {
        this.articulo.setComision8( CodecJ.tratarDecimal(comision8));
    }

    private void setComision9(String comision9)
    {
        this.articulo.setComision9( CodecJ.tratarDecimal(comision9));
    }

    private void setCubicaje(String cubicaje)
    {
        this.articulo.setCubicaje(CodecJ.tratarDecimal(cubicaje));
    }

    /**
     * The JSON description goes into descripcion2, while descripcion is reset to empty text.
     */
    private void setDescripcion(String descripcion)
    {
        this.articulo.setDescripcion("");
        this.articulo.setDescripcion2(descripcion);
    }

    /**
     * Integer.valueOf throws NumberFormatException for null text, decimals such as "3.0", or
     * values beyond int range. All of these store 0.
     */
    private void setDisponible(String disponible)
    {
        try {
            this.articulo.setDisponible( Integer.valueOf(disponible));
        } catch(NumberFormatException nfe){
            this.articulo.setDisponible(0);
        }

    }

    private void setDtotarifa1(String dtotarifa1)
    {
        this.articulo.setDtotarifa1( CodecJ.tratarDecimal(dtotarifa1));
    }

    private void setDtotarifa10(String dtotarifa10)
    {
        this.articulo.setDtotarifa10( CodecJ.tratarDecimal(dtotarifa10));
    }

    private void setDtotarifa2(String dtotarifa2)
    {
        this.articulo.setDtotarifa2( CodecJ.tratarDecimal(dtotarifa2));
    }

    private void setDtotarifa3(String dtotarifa3)
    {
        this.articulo.setDtotarifa3( CodecJ.tratarDecimal(dtotarifa3));
    }

    private void setDtotarifa4(String dtotarifa4)
    {
        this.articulo.setDtotarifa4( CodecJ.tratarDecimal(dtotarifa4));
    }

    private void setDtotarifa5(String dtotarifa5)
    {
        this.articulo.setDtotarifa5( CodecJ.tratarDecimal(dtotarifa5));
    }

    private void setDtotarifa6(String dtotarifa6)
    {
        this.articulo.setDtotarifa6( CodecJ.tratarDecimal(dtotarifa6));
    }

    private void setDtotarifa7(String dtotarifa7)
    {
        this.articulo.setDtotarifa7( CodecJ.tratarDecimal(dtotarifa7));
    }

    private void setDtotarifa8(String dtotarifa8)
    {
        this.articulo.setDtotarifa8( CodecJ.tratarDecimal(dtotarifa8));
    }

    private void setDtotarifa9(String dtotarifa9)
    {
        this.articulo.setDtotarifa9( CodecJ.tratarDecimal(dtotarifa9));
    }

    /**
     * Boolean flags from the JSON are turned into stored values by CodecJ.tratarBoolean.
     */
    private void setEmbalajesenteros(String embalajesenteros)
    {
        this.articulo.setEmbalajesEnteros(CodecJ.tratarBoolean(embalajesenteros));
    }

    /**
     * Families are matched per provider, so the same code under two providers yields two separate
     * rows.
     */
    private void setFamilia(String familia_id) throws Exception
    {
        if(familia_id != null){
        Dao<Familia, Integer> familiaDao = helper.getDao(Familia.class);
        QueryBuilder<Familia, Integer> qb = familiaDao.queryBuilder();
        qb.where().eq("proveedor_id", this.prov).and().eq("codigo", familia_id);
        this.fam = qb.queryForFirst();
        // A missing family is created and saved immediately, with the provider set, even if the
        // article later fails to save.
        if( this.fam == null){
            this.fam = new Familia(familia_id, this.prov, "",0,false);
            familiaDao.create(this.fam);
        }
        // this.fam is kept on the object because setSubfamilia filters by it.
        this.articulo.setFamilia(this.fam);
    }
    }

    /**
     * Dates go through CodecJ.tratarFecha before being stored.
     */
    private void setFechaalta(String fechaalta)
    {
        this.articulo.setFechaalta(CodecJ.tratarFecha(fechaalta));
    }

    private void setFechabaja(String fechabaja)
    {
        this.articulo.setFechabaja( CodecJ.tratarFecha(fechabaja));
    }

    /**
     * Unlike the other date setters, this stores the text as received, without CodecJ.tratarFecha.
     */
    private void setFechadisponible(String fechadisponible)
    {
        this.articulo.setFechadisponible(fechadisponible);
    }

    private void setFechaentrada(String fechaentrada)
    {
        this.articulo.setFechaentrada( CodecJ.tratarFecha(fechaentrada));
    }

    private void setFechamodificado(String fechamodificado)
    {
        this.articulo.setFechamodificado( CodecJ.tratarFecha(fechamodificado));
    }

    private void setIvaincluido(int ivaincluido)
    {
        this.articulo.setIvaincluido(ivaincluido);
    }

    private void setMultiplosembalajesiguiente(String multiplosembalajesiguiente)
    {
        this.articulo.setMultiplosembalajesiguiente(CodecJ.tratarBoolean(multiplosembalajesiguiente));
    }

    private void setNota1(String nota1)
    {
        this.articulo.setNota1(nota1);
    }

    private void setNota2(String nota2)
    {
        this.articulo.setNota2(nota2);
    }

    private void setNota3(String nota3)
    {
        this.articulo.setNota3(nota3);
    }

    private void setNousardtoclientetarifa1(int nousardtoclientetarifa1)
    {
        this.articulo.setNousardtoclientetarifa1(nousardtoclientetarifa1);
    }

    private void setNousardtoclientetarifa10(int nousardtoclientetarifa10)
    {
        this.articulo.setNousardtoclientetarifa10(nousardtoclientetarifa10);
    }

    private void setNousardtoclientetarifa2(int nousardtoclientetarifa2)
    {
        this.articulo.setNousardtoclientetarifa2(nousardtoclientetarifa2);
    }

    private void setNousardtoclientetarifa3(int nousardtoclientetarifa3)
    {
        this.articulo.setNousardtoclientetarifa3(nousardtoclientetarifa3);
    }

    private void setNousardtoclientetarifa4(int nousardtoclientetarifa4)
    {
        this.articulo.setNousardtoclientetarifa4(nousardtoclientetarifa4);
    }

    private void setNousardtoclientetarifa5(int nousardtoclientetarifa5)
    {
        this.articulo.setNousardtoclientetarifa5(nousardtoclientetarifa5);
    }

    private void setNousardtoclientetarifa6(int nousardtoclientetarifa6)
    {
        this.articulo.setNousardtoclientetarifa6(nousardtoclientetarifa6);
    }

    private void setNousardtoclientetarifa7(int nousardtoclientetarifa7)
    {
        this.articulo.setNousardtoclientetarifa7(nousardtoclientetarifa7);
    }

    private void setNousardtoclientetarifa8(int nousardtoclientetarifa8)
    {
        this.articulo.setNousardtoclientetarifa8(nousardtoclientetarifa8);
    }

    private void setNousardtoclientetarifa9(int nousardtoclientetarifa9)
    {
        this.articulo.setNousardtoclientetarifa9(nousardtoclientetarifa9);
    }

    private void setOferta(int oferta)
    {
        this.articulo.setOferta(oferta);
    }

    /**
     * The original order and the working order get the same parsed value, so they start equal.
     * Text such as "5a" sets both to 0.
     */
    private void setOrdenusuario(String ordenusuario)
    {
        try {
            this.articulo.setOrdenUsuarioOriginal( Integer.valueOf( ordenusuario));
            this.articulo.setOrdenusuario( Integer.valueOf(ordenusuario));
        } catch(NumberFormatException nfe){
            this.articulo.setOrdenUsuarioOriginal(0);
            this.articulo.setOrdenusuario(0);
        }

    }

    private void setPeso(String peso)
    {
        this.articulo.setPeso(CodecJ.tratarDecimal(peso));
    }

    private void setPortada(String portada)
    {
        this.articulo.setPortada(CodecJ.tratarBoolean(portada));
    }

    private void setPreciocoste1(String preciocoste1)
    {
        this.articulo.setPreciocoste1(CodecJ.tratarDecimal(preciocoste1));
    }

    private void setPreciocoste2(String preciocoste2)
    {
        this.articulo.setPreciocoste2(CodecJ.tratarDecimal(preciocoste2));
    }

    private void setPrecioneto(String precioneto)
    {
        this.articulo.setPrecioneto(CodecJ.tratarDecimal(precioneto));
    }

    private void setPvprecom(String pvprecom)
    {
        this.articulo.setPvprecom(CodecJ.tratarDecimal(pvprecom));
    }

    private void setReferenciafab1(String referenciafab1)
    {
        this.articulo.setReferenciafab1(referenciafab1);
    }

    private void setReferenciafab2(String referenciafab2)
    {
        this.articulo.setReferenciafab2(referenciafab2);
    }

    private void setStock(String stock)
    {
        // Es un separador decimal
        String tratar = stock;
        // Cuts at the first '.', so "12.75" becomes 12 and "-3.5" becomes -3. A comma, as in
        // "12,5", fails parsing and gives 0. Null text also gives 0.
        if (stock == null)
            stock = "";
        int max= stock.indexOf(".");
        if(max==-1)
            max= stock.length();
        tratar= stock.substring(0, max);
        // Text too large for an int, such as "3000000000", also fails parsing and stores 0.
        try {
            this.articulo.setExistencias( Integer.valueOf(tratar));
        } catch(NumberFormatException nfe){
            this.articulo.setExistencias(0);
        }
    }

    /**
     * Falls back to 0 only when CodecJ.tratarInt throws NumberFormatException; any other exception
     * propagates.
     */
    private void setStockmin(String stockmin)
    {
       try {
            this.articulo.setStockmin( CodecJ.tratarInt(stockmin));
        } catch(NumberFormatException nfe){
            this.articulo.setStockmin(0);
        }
    }

    /**
     * The subfamily is matched by provider, by the family that setFamilia left in this.fam, and by
     * code. So prov and fam must both be set, and the same code under a different family yields a
     * new row.
     */
    private void setSubfamilia(String subfamilia_id) throws Exception
    {
        if(subfamilia_id != null){
        Dao<Subfamilia, Integer> subfamiliaDao = helper.getDao(Subfamilia.class);
        QueryBuilder<Subfamilia, Integer> qb = subfamiliaDao.queryBuilder();
        qb.where().eq("proveedor_id", this.prov).and().eq("familia_id", this.fam).and().eq("codigo", subfamilia_id);
        this.subfam = qb.queryForFirst();
        // A missing subfamily is created and saved at once, linked to the current family and
        // provider.
        if( this.subfam == null){
            this.subfam = new Subfamilia(subfamilia_id, this.fam,0,"", this.prov , false);
            subfamiliaDao.create(this.subfam);
        }
        this.articulo.setSubfamilia(this.subfam);
    }
    }

    /**
     * Each incoming tarifa value is stored as the article's original tariff, in the matching
     * tarifaoriginal field.
     */
    private void setTarifa1(String tarifa1)
    {
        this.articulo.setTarifaoriginal1(CodecJ.tratarDecimal(tarifa1));
    }

    private void setTarifa10(String tarifa10)
    {
        this.articulo.setTarifaoriginal10(CodecJ.tratarDecimal(tarifa10));
    }

    private void setTarifa2(String tarifa2)
    {
        this.articulo.setTarifaoriginal2(CodecJ.tratarDecimal(tarifa2));
    }

    private void setTarifa3(String tarifa3)
    {
        this.articulo.setTarifaoriginal3(CodecJ.tratarDecimal(tarifa3));
    }

    private void setTarifa4(String tarifa4)
    {
        this.articulo.setTarifaoriginal4(CodecJ.tratarDecimal(tarifa4));
    }

    private void setTarifa5(String tarifa5)
    {
        this.articulo.setTarifaoriginal5(CodecJ.tratarDecimal(tarifa5));
    }

    private void setTarifa6(String tarifa6)
    {
        this.articulo.setTarifaoriginal6(CodecJ.tratarDecimal(tarifa6));
    }

    private void setTarifa7(String tarifa7)
    {
        this.articulo.setTarifaoriginal7(CodecJ.tratarDecimal(tarifa7));
    }

    private void setTarifa8(String tarifa8)
    {
        this.articulo.setTarifaoriginal8(CodecJ.tratarDecimal(tarifa8));
    }

    private void setTarifa9(String tarifa9)
    {
        this.articulo.setTarifaoriginal9(CodecJ.tratarDecimal(tarifa9));
    }

    private void setTipobulto(int tipobulto)
    {
        this.articulo.setTipobulto(tipobulto);
    }

    private void setTipodivision(int tipodivision)
    {
        this.articulo.setTipodivision(tipodivision);
    }

    /**
     * The integer type code is translated by CodecJ.tratarIVA before storing.
     */
    private void setTipoiva(int tipoiva)
    {
        this.articulo.setTipoiva(CodecJ.tratarIVA(tipoiva));
    }

    private void setUbicacion(String ubicacion)
    {
        this.articulo.setUbicacion(ubicacion);
    }

    /**
     * Same rule as setDisponible: null or non-integer text stores 0.
     */
    private void setUnicaja(String unicaja)
    {
        try {
            this.articulo.setUnicaja( Integer.valueOf(unicaja));
        } catch(NumberFormatException nfe){
            this.articulo.setUnicaja(0);
        }
    }

    private void setUnicompradas(String unicompradas)
    {
        this.articulo.setUnicompradas(CodecJ.tratarDecimal(unicompradas));
    }

    /**
     * Same parse-or-0 rule as setUnicaja.
     */
    private void setUniemb(String uniemb)
    {
        try {
            this.articulo.setUniemb( Integer.valueOf(uniemb));
        } catch(NumberFormatException nfe){
            this.articulo.setUniemb(0);
        }
    }

    /**
     * Same parse-or-0 rule as setUnicaja.
     */
    private void setUnipalet(String unipalet)
    {
        try {
            this.articulo.setUnipalet( Integer.valueOf(unipalet));
        } catch(NumberFormatException nfe){
            this.articulo.setUnipalet(0);
        }
    }

    private void setUnireservadas(String unireservadas)
    {
        this.articulo.setUnireservadas(CodecJ.tratarDecimal(unireservadas));
    }

    /**
     * Same parse-or-0 rule as setUnicaja.
     */
    private void setUnisubemb(String unisubemb)
    {
        try {
            this.articulo.setUnisubemb( Integer.valueOf(unisubemb));
        } catch(NumberFormatException nfe){
            this.articulo.setUnisubemb(0);
        }

    }

    private void setUrl(String url)
    {
        this.articulo.setUrl(url);
    }
}
