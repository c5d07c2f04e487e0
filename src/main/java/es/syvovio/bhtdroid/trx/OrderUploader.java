/*
 * Uploads orders, collection records and agent and GPS statistics to a server as JSON, and can
 * also write orders to JSON files on external storage. Each send method first checks the licence
 * through activate(), then joins per-record JSON fragments from CodecJ into instance string
 * fields. It wraps them in a document of named sections, each with a "campos" column list and
 * "valores" rows, encrypts it with encryptParam and posts it with openPostStream. The reply is
 * read as a stream of Resultado objects through the shared mapper and parser; a non-OK result or a
 * reply with no objects raises an exception. Progress flows through currentStep and totalSteps
 * into updateProgress, and onBytesTransferred adds to the same counter.
 */
package es.syvovio.bhtdroid.trx;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.CobroDeEfectos;
import es.syvovio.bhtdroid.orm.Estadisticas_Agente;
import es.syvovio.bhtdroid.orm.Estadisticas_GPS;
import es.syvovio.bhtdroid.orm.Info;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OpenHelperConfig;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.PedidoCamposPersonalizados;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.peticiones.CodecJ;
import es.syvovio.bhtdroid.peticiones.Resultado;

import java.io.File;
import java.io.FileWriter;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import unnamed.AgentStatsLogger;
import unnamed.AppSettings;
import unnamed.FirstColumnRowMapper;
import unnamed.HttpConnector;
import unnamed.LicenseTask;
import unnamed.MiscUtils;
import unnamed.PermissionChecks;
import unnamed.PermissionRequests;
import unnamed.StringConcat;
import unnamed.TransferListener;
import unnamed.ViewUtils;

/**
 * Extends HttpConnector, which supplies requestClient, openPostStream and encryptParam, and
 * implements TransferListener so that counts reported during a transfer feed the same progress
 * counter as the build steps.
 */
public final class OrderUploader extends HttpConnector implements TransferListener {
    /**
     * Weight in the total step count of sendPedidos: with 2 orders, (2 + 1) * 5 * 100 = 1500
     * steps. It is static and mutable, so a change affects every instance.
     */
    public static Integer factor = 5;
    /**
     * Accumulators of comma-separated JSON row fragments, one per section. While a field is null,
     * no row has been started, and the loops use this to decide whether a separator is needed.
     * sendPedidos and the two cobros methods do not clear these fields first, so a later call on
     * the same instance continues from the strings an earlier call left.
     */
    public String caracteristicas = null;
    public String camposPersonalizados = null;
    public String cobros = null;
    public String cabeceras = null;
    public String lineas = null;
    /**
     * Column list of the pedidodatosadicionales section. It ends in a comma so that "valores" can
     * follow it directly, and the rows in adicionales_pedido are sent under these names.
     */
    public String adicionalesCampos_pedido = "\"campos\":[\"idpedido\",\"idproveedor\",\"clientenuevonombre\", \"clientenuevonif\", \"clientenuevodireccion\",\"clientenuevocp\", \"clientenuevopoblacion\", \"correo\", \"clientenuevotelefono\", \"clientenuevorecargo\", \"dirnuevanombre\", \"dirnuevadireccion\",\"dirnuevapoblacion\", \"dirnuevacp\", \"dirnuevarazon\", \"bancoentidad\", \"bancoagencia\", \"bancodc\", \"bancocc\",\"bancoiban\", \"iddispositivo\",\"restos\",\"fechalimiterestos\" ],";
    public String adicionales_pedido = null;
    /**
     * Column list of the pedidoclientesnuevos section. It is only used when the extended
     * new-clients setting is on, and it also ends in a comma.
     */
    public String clientesNuevosCampos = "\"campos\":[\"auxiliar1\",\"auxiliar2\",\"auxiliar3\",\"cargo\",\"ciclovisitas\",\"codigo\",\"codigopropio\",\"comentarioenpedido\",\"compatibilidad_codigo\",\"configweb\",\"contacto\",\"correoelectronico1\",\"correoelectronico2\",\"cp\",\"dia1\",\"dia2\",\"dia3\",\"direccion\",\"disponible\",\"dtolineal\",\"dtolineal2\",\"fechafinweb\",\"fechamodificado\",\"fechariesgo\",\"formapago\",\"ivaexento\",\"lineadto\",\"lineadtofiltra\",\"nif\",\"nombre\",\"notas1\",\"notas2\",\"notas3\",\"numerofax1\",\"numerofax2\",\"pais\",\"password\",\"idpedido\",\"poblacion\",\"prevision\",\"idproveedor\",\"provincia\",\"razon\",\"recargo\",\"riesgo\",\"sector\",\"tarifa\",\"telefono1\",\"telefono2\",\"telefonomovil\",\"tipo_impuesto\",\"tipoembalaje\",\"tipoenvio\",\"tipoprevision\",\"transportista\",\"url\",\"usarcorreo1\",\"usarcorreo2\",\"usarfax1\",\"usarfax2\",\"usarmovil\",\"vendedores_codigo\", \"zona\", \"iddispositivo\" ],";
    public String clientesNuevos = null;
    /**
     * FAIL_ON_UNKNOWN_PROPERTIES is disabled before each reply object is read, so reply fields
     * that Resultado lacks are ignored.
     */
    public ObjectMapper mapper = new ObjectMapper();
    /**
     * Replaced on each send by CodecJ.getParser, which also receives the previous parser. Each
     * send closes it in its finally block.
     */
    public JsonParser parser;
    /**
     * Hold the List text form of the statistics query results, trimmed of the final bracket before
     * they are sent.
     */
    public String estadisticasAgente = "";
    public String estadisticasGps = "";
    /**
     * May be null; updateProgress then computes the percentage but reports nothing.
     */
    public final DataSender.ProgressListener listener;
    /**
     * Divisor in updateProgress, so it must be non-zero whenever updateProgress runs. Each method
     * that sets it makes it at least 100.
     */
    public int totalSteps = 0;
    public int currentStep = 0;

    public String descuentos = null;
    /**
     * Column list of the pedidodescuentos section, ending in a comma like the other column
     * fragments.
     */
    public String descuentosCampos = "\"campos\":[\"idpedido\",\"idproveedor\",\"iddispositivo\", \"numlinea\", \"numordendto\",\"codigo_descuento\", \"codigo_linea_descuento\", \"tipo\", \"base\", \"valor\", \"variacion\"],";


    /**
     * Sends every order in a single request. Fragments for each section are built order by order,
     * then joined into one JSON object, and the optional sections appear only when their
     * accumulator is non-empty. It throws DataException when the licence check fails, and an
     * Exception carrying the server's error text when any reply object is not OK.
     */
    public final void sendPedidos(List<Pedido> todos) throws Exception {
        Pedido pedido;
        String idFtp = AppSettings.getIdFtp();
        int licencia = AppSettings.getLicenciaNumero();
        Boolean clientesNuevosAmpliados = AppSettings.isMostrarClientesNuevosAmpliados();
        String resp = null;
        int err_count = 0;
        // The DataException thrown inside this try is caught by the catch below and rethrown as a
        // new DataException built from it. A null answer from activate passes this check.
        try {
            resp = activate();
            if (resp != null && !resp.equals(NTVTablet.getAppContext().getString(R.string.lic_correct))) {
                throw new DataException(resp);
            }
        } catch (Exception e) {
            throw new DataException(e);
        }
        // For 3 orders this gives (3 + 1) * 5 * 100 = 2000 steps.
        this.totalSteps = (todos.size() + 1) * factor.intValue() * 100;
        this.currentStep = 0;
        int count = 1;
        Iterator<Pedido> it = todos.iterator();
        while (it.hasNext()) {
            Pedido siguiente = it.next();
            // A comma goes before every header fragment except the first. A null field is started
            // as an empty string, so the text "null" never enters the JSON.
            String cabecerasPrevias = this.cabeceras;
            if (cabecerasPrevias != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(cabecerasPrevias);
                pedido = siguiente;
                sb.append(",");
                this.cabeceras = sb.toString();
            } else {
                pedido = siguiente;
                this.cabeceras = "";
            }
            String lineasPrevias = this.lineas;
            if (lineasPrevias != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(lineasPrevias);
                sb.append(",");
                this.lineas = sb.toString();
            } else {
                this.lineas = "";
            }
            // A comma is added only when text already exists and this order has characteristics,
            // so none is added for an order without them. An existing empty string is kept as it
            // is.
            String caracteristicasPrevias = this.caracteristicas;
            if (caracteristicasPrevias != null && !caracteristicasPrevias.equals("") && pedido.hayCaracteristicas()) {
                StringBuilder sb = new StringBuilder();
                sb.append(this.caracteristicas);
                sb.append(",");
                this.caracteristicas = sb.toString();
            } else if (caracteristicasPrevias == null) {
                this.caracteristicas = "";
            }
            // Same rule as for characteristics, decided by the static check on pedido.getPedido().
            String camposPrevios = this.camposPersonalizados;
            if (camposPrevios != null && !camposPrevios.equals("") && PedidoCamposPersonalizados.hayCamposPersonalizados(pedido.getPedido())) {
                StringBuilder sb = new StringBuilder();
                sb.append(this.camposPersonalizados);
                sb.append(",");
                this.camposPersonalizados = sb.toString();
            } else if (camposPrevios == null) {
                this.camposPersonalizados = "";
            }
            // New-client rows are gathered only when the extended option is on. Otherwise
            // clientesNuevos is left untouched and its section is omitted.
            if (clientesNuevosAmpliados.booleanValue()) {
                String clientesNuevosPrevios = this.clientesNuevos;
                if (clientesNuevosPrevios != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(clientesNuevosPrevios);
                    sb.append(",");
                    this.clientesNuevos = sb.toString();
                } else {
                    this.clientesNuevos = "";
                }
            }
            String adicionalesPrevios = this.adicionales_pedido;
            if (adicionalesPrevios != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(adicionalesPrevios);
                sb.append(",");
                this.adicionales_pedido = sb.toString();
            } else {
                this.adicionales_pedido = "";
            }
            // A null value becomes "" with no separator. A non-empty value gets a comma only when
            // this order has advanced discounts.
            String descuentosPrevios = this.descuentos;
            if (descuentosPrevios == null) {
                this.descuentos = "";
            } else if (!descuentosPrevios.equals("") && pedido.hayDescuentosAvanzados()) {
                StringBuilder sb = new StringBuilder();
                sb.append(this.descuentos);
                sb.append(",");
                this.descuentos = sb.toString();
            }
            // For the first order out of 1500 steps, the points 100, 200, 300, 400 and then back
            // to 300 report 6, 13, 20, 26 and 20 percent. The second order uses 200, 400, 600, 800
            // and 600.
            this.currentStep = count * 100;
            updateProgress();
            // Appends to the string prepared above, which already ends in a comma when one was
            // needed.
            this.cabeceras += CodecJ.generarCabecerasDatos(pedido, licencia, idFtp);
            this.currentStep = count * 2 * 100;
            updateProgress();
            this.lineas += CodecJ.generarLineaDatos(pedido, licencia, idFtp);
            if (clientesNuevosAmpliados.booleanValue()) {
                this.clientesNuevos += CodecJ.generarClientesNuevosAdicionales(pedido);
            }
            this.adicionales_pedido += CodecJ.generarAdicionalesDatos(pedido, licencia, idFtp);
            // thirdStep keeps count * 300 so that progress can return to this point once the
            // discounts are built.
            int thirdStep = this.currentStep = count * 3 * 100;
            updateProgress();
            this.caracteristicas += CodecJ.generarLineaCaracteristicasDatos(pedido, licencia, idFtp);
            this.camposPersonalizados += CodecJ.generarPedidoCamposPersonalizados(pedido, licencia, idFtp);
            this.currentStep = count * 4 * 100;
            updateProgress();
            this.descuentos += CodecJ.generarPedidoDescuentosDatos(pedido, licencia, idFtp);
            this.currentStep = thirdStep;
            updateProgress();
            count++;
        }
        // pedidocabecera is closed inline, but the "valores" array of pedidolinea is left open.
        // Each following section starts with "]}," to close the one before it.
        String typeReg = "{\"pedidocabecera\":{ \"campos\":[\"idpedido\", \"cliente\", \"idproveedor\", \"fechapedido\", \"dtogral1\", \"fechaentrega\", \"comentario\", \"visita\", \"formapago\", \"iddispositivo\", \"nuevousuario\", \"marca1\", \"marca2\", \"marca3\", \"marca4\", \"marca5\", \"compatibilidad_codigo\", \"direccionenvio\",\"nuevadireccion\",\"pedidocliente\",\"dtogral2\", \"dtopp\",\"dtogral1dep\",\"dtogral2dep\",\"dtoppdep\", \"portespagados\",\"cantidadportespagados\",\"totalportes\",\"clasepedido\"],\"valores\":[" + this.cabeceras + "]},\"pedidolinea\":{\"campos\":[\"idpedido\",\"idproveedor\",\"articulo\", \"cantidad\", \"preciotarifa\",\"numlinea\", \"dto\", \"dto2\", \"deposito\", \"idtiposarticulocabecera\", \"idtiposarticulolinea\", \"nombrearticulo\", \"iddispositivo\",\"tarifa\",\"datawas_stock\",\"datawas_stockmin\",\"datawas_unicompradas\",\"datawas_unireservadas\",\"datawas_fechadisponible\",\"datawas_fechaentrada\",\"datawas_oferta\",\"datawas_dto1\",\"datawas_dto2\",\"datawas_preciotarifa\",\"pjeincremento\",\"idabono\",\"codigo_planograma\",\"id_linea_bonif\"],\"valores\":[ " + this.lineas;
        // Optional sections follow in a fixed order: new clients, characteristics, discounts and
        // custom fields. Each is included only when its option or accumulator allows.
        if (clientesNuevosAmpliados.booleanValue()) {
            typeReg = typeReg + "]},\"pedidoclientesnuevos\":{" + this.clientesNuevosCampos + "\"valores\":[ " + this.clientesNuevos;
        }
        if (!this.caracteristicas.equals("")) {
            typeReg = typeReg + "]},\"pedidolineacaracteristica\":{\"campos\":[\"idpedido\",\"iddispositivo\",\"idproveedor\",\"numlinea\",\"codigo_caracteristica\",\"valor\",\"valor2\",\"variacion_tipo\",\"variacion_valor\" ],\"valores\":[ " + this.caracteristicas;
        }
        if (!this.descuentos.equals("")) {
            typeReg = typeReg + "]},\"pedidodescuentos\":{" + this.descuentosCampos + "\"valores\":[ " + this.descuentos;
        }
        if (!this.camposPersonalizados.equals("")) {
            typeReg = typeReg + "]},\"pedidocampospersonalizados\":{\"campos\":[\"idpedido\",\"idproveedor\",\"iddispositivo\",\"idcabeceracfg\",\"idlineacfg\",\"idopcionlineacfg\",\"titulocabecera\",\"titulolinea\",\"ordenlinea\",\"tituloopcionlinea\",\"valor\"],\"valores\":[ " + this.camposPersonalizados;
        }
        String typeReg2 = typeReg + "]},\"pedidodatosadicionales\":{" + this.adicionalesCampos_pedido + "\"valores\":[ ";
        // For one order with no optional sections, the result reads
        // {"pedidocabecera":{..."valores":[H]},"pedidolinea":{..."valores":[
        // L]},"pedidodatosadicionales":{..."valores":[ A]}}.
        String typeReg3 = (typeReg2 + this.adicionales_pedido) + "]}}";
        // The whole document is encrypted as one parameter and posted to the order endpoint from
        // requestClient. The reply stream is then wrapped in a JSON parser.
        this.parser = CodecJ.getParser(openPostStream(this.requestClient.getEnvioPedido(), encryptParam(typeReg3)), this.requestClient, this.parser);
        try {
            // The reply may hold several top-level objects, each read as a Resultado. Reading
            // stops at the first token that does not open an object, and err_count counts OK
            // results rather than errors.
            while (this.parser.nextToken() == JsonToken.START_OBJECT) {
                this.mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                Resultado bhtResp = this.mapper.readValue(this.parser, Resultado.class);
                if (!bhtResp.isOK()) {
                    throw new Exception(bhtResp.getError());
                }
                err_count++;
            }
            // A reply with no objects, or one that does not start with an object, is treated as
            // badly formatted data.
            if (err_count == 0) {
                throw new Exception("Los datos no estan correctamente formateados!!!!!!!!!");
            }
            // Each sent order is recorded under its client's code with the marker "env", and only
            // after every reply object was OK.
            if (AppSettings.isEstadisticasAgente()) {
                for (Pedido p : todos) {
                    AgentStatsLogger asl = new AgentStatsLogger(NTVTablet.getAppContext(), p.getCliente().getCodigo());
                    asl.logOrder(p.getPedido().toString(), "env");
                }
            }
        } finally {
            // Runs whether parsing succeeded or threw.
            this.parser.close();
        }
    }


    /**
     * Sends all collection records in one "cobros" section and reports progress, but leaves the
     * records' state unchanged. sendCobrosMarkingSent is the variant that marks them as sent.
     */
    public final void sendCobros(List<CobroDeEfectos> todos) throws Exception {
        String idFtp = AppSettings.getIdFtp();
        int licencia = AppSettings.getLicenciaNumero();
        String resp = null;
        int err_count = 0;
        try {
            resp = activate();
            if (resp != null && !resp.equals(NTVTablet.getAppContext().getString(R.string.lic_correct))) {
                throw new DataException(resp);
            }
        } catch (Exception e) {
            throw new DataException(e);
        }
        // 3 records give (3 + 1) * 100 = 400 steps. The first record then reports 100 * 100 / 400
        // = 25 percent.
        this.totalSteps = (todos.size() + 1) * 100;
        this.currentStep = 0;
        int count = 1;
        Iterator<CobroDeEfectos> it = todos.iterator();
        while (it.hasNext()) {
            CobroDeEfectos cobro = it.next();
            // The separator rule matches sendPedidos: no comma before the first fragment, and a
            // comma before every later one.
            String cobrosPrevios = this.cobros;
            if (cobrosPrevios != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(cobrosPrevios);
                sb.append(",");
                this.cobros = sb.toString();
            } else {
                this.cobros = "";
            }
            this.currentStep = count * 100;
            updateProgress();
            this.cobros += CodecJ.generarCobrosDeEfectoDatos(cobro, licencia, idFtp);
            // Reports the same step again after the fragment is added. onBytesTransferred, when
            // called during the upload, adds to currentStep from this point.
            updateProgress();
            count++;
        }
        // A single-section document, closed directly with "]}}".
        String typeReg = "{\"cobros\":{ \"campos\":[\"numserieefectocobro\", \"codigoefectocobro\", \"idproveedor\", \"efectoscobroorigen\",\"tipodocumento\",\"importecobro\", \"fechacobro\", \"comentario\",\"cliente\", \"nombrecliente\", \"idcobro\",  \"iddispositivo\" ],\"valores\":[" + this.cobros + "]}}";
        this.parser = CodecJ.getParser(openPostStream(this.requestClient.getEnvioCobros(), encryptParam(typeReg)), this.requestClient, this.parser);
        try {
            // The reply is handled as in sendPedidos: every object must be OK, and at least one
            // must be present.
            while (this.parser.nextToken() == JsonToken.START_OBJECT) {
                this.mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                Resultado bhtResp = this.mapper.readValue(this.parser, Resultado.class);
                if (!bhtResp.isOK()) {
                    throw new Exception(bhtResp.getError());
                }
                err_count++;
            }
            if (err_count == 0) {
                throw new Exception("Los datos no estan correctamente formateados!!!!!!!!!");
            }
        } finally {
            this.parser.close();
        }
    }

    /**
     * Sends the same request as sendCobros but without progress updates. totalSteps and
     * currentStep keep whatever an earlier call left, and any updateProgress during the transfer
     * divides by that totalSteps.
     */
    public final void sendCobrosMarkingSent(List<CobroDeEfectos> todos) throws Exception {
        String idFtp = AppSettings.getIdFtp();
        int licencia = AppSettings.getLicenciaNumero();
        String resp = null;
        int err_count = 0;
        try {
            resp = activate();
            if (resp != null && !resp.equals(NTVTablet.getAppContext().getString(R.string.lic_correct))) {
                throw new DataException(resp);
            }
        } catch (Exception e) {
            throw new DataException(e);
        }
        Iterator<CobroDeEfectos> it = todos.iterator();
        while (it.hasNext()) {
            CobroDeEfectos cobro = it.next();
            String cobrosPrevios = this.cobros;
            if (cobrosPrevios != null) {
                StringBuilder sb = new StringBuilder();
                sb.append(cobrosPrevios);
                sb.append(",");
                this.cobros = sb.toString();
            } else {
                this.cobros = "";
            }
            this.cobros += CodecJ.generarCobrosDeEfectoDatos(cobro, licencia, idFtp);
        }
        String typeReg = "{\"cobros\":{ \"campos\":[\"numserieefectocobro\", \"codigoefectocobro\", \"idproveedor\", \"efectoscobroorigen\",\"tipodocumento\",\"importecobro\", \"fechacobro\", \"comentario\",\"cliente\", \"nombrecliente\", \"idcobro\",  \"iddispositivo\" ],\"valores\":[" + this.cobros + "]}}";
        this.parser = CodecJ.getParser(openPostStream(this.requestClient.getEnvioCobros(), encryptParam(typeReg)), this.requestClient, this.parser);
        try {
            while (this.parser.nextToken() == JsonToken.START_OBJECT) {
                // Here err_count is raised before the object is read. A non-OK object still
                // throws, so passing the check below means at least one object arrived and all
                // were OK.
                err_count++;
                this.mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                Resultado bhtResp = this.mapper.readValue(this.parser, Resultado.class);
                if (!bhtResp.isOK()) {
                    throw new Exception(bhtResp.getError());
                }
            }
            if (err_count == 0) {
                throw new Exception("Los datos no estan correctamente formateados!!!!!!!!!");
            }
            // Records are marked ENVIADO only after the whole reply was accepted. Each one is
            // saved separately, so a failed update does not stop the rest.
            for (CobroDeEfectos cobro : todos) {
                try {
                    cobro.setEstado(CobroDeEfectos.Estado.ENVIADO);
                    cobro.update();
                } catch (SQLException sqle) {
                    // a failed update leaves the cobro in its previous state
                }
            }
        } finally {
            this.parser.close();
        }
    }

    /**
     * Sends agent and GPS statistics in one document. Each argument serves as a row count for
     * progress and as a switch: a table is queried and sent only when its count is above zero.
     * SQLite builds each row as JSON array text, and the List text of the results becomes the
     * "valores" array.
     */
    public final void sendEstadisticas(long enviarEstadisticasAgente, long enviarEstadisticasGPS) throws Exception {
        String resp = null;
        int err_count = 0;
        try {
            resp = activate();
            if (resp != null && !resp.equals(NTVTablet.getAppContext().getString(R.string.lic_correct))) {
                throw new DataException(resp);
            }
        } catch (Exception e) {
            throw new DataException(e);
        }
        // 3 agent rows and 2 GPS rows give (1 + 2) * 100 + (3 + 1) * 100 = 700 steps.
        this.totalSteps = (int) ((1 + enviarEstadisticasGPS) * 100 + (enviarEstadisticasAgente + 1) * 100);
        this.currentStep = 0;
        if (enviarEstadisticasAgente > 0) {
            Dao dao = ViewUtils.getDao(Estadisticas_Agente.class);
            // The literal pieces spell a query whose single column joins tipo, codigo, the
            // formatted hora, hora_tipo and cliente_id into one JSON array text per row. The idFtp
            // and licence values are written into the SQL text itself, followed by the row id.
            StringBuilder sb = ViewUtils.builderOfFive("SELECT ", "'[\"'", " || tipo||", "'\",\"'", " || codigo || ");
            MiscUtils.appendAll(sb, "'\",\"'", " || strftime('%Y-%m-%d %H:%M:%S',hora) || ", "'\",\"'", " || hora_tipo || ");
            GenericRawResults rawRows = dao.queryRaw(ViewUtils.appendAndBuild(sb.append("'\",\"'").append(" || cliente_id ||'\", \"")
                    .append(AppSettings.getIdFtp()).append("\",\"").append(AppSettings.getLicenciaNumero()).append("\",\"' || id || "), "'\"]'",
                    " FROM estadisticas_agente"), new FirstColumnRowMapper());
            // Results are fetched before the raw results are closed. Their List text form, such as
            // [["a",...], ["b",...]], is kept in estadisticasAgente.
            List results = rawRows.getResults();
            rawRows.close();
            this.estadisticasAgente = results.toString();
        }
        // The cast applies to the count before the multiplication. 3 agent rows set currentStep to
        // 300, which is 300 * 100 / 700 = 42 percent.
        this.currentStep = (int) enviarEstadisticasAgente * 100;
        updateProgress();
        if (enviarEstadisticasGPS > 0) {
            Dao daoGps = ViewUtils.getDao(Estadisticas_GPS.class);
            // Same construction for the GPS table: hora, latitud and longitud, then idFtp, the
            // licence number and idestadistica.
            GenericRawResults rawRowsGps = daoGps.queryRaw(ViewUtils.appendAndBuild(ViewUtils.builderOfFive("SELECT ", "'[\"'", " || strftime('%Y-%m-%d %H:%M:%S',hora)||", "'\",\"'",
                    " || latitud || ").append("'\",\"'").append(" || longitud ||'\", \"").append(AppSettings.getIdFtp())
                    .append("\" ,\"").append(AppSettings.getLicenciaNumero()).append("\",\"' || idestadistica || "), "'\"]'",
                    " FROM estadisticas_gps"), new FirstColumnRowMapper());
            List resultsGps = rawRowsGps.getResults();
            rawRowsGps.close();
            this.estadisticasGps = resultsGps.toString();
        }
        // This is set, not added to the agent value. 2 GPS rows set currentStep to 200, which
        // reports 28 percent before the jump to 100 below.
        this.currentStep = (int) enviarEstadisticasGPS * 100;
        updateProgress();
        // drop the closing bracket of the list's text form
        String estadisticasAgente = "";
        // An empty value stays empty. Otherwise [[a], [b]] becomes [[a], [b], and the "]}" added
        // below closes both the array and the section.
        if (!this.estadisticasAgente.equals("")) {
            estadisticasAgente = this.estadisticasAgente;
            estadisticasAgente = estadisticasAgente.substring(0, estadisticasAgente.length() - 1);
        }
        this.estadisticasAgente = estadisticasAgente;
        String estadisticasGps = "";
        if (!this.estadisticasGps.equals("")) {
            estadisticasGps = this.estadisticasGps;
            estadisticasGps = estadisticasGps.substring(0, estadisticasGps.length() - 1);
        }
        this.estadisticasGps = estadisticasGps;
        String estadisticasAgenteRegistro = ViewUtils.appendAndBuild(new StringBuilder("\"estadisticas_agente\":{ \"campos\":[\"tipo\",\"codigo\", \"hora\", \"hora_tipo\",\"cliente_id\", \"dispositivo_id\",  \"licencia\",\"idestadistica\" ],\"valores\":"), this.estadisticasAgente, "]}");
        String estadisticasGPSRegistro = ViewUtils.appendAndBuild(new StringBuilder("\"estadisticas_gps\":{\"campos\":[\"hora\",\"latitud\",\"longitud\", \"dispositivo_id\",  \"licencia\",\"idestadistica\" ],\"valores\":"), this.estadisticasGps, "]}");
        // Only agent rows gives {agent}, only GPS rows gives {gps}, and both give {agent,gps}.
        String agenteParte = enviarEstadisticasAgente > 0 ? "{" + estadisticasAgenteRegistro : "";
        String estadisticas = enviarEstadisticasGPS > 0 ? (!agenteParte.equals("") ? agenteParte + "," : "{") + estadisticasGPSRegistro + "}" : agenteParte + "}";
        // Progress reaches 100 percent before the upload starts. Counts reported during the
        // transfer push currentStep beyond totalSteps, and updateProgress caps the result.
        this.currentStep = this.totalSteps;
        updateProgress();
        // Posted to the statistics endpoint, with the reply checked as in the other send methods.
        this.parser = CodecJ.getParser(openPostStream(this.requestClient.getEnvioEstadisticas(), encryptParam(estadisticas)), this.requestClient, this.parser);
        try {
            while (this.parser.nextToken() == JsonToken.START_OBJECT) {
                this.mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                Resultado bhtResp = this.mapper.readValue(this.parser, Resultado.class);
                if (!bhtResp.isOK()) {
                    throw new Exception(bhtResp.getError());
                }
                err_count++;
            }
            if (err_count == 0) {
                throw new Exception("Los datos no estan correctamente formateados!!!!!!!!!");
            }
        } finally {
            this.parser.close();
        }
    }

    /**
     * Writes each order to its own JSON file instead of sending it, with one array entry per
     * proveedor of that order. context is cast to Activity whenever a permission request is made,
     * so it must be an Activity in that case. A file is written only when the permission handling
     * leaves permited true.
     */
    public final void exportPedidosToFile(List<Pedido> todos, Context context) throws Exception {
        String idFtp = AppSettings.getIdFtp();
        int licencia = AppSettings.getLicenciaNumero();
        Boolean clientesNuevosAmpliados = AppSettings.isMostrarClientesNuevosAmpliados();
        // Three steps of 100 per order plus one. c_id advances per proveedor, though, so orders
        // with several proveedores can push currentStep beyond totalSteps, and updateProgress caps
        // that at 100. With 1 order and 600 steps, the first proveedor reports 16, 33 and 50
        // percent.
        this.totalSteps = (todos.size() + 1) * 3 * 100;
        this.currentStep = 0;
        Iterator<Pedido> it = todos.iterator();
        int c_id = 1;
        while (it.hasNext()) {
            Pedido pedido = it.next();
            // Reset per order so that each file starts from fresh accumulators, just as
            // pedidosOffline starts empty for each order.
            this.cabeceras = null;
            this.lineas = null;
            this.clientesNuevos = null;
            this.adicionales_pedido = null;
            String pedidosOffline = "";
            for (Proveedor proveedor : pedido.getProveedores()) {
                this.lineas = null;
                this.clientesNuevos = null;
                // adicionales_pedido is nulled for each proveedor, so the separator check below
                // always yields "" and each entry holds only its own additional data.
                // clientesNuevos is also nulled for each proveedor, so it holds only that
                // proveedor's new-client data.
                this.adicionales_pedido = null;
                // cabeceras is replaced below rather than appended to. lineas opens its own
                // "ntv_pedidolinea" array inside the entry, and that array is closed by the "]"
                // added further down.
                this.cabeceras = "";
                this.lineas = "\"ntv_pedidolinea\":[";
                if (clientesNuevosAmpliados.booleanValue()) {
                    String clientesNuevosPrevios = this.clientesNuevos;
                    if (clientesNuevosPrevios != null) {
                        StringBuilder sb = new StringBuilder();
                        sb.append(clientesNuevosPrevios);
                        sb.append(",");
                        this.clientesNuevos = sb.toString();
                    } else {
                        this.clientesNuevos = "";
                    }
                }
                String adicionalesPrevios = this.adicionales_pedido;
                if (adicionalesPrevios != null) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(adicionalesPrevios);
                    sb.append(",");
                    this.adicionales_pedido = sb.toString();
                } else {
                    this.adicionales_pedido = "";
                }
                this.currentStep = c_id * 100;
                updateProgress();
                this.cabeceras = CodecJ.generarCabecerasDatosOffline(pedido, licencia, idFtp, proveedor);
                this.currentStep = c_id * 2 * 100;
                updateProgress();
                this.lineas += CodecJ.generarLineaDatosOffline(pedido, licencia, idFtp, proveedor);
                if (clientesNuevosAmpliados.booleanValue()) {
                    this.clientesNuevos += CodecJ.generarClientesNuevosAdicionalesOffline(pedido, proveedor);
                }
                this.adicionales_pedido += CodecJ.generarAdicionalesDatosOffline(pedido, licencia, idFtp, proveedor);
                this.currentStep = c_id * 3 * 100;
                updateProgress();
                c_id++;
                // The first entry starts the array with "[". Each later entry drops the previous
                // text's final "]" and adds a comma, so two proveedores give [E1,E2], where each E
                // ends with "]}" from its additional-data array.
                StringBuilder typeReg = new StringBuilder(pedidosOffline != null && !pedidosOffline.equals("") ? pedidosOffline.substring(0, pedidosOffline.length() - 1) + "," : "[").append(this.cabeceras).append(this.lineas).append("]");
                if (clientesNuevosAmpliados.booleanValue()) {
                    typeReg.append(",\"ntv_pedidoclientesnuevos\":[").append(this.clientesNuevos).append("]");
                }
                typeReg.append(",\"ntv_pedidodatosadicionales\":[").append(this.adicionales_pedido).append("]}]");
                pedidosOffline = typeReg.toString();
            }
            boolean permited = true;
            // On API 30 and above, MANAGE_DOCUMENTS is requested when missing, yet permited stays
            // true and the file is still written. On API 23 to 29, a missing
            // WRITE_EXTERNAL_STORAGE triggers a request and skips this order's file. Below API 23,
            // no check is made.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (PermissionChecks.checkSelfPermission(NTVTablet.getAppContext(), "android.permission.MANAGE_DOCUMENTS") != PackageManager.PERMISSION_GRANTED) {
                    PermissionRequests.requestPermissions((Activity) context, new String[]{"android.permission.MANAGE_DOCUMENTS"}, 1);
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                permited = true;
            } else {
                if (PermissionChecks.checkSelfPermission(NTVTablet.getAppContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    PermissionRequests.requestPermissions((Activity) context, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
                    permited = false;
                }
            }
            if (permited) {
                // On API 30 and above, the folder sits under the public Documents directory rather
                // than the storage root. mkdir creates only this last folder level.
                String path = Environment.getExternalStorageDirectory() + "/ntvpedidos/";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/ntvpedidos/";
                }
                File folder = new File(path);
                if (!folder.exists()) {
                    folder.mkdir();
                }
                // The file is named PEDPDA_ followed by idFtp, the licence number and extractId(),
                // with a .json extension. FileWriter replaces any existing file of that name.
                FileWriter fichero = new FileWriter(new File(folder, "PEDPDA_" + idFtp + "_" + licencia + "_" + pedido.extractId() + ".json"));
                fichero.write(pedidosOffline);
                fichero.close();
            }
            // Logs the built JSON at info level whether or not the file was written.
            Log.i("Error", pedidosOffline);
        }
    }

    /**
     * Checks the licence with the server. It returns the lic_correct text on success, the server's
     * text when it contains "Error", an error description when the request cannot be built, and
     * null for any other answer, including none. Failures while sending or saving become a
     * DataException with the invalid_license message.
     */
    public final String activate() throws Exception {
        OpenHelperBHT oh = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        OpenHelperConfig oho = OpenHelperConfig.getHelper(NTVTablet.getAppContext());
        Dao<Info, Integer> dao = oho.getDao(Info.class);
        // Picks the Info row whose db column matches the current database name. queryForFirst
        // yields null when no row matches, and a correct answer then fails at setActivada, which
        // surfaces as the invalid_license DataException.
        Info licencia = dao.queryBuilder().where().eq("db", oh.getNombreDB()).queryForFirst();
        LicenseTask hc = new LicenseTask();
        hc.mode = 15;
        String deviceId = NTVTablet.getAndroidId();
        String codigo = AppSettings.generateCodigoNtv(NTVTablet.getAppContext());
        hc.licencia = licencia;
        hc.setCodigo(codigo);
        hc.deviceId = deviceId;
        hc.context = NTVTablet.getAppContext();
        try {
            hc.buildRequest(15);
        } catch (UnsupportedEncodingException uee) {
            return hc.describeError(uee);
        }
        try {
            String resp = hc.executeRequest();
            if (resp != null) {
                if (resp.equals(NTVTablet.getAppContext().getString(R.string.lic_correct))) {
                    // The activated flag is saved both through licencia.update() and through the
                    // Info DAO.
                    licencia.setActivada(true);
                    licencia.update();
                    dao.update(licencia);
                    return NTVTablet.getAppContext().getString(R.string.lic_correct);
                }
                if (resp.contains("Error")) {
                    return resp;
                }
            }
            // A non-null answer without "Error" also returns null, which the send methods accept
            // and continue past.
            return null;
        } catch (Exception e) {
            throw new DataException(NTVTablet.getAppContext().getString(R.string.invalid_license));
        }
    }

    /**
     * The listener may be null, in which case progress is tracked but not reported.
     */
    public OrderUploader(DataSender.ProgressListener progressListener) {
        this.listener = progressListener;
    }

    /**
     * Adds each reported count to currentStep and ignores total. For example, 250 after step 300
     * out of 1500 gives 550, which is 36 percent.
     */
    @Override
    public final void onBytesTransferred(long total, int count) {
        this.currentStep += count;
        updateProgress();
    }

    /**
     * Integer percentage of currentStep over totalSteps, clamped to 0 through 100, so 1600 of 1500
     * reports 100. A totalSteps of zero throws ArithmeticException. A currentStep above about 21
     * million overflows the multiplication into a negative value, which the clamp turns into 0.
     */
    public final void updateProgress() {
        int actProgreso = (this.currentStep * 100) / this.totalSteps;
        if (actProgreso < 0) {
            actProgreso = 0;
        }
        if (actProgreso > 100) {
            actProgreso = 100;
        }
        DataSender.ProgressListener progressListener = this.listener;
        // With no listener, the computed percentage is dropped.
        if (progressListener == null) {
            return;
        }
        progressListener.onProgress(actProgreso);
    }
}
