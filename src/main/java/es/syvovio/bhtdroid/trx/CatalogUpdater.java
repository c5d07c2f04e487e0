/*
 * Brings the device's local catalog database in line with a remote server and reports progress
 * through an ActualizarActivity progress handler. checkReset must run first: it reads whether a
 * full reset is requested, replays pending per-table resets and loads the list of tables to
 * update. synchronize then uploads statistics, migrates supplier registrations and rebuilds tables
 * when resetting, and hands each listed table to syncTable, which deletes local rows, downloads
 * blocks and applies server deletions through processResponse and parseAndApply. Afterwards it
 * loads configuration, prunes unreferenced rows, rebuilds navigation and anchor data and
 * acknowledges the server. Every step shares one parser, one mapper and the cancelled flag.
 */
package es.syvovio.bhtdroid.trx;

import android.util.Log;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import es.syvovio.bhtdroid.MyException;
import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.actualizar.ActualizarActivity;
import es.syvovio.bhtdroid.matricula.MatriculaPedidoJ;
import es.syvovio.bhtdroid.matricula.MatriculaPost;
import es.syvovio.bhtdroid.orm.Abono;
import es.syvovio.bhtdroid.orm.Agtransporte;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.ArticulosAuxiliar;
import es.syvovio.bhtdroid.orm.ArticulosTarifas;
import es.syvovio.bhtdroid.orm.Autocompletar;
import es.syvovio.bhtdroid.orm.AutocompletarCliente;
import es.syvovio.bhtdroid.orm.BancosClientes;
import es.syvovio.bhtdroid.orm.BarraAnclar;
import es.syvovio.bhtdroid.orm.BodegonReg;
import es.syvovio.bhtdroid.orm.Bonificaciones;
import es.syvovio.bhtdroid.orm.Caracteristica;
import es.syvovio.bhtdroid.orm.CaracteristicaElemento;
import es.syvovio.bhtdroid.orm.CatalogoNavegacionAux;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.ClienteProveedor;
import es.syvovio.bhtdroid.orm.ClientesNuevosParametros;
import es.syvovio.bhtdroid.orm.Coleccion;
import es.syvovio.bhtdroid.orm.Compatibilidad;
import es.syvovio.bhtdroid.orm.CompatibilidadTarifas;
import es.syvovio.bhtdroid.orm.ConfigurarCatalogo;
import es.syvovio.bhtdroid.orm.ContactosClientes;
import es.syvovio.bhtdroid.orm.Descuento;
import es.syvovio.bhtdroid.orm.DescuentoCabecera;
import es.syvovio.bhtdroid.orm.DescuentoLineas;
import es.syvovio.bhtdroid.orm.DescuentoOrdenLineas;
import es.syvovio.bhtdroid.orm.DescuentoRevisar;
import es.syvovio.bhtdroid.orm.Direcciones;
import es.syvovio.bhtdroid.orm.Dispositivos_cfg;
import es.syvovio.bhtdroid.orm.DocsProveedores;
import es.syvovio.bhtdroid.orm.EfectosCobro;
import es.syvovio.bhtdroid.orm.ElementosAsignados;
import es.syvovio.bhtdroid.orm.ElementosCb;
import es.syvovio.bhtdroid.orm.ElementosDescuentosCliente;
import es.syvovio.bhtdroid.orm.ElementosExcepcion;
import es.syvovio.bhtdroid.orm.ElementosStock;
import es.syvovio.bhtdroid.orm.ElementosTarifas;
import es.syvovio.bhtdroid.orm.Estadisticas_Agente;
import es.syvovio.bhtdroid.orm.Estadisticas_GPS;
import es.syvovio.bhtdroid.orm.EstadoArticulo;
import es.syvovio.bhtdroid.orm.Familia;
import es.syvovio.bhtdroid.orm.FiltroClienteCabecera;
import es.syvovio.bhtdroid.orm.FiltroClienteLinea;
import es.syvovio.bhtdroid.orm.FiltrosCabecera;
import es.syvovio.bhtdroid.orm.FiltrosLinea;
import es.syvovio.bhtdroid.orm.FormasPago;
import es.syvovio.bhtdroid.orm.GrupoCliente;
import es.syvovio.bhtdroid.orm.GrupoClienteAsignados;
import es.syvovio.bhtdroid.orm.InformesCabecera;
import es.syvovio.bhtdroid.orm.InformesLinea;
import es.syvovio.bhtdroid.orm.LineasDescuentoCliente;
import es.syvovio.bhtdroid.orm.Marcadores;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OrdenBodegon;
import es.syvovio.bhtdroid.orm.Paises;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.orm.PedidoCabecera;
import es.syvovio.bhtdroid.orm.PedidoCamposPersonalizados;
import es.syvovio.bhtdroid.orm.PedidoCfgCamposPersonalizadosCabecera;
import es.syvovio.bhtdroid.orm.PedidoCfgCamposPersonalizadosLinea;
import es.syvovio.bhtdroid.orm.PedidoCfgCamposPersonalizadosLineaOpciones;
import es.syvovio.bhtdroid.orm.PedidosClientesNuevos;
import es.syvovio.bhtdroid.orm.Plantillas;
import es.syvovio.bhtdroid.orm.PlantillasCatFam;
import es.syvovio.bhtdroid.orm.PlantillasCatSubFam;
import es.syvovio.bhtdroid.orm.PlantillasConfiguracion;
import es.syvovio.bhtdroid.orm.Plantillas_Lineas;
import es.syvovio.bhtdroid.orm.Plantillas_Operaciones;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.ReinicioTablas;
import es.syvovio.bhtdroid.orm.Relacionados;
import es.syvovio.bhtdroid.orm.RepresentadaTarifas;
import es.syvovio.bhtdroid.orm.Sectores;
import es.syvovio.bhtdroid.orm.Stock;
import es.syvovio.bhtdroid.orm.Subfamilia;
import es.syvovio.bhtdroid.orm.TIVA;
import es.syvovio.bhtdroid.orm.Tarifas;
import es.syvovio.bhtdroid.orm.TiposArticuloCabecera;
import es.syvovio.bhtdroid.orm.TiposArticuloLinea;
import es.syvovio.bhtdroid.orm.Vendedores;
import es.syvovio.bhtdroid.orm.Zonas;
import es.syvovio.bhtdroid.peticiones.AbonosJ;
import es.syvovio.bhtdroid.peticiones.AgtransporteJ;
import es.syvovio.bhtdroid.peticiones.ArticuloJ;
import es.syvovio.bhtdroid.peticiones.ArticulosTarifasJ;
import es.syvovio.bhtdroid.peticiones.AutocompletarClienteJ;
import es.syvovio.bhtdroid.peticiones.AutocompletarJ;
import es.syvovio.bhtdroid.peticiones.BancosClientesJ;
import es.syvovio.bhtdroid.peticiones.BonificacionesJ;
import es.syvovio.bhtdroid.peticiones.CaracteristicaElementoJ;
import es.syvovio.bhtdroid.peticiones.CaracteristicaJ;
import es.syvovio.bhtdroid.peticiones.ClasesJson;
import es.syvovio.bhtdroid.peticiones.ClienteJ;
import es.syvovio.bhtdroid.peticiones.ClienteProveedorJ;
import es.syvovio.bhtdroid.peticiones.ClientesNuevosParametrosJ;
import es.syvovio.bhtdroid.peticiones.CodecJ;
import es.syvovio.bhtdroid.peticiones.ColeccionesJ;
import es.syvovio.bhtdroid.peticiones.CompatibilidadJ;
import es.syvovio.bhtdroid.peticiones.CompatibilidadTarifasJ;
import es.syvovio.bhtdroid.peticiones.ConfigurarCatalogoJ;
import es.syvovio.bhtdroid.peticiones.ContactosClientesJ;
import es.syvovio.bhtdroid.peticiones.Count;
import es.syvovio.bhtdroid.peticiones.DescuentoCabeceraJ;
import es.syvovio.bhtdroid.peticiones.DescuentoLineasJ;
import es.syvovio.bhtdroid.peticiones.DescuentoOrdenLineasJ;
import es.syvovio.bhtdroid.peticiones.DescuentoRevisarJ;
import es.syvovio.bhtdroid.peticiones.DireccionesJ;
import es.syvovio.bhtdroid.peticiones.Dispositivos_cfgJ;
import es.syvovio.bhtdroid.peticiones.DocsProveedoresJ;
import es.syvovio.bhtdroid.peticiones.EfectosCobroJ;
import es.syvovio.bhtdroid.peticiones.ElementosAsignadosJ;
import es.syvovio.bhtdroid.peticiones.ElementosCbJ;
import es.syvovio.bhtdroid.peticiones.ElementosDescuentosClienteJ;
import es.syvovio.bhtdroid.peticiones.ElementosExcepcionJ;
import es.syvovio.bhtdroid.peticiones.ElementosStockJ;
import es.syvovio.bhtdroid.peticiones.ElementosTarifasJ;
import es.syvovio.bhtdroid.peticiones.FamiliasJ;
import es.syvovio.bhtdroid.peticiones.FiltrosCabeceraJ;
import es.syvovio.bhtdroid.peticiones.FiltrosLineaJ;
import es.syvovio.bhtdroid.peticiones.FormasPagoJ;
import es.syvovio.bhtdroid.peticiones.GrupoClienteAsignadosJ;
import es.syvovio.bhtdroid.peticiones.GrupoClienteJ;
import es.syvovio.bhtdroid.peticiones.Imagen;
import es.syvovio.bhtdroid.peticiones.ImagenesAPI;
import es.syvovio.bhtdroid.peticiones.InformesCabeceraJ;
import es.syvovio.bhtdroid.peticiones.InformesLineaJ;
import es.syvovio.bhtdroid.peticiones.LineasDescuentoClienteJ;
import es.syvovio.bhtdroid.peticiones.PaisesJ;
import es.syvovio.bhtdroid.peticiones.PedidoCabeceraJ;
import es.syvovio.bhtdroid.peticiones.PedidoCamposPersonalizadosJ;
import es.syvovio.bhtdroid.peticiones.PedidoCfgCamposPersonalizadosCabeceraJ;
import es.syvovio.bhtdroid.peticiones.PedidoCfgCamposPersonalizadosLineaJ;
import es.syvovio.bhtdroid.peticiones.PedidoCfgCamposPersonalizadosLineaOpcionesJ;
import es.syvovio.bhtdroid.peticiones.PlantillasJ;
import es.syvovio.bhtdroid.peticiones.Plantillas_LineasJ;
import es.syvovio.bhtdroid.peticiones.Plantillas_OperacionesJ;
import es.syvovio.bhtdroid.peticiones.ProveedorJ;
import es.syvovio.bhtdroid.peticiones.RelacionadosJ;
import es.syvovio.bhtdroid.peticiones.RepresentadaTarifasJ;
import es.syvovio.bhtdroid.peticiones.Resetear;
import es.syvovio.bhtdroid.peticiones.Resultado;
import es.syvovio.bhtdroid.peticiones.SectoresJ;
import es.syvovio.bhtdroid.peticiones.SubFamiliasJ;
import es.syvovio.bhtdroid.peticiones.TIVAJ;
import es.syvovio.bhtdroid.peticiones.TablasActualizar;
import es.syvovio.bhtdroid.peticiones.TarifasJ;
import es.syvovio.bhtdroid.peticiones.TiposArticuloCabeceraJ;
import es.syvovio.bhtdroid.peticiones.TiposArticuloLineaJ;
import es.syvovio.bhtdroid.peticiones.VendedoresJ;
import es.syvovio.bhtdroid.peticiones.ZonasJ;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

import unnamed.AppSettings;
import unnamed.DataPair;
import unnamed.HttpConnector;
import unnamed.NavigationCatalogBuilder;
import unnamed.ViewUtils;

/**
 * Runs a catalog update as a series of stateful calls on one instance: checkReset stores the
 * progress listener, the resetting flag and tablesToUpdate, and synchronize reads all three, so it
 * fails if called first. Requests go through the inherited requestClient, openPostStream,
 * openHttpsStream and encryptParam. Calls are not reentrant: the parser field is replaced by each
 * request, so two overlapping calls would read each other's streams.
 */
public final class CatalogUpdater extends HttpConnector implements DataSender.ProgressListener {
    /**
     * Base address for fetchPaginatedApi, which appends the endpoint name to it directly with no
     * separator of its own.
     */
    private static final String URL_API_IMAGENES = "https://resources.catalog.example/api/";

    /**
     * Assigned by checkReset. Every publishStep call casts it to
     * ActualizarActivity.ProgressHandler, so it must be an instance of that class and must be set
     * before synchronize or parseAndApply run, or those calls fail with a cast or null-pointer
     * exception.
     */
    public Receptor.ProgressListener progressListener;
    /**
     * Current Jackson parser. Each request rebinds it through a CodecJ helper that also receives
     * the previous parser, and later steps read tokens from whatever it holds, so no other request
     * may start while one response is still being read.
     */
    public JsonParser parser;
    /**
     * Raw list of TablasActualizar filled by checkReset in server order; synchronize walks it by
     * index, giving each entry an equal share of the 20 to 80 percent progress range.
     */
    public ArrayList tablesToUpdate;
    /**
     * Public cancellation flag read between steps and inside the read loops. The table loop in
     * synchronize throws "Cancel" as soon as it sees it, and synchronize throws the same message
     * at its end, so a cancelled run never publishes the 100 percent step.
     */
    public boolean cancelled = false;
    public ObjectMapper mapper = new ObjectMapper();
    /**
     * Server reset flag stored by checkReset. When true, synchronize migrates supplier
     * registrations and drops and recreates its list of tables, and syncTable skips its per-table
     * local delete.
     */
    public boolean resetting = false;
    /**
     * Holds the isVacio value of the last MatriculaPedidoJ read, not a combination over all of
     * them. When true, the three migration passes in synchronize are skipped and
     * setPeticionEjecucionMigracion is not sent.
     */
    public boolean emptyMatricula = false;
    /**
     * MatriculaPedidoJ entries read during a reset; each supplies the old supplier placed in the
     * POST body and the new supplier placed in the request address.
     */
    public ArrayList matriculaPedidos = new ArrayList<>();
    /**
     * Collects non-fatal messages, one line per failure; synchronize appends to it when the
     * statistics upload fails and then carries on instead of throwing.
     */
    public String errorMessage = "";
    /**
     * The localized text of the last failed request, as thrown.
     */
    public String lastError;
    /**
     * Database helper obtained once when the instance is built, from the application context; most
     * table work below goes through it, while a few steps fetch the helper again through
     * OpenHelperBHT.getHelper.
     */
    public OpenHelperBHT dbHelper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());

    @Override
    public final void onProgress(int i) {
    }

    /**
     * Performs the whole update after checkReset. Progress markers: 20 before the table loop, up
     * to 80 across tables, 80 for configuration, 85 after new-client parameters, 90 before the
     * navigation rebuild and pruning, 95 before the trim step and 100 at the end. Each step checks
     * cancelled before starting; failures other than those in the statistics upload and in the
     * characteristic flag updates propagate and end the run.
     */
    public final void synchronize() throws Exception {
        if (!this.cancelled) {
            try {
                // Both counts are taken before the upload so sendEstadisticas receives the number
                // of rows being sent; the upload runs only when the agent statistics setting is on
                // and at least one of the two tables has rows.
                long agentCount = this.dbHelper.getDao(Estadisticas_Agente.class).queryBuilder().countOf();
                long gpsCount = this.dbHelper.getDao(Estadisticas_GPS.class).queryBuilder().countOf();
                if (AppSettings.isEstadisticasAgente() && (agentCount > 0L || gpsCount > 0L)) {
                    new OrderUploader(null).sendEstadisticas(agentCount, gpsCount);
                }
                // The statistics tables are emptied whenever the run is not cancelled, including
                // when the setting is off and nothing was sent, so rows gathered meanwhile are
                // discarded. If sendEstadisticas throws, control jumps to the catch below and the
                // rows stay for the next run.
                if (!this.cancelled) {
                    this.dbHelper.borrarTabla("es.syvovio.bhtdroid.orm.Estadisticas_Agente");
                    this.dbHelper.borrarTabla("es.syvovio.bhtdroid.orm.Estadisticas_GPS");
                }
            } catch (Exception e) {
                // Statistics failures are recorded, not thrown: a localized message followed by
                // the FTP id and the license number is appended to errorMessage, and the update
                // continues with the reset checks.
                this.errorMessage = this.errorMessage + "\n" + NTVTablet.getAppContext().getString(2131690405) + " " + AppSettings.getIdFtp() + " " + AppSettings.getLicenciaNumero();
            }
        }
        // Supplier registration migration, reset runs only. The response is read fully into a
        // string first so it can be compared against a fixed value before it is parsed.
        if (!this.cancelled && this.resetting) {
            String response = CodecJ.inputStreamToString(openPostStream(this.requestClient.getPeticionMatriculaProveedores(), null));
            this.parser = CodecJ.tratarCadenaJson(response, this.requestClient, this.parser);
            // When the response equals this fixed value, no entries are parsed and the migration
            // passes below have nothing new to work on.
            if (!response.equals("eTBxDwHTP7FvN4LnLmQwQ91fHgI1T7ttbWI6NaqIuuo=")) {
                // Reads consecutive top-level objects; the loop ends at the first token that is
                // not an object start, or as soon as the run is cancelled.
                while (this.parser.nextToken() == JsonToken.START_OBJECT && !this.cancelled) {
                    MatriculaPedidoJ matriculaPedidoJ;
                    try {
                        // Disabling FAIL_ON_UNKNOWN_PROPERTIES on the shared mapper lets server
                        // objects carry fields the client classes lack. The same call is repeated
                        // before every read in this class and has the same effect each time.
                        this.mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                        matriculaPedidoJ = this.mapper.readValue(this.parser, MatriculaPedidoJ.class);
                    } catch (Exception e) {
                        // Deserialization failures are rethrown with a fixed prefix naming the
                        // registration request, so the failing step can be told apart in the
                        // message.
                        throw new Exception("getJSONReaderMatriculaProveedores " + e.getMessage());
                    }
                    if (matriculaPedidoJ != null) {
                        this.matriculaPedidos.add(matriculaPedidoJ);
                        // Overwritten on each entry, so only the last one counts. Example: entries
                        // with isVacio false and then true leave emptyMatricula true and skip all
                        // three migration passes; the reverse order leaves it false and runs them.
                        this.emptyMatricula = matriculaPedidoJ.isVacio();
                    }
                }
            }
            if (!this.emptyMatricula) {
                ArrayList arrayList = this.matriculaPedidos;
                // Three passes follow, each over all entries: order lines, then photos, then
                // multi-photos. Each pass finishes for every supplier before the next starts, and
                // the second progress message covers both photo passes.
                if (arrayList != null && !arrayList.isEmpty()) {
                    ((ActualizarActivity.ProgressHandler) this.progressListener).publishStep(new BigDecimal(0), NTVTablet.getAppContext().getString(2131690626), true);
                    for (MatriculaPedidoJ matriculaPedidoJ : (ArrayList<MatriculaPedidoJ>) this.matriculaPedidos) {
                        // The body names the entry class and the old supplier and is encrypted; an
                        // empty body means nothing to send and skips the request. The address
                        // carries the new supplier. With action "eliminar", parseAndApply only
                        // deserializes each returned object, since setActualizar runs only for
                        // "actualizar".
                        String post = buildMatriculaPost("MatriculaLineaJ", matriculaPedidoJ.getProveedorViejo());
                        if (post != null && !post.equals("")) {
                            parseAndApply(CodecJ.inputStreamToString(openPostStream(this.requestClient.getPeticionMatriculaLineas(matriculaPedidoJ.getProveedorNuevo()), post)), "es.syvovio.bhtdroid.matricula.MatriculaLineaJ", "eliminar");
                        }
                    }
                    ((ActualizarActivity.ProgressHandler) this.progressListener).publishStep(new BigDecimal(0), NTVTablet.getAppContext().getString(2131690627), true);
                    for (MatriculaPedidoJ matriculaPedidoJ : (ArrayList<MatriculaPedidoJ>) this.matriculaPedidos) {
                        String post = buildMatriculaPost("MatriculaFotosJ", matriculaPedidoJ.getProveedorViejo());
                        if (post != null && !post.equals("")) {
                            parseAndApply(CodecJ.inputStreamToString(openPostStream(this.requestClient.getPeticionMatriculaFotos(matriculaPedidoJ.getProveedorNuevo()), post)), "es.syvovio.bhtdroid.matricula.MatriculaFotosJ", "eliminar");
                        }
                    }
                    for (MatriculaPedidoJ matriculaPedidoJ : (ArrayList<MatriculaPedidoJ>) this.matriculaPedidos) {
                        String post = buildMatriculaPost("MatriculaMultiFotoJ", matriculaPedidoJ.getProveedorViejo());
                        if (post != null && !post.equals("")) {
                            parseAndApply(CodecJ.inputStreamToString(openPostStream(this.requestClient.getPeticionMatriculaMultiFotos(matriculaPedidoJ.getProveedorNuevo()), post)), "es.syvovio.bhtdroid.matricula.MatriculaMultiFotoJ", "eliminar");
                        }
                    }
                }
            }
        }
        // Reset rebuild: for each class the rows are cleared, the table is dropped with errors
        // ignored, and an empty table is recreated from the current ORM definition, so column
        // changes in those entity classes take effect on the device.
        if (this.resetting) {
            ConnectionSource connectionSource = this.dbHelper.getConnectionSource();
            TableUtils.clearTable(connectionSource, Direcciones.class);
            TableUtils.dropTable(connectionSource, Direcciones.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Direcciones.class);
            TableUtils.clearTable(connectionSource, TiposArticuloCabecera.class);
            TableUtils.dropTable(connectionSource, TiposArticuloCabecera.class, true);
            TableUtils.createTableIfNotExists(connectionSource, TiposArticuloCabecera.class);
            TableUtils.clearTable(connectionSource, Vendedores.class);
            TableUtils.dropTable(connectionSource, Vendedores.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Vendedores.class);
            TableUtils.clearTable(connectionSource, Sectores.class);
            TableUtils.dropTable(connectionSource, Sectores.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Sectores.class);
            TableUtils.clearTable(connectionSource, Zonas.class);
            TableUtils.dropTable(connectionSource, Zonas.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Zonas.class);
            TableUtils.clearTable(connectionSource, Compatibilidad.class);
            TableUtils.dropTable(connectionSource, Compatibilidad.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Compatibilidad.class);
            TableUtils.clearTable(connectionSource, FormasPago.class);
            TableUtils.dropTable(connectionSource, FormasPago.class, true);
            TableUtils.createTableIfNotExists(connectionSource, FormasPago.class);
            TableUtils.clearTable(connectionSource, Paises.class);
            TableUtils.dropTable(connectionSource, Paises.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Paises.class);
            TableUtils.clearTable(connectionSource, EfectosCobro.class);
            TableUtils.dropTable(connectionSource, EfectosCobro.class, true);
            TableUtils.createTableIfNotExists(connectionSource, EfectosCobro.class);
            TableUtils.clearTable(connectionSource, Cliente.class);
            TableUtils.dropTable(connectionSource, Cliente.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Cliente.class);
            TableUtils.clearTable(connectionSource, Proveedor.class);
            TableUtils.dropTable(connectionSource, Proveedor.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Proveedor.class);
            TableUtils.clearTable(connectionSource, Familia.class);
            TableUtils.dropTable(connectionSource, Familia.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Familia.class);
            TableUtils.clearTable(connectionSource, Subfamilia.class);
            TableUtils.dropTable(connectionSource, Subfamilia.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Subfamilia.class);
            TableUtils.clearTable(connectionSource, Coleccion.class);
            TableUtils.dropTable(connectionSource, Coleccion.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Coleccion.class);
            TableUtils.clearTable(connectionSource, Articulo.class);
            TableUtils.dropTable(connectionSource, Articulo.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Articulo.class);
            TableUtils.clearTable(connectionSource, ClienteProveedor.class);
            TableUtils.dropTable(connectionSource, ClienteProveedor.class, true);
            TableUtils.createTableIfNotExists(connectionSource, ClienteProveedor.class);
            TableUtils.clearTable(connectionSource, Descuento.class);
            TableUtils.dropTable(connectionSource, Descuento.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Descuento.class);
            TableUtils.clearTable(connectionSource, EstadoArticulo.class);
            TableUtils.dropTable(connectionSource, EstadoArticulo.class, true);
            TableUtils.createTableIfNotExists(connectionSource, EstadoArticulo.class);
            TableUtils.clearTable(connectionSource, OrdenBodegon.class);
            TableUtils.dropTable(connectionSource, OrdenBodegon.class, true);
            TableUtils.createTableIfNotExists(connectionSource, OrdenBodegon.class);
            TableUtils.clearTable(connectionSource, BodegonReg.class);
            TableUtils.dropTable(connectionSource, BodegonReg.class, true);
            TableUtils.createTableIfNotExists(connectionSource, BodegonReg.class);
            TableUtils.clearTable(connectionSource, TIVA.class);
            TableUtils.dropTable(connectionSource, TIVA.class, true);
            TableUtils.createTableIfNotExists(connectionSource, TIVA.class);
            TableUtils.clearTable(connectionSource, EfectosCobro.class);
            TableUtils.dropTable(connectionSource, EfectosCobro.class, true);
            TableUtils.createTableIfNotExists(connectionSource, EfectosCobro.class);
            TableUtils.clearTable(connectionSource, Relacionados.class);
            TableUtils.dropTable(connectionSource, Relacionados.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Relacionados.class);
            TableUtils.clearTable(connectionSource, CatalogoNavegacionAux.class);
            TableUtils.dropTable(connectionSource, CatalogoNavegacionAux.class, true);
            TableUtils.createTableIfNotExists(connectionSource, CatalogoNavegacionAux.class);
            TableUtils.clearTable(connectionSource, FiltrosCabecera.class);
            TableUtils.dropTable(connectionSource, FiltrosCabecera.class, true);
            TableUtils.createTableIfNotExists(connectionSource, FiltrosCabecera.class);
            TableUtils.clearTable(connectionSource, FiltrosLinea.class);
            TableUtils.dropTable(connectionSource, FiltrosLinea.class, true);
            TableUtils.createTableIfNotExists(connectionSource, FiltrosLinea.class);
            // From here on most tables are first created if missing, because clearTable issues a
            // delete against the table and would throw on a device where it was never created; the
            // tables above are cleared directly.
            TableUtils.createTableIfNotExists(connectionSource, LineasDescuentoCliente.class);
            TableUtils.clearTable(connectionSource, LineasDescuentoCliente.class);
            TableUtils.dropTable(connectionSource, LineasDescuentoCliente.class, true);
            TableUtils.createTableIfNotExists(connectionSource, LineasDescuentoCliente.class);
            TableUtils.clearTable(connectionSource, Plantillas_Lineas.class);
            TableUtils.dropTable(connectionSource, Plantillas_Lineas.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Plantillas_Lineas.class);
            TableUtils.clearTable(connectionSource, Plantillas_Operaciones.class);
            TableUtils.dropTable(connectionSource, Plantillas_Operaciones.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Plantillas_Operaciones.class);
            TableUtils.clearTable(connectionSource, Plantillas.class);
            TableUtils.dropTable(connectionSource, Plantillas.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Plantillas.class);
            TableUtils.clearTable(connectionSource, PlantillasConfiguracion.class);
            TableUtils.dropTable(connectionSource, PlantillasConfiguracion.class, true);
            TableUtils.createTableIfNotExists(connectionSource, PlantillasConfiguracion.class);
            TableUtils.clearTable(connectionSource, Plantillas_Operaciones.class);
            TableUtils.dropTable(connectionSource, Plantillas_Operaciones.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Plantillas_Operaciones.class);
            TableUtils.clearTable(connectionSource, BancosClientes.class);
            TableUtils.dropTable(connectionSource, BancosClientes.class, true);
            TableUtils.createTableIfNotExists(connectionSource, BancosClientes.class);
            TableUtils.clearTable(connectionSource, Agtransporte.class);
            TableUtils.dropTable(connectionSource, Agtransporte.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Agtransporte.class);
            // eliminarLogos runs on a fresh instance before the DocsProveedores rows are cleared
            // and the table dropped.
            new DocsProveedores().eliminarLogos();
            TableUtils.clearTable(connectionSource, DocsProveedores.class);
            TableUtils.dropTable(connectionSource, DocsProveedores.class, true);
            TableUtils.createTableIfNotExists(connectionSource, DocsProveedores.class);
            TableUtils.createTableIfNotExists(connectionSource, PlantillasCatSubFam.class);
            TableUtils.clearTable(connectionSource, PlantillasCatSubFam.class);
            TableUtils.dropTable(connectionSource, PlantillasCatSubFam.class, true);
            TableUtils.createTableIfNotExists(connectionSource, PlantillasCatSubFam.class);
            TableUtils.createTableIfNotExists(connectionSource, PlantillasCatFam.class);
            TableUtils.clearTable(connectionSource, PlantillasCatFam.class);
            TableUtils.dropTable(connectionSource, PlantillasCatFam.class, true);
            TableUtils.createTableIfNotExists(connectionSource, PlantillasCatFam.class);
            TableUtils.createTableIfNotExists(connectionSource, Dispositivos_cfg.class);
            TableUtils.clearTable(connectionSource, Dispositivos_cfg.class);
            TableUtils.dropTable(connectionSource, Dispositivos_cfg.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Dispositivos_cfg.class);
            TableUtils.createTableIfNotExists(connectionSource, PedidoCabecera.class);
            TableUtils.clearTable(connectionSource, PedidoCabecera.class);
            TableUtils.dropTable(connectionSource, PedidoCabecera.class, true);
            TableUtils.createTableIfNotExists(connectionSource, PedidoCabecera.class);
            TableUtils.createTableIfNotExists(connectionSource, ContactosClientes.class);
            TableUtils.clearTable(connectionSource, ContactosClientes.class);
            TableUtils.dropTable(connectionSource, ContactosClientes.class, true);
            TableUtils.createTableIfNotExists(connectionSource, ContactosClientes.class);
            TableUtils.createTableIfNotExists(connectionSource, Tarifas.class);
            TableUtils.clearTable(connectionSource, Tarifas.class);
            TableUtils.dropTable(connectionSource, Tarifas.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Tarifas.class);
            TableUtils.createTableIfNotExists(connectionSource, ArticulosTarifas.class);
            TableUtils.clearTable(connectionSource, ArticulosTarifas.class);
            TableUtils.dropTable(connectionSource, ArticulosTarifas.class, true);
            TableUtils.createTableIfNotExists(connectionSource, ArticulosTarifas.class);
            TableUtils.createTableIfNotExists(connectionSource, RepresentadaTarifas.class);
            TableUtils.clearTable(connectionSource, RepresentadaTarifas.class);
            TableUtils.dropTable(connectionSource, RepresentadaTarifas.class, true);
            TableUtils.createTableIfNotExists(connectionSource, RepresentadaTarifas.class);
            TableUtils.createTableIfNotExists(connectionSource, CompatibilidadTarifas.class);
            TableUtils.clearTable(connectionSource, CompatibilidadTarifas.class);
            TableUtils.dropTable(connectionSource, CompatibilidadTarifas.class, true);
            TableUtils.createTableIfNotExists(connectionSource, CompatibilidadTarifas.class);
            TableUtils.createTableIfNotExists(connectionSource, ArticulosAuxiliar.class);
            TableUtils.clearTable(connectionSource, ArticulosAuxiliar.class);
            TableUtils.dropTable(connectionSource, ArticulosAuxiliar.class, true);
            TableUtils.createTableIfNotExists(connectionSource, ArticulosAuxiliar.class);
            TableUtils.createTableIfNotExists(connectionSource, ClientesNuevosParametros.class);
            TableUtils.clearTable(connectionSource, ClientesNuevosParametros.class);
            TableUtils.dropTable(connectionSource, ClientesNuevosParametros.class, true);
            TableUtils.createTableIfNotExists(connectionSource, ClientesNuevosParametros.class);
            TableUtils.createTableIfNotExists(connectionSource, InformesCabecera.class);
            TableUtils.clearTable(connectionSource, InformesCabecera.class);
            TableUtils.dropTable(connectionSource, InformesCabecera.class, true);
            TableUtils.createTableIfNotExists(connectionSource, InformesCabecera.class);
            TableUtils.createTableIfNotExists(connectionSource, InformesLinea.class);
            TableUtils.clearTable(connectionSource, InformesLinea.class);
            TableUtils.dropTable(connectionSource, InformesLinea.class, true);
            TableUtils.createTableIfNotExists(connectionSource, InformesLinea.class);
            TableUtils.createTableIfNotExists(connectionSource, Stock.class);
            TableUtils.clearTable(connectionSource, Stock.class);
            TableUtils.dropTable(connectionSource, Stock.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Stock.class);
            TableUtils.createTableIfNotExists(connectionSource, FiltroClienteLinea.class);
            TableUtils.clearTable(connectionSource, FiltroClienteLinea.class);
            TableUtils.dropTable(connectionSource, FiltroClienteLinea.class, true);
            TableUtils.createTableIfNotExists(connectionSource, FiltroClienteLinea.class);
            TableUtils.createTableIfNotExists(connectionSource, FiltroClienteCabecera.class);
            TableUtils.clearTable(connectionSource, FiltroClienteCabecera.class);
            TableUtils.dropTable(connectionSource, FiltroClienteCabecera.class, true);
            TableUtils.createTableIfNotExists(connectionSource, FiltroClienteCabecera.class);
            TableUtils.createTableIfNotExists(connectionSource, Caracteristica.class);
            TableUtils.clearTable(connectionSource, Caracteristica.class);
            TableUtils.dropTable(connectionSource, Caracteristica.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Caracteristica.class);
            TableUtils.createTableIfNotExists(connectionSource, CaracteristicaElemento.class);
            TableUtils.clearTable(connectionSource, CaracteristicaElemento.class);
            TableUtils.dropTable(connectionSource, CaracteristicaElemento.class, true);
            TableUtils.createTableIfNotExists(connectionSource, CaracteristicaElemento.class);
            TableUtils.createTableIfNotExists(connectionSource, ElementosTarifas.class);
            TableUtils.clearTable(connectionSource, ElementosTarifas.class);
            TableUtils.dropTable(connectionSource, ElementosTarifas.class, true);
            TableUtils.createTableIfNotExists(connectionSource, ElementosTarifas.class);
            TableUtils.createTableIfNotExists(connectionSource, ElementosCb.class);
            TableUtils.clearTable(connectionSource, ElementosCb.class);
            TableUtils.dropTable(connectionSource, ElementosCb.class, true);
            TableUtils.createTableIfNotExists(connectionSource, ElementosCb.class);
            TableUtils.createTableIfNotExists(connectionSource, ElementosStock.class);
            TableUtils.clearTable(connectionSource, ElementosStock.class);
            TableUtils.dropTable(connectionSource, ElementosStock.class, true);
            TableUtils.createTableIfNotExists(connectionSource, ElementosStock.class);
            TableUtils.createTableIfNotExists(connectionSource, ElementosAsignados.class);
            TableUtils.clearTable(connectionSource, ElementosAsignados.class);
            TableUtils.dropTable(connectionSource, ElementosAsignados.class, true);
            TableUtils.createTableIfNotExists(connectionSource, ElementosAsignados.class);
            TableUtils.createTableIfNotExists(connectionSource, ElementosExcepcion.class);
            TableUtils.clearTable(connectionSource, ElementosExcepcion.class);
            TableUtils.dropTable(connectionSource, ElementosExcepcion.class, true);
            TableUtils.createTableIfNotExists(connectionSource, ElementosExcepcion.class);
            TableUtils.createTableIfNotExists(connectionSource, ElementosDescuentosCliente.class);
            TableUtils.clearTable(connectionSource, ElementosDescuentosCliente.class);
            TableUtils.dropTable(connectionSource, ElementosDescuentosCliente.class, true);
            TableUtils.createTableIfNotExists(connectionSource, ElementosDescuentosCliente.class);
            TableUtils.createTableIfNotExists(connectionSource, AutocompletarCliente.class);
            TableUtils.clearTable(connectionSource, AutocompletarCliente.class);
            TableUtils.dropTable(connectionSource, AutocompletarCliente.class, true);
            TableUtils.createTableIfNotExists(connectionSource, AutocompletarCliente.class);
            TableUtils.createTableIfNotExists(connectionSource, Autocompletar.class);
            TableUtils.clearTable(connectionSource, Autocompletar.class);
            TableUtils.dropTable(connectionSource, Autocompletar.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Autocompletar.class);
            TableUtils.createTableIfNotExists(connectionSource, PedidoCamposPersonalizados.class);
            TableUtils.clearTable(connectionSource, PedidoCamposPersonalizados.class);
            TableUtils.dropTable(connectionSource, PedidoCamposPersonalizados.class, true);
            TableUtils.createTableIfNotExists(connectionSource, PedidoCamposPersonalizados.class);
            TableUtils.createTableIfNotExists(connectionSource, PedidoCfgCamposPersonalizadosCabecera.class);
            TableUtils.clearTable(connectionSource, PedidoCfgCamposPersonalizadosCabecera.class);
            TableUtils.dropTable(connectionSource, PedidoCfgCamposPersonalizadosCabecera.class, true);
            TableUtils.createTableIfNotExists(connectionSource, PedidoCfgCamposPersonalizadosCabecera.class);
            TableUtils.createTableIfNotExists(connectionSource, PedidoCfgCamposPersonalizadosLinea.class);
            TableUtils.clearTable(connectionSource, PedidoCfgCamposPersonalizadosLinea.class);
            TableUtils.dropTable(connectionSource, PedidoCfgCamposPersonalizadosLinea.class, true);
            TableUtils.createTableIfNotExists(connectionSource, PedidoCfgCamposPersonalizadosLinea.class);
            TableUtils.createTableIfNotExists(connectionSource, PedidoCfgCamposPersonalizadosLineaOpciones.class);
            TableUtils.clearTable(connectionSource, PedidoCfgCamposPersonalizadosLineaOpciones.class);
            TableUtils.dropTable(connectionSource, PedidoCfgCamposPersonalizadosLineaOpciones.class, true);
            TableUtils.createTableIfNotExists(connectionSource, PedidoCfgCamposPersonalizadosLineaOpciones.class);
            TableUtils.createTableIfNotExists(connectionSource, Bonificaciones.class);
            TableUtils.clearTable(connectionSource, Bonificaciones.class);
            TableUtils.dropTable(connectionSource, Bonificaciones.class, true);
            TableUtils.createTableIfNotExists(connectionSource, Bonificaciones.class);
            TableUtils.createTableIfNotExists(connectionSource, GrupoCliente.class);
            TableUtils.clearTable(connectionSource, GrupoCliente.class);
            TableUtils.dropTable(connectionSource, GrupoCliente.class, true);
            TableUtils.createTableIfNotExists(connectionSource, GrupoCliente.class);
            TableUtils.createTableIfNotExists(connectionSource, GrupoClienteAsignados.class);
            TableUtils.clearTable(connectionSource, GrupoClienteAsignados.class);
            TableUtils.dropTable(connectionSource, GrupoClienteAsignados.class, true);
            TableUtils.createTableIfNotExists(connectionSource, GrupoClienteAsignados.class);
            TableUtils.createTableIfNotExists(connectionSource, DescuentoOrdenLineas.class);
            TableUtils.clearTable(connectionSource, DescuentoOrdenLineas.class);
            TableUtils.dropTable(connectionSource, DescuentoOrdenLineas.class, true);
            TableUtils.createTableIfNotExists(connectionSource, DescuentoOrdenLineas.class);
            TableUtils.createTableIfNotExists(connectionSource, DescuentoLineas.class);
            TableUtils.clearTable(connectionSource, DescuentoLineas.class);
            TableUtils.dropTable(connectionSource, DescuentoLineas.class, true);
            TableUtils.createTableIfNotExists(connectionSource, DescuentoLineas.class);
            TableUtils.createTableIfNotExists(connectionSource, DescuentoCabecera.class);
            TableUtils.clearTable(connectionSource, DescuentoCabecera.class);
            TableUtils.dropTable(connectionSource, DescuentoCabecera.class, true);
            TableUtils.createTableIfNotExists(connectionSource, DescuentoCabecera.class);
            TableUtils.createTableIfNotExists(connectionSource, DescuentoRevisar.class);
            TableUtils.clearTable(connectionSource, DescuentoRevisar.class);
            TableUtils.dropTable(connectionSource, DescuentoRevisar.class, true);
            TableUtils.createTableIfNotExists(connectionSource, DescuentoRevisar.class);
        }
        // Progress starts at 20 and each table adds 60 divided by the table count. Example: 4
        // tables add 15 each, publishing 35, 50, 65 and 80. checkReset guarantees at least one
        // entry; with float division an empty list would give Infinity without throwing, and the
        // loop would not run.
        float f = 20.0f;
        float size = (1.0f / ((float) this.tablesToUpdate.size())) * 60.0f;
        ((ActualizarActivity.ProgressHandler) this.progressListener).publishStep(new BigDecimal((double) f), NTVTablet.getAppContext().getString(2131690631), false);
        for (int i = 0; i < this.tablesToUpdate.size(); i++) {
            if (!this.cancelled) {
                syncTable((TablasActualizar) this.tablesToUpdate.get(i));
                f += size;
                ((ActualizarActivity.ProgressHandler) this.progressListener).publishStep(new BigDecimal((double) f), null, false);
            } else {
                // Cancellation during the table loop ends synchronize here, skipping
                // configuration, pruning and the server acknowledgement.
                throw new Exception("Cancel");
            }
        }
        if (!this.cancelled) {
            ((ActualizarActivity.ProgressHandler) this.progressListener).publishStep(new BigDecimal(80), NTVTablet.getAppContext().getString(2131690629), false);
            // Catalog configuration is fetched after all tables and applied with "actualizar", so
            // ConfigurarCatalogoJ entries get setActualizar.
            parseAndApply(CodecJ.inputStreamToString(openPostStream(this.requestClient.getPeticionConfiguracion(), null)), "es.syvovio.bhtdroid.peticiones.ConfigurarCatalogoJ", "actualizar");
        }
        if (!this.cancelled) {
            // The new-client parameters table is emptied on every run and refilled only when the
            // extended new-clients setting is on, so turning the setting off leaves it empty after
            // the next update.
            OpenHelperBHT.getHelper(NTVTablet.getAppContext()).borrarTabla("es.syvovio.bhtdroid.orm.ClientesNuevosParametros");
        }
        if (!this.cancelled && AppSettings.isMostrarClientesNuevosAmpliados()) {
            parseAndApply(CodecJ.inputStreamToString(openPostStream(this.requestClient.getPeticionNuevosClientesParametros(), null)), "es.syvovio.bhtdroid.peticiones.ClientesNuevosParametrosJ", "actualizar");
            ((ActualizarActivity.ProgressHandler) this.progressListener).publishStep(new BigDecimal(85), NTVTablet.getAppContext().getString(2131690628), false);
        }
        if (!this.cancelled) {
            ((ActualizarActivity.ProgressHandler) this.progressListener).publishStep(new BigDecimal(90), null, false);
            AppSettings.setCatalogoValor(null, "json", "S");
            ConnectionSource connectionSource2 = this.dbHelper.getConnectionSource();
            // The auxiliary navigation table is cleared, dropped and recreated, then
            // NavigationCatalogBuilder is constructed on the helper; the instance is not kept, so
            // the rebuild depends on what its constructor does.
            TableUtils.clearTable(connectionSource2, CatalogoNavegacionAux.class);
            TableUtils.dropTable(connectionSource2, CatalogoNavegacionAux.class, true);
            if (!this.cancelled) {
                TableUtils.createTableIfNotExists(connectionSource2, CatalogoNavegacionAux.class);
                if (!this.cancelled) {
                    new NavigationCatalogBuilder(this.dbHelper);
                    // The flag is sampled once here; the nested checks that follow read the field
                    // again before each deletion, so cancelling midway stops the pruning at the
                    // next statement.
                    boolean cancelledNow = this.cancelled;
                    if (!cancelledNow) {
                        if (!cancelledNow) {
                            // Pruning removes rows marked json = 0 or grimpo_marca = 1 that
                            // nothing still references. Subfamilies go first because the family
                            // delete keeps any family still named by a subfamily: removing the
                            // last unreferenced subfamily of family F lets F itself be deleted in
                            // the next statement if nothing else uses it.
                            this.dbHelper.getDao(Subfamilia.class).executeRawNoArgs("DELETE FROM subfamilia WHERE (json = 0 OR grimpo_marca = 1)  AND subfamilia NOT IN (SELECT  distinct subfamilia FROM articulo) AND subfamilia NOT IN (SELECT DISTINCT subfamilia FROM  descuento where subfamilia is not null) AND subfamilia NOT IN (SELECT DISTINCT subfamilia_id FROM ordenbodegon)");
                            if (!this.cancelled) {
                                this.dbHelper.getDao(Familia.class).executeRawNoArgs("DELETE FROM familia WHERE (json = 0 OR grimpo_marca = 1 ) AND familia NOT IN (SELECT  distinct familia_id FROM articulo) AND familia NOT IN (SELECT DISTINCT familia FROM  descuento where familia is not null) AND familia NOT IN (SELECT DISTINCT familia_id FROM ordenbodegon) AND  familia NOT IN (SELECT DISTINCT familia_id FROM subfamilia)");
                                if (!this.cancelled) {
                                    // Sellers, and below them compatibilities, sectors, zones and
                                    // countries, are deleted only when json = 0 and no client row
                                    // references their code.
                                    this.dbHelper.getDao(Vendedores.class).executeRawNoArgs("DELETE FROM vendedores WHERE json = 0 AND codigo NOT IN (SELECT  distinct vendedores_codigo_id FROM cliente)");
                                    if (!this.cancelled) {
                                        // Compatibilities are pruned before payment methods,
                                        // because the payment method delete keeps codes still used
                                        // in any of the ten formapago columns of compatibilidad.
                                        this.dbHelper.getDao(Compatibilidad.class).executeRawNoArgs("DELETE FROM compatibilidad WHERE json = 0 AND codigo NOT IN (SELECT  distinct compatibilidad_codigo_id FROM cliente)");
                                        if (!this.cancelled) {
                                            this.dbHelper.getDao(Coleccion.class).executeRawNoArgs("DELETE FROM coleccion WHERE (json = 0 OR grimpo_marca=1) AND coleccion NOT IN (SELECT  distinct coleccion_id FROM articulo)");
                                            if (!this.cancelled) {
                                                this.dbHelper.getDao(Sectores.class).executeRawNoArgs("DELETE FROM sectores WHERE json = 0 AND codigo NOT IN (SELECT  distinct sector_id FROM cliente)");
                                                if (!this.cancelled) {
                                                    this.dbHelper.getDao(Zonas.class).executeRawNoArgs("DELETE FROM zonas WHERE json = 0 AND codigo NOT IN (SELECT  distinct zona_id FROM cliente)");
                                                    if (!this.cancelled) {
                                                        this.dbHelper.getDao(Paises.class).executeRawNoArgs("DELETE FROM paises WHERE json = 0 AND codigo NOT IN (SELECT  distinct pais_id FROM cliente)");
                                                        if (!this.cancelled) {
                                                            // A payment method with json = 0 survives if a
                                                            // client, any of the ten compatibility slots, or
                                                            // formapagonor_id or formapagodep_id in
                                                            // clienteproveedor still names it.
                                                            this.dbHelper.getDao(FormasPago.class).executeRawNoArgs("DELETE FROM formaspago WHERE json = 0 AND codigo NOT IN (SELECT  distinct formapago_id FROM cliente)  AND codigo NOT IN (SELECT DISTINCT formapago1_id FROM compatibilidad) AND codigo NOT IN (SELECT DISTINCT formapago2_id FROM compatibilidad) AND codigo NOT IN (SELECT DIsTINCT formapago3_id FROM compatibilidad) AND codigo NOT IN (SELECT DiSTINCT formapago4_id FROM compatibilidad) AND codigo NOT IN (SELECT DIsTINCT formapago5_id FROM compatibilidad) AND codigo NOT IN (SELECT DIsTINCT formapago6_id FROM compatibilidad) AND codigo NOT IN (SELECT DIsTINCT formapago7_id FROM compatibilidad) AND codigo NOT IN (SELECT DIsTINCT formapago8_id FROM compatibilidad) AND codigo NOT IN (SELECT DIsTINCT formapago9_id FROM compatibilidad) AND codigo NOT IN (SELECT DIsTINCT formapago10_id FROM compatibilidad) AND codigo NOT IN (SELECT DIsTINCT formapagonor_id FROM clienteproveedor) AND codigo NOT IN (SELECT DIsTINCT formapagodep_id FROM clienteproveedor)");
                                                            if (!this.cancelled) {
                                                                // Line types are pruned before header types, since
                                                                // the header delete keeps codes still present in
                                                                // tiposarticulolinea. Line types are removed only
                                                                // when grimpo_marca = 1 and no linea row uses them.
                                                                OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(TiposArticuloLinea.class).executeRawNoArgs("DELETE FROM tiposarticulolinea WHERE grimpo_marca = 1 AND id NOT IN (SELECT  distinct tiposarticulolinea_id FROM linea) ");
                                                                if (!this.cancelled) {
                                                                    this.dbHelper.getDao(TiposArticuloCabecera.class).executeRawNoArgs("DELETE FROM tiposarticulocabecera WHERE json = 0 AND codigo NOT IN (SELECT  distinct codigotipo FROM articulo)  AND codigo NOT IN (SELECT DISTINCT codigo FROM tiposarticulolinea)");
                                                                    if (!this.cancelled) {
                                                                        // Carriers and client banks with json = 0 are
                                                                        // checked against clienteproveedor only.
                                                                        this.dbHelper.getDao(Agtransporte.class).executeRawNoArgs("DELETE FROM agtransporte WHERE json = 0 AND codigo NOT IN (SELECT  distinct transportista_id FROM clienteproveedor) ");
                                                                        if (!this.cancelled) {
                                                                            this.dbHelper.getDao(BancosClientes.class).executeRawNoArgs("DELETE FROM bancosclientes WHERE json = 0 AND bancosclientes NOT IN (SELECT  distinct banco_id FROM clienteproveedor) ");
                                                                            if (!this.cancelled) {
                                                                                // Removes bodegonreg rows whose article no longer
                                                                                // exists; unlike the deletes above there is no json
                                                                                // condition.
                                                                                this.dbHelper.getDao(BodegonReg.class).executeRawNoArgs("DELETE FROM bodegonreg WHERE articulo_id NOT IN (SELECT  articulo FROM articulo) ");
                                                                                if (!this.cancelled) {
                                                                                    // Abono rows marked grimpo_marca = 1 are kept while
                                                                                    // any linea row still points to them.
                                                                                    OpenHelperBHT.getHelper(NTVTablet.getAppContext()).getDao(Abono.class).executeRawNoArgs("DELETE FROM abono WHERE grimpo_marca = 1 AND abono NOT IN (SELECT  distinct abono_id FROM linea) ");
                                                                                    if (!this.cancelled) {
                                                                                        // Templates are reordered first, then anchor bar
                                                                                        // rows are synced from each template line in
                                                                                        // plantilla_id and ordenusuario order, creating or
                                                                                        // updating one BarraAnclar per template position,
                                                                                        // supplier and order.
                                                                                        Plantillas_Lineas.reordenarPlantillas();
                                                                                        Dao barraAnclarDao = this.dbHelper.getDao(BarraAnclar.class);
                                                                                        for (Plantillas_Lineas linea : this.dbHelper.getDao(Plantillas_Lineas.class).queryBuilder().orderByRaw("plantilla_id ASC ,ordenusuario ASC").query()) {
                                                                                            QueryBuilder barraQuery = barraAnclarDao.queryBuilder();
                                                                                            Where barraWhere = barraQuery.where();
                                                                                            // The supplier list is queried again for each
                                                                                            // template line; it is used only when the line has
                                                                                            // no supplier of its own.
                                                                                            List proveedores = this.dbHelper.getDao(Proveedor.class).queryForAll();
                                                                                            Plantillas plantilla = linea.getPlantilla();
                                                                                            // Reloads the template row so its posicion is
                                                                                            // current; a foreign object read with the line may
                                                                                            // carry only its id.
                                                                                            plantilla.refresh();
                                                                                            // A line without a supplier applies to every
                                                                                            // supplier: one anchor row per supplier is created
                                                                                            // if missing, and an existing row takes the line's
                                                                                            // anclado value only when isPermisosAnclado is
                                                                                            // false, so rows for lines where it is true keep
                                                                                            // their stored value.
                                                                                            if (linea.getProveedor() == null) {
                                                                                                for (Proveedor proveedor : (List<Proveedor>) proveedores) {
                                                                                                    // The Where is reused across suppliers, so it is
                                                                                                    // reset before the conditions are rebuilt; without
                                                                                                    // it the previous supplier's conditions would still
                                                                                                    // be attached.
                                                                                                    barraWhere.reset();
                                                                                                    barraWhere.eq("orden", linea.getOrden()).and().eq("plantilla", plantilla.getPosicion());
                                                                                                    barraWhere.and().eq("proveedor_id", proveedor);
                                                                                                    BarraAnclar barraAnclar = (BarraAnclar) barraQuery.queryForFirst();
                                                                                                    if (barraAnclar != null) {
                                                                                                        if (!linea.isPermisosAnclado()) {
                                                                                                            barraAnclar.setAnclado(linea.getAnclado());
                                                                                                            barraAnclarDao.update(barraAnclar);
                                                                                                        }
                                                                                                    } else {
                                                                                                        barraAnclarDao.create(new BarraAnclar(plantilla.getPosicion(), proveedor, Integer.valueOf(linea.getOrden()), Boolean.valueOf(linea.getAnclado())));
                                                                                                    }
                                                                                                }
                                                                                                // Skips the supplier-specific branch below.
                                                                                                continue;
                                                                                            }
                                                                                            // Here the Where is fresh, because barraQuery is
                                                                                            // rebuilt for each template line, so no reset is
                                                                                            // needed. Lines with a supplier always overwrite
                                                                                            // anclado.
                                                                                            barraWhere.eq("orden", linea.getOrden()).and().eq("plantilla", plantilla.getPosicion());
                                                                                            barraWhere.and().eq("proveedor_id", linea.getProveedor());
                                                                                            BarraAnclar barraAnclar = (BarraAnclar) barraQuery.queryForFirst();
                                                                                            if (barraAnclar != null) {
                                                                                                barraAnclar.setAnclado(linea.getAnclado());
                                                                                                barraAnclarDao.update(barraAnclar);
                                                                                            } else {
                                                                                                barraAnclarDao.create(new BarraAnclar(plantilla.getPosicion(), linea.getProveedor(), Integer.valueOf(linea.getOrden()), Boolean.valueOf(linea.getAnclado())));
                                                                                            }
                                                                                        }
                                                                                        // After the loop, anchor rows are removed when their
                                                                                        // supplier, template position or order no longer
                                                                                        // exists in the current tables.
                                                                                        barraAnclarDao.executeRawNoArgs("DELETE FROM barraAnclar WHERE proveedor_id  NOT IN (SELECT  distinct proveedor FROM proveedor ) OR plantilla NOT IN (SELECT  distinct posicion FROM plantillas ) OR  orden NOT IN (SELECT distinct orden FROM plantillas_lineas) ");
                                                                                        if (!this.cancelled) {
                                                                                            // Drops tariff article rows whose idtarifa is not an
                                                                                            // id in tarifas.
                                                                                            this.dbHelper.getDao(ArticulosTarifas.class).executeRawNoArgs("DELETE FROM articulostarifas WHERE idtarifa NOT IN (SELECT  id FROM tarifas) ");
                                                                                            if (!this.cancelled) {
                                                                                                try {
                                                                                                    Dao articuloDao = this.dbHelper.getDao(Articulo.class);
                                                                                                    // Recomputes iscaracteristica per supplier: all its
                                                                                                    // articles are set to 0, then to 1 when
                                                                                                    // elementosasignados assigns them directly by
                                                                                                    // article code, through their family with blank
                                                                                                    // article and subfamily codes, or through family and
                                                                                                    // subfamily with a blank article code. Example: an
                                                                                                    // assignment with codigoFamilia F and both other
                                                                                                    // codes empty marks every article in family F.
                                                                                                    for (Proveedor prov : this.dbHelper.getDao(Proveedor.class).queryForAll()) {
                                                                                                        String codigo = String.valueOf(prov.getCodigo());
                                                                                                        articuloDao.executeRaw("UPDATE articulo set iscaracteristica = 0 where proveedor_id =?", codigo);
                                                                                                        articuloDao.executeRaw("UPDATE articulo set iscaracteristica = 1 where  articulo IN (SELECT articulo.articulo FROM elementosasignados INNER JOIN articulo ON elementosasignados.codigoarticulo = articulo.articulo   WHERE elementosasignados.codigoproveedor =? GROUP BY articulo.articulo ) ", codigo);
                                                                                                        articuloDao.executeRaw("UPDATE articulo set iscaracteristica = 1 where  articulo IN (SELECT articulo.articulo FROM elementosasignados INNER JOIN familia ON elementosasignados.codigoFamilia = familia.codigo INNER JOIN articulo on   articulo.familia_id = familia.familia WHERE elementosasignados.codigoproveedor =? AND elementosasignados.codigoArticulo = '' AND elementosasignados.codigoSubfamilia ='' GROUP BY articulo.articulo ) ", codigo);
                                                                                                        articuloDao.executeRaw("UPDATE articulo set iscaracteristica = 1 where  articulo IN (SELECT articulo.articulo FROM elementosasignados INNER JOIN familia ON elementosasignados.codigoFamilia = familia.codigo INNER JOIN subfamilia ON elementosasignados.codigoSubfamilia = subfamilia.codigo INNER JOIN articulo ON subfamilia.subfamilia = articulo.subfamilia AND articulo.familia_id = familia.familia   WHERE elementosasignados.codigoproveedor =? AND elementosasignados.codigoArticulo = '' GROUP BY articulo.articulo ) ", codigo);
                                                                                                    }
                                                                                                } catch (SQLException e3) {
                                                                                                    Log.i("Error", e3.getMessage());
                                                                                                    e3.printStackTrace();
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Rebuilds the tipo_articulo catalog flags: they are cleared, then set
                        // globally when any article has a codigotipo, and set for each supplier
                        // owning such an article. Grouping by proveedor_id returns one article per
                        // supplier, so each supplier is written once.
                        if (!this.cancelled) {
                            QueryBuilder articuloQuery = this.dbHelper.getDao(Articulo.class).queryBuilder();
                            articuloQuery.where().isNotNull("codigotipo");
                            articuloQuery.groupBy("proveedor_id");
                            List query = articuloQuery.query();
                            AppSettings.borrarTipoArticulo();
                            if (query.size() > 0) {
                                AppSettings.setCatalogoValor(null, "tipo_articulo", "true");
                            }
                            for (Articulo art : (List<Articulo>) query) {
                                AppSettings.setCatalogoValor(art.getProveedor(), "tipo_articulo", "true");
                            }
                        }
                    }
                }
            }
        }
        if (!this.cancelled) {
            ((ActualizarActivity.ProgressHandler) this.progressListener).publishStep(new BigDecimal(95), null, false);
            // Trimming applies unless the cliente_aplicar_trim configuration exists with
            // caracteristicas equal to "false". When it is missing or holds anything else, "true"
            // is written back through ViewUtils.setValue, then client codes in pedido and
            // marcadores are trimmed in place.
            ConfigurarCatalogo configurarCatalogo = AppSettings.getConfigurarCatalogo(null, "cliente_aplicar_trim", false);
            String valor;
            boolean applyTrim;
            if (configurarCatalogo != null && (valor = configurarCatalogo.getCaracteristicas()) != null && valor.equals("false")) {
                applyTrim = false;
            } else {
                ViewUtils.setValue(null, "cliente_aplicar_trim", "true");
                applyTrim = true;
            }
            if (applyTrim) {
                this.dbHelper.getDao(Pedido.class).executeRawNoArgs("UPDATE pedido set cliente = trim(cliente)");
                this.dbHelper.getDao(Marcadores.class).executeRawNoArgs("UPDATE marcadores set cliente_id = trim(cliente_id)");
            }
        }
        if (!this.cancelled) {
            // The acknowledgement is sent unless the license number is 1001; its response stream
            // is not read.
            if (AppSettings.getLicenciaNumero().intValue() != 1001) {
                openPostStream(this.requestClient.setPeticionOK(), null);
            }
        }
        // The migration execution request is sent only after a reset in which the last supplier
        // registration entry was not empty.
        if (!this.cancelled && this.resetting && !this.emptyMatricula) {
            openPostStream(this.requestClient.setPeticionEjecucionMigracion(), null);
        }
        if (!this.cancelled) {
            // Pending per-table resets, replayed by checkReset, are cleared and the resetear
            // setting set to false only when the run reaches this point uncancelled; an exception
            // earlier leaves them for the next run.
            this.dbHelper.getDao(ReinicioTablas.class).executeRawNoArgs("DELETE FROM ReinicioTablas");
            AppSettings.setCatalogoValor(null, "configuracion_resetear", "false");
        }
        if (!this.cancelled) {
            // Creates the new-client orders table if it is missing; existing rows are left
            // untouched.
            TableUtils.createTableIfNotExists(this.dbHelper.getConnectionSource(), PedidosClientesNuevos.class);
        }
        // Any cancellation during the run surfaces here as an Exception with message "Cancel"
        // instead of the final 100 percent step.
        if (this.cancelled) {
            throw new Exception("Cancel");
        }
        ((ActualizarActivity.ProgressHandler) this.progressListener).publishStep(new BigDecimal(100), NTVTablet.getAppContext().getString(2131689561), false);
    }

    /**
     * Prepares a run: asks the server whether to reset, replays pending table resets, stores the
     * progress listener and loads tablesToUpdate. The labelled block is left by break only when a
     * Resetear object was read. The I/O catches keep the exception type, store the message with a
     * localized prefix in lastError and rethrow it.
     */
    public final void checkReset(Receptor.ProgressListener progressListener, String resetKey) throws Exception {
        Boolean reset;
        fetch:
        {
            try {
                if ((this.parser = CodecJ.getParser(openPostStream(this.requestClient.isResetear(resetKey), null), this.requestClient, this.parser)).nextToken() == JsonToken.START_OBJECT && !this.cancelled) {
                    this.mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                    reset = this.mapper.readValue(this.parser, Resetear.class).isResetear();
                    break fetch;
                }
                this.parser.close();
            } catch (ClientProtocolException e) {
                this.lastError = NTVTablet.getAppContext().getString(2131690637) + e.getMessage();
                throw new ClientProtocolException(this.lastError);
            } catch (UnsupportedEncodingException e) {
                this.lastError = NTVTablet.getAppContext().getString(2131690637) + e.getMessage();
                throw new UnsupportedEncodingException(this.lastError);
            } catch (IOException e) {
                this.lastError = NTVTablet.getAppContext().getString(2131690637) + e.getMessage();
                throw new IOException(this.lastError);
            } catch (Exception e) {
            }
            // Reached when the response held no object, the run was cancelled, or a non-I/O
            // exception was dropped by the empty catch above; the caller sees only this message.
            this.lastError = NTVTablet.getAppContext().getString(2131690637) + " null";
            throw new Exception(this.lastError);
        }
        // Unboxes the parsed flag; it decides the reset work in synchronize and the skipped local
        // delete in syncTable.
        this.resetting = reset;
        // Each ReinicioTablas row flagged reinicio is sent to the server by table name; any
        // returned object whose isError is true aborts checkReset with a MyException carrying its
        // error. The rows themselves are deleted only at the end of a successful synchronize.
        for (ReinicioTablas reinicio : this.dbHelper.getDao(ReinicioTablas.class).queryBuilder().where().eq("reinicio", Boolean.TRUE).query()) {
            this.parser = CodecJ.getParser(openPostStream(this.requestClient.getReinicioTablas(reinicio.getNombreTabla()), null), this.requestClient, this.parser);
            while (this.parser.nextToken() == JsonToken.START_OBJECT && !this.cancelled) {
                this.mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                ReinicioTablas reinicioTablas = this.mapper.readValue(this.parser, ReinicioTablas.class);
                if (reinicioTablas.isError()) {
                    throw new MyException(reinicioTablas.getError());
                }
            }
            this.parser.close();
        }
        // The listener is stored only after the reset checks succeed; a failure above leaves the
        // previous value in place.
        this.progressListener = progressListener;
        ArrayList arrayList = new ArrayList<>();
        // Reads TablasActualizar objects until one carries a non-null resultado, which is still
        // added and ends the loop, or until the objects run out. Example: A and B with null
        // resultado, then C with one, give a three-entry list including C. A response with no
        // object, or cancellation before the first, throws a localized message.
        this.parser = CodecJ.tratarCadenaJson(CodecJ.inputStreamToString(openPostStream(this.requestClient.getPeticionComprobar(), null)), this.requestClient, this.parser);
        boolean received = false;
        String resultado;
        do {
            if (this.parser.nextToken() != JsonToken.START_OBJECT || this.cancelled) {
                if (!received) {
                    throw new Exception(NTVTablet.getAppContext().getString(2131690630));
                }
                break;
            }
            received = true;
            this.mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            TablasActualizar tablasActualizar = this.mapper.readValue(this.parser, TablasActualizar.class);
            resultado = tablasActualizar.getResultado();
            arrayList.add(tablasActualizar);
        } while (resultado == null);
        this.parser.close();
        this.tablesToUpdate = arrayList;
        // A non-null resultado on the first entry makes checkReset throw that entry's descripcion;
        // tablesToUpdate has already been replaced at that point.
        if (((TablasActualizar) arrayList.get(0)).getResultado() != null) {
            throw new Exception(((TablasActualizar) this.tablesToUpdate.get(0)).getDescripcion());
        }
    }

    /**
     * Asks the server for the data type flag and returns isEnviarJSON from the first object, or
     * FALSE when there is none or the run is cancelled. I/O exceptions keep their type with a
     * localized prefix; anything else becomes a ClientProtocolException whose message starts with
     * "Error:" while lastError gets the prefix.
     */
    public final Boolean fetchSendJsonFlag() throws Exception {
        try {
            if ((this.parser = CodecJ.getParser(openPostStream(this.requestClient.getPeticionTipoDatos(), null), this.requestClient, this.parser)).nextToken() == JsonToken.START_OBJECT && !this.cancelled) {
                this.mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                return this.mapper.readValue(this.parser, Resultado.class).isEnviarJSON();
            }
            this.parser.close();
        } catch (ClientProtocolException e) {
            // ClientProtocolException and UnsupportedEncodingException both extend IOException, so
            // they must be caught before it; Java rejects these catches in the opposite order. The
            // same ordering holds in every method below.
            this.lastError = NTVTablet.getAppContext().getString(2131690638) + e.getMessage();
            throw new ClientProtocolException(this.lastError);
        } catch (UnsupportedEncodingException e) {
            this.lastError = NTVTablet.getAppContext().getString(2131690638) + e.getMessage();
            throw new UnsupportedEncodingException(this.lastError);
        } catch (IOException e) {
            this.lastError = NTVTablet.getAppContext().getString(2131690638) + e.getMessage();
            throw new IOException(this.lastError);
        } catch (Exception e) {
            this.lastError = NTVTablet.getAppContext().getString(2131690638) + e.getMessage();
            throw new ClientProtocolException("Error: \n" + e.getMessage());
        }
        return Boolean.FALSE;
    }

    /**
     * Synchronizes one entry in up to three phases: an optional local delete, the download of
     * numbered blocks applied with "actualizar", and a deletion request applied with "borrar".
     * Entries without an ORM class name are ignored entirely. Errors keep their I/O type and
     * include the entry in lastError.
     */
    public final void syncTable(TablasActualizar tabla) throws Exception {
        if (tabla.getNombreClasseORM() != null) {
            // The local delete runs when lastupdate contains "0000", no reset is running, the run
            // is not cancelled, and the entry is either not an exception table or is sent with
            // envio "2" without the envio-2 exception. Rows are deleted for the entry's supplier
            // or, with no supplier, without a supplier filter.
            if (tabla.getLastupdate().contains("0000") && !this.resetting && (!tabla.isExeption() || tabla.getEnvio() != null && tabla.getEnvio().equals("2") && !tabla.isExceptionEnvio2()) && !this.cancelled) {
                // For docsProveedores, logo files are also removed before its rows are deleted.
                if (tabla.getNombreTabla().equalsIgnoreCase("docsProveedores")) {
                    new DocsProveedores().eliminarLogos();
                }
                String str;
                String[] whereArgs = null;
                // For supplier-scoped entries the supplier column differs by table.
                // articulostarifas and articulosauxiliar are excluded here and get a prefix filter
                // in the switch below.
                if (tabla.getIdProveedor() != null && tabla.getNombreTabla() != null && !tabla.getNombreTabla().equalsIgnoreCase("articulostarifas") && !tabla.getNombreTabla().equalsIgnoreCase("articulosauxiliar")) {
                    try {
                        Class ormClass;
                        String fieldName;
                        // The table name picks the ORM field checked by reflection: tarifas uses
                        // proveedor_id, the caracteristica, elementos_* and autocompletar* tables
                        // use codigoProveedor, the three pedido_cfg_campos_personalizados tables
                        // use idproveedor, and the rest use proveedor.
                        if (tabla.getNombreTabla().equalsIgnoreCase("tarifas")) {
                            ormClass = Class.forName(tabla.getNombreClasseORM());
                            fieldName = "proveedor_id";
                        } else if (!tabla.getNombreTabla().equals("caracteristica")
                                && !tabla.getNombreTabla().equals("caracteristica_elemento")
                                && !tabla.getNombreTabla().equals("elementos_asignados")
                                && !tabla.getNombreTabla().equals("elementos_cb")
                                && !tabla.getNombreTabla().equals("elementos_excepcion")
                                && !tabla.getNombreTabla().equals("elementos_stock")
                                && !tabla.getNombreTabla().equals("elementos_tarifas")
                                && !tabla.getNombreTabla().equals("elementos_descuentoscliente")
                                && !tabla.getNombreTabla().equals("autocompletar_cliente")
                                && !tabla.getNombreTabla().equals("autocompletar")) {
                            if (!tabla.getNombreTabla().equals("pedido_cfg_campos_personalizados_cabecera")
                                    && !tabla.getNombreTabla().equals("pedido_cfg_campos_personalizados_linea")
                                    && !tabla.getNombreTabla().equals("pedido_cfg_campos_personalizados_linea_opciones")) {
                                ormClass = Class.forName(tabla.getNombreClasseORM());
                                fieldName = "proveedor";
                            } else {
                                ormClass = Class.forName(tabla.getNombreClasseORM());
                                fieldName = "idproveedor";
                            }
                        } else {
                            ormClass = Class.forName(tabla.getNombreClasseORM());
                            fieldName = "codigoProveedor";
                        }
                        // Only checks that the ORM class has a supplier column
                        ormClass.getDeclaredField(fieldName).setAccessible(true);
                        StringBuilder sb;
                        Proveedor idProveedor;
                        // The SQL column comes from a separate list: the descuento*,
                        // grupocliente*, proveedores, bonificaciones, pedidocabecera and
                        // filtrocliente* tables filter on proveedor, the caracteristica,
                        // elementos_* and autocompletar* tables on codigoProveedor, the
                        // custom-field configuration tables on idproveedor, and all others on
                        // proveedor_id. Example: a table in no list with supplier code 12 gives
                        // proveedor_id=? with argument "12".
                        if (!tabla.getNombreTabla().equals("descuentocabecera")
                                && !tabla.getNombreTabla().equals("descuentolineas")
                                && !tabla.getNombreTabla().equals("descuentoordenlineas")
                                && !tabla.getNombreTabla().equals("grupocliente")
                                && !tabla.getNombreTabla().equals("grupoclienteasignados")
                                && !tabla.getNombreTabla().equals("proveedores")
                                && !tabla.getNombreTabla().equals("bonificaciones")
                                && !tabla.getNombreTabla().equals("pedidocabecera")
                                && !tabla.getNombreTabla().equals("filtroclientecabecera")
                                && !tabla.getNombreTabla().equals("filtroclientelinea")
                                && !tabla.getNombreTabla().equals("descuentorevisar")) {
                            if (!tabla.getNombreTabla().equals("caracteristica")
                                    && !tabla.getNombreTabla().equals("caracteristica_elemento")
                                    && !tabla.getNombreTabla().equals("elementos_asignados")
                                    && !tabla.getNombreTabla().equals("elementos_cb")
                                    && !tabla.getNombreTabla().equals("elementos_excepcion")
                                    && !tabla.getNombreTabla().equals("elementos_stock")
                                    && !tabla.getNombreTabla().equals("elementos_tarifas")
                                    && !tabla.getNombreTabla().equals("elementos_descuentoscliente")
                                    && !tabla.getNombreTabla().equals("autocompletar")
                                    && !tabla.getNombreTabla().equals("autocompletar_cliente")) {
                                if (!tabla.getNombreTabla().equals("pedido_cfg_campos_personalizados_cabecera")
                                        && !tabla.getNombreTabla().equals("pedido_cfg_campos_personalizados_linea")
                                        && !tabla.getNombreTabla().equals("pedido_cfg_campos_personalizados_linea_opciones")) {
                                    sb = new StringBuilder();
                                    sb.append("proveedor_id=?");
                                    idProveedor = tabla.getIdProveedor();
                                } else {
                                    sb = new StringBuilder();
                                    sb.append("idproveedor=?");
                                    idProveedor = tabla.getIdProveedor();
                                }
                            } else {
                                sb = new StringBuilder();
                                sb.append("codigoProveedor=?");
                                idProveedor = tabla.getIdProveedor();
                            }
                        } else {
                            sb = new StringBuilder();
                            sb.append("proveedor=?");
                            idProveedor = tabla.getIdProveedor();
                        }
                        whereArgs = new String[]{String.valueOf(idProveedor.getCodigo())};
                        str = sb.toString();
                    } catch (ClassNotFoundException | NoSuchFieldException e) {
                        // A missing ORM class or supplier field aborts the table with an Exception
                        // whose message contains the entry twice: once from the prefix and once
                        // inside lastError.
                        this.lastError = "Está tabla no existe o no trabaja con proveedores " + tabla + " " + e.getMessage();
                        throw new Exception(tabla + " " + this.lastError);
                    }
                } else {
                    str = "";
                }
                // Four names override the filter after lowercasing: articulosauxiliar and
                // articulostarifas match codigontv or articulo_id starting with the supplier code,
                // for code 12 the pattern "12%", while lineasdescuentolinea and descuentoscliente
                // filter proveedorAux for rows without and with a client.
                switch (tabla.getNombreTabla().toLowerCase()) {
                    case "articulosauxiliar":
                        str = " codigontv like ? ";
                        whereArgs = new String[]{tabla.getIdProveedor().getCodigo() + "%"};
                        break;
                    case "lineasdescuentolinea":
                        str = " proveedorAux =? AND cliente is  null";
                        whereArgs = new String[]{String.valueOf(tabla.getIdProveedor().getCodigo())};
                        break;
                    case "descuentoscliente":
                        str = " proveedorAux =? AND cliente is not null";
                        whereArgs = new String[]{String.valueOf(tabla.getIdProveedor().getCodigo())};
                        break;
                    case "articulostarifas":
                        str = " articulo_id like ? ";
                        whereArgs = new String[]{tabla.getIdProveedor().getCodigo() + "%"};
                        break;
                    default:
                        break;
                }
                // Deletes through the raw database handle on the table named by
                // getNombreTablaBaseDeDatos, with the filter and arguments built above.
                this.dbHelper.getDataBase().delete(tabla.getNombreTablaBaseDeDatos(), str, whereArgs);
            }
            // Because && binds tighter than ||, this downloads when the run is not cancelled and
            // envio is set and not "2", or when the entry has the envio-2 exception and envio is
            // "2"; the second alternative does not read cancelled.
            if (!this.cancelled && tabla.getEnvio() != null && !tabla.getEnvio().equals("2")
                    || tabla.isExceptionEnvio2() && tabla.getEnvio() != null && tabla.getEnvio().equals("2")) {
                Proveedor idProveedor2 = tabla.getIdProveedor();
                Count count;
                try {
                    // The count request, with true as its third argument, returns the number of
                    // blocks; a missing object or cancellation leaves count null, which becomes
                    // the error below.
                    if ((this.parser = CodecJ.getParser(openPostStream(this.requestClient.getPeticionCount(tabla.getNombreTabla(), idProveedor2, true), null), this.requestClient, this.parser)).nextToken() == JsonToken.START_OBJECT && !this.cancelled) {
                        this.mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                        count = this.mapper.readValue(this.parser, Count.class);
                    } else {
                        this.parser.close();
                        count = null;
                    }
                } catch (ClientProtocolException e) {
                    this.lastError = NTVTablet.getAppContext().getString(2131690635) + tabla + " " + e.getMessage();
                    throw new ClientProtocolException(this.lastError);
                } catch (UnsupportedEncodingException e) {
                    this.lastError = NTVTablet.getAppContext().getString(2131690635) + tabla + " " + e.getMessage();
                    throw new UnsupportedEncodingException(this.lastError);
                } catch (IOException e) {
                    this.lastError = NTVTablet.getAppContext().getString(2131690635) + tabla + " " + e.getMessage();
                    throw new IOException(this.lastError);
                } catch (Exception e) {
                    this.lastError = NTVTablet.getAppContext().getString(2131690635) + tabla + " " + e.getMessage();
                    throw new IOException(this.lastError);
                }
                if (count == null) {
                    throw new Exception(NTVTablet.getAppContext().getString(2131690632) + tabla.getNombreTabla() + " " + tabla.getIdProveedor() + " " + NTVTablet.getAppContext().getString(2131690634));
                }
                // Blocks are numbered from 1. Example: bloques 3 requests blocks 1, 2 and 3, each
                // applied with "actualizar" through processResponse, publishing 10 percent with
                // the table message before the first and 100 percent after each block.
                if (count.getBloques() > 0) {
                    String message = NTVTablet.getAppContext().getString(2131690623) + "-" + tabla.getNombreTabla() + " T:" + count.getCount() + " " + tabla.getIdProveedorToString();
                    ((ActualizarActivity.ProgressHandler) this.progressListener).publishStep(new BigDecimal(10), message, true);
                    int i = 1;
                    while (i <= count.getBloques() && !this.cancelled) {
                        processResponse(CodecJ.inputStreamToString(openPostStream(this.requestClient.getPeticionDatos(tabla.getNombreTabla(), i, tabla.getIdProveedor()), null)), tabla, "actualizar");
                        i++;
                        ((ActualizarActivity.ProgressHandler) this.progressListener).publishStep(new BigDecimal(100), "", true);
                    }
                } else {
                    // With no blocks, an error field on the count aborts the table; otherwise a
                    // zero-row message is published and the deletion phase may still run.
                    if (count.getError() != null) {
                        throw new Exception(NTVTablet.getAppContext().getString(2131690632) + count.getError());
                    }
                    String message = NTVTablet.getAppContext().getString(2131690623) + " " + tabla.getNombreTabla() + " T: 0 " + tabla.getIdProveedorToString();
                    ((ActualizarActivity.ProgressHandler) this.progressListener).publishStep(new BigDecimal(100), message, true);
                }
                // Deletions are requested when lastupdate lacks "0000" or the entry has the
                // envio-2 exception. The count address is called with false and the encrypted post
                // body; an empty body sends nothing and yields an empty response, which
                // processResponse accepts for "borrar" without applying anything.
                if ((!tabla.getLastupdate().contains("0000") || tabla.isExceptionEnvio2()) && !this.cancelled) {
                    Proveedor idProveedor4 = tabla.getIdProveedor();
                    String response;
                    try {
                        String post = getPostBody(tabla);
                        response = post != null && !post.equals("")
                                ? CodecJ.inputStreamToString(openPostStream(this.requestClient.getPeticionCount(tabla.getNombreTabla(), idProveedor4, false), post))
                                : "";
                    } catch (ClientProtocolException e) {
                        this.lastError = NTVTablet.getAppContext().getString(2131690635) + tabla + " " + e.getMessage();
                        throw new ClientProtocolException(this.lastError);
                    } catch (UnsupportedEncodingException e) {
                        this.lastError = NTVTablet.getAppContext().getString(2131690635) + tabla + " " + e.getMessage();
                        throw new UnsupportedEncodingException(this.lastError);
                    } catch (IOException e) {
                        this.lastError = NTVTablet.getAppContext().getString(2131690635) + tabla + " " + e.getMessage();
                        throw new IOException(this.lastError);
                    } catch (Exception e) {
                        this.lastError = NTVTablet.getAppContext().getString(2131690635) + tabla + " " + e.getMessage();
                        throw new IOException(this.lastError);
                    }
                    processResponse(response, tabla, "borrar");
                }
            }
        }
    }

    /**
     * Reads the first Imagen object from the images request, or null when there is none or the run
     * is cancelled. Unlike fetchSendJsonFlag, non-I/O exceptions become IOException with the
     * localized prefix.
     */
    public final Imagen fetchImagen() throws Exception {
        try {
            if ((this.parser = CodecJ.getParser(openPostStream(this.requestClient.getPeticionImagenes(), null), this.requestClient, this.parser)).nextToken() == JsonToken.START_OBJECT && !this.cancelled) {
                this.mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                return this.mapper.readValue(this.parser, Imagen.class);
            }
            this.parser.close();
            return null;
        } catch (ClientProtocolException e) {
            this.lastError = NTVTablet.getAppContext().getString(2131690636) + e.getMessage();
            throw new ClientProtocolException(this.lastError);
        } catch (UnsupportedEncodingException e) {
            this.lastError = NTVTablet.getAppContext().getString(2131690636) + e.getMessage();
            throw new UnsupportedEncodingException(this.lastError);
        } catch (IOException e) {
            this.lastError = NTVTablet.getAppContext().getString(2131690636) + e.getMessage();
            throw new IOException(this.lastError);
        } catch (Exception e) {
            this.lastError = NTVTablet.getAppContext().getString(2131690636) + e.getMessage();
            throw new IOException(this.lastError);
        }
    }

    /**
     * Same as fetchImagen, with the request built for the given supplier.
     */
    public final Imagen fetchImagenFor(Proveedor proveedor) throws Exception {
        try {
            if ((this.parser = CodecJ.getParser(openPostStream(this.requestClient.getPeticionImagenes(proveedor), null), this.requestClient, this.parser)).nextToken() == JsonToken.START_OBJECT && !this.cancelled) {
                this.mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                return this.mapper.readValue(this.parser, Imagen.class);
            }
            this.parser.close();
            return null;
        } catch (ClientProtocolException e) {
            this.lastError = NTVTablet.getAppContext().getString(2131690636) + e.getMessage();
            throw new ClientProtocolException(this.lastError);
        } catch (UnsupportedEncodingException e) {
            this.lastError = NTVTablet.getAppContext().getString(2131690636) + e.getMessage();
            throw new UnsupportedEncodingException(this.lastError);
        } catch (IOException e) {
            this.lastError = NTVTablet.getAppContext().getString(2131690636) + e.getMessage();
            throw new IOException(this.lastError);
        } catch (Exception e) {
            this.lastError = NTVTablet.getAppContext().getString(2131690636) + e.getMessage();
            throw new IOException(this.lastError);
        }
    }

    /**
     * Collects every record from a paginated HTTPS endpoint and returns the names and the
     * ImagenesAPI objects whose grimpoLastDelete is null, in that order, inside the DataPair. body
     * must be an unclosed JSON object, since the offset field and the closing brace are appended:
     * {"a":1 with offset 0 becomes {"a":1,"offset":0}. Cancellation ends the loop and returns what
     * was read so far.
     */
    public final DataPair fetchPaginatedApi(String endpoint, String body) throws Exception {
        ArrayList arrayList = new ArrayList<>();
        ArrayList arrayList2 = new ArrayList<>();
        int offset = 0;
        int read = 0;
        // Pages of 5000 records; keeps requesting while every page came full
        while (!this.cancelled) {
            try {
                InputStream openHttpsStream = openHttpsStream(URL_API_IMAGENES + endpoint, body + ",\"offset\":" + offset + "}", 0, true);
                // A null stream is thrown as UnsupportedEncodingException inside the try, so its
                // own catch below rewrites lastError as the localized prefix followed by this
                // message.
                if (openHttpsStream == null) {
                    this.lastError = "No hemos recibido respuesta " + endpoint;
                    throw new UnsupportedEncodingException(this.lastError);
                }
                this.parser = CodecJ.getParserAPI(openHttpsStream, this.requestClient, this.parser);
                while (this.parser.nextToken() == JsonToken.START_OBJECT && !this.cancelled) {
                    this.mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
                    ImagenesAPI imagenesAPI = this.mapper.readValue(this.parser, ImagenesAPI.class);
                    if (imagenesAPI.getGrimpoLastDelete() == null) {
                        arrayList.add(imagenesAPI);
                        arrayList2.add(imagenesAPI.getName());
                    }
                    // read counts every record, including those skipped as deleted, so the
                    // page-full test follows what the server returned, not what is kept.
                    read++;
                }
                this.parser.close();
                offset += 5000;
                // Example: a first page of 5000 gives read 5000 and offset 5000, so another page
                // is requested; a second page of 1200 gives read 6200 against offset 10000 and the
                // loop breaks. A page of exactly 5000 followed by an empty page ends after the
                // empty one.
                if (read >= offset) {
                    continue;
                }
            } catch (ClientProtocolException e) {
                this.lastError = NTVTablet.getAppContext().getString(2131690638) + e.getMessage();
                throw new ClientProtocolException(this.lastError);
            } catch (UnsupportedEncodingException e) {
                this.lastError = NTVTablet.getAppContext().getString(2131690638) + e.getMessage();
                throw new UnsupportedEncodingException(this.lastError);
            } catch (IOException e) {
                this.lastError = NTVTablet.getAppContext().getString(2131690638) + e.getMessage();
                throw new IOException(this.lastError);
            } catch (Exception e) {
                this.lastError = NTVTablet.getAppContext().getString(2131690638) + e.getMessage();
                // Non-I/O failures become a ClientProtocolException whose message joins two
                // localized strings and the cause, while lastError holds only the first string and
                // the cause.
                throw new ClientProtocolException(NTVTablet.getAppContext().getString(2131690638) + " " + NTVTablet.getAppContext().getString(2131690449) + " \n" + e.getMessage());
            }
            break;
        }
        return new DataPair(arrayList2, arrayList);
    }

    /**
     * Applies one response body for an entry. A non-empty body is parsed as the entry's JSON
     * class; for "borrar" on an exception table, actualizarMarca runs first. An empty body is an
     * error except for "borrar", where nothing is applied. The parser is closed at the end either
     * way, which after an empty body closes whatever the previous request left open.
     */
    public final void processResponse(String json, TablasActualizar tablasActualizar, String action) throws Exception {
        if (json != null && !json.equals("")) {
            String nombreClasseJSON = tablasActualizar.getNombreClasseJSON();
            if (tablasActualizar.isExeption() && action.equals("borrar")) {
                tablasActualizar.actualizarMarca();
            }
            parseAndApply(json, nombreClasseJSON, action);
        } else if (!action.equals("borrar")) {
            throw new Exception(NTVTablet.getAppContext().getString(2131690632) + tablasActualizar.getNombreTabla() + "P: " + tablasActualizar.getIdProveedor() + " " + NTVTablet.getAppContext().getString(2131690634));
        }
        this.parser.close();
    }

    /**
     * Parses a string of consecutive JSON objects into className instances and, only for
     * "actualizar", calls setActualizar on those whose simple name matches a case below. Returns
     * at the first non-object token or when cancelled, leaving objects already applied in place.
     * The parser is left open; processResponse closes it after this returns.
     */
    public final void parseAndApply(String json, String className, String action) throws Exception {
        this.parser = CodecJ.tratarCadenaJson(json, this.requestClient, this.parser);
        Class<?> cls = Class.forName(className);
        int i = 0;
        while (true) {
            if (this.parser.nextToken() != JsonToken.START_OBJECT || this.cancelled) {
                return;
            }
            // The progress value cycles per object through 2, 4 and so on up to 100, then back to
            // 0. Example: after 50 objects it shows 100 and the 51st shows 0, so it marks activity
            // rather than completion.
            if (i < 100) {
                i += 2;
            } else {
                i = 0;
            }
            ((ActualizarActivity.ProgressHandler) this.progressListener).publishStep(new BigDecimal(i), "", true);
            this.mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
            Object readValue = this.mapper.readValue(this.parser, cls);
            if (action.equals("actualizar")) {
                try {
                    // ClasesJson.valueOf throws for a simple name with no constant, so each class
                    // used with "actualizar" needs one; constants without a case here are only
                    // deserialized. Any failure, including one inside setActualizar, is rethrown
                    // wrapped in a new Exception.
                    switch (ClasesJson.valueOf(readValue.getClass().getSimpleName())) {
                        case ProveedorJ:
                            ((ProveedorJ) readValue).setActualizar();
                            break;
                        case ArticuloJ:
                            ((ArticuloJ) readValue).setActualizar();
                            break;
                        case ClienteJ:
                            ((ClienteJ) readValue).setActualizar();
                            break;
                        case ColeccionesJ:
                            ((ColeccionesJ) readValue).setActualizar();
                            break;
                        case CompatibilidadJ:
                            ((CompatibilidadJ) readValue).setActualizar();
                            break;
                        case FamiliasJ:
                            ((FamiliasJ) readValue).setActualizar();
                            break;
                        case FormasPagoJ:
                            ((FormasPagoJ) readValue).setActualizar();
                            break;
                        case PaisesJ:
                            ((PaisesJ) readValue).setActualizar();
                            break;
                        case SectoresJ:
                            ((SectoresJ) readValue).setActualizar();
                            break;
                        case SubFamiliasJ:
                            ((SubFamiliasJ) readValue).setActualizar();
                            break;
                        case TiposArticuloCabeceraJ:
                            ((TiposArticuloCabeceraJ) readValue).setActualizar();
                            break;
                        case TiposArticuloLineaJ:
                            ((TiposArticuloLineaJ) readValue).setActualizar();
                            break;
                        case TIVAJ:
                            ((TIVAJ) readValue).setActualizar();
                            break;
                        case VendedoresJ:
                            ((VendedoresJ) readValue).setActualizar();
                            break;
                        case ZonasJ:
                            ((ZonasJ) readValue).setActualizar();
                            break;
                        case DireccionesJ:
                            ((DireccionesJ) readValue).setActualizar();
                            break;
                        case EfectosCobroJ:
                            ((EfectosCobroJ) readValue).setActualizar();
                            break;
                        case ClienteProveedorJ:
                            ((ClienteProveedorJ) readValue).setActualizar();
                            break;
                        case ConfigurarCatalogoJ:
                            ((ConfigurarCatalogoJ) readValue).setActualizar();
                            break;
                        case Plantillas_LineasJ:
                            ((Plantillas_LineasJ) readValue).setActualizar();
                            break;
                        case PlantillasJ:
                            ((PlantillasJ) readValue).setActualizar();
                            break;
                        case Plantillas_OperacionesJ:
                            ((Plantillas_OperacionesJ) readValue).setActualizar();
                            break;
                        case FiltrosLineaJ:
                            ((FiltrosLineaJ) readValue).setActualizar();
                            break;
                        case FiltrosCabeceraJ:
                            ((FiltrosCabeceraJ) readValue).setActualizar();
                            break;
                        case LineasDescuentoClienteJ:
                            ((LineasDescuentoClienteJ) readValue).setActualizar();
                            break;
                        case AgtransporteJ:
                            ((AgtransporteJ) readValue).setActualizar();
                            break;
                        case DocsProveedoresJ:
                            ((DocsProveedoresJ) readValue).setActualizar();
                            break;
                        case Dispositivos_cfgJ:
                            ((Dispositivos_cfgJ) readValue).setActualizar();
                            break;
                        case AbonosJ:
                            ((AbonosJ) readValue).setActualizar();
                            break;
                        case PedidoCabeceraJ:
                            ((PedidoCabeceraJ) readValue).setActualizar();
                            break;
                        case RelacionadosJ:
                            ((RelacionadosJ) readValue).setActualizar();
                            break;
                        case BancosClientesJ:
                            ((BancosClientesJ) readValue).setActualizar();
                            break;
                        case ContactosClientesJ:
                            ((ContactosClientesJ) readValue).setActualizar();
                            break;
                        case ClientesNuevosParametrosJ:
                            ((ClientesNuevosParametrosJ) readValue).setActualizar();
                            break;
                        case TarifasJ:
                            ((TarifasJ) readValue).setActualizar();
                            break;
                        case ArticulosTarifasJ:
                            ((ArticulosTarifasJ) readValue).setActualizar();
                            break;
                        case RepresentadaTarifasJ:
                            ((RepresentadaTarifasJ) readValue).setActualizar();
                            break;
                        case CompatibilidadTarifasJ:
                            ((CompatibilidadTarifasJ) readValue).setActualizar();
                            break;
                        case InformesLineaJ:
                            ((InformesLineaJ) readValue).setActualizar();
                            break;
                        case InformesCabeceraJ:
                            ((InformesCabeceraJ) readValue).setActualizar();
                            break;
                        case CaracteristicaJ:
                            ((CaracteristicaJ) readValue).setActualizar();
                            break;
                        case CaracteristicaElementoJ:
                            ((CaracteristicaElementoJ) readValue).setActualizar();
                            break;
                        case ElementosExcepcionJ:
                            ((ElementosExcepcionJ) readValue).setActualizar();
                            break;
                        case ElementosStockJ:
                            ((ElementosStockJ) readValue).setActualizar();
                            break;
                        case ElementosCbJ:
                            ((ElementosCbJ) readValue).setActualizar();
                            break;
                        case ElementosTarifasJ:
                            ((ElementosTarifasJ) readValue).setActualizar();
                            break;
                        case ElementosAsignadosJ:
                            ((ElementosAsignadosJ) readValue).setActualizar();
                            break;
                        case ElementosDescuentosClienteJ:
                            ((ElementosDescuentosClienteJ) readValue).setActualizar();
                            break;
                        case AutocompletarClienteJ:
                            ((AutocompletarClienteJ) readValue).setActualizar();
                            break;
                        case AutocompletarJ:
                            ((AutocompletarJ) readValue).setActualizar();
                            break;
                        case PedidoCfgCamposPersonalizadosCabeceraJ:
                            ((PedidoCfgCamposPersonalizadosCabeceraJ) readValue).setActualizar();
                            break;
                        case PedidoCfgCamposPersonalizadosLineaJ:
                            ((PedidoCfgCamposPersonalizadosLineaJ) readValue).setActualizar();
                            break;
                        case PedidoCfgCamposPersonalizadosLineaOpcionesJ:
                            ((PedidoCfgCamposPersonalizadosLineaOpcionesJ) readValue).setActualizar();
                            break;
                        case BonificacionesJ:
                            ((BonificacionesJ) readValue).setActualizar();
                            break;
                        case DescuentoCabeceraJ:
                            ((DescuentoCabeceraJ) readValue).setActualizar();
                            break;
                        case DescuentoLineasJ:
                            ((DescuentoLineasJ) readValue).setActualizar();
                            break;
                        case DescuentoOrdenLineasJ:
                            ((DescuentoOrdenLineasJ) readValue).setActualizar();
                            break;
                        case GrupoClienteAsignadosJ:
                            ((GrupoClienteAsignadosJ) readValue).setActualizar();
                            break;
                        case GrupoClienteJ:
                            ((GrupoClienteJ) readValue).setActualizar();
                            break;
                        case DescuentoRevisarJ:
                            ((DescuentoRevisarJ) readValue).setActualizar();
                            break;
                        case PedidoCamposPersonalizadosJ:
                            ((PedidoCamposPersonalizadosJ) readValue).setActualizar();
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    throw new Exception(e);
                }
            }
        }
    }

    /**
     * Returns the entry's post body encrypted with encryptParam, or an empty string without
     * encrypting when the body is empty; syncTable treats the empty result as nothing to request.
     */
    public final String getPostBody(TablasActualizar tablasActualizar) throws UnsupportedEncodingException, SQLException {
        String cuerpo = tablasActualizar.getPost();
        return !cuerpo.equals("") ? encryptParam(cuerpo) : "";
    }

    /**
     * Builds the migration body from the JSON class name and the old supplier and encrypts it the
     * same way; an empty result makes synchronize skip that supplier's request.
     */
    public final String buildMatriculaPost(String clase, String proveedorViejo) throws UnsupportedEncodingException, SQLException {
        String cuerpo = new MatriculaPost(clase, proveedorViejo).getPost();
        return !cuerpo.equals("") ? encryptParam(cuerpo) : "";
    }
}
