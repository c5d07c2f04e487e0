/*
 * Describes one step of a table synchronization reply, built by Jackson from either an error, a
 * bare result code, or a table name with its last-update stamp, send flag and optional provider
 * code. The table name is the key into four static maps (ORM class, JSON class, local SQLite
 * table, key column names) and picks one case in getResultsJsonPostEliminar, whose raw SQLite
 * query turns each local row's key values into a JSON array literal. getPost wraps those arrays
 * with the key names into a request body, and actualizarMarca resets the grimpo_marca column,
 * limited to the resolved provider when there is one.
 */
package es.syvovio.bhtdroid.peticiones;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RawRowMapper;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Abono;
import es.syvovio.bhtdroid.orm.Agtransporte;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.ArticulosAuxiliar;
import es.syvovio.bhtdroid.orm.ArticulosTarifas;
import es.syvovio.bhtdroid.orm.BancosClientes;
import es.syvovio.bhtdroid.orm.BodegonReg;
import es.syvovio.bhtdroid.orm.Bonificaciones;
import es.syvovio.bhtdroid.orm.Caracteristica;
import es.syvovio.bhtdroid.orm.CaracteristicaElemento;
import es.syvovio.bhtdroid.orm.Cliente;
import es.syvovio.bhtdroid.orm.ClienteProveedor;
import es.syvovio.bhtdroid.orm.Coleccion;
import es.syvovio.bhtdroid.orm.Compatibilidad;
import es.syvovio.bhtdroid.orm.CompatibilidadTarifas;
import es.syvovio.bhtdroid.orm.ContactosClientes;
import es.syvovio.bhtdroid.orm.Descuento;
import es.syvovio.bhtdroid.orm.DescuentoCabecera;
import es.syvovio.bhtdroid.orm.DescuentoLineas;
import es.syvovio.bhtdroid.orm.DescuentoOrdenLineas;
import es.syvovio.bhtdroid.orm.DescuentoRevisar;
import es.syvovio.bhtdroid.orm.Direcciones;
import es.syvovio.bhtdroid.orm.Dispositivos_cfg;
import es.syvovio.bhtdroid.orm.EfectosCobro;
import es.syvovio.bhtdroid.orm.ElementosAsignados;
import es.syvovio.bhtdroid.orm.ElementosCb;
import es.syvovio.bhtdroid.orm.ElementosDescuentosCliente;
import es.syvovio.bhtdroid.orm.ElementosExcepcion;
import es.syvovio.bhtdroid.orm.ElementosStock;
import es.syvovio.bhtdroid.orm.ElementosTarifas;
import es.syvovio.bhtdroid.orm.EstadoArticulo;
import es.syvovio.bhtdroid.orm.Familia;
import es.syvovio.bhtdroid.orm.FiltroClienteCabecera;
import es.syvovio.bhtdroid.orm.FiltroClienteLinea;
import es.syvovio.bhtdroid.orm.FiltrosCabecera;
import es.syvovio.bhtdroid.orm.FiltrosLinea;
import es.syvovio.bhtdroid.orm.FormasPago;
import es.syvovio.bhtdroid.orm.GrupoClienteAsignados;
import es.syvovio.bhtdroid.orm.InformesCabecera;
import es.syvovio.bhtdroid.orm.InformesLinea;
import es.syvovio.bhtdroid.orm.LineasDescuentoCliente;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.OrdenBodegon;
import es.syvovio.bhtdroid.orm.Paises;
import es.syvovio.bhtdroid.orm.PedidoCabecera;
import es.syvovio.bhtdroid.orm.PedidoCfgCamposPersonalizadosCabecera;
import es.syvovio.bhtdroid.orm.PedidoCfgCamposPersonalizadosLinea;
import es.syvovio.bhtdroid.orm.PedidoCfgCamposPersonalizadosLineaOpciones;
import es.syvovio.bhtdroid.orm.Plantillas;
import es.syvovio.bhtdroid.orm.PlantillasCatFam;
import es.syvovio.bhtdroid.orm.PlantillasCatSubFam;
import es.syvovio.bhtdroid.orm.Plantillas_Lineas;
import es.syvovio.bhtdroid.orm.Plantillas_Operaciones;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.Relacionados;
import es.syvovio.bhtdroid.orm.RepresentadaTarifas;
import es.syvovio.bhtdroid.orm.Sectores;
import es.syvovio.bhtdroid.orm.Subfamilia;
import es.syvovio.bhtdroid.orm.TIVA;
import es.syvovio.bhtdroid.orm.Tarifas;
import es.syvovio.bhtdroid.orm.TiposArticuloCabecera;
import es.syvovio.bhtdroid.orm.TiposArticuloLinea;
import es.syvovio.bhtdroid.orm.Vendedores;
import es.syvovio.bhtdroid.orm.Zonas;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppSettings;
import unnamed.ViewUtils;

public class TablasActualizar {
    /**
     * Maps a table name to the fully qualified name of its ORM entity class, handed out as plain
     * text by getNombreClasseORM. Keys come from each Tablas constant's toString(), while lookups
     * use the raw nombreTabla string, so a lookup only hits when the two texts match exactly; a
     * name with no entry gives null.
     */
    private static final HashMap<String, String> claseTablasOrm = new HashMap<String, String>();

    static {
        claseTablasOrm.put(Tablas.clientes.toString(), "es.syvovio.bhtdroid.orm.Cliente");
        claseTablasOrm.put(Tablas.articulos.toString(), "es.syvovio.bhtdroid.orm.Articulo");
        claseTablasOrm.put(Tablas.estadoarticulo.toString(), "es.syvovio.bhtdroid.orm.EstadoArticulo");
        claseTablasOrm.put(Tablas.familias.toString(), "es.syvovio.bhtdroid.orm.Familia");
        claseTablasOrm.put(Tablas.subfamilias.toString(), "es.syvovio.bhtdroid.orm.Subfamilia");
        claseTablasOrm.put(Tablas.proveedores.toString(), "es.syvovio.bhtdroid.orm.Proveedor");
        claseTablasOrm.put(Tablas.paises.toString(), "es.syvovio.bhtdroid.orm.Paises");
        claseTablasOrm.put(Tablas.sectores.toString(), "es.syvovio.bhtdroid.orm.Sectores");
        claseTablasOrm.put(Tablas.tiva.toString(), "es.syvovio.bhtdroid.orm.TIVA");
        claseTablasOrm.put(Tablas.formaspago.toString(), "es.syvovio.bhtdroid.orm.FormasPago");
        claseTablasOrm.put(Tablas.vendedores.toString(), "es.syvovio.bhtdroid.orm.Vendedores");
        claseTablasOrm.put(Tablas.zonas.toString(), "es.syvovio.bhtdroid.orm.Zonas");
        claseTablasOrm.put(Tablas.compatibilidad.toString(), "es.syvovio.bhtdroid.orm.Compatibilidad");
        claseTablasOrm.put(Tablas.tiposarticulocabecera.toString(), "es.syvovio.bhtdroid.orm.TiposArticuloCabecera");
        claseTablasOrm.put(Tablas.tiposarticulolinea.toString(), "es.syvovio.bhtdroid.orm.TiposArticuloLinea");
        claseTablasOrm.put(Tablas.bodegonesregiones.toString(), "es.syvovio.bhtdroid.orm.BodegonReg");
        // descuentoscliente and lineasdescuentolinea share the Descuento entity here and the
        // descuento table in tablasBasedeDatos; their two selects split that one table on whether
        // cliente is null, so together they cover its rows for a provider.
        claseTablasOrm.put(Tablas.descuentoscliente.toString(), "es.syvovio.bhtdroid.orm.Descuento");
        claseTablasOrm.put(Tablas.lineasdescuentolinea.toString(), "es.syvovio.bhtdroid.orm.Descuento");
        claseTablasOrm.put(Tablas.direcciones.toString(), "es.syvovio.bhtdroid.orm.Direcciones");
        claseTablasOrm.put(Tablas.efectoscobro.toString(), "es.syvovio.bhtdroid.orm.EfectosCobro");
        claseTablasOrm.put(Tablas.ordenfoto.toString(), "es.syvovio.bhtdroid.orm.OrdenBodegon");
        claseTablasOrm.put(Tablas.representada.toString(), "es.syvovio.bhtdroid.orm.ClienteProveedor");
        claseTablasOrm.put(Tablas.colecciones.toString(), "es.syvovio.bhtdroid.orm.Coleccion");
        claseTablasOrm.put(Tablas.plantillas.toString(), "es.syvovio.bhtdroid.orm.Plantillas");
        claseTablasOrm.put(Tablas.plantillas_lineas.toString(), "es.syvovio.bhtdroid.orm.Plantillas_Lineas");
        claseTablasOrm.put(Tablas.plantillas_operaciones.toString(), "es.syvovio.bhtdroid.orm.Plantillas_Operaciones");
        claseTablasOrm.put(Tablas.filtroscabecera.toString(), "es.syvovio.bhtdroid.orm.FiltrosCabecera");
        claseTablasOrm.put(Tablas.filtroslinea.toString(), "es.syvovio.bhtdroid.orm.FiltrosLinea");
        claseTablasOrm.put(Tablas.lineasdescuentocliente.toString(), "es.syvovio.bhtdroid.orm.LineasDescuentoCliente");
        claseTablasOrm.put(Tablas.bancosclientes.toString(), "es.syvovio.bhtdroid.orm.BancosClientes");
        claseTablasOrm.put(Tablas.agtransporte.toString(), "es.syvovio.bhtdroid.orm.Agtransporte");
        // docsProveedores has entries in this map, the JSON map and the table map, but no key list
        // in clavesPrimariasTablasNube and no case in getResultsJsonPostEliminar, where it falls
        // through to the empty result, so getPost returns an empty string for it.
        claseTablasOrm.put(Tablas.docsProveedores.toString(), "es.syvovio.bhtdroid.orm.DocsProveedores");
        claseTablasOrm.put(Tablas.dispositivos_cfg.toString(), "es.syvovio.bhtdroid.orm.Dispositivos_cfg");
        claseTablasOrm.put(Tablas.abonos.toString(), "es.syvovio.bhtdroid.orm.Abono");
        claseTablasOrm.put(Tablas.plantillascatfam.toString(), "es.syvovio.bhtdroid.orm.PlantillasCatFam");
        claseTablasOrm.put(Tablas.plantillascatsubfam.toString(), "es.syvovio.bhtdroid.orm.PlantillasCatSubFam");
        claseTablasOrm.put(Tablas.pedidocabecera.toString(), "es.syvovio.bhtdroid.orm.PedidoCabecera");
        claseTablasOrm.put(Tablas.relacionados.toString(), "es.syvovio.bhtdroid.orm.Relacionados");
        claseTablasOrm.put(Tablas.contactosclientes.toString(), "es.syvovio.bhtdroid.orm.ContactosClientes");
        claseTablasOrm.put(Tablas.tarifas.toString(), "es.syvovio.bhtdroid.orm.Tarifas");
        claseTablasOrm.put(Tablas.articulostarifas.toString(), "es.syvovio.bhtdroid.orm.ArticulosTarifas");
        claseTablasOrm.put(Tablas.representadatarifas.toString(), "es.syvovio.bhtdroid.orm.RepresentadaTarifas");
        claseTablasOrm.put(Tablas.compatibilidadtarifas.toString(), "es.syvovio.bhtdroid.orm.CompatibilidadTarifas");
        claseTablasOrm.put(Tablas.articulosauxiliar.toString(), "es.syvovio.bhtdroid.orm.ArticulosAuxiliar");
        claseTablasOrm.put(Tablas.tablet_informescabecera.toString(), "es.syvovio.bhtdroid.orm.InformesCabecera");
        claseTablasOrm.put(Tablas.tablet_informeslinea.toString(), "es.syvovio.bhtdroid.orm.InformesLinea");
        claseTablasOrm.put(Tablas.filtroclientecabecera.toString(), "es.syvovio.bhtdroid.orm.FiltroClienteCabecera");
        claseTablasOrm.put(Tablas.filtroclientelinea.toString(), "es.syvovio.bhtdroid.orm.FiltroClienteLinea");
        claseTablasOrm.put(Tablas.caracteristica.toString(), "es.syvovio.bhtdroid.orm.Caracteristica");
        claseTablasOrm.put(Tablas.caracteristica_elemento.toString(), "es.syvovio.bhtdroid.orm.CaracteristicaElemento");
        claseTablasOrm.put(Tablas.elementos_asignados.toString(), "es.syvovio.bhtdroid.orm.ElementosAsignados");
        claseTablasOrm.put(Tablas.elementos_cb.toString(), "es.syvovio.bhtdroid.orm.ElementosCb");
        claseTablasOrm.put(Tablas.elementos_excepcion.toString(), "es.syvovio.bhtdroid.orm.ElementosExcepcion");
        claseTablasOrm.put(Tablas.elementos_stock.toString(), "es.syvovio.bhtdroid.orm.ElementosStock");
        claseTablasOrm.put(Tablas.elementos_tarifas.toString(), "es.syvovio.bhtdroid.orm.ElementosTarifas");
        claseTablasOrm.put(Tablas.elementos_descuentoscliente.toString(), "es.syvovio.bhtdroid.orm.ElementosDescuentosCliente");
        // The two autocompletar tables and pedido_campos_personalizados have key lists but no case
        // in getResultsJsonPostEliminar, so getPost also returns an empty string for them.
        claseTablasOrm.put(Tablas.autocompletar_cliente.toString(), "es.syvovio.bhtdroid.orm.AutocompletarCliente");
        claseTablasOrm.put(Tablas.autocompletar.toString(), "es.syvovio.bhtdroid.orm.Autocompletar");
        claseTablasOrm.put(Tablas.pedido_campos_personalizados.toString(), "es.syvovio.bhtdroid.orm.PedidoCamposPersonalizados");
        claseTablasOrm.put(Tablas.pedido_cfg_campos_personalizados_cabecera.toString(), "es.syvovio.bhtdroid.orm.PedidoCfgCamposPersonalizadosCabecera");
        claseTablasOrm.put(Tablas.pedido_cfg_campos_personalizados_linea.toString(), "es.syvovio.bhtdroid.orm.PedidoCfgCamposPersonalizadosLinea");
        claseTablasOrm.put(Tablas.pedido_cfg_campos_personalizados_linea_opciones.toString(), "es.syvovio.bhtdroid.orm.PedidoCfgCamposPersonalizadosLineaOpciones");
        claseTablasOrm.put(Tablas.bonificaciones.toString(), "es.syvovio.bhtdroid.orm.Bonificaciones");

        claseTablasOrm.put(Tablas.descuentocabecera.toString(), "es.syvovio.bhtdroid.orm.DescuentoCabecera");
        claseTablasOrm.put(Tablas.descuentolineas.toString(), "es.syvovio.bhtdroid.orm.DescuentoLineas");
        claseTablasOrm.put(Tablas.descuentoordenlineas.toString(), "es.syvovio.bhtdroid.orm.DescuentoOrdenLineas");
        claseTablasOrm.put(Tablas.grupocliente.toString(), "es.syvovio.bhtdroid.orm.GrupoCliente");
        claseTablasOrm.put(Tablas.grupoclienteasignados.toString(), "es.syvovio.bhtdroid.orm.GrupoClienteAsignados");
        claseTablasOrm.put(Tablas.descuentorevisar.toString(), "es.syvovio.bhtdroid.orm.DescuentoRevisar");
    }

    /**
     * Maps a table name to the fully qualified name of the class used for its JSON payload,
     * returned as text by getNombreClasseJSON; unlike claseTablasOrm, the two descuento tables get
     * two distinct classes here.
     */
    private static final HashMap<String, String> claseTablasJSON = new HashMap<String, String>();

    static {
        claseTablasJSON.put(Tablas.clientes.toString(), "es.syvovio.bhtdroid.peticiones.ClienteJ");
        claseTablasJSON.put(Tablas.articulos.toString(), "es.syvovio.bhtdroid.peticiones.ArticuloJ");
        claseTablasJSON.put(Tablas.estadoarticulo.toString(), "es.syvovio.bhtdroid.peticiones.EstadoArticuloJ");
        claseTablasJSON.put(Tablas.familias.toString(), "es.syvovio.bhtdroid.peticiones.FamiliasJ");
        claseTablasJSON.put(Tablas.subfamilias.toString(), "es.syvovio.bhtdroid.peticiones.SubFamiliasJ");
        claseTablasJSON.put(Tablas.proveedores.toString(), "es.syvovio.bhtdroid.peticiones.ProveedorJ");
        claseTablasJSON.put(Tablas.paises.toString(), "es.syvovio.bhtdroid.peticiones.PaisesJ");
        claseTablasJSON.put(Tablas.sectores.toString(), "es.syvovio.bhtdroid.peticiones.SectoresJ");
        claseTablasJSON.put(Tablas.tiva.toString(), "es.syvovio.bhtdroid.peticiones.TIVAJ");
        claseTablasJSON.put(Tablas.formaspago.toString(), "es.syvovio.bhtdroid.peticiones.FormasPagoJ");
        claseTablasJSON.put(Tablas.vendedores.toString(), "es.syvovio.bhtdroid.peticiones.VendedoresJ");
        claseTablasJSON.put(Tablas.zonas.toString(), "es.syvovio.bhtdroid.peticiones.ZonasJ");
        claseTablasJSON.put(Tablas.compatibilidad.toString(), "es.syvovio.bhtdroid.peticiones.CompatibilidadJ");
        claseTablasJSON.put(Tablas.tiposarticulocabecera.toString(), "es.syvovio.bhtdroid.peticiones.TiposArticuloCabeceraJ");
        claseTablasJSON.put(Tablas.tiposarticulolinea.toString(), "es.syvovio.bhtdroid.peticiones.TiposArticuloLineaJ");
        claseTablasJSON.put(Tablas.bodegonesregiones.toString(), "es.syvovio.bhtdroid.peticiones.BodegonesRegionesJ");
        claseTablasJSON.put(Tablas.descuentoscliente.toString(), "es.syvovio.bhtdroid.peticiones.DescuentosClienteJ");
        claseTablasJSON.put(Tablas.lineasdescuentolinea.toString(), "es.syvovio.bhtdroid.peticiones.LineasDescuentoLineaJ");
        claseTablasJSON.put(Tablas.direcciones.toString(), "es.syvovio.bhtdroid.peticiones.DireccionesJ");
        claseTablasJSON.put(Tablas.efectoscobro.toString(), "es.syvovio.bhtdroid.peticiones.EfectosCobroJ");
        claseTablasJSON.put(Tablas.ordenfoto.toString(), "es.syvovio.bhtdroid.peticiones.OrdenBodegonJ");
        claseTablasJSON.put(Tablas.representada.toString(), "es.syvovio.bhtdroid.peticiones.ClienteProveedorJ");
        claseTablasJSON.put(Tablas.colecciones.toString(), "es.syvovio.bhtdroid.peticiones.ColeccionesJ");
        claseTablasJSON.put(Tablas.plantillas.toString(), "es.syvovio.bhtdroid.peticiones.PlantillasJ");
        claseTablasJSON.put(Tablas.plantillas_lineas.toString(), "es.syvovio.bhtdroid.peticiones.Plantillas_LineasJ");
        claseTablasJSON.put(Tablas.plantillas_operaciones.toString(), "es.syvovio.bhtdroid.peticiones.Plantillas_OperacionesJ");
        claseTablasJSON.put(Tablas.filtroslinea.toString(), "es.syvovio.bhtdroid.peticiones.FiltrosLineaJ");
        claseTablasJSON.put(Tablas.filtroscabecera.toString(), "es.syvovio.bhtdroid.peticiones.FiltrosCabeceraJ");
        claseTablasJSON.put(Tablas.lineasdescuentocliente.toString(), "es.syvovio.bhtdroid.peticiones.LineasDescuentoClienteJ");
        claseTablasJSON.put(Tablas.bancosclientes.toString(), "es.syvovio.bhtdroid.peticiones.BancosClientesJ");
        claseTablasJSON.put(Tablas.agtransporte.toString(), "es.syvovio.bhtdroid.peticiones.AgtransporteJ");
        claseTablasJSON.put(Tablas.docsProveedores.toString(), "es.syvovio.bhtdroid.peticiones.DocsProveedoresJ");
        claseTablasJSON.put(Tablas.dispositivos_cfg.toString(), "es.syvovio.bhtdroid.peticiones.Dispositivos_cfgJ");
        claseTablasJSON.put(Tablas.abonos.toString(), "es.syvovio.bhtdroid.peticiones.AbonosJ");
        claseTablasJSON.put(Tablas.plantillascatsubfam.toString(), "es.syvovio.bhtdroid.peticiones.PlantillasCatSubFamJ");
        claseTablasJSON.put(Tablas.plantillascatfam.toString(), "es.syvovio.bhtdroid.peticiones.PlantillasCatFamJ");
        claseTablasJSON.put(Tablas.pedidocabecera.toString(), "es.syvovio.bhtdroid.peticiones.PedidoCabeceraJ");
        claseTablasJSON.put(Tablas.relacionados.toString(), "es.syvovio.bhtdroid.peticiones.RelacionadosJ");
        claseTablasJSON.put(Tablas.contactosclientes.toString(), "es.syvovio.bhtdroid.peticiones.ContactosClientesJ");
        claseTablasJSON.put(Tablas.tarifas.toString(), "es.syvovio.bhtdroid.peticiones.TarifasJ");
        claseTablasJSON.put(Tablas.articulostarifas.toString(), "es.syvovio.bhtdroid.peticiones.ArticulosTarifasJ");
        claseTablasJSON.put(Tablas.representadatarifas.toString(), "es.syvovio.bhtdroid.peticiones.RepresentadaTarifasJ");
        claseTablasJSON.put(Tablas.compatibilidadtarifas.toString(), "es.syvovio.bhtdroid.peticiones.CompatibilidadTarifasJ");
        claseTablasJSON.put(Tablas.articulosauxiliar.toString(), "es.syvovio.bhtdroid.peticiones.ArticulosAuxiliarJ");
        claseTablasJSON.put(Tablas.tablet_informeslinea.toString(), "es.syvovio.bhtdroid.peticiones.InformesLineaJ");
        claseTablasJSON.put(Tablas.tablet_informescabecera.toString(), "es.syvovio.bhtdroid.peticiones.InformesCabeceraJ");
        claseTablasJSON.put(Tablas.filtroclientecabecera.toString(), "es.syvovio.bhtdroid.peticiones.FiltroClienteCabeceraJ");
        claseTablasJSON.put(Tablas.filtroclientelinea.toString(), "es.syvovio.bhtdroid.peticiones.FiltroClienteLineaJ");
        claseTablasJSON.put(Tablas.caracteristica.toString(), "es.syvovio.bhtdroid.peticiones.CaracteristicaJ");
        claseTablasJSON.put(Tablas.caracteristica_elemento.toString(), "es.syvovio.bhtdroid.peticiones.CaracteristicaElementoJ");
        claseTablasJSON.put(Tablas.elementos_asignados.toString(), "es.syvovio.bhtdroid.peticiones.ElementosAsignadosJ");
        claseTablasJSON.put(Tablas.elementos_cb.toString(), "es.syvovio.bhtdroid.peticiones.ElementosCbJ");
        claseTablasJSON.put(Tablas.elementos_excepcion.toString(), "es.syvovio.bhtdroid.peticiones.ElementosExcepcionJ");
        claseTablasJSON.put(Tablas.elementos_stock.toString(), "es.syvovio.bhtdroid.peticiones.ElementosStockJ");
        claseTablasJSON.put(Tablas.elementos_tarifas.toString(), "es.syvovio.bhtdroid.peticiones.ElementosTarifasJ");
        claseTablasJSON.put(Tablas.elementos_descuentoscliente.toString(), "es.syvovio.bhtdroid.peticiones.ElementosDescuentosClienteJ");
        claseTablasJSON.put(Tablas.autocompletar_cliente.toString(), "es.syvovio.bhtdroid.peticiones.AutocompletarClienteJ");
        claseTablasJSON.put(Tablas.autocompletar.toString(), "es.syvovio.bhtdroid.peticiones.AutocompletarJ");
        claseTablasJSON.put(Tablas.pedido_campos_personalizados.toString(), "es.syvovio.bhtdroid.peticiones.PedidoCamposPersonalizadosJ");
        claseTablasJSON.put(Tablas.pedido_cfg_campos_personalizados_cabecera.toString(), "es.syvovio.bhtdroid.peticiones.PedidoCfgCamposPersonalizadosCabeceraJ");
        claseTablasJSON.put(Tablas.pedido_cfg_campos_personalizados_linea.toString(), "es.syvovio.bhtdroid.peticiones.PedidoCfgCamposPersonalizadosLineaJ");
        claseTablasJSON.put(Tablas.pedido_cfg_campos_personalizados_linea_opciones.toString(), "es.syvovio.bhtdroid.peticiones.PedidoCfgCamposPersonalizadosLineaOpcionesJ");
        claseTablasJSON.put(Tablas.bonificaciones.toString(), "es.syvovio.bhtdroid.peticiones.BonificacionesJ");
        claseTablasJSON.put(Tablas.descuentocabecera.toString(), "es.syvovio.bhtdroid.peticiones.DescuentoCabeceraJ");
        claseTablasJSON.put(Tablas.descuentolineas.toString(), "es.syvovio.bhtdroid.peticiones.DescuentoLineasJ");
        claseTablasJSON.put(Tablas.descuentoordenlineas.toString(), "es.syvovio.bhtdroid.peticiones.DescuentoOrdenLineasJ");
        claseTablasJSON.put(Tablas.grupocliente.toString(), "es.syvovio.bhtdroid.peticiones.GrupoClienteJ");
        claseTablasJSON.put(Tablas.grupoclienteasignados.toString(), "es.syvovio.bhtdroid.peticiones.GrupoClienteAsignadosJ");
        claseTablasJSON.put(Tablas.descuentorevisar.toString(), "es.syvovio.bhtdroid.peticiones.DescuentoRevisarJ");
    }

    /**
     * Maps a table name to the SQLite table that actualizarMarca updates, read only through
     * getNombreTablaBaseDeDatos. Several values differ from their key, for example clientes to
     * cliente and tablet_informeslinea to informeslinea, so the key itself cannot stand in for the
     * SQL table name.
     */
    private static final HashMap<String, String> tablasBasedeDatos = new HashMap<String, String>();

    static {
        tablasBasedeDatos.put(Tablas.clientes.toString(), "cliente");
        tablasBasedeDatos.put(Tablas.articulos.toString(), "articulo");
        tablasBasedeDatos.put(Tablas.estadoarticulo.toString(), "estadoarticulo");
        tablasBasedeDatos.put(Tablas.familias.toString(), "familia");
        tablasBasedeDatos.put(Tablas.subfamilias.toString(), "subfamilia");
        tablasBasedeDatos.put(Tablas.proveedores.toString(), "proveedor");
        tablasBasedeDatos.put(Tablas.paises.toString(), "paises");
        tablasBasedeDatos.put(Tablas.sectores.toString(), "sectores");
        tablasBasedeDatos.put(Tablas.tiva.toString(), "tiva");
        tablasBasedeDatos.put(Tablas.formaspago.toString(), "formaspago");
        tablasBasedeDatos.put(Tablas.vendedores.toString(), "vendedores");
        tablasBasedeDatos.put(Tablas.zonas.toString(), "zonas");
        tablasBasedeDatos.put(Tablas.compatibilidad.toString(), "compatibilidad");
        tablasBasedeDatos.put(Tablas.tiposarticulocabecera.toString(), "tiposarticulocabecera");
        tablasBasedeDatos.put(Tablas.tiposarticulolinea.toString(), "tiposarticulolinea");
        tablasBasedeDatos.put(Tablas.bodegonesregiones.toString(), "bodegonreg");
        tablasBasedeDatos.put(Tablas.descuentoscliente.toString(), "descuento");
        tablasBasedeDatos.put(Tablas.lineasdescuentolinea.toString(), "descuento");
        tablasBasedeDatos.put(Tablas.direcciones.toString(), "direcciones");
        tablasBasedeDatos.put(Tablas.efectoscobro.toString(), "efectoscobro");
        tablasBasedeDatos.put(Tablas.ordenfoto.toString(), "ordenbodegon");
        tablasBasedeDatos.put(Tablas.representada.toString(), "clienteproveedor");
        tablasBasedeDatos.put(Tablas.colecciones.toString(), "coleccion");
        tablasBasedeDatos.put(Tablas.plantillas.toString(), "plantillas");
        tablasBasedeDatos.put(Tablas.plantillas_lineas.toString(), "plantillas_lineas");
        tablasBasedeDatos.put(Tablas.plantillas_operaciones.toString(), "plantillas_operaciones");
        tablasBasedeDatos.put(Tablas.filtroscabecera.toString(), "filtroscabecera");
        tablasBasedeDatos.put(Tablas.filtroslinea.toString(), "filtroslinea");
        tablasBasedeDatos.put(Tablas.lineasdescuentocliente.toString(), "lineasdescuentocliente");
        tablasBasedeDatos.put(Tablas.agtransporte.toString(), "agtransporte");
        tablasBasedeDatos.put(Tablas.bancosclientes.toString(), "bancosclientes");
        tablasBasedeDatos.put(Tablas.docsProveedores.toString(), "DocsProveedores");
        tablasBasedeDatos.put(Tablas.dispositivos_cfg.toString(), "dispositivos_cfg");
        tablasBasedeDatos.put(Tablas.abonos.toString(), "abono");
        tablasBasedeDatos.put(Tablas.plantillascatfam.toString(), "plantillascatfam");
        tablasBasedeDatos.put(Tablas.plantillascatsubfam.toString(), "plantillascatsubfam");
        tablasBasedeDatos.put(Tablas.pedidocabecera.toString(), "pedidocabecera");
        tablasBasedeDatos.put(Tablas.relacionados.toString(), "relacionados");
        tablasBasedeDatos.put(Tablas.contactosclientes.toString(), "contactosclientes");
        tablasBasedeDatos.put(Tablas.tarifas.toString(), "tarifas");
        tablasBasedeDatos.put(Tablas.articulostarifas.toString(), "articulostarifas");
        tablasBasedeDatos.put(Tablas.representadatarifas.toString(), "representadatarifas");
        tablasBasedeDatos.put(Tablas.compatibilidadtarifas.toString(), "compatibilidadtarifas");
        tablasBasedeDatos.put(Tablas.articulosauxiliar.toString(), "articulosauxiliar");
        // The tablet_ prefix of the key is dropped in the local table name, which also matches the
        // FROM clauses of getSelectInformesLinea and getSelectInformesCabecera.
        tablasBasedeDatos.put(Tablas.tablet_informeslinea.toString(), "informeslinea");
        tablasBasedeDatos.put(Tablas.tablet_informescabecera.toString(), "informescabecera");
        tablasBasedeDatos.put(Tablas.filtroclientelinea.toString(), "filtroclientelinea");
        tablasBasedeDatos.put(Tablas.filtroclientecabecera.toString(), "filtroclientecabecera");
        tablasBasedeDatos.put(Tablas.caracteristica.toString(), "caracteristica");
        tablasBasedeDatos.put(Tablas.caracteristica_elemento.toString(), "caracteristicaelemento");
        tablasBasedeDatos.put(Tablas.elementos_tarifas.toString(), "elementostarifas");
        tablasBasedeDatos.put(Tablas.elementos_stock.toString(), "elementosstock");
        tablasBasedeDatos.put(Tablas.elementos_excepcion.toString(), "elementosexcepcion");
        tablasBasedeDatos.put(Tablas.elementos_cb.toString(), "elementoscb");
        tablasBasedeDatos.put(Tablas.elementos_asignados.toString(), "elementosasignados");
        tablasBasedeDatos.put(Tablas.elementos_descuentoscliente.toString(), "elementosdescuentoscliente");
        tablasBasedeDatos.put(Tablas.autocompletar_cliente.toString(), "autocompletarcliente");
        tablasBasedeDatos.put(Tablas.autocompletar.toString(), "autocompletar");
        tablasBasedeDatos.put(Tablas.pedido_campos_personalizados.toString(), "pedidocampospersonalizados");
        tablasBasedeDatos.put(Tablas.pedido_cfg_campos_personalizados_cabecera.toString(), "pedidocfgcampospersonalizadoscabecera");
        tablasBasedeDatos.put(Tablas.pedido_cfg_campos_personalizados_linea.toString(), "pedidocfgcampospersonalizadoslinea");
        tablasBasedeDatos.put(Tablas.pedido_cfg_campos_personalizados_linea_opciones.toString(), "pedidocfgcampospersonalizadoslineaopciones");
        tablasBasedeDatos.put(Tablas.bonificaciones.toString(), "bonificaciones");
        tablasBasedeDatos.put(Tablas.descuentocabecera.toString(), "descuentocabecera");
        tablasBasedeDatos.put(Tablas.descuentolineas.toString(), "descuentolineas");
        tablasBasedeDatos.put(Tablas.descuentoordenlineas.toString(), "descuentoordenlineas");
        tablasBasedeDatos.put(Tablas.grupocliente.toString(), "grupocliente");
        tablasBasedeDatos.put(Tablas.grupoclienteasignados.toString(), "grupoclienteasignados");
        tablasBasedeDatos.put(Tablas.descuentorevisar.toString(), "descuentorevisar");
    }

    /**
     * Holds, per table, its key column names as JSON array text followed by a comma, for example
     * ["codigo","numserie"], for efectoscobro. getPost writes it right after {"clave": and right
     * before "valores":, so that trailing comma is what separates the two members. Position i here
     * pairs with position i of every value array the matching select builds, so reordering a
     * select's concatenated columns needs the same change in this list.
     */
    private static final HashMap<String, String> clavesPrimariasTablasNube = new HashMap<String, String>();

    static {
        clavesPrimariasTablasNube.put(Tablas.clientes.toString(), "[\"codigo\"],");
        clavesPrimariasTablasNube.put(Tablas.articulos.toString(), "[\"codigontv\"],");
        clavesPrimariasTablasNube.put(Tablas.estadoarticulo.toString(), "[\"codigontv\", \"cliente\"],");
        clavesPrimariasTablasNube.put(Tablas.familias.toString(), "[\"codigo\", \"proveedor\"],");
        clavesPrimariasTablasNube.put(Tablas.subfamilias.toString(), "[\"proveedor\", \"familia\", \"subfamilia\"],");
        // A trailing space after the comma, as on this and other entries, is whitespace between
        // JSON tokens and does not change the parsed body.
        clavesPrimariasTablasNube.put(Tablas.proveedores.toString(), "[\"codigo\"], ");
        clavesPrimariasTablasNube.put(Tablas.paises.toString(), "[\"codigo\"], ");
        clavesPrimariasTablasNube.put(Tablas.sectores.toString(), "[\"codigo\"], ");
        clavesPrimariasTablasNube.put(Tablas.tiva.toString(), "[\"codigo\"], ");
        clavesPrimariasTablasNube.put(Tablas.formaspago.toString(), "[\"codigo\", \"proveedor\"],");
        clavesPrimariasTablasNube.put(Tablas.vendedores.toString(), "[\"codigo\"], ");
        clavesPrimariasTablasNube.put(Tablas.zonas.toString(), "[\"codigo\"], ");
        clavesPrimariasTablasNube.put(Tablas.compatibilidad.toString(), "[\"codigo\", \"proveedor\"],");
        clavesPrimariasTablasNube.put(Tablas.tiposarticulocabecera.toString(), "[\"codigo\", \"proveedor\"],");
        clavesPrimariasTablasNube.put(Tablas.tiposarticulolinea.toString(), "[\"codigo\", \"numlinea\", \"proveedor\"],");
        clavesPrimariasTablasNube.put(Tablas.bodegonesregiones.toString(), "[\"imagen\", \"proveedor\"],");
        clavesPrimariasTablasNube.put(Tablas.descuentoscliente.toString(), "[\"cliente\", \"proveedor\", \"linea\"],");
        // For lineasdescuentolinea the value sent under the name id is the lineasdto column, as
        // getSelectLineasDescuentoLineaJSON concatenates it first.
        clavesPrimariasTablasNube.put(Tablas.lineasdescuentolinea.toString(), "[\"id\", \"proveedor\", \"linea\"],");
        clavesPrimariasTablasNube.put(Tablas.direcciones.toString(), "[\"cliente\", \"tipodireccion\"],");
        clavesPrimariasTablasNube.put(Tablas.efectoscobro.toString(), "[\"codigo\",\"numserie\"],");
        // Five names, matching the five values getSelectOrdenFotoJSON concatenates: imagen,
        // articulo_id, the provider, and the familia and subfamilia codes taken from its joins.
        clavesPrimariasTablasNube.put(Tablas.ordenfoto.toString(), "[\"imagen\", \"articulo\", \"proveedor\", \"familia\", \"subfamilia\"],");
        clavesPrimariasTablasNube.put(Tablas.representada.toString(), "[\"proveedor\", \"cliente\"],");
        clavesPrimariasTablasNube.put(Tablas.colecciones.toString(), "[\"codigo\", \"proveedor\"],");
        clavesPrimariasTablasNube.put(Tablas.plantillas.toString(), "[\"idplantilla\"],");
        clavesPrimariasTablasNube.put(Tablas.plantillas_lineas.toString(), "[\"idlinea\"],");
        clavesPrimariasTablasNube.put(Tablas.plantillas_operaciones.toString(), "[\"idoperacion\"],");
        clavesPrimariasTablasNube.put(Tablas.filtroscabecera.toString(), "[\"id\"],");
        clavesPrimariasTablasNube.put(Tablas.filtroslinea.toString(), "[\"id\", \"linea\"],");
        clavesPrimariasTablasNube.put(Tablas.lineasdescuentocliente.toString(), "[\"id\", \"cliente\", \"proveedor\"],");
        clavesPrimariasTablasNube.put(Tablas.agtransporte.toString(), "[\"codigo\"],");
        clavesPrimariasTablasNube.put(Tablas.bancosclientes.toString(), "[\"codigo\",\"cliente\"],");
        clavesPrimariasTablasNube.put(Tablas.abonos.toString(), "[\"idabono\",\"proveedor\"],");
        clavesPrimariasTablasNube.put(Tablas.plantillascatfam.toString(), "[\"idplantilla\",\"proveedor\",\"familia\"], ");
        clavesPrimariasTablasNube.put(Tablas.plantillascatsubfam.toString(), "[\"idplantilla\",\"proveedor\",\"familia\", \"subfamilia\"], ");
        clavesPrimariasTablasNube.put(Tablas.pedidocabecera.toString(), "[\"codigo\",\"numserie\"], ");
        clavesPrimariasTablasNube.put(Tablas.relacionados.toString(), "[\"codigontv_a\",\"codigontv_b\"], ");
        clavesPrimariasTablasNube.put(Tablas.dispositivos_cfg.toString(), "[\"iddispositivo\"],");
        clavesPrimariasTablasNube.put(Tablas.contactosclientes.toString(), "[\"codigo\",\"cliente\"],");
        clavesPrimariasTablasNube.put(Tablas.tarifas.toString(), "[\"idtarifa\", \"proveedor\"],");
        clavesPrimariasTablasNube.put(Tablas.articulostarifas.toString(), "[\"idtarifa\", \"codigontv\"],");
        clavesPrimariasTablasNube.put(Tablas.representadatarifas.toString(), "[\"proveedor\",\"idtarifa\",\"cliente\"], ");
        clavesPrimariasTablasNube.put(Tablas.compatibilidadtarifas.toString(), "[\"idtarifa\",\"proveedor\",\"compatibilidad_codigo\"], ");
        clavesPrimariasTablasNube.put(Tablas.articulosauxiliar.toString(), "[\"codigontv\",\"tipo\",\"auxiliar\"], ");
        clavesPrimariasTablasNube.put(Tablas.tablet_informescabecera.toString(), "[\"id\"],");
        clavesPrimariasTablasNube.put(Tablas.tablet_informeslinea.toString(), "[\"id\"],");
        // Six names; getSelectFiltroClienteLinea concatenates the same six columns in this order,
        // so neither side can gain or lose a column alone.
        clavesPrimariasTablasNube.put(Tablas.filtroclientelinea.toString(), "[\"idfiltroclientecabecera\",\"proveedor\",\"codigontv\",\"familia\",\"subfamilia\",\"colecciones_codigo\"], ");
        clavesPrimariasTablasNube.put(Tablas.filtroclientecabecera.toString(), "[\"id\"],");
        clavesPrimariasTablasNube.put(Tablas.caracteristica.toString(), "[\"proveedor\",\"codigo_caracteristica\"], ");
        clavesPrimariasTablasNube.put(Tablas.caracteristica_elemento.toString(), "[\"proveedor\",\"codigo_caracteristica\",\"codigo_elemento\"], ");
        clavesPrimariasTablasNube.put(Tablas.elementos_tarifas.toString(), "[\"proveedor\",\"codigontv\",\"codigo_caracteristica\",\"codigo_elemento1\",\"codigo_elemento2\",\"idtarifa\"], ");
        clavesPrimariasTablasNube.put(Tablas.elementos_stock.toString(), "[\"proveedor\",\"codigontv\",\"codigo_caracteristica\",\"codigo_elemento1\",\"codigo_elemento2\"], ");
        clavesPrimariasTablasNube.put(Tablas.elementos_excepcion.toString(), "[\"proveedor\",\"familia\",\"subfamilia\",\"codigontv\",\"codigo_caracteristica\",\"codigo_elemento1\",\"codigo_elemento2\"], ");
        clavesPrimariasTablasNube.put(Tablas.elementos_cb.toString(), "[\"proveedor\",\"codigontv\",\"codigo_caracteristica\",\"codigo_elemento1\",\"codigo_elemento2\"], ");
        clavesPrimariasTablasNube.put(Tablas.elementos_asignados.toString(), "[\"proveedor\",\"familia\",\"subfamilia\",\"codigontv\",\"codigo_caracteristica\",\"codigo_elemento1\",\"codigo_elemento2\"], ");
        // Ten names, the longest key here; getSelectElementosDescuentosCliente emits ten values in
        // the same order, with its codigotarifa column standing in the idtarifa position and
        // codigocliente in the cliente position.
        clavesPrimariasTablasNube.put(Tablas.elementos_descuentoscliente.toString(), "[\"cliente\",\"proveedor\",\"articulo\",\"familia\",\"subfamilia\",\"idtarifa\",\"unidades\",\"codigo_caracteristica\",\"codigo_elemento1\",\"codigo_elemento2\"], ");
        clavesPrimariasTablasNube.put(Tablas.autocompletar_cliente.toString(), "[\"codigoProveedor\",\"codigoCliente\",\"codigoAutocompletar\"], ");
        clavesPrimariasTablasNube.put(Tablas.autocompletar.toString(), "[\"codigoProveedor\",\"codigoAutocompletar\",\"codigoNtv\"], ");
        clavesPrimariasTablasNube.put(Tablas.pedido_campos_personalizados.toString(), "[\"proveedor\",\"pedido\",\"numlinea\",\"idcabeceracfg\",\"idlineacfg\",\"idopcionlineacfg\"], ");
        clavesPrimariasTablasNube.put(Tablas.pedido_cfg_campos_personalizados_cabecera.toString(), "[\"id\"],");
        clavesPrimariasTablasNube.put(Tablas.pedido_cfg_campos_personalizados_linea.toString(), "[\"id\"],");
        clavesPrimariasTablasNube.put(Tablas.pedido_cfg_campos_personalizados_linea_opciones.toString(), "[\"id\"],");
        clavesPrimariasTablasNube.put(Tablas.bonificaciones.toString(), "[\"proveedor\",\"linea\"], ");
        clavesPrimariasTablasNube.put(Tablas.descuentocabecera.toString(), "[\"proveedor\",\"id\"], ");
        clavesPrimariasTablasNube.put(Tablas.descuentolineas.toString(), "[\"proveedor\",\"id\",\"id_cabecera\"], ");
        clavesPrimariasTablasNube.put(Tablas.descuentoordenlineas.toString(), "[\"proveedor\",\"orden\",\"id_cabecera\"], ");
        clavesPrimariasTablasNube.put(Tablas.grupocliente.toString(), "[\"proveedor\",\"id_cabecera\"], ");
        clavesPrimariasTablasNube.put(Tablas.grupoclienteasignados.toString(), "[\"proveedor\",\"id_cabecera\",\"cliente\"], ");
        clavesPrimariasTablasNube.put(Tablas.descuentorevisar.toString(), "[\"proveedor\",\"id_cabecera\",\"id_linea\",\"id_cabecera_revisar\"], ");
    }

    /**
     * Table names for which isExeption returns true; the comparison there ignores case, so the
     * spelling of the constant only has to match letter for letter.
     */
    private static final ArrayList<String> tablasException = new ArrayList<String>();

    static {
        tablasException.add(Tablas.colecciones.toString());
        tablasException.add(Tablas.familias.toString());
        tablasException.add(Tablas.subfamilias.toString());
        tablasException.add(Tablas.tiposarticulolinea.toString());
        tablasException.add(Tablas.abonos.toString());
    }

    /**
     * Table names for which isExceptionEnvio2 returns true; both names also appear in
     * tablasException, so any table flagged by isExceptionEnvio2 is flagged by isExeption as well.
     */
    private static final ArrayList<String> tablasExceptionEnvio2 = new ArrayList<String>();

    static {
        tablasExceptionEnvio2.add(Tablas.tiposarticulolinea.toString());
        tablasExceptionEnvio2.add(Tablas.abonos.toString());
    }

    // SQL fragments that make each selected row a JSON array literal of its key values
    private static String FIN = "]";
    private static String INICIO = "[";
    /**
     * Each fragment is itself a quoted SQL string literal, so SQLite's || operator joins it with
     * the column values. SUBINICIO || codigo || ENTRE_ELEMENTOS || numserie || SUBFIN on a row
     * with codigo 7 and numserie A yields the text ["7","A"], one finished JSON array per row.
     */
    private static String SUBINICIO = "'[\"'";
    private static String SUBFIN = "'\"]'";
    /**
     * Goes between two concatenated columns and yields a closing double quote, a comma and the
     * opening double quote of the next element; a select with n key columns uses it n minus one
     * times.
     */
    private static String ENTRE_ELEMENTOS = "'\",\"'";

    /**
     * Provider this request is restricted to; stays null when the reply carried no idproveedor, an
     * empty one or the text 0. The provider-filtered selects pass it to ViewUtils.appendProveedor,
     * and actualizarMarca uses its code in the WHERE clause.
     */
    private Proveedor proveedor = null;
    /**
     * Extra customer field values that configurarDatosClientes writes as indexed catalog settings;
     * a null array makes that method switch clienteinfoextra off.
     */
    private String[] camposadicionales = null;
    /**
     * Key into all four static maps and the text given to Tablas.valueOf; remains null when the
     * reply carried a resultado instead of a table.
     */
    private String nombreTabla;
    /**
     * Set only when the reply carried a resultado, in which case the table fields stay unset;
     * isFTP and isLicenciaBloqueada compare it with fixed texts.
     */
    private String resultado = null;
    private String lastupdate;
    /**
     * Starts as the empty string, and setDescripcion keeps it non-null.
     */
    private String descripcion = "";
    /**
     * Starts as the empty string, but in the table branch the constructor overwrites it with the
     * reply's envio, which may be null.
     */
    private String envio = "";

    /**
     * Writes the catalog setting tarifas_originales as the text true; it takes no input and
     * replaces whatever value was stored before.
     */
    private void configurarDatosArticulos() {
        AppSettings.setCatalogoValor(null, "tarifas_originales", "true");
    }

    /**
     * Stores catalog settings for extra customer fields. clienteinfoextra is first set to true and
     * only the null-array branch turns it back to false, so its final value depends on whether
     * camposadicionales is null.
     */
    private void configurarDatosClientes() {
        AppSettings.setCatalogoValor(null, "cliente_campos_adicionales", "true");
        AppSettings.setCatalogoValor(null, "clienteinfoextra", "true");
        if (camposadicionales != null) {
            // Each value goes under its own key built by ViewUtils.withIndex from clienteinfoextra
            // and the index, starting at 0; an empty array writes no indexed keys and leaves
            // clienteinfoextra true.
            for (int i = 0; i < camposadicionales.length; i++) {
                AppSettings.setCatalogoValor(null, ViewUtils.withIndex("clienteinfoextra", i), camposadicionales[i]);
            }
        } else {
            AppSettings.setCatalogoValor(null, "clienteinfoextra", "false");
        }
    }

    /**
     * Lists every local abono row, with no provider or json filter, as idabono, proveedor_id
     * pairs; that pair order matches the abonos key list idabono, proveedor.
     */
    private String getSelectAbonosJSON() throws SQLException {

        Dao<Abono, String> dao = ViewUtils.getDao(Abono.class);
        StringBuilder consulta = new StringBuilder();
        consulta.append("SELECT ");
        consulta.append(SUBINICIO);
        consulta.append(" || idabono || ");
        consulta.append(ENTRE_ELEMENTOS);
        consulta.append("||proveedor_id||");
        consulta.append(SUBFIN);
        consulta.append(" FROM abono");

        // The mapper returns column 0, the only column the SELECT yields, so each list element is
        // one row's finished JSON array text. In SQLite a NULL operand makes the whole || chain
        // NULL, and such an element then prints as null in the final list.
        GenericRawResults<String> rawResults = dao.queryRaw(consulta.toString(), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        // getResults reads every row before close runs; an IOException from close is dropped so
        // the collected rows are still returned, while a SQLException from the query itself
        // propagates to the caller.
        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        // List.toString joins the elements with a comma and a space inside brackets, giving a JSON
        // array of arrays such as [["3","P1"], ["4","P1"]], or [] when no row matched, which
        // getPost treats as nothing to send.
        return results.toString();
    }

    /**
     * Sends one-element codigo arrays for agtransporte rows with json=1 only, across all
     * providers; rows with any other json value are left out of the list.
     */
    private String getSelectAgtransporteJSON() throws SQLException {
        Dao<Agtransporte, String> dao = ViewUtils.getDao(Agtransporte.class);
        StringBuilder consulta = new StringBuilder();
        consulta.append("SELECT ");
        consulta.append(SUBINICIO);
        consulta.append(" || codigo||");
        consulta.append(SUBFIN);
        consulta.append(" FROM agtransporte  WHERE json=1");

        GenericRawResults<String> rawResults = dao.queryRaw(consulta.toString(), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists articulosauxiliar rows as codigontv, tipo, auxiliar triples. The filter is a LIKE on
     * codigontv opened here and closed by the %' suffix given to appendProveedor, so it is a
     * prefix match: rows whose codigontv starts with the text placed between the quote and the
     * percent sign.
     */
    private String getSelectArticulosAuxiliar() throws SQLException {
        Dao<ArticulosAuxiliar, String> auxiliar = ViewUtils.getDao(ArticulosAuxiliar.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);

        sql.append(" || codigontv||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||tipo||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||auxiliar||");
        sql.append(SUBFIN);

        sql.append(" FROM articulosauxiliar where codigontv like '");

        GenericRawResults<String> rawResults = auxiliar.queryRaw(ViewUtils.appendProveedor(proveedor, sql, "%'"), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists articulo rows of the current provider as one-element arrays. The selected column is
     * articulo while the articulos key list names its one position codigontv, so the server
     * receives that value under the name codigontv.
     */
    private String getSelectArticulosJSON() throws SQLException {
        Dao<Articulo, String> articulos = ViewUtils.getDao(Articulo.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append(" || articulo || ");
        sql.append(SUBFIN);
        // The statement stops inside an open quote; each provider-filtered select here hands
        // appendProveedor the closing text as its third argument, a single quote in this case, so
        // the provider value sits between the two quotes.
        sql.append(" FROM articulo WHERE proveedor_id ='");

        GenericRawResults<String> rawResults = articulos.queryRaw(ViewUtils.appendProveedor(proveedor, sql, "'"), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists article-tariff links for the current provider's articles. The INNER JOIN matches
     * articulostarifas.idtarifa against tarifas.id and sends tarifas.idtarifa instead, so the
     * value sent is the tariff's idtarifa rather than the local id, and links whose tariff row is
     * absent locally are not listed.
     */
    private String getSelectArticulosTarifasJSON() throws SQLException {
        Dao<ArticulosTarifas, String> articulostarifas = ViewUtils.getDao(ArticulosTarifas.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append(" || tarifas.idtarifa   || ");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||articulostarifas.articulo_id||");
        sql.append(SUBFIN);
        sql.append(" FROM articulostarifas  INNER JOIN  tarifas on tarifas.id = articulostarifas.idtarifa" +
                " where  articulostarifas.articulo_id like '");


        // The %' suffix turns the open quote into a prefix LIKE on articulostarifas.articulo_id,
        // the same pattern as in getSelectArticulosAuxiliar.
        GenericRawResults<String> rawResults = articulostarifas.queryRaw(ViewUtils.appendProveedor(proveedor, sql, "%'"), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists customer bank rows with json=1 as codigo, cliente_id pairs across every provider,
     * matching the bancosclientes key list codigo, cliente.
     */
    private String getSelectBancosClientesJSON() throws SQLException {

        Dao<BancosClientes, String> dao = ViewUtils.getDao(BancosClientes.class);
        StringBuilder consulta = new StringBuilder();
        consulta.append("SELECT ");
        consulta.append(SUBINICIO);
        consulta.append(" || codigo||");
        consulta.append(ENTRE_ELEMENTOS);
        consulta.append("||cliente_id||");
        consulta.append(SUBFIN);
        consulta.append(" FROM bancosclientes  WHERE json=1");

        GenericRawResults<String> rawResults = dao.queryRaw(consulta.toString(), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists image and provider pairs for the current provider's bodegonreg rows.
     */
    private String getSelectBodegonesRegionesJSON() throws SQLException {
        Dao<BodegonReg, String> bodegon = ViewUtils.getDao(BodegonReg.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append(" || imagen||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||proveedor_id||");
        sql.append(SUBFIN);
        sql.append(" FROM bodegonreg WHERE proveedor_id ='");
        // GROUP BY on both selected columns collapses rows that share imagen and provider, so each
        // pair appears once even when several bodegonreg rows hold the same image.
        GenericRawResults<String> rawResults = bodegon.queryRaw(ViewUtils.appendProveedor(proveedor, sql, "' GROUP BY imagen, proveedor_id"), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });
        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists bonificaciones of the current provider as proveedor, linea pairs; this table filters
     * on a column named proveedor rather than proveedor_id.
     */
    private String getSelectBonificaciones() throws SQLException {
        Dao<Bonificaciones, String> bonificaciones = ViewUtils.getDao(Bonificaciones.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append(" || proveedor||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("|| linea ||");
        sql.append(SUBFIN);
        sql.append(" FROM bonificaciones where proveedor = '");
        GenericRawResults<String> rawResults = bonificaciones.queryRaw(ViewUtils.appendProveedor(proveedor, sql, "'"), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists caracteristica rows as codigoproveedor, codigo pairs, sent under the key names
     * proveedor and codigo_caracteristica, filtered on codigoproveedor.
     */
    private String getSelectCaracteristica() throws SQLException {
        Dao<Caracteristica, String> caracteristica = ViewUtils.getDao(Caracteristica.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append(" || codigoproveedor||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||codigo||");
        sql.append(SUBFIN);
        sql.append(" FROM caracteristica where codigoproveedor = '");
        GenericRawResults<String> rawResults = caracteristica.queryRaw(ViewUtils.appendProveedor(proveedor, sql, "'"), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists caracteristicaelemento rows as triples of codigoproveedor, codigocaracteristica and
     * codigo, matching the three key names of caracteristica_elemento.
     */
    private String getSelectCaracteristicaElemento() throws SQLException {
        Dao<CaracteristicaElemento, String> caracteristicaelemento = ViewUtils.getDao(CaracteristicaElemento.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append(" || codigoproveedor||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||codigocaracteristica||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||codigo||");
        sql.append(SUBFIN);
        sql.append(" FROM caracteristicaelemento where codigoproveedor = '");
        GenericRawResults<String> rawResults = caracteristicaelemento.queryRaw(ViewUtils.appendProveedor(proveedor, sql, "'"), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists every local cliente row as a one-element array of the cliente column, with no provider
     * filter; the clientes key list names that position codigo.
     */
    private String getSelectClientesJSON() throws SQLException {
        Dao<Cliente, String> clientes = ViewUtils.getDao(Cliente.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append(" || cliente||");
        sql.append(SUBFIN);
        sql.append(" FROM cliente");

        GenericRawResults<String> rawResults = clientes.queryRaw(sql.toString(), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists the current provider's coleccion rows with json=1 as codigo, proveedor_id pairs; the
     * json condition travels in the suffix after the closing quote rather than in the text built
     * here.
     */
    private String getSelectColeccionesJSON() throws SQLException {
        Dao<Coleccion, String> colecciones = ViewUtils.getDao(Coleccion.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append(" || codigo||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||proveedor_id||");
        sql.append(SUBFIN);
        sql.append(" FROM coleccion WHERE proveedor_id ='");
        GenericRawResults<String> rawResults = colecciones.queryRaw(ViewUtils.appendProveedor(proveedor, sql, "' AND json = 1"), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });
        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists compatibilidad rows with json=1 as codigo, proveedor_id pairs across all providers.
     */
    private String getSelectCompatibilidadJSON() throws SQLException {

        Dao<Compatibilidad, String> dao = ViewUtils.getDao(Compatibilidad.class);
        StringBuilder consulta = new StringBuilder();
        consulta.append("SELECT ");
        consulta.append(SUBINICIO);
        // Because a NULL operand turns the whole || chain NULL, the CASE swaps a null codigo for
        // an empty string; a row with codigo null and proveedor_id P1 then gives ["","P1"] instead
        // of a null element.
        consulta.append(" || (CASE WHEN  codigo  is null THEN '' ELSE codigo END)||");
        consulta.append(ENTRE_ELEMENTOS);
        consulta.append("||(CASE WHEN  proveedor_id  is null THEN '' ELSE proveedor_id END)||");
        consulta.append(SUBFIN);
        consulta.append(" FROM compatibilidad WHERE json = 1");

        GenericRawResults<String> rawResults = dao.queryRaw(consulta.toString(), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists compatibilidadtarifas triples idtarifa, proveedor_id, compatibilidad_codigo for the
     * current provider, in the order of the compatibilidadtarifas key list.
     */
    private String getSelectCompatibilidadTarifasJSON() throws SQLException {
        Dao<CompatibilidadTarifas, String> compatibilidadtarifas = ViewUtils.getDao(CompatibilidadTarifas.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append(" || idtarifa || ");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||proveedor_id||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||compatibilidad_codigo||");
        sql.append(SUBFIN);

        sql.append(" FROM compatibilidadtarifas where proveedor_id ='");

        GenericRawResults<String> rawResults = compatibilidadtarifas.queryRaw(ViewUtils.appendProveedor(proveedor, sql, "'"), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists every contactosclientes row as codigo, cliente_id pairs, with neither a provider nor a
     * json filter.
     */
    private String getSelectContactosClientesJSON() throws SQLException {
        Dao<ContactosClientes, String> dao = ViewUtils.getDao(ContactosClientes.class);
        StringBuilder consulta = new StringBuilder();
        consulta.append("SELECT ");
        consulta.append(SUBINICIO);
        consulta.append(" || codigo||");
        consulta.append(ENTRE_ELEMENTOS);
        consulta.append("||cliente_id||");
        consulta.append(SUBFIN);
        consulta.append(" FROM contactosclientes ");

        GenericRawResults<String> rawResults = dao.queryRaw(consulta.toString(), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists descuentocabecera rows of the current provider as proveedor, id pairs, filtered on a
     * column named proveedor.
     */
    private String getSelectDescuentoCabecera() throws SQLException {
        Dao<DescuentoCabecera, String> descuentocabecera = ViewUtils.getDao(DescuentoCabecera.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append(" || proveedor||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||id||");
        sql.append(SUBFIN);
        sql.append(" FROM descuentocabecera where proveedor = '");
        GenericRawResults<String> rawResults = descuentocabecera.queryRaw(ViewUtils.appendProveedor(proveedor, sql, "'"), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists descuentolineas rows of the current provider as proveedor, id, id_cabecera triples,
     * the same three names in the same order as the descuentolineas key list.
     */
    private String getSelectDescuentoLineas() throws SQLException {
        Dao<DescuentoLineas, String> descuentolineas = ViewUtils.getDao(DescuentoLineas.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append(" || proveedor||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||id||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||id_cabecera||");
        sql.append(SUBFIN);
        sql.append(" FROM descuentolineas where proveedor = '");
        GenericRawResults<String> rawResults = descuentolineas.queryRaw(ViewUtils.appendProveedor(proveedor, sql, "'"), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists descuentoordenlineas rows of the current provider as proveedor, orden, id_cabecera
     * triples.
     */
    private String getSelectDescuentoOrdenLineas() throws SQLException {
        Dao<DescuentoOrdenLineas, String> descuentoordenlineas = ViewUtils.getDao(DescuentoOrdenLineas.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append(" || proveedor||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||orden||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||id_cabecera||");
        sql.append(SUBFIN);
        sql.append(" FROM descuentoordenlineas where proveedor = '");
        GenericRawResults<String> rawResults = descuentoordenlineas.queryRaw(ViewUtils.appendProveedor(proveedor, sql, "'"), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists descuentorevisar rows of the current provider as four values each, proveedor,
     * id_cabecera, id_linea and id_cabecera_revisar, matching the four key names.
     */
    private String getSelectDescuentoRevisar() throws SQLException {
        Dao<DescuentoRevisar, String> descuentorevisar = ViewUtils.getDao(DescuentoRevisar.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append(" || proveedor||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||id_cabecera||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||id_linea||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||id_cabecera_revisar||");
        sql.append(SUBFIN);
        sql.append(" FROM descuentorevisar where proveedor = '");
        GenericRawResults<String> rawResults = descuentorevisar.queryRaw(ViewUtils.appendProveedor(proveedor, sql, "'"), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists the descuento rows whose cliente is not null and whose proveedoraux equals the current
     * provider. Each row gives cliente, proveedoraux, linea, matching the key list cliente,
     * proveedor, linea; rows with a null cliente go through getSelectLineasDescuentoLineaJSON
     * instead.
     */
    private String getSelectDescuentosClienteJSON() throws SQLException {
        Dao<Descuento, String> dao = ViewUtils.getDao(Descuento.class);
        StringBuilder consulta = new StringBuilder();
        consulta.append("SELECT ");
        consulta.append(SUBINICIO);
        consulta.append(" || cliente||");
        consulta.append(ENTRE_ELEMENTOS);
        consulta.append("||proveedoraux||");
        consulta.append(ENTRE_ELEMENTOS);
        consulta.append("||linea||");
        consulta.append(SUBFIN);
        consulta.append(" FROM descuento WHERE cliente is not null AND proveedoraux ='");

        GenericRawResults<String> rawResults = dao.queryRaw(ViewUtils.appendProveedor(proveedor, consulta, ("'")), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists every direcciones row as cliente_id, tipodireccion pairs, with no provider filter.
     */
    private String getSelectDireccionesJSON() throws SQLException {

        Dao<Direcciones, String> dao = ViewUtils.getDao(Direcciones.class);
        StringBuilder consulta = new StringBuilder();
        consulta.append("SELECT ");
        consulta.append(SUBINICIO);
        consulta.append(" || cliente_id||");
        consulta.append(ENTRE_ELEMENTOS);
        consulta.append("||tipodireccion||");
        consulta.append(SUBFIN);
        consulta.append(" FROM direcciones");

        GenericRawResults<String> rawResults = dao.queryRaw(consulta.toString(), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists efectoscobro rows of the current provider as codigo, numserie pairs; the provider
     * restricts which rows are read but is not one of the values sent.
     */
    private String getSelectEfectosCobroJSON() throws SQLException {
        Dao<EfectosCobro, String> cobro = ViewUtils.getDao(EfectosCobro.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append("||codigo||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||numserie||");
        sql.append(SUBFIN);
        sql.append(" FROM efectoscobro WHERE proveedor_id ='");
        GenericRawResults<String> rawResults = cobro.queryRaw(ViewUtils.appendProveedor(proveedor, sql, "'"), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });
        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists elementosasignados rows of the current provider as seven values: codigoproveedor,
     * codigofamilia, codigosubfamilia, codigoarticulo, codigocaracteristica and the two element
     * codes, in the order of the elementos_asignados key list.
     */
    private String getSelectElementosAsignados() throws SQLException {
        Dao<ElementosAsignados, String> elementosasignados = ViewUtils.getDao(ElementosAsignados.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append(" || codigoproveedor||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||codigofamilia||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||codigosubfamilia||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||codigoarticulo||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||codigocaracteristica||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||codigoelemento1||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||codigoelemento2||");
        sql.append(SUBFIN);
        sql.append(" FROM elementosasignados where codigoproveedor = '");
        GenericRawResults<String> rawResults = elementosasignados.queryRaw(ViewUtils.appendProveedor(proveedor, sql, "'"), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists elementoscb rows of the current provider as five values, codigoproveedor,
     * codigoarticulo, codigocaracteristica and the two element codes, matching the five names of
     * the elementos_cb key list.
     */
    private String getSelectElementosCB() throws SQLException {

        Dao<ElementosCb, String> dao = ViewUtils.getDao(ElementosCb.class);
        StringBuilder consulta = new StringBuilder();
        consulta.append("SELECT ");
        consulta.append(SUBINICIO);
        consulta.append(" || codigoproveedor||");
        consulta.append(ENTRE_ELEMENTOS);
        consulta.append("||codigoarticulo||");
        consulta.append(ENTRE_ELEMENTOS);
        consulta.append("||codigocaracteristica||");
        consulta.append(ENTRE_ELEMENTOS);
        consulta.append("||codigoelemento1||");
        consulta.append(ENTRE_ELEMENTOS);
        consulta.append("||codigoelemento2||");
        consulta.append(SUBFIN);
        consulta.append(" FROM elementoscb where codigoproveedor = '");

        GenericRawResults<String> rawResults = dao.queryRaw(ViewUtils.appendProveedor(proveedor, consulta, "'"), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists elementosdescuentoscliente rows of the current provider as ten values, from
     * codigocliente through codigoelemento2, in the order of the ten key names.
     */
    private String getSelectElementosDescuentosCliente() throws SQLException {
        Dao<ElementosDescuentosCliente, String> elementosdescuento = ViewUtils.getDao(ElementosDescuentosCliente.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append(" || codigocliente||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||codigoproveedor||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||codigoarticulo||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||codigofamilia||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||codigosubfamilia||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||codigotarifa||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||unidades||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||codigocaracteristica||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||codigoelemento1||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||codigoelemento2||");
        sql.append(SUBFIN);

        sql.append(" FROM elementosdescuentoscliente where codigoproveedor = '");
        GenericRawResults<String> rawResults = elementosdescuento.queryRaw(ViewUtils.appendProveedor(proveedor, sql, "'"), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists elementosexcepcion rows of the current provider with the same seven columns and order
     * as getSelectElementosAsignados, matching the elementos_excepcion key list.
     */
    private String getSelectElementosExcepcion() throws SQLException {
        Dao<ElementosExcepcion, String> elementosexcepcion = ViewUtils.getDao(ElementosExcepcion.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append(" || codigoproveedor||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||codigofamilia||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||codigosubfamilia||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||codigoarticulo||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||codigocaracteristica||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||codigoelemento1||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||codigoelemento2||");
        sql.append(SUBFIN);
        sql.append(" FROM elementosexcepcion where codigoproveedor = '");
        GenericRawResults<String> rawResults = elementosexcepcion.queryRaw(ViewUtils.appendProveedor(proveedor, sql, "'"), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists elementosstock rows of the current provider with the same five columns as
     * getSelectElementosCB.
     */
    private String getSelectElementosStock() throws SQLException {
        Dao<ElementosStock, String> elementosstock = ViewUtils.getDao(ElementosStock.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append(" || codigoproveedor||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||codigoarticulo||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||codigocaracteristica||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||codigoelemento1||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||codigoelemento2||");
        sql.append(SUBFIN);
        sql.append(" FROM elementosstock where codigoproveedor = '");
        GenericRawResults<String> rawResults = elementosstock.queryRaw(ViewUtils.appendProveedor(proveedor, sql, "'"), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists elementostarifas rows of the current provider as the five elementoscb-style columns
     * followed by idtarifa, six values in all.
     */
    private String getSelectElementosTarifas() throws SQLException {
        Dao<ElementosTarifas, String> elementos_tarifas = ViewUtils.getDao(ElementosTarifas.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append(" || codigoproveedor||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||codigoarticulo||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||codigocaracteristica||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||codigoelemento1||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||codigoelemento2||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||idtarifa||");
        sql.append(SUBFIN);
        sql.append(" FROM elementostarifas where codigoproveedor = '");
        GenericRawResults<String> rawResults = elementos_tarifas.queryRaw(ViewUtils.appendProveedor(proveedor, sql, "'"), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists estadoarticulo rows of the current provider as articulo, cliente pairs, sent under the
     * key names codigontv and cliente.
     */
    private String getSelectEstadoArticuloJSON() throws SQLException {

        Dao<EstadoArticulo, String> dao = ViewUtils.getDao(EstadoArticulo.class);
        StringBuilder consulta = new StringBuilder();
        consulta.append("SELECT ");
        consulta.append(SUBINICIO);
        consulta.append(" || articulo  || ");
        consulta.append(ENTRE_ELEMENTOS);
        consulta.append("||cliente||");
        consulta.append(SUBFIN);
        consulta.append(" FROM estadoarticulo WHERE proveedor_id ='");

        GenericRawResults<String> rawResults = dao.queryRaw(ViewUtils.appendProveedor(proveedor, consulta, "'"), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists the current provider's familia rows with json=1 as codigo, proveedor_id pairs; as in
     * getSelectColeccionesJSON the json condition is part of the suffix.
     */
    private String getSelectFamiliasJSON() throws SQLException {
        StringBuilder sql = new StringBuilder();
        Dao<Familia, String> familias = ViewUtils.getDao(Familia.class);

        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append(" || codigo||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||proveedor_id||");
        sql.append(SUBFIN);
        sql.append(" FROM familia WHERE proveedor_id ='");
        GenericRawResults<String> rawResults = familias.queryRaw(ViewUtils.appendProveedor(proveedor, sql, "' AND json=1"), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists the current provider's filtroclientecabecera rows as one-element arrays of id.
     */
    private String getSelectFiltroClienteCabecera() throws SQLException {
        Dao<FiltroClienteCabecera, String> filtroclientecabecera = ViewUtils.getDao(FiltroClienteCabecera.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append(" || id||");
        sql.append(SUBFIN);

        sql.append(" FROM filtroclientecabecera where proveedor = '");
        GenericRawResults<String> rawResults = filtroclientecabecera.queryRaw(ViewUtils.appendProveedor(proveedor, sql, "'"), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists filtroclientelinea rows of the current provider as six values:
     * idfiltroclientecabecera, proveedor, codigontv, familia, subfamilia and colecciones_codigo.
     */
    private String getSelectFiltroClienteLinea() throws SQLException {
        Dao<FiltroClienteLinea, String> filtroclientelinea = ViewUtils.getDao(FiltroClienteLinea.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append(" || idfiltroclientecabecera||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||proveedor||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||codigontv || ");
        sql.append(ENTRE_ELEMENTOS);
        sql.append(" || familia||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append(" || subfamilia||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("|| colecciones_codigo ||");
        sql.append(SUBFIN);

        sql.append(" FROM filtroclientelinea where proveedor = '");
        GenericRawResults<String> rawResults = filtroclientelinea.queryRaw(ViewUtils.appendProveedor(proveedor, sql, "'"), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists every filtroscabecera row as a one-element array of its filtroscabecera column, sent
     * under the key name id.
     */
    private String getSelectFiltrosCabeceraJSON() throws SQLException {
        Dao<FiltrosCabecera, String> dao = ViewUtils.getDao(FiltrosCabecera.class);
        StringBuilder consulta = new StringBuilder();
        consulta.append("SELECT ");
        consulta.append(SUBINICIO);
        consulta.append(" || filtroscabecera||");
        consulta.append(SUBFIN);
        consulta.append(" FROM filtroscabecera");

        GenericRawResults<String> rawResults = dao.queryRaw(consulta.toString(), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists every filtroslinea row as filtrocabecera_id, linea pairs, sent under the key names id
     * and linea.
     */
    private String getSelectFiltrosLineaJSON() throws SQLException {
        Dao<FiltrosLinea, String> dao = ViewUtils.getDao(FiltrosLinea.class);
        StringBuilder consulta = new StringBuilder();
        consulta.append("SELECT ");
        consulta.append(SUBINICIO);
        consulta.append(" || filtrocabecera_id||");
        consulta.append(ENTRE_ELEMENTOS);
        consulta.append("||linea||");
        consulta.append(SUBFIN);
        consulta.append(" FROM filtroslinea ");

        GenericRawResults<String> rawResults = dao.queryRaw(consulta.toString(), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists formaspago rows with json=1 as codigo, proveedor_id pairs, each column CASE-guarded so
     * a null becomes an empty string, as in getSelectCompatibilidadJSON.
     */
    private String getSelectFormasPagoJSON() throws SQLException {
        Dao<FormasPago, String> dao = ViewUtils.getDao(FormasPago.class);
        StringBuilder consulta = new StringBuilder();
        consulta.append("SELECT ");
        consulta.append(SUBINICIO);
        consulta.append(" || (CASE WHEN  codigo  is null THEN '' ELSE codigo END)||");
        consulta.append(ENTRE_ELEMENTOS);
        consulta.append("||(CASE WHEN  proveedor_id  is null THEN '' ELSE proveedor_id END)||");
        consulta.append(SUBFIN);
        consulta.append(" FROM formaspago WHERE json=1");

        GenericRawResults<String> rawResults = dao.queryRaw(consulta.toString(), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists grupocliente rows of the current provider as proveedor, id_cabecera pairs. queryRaw
     * runs the SQL as written, so the table read is the one named in the FROM clause.
     */
    private String getSelectGrupoCliente() throws SQLException {
        Dao<GrupoClienteAsignados, String> grupocliente = ViewUtils.getDao(GrupoClienteAsignados.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append(" || proveedor||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||id_cabecera||");
        sql.append(SUBFIN);
        sql.append(" FROM grupocliente where proveedor = '");
        GenericRawResults<String> rawResults = grupocliente.queryRaw(ViewUtils.appendProveedor(proveedor, sql, "'"), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists grupoclienteasignados rows of the current provider as proveedor, id_cabecera, cliente
     * triples.
     */
    private String getSelectGrupoClienteAsignados() throws SQLException {
        Dao<GrupoClienteAsignados, String> grupoclienteAsignados = ViewUtils.getDao(GrupoClienteAsignados.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append(" || proveedor||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||id_cabecera||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||cliente||");
        sql.append(SUBFIN);
        sql.append(" FROM grupoclienteasignados where proveedor = '");
        GenericRawResults<String> rawResults = grupoclienteAsignados.queryRaw(ViewUtils.appendProveedor(proveedor, sql, "'"), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists every informescabecera row as a one-element id array, with no provider filter.
     */
    private String getSelectInformesCabecera() throws SQLException {

        Dao<InformesCabecera, String> dao = ViewUtils.getDao(InformesCabecera.class);
        StringBuilder consulta = new StringBuilder();
        consulta.append("SELECT ");
        consulta.append(SUBINICIO);
        consulta.append(" || id||");
        consulta.append(SUBFIN);
        consulta.append(" FROM informescabecera");

        GenericRawResults<String> rawResults = dao.queryRaw(consulta.toString(), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists every informeslinea row as a one-element id array, with no provider filter.
     */
    private String getSelectInformesLinea() throws SQLException {

        Dao<InformesLinea, String> dao = ViewUtils.getDao(InformesLinea.class);
        StringBuilder consulta = new StringBuilder();
        consulta.append("SELECT ");
        consulta.append(SUBINICIO);
        consulta.append(" || id||");
        consulta.append(SUBFIN);
        consulta.append(" FROM informeslinea");

        GenericRawResults<String> rawResults = dao.queryRaw(consulta.toString(), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists lineasdescuentocliente rows as id, cliente_id, provider triples in two passes, because
     * a row without proveedor_id still needs three values to line up with the three key names id,
     * cliente, proveedor.
     */
    private String getSelectLineasDescuentoClienteJSON() throws SQLException {
        Dao<LineasDescuentoCliente, String> dao = ViewUtils.getDao(LineasDescuentoCliente.class);

        StringBuilder consulta = new StringBuilder();
        consulta.append("SELECT ");
        consulta.append(SUBINICIO);
        consulta.append(" || id||");
        consulta.append(ENTRE_ELEMENTOS);
        consulta.append("||cliente_id||");
        consulta.append(ENTRE_ELEMENTOS);
        // For rows whose proveedor_id is null a literal 0 fills the third position; SQLite turns
        // it into the text 0, so id 5 for customer C1 yields ["5","C1","0"].
        consulta.append("||");
        consulta.append(0);
        consulta.append("|| ");
        consulta.append(SUBFIN);
        consulta.append(" FROM lineasdescuentocliente where proveedor_id is null");

        GenericRawResults<String> rawResults = dao.queryRaw(consulta.toString(), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        // Rows from this first pass come first in the combined list.
        List<String> rows = rawResults.getResults();

        try {
            rawResults.close();
        } catch (IOException ignored) {
        }

        // The second pass covers rows that have a provider and sends proveedor_id itself in the
        // third position; is null and is not null are complementary, so each row is read exactly
        // once.
        consulta = new StringBuilder();
        consulta.append("SELECT ");
        consulta.append(SUBINICIO);
        consulta.append(" || id||");
        consulta.append(ENTRE_ELEMENTOS);
        consulta.append("||cliente_id||");
        consulta.append(ENTRE_ELEMENTOS);
        consulta.append("||proveedor_id || ");
        consulta.append(SUBFIN);
        consulta.append(" FROM lineasdescuentocliente where proveedor_id is not null");

        GenericRawResults<String> rawResults2 = dao.queryRaw(consulta.toString(), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        // The second pass's rows are appended after the first before that reader is closed the
        // same way.
        rows.addAll(rawResults2.getResults());

        try {
            rawResults2.close();
        } catch (IOException ignored) {
        }

        return rows.toString();
    }

    /**
     * Lists descuento rows with no cliente for the current provider, sending lineasdto,
     * proveedoraux, linea under the key names id, proveedor, linea; getSelectDescuentosClienteJSON
     * takes the complementary rows.
     */
    private String getSelectLineasDescuentoLineaJSON() throws SQLException {

        Dao<Descuento, String> dao = ViewUtils.getDao(Descuento.class);
        StringBuilder consulta = new StringBuilder();
        consulta.append("SELECT ");
        consulta.append(SUBINICIO);
        consulta.append(" || lineasdto||");
        consulta.append(ENTRE_ELEMENTOS);
        consulta.append("||proveedoraux||");
        consulta.append(ENTRE_ELEMENTOS);
        consulta.append("||linea||");
        consulta.append(SUBFIN);

        consulta.append(" FROM descuento WHERE cliente is null AND proveedoraux ='");

        GenericRawResults<String> rawResults = dao.queryRaw(ViewUtils.appendProveedor(proveedor, consulta, ("'")), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists ordenbodegon rows of the current provider together with the codigo of their familia
     * and subfamilia.
     */
    private String getSelectOrdenFotoJSON() throws SQLException {
        Dao<OrdenBodegon, String> foto = ViewUtils.getDao(OrdenBodegon.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append(" || imagen||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||articulo_id||");
        sql.append(ENTRE_ELEMENTOS);
        // proveedor_id is qualified because familia and subfamilia, joined below, also have a
        // proveedor_id column, and an unqualified name would be ambiguous.
        sql.append("||ordenbodegon.proveedor_id||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||familia.codigo||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||subfamilia.codigo||");
        sql.append(SUBFIN);

        // Both joins are INNER, so an ordenbodegon row whose familia_id or subfamilia_id finds no
        // match in familia.familia or subfamilia.subfamilia is not listed; for the rest, the joins
        // turn those stored ids into each table's codigo.
        sql.append(" FROM ordenbodegon " +
                " INNER JOIN FAMILIA ON ordenbodegon.familia_id = familia.familia" +
                " INNER JOIN subfamilia ON subfamilia.subfamilia = ordenbodegon.subfamilia_id" +
                " WHERE ordenbodegon.proveedor_id ='");
        GenericRawResults<String> rawResults = foto.queryRaw(ViewUtils.appendProveedor(proveedor, sql, "'"), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });
        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists paises rows with JSON = 1 as one-element codigo arrays; SQLite column names are
     * case-insensitive, so JSON names the same json column the other selects use.
     */
    private String getSelectPaisesJSON() throws SQLException {

        Dao<Paises, String> dao = ViewUtils.getDao(Paises.class);
        StringBuilder consulta = new StringBuilder();
        consulta.append("SELECT ");
        consulta.append(SUBINICIO);
        consulta.append(" || codigo||");
        consulta.append(SUBFIN);
        consulta.append(" FROM paises WHERE JSON = 1");

        GenericRawResults<String> rawResults = dao.queryRaw(consulta.toString(), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists pedidocfgcampospersonalizadoscabecera rows as one-element id arrays; this and the next
     * two selects filter on a column named idproveedor.
     */
    private String getSelectPedidoCfgCamposPersonalizadosCabecera() throws SQLException {
        Dao<PedidoCfgCamposPersonalizadosCabecera, String> pedidocfgcampospersonalizadoscabecera = ViewUtils.getDao(PedidoCfgCamposPersonalizadosCabecera.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append(" || id||");
        sql.append(SUBFIN);

        sql.append(" FROM pedidocfgcampospersonalizadoscabecera where idproveedor = '");
        GenericRawResults<String> rawResults = pedidocfgcampospersonalizadoscabecera.queryRaw(ViewUtils.appendProveedor(proveedor, sql, "'"), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Same shape as the header select, one id per row, for pedidocfgcampospersonalizadoslinea.
     */
    private String getSelectPedidoCfgCamposPersonalizadosLinea() throws SQLException {
        Dao<PedidoCfgCamposPersonalizadosLinea, String> pedidocfgcampospersonalizadoslinea = ViewUtils.getDao(PedidoCfgCamposPersonalizadosLinea.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append(" || id||");
        sql.append(SUBFIN);

        sql.append(" FROM pedidocfgcampospersonalizadoslinea where idproveedor = '");
        GenericRawResults<String> rawResults = pedidocfgcampospersonalizadoslinea.queryRaw(ViewUtils.appendProveedor(proveedor, sql, "'"), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Same shape again, one id per row, for pedidocfgcampospersonalizadoslineaopciones.
     */
    private String getSelectPedidoCfgCamposPersonalizadosLineaOpciones() throws SQLException {
        Dao<PedidoCfgCamposPersonalizadosLineaOpciones, String> pedidocfgcampospersonalizadoslineaopciones = ViewUtils.getDao(PedidoCfgCamposPersonalizadosLineaOpciones.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append(" || id||");
        sql.append(SUBFIN);

        sql.append(" FROM pedidocfgcampospersonalizadoslineaopciones where idproveedor = '");
        GenericRawResults<String> rawResults = pedidocfgcampospersonalizadoslineaopciones.queryRaw(ViewUtils.appendProveedor(proveedor, sql, "'"), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists every plantillas row as a one-element idplantilla array; plantillas, plantillas_lineas
     * and plantillas_operaciones are all read without a provider filter.
     */
    private String getSelectPlantillasJSON() throws SQLException {
        Dao<Plantillas, String> plantillas = ViewUtils.getDao(Plantillas.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append(" || idplantilla||");
        sql.append(SUBFIN);

        sql.append(" FROM plantillas");
        GenericRawResults<String> rawResults = plantillas.queryRaw(sql.toString(), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });
        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists every plantillas_lineas row as a one-element idlinea array.
     */
    private String getSelectPlantillasLineasJSON() throws SQLException {
        Dao<Plantillas_Lineas, String> plantillaslineas = ViewUtils.getDao(Plantillas_Lineas.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append(" || idlinea||");
        sql.append(SUBFIN);

        sql.append(" FROM plantillas_lineas ");
        GenericRawResults<String> rawResults = plantillaslineas.queryRaw(sql.toString(), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });
        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists every plantillas_operaciones row as a one-element idoperacion array.
     */
    private String getSelectPlantillasOperacionesJSON() throws SQLException {
        Dao<Plantillas_Operaciones, String> plantillasoperaciones = ViewUtils.getDao(Plantillas_Operaciones.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append(" || idoperacion||");
        sql.append(SUBFIN);

        sql.append(" FROM plantillas_operaciones");
        GenericRawResults<String> rawResults = plantillasoperaciones.queryRaw(sql.toString(), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });
        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists every local proveedor row as a one-element array of the proveedor column, sent under
     * the key name codigo.
     */
    private String getSelectProveedoresJSON() throws SQLException {

        Dao<Proveedor, String> dao = ViewUtils.getDao(Proveedor.class);
        StringBuilder consulta = new StringBuilder();
        consulta.append("SELECT ");
        consulta.append(SUBINICIO);
        consulta.append(" || proveedor||");
        consulta.append(SUBFIN);
        consulta.append(" FROM proveedor");

        GenericRawResults<String> rawResults = dao.queryRaw(consulta.toString(), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists clienteproveedor rows of the current provider as proveedor_id, cliente_id pairs,
     * matching the representada key list proveedor, cliente.
     */
    private String getSelectRepresentadaJSON() throws SQLException {
        Dao<ClienteProveedor, String> representada = ViewUtils.getDao(ClienteProveedor.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append(" || proveedor_id||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||cliente_id||");
        sql.append(SUBFIN);

        sql.append(" FROM clienteproveedor WHERE proveedor_id ='");
        GenericRawResults<String> rawResults = representada.queryRaw(ViewUtils.appendProveedor(proveedor, sql, "'"), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });
        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists representadatarifas rows of the current provider as proveedor_id, idtarifa, cliente_id
     * triples.
     */
    private String getSelectRepresentadaTarifasJSON() throws SQLException {
        Dao<RepresentadaTarifas, String> representadatarifas = ViewUtils.getDao(RepresentadaTarifas.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append(" || proveedor_id || ");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||idtarifa||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||cliente_id||");
        sql.append(SUBFIN);

        sql.append(" FROM representadatarifas where proveedor_id ='");

        GenericRawResults<String> rawResults = representadatarifas.queryRaw(ViewUtils.appendProveedor(proveedor, sql, "'"), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists sectores rows with json=1 as one-element codigo arrays.
     */
    private String getSelectSectoresJSON() throws SQLException {

        Dao<Sectores, String> dao = ViewUtils.getDao(Sectores.class);
        StringBuilder consulta = new StringBuilder();
        consulta.append("SELECT ");
        consulta.append(SUBINICIO);
        consulta.append(" || codigo||");
        consulta.append(SUBFIN);
        consulta.append(" FROM sectores  WHERE json=1");

        GenericRawResults<String> rawResults = dao.queryRaw(consulta.toString(), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists the current provider's subfamilia rows with json=1 as provider, familia code,
     * subfamilia code triples, in the order of the subfamilias key list proveedor, familia,
     * subfamilia.
     */
    private String getSelectSubfamiliasJSON() throws SQLException {
        Dao<Subfamilia, String> subfamilia = ViewUtils.getDao(Subfamilia.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append(" || subfamilia.proveedor_id||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||(CASE WHEN  familia.codigo  is null THEN '' ELSE familia.codigo END)||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||subfamilia.codigo||");
        sql.append(SUBFIN);

        // Under the LEFT JOIN, a subfamilia with no matching familia has a NULL familia.codigo,
        // which CASE sends as "" so the row still yields a three-element array.
        // subfamilia.json is qualified because familia also has a json column.
        sql.append(" FROM subfamilia " +
                " LEFT JOIN familia on familia.familia = subfamilia.familia_id" +
                " WHERE subfamilia.proveedor_id ='");
        GenericRawResults<String> rawResults = subfamilia.queryRaw(ViewUtils.appendProveedor(proveedor, sql,
                "' AND subfamilia.json = 1"), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists every TIVA row as a one-element codigo array, with no json or provider filter.
     */
    private String getSelectTIVASON() throws SQLException {

        Dao<TIVA, String> dao = ViewUtils.getDao(TIVA.class);
        StringBuilder consulta = new StringBuilder();
        consulta.append("SELECT ");
        consulta.append(SUBINICIO);
        consulta.append(" || codigo||");
        consulta.append(SUBFIN);
        consulta.append(" FROM TIVA ");

        GenericRawResults<String> rawResults = dao.queryRaw(consulta.toString(), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists tarifas rows of the current provider as idtarifa, proveedor_id pairs.
     */
    private String getSelectTarifasJSON() throws SQLException {
        Dao<Tarifas, String> tarifas = ViewUtils.getDao(Tarifas.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append(" || idtarifa || ");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||proveedor_id||");
        sql.append(SUBFIN);

        sql.append(" FROM tarifas where proveedor_id = '");

        GenericRawResults<String> rawResults = tarifas.queryRaw(ViewUtils.appendProveedor(proveedor, sql, "'"), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });
        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists tiposarticulocabecera rows with json=1 as codigo, proveedor_id pairs; only
     * proveedor_id is CASE-guarded against NULL here.
     */
    private String getSelectTiposArticuloCabeceraJSON() throws SQLException {
        Dao<TiposArticuloCabecera, String> dao = ViewUtils.getDao(TiposArticuloCabecera.class);
        StringBuilder consulta = new StringBuilder();
        consulta.append("SELECT ");
        consulta.append(SUBINICIO);
        consulta.append(" || codigo||");
        consulta.append(ENTRE_ELEMENTOS);
        consulta.append("||(CASE WHEN  proveedor_id  is null THEN '' ELSE proveedor_id END)||");
        consulta.append(SUBFIN);
        consulta.append(" FROM tiposarticulocabecera WHERE json=1");

        GenericRawResults<String> rawResults = dao.queryRaw(consulta.toString(), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists every tiposarticulolinea row, with no json or provider filter, as codigo, numlinea,
     * proveedor_id triples; codigo and proveedor_id are CASE-guarded against NULL while numlinea
     * is not.
     */
    private String getSelectTiposArticuloLineaSON() throws SQLException {
        Dao<TiposArticuloLinea, String> dao = ViewUtils.getDao(TiposArticuloLinea.class);
        StringBuilder consulta = new StringBuilder();
        consulta.append("SELECT ");
        consulta.append(SUBINICIO);
        consulta.append(" ||  (CASE WHEN  codigo  is null THEN '' ELSE codigo END)||");
        consulta.append(ENTRE_ELEMENTOS);
        consulta.append("||numlinea||");
        consulta.append(ENTRE_ELEMENTOS);
        consulta.append("||(CASE WHEN  proveedor_id  is null THEN '' ELSE proveedor_id END)||");
        consulta.append(SUBFIN);
        consulta.append(" FROM tiposarticulolinea");

        GenericRawResults<String> rawResults = dao.queryRaw(consulta.toString(), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists vendedores rows with json=1 as one-element codigo arrays.
     */
    private String getSelectVendedoresJSON() throws SQLException {
        Dao<Vendedores, String> dao = ViewUtils.getDao(Vendedores.class);
        StringBuilder consulta = new StringBuilder();
        consulta.append("SELECT ");
        consulta.append(SUBINICIO);
        consulta.append(" || codigo||");
        consulta.append(SUBFIN);
        consulta.append(" FROM vendedores WHERE json=1");

        GenericRawResults<String> rawResults = dao.queryRaw(consulta.toString(), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists zonas rows with json=1 as one-element codigo arrays.
     */
    private String getSelectZonasJSON() throws SQLException {

        Dao<Zonas, String> dao = ViewUtils.getDao(Zonas.class);
        StringBuilder consulta = new StringBuilder();
        consulta.append("SELECT ");
        consulta.append(SUBINICIO);
        consulta.append(" || codigo||");
        consulta.append(SUBFIN);
        consulta.append(" FROM zonas WHERE json=1");

        GenericRawResults<String> rawResults = dao.queryRaw(consulta.toString(), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Resets grimpo_marca to 0 in the local table for this request, taking the table name from
     * tablasBasedeDatos and running the statement on the helper's database.
     */
    public void actualizarMarca() throws ClassNotFoundException, NoSuchFieldException {
        OpenHelperBHT helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
        String where;
        // With a provider the update is limited to its rows; the proveedores table keeps the code
        // in a column named proveedor, every other table in proveedor_id.
        if (getIdProveedor() != null) {
            if (getNombreTabla().equals("proveedores")) {
                where = "proveedor=" + literalSql(getIdProveedor().getCodigo());
            } else {
                where = "proveedor_id=" + literalSql(getIdProveedor().getCodigo());
            }
        } else {
            where = "1";
        }
        // Without a provider the WHERE is the constant 1, which SQLite treats as true, so every
        // row is reset. Example: table tarifas with provider P1 gives UPDATE tarifas SET
        // grimpo_marca = 0 WHERE proveedor_id='P1'.
        String query = "UPDATE " + getNombreTablaBaseDeDatos() + " SET grimpo_marca = " + 0 + " WHERE " + where;
        // execSQL runs the text with no bound arguments, so the provider code reaches the
        // statement only through the quoting done by literalSql.
        helper.getDataBase().execSQL(query);
    }

    /**
     * Wraps a value in single quotes for SQL and doubles any single quote inside it, so a'b
     * becomes 'a''b'; a null value becomes 'null' through String.valueOf.
     */
    private static String literalSql(Object valor) {
        return "'" + String.valueOf(valor).replace("'", "''") + "'";
    }

    /**
     * Returns P: followed by the provider code, for example P:12, or an empty string when no
     * provider is set.
     */
    public String getIdProveedorToString() {
        return (proveedor != null) ? ("P:" + proveedor.getCodigo()) : "";
    }

    /**
     * Builds the request body listing the key tuples of the local rows of this table. Example for
     * efectoscobro with two rows: {"clave":["codigo","numserie"],"valores":[["7","A"],
     * ["8","A"]]}.
     */
    public String getPost() throws SQLException {
        String jeson = getResultsJsonPostEliminar();
        // An empty string or [] from the select means nothing to send, and the caller receives an
        // empty string instead of a body.
        if (jeson != null && !jeson.equals("") && !jeson.equals("[]")) {
            StringBuilder post = new StringBuilder();
            post.append("{\"clave\":");
            // The stored key text already ends in a comma, which is why "valores" is appended
            // directly after it.
            post.append(clavesPrimariasTablasNube.get(nombreTabla));
            post.append("\"valores\":");
            post.append(jeson);
            post.append("}");
            return post.toString();
        } else {
            return "";
        }
    }

    /**
     * Lists every dispositivos_cfg row as a one-element iddispositivo array, with no provider
     * filter.
     */
    public String getSelectDispositivosCFGSON() throws SQLException {
        Dao<Dispositivos_cfg, String> dao = ViewUtils.getDao(Dispositivos_cfg.class);
        StringBuilder consulta = new StringBuilder();
        consulta.append("SELECT ");
        consulta.append(SUBINICIO);
        consulta.append(" || iddispositivo || ");
        consulta.append(SUBFIN);
        consulta.append(" FROM dispositivos_cfg");

        GenericRawResults<String> rawResults = dao.queryRaw(consulta.toString(), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });

        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists the current provider's pedidocabecera rows as codigo, numserie pairs, filtered on a
     * column named proveedor.
     */
    public String getSelectPedidoCabeceraJSON() throws SQLException {
        Dao<PedidoCabecera, String> pedidocabecera = ViewUtils.getDao(PedidoCabecera.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append(" || codigo || ");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||numserie||");
        sql.append(SUBFIN);

        sql.append(" FROM pedidocabecera WHERE proveedor = '");
        GenericRawResults<String> rawResults = pedidocabecera.queryRaw(ViewUtils.appendProveedor(proveedor, sql, "'"), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });
        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists plantillascatfam rows of the current provider as idplantilla, proveedor_id, familia
     * triples.
     */
    public String getSelectPlantillasFamJSON() throws SQLException {
        Dao<PlantillasCatFam, String> plantillascatfam = ViewUtils.getDao(PlantillasCatFam.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append(" || idplantilla || ");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||proveedor_id||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||familia||");
        sql.append(SUBFIN);

        sql.append(" FROM plantillascatfam WHERE proveedor_id ='");
        GenericRawResults<String> rawResults = plantillascatfam.queryRaw(ViewUtils.appendProveedor(proveedor, sql, "'"), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });
        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists plantillascatsubfam rows of the current provider as four values: idplantilla,
     * proveedor_id, familia and subfamilia.
     */
    public String getSelectPlantillasSubFamJSON() throws SQLException {
        Dao<PlantillasCatSubFam, String> plantillascatsubfam = ViewUtils.getDao(PlantillasCatSubFam.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append(" || idplantilla || ");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||proveedor_id||");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||familia || ");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||subfamilia||");
        sql.append(SUBFIN);

        sql.append(" FROM plantillascatsubfam WHERE proveedor_id ='");
        GenericRawResults<String> rawResults = plantillascatsubfam.queryRaw(ViewUtils.appendProveedor(proveedor, sql, "'"), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });
        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Lists every relacionados row as codigontv_a, codigontv_b pairs, with no provider filter.
     */
    public String getSelectRelacionadosJSON() throws SQLException {
        Dao<Relacionados, String> relacionados = ViewUtils.getDao(Relacionados.class);
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT ");
        sql.append(SUBINICIO);
        sql.append(" || codigontv_a || ");
        sql.append(ENTRE_ELEMENTOS);
        sql.append("||codigontv_b||");
        sql.append(SUBFIN);

        sql.append(" FROM relacionados");
        GenericRawResults<String> rawResults = relacionados.queryRaw(sql.toString(), new RawRowMapper<String>() {
            @Override
            public String mapRow(String[] columnnames, String[] resultColumns) {
                return resultColumns[0];
            }
        });
        List<String> results = rawResults.getResults();
        try {
            rawResults.close();
        } catch (IOException ignored) {
        }
        return results.toString();
    }

    /**
     * Jackson creator for the reply. The three branches are exclusive and checked in order: an
     * error text makes construction fail with that message, a resultado stores only that value,
     * and otherwise the table fields are filled and the provider resolved.
     */
    @JsonCreator
    public TablasActualizar(@JsonProperty("error") String error,
                            @JsonProperty("resultado") String resultado,
                            @JsonProperty("nombretabla") String nombreTabla,
                            @JsonProperty("lastupdate") String lastUpdate,
                            @JsonProperty("idproveedor") String idProveedor,
                            @JsonProperty("envio") String Envio) throws Exception {
        // error takes precedence, so a reply carrying both error and resultado still fails.
        if (error != null) {
            throw new Exception(error);
        } else if (resultado != null) {
            // nombreTabla stays null here, and Tablas.valueOf rejects null, so getPost and
            // getResultsJsonPostEliminar are usable only on a table reply.
            this.resultado = resultado;

        } else {
            this.nombreTabla = nombreTabla;
            lastupdate = lastUpdate;
            envio = Envio;
            // The text 0 and the empty string are handled like an absent provider, leaving
            // proveedor null, which makes actualizarMarca reset every row.
            if (idProveedor != null && !idProveedor.equals("") && !idProveedor.equals("0")) {
                OrmLiteSqliteOpenHelper helper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
                try {
                    Dao<Proveedor, String> dao = helper.getDao(Proveedor.class);
                    // proveedor is assigned before the DAO calls, so if create or refresh throws
                    // the field still holds the object as new Proveedor(idProveedor) left it; if
                    // getDao throws it stays null.
                    proveedor = new Proveedor(idProveedor);
                    // createIfNotExists inserts a row for a code not yet stored, and refresh then
                    // loads the stored columns into the same object.
                    dao.createIfNotExists(proveedor);
                    dao.refresh(proveedor);
                } catch (SQLException ignored) {
                }
            }
        }
    }

    public String getDescripcion() {
        return descripcion;
    }

    public String getEnvio() {
        return envio;
    }

    /**
     * Returns the Proveedor object itself, not an id; null when the reply had no usable
     * idproveedor or getDao failed.
     */
    public Proveedor getIdProveedor() {
        return proveedor;
    }

    /**
     * Returns the reply's lastupdate text as received; null for a resultado reply or when the
     * field was absent.
     */
    public String getLastupdate() {
        return lastupdate;
    }

    /**
     * Like the other map getters below, returns null when nombreTabla is null or has no entry in
     * the map.
     */
    public String getNombreClasseJSON() {
        return claseTablasJSON.get(nombreTabla);
    }

    public String getNombreClasseORM() {
        return claseTablasOrm.get(nombreTabla);
    }

    public String getNombreTabla() {
        return nombreTabla;
    }

    /**
     * Gives the SQLite table name used by actualizarMarca, which differs from nombreTabla for
     * several tables.
     */
    public String getNombreTablaBaseDeDatos() {
        return tablasBasedeDatos.get(nombreTabla);
    }

    public String getResultado() {
        return resultado;
    }

    /**
     * Dispatches on the table name to its select and returns the JSON list of key tuples.
     * Tablas.valueOf throws IllegalArgumentException for a text that is not a constant name and
     * NullPointerException for null, so nombreTabla must be an exact constant name.
     */
    public String getResultsJsonPostEliminar() throws SQLException {
        switch (Tablas.valueOf(nombreTabla)) {
            case articulos: {
                return getSelectArticulosJSON();
            }
            case clientes: {
                return getSelectClientesJSON();
            }
            case estadoarticulo: {
                return getSelectEstadoArticuloJSON();
            }
            case familias: {
                return getSelectFamiliasJSON();
            }
            case subfamilias: {
                return getSelectSubfamiliasJSON();
            }
            case proveedores: {
                return getSelectProveedoresJSON();
            }
            case paises: {
                return getSelectPaisesJSON();
            }
            case sectores: {
                return getSelectSectoresJSON();
            }
            case tiva: {
                return getSelectTIVASON();
            }
            case formaspago: {
                return getSelectFormasPagoJSON();
            }
            case vendedores: {
                return getSelectVendedoresJSON();
            }
            case zonas: {
                return getSelectZonasJSON();
            }
            case compatibilidad: {
                return getSelectCompatibilidadJSON();
            }
            case tiposarticulocabecera: {
                return getSelectTiposArticuloCabeceraJSON();
            }
            case tiposarticulolinea: {
                return getSelectTiposArticuloLineaSON();
            }
            case bodegonesregiones: {
                return getSelectBodegonesRegionesJSON();
            }
            case descuentoscliente: {
                return getSelectDescuentosClienteJSON();
            }
            case lineasdescuentolinea: {
                return getSelectLineasDescuentoLineaJSON();
            }
            case direcciones: {
                return getSelectDireccionesJSON();
            }
            case efectoscobro: {
                return getSelectEfectosCobroJSON();
            }
            case ordenfoto: {
                return getSelectOrdenFotoJSON();
            }
            case representada: {
                return getSelectRepresentadaJSON();
            }
            case colecciones: {
                return getSelectColeccionesJSON();
            }
            case plantillas: {
                return getSelectPlantillasJSON();
            }
            case plantillas_lineas: {
                return getSelectPlantillasLineasJSON();
            }
            case plantillas_operaciones: {
                return getSelectPlantillasOperacionesJSON();
            }
            case filtroscabecera: {
                return getSelectFiltrosCabeceraJSON();
            }
            case filtroslinea: {
                return getSelectFiltrosLineaJSON();
            }
            case lineasdescuentocliente: {
                return getSelectLineasDescuentoClienteJSON();
            }
            case agtransporte: {
                return getSelectAgtransporteJSON();
            }
            case bancosclientes: {
                return getSelectBancosClientesJSON();
            }
            case abonos: {
                return getSelectAbonosJSON();
            }
            case plantillascatfam: {
                return getSelectPlantillasFamJSON();
            }
            case plantillascatsubfam: {
                return getSelectPlantillasSubFamJSON();
            }
            case pedidocabecera: {
                return getSelectPedidoCabeceraJSON();
            }
            case relacionados: {
                return getSelectRelacionadosJSON();
            }
            case dispositivos_cfg: {
                return getSelectDispositivosCFGSON();
            }
            case contactosclientes: {
                return getSelectContactosClientesJSON();
            }
            case tarifas: {
                return getSelectTarifasJSON();
            }
            case articulostarifas: {
                return getSelectArticulosTarifasJSON();
            }
            case representadatarifas: {
                return getSelectRepresentadaTarifasJSON();
            }
            case compatibilidadtarifas: {
                return getSelectCompatibilidadTarifasJSON();
            }
            case articulosauxiliar: {
                return getSelectArticulosAuxiliar();
            }
            case tablet_informescabecera: {
                return getSelectInformesCabecera();
            }
            case tablet_informeslinea: {
                return getSelectInformesLinea();
            }
            case filtroclientecabecera: {
                return getSelectFiltroClienteCabecera();
            }
            case filtroclientelinea: {
                return getSelectFiltroClienteLinea();
            }
            case caracteristica: {
                return getSelectCaracteristica();
            }
            case caracteristica_elemento: {
                return getSelectCaracteristicaElemento();
            }
            case elementos_asignados: {
                return getSelectElementosAsignados();
            }
            case elementos_descuentoscliente: {
                return getSelectElementosDescuentosCliente();
            }
            case elementos_cb: {
                return getSelectElementosCB();
            }
            case elementos_excepcion: {
                return getSelectElementosExcepcion();
            }
            case elementos_stock: {
                return getSelectElementosStock();
            }
            case elementos_tarifas: {
                return getSelectElementosTarifas();
            }
            case bonificaciones: {
                return getSelectBonificaciones();
            }
            case pedido_cfg_campos_personalizados_linea: {
                return getSelectPedidoCfgCamposPersonalizadosLinea();
            }
            case pedido_cfg_campos_personalizados_cabecera: {
                return getSelectPedidoCfgCamposPersonalizadosCabecera();
            }
            case pedido_cfg_campos_personalizados_linea_opciones: {
                return getSelectPedidoCfgCamposPersonalizadosLineaOpciones();
            }
            case descuentocabecera: {
                return getSelectDescuentoCabecera();
            }
            case descuentolineas: {
                return getSelectDescuentoLineas();
            }
            case descuentoordenlineas: {
                return getSelectDescuentoOrdenLineas();
            }
            case grupocliente: {
                return getSelectGrupoCliente();
            }
            case grupoclienteasignados: {
                return getSelectGrupoClienteAsignados();
            }
            case descuentorevisar: {
                return getSelectDescuentoRevisar();
            }
        }
        // Reached by constants with no case, such as docsProveedores, autocompletar,
        // autocompletar_cliente and pedido_campos_personalizados; the empty string makes getPost
        // return an empty body.
        return "";
    }

    /**
     * True when nombreTabla matches, ignoring case, one of the two names in tablasExceptionEnvio2;
     * a null nombreTabla gives false because equalsIgnoreCase returns false for null.
     */
    public boolean isExceptionEnvio2() {
        for (String nombre : tablasExceptionEnvio2) {
            if (nombre.equalsIgnoreCase(nombreTabla)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when nombreTabla matches, ignoring case, one of the five names in tablasException; null
     * gives false in the same way.
     */
    public boolean isExeption() {
        for (String nombre : tablasException) {
            if (nombre.equalsIgnoreCase(nombreTabla)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only for a reply whose resultado is exactly FTP; table replies have a null resultado
     * and give false.
     */
    public boolean isFTP() {
        return resultado != null && resultado.equals("FTP");
    }

    /**
     * True only when resultado is exactly the text 0; any other text or a null resultado gives
     * false.
     */
    public boolean isLicenciaBloqueada() {
        return resultado != null && resultado.equals("0");
    }

    /**
     * Stores the empty string for null, so getDescripcion never returns null.
     */
    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion != null ? descripcion : "";
    }

    /**
     * Unlike setDescripcion, stores null as given.
     */
    public void setEnvio(String envio) {
        this.envio = envio;
    }

    public void setLastupdate(String lastupdate) {
        this.lastupdate = lastupdate;
    }

    /**
     * Changing the name redirects every map lookup, the select chosen by
     * getResultsJsonPostEliminar and the table updated by actualizarMarca, while the provider
     * resolved by the constructor is kept.
     */
    public void setNombreTabla(String nombreTabla) {
        this.nombreTabla = nombreTabla;
    }
}
