/*
 * Keeps the application's settings as ConfigurarCatalogo rows in the local ORMLite database. Each
 * row is identified by a campo key string and an optional Proveedor, and a null proveedor means
 * the global row. Almost every getter reads through getConfigurarCatalogo, which returns one row
 * per key and proveedor after deleting older duplicates, then parses its caracteristicas text as a
 * flag, number, colour, enum name or column name; on a missing or unusable row many getters write
 * a default back and return it. Settings that can differ by proveedor read the proveedor row first
 * and fall back to the global row. The class also turns stored sort choices into SQL ORDER BY
 * fragments, filters tariffs and packaging types by visibility, and assembles an activation code
 * from the licence number, device and random bits, with four static fields caching sort rows as
 * its only in-memory state.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.R;
import es.syvovio.bhtdroid.orm.ConfigurarCatalogo;
import es.syvovio.bhtdroid.orm.Embalaje;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.Tarifa;
import es.syvovio.bhtdroid.orm.Tarifas;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Every member is static and there is no instance state, so each read or write goes to the
 * database through getDbHelper, except for the four cached sort rows declared below.
 */
public final class AppSettings {

    /*************
     * INICIO CONFIGURAR CONFIGURAR CATALOGO
     */
    public static final String VERSION_PIODE="versionPiode";
    public static final String JSON="json";
    public static final String CONEXION_FECHA_BORRADO = "conexion_fecha_borrado";

    public static final String ACTUALIZAR_PRIMERA_VEZ="primeraVez";
    public static final String ACTUALIZAR_PRIMERA_VEZ_OK="priemraVezOK";

    public static final String CONFIGURACION_EXISTENCIAS_OPCIONES = "configurarExistenciasOpciones";
    public static final String CONFIGURACION_MARCADORES_OPCIONES = "configurarmarcadoresOpciones";
    public static final String CONFIGURACION_TARIFA_OPCIONES = "configurarTarifaOpciones";
    public static final String CONFIGURACION_ZOOM_OPCIONES = "configurarZoomOpciones";
    public static final String CONFIGURACION_EMBALAJE_OPCIONES = "configurarEmbalajeOpciones";
    public static final String CONFIGURACION_DESCRIPCION_OPCIONES = "configurarDescripcionOpciones";
    public static final String CONFIGURACION_SECUNDARIAS_OPCIONES = "configurarSecundariasOpciones";
    public static final String CONFIGURACION_COLOR_REG_SELEC = "colorRegionSeleccionar";
    public static final String CONFIGURACION_RELLENAR_REGION_SELECCIONAR = "rellenarRegionSeleccionar";
    public static final String CONFIGURACION_COLOR_TEXTO = "colorTextoSinBodegon";
    public static final String CONFIGURACION_COLOR_TEXTO_FONDO = "colorFondoTextoSinBodegon";
    public static final String CONFIGURACION_COLOR_ART_SELEC = "colorRegionSeleccionarSinBodegones";
    public static final String CONFIGURACION_DESCUENTOS_OPCIONES = "configurarDescuentosOpciones";
    public static final String CONFIGURACION_COLOR_REGION = "colorRegionMostrar";
    public static final String CONFIGURACION_RELLENAR_REGION_MOSTRAR = "rellenarRegionMostrar";
    public static final String CONFIGURACION_RELLENAR_REGION_SELECCIONAR_SIN_BOD = "rellenarRegionSeleccionarSinBodegon";
    public static final String CONFIGURACION_SUBTOTAL_OPCIONES = "configurarSubtotalOpciones";

    public static final String CONFIGURACION_ESPECIAL_OPCIONES = "configurarEspecialOpciones";

    public static final String CONFIGURACION_IDIOMA = "idioma";
    public static final String CONFIGURACION_LIMITAR_STOCK = "configurarLimitarStock";
    public static final String CONFIGURACION_MOSTRAR_AVISO_STOCK = "configurarMostrarAvisoStock";
    public static final String CONFIGURACION_LIMITAR_STOCK_MINIMO="configurarLimitarStockMinimo";
    public static final String CONFIGURACION_MOSTRAR_AVISO_STOCK_MINIMO="configurarMostrarAvisoStockMinimo";
    public static final String CONFIGURACION_UTILIZAR_STOCK = "configurarUtilizarStock";
    public static final String CONFIGURACION_MAX_DECIMALES = "maxDecimales";
    public static final String CONFIGURACION_SIMBOLO_DECIMALES = "simboloDecimales";
    public static final String CONFIGURAR_MOSTRAR_PEDIDO_UNI_TOTAL = "mostrarpedidounitotal";
    public static final String CONFIGURAR_MOSTRAR_AYUDA="mostrarAyuda";
    public static final String CONFIGURACION_DEPOSITO = "configurar_deposito";
    public static final String CONFIGURACION_NOVEDAD = "configurarNovedad";
    public static final String CONFIGURACION_NOVEDAD_CAMPO = "configurarNovedadCampo";
    public static final String CONFIGURACION_NOVEDAD_DIAS_BUSCADOR = "configurarNovedadDiasBuscador";
    public static final String CONFIGURACION_OFERTA = "configurarOferta";


    public static final String ACTARTICULOS_CHKCAMPOORDENAR2COLFAM = "actarticulos_chkcampoordenar2colfam";
    public static final String ACTARTICULOS_CHKCAMPOORDENAR2COLSUBFAM = "actarticulos_chkcampoordenar2colsubfam";

    public static final String CONFIGURACION_MULTIPLETARIFA = "m_tarifa";

    public static final String CONFIGURACION_FILTROS="configurar_filtros";


    public static final String ACTARTICULOS_CMBCAMPOORDENAR1="actarticulos_cmbcampoordenar1";
    public static final String ACTARTICULOS_CMBTIPOORDENAR1="actarticulos_cmbtipoordenar1";

    public static final String ACTARTICULOS_CMBCAMPOORDENAR2="actarticulos_cmbcampoordenar2";
    public static final String ACTARTICULOS_CMBTIPOORDENAR2="actarticulos_cmbtipoordenar2";

    public static final String ACTARTICULOS_CMBCAMPOORDENAR3="actarticulos_cmbcampoordenar3";
    public static final String ACTARTICULOS_CMBTIPOORDENAR3="actarticulos_cmbtipoordenar3";

    public static final String ACTARTICULOS_CMBCAMPOORDENAR4="actarticulos_cmbcampoordenar4";
    public static final String ACTARTICULOS_CMBTIPOORDENAR4="actarticulos_cmbtipoordenar4";

    public static final String ACTARTICULOS_CMBCAMPOORDENAR5="actarticulos_cmbcampoordenar5";
    public static final String ACTARTICULOS_CMBTIPOORDENAR5="actarticulos_cmbtipoordenar5";

    public static final String TIPOARTICULO_ONOFF="tipoarticulonoff";

    public static final String CONFIGURACION_ID_FTP="id_ftp";

    public static final String LECTOR_TECLADO = "lector_teclado";
    /**
     * Key of the row that getLicenciaNumero reads and fills with its default.
     */
    public static final String LICENCIA = "a";
    public static final String LICENCIA_DEBUG = "licencia_debug";
    /**
     * LEC holds the same text as LECTOR_TECLADO, so both names address one and the same row.
     */
    public static final String LEC = "lector_teclado";

    public static final String TARIFAS_ORIGINALES = "tarifas_originales";

    public static final String CONFIGURACION_LECTOR_BLUETOOTH_MAC = "lectorBluetoothMac";
    public static final String CONFIGURACION_LECTOR_BLUETOOTH = "lectorBluetoothActivado";

    public static final String CBARTICULO_ANCHO = "cbarticulo_ancho";
    public static final String CBARTICULO_ALTURA = "cbarticulo_altura";

    public static final String ENVIAR_FOTOS_NOMBRE_CARPETA = "enviarfotosnombrecarpeta";
    public static final String MAXIMO_FOTOS_ZIP = "maximofotoszip";
    public static final String ENVIAR_FOTOS_NOMBRE_FICHEROS = "enviarfotosnombreficheros";
    public static final String ENVIAR_FOTOS_NOMBRE_FICHEROS_PERSONALIZADO = "enviarfotosnombreficherospersonalizado";

    private static final String ABONO_AVISO_PRECIO = "abono_aviso_precio";
    private static final String ABONO_ULTIMO_PRECIO_VENDIDO = "abono_ultimo_precio_vendido";
    private static final String ACCESO_KPI = "acceso_kpi";
    public static final String ANDROID_ID = "androidId";
    private static final String APLICAR_FILTROS_PLANTILLA_BUSCADOR = "aplicar_filtros_plantilla_buscador";
    private static final String APLICAR_NUEVAS_LINEAS_DTO1 = "aplicar_nuevas_lineas_dto1";
    private static final String APLICAR_NUEVAS_LINEAS_DTO2 = "aplicar_nuevas_lineas_dto2";
    public static final String ARTICULOS_ADICIONALA = "articulos_adicionalA";
    public static final String ARTICULOS_ADICIONALB = "articulos_adicionalB";
    public static final String ARTICULOS_ADICIONALC = "articulos_adicionalC";
    public static final String ARTICULOS_ADICIONALD = "articulos_adicionalD";
    public static final String ARTICULOS_ADICIONAL_AUXILIAR = "articulos_adicional_auxiliar";
    public static final String ARTICULOS_ADICIONAL_REFERENCIA = "articulos_adicional_referencia";
    public static final String ARTICULOS_CODIGO2_REFERENCIA = "articulos_codigo2";
    public static final String ARTICULOS_CODIGO3_AUXILIAR = "articulos_codigo3";
    public static final String ARTICULOS_RELACIONADOS = "articulos_relacionados";
    public static final String ARTICULOS_RELACIONADOS_CAMPOA = "articulos_relacionados_campoA";
    public static final String ARTICULOS_RELACIONADOS_CAMPOB = "articulos_relacionados_campoB";
    public static final String ARTICULOS_RELACIONADOS_COMPARACIONA = "articulos_relacionados_comparacionA";
    public static final String ARTICULOS_RELACIONADOS_COMPARACIONB = "articulos_relacionados_comparacionB";
    public static final String ARTICULOS_RELACIONADOS_CONDICIONA = "articulos_realcionados_condicionA";
    public static final String ARTICULOS_RELACIONADOS_CONDICIONB = "articulos_relacionados_condicionB";
    public static final String ARTICULOS_RELACIONADOS_VALORA = "articulos_relacionados_valorA";
    public static final String ARTICULOS_RELACIONADOS_VALORB = "articulos_relacionados_valorB";
    private static final String BLOQUEAR_DTOS_PIE = "bloquear_dtos_pie";
    public static final String BUSCADOR_AUXILIAR = "buscadorAuxiliar";
    public static final String BUSCADOR_BUSQUEDA_BOTON = "buscador_busqueda_boton";
    public static final String BUSCADOR_DESCRIPCION = "buscadorDescripcion";
    public static final String BUSCADOR_EXISTENCIAS = "buscadorExistencias";
    public static final String BUSCADOR_EXISTENCIAS_ACTIVO = "buscadorExistenciasActivo";
    public static final String BUSCADOR_FAMILIA_ACTUAL = "buscadorFamiliaActual";
    public static final String BUSCADOR_INFOEXTRA1 = "buscadorInfoExtra1";
    public static final String BUSCADOR_INFOEXTRA2 = "buscadorInfoExtra2";
    public static final String BUSCADOR_INFOEXTRA3 = "buscadorInfoExtra3";
    public static final String BUSCADOR_INFOEXTRA4 = "buscadorInfoExtra4";
    public static final String BUSCADOR_PRECIO = "buscadorPrecio";
    public static final String BUSCADOR_PRECIO_ACTIVO = "buscadorPrecioActivo";
    public static final String BUSCADOR_PROVEEDOR_ACTUAL = "buscadorProveedorActual";
    public static final String BUSCADOR_REFERENCIA = "buscadorReferencia";
    public static final String BUSCADOR_TECLADO_NUMERICO = "buscador_teclado_numerico";
    public static final String BUSCADOR_TEXTO = "buscadorTexto";
    public static final String CLIENTES_ADICIONALA = "clientes_adicionalA";
    public static final String CLIENTES_ADICIONALB = "clientes_adicionalB";
    public static final String CLIENTES_ADICIONALC = "clientes_adicionalC";
    public static final String CLIENTES_ADICIONALD = "clientes_adicionalD";
    public static final String CLIENTES_ADICIONALE = "clientes_adicionalE";
    public static final String CLIENTES_ADICIONALF = "clientes_adicionalF";
    public static final String CLIENTES_ADICIONALG = "clientes_adicionalG";
    public static final String CLIENTES_ADICIONALH = "clientes_adicionalH";
    public static final String CLIENTES_PERMITIR_RELACION = "permitirrelacionclientes";
    private static final String CLIENTE_APLICAR_TRIM = "cliente_aplicar_trim";
    public static final String CLIENTE_BTN_GUARDADO = "cliente_btn_guardados";
    public static final String CLIENTE_CAMPOS_ADICIONALES = "cliente_campos_adicionales";
    public static final String CLIENTE_INFOEXTRA = "clienteinfoextra";
    public static final String CLIENTE_TAB_GUARDADO = "cliente_tab_guardados";
    public static final String CODIGO_NTV = "codigoNTV";
    private static final String CONDICIONES_VENTA = "condicionesventa";
    private static final String CONDICIONES_VENTA_MOSTRAR = "condicionesventa_mostrar";
    private static final String CONDICIONES_VENTA_OBLIGATORIO = "condicionesventa_obligatorio";
    public static final String CONFIGURACION_ADICIONAL_A = "adicionalA";
    public static final String CONFIGURACION_ADICIONAL_A_OPCIONES = "configurarAdicionalAOpciones";
    public static final String CONFIGURACION_ADICIONAL_B = "adicionalB";
    public static final String CONFIGURACION_ADICIONAL_B_OPCIONES = "configurarAdicionalBOpciones";
    public static final String CONFIGURACION_ADICIONAL_C = "adicionalC";
    public static final String CONFIGURACION_ADICIONAL_C_OPCIONES = "configurarAdicionalCOpciones";
    public static final String CONFIGURACION_ADICIONAL_D = "adicionalD";
    public static final String CONFIGURACION_ADICIONAL_D_OPCIONES = "configurarAdicionalDOpciones";
    public static final String CONFIGURACION_ANCLADOS_POSICION = "configurarAncladosPosicion";
    public static final String CONFIGURACION_COLECCIONES_SEGUIDAS = "coleccionesSeguidas";
    /**
     * The key text contains the character ñ, written as a Unicode escape; a row stored under the
     * same word spelled with a plain n would not match it.
     */
    public static final String CONFIGURACION_CONTRASEÑA_FTP = "contrase\u00f1a_ftp";
    public static final String CONFIGURACION_DESCRIPCION = "descripcion";
    public static final String CONFIGURACION_EDITAR_DESCRIPCION = "configuracioneditardescripcion";
    public static final String CONFIGURACION_EMBALAJE = "embalaje";
    public static final String CONFIGURACION_EMBALAJE_VISIBLE = "embalajeVisible";
    public static final String CONFIGURACION_EXISTENCIAS = "existencias";
    public static final String CONFIGURACION_FAMILIAS_SEGUIDAS = "familiasSeguidas";
    public static final String CONFIGURACION_INFO_PERSONAL = "infoPersonal";
    public static final String CONFIGURACION_NOVEDAD_ICONO_ = "configurarNovedadIcono";
    public static final String CONFIGURACION_NOVEDAD_POSICION = "configurarNovedadPosicion";
    public static final String CONFIGURACION_OFERTA_ICONO = "configurarOfertaIcono";
    public static final String CONFIGURACION_OFERTA_POSICION = "configurarPosicionOferta";
    public static final String CONFIGURACION_PDF_CAMPO_ADICIONAL = "pdfCampoAdicional";
    public static final String CONFIGURACION_PRECIO_VISIBLE = "precioVisible";
    public static final String CONFIGURACION_PROVEEDOR_SCROLL = "proveedorScroll";
    public static final String CONFIGURACION_PUERTO_SFTP = "puerto";
    public static final String CONFIGURACION_QUITAR_TRANSPARENCIAS = "quitarTransparencias";
    private static final String CONFIGURACION_RESETEAR = "configuracion_resetear";
    public static final String CONFIGURACION_RESOLUCION_FOTOS = "resolucionFotos";
    public static final String CONFIGURACION_SERVIDOR_FTP = "servidor_ftp";
    public static final String CONFIGURACION_SOMBRA_ANCLADOS_FONDO = "configurarSombraAncladosFondo";
    public static final String CONFIGURACION_SOMBRA_ANCLADOS_TEXTO = "configurarSombraAncladosTexto";
    public static final String CONFIGURACION_SOMBRA_TEXTO_FONDO = "configurarSombraTextoFondo";
    public static final String CONFIGURACION_SOMBRA_TEXTO_TEXTO = "configurarSombraTextoTexto";
    public static final String CONFIGURACION_SOMBRA_UNIDADES_FONDO = "configurarSombraUnidadesFondo";
    public static final String CONFIGURACION_SOMBRA_UNIDADES_TEXTO = "configurarSombraUnidadesTexto";
    public static final String CONFIGURACION_SUMAR_UNI_PRIMERA_LECTURA = "sumarUnidadesEnPrimeraLectura";
    public static final String CONFIGURACION_SUMAR_UNI_SEGUNDA_LECTURA = "sumarUnidadesEnSegundaLectura";
    public static final String CONFIGURACION_TARIFA = "tarifa";
    public static final String CONFIGURACION_TEXTO_FOTOS_MAX_VISTAS = "textoFotosMaxVistas";
    public static final String CONFIGURACION_TEXTO_FOTOS_SIZE = "textoFotosSize";
    public static final String CONFIGURACION_TEXTO_POSICION = "configurarEstandarPosicion";
    public static final String CONFIGURACION_TOTAL_OPCIONES = "configurarTotalOpciones";
    public static final String CONFIGURACION_UNIDADES_COLOR_FONDO = "configurarUnidadesColorFondo";
    public static final String CONFIGURACION_UNIDADES_COLOR_TEXTO = "configurarUnidadesColorTexto";
    public static final String CONFIGURACION_UNIDADES_POSICION = "configurarUnidadesPosicion";
    public static final String CONFIGURACION_URL_JSON = "url_json";
    public static final String CONFIGURACION_USUARIO_FTP = "usuario_ftp";
    public static final String COPIAS_SEGURIDAD_ACTUALIZAR = "backupActualizar";
    public static final String COPIAS_SEGURIDAD_ACTUALIZAR_FTP = "copia_seguridad_actualizar_ftp";
    public static final String COPIAS_SEGURIDAD_ACTUALIZAR_LOCAL = "copia_seguridad_actualizar_local";
    public static final String COPIAS_SEGURIDAD_AUTO = "backupAuto";
    public static final String DIALOGO_EMBALAJE = "dialogo_embalaje";
    public static final String DIALOGO_TIPO_ART_EMBALAJE = "dialogo_tipo_art_embalaje";
    public static final String DIALOGO_TIPO_EMBALAJE = "dialogo_tipo_embalaje";
    public static final String DIRECCION_ENVIO = "direccion_envio_obligatorio";
    private static final String DTO_MAX = "descuento_maximo";
    public static final String DTO_MOSTRAR_SIGUIENTE = "dto_mostrar_siguiente";
    public static final String DTO_TITULO_PRECIO = "dto_titulo_precio";
    public static final String DTO_TITULO_UNIDADES = "dto_titulo_unidades";
    private static final String EDITABLE_DTOLINEAL1 = "editable_dtolineal1";
    private static final String EDITABLE_DTOLINEAL2 = "editable_dtolineal2";
    private static final String EDITABLE_PRECIO = "editable_precio";
    private static final String EDITAR_UNIDADES = "editar_unidades";
    private static final String EDITAR_TEMA = "editarTema";
    private static final String ACTIVIDAD_OBLIGATORIO = "actividad_obligatorio";
    private static final String ENCUESTA_OBLIGATORIO = "encuesta_obligatorio";
    private static final String RESTOS_OBLIGATORIO = "restos_obligatorio";
    private static final String RGPD_OBLIGATORIO = "rgpd_obligatorio";
    public static final String EMBALAJE_VISIBLE_CAJA = "embalaje_visible_caja";
    public static final String EMBALAJE_VISIBLE_DEFECTO = "embalaje_visible_defecto";
    public static final String EMBALAJE_VISIBLE_EMBALAJE = "embalaje_visible_embalaje";
    public static final String EMBALAJE_VISIBLE_PALE = "embalaje_visible_pale";
    public static final String EMBALAJE_VISIBLE_SUBEMBALAJE = "embalaje_visible_subembalaje";
    public static final String ENVIAR_FOTOS_PEDIDO = "enviarfotospedido";
    private static final String ESTADISTICAS_AGENTE = "estadisticas_agente";
    private static final String ESTADISTICAS_INTERVALOS = "estadisticas_intervalos";
    private static final String ESTADOARTICULO_CANTIDAD_PEDIDA = "estadoarticulo_cantidadpedida";
    private static final String ESTADOARTICULO_CANTIDAD_PENDIENTE = "estadoarticulo_cantidadpendiente";
    private static final String ESTADOARTICULO_CANTIDAD_SERVIDA = "estadoarticulo_cantidadservida";
    private static final String ESTADOARTICULO_CANTIDAD_SERVIDA_ANT = "estadoarticulo_cantidadservidaant";
    private static final String ESTADOARTICULO_COMENTARIO = "estadoarticulo_comentario";
    public static final String EXTRAS_SEP_CAMPO = "extras_sep_campo";
    public static final String FECHA_ENTREGA = "fecha_servicio_obligatorio";
    public static final String FECHA_LIMITE_RESTOS = "restos_fecha_limite_obligatorio";
    public static final String FECHA_ULTIMA_ACTUALIZACION = "fecha_ultima_actualizacion";
    private static final String FILTRO_ARTICULOS_CON_PRECIO = "filtro_articulos_con_precio";
    private static final String FILTRO_CATALOGO_SOLO_PLANTILLAS = "filtrosoloplantillas";
    public static final String FORMATO_LISTADOS = "formato_listados";
    public static final String FORMA_PAGO = "forma_pago_obligatorio";
    private static final String FORMA_PAGO_BLOQUEAR = "forma_pago_bloquear";
    private static final String FORZAR_ACTIVAR_LOCALIZACION = "forzar_activar_localizacion";
    private static final String GUARDAR_HIST_LINEA = "guardar_hist_linea";
    private static final String LICENCIA_DIAS_CADUCIDAD = "licencia_dias_caducidad";
    public static final String LISTADO_DEFECTO = "listadoDefecto";
    public static final String MAIN_COLOR_ACTUALIZAR = "mainColorActualizar";
    public static final String MAIN_COLOR_CLIENTES = "mainColorCliente";
    public static final String MAIN_COLOR_CONFIGURAR = "mainColorConfigurar";
    public static final String MAIN_COLOR_ESTADISTICAS = "mainColorEstadisticas";
    public static final String MAIN_COLOR_PEDIDOS = "mainColorPedidos";
    public static final String MAIN_LOGO_FILE = "mainLogoFile";
    private static final String MOSTRAR_BULTOS_CATALOGO = "mostrar_bultos_catalogo";
    private static final String MOSTRAR_BUSCADOR_RAPIDO_PRECIO = "mostrar_buscador_rapido_precio";
    private static final String MOSTRAR_CAMION_PEDIR = "mostrar_camion_pedir";
    private static final String MOSTRAR_CLIENTES_INICIO = "mostrar_clientes_inicio";
    private static final String MOSTRAR_CLIENTES_NUEVOS_AMPLIADOS = "mostrar_clientes_nuevos_ampliados";
    public static final String MOSTRAR_DATOS_FINALES = "mostrarDatosFinales";
    public static final String MOSTRAR_INFORMES = "mostrarinformes";
    public static final String MOSTRAR_INFO_PEDIDO = "mostrar_info_pedido";
    private static final String MOSTRAR_INICIO_FAMILIAS = "mostrar_inicio_familias";
    private static final String MOSTRAR_MONEDA = "mostrar_moneda";
    public static final String MOSTRAR_VIABILIDAD = "mostrarViabilidad";
    public static final String MULTI_FOTO_ACTIVO = "multifotoactivo";
    public static final String OCULTAR_BASE_PROVEEDOR = "ocultarbaseproveedor";
    public static final String OCULTAR_BASE_TOTAL = "ocultarbasetotal";
    private static final String OCULTAR_CONFIGURACION_CATALOGO = "ocultar_configuracion_catalogo";
    private static final String OCULTAR_PORCENTAJE_INCREMENTO = "ocultar_porcentaje_incremento";
    public static final String OCULTAR_TOTAL = "ocultartotal";
    public static final String OCULTAR_VER_TOTALES = "ocultarvertotales";
    public static final String OPCIONES_DESPLEGADO = "opcionesDesplegado";
    public static final String ORDEN_PENDIENTES = "orden_pendientes";
    private static final String PALETS_CUBICAJE_FACTOR_DIVISION = "palets_cubicaje_factor_division";
    private static final String PALETS_SEGUN_VOLUMEN_PEDIDO = "palets_segun_volumen_pedido";
    public static final String PEDIDO = "pedido";
    public static final String PEDIDOS_FIRMA_OBLIGATORIA = "pedidos_firma_obligatorio";
    public static final String PEDIDOS_FORMATO = "pedfmt";
    /**
     * This key text also serves as the default value: getPedidosOrientacion stores this same
     * string as the setting's content when no row exists, and then returns it.
     */
    public static final String PEDIDOS_ORIENTACION = "ORIENTACION_AUTOMATICA";
    public static final String PEDIDO_BLOQUEADO = "bloqueado";
    public static final String PEDIDO_BLOQUEADO_NUM_INTENTS = "numIntents";
    public static final String PEDIDO_CLIENTE = "pedido_cliente_obligatorio";
    private static final String PEDIR_CLICANDO_FOTO = "pedir_clicando_foto";
    public static final String PEDIR_VISTA_COLUMNAS = "pedirVistaColumnas";
    public static final String PEDIR_VISTA_FILAS = "pedirVistaFilas";
    public static final String PEDIR_VISTA_NAVEGACION = "pedirVistaNavegacion";
    public static final String PEDIR_VISTA_PEDIDOS = "vistaPedidos";
    public static final String PERMITIR_EDITAR_COBROS = "permitirEditarCobros";
    public static final String PRECIO_FINAL_ANCLADO = "precio_final_anclado";
    private static final String PROPONER_RESTOS = "proponer_restos";
    public static final String PROVEEDOR_BTN_GUARDADO_COBROS = "proveedor_btn_guardados_cobros";
    public static final String PROVEEDOR_BTN_GUARDADO_VENTAS = "proveedor_btn_guardados_ventas";
    private static final String PUNTOVERDE_CANTIDAD_PEDIDA = "puntoverde_cantidadpedida";
    private static final String PUNTOVERDE_CANTIDAD_PENDIENTE = "puntoverde_cantidadpendiente";
    private static final String PUNTOVERDE_CANTIDAD_SERVIDA = "puntoverde_cantidadservida";
    private static final String PUNTOVERDE_CANTIDAD_SERVIDA_ANT = "puntoverde_cantidadservidaant";
    public static final String PUNTOVERDE_COLOR_I = "puntoverde_colorI";
    public static final String PUNTOVERDE_COLOR_M = "puntoverde_colorM";
    public static final String PUNTOVERDE_COLOR_S = "puntoverde_colorS";
    private static final String PUNTOVERDE_COMENTARIO = "puntoverde_comentario";
    public static final String PUNTOVERDE_DIAS = "puntoverde_dias";
    public static final String PUNTOVERDE_INFO = "punto_verde_info";
    public static final String PUNTOVERDE_ON = "puntoverde";
    private static final String REGIONES_VISIBLES = "regiones_visibles";
    /**
     * Prefix for the availability keys of multi-tariff proveedores. isTarifaDisponible and
     * setTarifaDisponible append either the lowercased enum name of the default tariff, giving
     * m_tarifa_disponible_defecto, or the value of numeroTarifa for the other tariffs.
     */
    public static final String TARIFA_DISPONIBLE = "m_tarifa_disponible_";
    public static final String TARIFA_DISPONIBLE_DEFECTO = "tarifa_disponible_defecto";
    public static final String TARIFA_DISPONIBLE_T1 = "tarifa_disponible_t1";
    public static final String TARIFA_DISPONIBLE_T10 = "tarifa_disponible_t10";
    public static final String TARIFA_DISPONIBLE_T2 = "tarifa_disponible_t2";
    public static final String TARIFA_DISPONIBLE_T3 = "tarifa_disponible_t3";
    public static final String TARIFA_DISPONIBLE_T4 = "tarifa_disponible_t4";
    public static final String TARIFA_DISPONIBLE_T5 = "tarifa_disponible_t5";
    public static final String TARIFA_DISPONIBLE_T6 = "tarifa_disponible_t6";
    public static final String TARIFA_DISPONIBLE_T7 = "tarifa_disponible_t7";
    public static final String TARIFA_DISPONIBLE_T8 = "tarifa_disponible_t8";
    public static final String TARIFA_DISPONIBLE_T9 = "tarifa_disponible_t9";
    /**
     * Same scheme for visibility keys: m_tarifa_visible_defecto for the default tariff, or the
     * prefix followed by numeroTarifa. These keys are always stored on the proveedor's own row,
     * never on the global one.
     */
    public static final String TARIFA_VISIBLE = "m_tarifa_visible_";
    public static final String TARIFA_VISIBLE_DEFECTO = "tarifa_visible_defecto";
    public static final String TARIFA_VISIBLE_T1 = "tarifa_visible_t1";
    public static final String TARIFA_VISIBLE_T10 = "tarifa_visible_t10";
    public static final String TARIFA_VISIBLE_T2 = "tarifa_visible_t2";
    public static final String TARIFA_VISIBLE_T3 = "tarifa_visible_t3";
    public static final String TARIFA_VISIBLE_T4 = "tarifa_visible_t4";
    public static final String TARIFA_VISIBLE_T5 = "tarifa_visible_t5";
    public static final String TARIFA_VISIBLE_T6 = "tarifa_visible_t6";
    public static final String TARIFA_VISIBLE_T7 = "tarifa_visible_t7";
    public static final String TARIFA_VISIBLE_T8 = "tarifa_visible_t8";
    public static final String TARIFA_VISIBLE_T9 = "tarifa_visible_t9";
    public static final String TEMA = "tema";
    public static final String TIPO_ARTICULO = "tipo_articulo";

    /**
     * Cached rows for sort levels 3 and 4, loaded by getOrdenArticulos3 and getOrdenArticulos4 on
     * first use. Nothing in this class clears them, so a row changed in the database after the
     * first read is seen only once these fields are set back to null. A key with no row leaves its
     * field null and is queried again on every call.
     */
    public static ConfigurarCatalogo cacheCampoOrdenar3;
    public static ConfigurarCatalogo cacheTipoOrdenar3;
    public static ConfigurarCatalogo cacheCampoOrdenar4;
    public static ConfigurarCatalogo cacheTipoOrdenar4;


    /**
     * Returns false at once while the proveedor scroll option is on, without reading its own row;
     * isProveedorScroll may itself store its "false" default. Otherwise only the exact text "true"
     * counts, and a missing row or null text stores "true" and returns true.
     */
    public static boolean isColeccionesSeguidas() {
        if(!isProveedorScroll()){
            ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,CONFIGURACION_COLECCIONES_SEGUIDAS,false);
            if (catalogo != null && catalogo.getCaracteristicas()!=null) {
                return catalogo.getCaracteristicas().equals("true")?true:false;
            } else {
                setConfiguracion(null,CONFIGURACION_COLECCIONES_SEGUIDAS,"true");
                return true;
            }
        }
        return false;
    }

    /**
     * This is the boolean pattern that many getters below share. The comparison is exact and
     * case-sensitive, so "TRUE" or "1" read as false. A missing row, or one whose text is null,
     * stores the default through setConfiguracion and returns it. Here the default is false and
     * the result is boxed.
     */
    public static Boolean isPrimeraVez() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,ACTUALIZAR_PRIMERA_VEZ,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true")?true:false;
        } else {
            setConfiguracion(null,ACTUALIZAR_PRIMERA_VEZ,"false");
            return false;
        }
    }

    /**
     * Here only a missing row triggers the default; an existing row's text is compared with "true"
     * directly. The default is true.
     */
    public static boolean isBackupActualizar() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,COPIAS_SEGURIDAD_ACTUALIZAR,false);
        if (catalogo != null) {
            return catalogo.getCaracteristicas().equals("true")?true:false;
        } else {
            setConfiguracion(null,COPIAS_SEGURIDAD_ACTUALIZAR,"true");
            return true;
        }
    }

    /**
     * The column toggle stores "1" to mean enabled, and a missing row counts as enabled and is
     * created with "1". When enabled, the level-2 sort fragment is returned, otherwise the empty
     * string; for example, a row holding "0" gives "".
     */
    public static String getOrdenArticulos2Familia() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,ACTARTICULOS_CHKCAMPOORDENAR2COLFAM,false);
        // Any text other than exactly "1", including "true", turns the toggle off.
        Boolean familia = (catalogo != null)?catalogo.getCaracteristicas().equals("1"):Boolean.TRUE;
        if (catalogo == null) setConfiguracion(null,ACTARTICULOS_CHKCAMPOORDENAR2COLFAM,"1");
        return (familia)? getOrdenArticulos2():"";
    }

    /**
     * Same shape as isBackupActualizar: only a missing row stores "true", and any existing text is
     * compared as it stands.
     */
    public static boolean isCopiaSeguridadActualizarLocal() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,COPIAS_SEGURIDAD_ACTUALIZAR_LOCAL,false);
        if (catalogo != null) {
            return catalogo.getCaracteristicas().equals("true")?true:false;
        } else {
            setConfiguracion(null,COPIAS_SEGURIDAD_ACTUALIZAR_LOCAL,"true");
            return true;
        }
    }

    /**
     * Mirror of getOrdenArticulos2Familia for the subfamily column, except that it returns the
     * level-3 fragment, which is read through the cached rows.
     */
    public static String getOrdenArticulos2SubFamilia() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,ACTARTICULOS_CHKCAMPOORDENAR2COLSUBFAM,false);
        Boolean subfamilia = (catalogo != null)?catalogo.getCaracteristicas().equals("1"):Boolean.TRUE;
        if (catalogo == null) setConfiguracion(null,ACTARTICULOS_CHKCAMPOORDENAR2COLSUBFAM,"1");
        return (subfamilia)? getOrdenArticulos3():"";
    }

    /**
     * Maps a catalogue field name to a column of the Cliente ORM class. "codigo" becomes "cliente"
     * and "nombre" becomes "nombreoriginal"; the name is then lowercased and kept only if Cliente
     * declares a field with that name. The switch runs before lowercasing, so "Nombre" is not
     * renamed and is checked as "nombre".
     */
    public static String getCampoCliente(String nombre){
        switch(nombre)
        {
            case "codigo":
                nombre="cliente";
                break;

            case "nombre":
                nombre="nombreoriginal";
                break;
        }

        try {
            Class<?> c = Class.forName("es.syvovio.bhtdroid.orm.Cliente");
            // Reflection serves only as an existence check: the lowercased name is returned, never
            // the Field object itself.
            nombre=nombre.toLowerCase();
            Field campo = c.getDeclaredField(nombre);
            campo.setAccessible(true);

        } catch (ClassNotFoundException | NoSuchFieldException e) {
            // An unknown class or field turns the result into null, and callers then have no
            // column for that slot.
            nombre=null;
        }

        return nombre;
    }

    /**
     * Indices 0 to 7 select the extra-column keys A to H; any other index, or a key with no row,
     * gives null. The stored text goes through getCampoCliente, so a name that is not a Cliente
     * field also yields null. Nothing is written when a row is missing.
     */
    public static String getClienteAdicional(int indice){
        String nombre=null;
        ConfigurarCatalogo configurar;
        switch(indice){
            case 0:
                configurar=getConfigurarCatalogo(null,CLIENTES_ADICIONALA,false);
                if(configurar!=null)
                {
                    nombre=getCampoCliente(configurar.getCaracteristicas());
                }
                else
                    nombre=null;
                break;
            case 1:
                configurar=getConfigurarCatalogo(null,CLIENTES_ADICIONALB,false);
                if(configurar!=null)
                {
                    nombre=getCampoCliente(configurar.getCaracteristicas());
                }
                else
                    nombre=null;
                break;
            case 2:
                configurar=getConfigurarCatalogo(null,CLIENTES_ADICIONALC,false);
                if(configurar!=null)
                {
                    nombre=getCampoCliente(configurar.getCaracteristicas());
                }
                else
                    nombre=null;
                break;
            case 3:
                configurar=getConfigurarCatalogo(null,CLIENTES_ADICIONALD,false);
                if(configurar!=null)
                {
                    nombre=getCampoCliente(configurar.getCaracteristicas());
                }
                else
                    nombre=null;
                break;
            case 4:
                configurar=getConfigurarCatalogo(null,CLIENTES_ADICIONALE,false);
                if(configurar!=null)
                {
                    nombre=getCampoCliente(configurar.getCaracteristicas());
                }
                else
                    nombre=null;
                break;
            case 5:
                configurar=getConfigurarCatalogo(null,CLIENTES_ADICIONALF,false);
                if(configurar!=null)
                {
                    nombre=getCampoCliente(configurar.getCaracteristicas());
                }
                else
                    nombre=null;
                break;
            case 6:
                configurar=getConfigurarCatalogo(null,CLIENTES_ADICIONALG,false);
                if(configurar!=null)
                {
                    nombre=getCampoCliente(configurar.getCaracteristicas());
                }
                else
                    nombre=null;
                break;
            case 7:
                configurar=getConfigurarCatalogo(null,CLIENTES_ADICIONALH,false);
                if(configurar!=null)
                {
                    nombre=getCampoCliente(configurar.getCaracteristicas());
                }
                else
                    nombre=null;
                break;
        }

        return nombre;
    }

    /**
     * Returns the position of the chosen extra field within the list from ZipUtil.getCamposPdf(3),
     * and a stored name that is not in that list gives 0. A missing row or empty text inserts a
     * row holding "fechaentrada" and returns that name's index in the same list.
     */
    public static int getPdfCampoAdicional() {
        List<String> camposAdicionales = Arrays.asList(ZipUtil.getCamposPdf(3));
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, CONFIGURACION_PDF_CAMPO_ADICIONAL, false);

        if (catalogo != null && !TextUtils.isEmpty(catalogo.getCaracteristicas())) {
            return camposAdicionales.indexOf(catalogo.getCaracteristicas()) == -1? 0: camposAdicionales.indexOf(catalogo.getCaracteristicas());
        } else {
            // saveCatalogo always inserts. If a row with empty text already existed, the new row
            // sits beside it until the next getConfigurarCatalogo call keeps the last row returned
            // and deletes the other.
            saveCatalogo(new ConfigurarCatalogo(null, CONFIGURACION_PDF_CAMPO_ADICIONAL, "fechaentrada"));
            return camposAdicionales.indexOf("fechaentrada");
        }

    }

    /**
     * Lowercases the name and returns it only when the Articulo ORM class declares a field with
     * that name; otherwise, or when the class cannot be loaded, it returns null. For example,
     * "Existencias" becomes "existencias" and is returned if Articulo has that field.
     */
    public static String getCampoArticulo(String nombre){
        try {
            Class<?> c = Class.forName("es.syvovio.bhtdroid.orm.Articulo");
            nombre=nombre.toLowerCase();
            Field campo = c.getDeclaredField(nombre);
            campo.setAccessible(true);
        } catch (ClassNotFoundException | NoSuchFieldException e) {
            nombre=null;
        }
        return nombre;
    }


    /**
     * Reads the proveedor's own row first, then the global row; with a null proveedor both lookups
     * run the same global query. The stored text is checked through getCampoArticulo, so a name
     * that is not an Articulo field gives null. Nothing is written.
     */
    public static String getCampoArticuloAuxiliar(Proveedor proveedor){
        ConfigurarCatalogo configurar=getConfigurarCatalogo(proveedor,ARTICULOS_ADICIONAL_AUXILIAR,false);
        if(configurar!=null)
        {
            return getCampoArticulo(configurar.getCaracteristicas());
        }
        else
            configurar=getConfigurarCatalogo(null,ARTICULOS_ADICIONAL_AUXILIAR,false);
        if(configurar != null)
        {
            return getCampoArticulo(configurar.getCaracteristicas());
        }
        else
            return null;
    }



    /**
     * Same two-step lookup and checking as getCampoArticuloAuxiliar, applied to the
     * reference-column key.
     */
    public static String getCampoArticuloReferencia(Proveedor proveedor){
        ConfigurarCatalogo configurar=getConfigurarCatalogo(proveedor,ARTICULOS_ADICIONAL_REFERENCIA,false);
        if(configurar!=null)
        {
            return getCampoArticulo(configurar.getCaracteristicas());
        }
        else
            configurar=getConfigurarCatalogo(null,ARTICULOS_ADICIONAL_REFERENCIA,false);
        if(configurar != null)
        {
            return getCampoArticulo(configurar.getCaracteristicas());
        }
        else
            return null;
    }

    /**
     * The letter "A", in either case, selects the A keys, and any other letter selects the B keys.
     * A stored name is translated with mapCampoOriginal, so "stock" returns "existencias" and
     * "tarifa3" returns "tarifaoriginal3". A missing row inserts "existencias" for that letter and
     * returns it.
     */
    public static String getArticulosRelacionadosCampo(String letra){
        ConfigurarCatalogo configurar;
        if(letra.equalsIgnoreCase("A")){
            configurar=getConfigurarCatalogo(null,ARTICULOS_RELACIONADOS_CAMPOA,false);
        }else{
            configurar=getConfigurarCatalogo(null,ARTICULOS_RELACIONADOS_CAMPOB,false);
        }
        if(configurar != null) {
            return mapCampoOriginal(configurar.getCaracteristicas());
        }
        else{
            if(letra.equalsIgnoreCase("A")){
                configurar=new ConfigurarCatalogo(null, ARTICULOS_RELACIONADOS_CAMPOA, "existencias");

            }else{
                configurar=new ConfigurarCatalogo(null,ARTICULOS_RELACIONADOS_CAMPOB,"existencias");
            }
            // The default is inserted directly with saveCatalogo rather than through
            // setConfiguracion.
            AppSettings.saveCatalogo(configurar);
            return "existencias";
        }
    }

    /**
     * Threshold used for related articles. Any parse failure, null text included, gives 0, as does
     * a missing row, and nothing is written in either case.
     */
    public static int getArticulosRelacionadosValor(String letra){
        ConfigurarCatalogo configurar;
        if(letra.equalsIgnoreCase("A")){
            configurar=getConfigurarCatalogo(null,ARTICULOS_RELACIONADOS_VALORA,false);
        }else{
            configurar=getConfigurarCatalogo(null,ARTICULOS_RELACIONADOS_VALORB,false);
        }
        if(configurar != null) {
            try {
                return Integer.valueOf(configurar.getCaracteristicas());
            } catch (Exception ex) {
                return 0;
            }
        } else{
            return 0;
        }
    }

    /**
     * True only when the stored comparison is exactly ">="; any other operator text gives false.
     * With no row at all it returns TRUE without storing anything.
     */
    public static Boolean isArticulosRelacionadosComparacion(String letra){
        ConfigurarCatalogo configurar;
        if(letra.equalsIgnoreCase("A")){
            configurar=getConfigurarCatalogo(null,ARTICULOS_RELACIONADOS_COMPARACIONA,false);
        }else{
            configurar=getConfigurarCatalogo(null,ARTICULOS_RELACIONADOS_COMPARACIONB,false);
        }
        if(configurar!=null){
            return configurar.getCaracteristicas().equals(">=");
        }
        return Boolean.TRUE;
    }

    public static Boolean isArticulosRelacionadosCondicion(String letra){
        ConfigurarCatalogo configurar;
        if(letra.equalsIgnoreCase("A")){
            configurar=getConfigurarCatalogo(null,ARTICULOS_RELACIONADOS_CONDICIONA,false);
        }else{
            configurar=getConfigurarCatalogo(null,ARTICULOS_RELACIONADOS_CONDICIONB,false);
        }
        if(configurar!=null){
            return configurar.getCaracteristicas().equalsIgnoreCase("SIEMPRE") || configurar.getCaracteristicas().equalsIgnoreCase("TODOS");
        }
        return Boolean.TRUE;
    }

    /**
     * This getter and the next two follow the isPrimeraVez boolean pattern, with false as the
     * default.
     */
    public static boolean isEditarDescripcion() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,CONFIGURACION_EDITAR_DESCRIPCION,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true")?true:false;
        } else {
            setConfiguracion(null,CONFIGURACION_EDITAR_DESCRIPCION,"false");
            return false;
        }
    }

    public static boolean isBuscadorBusquedaBoton() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,BUSCADOR_BUSQUEDA_BOTON,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true")?true:false;
        } else {
            setConfiguracion(null,BUSCADOR_BUSQUEDA_BOTON,"false");
            return false;
        }
    }

    public static boolean isBuscadorTecladoNumerico() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,BUSCADOR_TECLADO_NUMERICO,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true")?true:false;
        } else {
            setConfiguracion(null,BUSCADOR_TECLADO_NUMERICO,"false");
            return false;
        }
    }

    /**
     * The proveedor row decides on its own whenever it exists; the global row is read only when
     * the proveedor has none. For example, a proveedor row holding "false" locks units even if the
     * global row says "true", while no proveedor row plus a global row of "yes" gives true, since
     * only "0" and "false" lock.
     */
    public static boolean isEditarUnidades(Proveedor proveedor) {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(proveedor,EDITAR_UNIDADES,false);
        if (catalogo == null)
            catalogo = getConfigurarCatalogo(null,EDITAR_UNIDADES,false);
        if (catalogo != null ) {
            return !(catalogo.getCaracteristicas().equals("0") || catalogo.getCaracteristicas().equals("false"));
        } else {
            return true;
        }
    }

    /**
     * Same reading as isEditarUnidades: the proveedor row first, then the global row; only "0" or
     * "false" lock the field, and with no row at all it stays editable. Nothing is written. The
     * next two follow the same rule with their own keys.
     */
    public static boolean isEditableDtoLineal1(Proveedor proveedor) {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(proveedor,EDITABLE_DTOLINEAL1,false);
        if (catalogo == null)
            catalogo = getConfigurarCatalogo(null,EDITABLE_DTOLINEAL1,false);
        if (catalogo != null ) {
            return !(catalogo.getCaracteristicas().equals("0") || catalogo.getCaracteristicas().equals("false"));
        } else {
            return true;
        }
    }

    public static boolean isEditableDtoLineal2(Proveedor proveedor) {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(proveedor,EDITABLE_DTOLINEAL2,false);
        if (catalogo == null)
            catalogo = getConfigurarCatalogo(null,EDITABLE_DTOLINEAL2,false);
        if (catalogo != null ) {
            return !(catalogo.getCaracteristicas().equals("0") || catalogo.getCaracteristicas().equals("false"));
        } else {
            return true;
        }
    }

    public static boolean isEditablePrecio(Proveedor proveedor) {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(proveedor,EDITABLE_PRECIO,false);
        if (catalogo == null)
            catalogo = getConfigurarCatalogo(null,EDITABLE_PRECIO,false);
        if (catalogo != null ) {
            return !(catalogo.getCaracteristicas().equals("0") || catalogo.getCaracteristicas().equals("false"));
        } else {
            return true;
        }
    }

    /**
     * This region-fill flag and the next two use the isPrimeraVez pattern, with false as the
     * default.
     */
    public static boolean isRellenarRegionSeleccionarSinBodegon() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,CONFIGURACION_RELLENAR_REGION_SELECCIONAR_SIN_BOD,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true")?true:false;
        } else {
            setConfiguracion(null,CONFIGURACION_RELLENAR_REGION_SELECCIONAR_SIN_BOD,"false");
            return false;
        }
    }

    public static boolean isRellenarRegionMostrar() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,CONFIGURACION_RELLENAR_REGION_MOSTRAR,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true")?true:false;
        } else {
            setConfiguracion(null,CONFIGURACION_RELLENAR_REGION_MOSTRAR,"false");
            return false;
        }
    }

    public static boolean isRellenarRegionSeleccionar() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,CONFIGURACION_RELLENAR_REGION_SELECCIONAR,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true")?true:false;
        } else {
            setConfiguracion(null,CONFIGURACION_RELLENAR_REGION_SELECCIONAR,"false");
            return false;
        }
    }


    /**
     * When the row is missing, the lookup is repeated once after the calling thread sleeps for one
     * second. If there is still no row, or its text is null, "01" is stored and returned.
     */
    public static String getIdFtp() {

        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,CONFIGURACION_ID_FTP,false);
        if (catalogo == null){
            try {
                // Thread.sleep blocks whichever thread calls this method, for up to a second,
                // whenever the row is absent; an interrupt only cuts the wait short.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            catalogo = getConfigurarCatalogo(null,CONFIGURACION_ID_FTP,false);
        }
        if (catalogo != null) {
            String nombre =  catalogo.getCaracteristicas();
            if (nombre != null)
                return nombre;
        }
        setConfiguracion(null, CONFIGURACION_ID_FTP, "01");
        return "01";
    }

    /**
     * Translates catalogue-facing field names into the Articulo column names used in queries, and
     * names not listed are returned unchanged. "codigotipo" maps to itself, so that case leaves
     * the name as it was.
     */
    public static String mapCampoOriginal(String nombre){
        switch (nombre) {
            case "colecciones_codigo":
                nombre = "coleccion_id";
                break;
            case "familia":
                nombre = "familia_id";
                break;
            case "codigontv":
                nombre = "articulo";
                break;

            case "codigotipo":
                nombre="codigotipo";
                break;

            case "descripcion":
                nombre="descripcion2";
                break;

            case "stock":
                nombre="existencias";
                break;

            // Each tarifaN maps to tarifaoriginalN for N from 1 to 10; for example, "tarifa10"
            // becomes "tarifaoriginal10", while "tarifa11" would pass through unchanged.
            case "tarifa1":
                nombre="tarifaoriginal1";
                break;

            case "tarifa2":
                nombre="tarifaoriginal2";
                break;

            case "tarifa3":
                nombre="tarifaoriginal3";
                break;

            case "tarifa4":
                nombre="tarifaoriginal4";
                break;

            case "tarifa5":
                nombre="tarifaoriginal5";
                break;

            case "tarifa6":
                nombre="tarifaoriginal6";
                break;

            case "tarifa7":
                nombre="tarifaoriginal7";
                break;

            case "tarifa8":
                nombre="tarifaoriginal8";
                break;

            case "tarifa9":
                nombre="tarifaoriginal9";
                break;

            case "tarifa10":
                nombre="tarifaoriginal10";
                break;
        }
        return nombre;
    }

    /**
     * Reads only the row for the given proveedor, with no global fallback. The setting is editable
     * when there is no row or when its tipo is 0 or 1; setCatalogoValor marks the rows it updates
     * with tipo 1, so values changed through it stay editable.
     */
    public static boolean isTipoEditable(String nameConfig, Proveedor proveedor) {

        ConfigurarCatalogo configurarCatalogo = getConfigurarCatalogo(proveedor, nameConfig, false);

        return configurarCatalogo == null || configurarCatalogo.getTipo() == 0 || configurarCatalogo.getTipo() == 1;
    }

    /**
     * The default is true, and only the exact text "true" counts as on.
     */
    public static boolean isDescripcion() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,CONFIGURACION_DESCRIPCION,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,CONFIGURACION_DESCRIPCION,"true");
            return true;
        }
    }

    /**
     * Accepts either "true" or "1". A missing row or null text stores "0" under the same proveedor
     * rather than globally, so each proveedor gets a default row of its own.
     */
    public static boolean isRegionesVisibles(Proveedor proveedor) {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(proveedor, REGIONES_VISIBLES,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return (catalogo.getCaracteristicas().equals("true") || catalogo.getCaracteristicas().equals("1"));
        } else {
            setConfiguracion(proveedor,REGIONES_VISIBLES,"0");
            return false;
        }
    }

    /**
     * Only a missing row stores the default, which is "false".
     */
    public static boolean isSumarUnidadesPrimeraLectura() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,CONFIGURACION_SUMAR_UNI_PRIMERA_LECTURA,false);
        if (catalogo != null) {
            return catalogo.getCaracteristicas().equals("true")?true:false;
        } else {
            setConfiguracion(null,CONFIGURACION_SUMAR_UNI_PRIMERA_LECTURA,"false");
            return false;
        }
    }


    /**
     * An existing row with null text returns false without writing anything; only a missing row
     * gets "false" stored.
     */
    public static boolean isPrecioFinalAnclado() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,PRECIO_FINAL_ANCLADO,false);
        if (catalogo != null) {
            if (catalogo.getCaracteristicas()!=null)
                return catalogo.getCaracteristicas().equals("true") ? true : false;
        } else {
            setConfiguracion(null,PRECIO_FINAL_ANCLADO, "false");
        }
        return false;
    }

    /**
     * The default is false, and it is written only when the row is missing.
     */
    public static Boolean isSombraTextoTexto() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,CONFIGURACION_SOMBRA_TEXTO_TEXTO,false);
        if (catalogo != null) {
            return catalogo.getCaracteristicas().equals("true")?true:false;
        } else {
            setConfiguracion(null,CONFIGURACION_SOMBRA_TEXTO_TEXTO,"false");
            return false;
        }
    }

    /**
     * This option toggle and the following ones, up to isDescuentosOpciones, default to true: only
     * the text "true" shows the option, and a missing row or null text stores "true".
     */
    public static boolean isEspecialOpciones() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,CONFIGURACION_ESPECIAL_OPCIONES,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,CONFIGURACION_ESPECIAL_OPCIONES,"true");
            return true;
        }
    }

    public static boolean isSecundariasOpciones() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,CONFIGURACION_SECUNDARIAS_OPCIONES,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,CONFIGURACION_SECUNDARIAS_OPCIONES,"true");
            return true;
        }
    }

    public static boolean isTotalOpciones() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,CONFIGURACION_TOTAL_OPCIONES,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,CONFIGURACION_TOTAL_OPCIONES,"true");
            return true;
        }
    }

    public static boolean isSubtotalOpciones() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,CONFIGURACION_SUBTOTAL_OPCIONES,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,CONFIGURACION_SUBTOTAL_OPCIONES,"true");
            return true;
        }
    }

    public static boolean isExistenciasOpciones() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,CONFIGURACION_EXISTENCIAS_OPCIONES,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,CONFIGURACION_EXISTENCIAS_OPCIONES,"true");
            return true;
        }
    }

    public static boolean isMarcadoresOpciones() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,CONFIGURACION_MARCADORES_OPCIONES,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,CONFIGURACION_MARCADORES_OPCIONES,"true");
            return true;
        }
    }

    public static boolean isTarifaOpciones() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,CONFIGURACION_TARIFA_OPCIONES,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,CONFIGURACION_TARIFA_OPCIONES,"true");
            return true;
        }
    }

    public static boolean isZoomOpciones() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,CONFIGURACION_ZOOM_OPCIONES,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,CONFIGURACION_ZOOM_OPCIONES,"true");
            return true;
        }
    }

    public static boolean isEmbalajeOpciones() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,CONFIGURACION_EMBALAJE_OPCIONES,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,CONFIGURACION_EMBALAJE_OPCIONES,"true");
            return true;
        }
    }

    public static boolean isDescripcionOpciones() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,CONFIGURACION_DESCRIPCION_OPCIONES,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,CONFIGURACION_DESCRIPCION_OPCIONES,"true");
            return true;
        }
    }

    public static boolean isDescuentosOpciones() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,CONFIGURACION_DESCUENTOS_OPCIONES,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,CONFIGURACION_DESCUENTOS_OPCIONES,"true");
            return true;
        }
    }

    /**
     * Reads the proveedor row, then the global row. When neither exists, the "false" default is
     * written to the global row, so later calls for any proveedor without a row of its own read
     * that value.
     */
    public static Boolean isLimitarStock(Proveedor proveedor) {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(proveedor,CONFIGURACION_LIMITAR_STOCK,false);
        if (catalogo == null){
            catalogo = getConfigurarCatalogo(null,CONFIGURACION_LIMITAR_STOCK,false);
        }

        if (catalogo != null ){
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,CONFIGURACION_LIMITAR_STOCK,"false");
            return false;
        }
    }

    /**
     * Same lookup and the same global default row as isLimitarStock.
     */
    public static Boolean isMostrarAvisoStock(Proveedor proveedor) {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(proveedor,CONFIGURACION_MOSTRAR_AVISO_STOCK,false);
        if (catalogo == null) {
            catalogo = getConfigurarCatalogo(null, CONFIGURACION_MOSTRAR_AVISO_STOCK, false);
        }
        if (catalogo != null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,CONFIGURACION_MOSTRAR_AVISO_STOCK,"false");
            return false;
        }
    }

    /**
     * Same proveedor-then-global lookup; the "false" default is likewise stored on the global row.
     */
    public static Boolean isUtilizarStock(Proveedor proveedor) {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(proveedor,CONFIGURACION_UTILIZAR_STOCK,false);
        if (catalogo == null){
            catalogo = getConfigurarCatalogo(null,CONFIGURACION_UTILIZAR_STOCK,false);
        }
        if (catalogo != null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,CONFIGURACION_UTILIZAR_STOCK,"false");
            return false;
        }
    }
    /**
     * The texts "1", "true" and "-1" count as on. No row means off, and nothing is written.
     */
    public static boolean isLectorTeclado() {
        ConfigurarCatalogo catalogo= getConfigurarCatalogo(null, LECTOR_TECLADO,false);
        if (catalogo != null)
        return (catalogo.getCaracteristicas().equals("1") || catalogo.getCaracteristicas().equals("true") ||catalogo.getCaracteristicas().equals("-1"));
        return false;
    }

    /**
     * The default is true, stored when the row is missing or its text is null.
     */
    public static boolean isEmbalajeVisible() {
        ConfigurarCatalogo catalogo= getConfigurarCatalogo(null, CONFIGURACION_EMBALAJE_VISIBLE,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,CONFIGURACION_EMBALAJE_VISIBLE,"true");
            return true;
        }
    }

    /**
     * Accepts the same three texts as isLectorTeclado, and nothing is written when the row is
     * missing.
     */
    public static boolean isTarifaVisibleDefecto() {
        ConfigurarCatalogo catalogo= getConfigurarCatalogo(null, TARIFA_VISIBLE_DEFECTO,true);
        if (catalogo != null)
            return (catalogo.getCaracteristicas().equals("1") || catalogo.getCaracteristicas().equals("true") ||catalogo.getCaracteristicas().equals("-1"));
        return false;
    }

    /**
     * On for "1", "true" or "-1"; without a row it is off, and nothing is stored.
     */
    public static boolean isEstadisticasAgente() {
        ConfigurarCatalogo catalogo= getConfigurarCatalogo(null, ESTADISTICAS_AGENTE,false);
        if (catalogo != null)
            return (catalogo.getCaracteristicas().equals("1") || catalogo.getCaracteristicas().equals("true") ||catalogo.getCaracteristicas().equals("-1"));
        return false;
    }

    /**
     * A missing row or null text takes its default from the string resource PARAMETRO_FTP through
     * the application context and inserts it.
     */
    public static String getContrasenaFtp() {
        ConfigurarCatalogo catalogo= getConfigurarCatalogo(null, CONFIGURACION_CONTRASEÑA_FTP,false);
        if (catalogo != null) {
            String contrasena = catalogo.getCaracteristicas();
            if (contrasena != null)
                return contrasena;
        }
        // The resource is read twice: once for the inserted row and once for the returned value.
        ConfigurarCatalogo configurarCatalogo = new ConfigurarCatalogo(null, CONFIGURACION_CONTRASEÑA_FTP, NTVTablet.getAppContext().getString(R.string.PARAMETRO_FTP));
        saveCatalogo(configurarCatalogo);
        return NTVTablet.getAppContext().getString(R.string.PARAMETRO_FTP);
    }

    /**
     * Any exception during the lookup or the insert is swallowed, and 3 is returned.
     */
    public static Integer getMaxDecimales() {
        try {
            ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, CONFIGURACION_MAX_DECIMALES, false);
            if (catalogo != null) {
                String cara = catalogo.getCaracteristicas();
                if (cara != null && !cara.equals(""))
                    try {
                        return Integer.valueOf(catalogo.getCaracteristicas());
                    } catch (NumberFormatException e) {
                        // Text that is not an integer returns 3 but leaves the row untouched; only
                        // a missing row or empty text inserts "3".
                        return 3;
                    }

            }
            ConfigurarCatalogo configurarCatalogo = new ConfigurarCatalogo(null, CONFIGURACION_MAX_DECIMALES, "3");
            saveCatalogo(configurarCatalogo);
        }catch (Exception e)
        {

        }
        return 3;
    }

    /**
     * Reads the proveedor row first, then the global row. The "3" default is inserted as a global
     * row, and non-numeric text gives 3 without rewriting the row.
     */
    public static Integer getLimitarStockMinimo(Proveedor proveedor) {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(proveedor,CONFIGURACION_LIMITAR_STOCK_MINIMO,false);
        if (catalogo==null)
            catalogo = getConfigurarCatalogo(null,CONFIGURACION_LIMITAR_STOCK_MINIMO,false);
        if (catalogo != null) {
            String cara = catalogo.getCaracteristicas();
            if (cara != null && !cara.equals(""))
                try {
                    return Integer.valueOf(catalogo.getCaracteristicas());
                } catch (NumberFormatException e) {
                    return 3;
                }

        }
        ConfigurarCatalogo configurarCatalogo = new ConfigurarCatalogo(null, CONFIGURACION_LIMITAR_STOCK_MINIMO, "3");
        saveCatalogo(configurarCatalogo);
        return 3;
    }

    /**
     * Same lookup and the same global default as getLimitarStockMinimo.
     */
    public static Integer getMostrarAvisoStockMinimo(Proveedor proveedor) {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(proveedor, CONFIGURACION_MOSTRAR_AVISO_STOCK_MINIMO, false);

        if (catalogo==null)
            catalogo = getConfigurarCatalogo(null , CONFIGURACION_MOSTRAR_AVISO_STOCK_MINIMO, false);

        if (catalogo != null) {
            String cara = catalogo.getCaracteristicas();
            if (cara != null && !cara.equals(""))
                try {
                    return Integer.valueOf(catalogo.getCaracteristicas());
                } catch (NumberFormatException e) {
                    return 3;
                }

        }
        ConfigurarCatalogo configurarCatalogo = new ConfigurarCatalogo(null, CONFIGURACION_MOSTRAR_AVISO_STOCK_MINIMO, "3");
        saveCatalogo(configurarCatalogo);
        return 3;
    }

    /**
     * Returns the configured folder name when it is non-empty. Otherwise it builds one from the
     * current time: "APP_", then bhtNombre, then the day-month-year block and the
     * hour-minute-second block, separated by underscores. Nothing is stored, so while no name is
     * configured each call can return a different folder.
     */
    public static String getNombreCarpetaFotos(String bhtNombre){
        ConfigurarCatalogo configurarCatalogo = getConfigurarCatalogo(null, ENVIAR_FOTOS_NOMBRE_CARPETA, false);

        if(configurarCatalogo != null){
            String carpeta = configurarCatalogo.getCaracteristicas();
            if(carpeta!=null && !carpeta.isEmpty())
                return carpeta;
        }
        // Calendar.getInstance uses the device's default time zone. Each field is formatted with
        // %02d, and a four-digit year is not affected by that padding.
        Calendar cal = Calendar.getInstance();
        StringBuilder fecha = TextUtil.startBuilder(String.format("%02d", cal.get(Calendar.DAY_OF_MONTH)));
        // Calendar.MONTH counts from 0, hence the +1, which gives values 01 to 12.
        fecha = TextUtil.startBuilder(ViewUtils.appendFormat("%02d", new Object[]{cal.get(Calendar.MONTH) + 1}, fecha));
        String s = ViewUtils.appendFormat("%02d", new Object[]{cal.get(Calendar.YEAR)}, fecha);

        StringBuilder hora = TextUtil.startBuilder(String.format("%02d", cal.get(Calendar.HOUR_OF_DAY)));
        hora = TextUtil.startBuilder(ViewUtils.appendFormat("%02d", new Object[]{cal.get(Calendar.MINUTE)}, hora));
        String h = ViewUtils.appendFormat("%02d", new Object[]{cal.get(Calendar.SECOND)}, hora);

        // The date and time blocks are passed in this order after the prefix and bhtNombre, with
        // the time block appended last.
        return ViewUtils.concatBuilder("APP_", bhtNombre, "_", s, "_").append(h).toString();
    }

    /**
     * This flag and isOferta default to true. Only a missing row is filled in, and the stored text
     * is then compared exactly with "true".
     */
    public static Boolean isNovedad(){
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, CONFIGURACION_NOVEDAD, false);

        if (catalogo!=null)
            return catalogo.getCaracteristicas().equals("true");
        else {
            setConfiguracion(null, CONFIGURACION_NOVEDAD, "true");
            return true;
        }
    }


    public static Boolean isOferta(){
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, CONFIGURACION_OFERTA, false);

        if (catalogo!=null)
            return catalogo.getCaracteristicas().equals("true");
        else {
            setConfiguracion(null, CONFIGURACION_OFERTA, "true");
            return true;
        }
    }

    /**
     * The integer getters from here through getConfigurarAncladosPosicion share one pattern. A
     * numeric row is returned as its value. Non-numeric text returns the default without fixing
     * the row. A missing row or empty text inserts the default, which here is 0.
     */
    public static Integer getEstandarPosicion(){
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, CONFIGURACION_TEXTO_POSICION, false);

        if (catalogo != null) {
            String cara = catalogo.getCaracteristicas();
            if (cara != null && !cara.equals(""))
                try {
                    return Integer.valueOf(catalogo.getCaracteristicas());
                } catch (NumberFormatException e) {
                    return 0;
                }

        }
        ConfigurarCatalogo configurarCatalogo = new ConfigurarCatalogo(null, CONFIGURACION_TEXTO_POSICION, "0");
        saveCatalogo(configurarCatalogo);
        return 0;
    }

    public static Integer getOfertaPosicion(){
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, CONFIGURACION_OFERTA_POSICION, false);

        if (catalogo != null) {
            String cara = catalogo.getCaracteristicas();
            if (cara != null && !cara.equals(""))
                try {
                    return Integer.valueOf(catalogo.getCaracteristicas());
                } catch (NumberFormatException e) {
                    return 0;
                }
        }
        ConfigurarCatalogo configurarCatalogo = new ConfigurarCatalogo(null, CONFIGURACION_OFERTA_POSICION, String.valueOf(0));
        saveCatalogo(configurarCatalogo);
        return 0;
    }

    public static Integer getNovedadPosicion(){
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, CONFIGURACION_NOVEDAD_POSICION, false);

        if (catalogo != null) {
            String cara = catalogo.getCaracteristicas();
            if (cara != null && !cara.equals(""))
                try {
                    return Integer.valueOf(catalogo.getCaracteristicas());
                } catch (NumberFormatException e) {
                    return 0;
                }
        }
        ConfigurarCatalogo configurarCatalogo = new ConfigurarCatalogo(null, CONFIGURACION_NOVEDAD_POSICION, String.valueOf(0));
        saveCatalogo(configurarCatalogo);
        return 0;
    }

    public static Integer getNovedadCampo(){
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, CONFIGURACION_NOVEDAD_CAMPO, false);

        if (catalogo != null) {
            String cara = catalogo.getCaracteristicas();
            if (cara != null && !cara.equals(""))
                try {
                    return Integer.valueOf(cara);
                } catch (NumberFormatException e) {
                    return 0;
                }
        }
        ConfigurarCatalogo configurarCatalogo = new ConfigurarCatalogo(null, CONFIGURACION_NOVEDAD_CAMPO, "0");
        saveCatalogo(configurarCatalogo);
        return 0;
    }

    /**
     * Unlike the other integer getters, this one overwrites unparsable text with "120" through
     * setCatalogoValor, which also marks the row tipo 1, and it catches any exception type.
     */
    public static Integer getNovedadDiasBuscador(){
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, CONFIGURACION_NOVEDAD_DIAS_BUSCADOR, false);
        if (catalogo != null) {
            String cara = catalogo.getCaracteristicas();
            if (cara != null && !cara.equals(""))
                try {
                    return Integer.valueOf(cara);
                } catch (Exception e) {
                    setCatalogoValor(null, CONFIGURACION_NOVEDAD_DIAS_BUSCADOR, "120");
                    return 120;
                }
        }
        catalogo=new ConfigurarCatalogo(null, CONFIGURACION_NOVEDAD_DIAS_BUSCADOR, "120");
        saveCatalogo(catalogo);
        return 120;
    }

    /**
     * Integer pattern with default 0, inserted through saveCatalogo when the row is missing or
     * empty.
     */
    public static Integer getConfigurarAncladosPosicion(){
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, CONFIGURACION_ANCLADOS_POSICION, false);

        if (catalogo != null) {
            String cara = catalogo.getCaracteristicas();
            if (cara != null && !cara.equals(""))
                try {
                    return Integer.valueOf(catalogo.getCaracteristicas());
                } catch (NumberFormatException e) {
                    return 0;
                }
        }
        ConfigurarCatalogo configurarCatalogo = new ConfigurarCatalogo(null, CONFIGURACION_ANCLADOS_POSICION, "0");
        saveCatalogo(configurarCatalogo);
        return 0;
    }

    /**
     * The default is false.
     */
    public static boolean isDeposito() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,CONFIGURACION_DEPOSITO,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,CONFIGURACION_DEPOSITO,"false");
            return false;
        }
    }

    /**
     * The default is true and is written only when the row is missing.
     */
    public static boolean getBackupAuto() {
        ConfigurarCatalogo catalogo= getConfigurarCatalogo(null, COPIAS_SEGURIDAD_AUTO,false);
        if (catalogo != null)
            return catalogo.getCaracteristicas().equals("true");
        setConfiguracion(null, COPIAS_SEGURIDAD_AUTO, "true");
        return true;
    }

    /**
     * A missing row or null text stores the built-in host name and returns it. An empty string is
     * returned as it is.
     */
    public static String getServidorFtp() {
        ConfigurarCatalogo catalogo= getConfigurarCatalogo(null, CONFIGURACION_SERVIDOR_FTP,false);
        if (catalogo != null) {
            String servidor = catalogo.getCaracteristicas();
            if (servidor != null)
                return servidor;
        }

        setConfiguracion(null, CONFIGURACION_SERVIDOR_FTP, "ftp-server.example");
        return "ftp-server.example";
    }

    /**
     * Same rule as getServidorFtp, applied to the user name.
     */
    public static String getUsuarioFtp() {
        ConfigurarCatalogo catalogo= getConfigurarCatalogo(null, CONFIGURACION_USUARIO_FTP,false);
        if (catalogo != null) {
            String usuario = catalogo.getCaracteristicas();
            if (usuario != null)
                return usuario;
        }

        setConfiguracion(null, CONFIGURACION_USUARIO_FTP, "demo_tablet");
        return "demo_tablet";
    }

    /**
     * A missing row or empty text stores "25". Text that is not an integer is not caught, so
     * Integer.parseInt throws NumberFormatException back to the caller.
     */
    public static int getMaximoFotosZip(){
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, MAXIMO_FOTOS_ZIP, false);
        if(catalogo != null){
            String cara = catalogo.getCaracteristicas();
            if(cara != null && !cara.equals(""))
                return Integer.parseInt(cara);
        }
        setConfiguracion(null, MAXIMO_FOTOS_ZIP, "25");
        return 25;
    }

    /**
     * No row or null text returns 2222 without storing anything. Non-numeric text makes
     * Integer.valueOf throw.
     */
    public static int getPuerto() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, CONFIGURACION_PUERTO_SFTP, false);
        if (catalogo != null) {
            String puerto = catalogo.getCaracteristicas();
            if (puerto != null)
                return Integer.valueOf(puerto);
        }
        return 2222;
    }

    /**
     * This getter and the next two store "0" when the row is missing or its text is empty.
     * Non-numeric text throws NumberFormatException, as in getMaximoFotosZip.
     */
    public static int getProveedorBtnGuardadosVentas() {
        ConfigurarCatalogo catalogo= getConfigurarCatalogo(null, PROVEEDOR_BTN_GUARDADO_VENTAS,false);
        if (catalogo != null) {
            String nombre =  catalogo.getCaracteristicas();
            if (nombre != null && !nombre.equals(""))
                return Integer.parseInt(nombre);
        }

        setConfiguracion(null, PROVEEDOR_BTN_GUARDADO_VENTAS, "0");
        return 0;
    }

    public static int getProveedorBtnGuardadosCobros() {
        ConfigurarCatalogo catalogo= getConfigurarCatalogo(null, PROVEEDOR_BTN_GUARDADO_COBROS,false);
        if (catalogo != null) {
            String nombre =  catalogo.getCaracteristicas();
            if (nombre != null && !nombre.equals(""))
                return Integer.parseInt(nombre);
        }

        setConfiguracion(null, PROVEEDOR_BTN_GUARDADO_COBROS, "0");
        return 0;
    }

    public static int getClienteTabGuardados() {
        ConfigurarCatalogo catalogo= getConfigurarCatalogo(null, CLIENTE_TAB_GUARDADO,false);
        if (catalogo != null) {
            String nombre =  catalogo.getCaracteristicas();
            if (nombre != null && !nombre.equals(""))
                return Integer.parseInt(nombre);
        }

        setConfiguracion(null, CLIENTE_TAB_GUARDADO, "0");
        return 0;
    }

    /**
     * A row with null text yields "" and is left untouched; only a missing row gets "P." stored.
     */
    public static String getDtoTituloPrecio(){
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, DTO_TITULO_PRECIO,false);
        if(catalogo != null){
            String cara = catalogo.getCaracteristicas();
            if(cara != null )
                return cara;
            return "";
        }
        setConfiguracion(null, DTO_TITULO_PRECIO, "P.");
        return "P.";
    }

    /**
     * Same rule for the units title: null text gives "", and a missing row stores "U.".
     */
    public static String getDtoTituloUnidades(){
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, DTO_TITULO_UNIDADES,false);
        if(catalogo != null){
            String cara = catalogo.getCaracteristicas();
            if(cara != null )
                return cara;
            return "";
        }
        setConfiguracion(null, DTO_TITULO_UNIDADES, "U.");
        return "U.";
    }

    /**
     * "S" counts only in exact case and "true" in any case. A missing row stores true.
     */
    public static boolean isMostrarMoneda() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, MOSTRAR_MONEDA, false);
        if (catalogo != null)
            return (catalogo.getCaracteristicas().equals("S") || catalogo.getCaracteristicas().equalsIgnoreCase("true"));
        else {
            setConfiguracion(null, MOSTRAR_MONEDA, "true");
            return true;
        }
    }

    /**
     * The default is false; isMostrarPedidoUniTotal returns this value.
     */
    public static boolean getMostrarPedidoUniTotal() {
        ConfigurarCatalogo catalogo= getConfigurarCatalogo(null, CONFIGURAR_MOSTRAR_PEDIDO_UNI_TOTAL,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true")?true:false;
        } else {
            setConfiguracion(null,CONFIGURAR_MOSTRAR_PEDIDO_UNI_TOTAL,"false");
            return false;
        }
    }

    /**
     * The default is true; mostrarMenuExtra and isMostrarAyuda both return this value.
     */
    public static boolean getMostrarAyuda() {
        ConfigurarCatalogo catalogo= getConfigurarCatalogo(null, CONFIGURAR_MOSTRAR_AYUDA,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true")?true:false;
        } else {
            setConfiguracion(null,CONFIGURAR_MOSTRAR_AYUDA,"true");
            return true;
        }
    }

    /**
     * The default is false.
     */
    public static boolean isConfigurarFiltros() {
        ConfigurarCatalogo catalogo= getConfigurarCatalogo(null, CONFIGURACION_FILTROS,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true")?true:false;
        } else {
            setConfiguracion(null,CONFIGURACION_FILTROS,"false");
            return false;
        }
    }

    /**
     * A multi-tariff proveedor reads its own CONFIGURACION_MULTIPLETARIFA row; every other case, a
     * null proveedor included, reads the global CONFIGURACION_TARIFA row. The text is uppercased,
     * reduced to "T" plus whatever follows the last underscore if it contains one, and then
     * resolved with Tarifa.valueOf.
     */
    public static Tarifa getTarifa(Proveedor proveedor) {
        ConfigurarCatalogo catalogo;
        if (proveedor != null && proveedor.isMultiTarifa())
            catalogo = getConfigurarCatalogo(proveedor, CONFIGURACION_MULTIPLETARIFA, false);
        else
            catalogo = getConfigurarCatalogo(null, CONFIGURACION_TARIFA, false);
        if (catalogo != null) {
            String nombre = catalogo.getCaracteristicas();
            if (nombre != null) {
                String mayusculas = nombre.toUpperCase();
                // For example, "m_tarifa_3" becomes "M_TARIFA_3" and then "T3"; "t2" has no
                // underscore and becomes "T2"; "defecto" becomes "DEFECTO".
                String tarifa = mayusculas.contains("_") ? TextUtil.startBuilder("T").append(mayusculas.substring(mayusculas.lastIndexOf("_") + 1)).toString() : mayusculas;
                try {
                    return Tarifa.valueOf(tarifa);
                } catch (Exception e) {
                    e.printStackTrace();
                    // A name that does not resolve is overwritten with DEFECTO, under the same key
                    // and proveedor that were read. setCatalogoValor also sets tipo 1, so
                    // isTipoEditable still treats the tariff as editable.
                    if (proveedor != null && proveedor.isMultiTarifa())
                        setCatalogoValor(proveedor, CONFIGURACION_MULTIPLETARIFA, Tarifa.DEFECTO.name());
                    else
                        setCatalogoValor(null, CONFIGURACION_TARIFA, Tarifa.DEFECTO.name());
                    return Tarifa.DEFECTO;
                }
            }
        }
        // A missing row, or one with a null value, inserts a DEFECTO row under
        // the same key and proveedor that were read.
        if (proveedor != null && proveedor.isMultiTarifa())
            saveCatalogo(new ConfigurarCatalogo(proveedor, CONFIGURACION_MULTIPLETARIFA, Tarifa.DEFECTO.name()));
        else
            saveCatalogo(new ConfigurarCatalogo(null, CONFIGURACION_TARIFA, Tarifa.DEFECTO.name()));
        return Tarifa.DEFECTO;
    }

    /**
     * Integer pattern with a built-in default of its own. Non-numeric text returns that default
     * without rewriting the row.
     */
    public static Integer getResolucionFotos(){
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, CONFIGURACION_RESOLUCION_FOTOS, false);
        if (catalogo != null) {
            String cara = catalogo.getCaracteristicas();
            if (cara != null && !cara.equals(""))
                try {
                    return Integer.valueOf(catalogo.getCaracteristicas());
                } catch (NumberFormatException e) {
                    return 2024;
                }
        }
        saveCatalogo(new ConfigurarCatalogo(null, CONFIGURACION_RESOLUCION_FOTOS, "2024"));
        return 2024;
    }

    /**
     * The default is the dimension resource in pixels, truncated to int, or 15 when no context is
     * given. The stored default therefore depends on the screen of the device that first reads the
     * setting.
     */
    public static Integer getTextoFotosSize(Context context){
        int defecto = 15;
        if(context != null) {
            defecto = (int)context.getResources().getDimension(R.dimen.tamanyo_configurar_sin_bodegon );
        }
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, CONFIGURACION_TEXTO_FOTOS_SIZE,false);
        if(catalogo != null){
            String cara = catalogo.getCaracteristicas();
            if(cara != null && !cara.equals(""))
                try{
                    return Integer.valueOf(catalogo.getCaracteristicas());
                }catch(NumberFormatException e){
                    return defecto;
                }
        }
        saveCatalogo(new ConfigurarCatalogo(null, CONFIGURACION_TEXTO_FOTOS_SIZE, String.valueOf(defecto)));
        return defecto;
    }

    /**
     * Integer pattern with default 9, inserted when the row is missing or empty.
     */
    public static Integer getFotosMaxVistas(){
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, CONFIGURACION_TEXTO_FOTOS_MAX_VISTAS, false);
        if(catalogo != null){
            String cara = catalogo.getCaracteristicas();
            if(cara != null && !cara.equals(""))
                try{
                    return Integer.valueOf(catalogo.getCaracteristicas());
                }catch(NumberFormatException e){
                    return 9;
                }
        }
        saveCatalogo(new ConfigurarCatalogo(null, CONFIGURACION_TEXTO_FOTOS_MAX_VISTAS, "9"));
        return 9;
    }

    /**
     * The text must match an Embalaje constant exactly, case included. An unknown name is
     * rewritten to DEFECTO. Null text falls through and inserts a second DEFECTO row, which the
     * next lookup reduces to one.
     */
    public static Embalaje getEmbalaje() {
        ConfigurarCatalogo catalogo= getConfigurarCatalogo(null, CONFIGURACION_EMBALAJE,false);
        if (catalogo != null) {
            String nombre =  catalogo.getCaracteristicas();
            if (nombre != null)
            try {
                return Embalaje.valueOf(nombre);
            } catch (Exception e) {
                e.printStackTrace();
                setCatalogoValor(null,CONFIGURACION_EMBALAJE,Embalaje.DEFECTO.name());
                return Embalaje.DEFECTO;
            }
        }

        saveCatalogo(new ConfigurarCatalogo(null,CONFIGURACION_EMBALAJE,Embalaje.DEFECTO.name()));
        return Embalaje.DEFECTO;
    }

    /**
     * The stored value counts from 1 and the returned value from 0, so "1" gives 0 and "3" gives
     * 2. A missing or empty row stores "1" and returns 0. Non-numeric text throws from
     * Integer.parseInt.
     */
    public static int getListadoDefecto() {
        ConfigurarCatalogo catalogo= getConfigurarCatalogo(null, LISTADO_DEFECTO,false);
        if (catalogo != null) {
            String nombre =  catalogo.getCaracteristicas();
            if (nombre != null && !nombre.equals(""))
                return Integer.parseInt(nombre)-1;
        }

        setConfiguracion(null, LISTADO_DEFECTO, "1");

        return 0;
    }

    /**
     * Falls back to getUsuarioFtp when the row is missing or empty, and that call may itself store
     * the user name's default.
     */
    public static String getLicenciaDebug() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, LICENCIA_DEBUG, false);
        if (catalogo!=null)
        {
            String cara = catalogo.getCaracteristicas();
            if(cara != null && !cara.equals("")){
                return catalogo.getCaracteristicas();
            }
        }
        return getUsuarioFtp();
    }

    /**
     * Integer pattern with default 1, inserted when the row is missing or empty.
     */
    public static Integer getPrimeraVezOk(){
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, AppSettings.ACTUALIZAR_PRIMERA_VEZ_OK, false);

        if (catalogo != null) {
            String cara = catalogo.getCaracteristicas();
            if (cara != null && !cara.equals(""))
                try {
                    return Integer.valueOf(catalogo.getCaracteristicas());
                } catch (NumberFormatException e) {
                    return 1;
                }
        }
        catalogo = new ConfigurarCatalogo(null, AppSettings.ACTUALIZAR_PRIMERA_VEZ_OK, "1");
        saveCatalogo(catalogo);
        return 1;
    }

    /**
     * Same one-second retry as getIdFtp before giving up. Non-numeric text returns 1001 without
     * rewriting the row, while a missing row or empty text inserts "1001". Both generateCodigoNtv
     * and getLicenseKey read the number from here.
     */
    public static Integer getLicenciaNumero() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, LICENCIA,false);
        if (catalogo == null) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
            }
            catalogo = getConfigurarCatalogo(null, LICENCIA,false);
        }
        if (catalogo != null) {
            String nombre = catalogo.getCaracteristicas();
            if (nombre != null && !nombre.equals(""))
                try {
                    return Integer.valueOf(catalogo.getCaracteristicas());
                } catch (NumberFormatException e) {
                    return 1001;
                }
        }
        saveCatalogo(new ConfigurarCatalogo(null, LICENCIA, "1001"));
        return 1001;
    }

    /**
     * Nothing is written. Null text makes Integer.valueOf throw NumberFormatException, so it also
     * yields 15.
     */
    public static int getLicenciaDiasCaducidad() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, LICENCIA_DIAS_CADUCIDAD, false);
        if (catalogo != null) {
            try {
                return Integer.valueOf(catalogo.getCaracteristicas());
            } catch (NumberFormatException e) {
                return 15;
            }
        }
        return 15;
    }


    /**
     * The default is false. While this is true, isColeccionesSeguidas and isFamiliasSeguidas
     * return false without reading their own rows.
     */
    public static boolean isProveedorScroll() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,CONFIGURACION_PROVEEDOR_SCROLL,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true")?true:false;
        } else {
            setConfiguracion(null,CONFIGURACION_PROVEEDOR_SCROLL,"false");
            return false;
        }
    }

    /**
     * With no row the footer discounts stay blocked, returning true. "1", "true" and "-1" block
     * them, and any other text unblocks them. Nothing is written.
     */
    public static boolean isBloquearDtosPie() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, BLOQUEAR_DTOS_PIE, true);
        if (catalogo == null)
            return true;
        return (catalogo.getCaracteristicas().equals("1") || catalogo.getCaracteristicas().equals("true") ||catalogo.getCaracteristicas().equals("-1"));
    }

    /**
     * Nothing is written; a missing row or null text means the conditions stay hidden. Only "true"
     * or "1" show them.
     */
    public static boolean isCondicionesVentaMostrar() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, CONDICIONES_VENTA_MOSTRAR, false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null)
            return catalogo.getCaracteristicas().equals("true") || catalogo.getCaracteristicas().equals("1");
        else
            return false;
    }

    /**
     * The default is false, stored only when the row is missing.
     */
    public static boolean isLectorBluetoothActivado() {
            ConfigurarCatalogo catalogo= getConfigurarCatalogo(null, CONFIGURACION_LECTOR_BLUETOOTH,false);
            if (catalogo != null) {
                return catalogo.getCaracteristicas().equals("true");
            } else {
                setConfiguracion(null, CONFIGURACION_LECTOR_BLUETOOTH, "false");
                return false;
            }
        }

    /**
     * The default is false.
     */
    public static boolean isPermitirRelacionClientes() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,CLIENTES_PERMITIR_RELACION,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true")?true:false;
        } else {
            setConfiguracion(null,CLIENTES_PERMITIR_RELACION,"false");
            return false;
        }
    }

    /**
     * Matches "S" or "true" in exact case; a missing row stores "false".
     */
    public static boolean isJson() {
        ConfigurarCatalogo catalogo= getConfigurarCatalogo(null, JSON,false);
        if (catalogo != null)
            return (catalogo.getCaracteristicas().equals("S") || catalogo.getCaracteristicas().equals("true"));
        else {
            setConfiguracion(null, JSON, "false");
            return false;
        }
    }

    /**
     * An existing row with non-null text is returned unchanged.
     */
    public static String getVersionPiode(){
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,VERSION_PIODE,false);
        if(catalogo != null){
            String cara = catalogo.getCaracteristicas();
            if(cara != null)
                return catalogo.getCaracteristicas();
        }
        else{
            if (isJson())
                setConfiguracion(null, VERSION_PIODE, "999999");
        }

        setConfiguracion(null, VERSION_PIODE, "999999");
        return "0";
    }

    /**
     * A missing row or null text stores and returns "|-|", while an empty separator is returned as
     * it is.
     */
    public static String getExtrasSepCampo() {
        ConfigurarCatalogo catalogo= getConfigurarCatalogo(null, EXTRAS_SEP_CAMPO,false);
        if (catalogo != null) {
            String sep =  catalogo.getCaracteristicas();
            if (sep != null)
                return sep;
        }
        setConfiguracion(null, EXTRAS_SEP_CAMPO, "|-|");
        return "|-|";
    }

    /**
     * The articulo argument is wrapped in a new Proveedor, which serves as the proveedor key of
     * the lookup. Without such a row, or when articulo is null, the global row is read. When
     * neither exists, the text "DEFECTO" is returned and nothing is written.
     */
    public static String getDtoMax(String articulo) {
        ConfigurarCatalogo catalogo=null;
        if(articulo != null){
            catalogo= getConfigurarCatalogo(new Proveedor(articulo), DTO_MAX,false);
        }
        if (catalogo == null){
            catalogo = getConfigurarCatalogo(null,DTO_MAX,false);
        }
        if (catalogo != null && catalogo.getCaracteristicas() != null)
            return catalogo.getCaracteristicas();
        return "DEFECTO";
    }

    /**
     * Colour getters accept two stored forms. The text is first tried as hex after "#"; if
     * Color.parseColor rejects it, the text is read as a decimal int and converted with
     * toHexColor, which forces full alpha. For example, "-16777216" fails as hex, then -16777216
     * masked to 24 bits is 0, padded to "000000" and then "FF000000", which is opaque black.
     */
    public static int getPuntoVerdeI() {
        String defecto = toHexColor(-536805632);
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, PUNTOVERDE_COLOR_I,false);

        if (catalogo != null) {
            String color = catalogo.getCaracteristicas();
            if (color != null && !color.equals(""))
                try {
                    return Color.parseColor("#" + catalogo.getCaracteristicas());
                } catch (Exception e) {
                    // Text that is neither hex nor a decimal int returns the default without
                    // rewriting the row. A missing or empty row inserts the default hex instead.
                    try {
                        return Color.parseColor("#" +
                                toHexColor(Integer.valueOf(catalogo.getCaracteristicas())));
                    } catch (NumberFormatException e2) {
                        return Color.parseColor("#" + defecto);
                    }

                }

        }
        ConfigurarCatalogo configurarCatalogo = new ConfigurarCatalogo(null,PUNTOVERDE_COLOR_I,defecto);
        saveCatalogo(configurarCatalogo);
        return Color.parseColor("#" + defecto);
    }

    /**
     * Same two-form parsing and default handling as getPuntoVerdeI, under the S key.
     */
    public static int getPuntoVerdeS() {
        String defecto = toHexColor(-536805632);
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, PUNTOVERDE_COLOR_S,false);

        if (catalogo != null) {
            String color = catalogo.getCaracteristicas();
            if (color != null && !color.equals(""))
                try {
                    return Color.parseColor("#" + catalogo.getCaracteristicas());
                } catch (Exception e) {
                    try {
                        return Color.parseColor("#" +toHexColor(Integer.valueOf(catalogo.getCaracteristicas())));
                    } catch (NumberFormatException e2) {
                        return Color.parseColor("#" + defecto);
                    }

                }

        }
        ConfigurarCatalogo configurarCatalogo = new ConfigurarCatalogo(null,PUNTOVERDE_COLOR_S,defecto);
        saveCatalogo(configurarCatalogo);
        return Color.parseColor("#" + defecto);
    }

    /**
     * Same two-form parsing and default handling as getPuntoVerdeI, under the M key.
     */
    public static int getPuntoVerdeM() {
        String defecto = toHexColor(-536805632);
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, PUNTOVERDE_COLOR_M,false);

        if (catalogo != null) {
            String color = catalogo.getCaracteristicas();
            if (color != null && !color.equals(""))
                try {
                    return Color.parseColor("#" + catalogo.getCaracteristicas());
                } catch (Exception e) {
                    try {
                        return Color.parseColor("#" +toHexColor(Integer.valueOf(catalogo.getCaracteristicas())));
                    } catch (NumberFormatException e2) {
                        return Color.parseColor("#" + defecto);
                    }

                }

        }
        ConfigurarCatalogo configurarCatalogo = new ConfigurarCatalogo(null, PUNTOVERDE_COLOR_M,defecto);
        saveCatalogo(configurarCatalogo);
        return Color.parseColor("#" + defecto);
    }

    /**
     * The stored text is parsed as a BigDecimal, and invalid text or a missing row gives 0 with
     * nothing written. getUnidadesKarton returns this value.
     */
    public static BigDecimal getPaletsCubicajeFactorDivision() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, PALETS_CUBICAJE_FACTOR_DIVISION, false);
        if(catalogo != null) {
            try {
                return new BigDecimal(catalogo.getCaracteristicas());
            } catch (NumberFormatException e) {
                return new BigDecimal(0);
            }
        } else
            return new BigDecimal(0);
    }

    /**
     * A proveedor row that exists but is neither "true" nor "1" gives false without consulting the
     * global row; the global row is read only when the proveedor has none. Nothing is written.
     */
    public static boolean isAbonoUltimoPrecioVendido(Proveedor proveedor) {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(proveedor, ABONO_ULTIMO_PRECIO_VENDIDO, false);
        if(catalogo != null) {
            if(catalogo.getCaracteristicas() != null&& (catalogo.getCaracteristicas().equals("true") || catalogo.getCaracteristicas().equals("1")))
                return true;
        } else {
            ConfigurarCatalogo catalogoGeneral = getConfigurarCatalogo(null, ABONO_ULTIMO_PRECIO_VENDIDO, false);
            if(catalogoGeneral != null && catalogoGeneral.getCaracteristicas() != null && (catalogoGeneral.getCaracteristicas().equals("true") || catalogoGeneral.getCaracteristicas().equals("1")))
                return true;
        }
        return false;
    }

    /**
     * The default is false and is stored only when the row is missing.
     */
    public static boolean isPuntoVerde() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,PUNTOVERDE_ON,false);
        if (catalogo != null) {
            return catalogo.getCaracteristicas().equals("true")?true:false;
        } else {
            setConfiguracion(null,PUNTOVERDE_ON,"false");
            return false;
        }
    }

    /**
     * Returned as text, not parsed. A missing row or empty text stores "120".
     */
    public static String getPuntoVerdeDias() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, PUNTOVERDE_DIAS,false);
        if (catalogo != null) {
            String dias = catalogo.getCaracteristicas();
            if (dias != null && !dias.equals(""))
                return catalogo.getCaracteristicas();
        }

        setConfiguracion(null,PUNTOVERDE_DIAS,"120");
        return "120";
    }

    /**
     * Null text or a missing row stores the built-in default, while an empty string is kept as it
     * is.
     */
    public static String getPuntoVerdeInfo() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, PUNTOVERDE_INFO,false);
        if (catalogo != null) {
            String cara = catalogo.getCaracteristicas();
            if (cara != null )
                return catalogo.getCaracteristicas();
        }

        setConfiguracion(null,PUNTOVERDE_INFO,"punto_verde_tablet");
        return "punto_verde_tablet";
    }

    /**
     * For a non-null proveedor whose on/off switch is off, it returns false without reading
     * TIPO_ARTICULO; with a null proveedor the switch is still read but has no effect. A missing
     * TIPO_ARTICULO row stores "false" under the same proveedor.
     */
    public static boolean isTipoArticulo(Proveedor proveedor) {
        if(!isTipoArticuloOnOff(proveedor) && proveedor!=null)
            return false;
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(proveedor,TIPO_ARTICULO,false);
        if (catalogo != null ) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(proveedor,TIPO_ARTICULO,"false");
            return false;
        }
    }

    /**
     * A missing row means on. The "true" default is written only for a real proveedor, so this
     * method never creates the global row.
     */
    public static boolean isTipoArticuloOnOff(Proveedor proveedor) {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(proveedor,TIPOARTICULO_ONOFF,false);
        if (catalogo != null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            if(proveedor!=null)
            setConfiguracion(proveedor,TIPOARTICULO_ONOFF,"true");
            return true;
        }
    }

    /**
     * The default is true.
     */
    public static boolean isExistencias() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, CONFIGURACION_EXISTENCIAS,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,CONFIGURACION_EXISTENCIAS,"true");
            return true;
        }
    }

    /**
     * Builds the level-1 ORDER BY fragment. With no field row, or with a field row but no
     * direction row, it returns "ordenusuario ASC". An empty field, an unknown field or an
     * unrecognised direction gives null.
     */
    public static String getOrdenArticulos1(){

        ConfigurarCatalogo configurarCampo = getConfigurarCatalogo(null,ACTARTICULOS_CMBCAMPOORDENAR1,false);
        ConfigurarCatalogo configurarTipo = getConfigurarCatalogo(null,ACTARTICULOS_CMBTIPOORDENAR1,false);
        if(configurarCampo!=null){
            String valor = configurarCampo.getCaracteristicas();
            if (valor == null || valor.equals(""))
                return null;

            String campo = "proveedor";
            // "proveedor_id" keeps the column "proveedor" and "nombre" maps to "descripcion";
            // names other than "codigo" are lowercased and accepted only if Articulo declares
            // them.
            if (!valor.equalsIgnoreCase("proveedor_id")) {
                if (valor.equals("nombre"))
                    campo = "descripcion";
                else if (!valor.equals("codigo")) {
                    try {
                        Class<?> c = Class.forName("es.syvovio.bhtdroid.orm.Articulo");
                        campo = valor.toLowerCase();
                        try {
                            c.getDeclaredField(campo);
                        } catch (SecurityException | NoSuchFieldException e) {
                            campo = "";
                        }
                    } catch (ClassNotFoundException e) {
                        campo = "";
                    }
                }
                if (campo == null || campo.equals(""))
                    return null;
            }
            // Only "DESCENDENTE" and "ASCENDENTE", in any case, produce a fragment, which joins
            // the column and the direction with a space. For example, field "nombre" with
            // "descendente" gives descripcion with DESC.
            if(configurarTipo!=null){
                String tipo = configurarTipo.getCaracteristicas();
                if (tipo == null)
                    return null;

                if (tipo.equalsIgnoreCase("DESCENDENTE"))
                   return TextUtil.joinBuilder(campo, " ").append("DESC").toString();

                else if (tipo.equalsIgnoreCase("ASCENDENTE"))
                    return TextUtil.joinBuilder(campo, " ").append("ASC").toString();
                return null;
            }
        }
        return "ordenusuario ASC";
    }

    /**
     * Level-2 fragment, checked against the Familia class and starting from "ordenusuario ASC".
     * "nombre" maps to "descripcion"; other names are lowercased and replace the column only when
     * Familia declares them, so unknown names quietly keep the default column. Only "DESCENDENTE",
     * in any case, switches the direction to DESC.
     */
    public static String getOrdenArticulos2(){
        String campo = "ordenusuario";
        String tipo = "ASC";

        ConfigurarCatalogo configurarCampo = getConfigurarCatalogo(null,ACTARTICULOS_CMBCAMPOORDENAR2,false);
        ConfigurarCatalogo configurarTipo = getConfigurarCatalogo(null,ACTARTICULOS_CMBTIPOORDENAR2,false);
        if(configurarCampo!=null){
            String valor = configurarCampo.getCaracteristicas();
            String nombreCampo;
            if (valor.equals("nombre")) {
                nombreCampo = "descripcion";
            } else {
                try {
                    Class<?> c = Class.forName("es.syvovio.bhtdroid.orm.Familia");
                    nombreCampo = valor.toLowerCase();
                    try {
                        c.getDeclaredField(nombreCampo);
                    } catch (SecurityException | NoSuchFieldException e) {
                        nombreCampo = "";
                    }
                } catch (ClassNotFoundException e) {
                    nombreCampo = "";
                }
            }

            if (nombreCampo != null && !nombreCampo.equals(""))
                campo = nombreCampo;

            if(configurarTipo!=null){
                String valorTipo = configurarTipo.getCaracteristicas();
                if (valorTipo != null && valorTipo.equalsIgnoreCase("DESCENDENTE"))
                    tipo = "DESC";
            }
        }
        return MiscUtils.concat3(campo, " ", tipo);
    }

    /**
     * Level-3 fragment built from the cached rows. The stored column text is used as it stands,
     * without reflection or mapCampoOriginal, and the direction is read only when a column row
     * exists. The default is "ordenusuario ASC".
     */
    public static String getOrdenArticulos3(){
        if(cacheCampoOrdenar3 == null)
            cacheCampoOrdenar3 = getConfigurarCatalogo(null,ACTARTICULOS_CMBCAMPOORDENAR3,false);

        ConfigurarCatalogo configurarCampo = cacheCampoOrdenar3;

        if(cacheTipoOrdenar3 == null)
            cacheTipoOrdenar3 = getConfigurarCatalogo(null,ACTARTICULOS_CMBTIPOORDENAR3,false);

        ConfigurarCatalogo configurarTipo = cacheTipoOrdenar3;
        String campo = "ordenusuario";
        String tipo = "ASC";
        if(configurarCampo!=null){
            String valor = configurarCampo.getCaracteristicas();
            if (valor != null && !valor.equals("")) campo = valor;

            if(configurarTipo!=null) {

                String valorTipo = configurarTipo.getCaracteristicas();
                if (valorTipo != null && valorTipo.equalsIgnoreCase("DESCENDENTE"))
                    tipo = "DESC";
            }
        }
        return MiscUtils.concat3(campo, " ", tipo);

    }

    /**
     * Rewrites the four date columns as a SQL substr expression for text stored day first. It
     * takes characters 7 onward, then 4 and 5, then 1 and 2, so DD/MM/YYYY is compared as YYYYMMDD
     * and text order matches date order. Other names come back unchanged, which lets callers
     * detect the rewrite by looking for "substr".
     */
    public static String ordenFechaSql(String campo){
        if(campo.equalsIgnoreCase("fechaentrada"))
            return "(substr(fechaentrada,7)||substr(fechaentrada,4,2)||substr(fechaentrada,1,2))";
        else if(campo.equalsIgnoreCase("fechamodificado"))
            return "(substr(fechamodificado,7)||substr(fechamodificado,4,2)||substr(fechamodificado,1,2))";
        else if(campo.equalsIgnoreCase("fechaalta"))
            return "(substr(fechaalta,7)||substr(fechaalta,4,2)||substr(fechaalta,1,2))";
        else if(campo.equalsIgnoreCase("fechabaja"))
            return "(substr(fechabaja,7)||substr(fechabaja,4,2)||substr(fechabaja,1,2))";

        return campo;
    }

    /**
     * Level-4 fragment from the cached rows, defaulting to "codigopropio ASC". A date column
     * becomes its substr expression; other names are translated with mapCampoOriginal, but only
     * when a direction row exists. For example, "fechaalta" with "DESCENDENTE" gives the fechaalta
     * substr expression followed by DESC.
     */
    public static String getOrdenArticulos4(){
        if(cacheCampoOrdenar4 == null)
            cacheCampoOrdenar4 = getConfigurarCatalogo(null,ACTARTICULOS_CMBCAMPOORDENAR4,false);
        ConfigurarCatalogo configurarCampo = cacheCampoOrdenar4;

        if(cacheTipoOrdenar4 == null)
            cacheTipoOrdenar4 = getConfigurarCatalogo(null,ACTARTICULOS_CMBTIPOORDENAR4,false);
        ConfigurarCatalogo configurarTipo = cacheTipoOrdenar4;

        String campo = "codigopropio";
        String tipo = "ASC";

        if(configurarCampo!=null){
            String valor = configurarCampo.getCaracteristicas();
            if (valor != null && !valor.equals(""))
                campo = valor;

            campo=ordenFechaSql(campo);

            if(configurarTipo!=null) {
                // The substr check keeps mapCampoOriginal away from the rewritten date expression.
                if(!campo.contains("substr")){
                    campo=mapCampoOriginal(campo);
                }
                String valorTipo = configurarTipo.getCaracteristicas();
                if (valorTipo != null && valorTipo.equalsIgnoreCase("DESCENDENTE")) {
                    tipo="DESC";
                }
            }
        }
        return MiscUtils.concat3(campo, " ", tipo);
    }

    /**
     * Level-5 fragment, which unlike the other levels is optional. No field row gives "", and a
     * non-empty field with no direction row also gives "". The field is lowercased before
     * mapCampoOriginal, unlike level 4, so "Stock" becomes "existencias" here.
     */
    public static String getOrdenArticulos5(){

        ConfigurarCatalogo configurarCampo = getConfigurarCatalogo(null,ACTARTICULOS_CMBCAMPOORDENAR5,false);
        ConfigurarCatalogo configurarTipo = getConfigurarCatalogo(null,ACTARTICULOS_CMBTIPOORDENAR5,false);
        String resultado = "";

        if(configurarCampo!=null){
            String campo = configurarCampo.getCaracteristicas();
            String tipo = "ASC";
            if (campo != null && !campo.equals("")) {
                campo=ordenFechaSql(campo);

                if(configurarTipo==null)
                    return resultado;
                if(!campo.contains("substr")){
                    campo=mapCampoOriginal(campo.toLowerCase());
                }
                String valorTipo = configurarTipo.getCaracteristicas();
                if (valorTipo != null && valorTipo.equalsIgnoreCase("DESCENDENTE"))
                    tipo = "DESC";
            }
            resultado = ViewUtils.appendAll(new StringBuilder(), campo, " ", tipo);
        }
        return resultado;


    }

    /**
     * Accepts "true" or "1"; a missing row or null text stores the false default.
     */
    public static Boolean isDtoMostrarSiguiente() {
        ConfigurarCatalogo catalogo= getConfigurarCatalogo(null, DTO_MOSTRAR_SIGUIENTE,false);
        if (catalogo != null && catalogo.getCaracteristicas() != null) {
            return (catalogo.getCaracteristicas().equals("true") || catalogo.getCaracteristicas().equals("1"));
        } else {
            setConfiguracion(null, DTO_MOSTRAR_SIGUIENTE, "false");
            return false;
        }
    }

    /**
     * Keeps each tariff that is both visible and available under the global keys, since every
     * Tarifas here is built with a null proveedor. The input list is untyped and its elements are
     * cast to Tarifa, so a list of any other type throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    public static List filtrarTarifasVisibles(List tarifas) {
        List filtradas = new ArrayList();
        for (Tarifa tarifa : (List<Tarifa>) tarifas) {
            boolean tarifaVisible = AppSettings.isTarifaVisible(new Tarifas(tarifa, null))
                    && AppSettings.isTarifaDisponible(new Tarifas(tarifa, null));
            if (tarifaVisible)
                filtradas.add(tarifa);
        }
        return filtradas;
    }

    /**
     * Only availability is checked here, not visibility. DEFECTO is appended at the end without
     * any check.
     */
    public static List<Tarifa> getTarifasVisibles() {
        List<Tarifa> visibles = new ArrayList<>();
        for (Tarifa tarifa : Tarifa.posibles()) {
            if (AppSettings.isTarifaDisponible(new Tarifas(tarifa, null)))
                visibles.add(tarifa);
        }
        visibles.add(Tarifa.DEFECTO);
        return visibles;
    }

    /**
     * For a multi-tariff proveedor the candidates come from Tarifas.listaTarifas and are checked
     * under that proveedor's keys; otherwise each possible tariff is checked against the global
     * keys. DEFECTO is appended unconditionally in both cases.
     */
    public static List<Tarifa> getTarifasDisponibles(Proveedor proveedor) {
        List<Tarifa> visibles = new ArrayList<>();
        if (proveedor!=null && proveedor.isMultiTarifa()) {
            for (Tarifas tarifa : Tarifas.listaTarifas(proveedor)) {
                if (AppSettings.isTarifaDisponible(tarifa))
                    visibles.add(tarifa.getIdtarifa());
            }
        } else {
            for (Tarifa tarifa : Tarifa.posibles()) {
                if (AppSettings.isTarifaDisponible(new Tarifas(tarifa, null)))
                    visibles.add(tarifa);
            }
        }
        visibles.add(Tarifa.DEFECTO);
        return visibles;
    }

    /**
     * Each listed tariff must be both visible and available, but DEFECTO is added when it is
     * merely visible. It is checked under the proveedor's keys for a multi-tariff proveedor and
     * under the global key otherwise.
     */
    public static List<Tarifa> getTarifasVisiblesPara(Proveedor proveedor) {
        List<Tarifa> tarifasVisibles = new ArrayList<>();
        if (proveedor!=null && proveedor.isMultiTarifa()) {
            for (Tarifas tarifa : Tarifas.listaTarifas(proveedor)) {
                if (AppSettings.isTarifaVisible(tarifa))
                    if (AppSettings.isTarifaDisponible(tarifa))
                        tarifasVisibles.add(tarifa.getIdtarifa());
            }
            if (AppSettings.isTarifaVisible(new Tarifas(Tarifa.DEFECTO, proveedor)))
                tarifasVisibles.add(Tarifa.DEFECTO);
        } else {
            for (Tarifa tarifa : Tarifa.posibles()) {
                Tarifas objTarifa = new Tarifas(tarifa, null);
                if (AppSettings.isTarifaVisible(objTarifa))
                    if (AppSettings.isTarifaDisponible(objTarifa))
                        tarifasVisibles.add(objTarifa.getIdtarifa());
            }
            if (AppSettings.isTarifaVisible(new Tarifas(Tarifa.DEFECTO, null)))
                tarifasVisibles.add(Tarifa.DEFECTO);
        }
        return tarifasVisibles;
    }

    /**
     * Nothing is written. Null text or a missing row gives "codigopropio", and an empty string is
     * returned as it is.
     */
    public static String getNombreFicherosFotos(){
        ConfigurarCatalogo configurarCatalogo = getConfigurarCatalogo(null, ENVIAR_FOTOS_NOMBRE_FICHEROS, false);

        if(configurarCatalogo != null){
            String ficheros = configurarCatalogo.getCaracteristicas();
            if(ficheros != null)
                return ficheros;
        }

        return "codigopropio";
    }

    /**
     * A missing row or empty text gives "%C", and nothing is stored.
     */
    public static String getNombrePersonalizadoFotos(){
        ConfigurarCatalogo configurarCatalogo = getConfigurarCatalogo(null, ENVIAR_FOTOS_NOMBRE_FICHEROS_PERSONALIZADO, false);

        if(configurarCatalogo != null){
            String nombre = configurarCatalogo.getCaracteristicas();
            if(nombre != null && !nombre.equals(""))
                return nombre;
        }
        return "%C";
    }

    /**
     * Integer pattern with default 0, inserted when the row is missing or empty.
     */
    public static int getTema(){
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, TEMA, false);
        if(catalogo != null){
            String cara = catalogo.getCaracteristicas();
            if(cara != null && !cara.equals(""))
                try{
                    return Integer.valueOf(catalogo.getCaracteristicas());
                }catch(NumberFormatException e)
                {
                    return 0;
                }
        }
        ConfigurarCatalogo configurarCatalogo = new ConfigurarCatalogo(null, TEMA, String.valueOf(0));
        saveCatalogo(configurarCatalogo);
        return 0;
    }

    /**
     * Integer pattern with default 0; non-numeric text returns 0 without rewriting the row.
     */
    public static Integer getPedido(){
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, PEDIDO, false);

        if (catalogo != null) {
            String cara = catalogo.getCaracteristicas();
            if (cara != null && !cara.equals(""))
                try {
                    return Integer.valueOf(catalogo.getCaracteristicas());
                } catch (NumberFormatException e) {
                    return 0;
                }
        }
        ConfigurarCatalogo configurarCatalogo = new ConfigurarCatalogo(null, PEDIDO, "0");
        saveCatalogo(configurarCatalogo);
        return 0;
    }

    /**
     * On only for "1", "true" or "-1"; no row means off, and nothing is written.
     */
    public static boolean isGuardarHistLinea() {
        ConfigurarCatalogo catalogo= getConfigurarCatalogo(null, GUARDAR_HIST_LINEA,false);
        return (catalogo != null && (catalogo.getCaracteristicas().equals("1") || catalogo.getCaracteristicas().equals("true") || catalogo.getCaracteristicas().equals("-1")));
    }

    /**
     * Matches "true" or "1", and no row means off. mostrarKartons returns this value.
     */
    public static boolean isPaletsSegunVolumen() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, PALETS_SEGUN_VOLUMEN_PEDIDO, false);
        return (catalogo != null && catalogo.getCaracteristicas() != null && (catalogo.getCaracteristicas().equals("true") || catalogo.getCaracteristicas().equals("1")));
    }

    /**
     * The required-field checks from here to restosObligatorio share one rule. When a proveedor
     * row exists it decides alone, so a proveedor row of "0" makes the field optional even if the
     * global row says "1". Only "true" and "1" count, and nothing is written when both rows are
     * missing.
     */
    public static Boolean isFormaPagoObligatorio(Proveedor proveedor) {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(proveedor, FORMA_PAGO, false);
        if(catalogo != null)
            return (catalogo.getCaracteristicas().equals("true") || catalogo.getCaracteristicas().equals("1"));
        else {
            ConfigurarCatalogo catalogoGeneral = getConfigurarCatalogo(null, FORMA_PAGO, false);
            return catalogoGeneral != null && (catalogoGeneral.getCaracteristicas().equals("true") || catalogoGeneral.getCaracteristicas().equals("1"));
        }
    }

    /**
     * Governs the restos limit date; whether the restos box itself must be answered is decided by
     * restosObligatorio.
     */
    public static Boolean isFechaLimiteRestosObligatorio(Proveedor proveedor) {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(proveedor, FECHA_LIMITE_RESTOS, false);
        if(catalogo != null)
            return (catalogo.getCaracteristicas().equals("true") || catalogo.getCaracteristicas().equals("1"));
        else {
            ConfigurarCatalogo catalogoGeneral = getConfigurarCatalogo(null, FECHA_LIMITE_RESTOS, false);
            return catalogoGeneral != null && (catalogoGeneral.getCaracteristicas().equals("true") || catalogoGeneral.getCaracteristicas().equals("1"));
        }
    }

    /**
     * Same proveedor-then-global rule, applied to the service date.
     */
    public static Boolean isFechaServicioObligatorio(Proveedor proveedor) {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(proveedor, FECHA_ENTREGA, false);
        if(catalogo != null)
            return (catalogo.getCaracteristicas().equals("true") || catalogo.getCaracteristicas().equals("1"));
        else {
            ConfigurarCatalogo catalogoGeneral = getConfigurarCatalogo(null, FECHA_ENTREGA, false);
            return catalogoGeneral != null && (catalogoGeneral.getCaracteristicas().equals("true") || catalogoGeneral.getCaracteristicas().equals("1"));
        }
    }


    /**
     * Same rule, applied to the customer order field.
     */
    public static Boolean isPedidoClienteObligatorio(Proveedor proveedor) {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(proveedor, PEDIDO_CLIENTE, false);
        if(catalogo != null)
            return (catalogo.getCaracteristicas().equals("true") || catalogo.getCaracteristicas().equals("1"));
        else {
            ConfigurarCatalogo catalogoGeneral = getConfigurarCatalogo(null, PEDIDO_CLIENTE, false);
            return catalogoGeneral != null && (catalogoGeneral.getCaracteristicas().equals("true") || catalogoGeneral.getCaracteristicas().equals("1"));
        }
    }

    /**
     * Same rule, applied to the delivery address; the global row accepts the same two texts, just
     * checked in the other order.
     */
    public static Boolean isDireccionEnvioObligatorio(Proveedor proveedor) {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(proveedor, DIRECCION_ENVIO, false);
        if(catalogo != null)
            return (catalogo.getCaracteristicas().equals("true") || catalogo.getCaracteristicas().equals("1"));
        else {
            ConfigurarCatalogo catalogoGeneral = getConfigurarCatalogo(null, DIRECCION_ENVIO, false);
            return catalogoGeneral != null && (catalogoGeneral.getCaracteristicas().equals("1") || catalogoGeneral.getCaracteristicas().equals("true"));
        }
    }

    /**
     * Same precedence as isFormaPagoObligatorio: the proveedor row decides alone, then the global
     * row, and nothing is written. OrderDetailFragment highlights the section title when true.
     */
    public static boolean resaltarRgpd(Proveedor proveedor) {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(proveedor, RGPD_OBLIGATORIO, false);
        if(catalogo != null)
            return (catalogo.getCaracteristicas().equals("true") || catalogo.getCaracteristicas().equals("1"));
        else {
            ConfigurarCatalogo catalogoGeneral = getConfigurarCatalogo(null, RGPD_OBLIGATORIO, false);
            return catalogoGeneral != null && (catalogoGeneral.getCaracteristicas().equals("true") || catalogoGeneral.getCaracteristicas().equals("1"));
        }
    }

    /**
     * Same precedence, applied to the survey section.
     */
    public static boolean resaltarEncuesta(Proveedor proveedor) {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(proveedor, ENCUESTA_OBLIGATORIO, false);
        if(catalogo != null)
            return (catalogo.getCaracteristicas().equals("true") || catalogo.getCaracteristicas().equals("1"));
        else {
            ConfigurarCatalogo catalogoGeneral = getConfigurarCatalogo(null, ENCUESTA_OBLIGATORIO, false);
            return catalogoGeneral != null && (catalogoGeneral.getCaracteristicas().equals("true") || catalogoGeneral.getCaracteristicas().equals("1"));
        }
    }

    /**
     * Same precedence, applied to the activity section.
     */
    public static boolean resaltarActividad(Proveedor proveedor) {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(proveedor, ACTIVIDAD_OBLIGATORIO, false);
        if(catalogo != null)
            return (catalogo.getCaracteristicas().equals("true") || catalogo.getCaracteristicas().equals("1"));
        else {
            ConfigurarCatalogo catalogoGeneral = getConfigurarCatalogo(null, ACTIVIDAD_OBLIGATORIO, false);
            return catalogoGeneral != null && (catalogoGeneral.getCaracteristicas().equals("true") || catalogoGeneral.getCaracteristicas().equals("1"));
        }
    }

    /**
     * Whether the restos box itself must be answered; the date that goes with it is
     * isFechaLimiteRestosObligatorio.
     */
    public static boolean restosObligatorio(Proveedor proveedor) {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(proveedor, RESTOS_OBLIGATORIO, false);
        if(catalogo != null)
            return (catalogo.getCaracteristicas().equals("true") || catalogo.getCaracteristicas().equals("1"));
        else {
            ConfigurarCatalogo catalogoGeneral = getConfigurarCatalogo(null, RESTOS_OBLIGATORIO, false);
            return catalogoGeneral != null && (catalogoGeneral.getCaracteristicas().equals("true") || catalogoGeneral.getCaracteristicas().equals("1"));
        }
    }

    /**
     * On for "true", "1" or "-1"; a missing row or null text means off, and nothing is written.
     * formaPagoBloqueada returns this value.
     */
    public static boolean isFormaPagoBloquear() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, FORMA_PAGO_BLOQUEAR, false);
        return (catalogo != null && catalogo.getCaracteristicas()!=null && (catalogo.getCaracteristicas().equals("true") ||catalogo.getCaracteristicas().equals("1") ||catalogo.getCaracteristicas().equals("-1")));
    }

    /**
     * Accepts the same three texts as isFormaPagoBloquear, here for forcing location on.
     */
    public static boolean isForzarLocalizacion() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, FORZAR_ACTIVAR_LOCALIZACION, false);
        return (catalogo != null && catalogo.getCaracteristicas()!=null && (catalogo.getCaracteristicas().equals("true") ||catalogo.getCaracteristicas().equals("1") ||catalogo.getCaracteristicas().equals("-1")));
    }

    /**
     * A missing row stores and returns "PDF". An existing row's text is returned without any
     * check, so it may be null or empty.
     */
    public static String getFormatoListados() {
        ConfigurarCatalogo catalogo= getConfigurarCatalogo(null, AppSettings.FORMATO_LISTADOS,false);
        if (catalogo != null) {

            return catalogo.getCaracteristicas();
        } else {
            setConfiguracion(null,FORMATO_LISTADOS,"PDF");
            return "PDF";
        }
    }

    /**
     * The default is false; ocultarTotales returns this value.
     */
    public static boolean isOcultarTotal() {
        ConfigurarCatalogo catalogo= getConfigurarCatalogo(null, OCULTAR_TOTAL,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true")?true:false;
        } else {
            setConfiguracion(null,OCULTAR_TOTAL,"false");
            return false;
        }
    }

    /**
     * The default is false, stored when the row is missing or its text is null.
     */
    public static boolean isOcultarBaseTotal() {
        ConfigurarCatalogo catalogo= getConfigurarCatalogo(null, AppSettings.OCULTAR_BASE_TOTAL,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true")?true:false;
        } else {
            setConfiguracion(null,OCULTAR_BASE_TOTAL,"false");
            return false;
        }
    }

    public static boolean isOcultarBaseProveedor() {
        ConfigurarCatalogo catalogo= getConfigurarCatalogo(null, AppSettings.OCULTAR_BASE_PROVEEDOR,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true")?true:false;
        } else {
            setConfiguracion(null,OCULTAR_BASE_PROVEEDOR,"false");
            return false;
        }
    }

    /**
     * The default is false; ocultarImpuestosDescuentos returns this value.
     */
    public static boolean isOcultarVerTotales() {
        ConfigurarCatalogo catalogo= getConfigurarCatalogo(null, AppSettings.OCULTAR_VER_TOTALES,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true")?true:false;
        } else {
            setConfiguracion(null,OCULTAR_VER_TOTALES,"false");
            return false;
        }
    }

    /**
     * Only the exact text "ZIP" selects the zip format. A missing row stores "default" and gives
     * false.
     */
    public static boolean isPedidoZip() {
        ConfigurarCatalogo catalogo= getConfigurarCatalogo(null, PEDIDOS_FORMATO,false);
        String formato;

        if (catalogo != null) {
            formato = catalogo.getCaracteristicas();
        } else {
            setConfiguracion(null,PEDIDOS_FORMATO,"default");
            formato ="default";
        }
        return formato.equals("ZIP")?true:false;
    }

    /**
     * A missing row is inserted with its own key text as the value, so in that case the method
     * returns the key string. An existing row's text is returned unchanged.
     */
    public static String getPedidosOrientacion() {
        ConfigurarCatalogo catalogo= getConfigurarCatalogo(null, PEDIDOS_ORIENTACION,false);

        if (catalogo == null) {
            catalogo = new ConfigurarCatalogo(null, PEDIDOS_ORIENTACION, PEDIDOS_ORIENTACION);
            saveCatalogo(catalogo);
        }
        return catalogo.getCaracteristicas();
    }

    /**
     * Builds one map entry per row whose campo is "cbarticulo_tipo", keyed by the row's proveedor
     * (null for a global row) and holding the text translated by mapCampoOriginal. Rows are not
     * pruned here, so when two rows give equal keys the later one in the query result replaces the
     * earlier.
     */
    public static HashMap<Proveedor, String> getCbArticuloTipos() {
        final HashMap<Proveedor, String> tipoArticuloCB = new HashMap<>();
        List<ConfigurarCatalogo> t = listarPorCampo("cbarticulo_tipo");
        for (ConfigurarCatalogo configurarCatalogo : t) {
            tipoArticuloCB.put(configurarCatalogo.getProveedor() , mapCampoOriginal(configurarCatalogo.getCaracteristicas()));
        }
        return tipoArticuloCB;
    }

    /**
     * Same as getCbArticuloTipos, for the "cbarticulo_campo" key.
     */
    public static HashMap<Proveedor, String> getCbArticuloCampos() {
        final HashMap<Proveedor, String> tipoArticuloCB = new HashMap<>();
        List<ConfigurarCatalogo> t = listarPorCampo("cbarticulo_campo");
        for (ConfigurarCatalogo configurarCatalogo : t) {
            tipoArticuloCB.put(configurarCatalogo.getProveedor() , mapCampoOriginal(configurarCatalogo.getCaracteristicas()));
        }
        return tipoArticuloCB;
    }

    /**
     * A multi-tariff proveedor uses its own row under TARIFA_VISIBLE plus "defecto" or the tariff
     * number, and every other case uses the fixed global key of the enum value. The tariff is
     * visible unless its text is "false" or "0"; a missing row or null text means hidden, and
     * nothing is written.
     */
    public static Boolean isTarifaVisible(Tarifas tarifa) {
        ConfigurarCatalogo catalogo = null;
        if (tarifa.getProveedor_id()!=null && tarifa.getProveedor_id().isMultiTarifa()) {
            if (tarifa.esTarifaDefecto())
                catalogo = getConfigurarCatalogo(tarifa.getProveedor_id(),
                        TARIFA_VISIBLE+ tarifa.getIdtarifa().name().toLowerCase(), true);
            else
                catalogo = getConfigurarCatalogo(tarifa.getProveedor_id(),
                    TARIFA_VISIBLE+ tarifa.numeroTarifa(), true);
        } else
          switch (tarifa.getIdtarifa()) {
            case DEFECTO:
                catalogo = getConfigurarCatalogo(null, TARIFA_VISIBLE_DEFECTO, true);
                break;
            case T1:
                catalogo = getConfigurarCatalogo(null, TARIFA_VISIBLE_T1, true);
                break;
            case T2:
                catalogo = getConfigurarCatalogo(null, TARIFA_VISIBLE_T2, true);
                break;
            case T3:
                catalogo = getConfigurarCatalogo(null, TARIFA_VISIBLE_T3, true);
                break;
            case T4:
                catalogo = getConfigurarCatalogo(null, TARIFA_VISIBLE_T4, true);
                break;
            case T5:
                catalogo = getConfigurarCatalogo(null, TARIFA_VISIBLE_T5, true);
                break;
            case T6:
                catalogo = getConfigurarCatalogo(null, TARIFA_VISIBLE_T6, false);
                break;
            case T7:
                catalogo = getConfigurarCatalogo(null, TARIFA_VISIBLE_T7, false);
                break;
            case T8:
                catalogo = getConfigurarCatalogo(null, TARIFA_VISIBLE_T8, false);
                break;
            case T9:
                catalogo = getConfigurarCatalogo(null, TARIFA_VISIBLE_T9, false);
                break;
            case T10:
                catalogo = getConfigurarCatalogo(null, TARIFA_VISIBLE_T10, false);
                break;
        }
            if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return !(catalogo.getCaracteristicas().equals("false") || catalogo.getCaracteristicas().equals("0"));
        } else {
            return false;
        }
    }

    /**
     * Availability counterpart of isTarifaVisible, using the TARIFA_DISPONIBLE keys with the same
     * reading: unavailable only for "false" or "0", or when the row is missing.
     */
    public static Boolean isTarifaDisponible(Tarifas tarifa) {
        ConfigurarCatalogo catalogo = null;
        if (tarifa.getProveedor_id()!=null && tarifa.getProveedor_id().isMultiTarifa()) {
            if (tarifa.esTarifaDefecto())
                catalogo = getConfigurarCatalogo(tarifa.getProveedor_id(),
                        TARIFA_DISPONIBLE + tarifa.getIdtarifa().name().toLowerCase(), true);
            else
                catalogo = getConfigurarCatalogo(tarifa.getProveedor_id(),
                        TARIFA_DISPONIBLE + tarifa.numeroTarifa(), true);
        } else
        switch (tarifa.getIdtarifa()) {
            case DEFECTO:
                catalogo = getConfigurarCatalogo(null, TARIFA_DISPONIBLE_DEFECTO, true);
                break;
            case T1:
                catalogo = getConfigurarCatalogo(null, TARIFA_DISPONIBLE_T1, true);
                break;
            case T2:
                catalogo = getConfigurarCatalogo(null, TARIFA_DISPONIBLE_T2, true);
                break;
            case T3:
                catalogo = getConfigurarCatalogo(null, TARIFA_DISPONIBLE_T3, true);
                break;
            case T4:
                catalogo = getConfigurarCatalogo(null, TARIFA_DISPONIBLE_T4, true);
                break;
            case T5:
                catalogo = getConfigurarCatalogo(null, TARIFA_DISPONIBLE_T5, true);
                break;
            case T6:
                catalogo = getConfigurarCatalogo(null, TARIFA_DISPONIBLE_T6, false);
                break;
            case T7:
                catalogo = getConfigurarCatalogo(null, TARIFA_DISPONIBLE_T7, false);
                break;
            case T8:
                catalogo = getConfigurarCatalogo(null, TARIFA_DISPONIBLE_T8, false);
                break;
            case T9:
                catalogo = getConfigurarCatalogo(null, TARIFA_DISPONIBLE_T9, false);
                break;
            case T10:
                catalogo = getConfigurarCatalogo(null, TARIFA_DISPONIBLE_T10, false);
                break;
        }
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return !(catalogo.getCaracteristicas().equals("false") || catalogo.getCaracteristicas().equals("0"));
        } else {
            return false;
        }
    }

    /**
     * Uses the same key choice as isTarifaVisible and stores "true" or "false" through
     * setCatalogoValor, which either updates the existing row with tipo 1 or inserts a new one. An
     * enum value other than DEFECTO and T1 to T10 reaches the default branch and writes nothing.
     */
    public static void setTarifaVisible(Tarifas tarifa, boolean visible) {
        String valor = visible? "true" : "false";
        Proveedor proveedor;
        String campo;
        if (tarifa.getProveedor_id()!=null && tarifa.getProveedor_id().isMultiTarifa()) {
            proveedor = tarifa.getProveedor_id();
            if (tarifa.esTarifaDefecto())
                campo = TARIFA_VISIBLE + tarifa.getIdtarifa().name().toLowerCase();
            else
                campo = TARIFA_VISIBLE + tarifa.numeroTarifa();
        } else {
            proveedor = null;
            switch (tarifa.getIdtarifa()) {
                case DEFECTO:
                    campo = TARIFA_VISIBLE_DEFECTO;
                    break;
                case T1:
                    campo = TARIFA_VISIBLE_T1;
                    break;
                case T2:
                    campo = TARIFA_VISIBLE_T2;
                    break;
                case T3:
                    campo = TARIFA_VISIBLE_T3;
                    break;
                case T4:
                    campo = TARIFA_VISIBLE_T4;
                    break;
                case T5:
                    campo = TARIFA_VISIBLE_T5;
                    break;
                case T6:
                    campo = TARIFA_VISIBLE_T6;
                    break;
                case T7:
                    campo = TARIFA_VISIBLE_T7;
                    break;
                case T8:
                    campo = TARIFA_VISIBLE_T8;
                    break;
                case T9:
                    campo = TARIFA_VISIBLE_T9;
                    break;
                case T10:
                    campo = TARIFA_VISIBLE_T10;
                    break;
                default:
                    return;
            }
        }
        setCatalogoValor(proveedor, campo, valor);
    }

    /**
     * Availability counterpart of setTarifaVisible, with the same key choice and the same write
     * path.
     */
    public static void setTarifaDisponible(Tarifas tarifa, boolean disponible) {
        String valor = disponible? "true" : "false";
        Proveedor proveedor;
        String campo;
        if (tarifa.getProveedor_id()!=null && tarifa.getProveedor_id().isMultiTarifa()) {
            if (tarifa.esTarifaDefecto())
                campo = TARIFA_DISPONIBLE + tarifa.getIdtarifa().name().toLowerCase();
            else
                campo = TARIFA_DISPONIBLE + tarifa.numeroTarifa();
            proveedor = tarifa.getProveedor_id();
        } else {
            proveedor = null;
            switch (tarifa.getIdtarifa()) {
                case DEFECTO:
                    campo = TARIFA_DISPONIBLE_DEFECTO;
                    break;
                case T1:
                    campo = TARIFA_DISPONIBLE_T1;
                    break;
                case T2:
                    campo = TARIFA_DISPONIBLE_T2;
                    break;
                case T3:
                    campo = TARIFA_DISPONIBLE_T3;
                    break;
                case T4:
                    campo = TARIFA_DISPONIBLE_T4;
                    break;
                case T5:
                    campo = TARIFA_DISPONIBLE_T5;
                    break;
                case T6:
                    campo = TARIFA_DISPONIBLE_T6;
                    break;
                case T7:
                    campo = TARIFA_DISPONIBLE_T7;
                    break;
                case T8:
                    campo = TARIFA_DISPONIBLE_T8;
                    break;
                case T9:
                    campo = TARIFA_DISPONIBLE_T9;
                    break;
                case T10:
                    campo = TARIFA_DISPONIBLE_T10;
                    break;
                default:
                    return;
            }
        }
        setCatalogoValor(proveedor, campo, valor);
    }

    /**
     * Gated by isProveedorScroll in the same way as isColeccionesSeguidas; the default is true.
     */
    public static boolean isFamiliasSeguidas() {
        if(!isProveedorScroll()){
            ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,CONFIGURACION_FAMILIAS_SEGUIDAS,false);
            if (catalogo != null && catalogo.getCaracteristicas()!=null) {
                return catalogo.getCaracteristicas().equals("true")?true:false;
            } else {
                setConfiguracion(null,CONFIGURACION_FAMILIAS_SEGUIDAS,"true");
                return true;
            }
        }
        return false;
    }

    /**
     * Checks the proveedor's packaging list with BORRAR included. Reading that list may store the
     * DEFECTO default when the row is missing or empty.
     */
    public static Boolean isEmbalajeEnLista(Proveedor proveedor,Embalaje embalaje) {
        List<String> tiposEmbalaje = getTiposEmbalaje(proveedor, true);
        String s = embalaje.name();
        return tiposEmbalaje.contains(s);
    }

    /**
     * The proveedor's allowed packaging types are stored as Embalaje names joined with "-". For
     * example, "CAJA-BORRAR-PALE" returns CAJA, BORRAR and PALE, or only CAJA and PALE when
     * mostrarBorrar is false. A missing row or empty text is reset to DEFECTO, and the list then
     * holds DEFECTO alone.
     */
    public static List<String> getTiposEmbalaje(Proveedor proveedor,boolean mostrarBorrar) {
        List<String> listaDevolver = new ArrayList<>();
        String cara;
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(proveedor, DIALOGO_TIPO_ART_EMBALAJE, false);
        if (catalogo != null) {
            cara = catalogo.getCaracteristicas();
            if (cara != null && cara.length() > 0) {
                // String.split drops trailing empty pieces, so the trailing "-" that joinEmbalajes
                // leaves produces no empty entry.
                String[] s = cara.split("-");
                for (String aS : s) {
                    if (mostrarBorrar || !aS.equals(Embalaje.BORRAR.name()))
                        listaDevolver.add(aS);
                }
                return listaDevolver;
            }
            // An empty row is repaired in place with update rather than by a new insert; if the
            // update fails the failure is ignored and DEFECTO is still returned.
            catalogo.setCaracteristicas(Embalaje.DEFECTO.name());
            try {
                catalogo.update();
            }catch (SQLException e){

            }
        } else {
            // A missing row is created through setConfiguracion, under the same proveedor.
            setConfiguracion(proveedor, DIALOGO_TIPO_ART_EMBALAJE, Embalaje.DEFECTO.name());
        }
        listaDevolver.add(Embalaje.DEFECTO.name());
        return listaDevolver;
    }

    /**
     * Global visibility of a single packaging type. Only the exact text "true" counts; a missing
     * row, or a constant with no key of its own such as BORRAR, gives false.
     */
    public static Boolean isEmbalajeVisibleTipo(Embalaje embalaje) {
        ConfigurarCatalogo catalogo = null;
        switch (embalaje) {
            case DEFECTO:
                catalogo = getConfigurarCatalogo(null, EMBALAJE_VISIBLE_DEFECTO, true);
                break;
            case PALE:
                catalogo = getConfigurarCatalogo(null, EMBALAJE_VISIBLE_PALE, true);
                break;
            case CAJA:
                catalogo = getConfigurarCatalogo(null, EMBALAJE_VISIBLE_CAJA, true);
                break;
            case EMBALAJE:
                catalogo = getConfigurarCatalogo(null, EMBALAJE_VISIBLE_EMBALAJE, true);
                break;
            case SUBEMBALAJE:
                catalogo = getConfigurarCatalogo(null, EMBALAJE_VISIBLE_SUBEMBALAJE, true);
                break;
        }
        if (catalogo != null && catalogo.getCaracteristicas() != null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            return false;
        }
    }

    /**
     * Writes "true" or "false" for the listed types through setCatalogoValor, and any other
     * constant returns without writing.
     */
    public static void setEmbalajeVisible(Embalaje embalaje, boolean visible) {
        String valor = visible? "true" : "false";
        String campo;
        switch (embalaje) {
            case DEFECTO:
                campo = EMBALAJE_VISIBLE_DEFECTO;
                break;
            case PALE:
                campo = EMBALAJE_VISIBLE_PALE;
                break;
            case CAJA:
                campo = EMBALAJE_VISIBLE_CAJA;
                break;
            case EMBALAJE:
                campo = EMBALAJE_VISIBLE_EMBALAJE;
                break;
            case SUBEMBALAJE:
                campo = EMBALAJE_VISIBLE_SUBEMBALAJE;
                break;
            default:
                return;
        }
        setCatalogoValor(null, campo, valor);
    }

    /**
     * Appends "-" after every element: ["CAJA", "PALE"] becomes "CAJA-" and then "CAJA-PALE-". An
     * empty list returns null.
     */
    public static String joinEmbalajes(List<String> e) {
        String string = null;
        for (String s : e) {
            // The result so far is prefixed to the current element before its dash is added, which
            // is how the string accumulates.
            if (string != null)
                s = string.concat(s);
            string = s.concat("-");
        }
        return string;
    }

    /**
     * Removes the type when hiding it while it is present, adds it when showing it while it is
     * absent, and otherwise returns without writing. For example, a list holding DEFECTO, when
     * CAJA is shown, stores "DEFECTO-CAJA-".
     */
    public static void setTipoEmbalajeVisible(Proveedor proveedor,Embalaje embalaje, boolean visible) {
        List<String> tiposEmbalaje = getTiposEmbalaje(proveedor, true);
        String s = embalaje.name();
        if (tiposEmbalaje.contains(s) && !visible)
            tiposEmbalaje.remove(embalaje.name());
        else if (visible && !tiposEmbalaje.contains(s)) {
            // When no row exists, the type is stored on its own, without the DEFECTO entry that
            // the list holds.
            ConfigurarCatalogo catalogo = getConfigurarCatalogo(proveedor, DIALOGO_TIPO_ART_EMBALAJE, false);
            if (catalogo == null) {
                saveCatalogo(new ConfigurarCatalogo(proveedor, DIALOGO_TIPO_ART_EMBALAJE,
                        embalaje.name()));
                return;
            }
            tiposEmbalaje.add(embalaje.name());
        }
        else
            return;
        // The whole list is rewritten through setCatalogoValor, which also marks the row tipo 1.
        setCatalogoValor(proveedor, DIALOGO_TIPO_ART_EMBALAJE, joinEmbalajes(tiposEmbalaje));
    }

    /**
     * Sets every type from Embalaje.posibles, then sets DEFECTO explicitly after the loop.
     */
    public static void setTodosEmbalajesVisibles(boolean todos) {
        for (Embalaje embalaje : Embalaje.posibles())
            AppSettings.setEmbalajeVisible(embalaje, todos);
        AppSettings.setEmbalajeVisible(Embalaje.DEFECTO, todos);
    }

    /**
     * No row means access is granted; otherwise only "1", "true" or "-1" grant it. Nothing is
     * written.
     */
    public static boolean isAccesoKpi() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, ACCESO_KPI, true);
        return (catalogo == null || (catalogo.getCaracteristicas().equals("1") || catalogo.getCaracteristicas().equals("true") || catalogo.getCaracteristicas().equals("-1")));
    }

    /**
     * On for "1", "true" or "-1"; off when there is no row, and nothing is stored.
     */
    public static boolean isMostrarBuscadorRapidoPrecio() {
        ConfigurarCatalogo catalogo= getConfigurarCatalogo(null, MOSTRAR_BUSCADOR_RAPIDO_PRECIO,false);
        if (catalogo!=null)
            return (catalogo.getCaracteristicas().equals("1") || catalogo.getCaracteristicas().equals("true") || catalogo.getCaracteristicas().equals("-1") );
        return false;
    }

    /**
     * Matches "true" or "1"; clientesNuevosAmpliados returns this value.
     */
    public static boolean isMostrarClientesNuevosAmpliados() {
        ConfigurarCatalogo catalogo= getConfigurarCatalogo(null, MOSTRAR_CLIENTES_NUEVOS_AMPLIADOS,false);
        return (catalogo != null && catalogo.getCaracteristicas() != null && (catalogo.getCaracteristicas().equals("true") || catalogo.getCaracteristicas().equals("1")));
    }

    // Genera el código de activación a partir de la licencia, el dispositivo y bits aleatorios
    public static String generateCodigoNtv(Context context) {
        // A stored non-empty code is returned at once, and nothing is generated. A generated code
        // is returned but not stored here, so while no code row exists each call produces a new
        // one from fresh random bits.
        String NTVCode = getCodigoNTV();
        String resultado = "";
        if (NTVCode!=null && !getCodigoNTV().equals(""))
            return getCodigoNTV();

        ActivationCodeGenerator activationCodeGenerator = new ActivationCodeGenerator();
        // The licence number supplies the seed bits; getLicenciaNumero may sleep for a second and
        // store its default when its row is missing.
        activationCodeGenerator.seed = getLicenciaNumero();
        activationCodeGenerator.flags = 123;
        SecureRandom random = new SecureRandom();
        int contMask = 2;
        // One random bit here plus the 31 appended in the loop give a string of exactly 32
        // characters, each "0" or "1", drawn from SecureRandom.
        String randomBits = String.valueOf(random.nextInt(2));
        int i = 1;
        for (int j = 1; j < 32; j++) {
            randomBits = TextUtil.startBuilder(randomBits).append(String.valueOf(random.nextInt(2))).toString();
        }
        activationCodeGenerator.random = randomBits;
        // loadDeviceId must fill deviceId before the bit conversions below read it.
        activationCodeGenerator.loadDeviceId();

        String bits;
        // Concatenates flags, seed, device and random bits in that order (70 bits) and left-pads
        // them with '0' to whole bytes, with the widths 8, 23 and 7 requested for the first three.
        // The interleaving further down rebuilds the seed and device bits separately and does not
        // use the padded string.
        try {
            String deviceBits = activationCodeGenerator.toBinaryPadded(activationCodeGenerator.deviceId, 7);
            String seedBits = activationCodeGenerator.toBinaryPadded(activationCodeGenerator.seed, 23);
            bits = activationCodeGenerator.padToOctets(activationCodeGenerator.toBinaryPadded(activationCodeGenerator.flags, 8) + seedBits + deviceBits + activationCodeGenerator.random);
        } catch (Exception e) {
            e.printStackTrace();
            bits = null;
        }
        // Packs the padded bit string into bytes, eight characters per byte, as input for the
        // digest.
        byte[] b = new byte[bits.length() / 8];
        int c = 0;
        for (int pos = 0; pos < bits.length(); pos += 8) {
            b[pos / 8] = ActivationCodeGenerator.binaryToByte(bits.substring(pos, pos + 8));
        }

        byte ultimo;
        try {
            // The digest is taken over the packed padded bytes. Only its final byte feeds the
            // code, converted to bits and appended at the very end of the result.
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.reset();
            md.update(b);
            byte[] digestMsg = md.digest();
            StringBuffer hexString = new StringBuffer();
            for (byte aDigestMsg : digestMsg) {
                StringBuffer par = new StringBuffer();
                int alto = aDigestMsg >>> 4 & 0xf;
                if (alto >= 0 && alto <= 9) {
                    alto += 48;
                } else {
                    alto -= 10;
                    alto += 97;
                }
                par.append((char) alto);
                int bajo = aDigestMsg & 0xf;
                if (bajo >= 0 && bajo <= 9) {
                    bajo += 48;
                } else {
                    bajo -= 10;
                    bajo += 97;
                }
                hexString.append(par.append((char) bajo).toString().toUpperCase());
            }
            ultimo = digestMsg[digestMsg.length - 1];
        } catch(NoSuchAlgorithmException e) {
            e.printStackTrace();
            ultimo = 0;
        }
        // The eight bits of that final digest byte become the trailing check field of the code.
        activationCodeGenerator.code = ActivationCodeGenerator.byteToBinary(ultimo);

        String deviceId;
        String seed;
        try {
            // The seed and device bits are rebuilt here, with widths 23 and 7, for the
            // interleaving.
            deviceId = activationCodeGenerator.toBinaryPadded(activationCodeGenerator.deviceId, 7);
            seed = activationCodeGenerator.toBinaryPadded(activationCodeGenerator.seed, 23);
        } catch (Exception e) {
            e.printStackTrace();
            return activationCodeGenerator.encodeBase32(resultado);
        }

        // Se intercalan los bits de la semilla y del dispositivo con los bits aleatorios
        String mezcla = seed.substring(0, 1) + activationCodeGenerator.random.substring(0, 1);
        // The result is laid out as seed bits 0 to 22, each followed by the random bit of the same
        // index; then device bits 0 to 6, each followed by random bits 23 to 29; then random bits
        // 30 and 31; then the 8 check bits, 70 bits in all. i tracks the random index and c the
        // device index.
        for (; contMask < 70; contMask += 2) {
            if (i < 23) {
                mezcla = TextUtil.startBuilder(mezcla).append(seed.substring(i, i + 1)).append(activationCodeGenerator.random.substring(i, i + 1)).toString();
            } else {
                // c reaches 7 only after all seven device bits have been used, at i equal to 30,
                // so this branch runs once and ends the loop before contMask reaches 70.
                if (c >= 7) {
                    resultado = TextUtil.startBuilder(mezcla).append(activationCodeGenerator.random.substring(i, 32)).append(activationCodeGenerator.code).toString();
                    break;
                }
                mezcla = TextUtil.startBuilder(mezcla).append(deviceId.substring(c, c + 1)).append(activationCodeGenerator.random.substring(i, i + 1)).toString();
                c++;
            }
            i++;
        }
        // The interleaved bit string is passed to encodeBase32, which produces the returned text.
        return activationCodeGenerator.encodeBase32(resultado);
    }

    /**
     * Concatenates the licence number, a fixed text and the FTP id. Both lookups may sleep up to a
     * second and store their defaults when their rows are missing.
     */
    public static String getLicenseKey() {

        return (getLicenciaNumero().toString()+"SALT_PLACEHOLDER"+ getIdFtp());
    }

    // Devuelve la última configuración del campo y elimina las anteriores duplicadas
    public static ConfigurarCatalogo getConfigurarCatalogo(Proveedor proveedor, String campo, boolean forzar) {
        OrmLiteSqliteOpenHelper helper = getDbHelper();
        try {
            Dao dao = helper.getDao(ConfigurarCatalogo.class);
            QueryBuilder builder = dao.queryBuilder();
            Where where = builder.where();
            where.eq("campo", campo);
            where.and();
            // A null proveedor is matched with IS NULL, because an SQL equality against null
            // matches no row.
            if (proveedor == null)
                where.isNull("proveedor_id");
            else
                where.eq("proveedor_id", proveedor);
            // The query has no ORDER BY, so "last" means last in whatever order the database
            // returns the rows.
            List lista = builder.query();
            if (lista.size() > 0) {
                // Every earlier duplicate is deleted during the read, so even a plain getter call
                // can remove rows.
                for (int i = 0; i < lista.size() - 1; i++) {
                    dao.delete((ConfigurarCatalogo) lista.get(i));
                }
                return (ConfigurarCatalogo) lista.get(lista.size() - 1);
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Returns the key's rows for every proveedor, global rows included, without pruning
     * duplicates. An SQLException gives an empty list.
     */
    public static List<ConfigurarCatalogo> listarPorCampo(String campo) {
        OrmLiteSqliteOpenHelper helper = getDbHelper();
        List lista = new ArrayList<>();
        try {
            QueryBuilder builder = helper.getDao(ConfigurarCatalogo.class).queryBuilder();
            builder.where().eq("campo", campo);
            lista = builder.query();
        } catch (SQLException e) {
        }
        return lista;
    }

    /**
     * Always inserts a new row, even when one already exists for the same key and proveedor;
     * getConfigurarCatalogo later keeps the last and deletes the rest. SQL errors are ignored.
     */
    public static void saveCatalogo(ConfigurarCatalogo catalogo) {
        OrmLiteSqliteOpenHelper helper = getDbHelper();
        try {
            helper.getDao(ConfigurarCatalogo.class).create(catalogo);
        } catch (SQLException e) {
        }
    }

    /**
     * The write is handed to ViewUtils.guardarConfiguracion, which decides how it is stored.
     */
    public static void setConfiguracion(Proveedor proveedor, String campo, String valor) {
        ViewUtils.guardarConfiguracion(proveedor, campo, valor);
    }

    /**
     * Update-or-insert. The existing row, after duplicate pruning, gets the new text and tipo 1;
     * with no row, a new one is inserted through the four-argument constructor with 0. An update
     * failure is ignored and leaves the old text in place.
     */
    public static void setCatalogoValor(Proveedor proveedor, String campo, String valor) {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(proveedor, campo, true);
        if (catalogo != null) {
            catalogo.setCaracteristicas(valor);
            catalogo.setTipo(1);
            try {
                catalogo.update();
            } catch (SQLException e) {
            }
        } else {
            saveCatalogo(new ConfigurarCatalogo(proveedor, campo, valor, 0));
        }
    }

    /**
     * Uses the application context from NTVTablet, so it works without an Activity.
     */
    public static OpenHelperBHT getDbHelper() {
        return OpenHelperBHT.getHelper(NTVTablet.getAppContext());
    }

    // Convierte un color a hexadecimal de 8 cifras con canal alfa opaco
    public static String toHexColor(int color) {
        // The mask keeps the red, green and blue bytes and drops the input's alpha. For example,
        // 0x123 gives "123", then "000123", then "FF000123".
        String hex = Integer.toHexString(color & 0xffffff);
        while (hex.length() < 6)
            hex = TextUtil.concat("0", hex);
        // Once six digits are reached, "F" fills the two alpha places, so the result always has
        // eight digits with alpha FF.
        while (hex.length() < 8)
            hex = TextUtil.concat("F", hex);
        return hex;
    }

    /**
     * Rewrites a colour row stored as a decimal int into the eight-digit hex form. If the text is
     * not a decimal int, text already in hex such as "FF000000" included, or if the update fails,
     * the row is deleted, and the next colour getter then stores its default.
     */
    public static void convertirColorHex(ConfigurarCatalogo catalogo) {
        if (catalogo != null) {
            String cara = catalogo.getCaracteristicas();
            if (cara != null) {
                try {
                    catalogo.setCaracteristicas(toHexColor(Integer.valueOf(cara)));
                    catalogo.update();
                } catch (Exception e) {
                    try {
                        catalogo.delete();
                    } catch (SQLException e2) {
                    }
                }
            }
        }
    }

    /**
     * No row or null text gives null, and nothing is written; generateCodigoNtv relies on this to
     * decide whether to build a new code.
     */
    public static String getCodigoNTV() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, CODIGO_NTV, false);
        if (catalogo != null) {
            String codigo = catalogo.getCaracteristicas();
            if (codigo != null)
                return codigo;
        }
        return null;
    }

    /**
     * Same two-form parsing as getPuntoVerdeI, with its own default.
     */
    public static int getColorArticuloSeleccionado() {
        String defecto = toHexColor(-922822287);
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, CONFIGURACION_COLOR_ART_SELEC, false);
        if (catalogo != null) {
            String color = catalogo.getCaracteristicas();
            if (color != null && !color.equals(""))
                try {
                    return Color.parseColor("#" + catalogo.getCaracteristicas());
                } catch (Exception e) {
                    try {
                        return Color.parseColor("#" + toHexColor(Integer.valueOf(catalogo.getCaracteristicas())));
                    } catch (NumberFormatException e2) {
                        return Color.parseColor("#" + defecto);
                    }
                }
        }
        saveCatalogo(new ConfigurarCatalogo(null, CONFIGURACION_COLOR_ART_SELEC, defecto));
        return Color.parseColor("#" + defecto);
    }

    /**
     * Unlike the other colour getters, short text is left-padded with "0" to eight digits before
     * parsing, which gives a six-digit value alpha 00. For example, "FFFFFF" becomes "00FFFFFF",
     * fully transparent white. The decimal fallback and the defaults work as in getPuntoVerdeI.
     */
    public static int getColorTextoFondo() {
        String defecto = toHexColor(-2097152001);
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, CONFIGURACION_COLOR_TEXTO_FONDO, false);
        if (catalogo != null) {
            String color = catalogo.getCaracteristicas();
            if (color != null && !color.equals(""))
                try {
                    // The padding changes what a six-digit value means to Color.parseColor, which
                    // reads eight digits as AARRGGBB.
                    while (color.length() < 8)
                        color = "0" + color;
                    return Color.parseColor("#" + color);
                } catch (Exception e) {
                    try {
                        return Color.parseColor("#" + toHexColor(Integer.valueOf(catalogo.getCaracteristicas())));
                    } catch (NumberFormatException e2) {
                        return Color.parseColor("#" + defecto);
                    }
                }
        }
        saveCatalogo(new ConfigurarCatalogo(null, CONFIGURACION_COLOR_TEXTO_FONDO, defecto));
        return Color.parseColor("#" + defecto);
    }

    /**
     * Same two-form parsing as getPuntoVerdeI, with a default of its own.
     */
    public static int getMainColorActualizar() {
        String defecto = toHexColor(-11554642);
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, MAIN_COLOR_ACTUALIZAR, false);
        if (catalogo != null) {
            String color = catalogo.getCaracteristicas();
            if (color != null && !color.equals(""))
                try {
                    return Color.parseColor("#" + catalogo.getCaracteristicas());
                } catch (Exception e) {
                    try {
                        return Color.parseColor("#" + toHexColor(Integer.valueOf(catalogo.getCaracteristicas())));
                    } catch (NumberFormatException e2) {
                        return Color.parseColor("#" + defecto);
                    }
                }
        }
        saveCatalogo(new ConfigurarCatalogo(null, MAIN_COLOR_ACTUALIZAR, defecto));
        return Color.parseColor("#" + defecto);
    }

    public static int getMainColorClientes() {
        String defecto = toHexColor(-8932396);
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, MAIN_COLOR_CLIENTES, false);
        if (catalogo != null) {
            String color = catalogo.getCaracteristicas();
            if (color != null && !color.equals(""))
                try {
                    return Color.parseColor("#" + catalogo.getCaracteristicas());
                } catch (Exception e) {
                    try {
                        return Color.parseColor("#" + toHexColor(Integer.valueOf(catalogo.getCaracteristicas())));
                    } catch (NumberFormatException e2) {
                        return Color.parseColor("#" + defecto);
                    }
                }
        }
        saveCatalogo(new ConfigurarCatalogo(null, MAIN_COLOR_CLIENTES, defecto));
        return Color.parseColor("#" + defecto);
    }

    public static int getMainColorConfigurar() {
        String defecto = toHexColor(-348160);
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, MAIN_COLOR_CONFIGURAR, false);
        if (catalogo != null) {
            String color = catalogo.getCaracteristicas();
            if (color != null && !color.equals(""))
                try {
                    return Color.parseColor("#" + catalogo.getCaracteristicas());
                } catch (Exception e) {
                    try {
                        return Color.parseColor("#" + toHexColor(Integer.valueOf(catalogo.getCaracteristicas())));
                    } catch (NumberFormatException e2) {
                        return Color.parseColor("#" + defecto);
                    }
                }
        }
        saveCatalogo(new ConfigurarCatalogo(null, MAIN_COLOR_CONFIGURAR, defecto));
        return Color.parseColor("#" + defecto);
    }

    /**
     * The default is the fixed six-digit hex "2261A4", which Color.parseColor reads as an opaque
     * RRGGBB colour. The stored default therefore has six digits rather than the eight that
     * toHexColor produces.
     */
    public static int getMainColorEstadisticas() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, MAIN_COLOR_ESTADISTICAS, false);
        if (catalogo != null) {
            String color = catalogo.getCaracteristicas();
            if (color != null && !color.equals(""))
                try {
                    return Color.parseColor("#" + catalogo.getCaracteristicas());
                } catch (Exception e) {
                    try {
                        return Color.parseColor("#" + toHexColor(Integer.valueOf(catalogo.getCaracteristicas())));
                    } catch (NumberFormatException e2) {
                        return Color.parseColor("#2261A4");
                    }
                }
        }
        saveCatalogo(new ConfigurarCatalogo(null, MAIN_COLOR_ESTADISTICAS, "2261A4"));
        return Color.parseColor("#2261A4");
    }

    /**
     * Same two-form parsing as getPuntoVerdeI; the default is inserted when the row is missing or
     * empty.
     */
    public static int getMainColorPedidos() {
        String defecto = toHexColor(-1027006);
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, MAIN_COLOR_PEDIDOS, false);
        if (catalogo != null) {
            String color = catalogo.getCaracteristicas();
            if (color != null && !color.equals(""))
                try {
                    return Color.parseColor("#" + catalogo.getCaracteristicas());
                } catch (Exception e) {
                    try {
                        return Color.parseColor("#" + toHexColor(Integer.valueOf(catalogo.getCaracteristicas())));
                    } catch (NumberFormatException e2) {
                        return Color.parseColor("#" + defecto);
                    }
                }
        }
        saveCatalogo(new ConfigurarCatalogo(null, MAIN_COLOR_PEDIDOS, defecto));
        return Color.parseColor("#" + defecto);
    }

    public static int getColorRegion() {
        String defecto = toHexColor(-932065281);
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, CONFIGURACION_COLOR_REGION, false);
        if (catalogo != null) {
            String color = catalogo.getCaracteristicas();
            if (color != null && !color.equals(""))
                try {
                    return Color.parseColor("#" + catalogo.getCaracteristicas());
                } catch (Exception e) {
                    try {
                        return Color.parseColor("#" + toHexColor(Integer.valueOf(catalogo.getCaracteristicas())));
                    } catch (NumberFormatException e2) {
                        return Color.parseColor("#" + defecto);
                    }
                }
        }
        saveCatalogo(new ConfigurarCatalogo(null, CONFIGURACION_COLOR_REGION, defecto));
        return Color.parseColor("#" + defecto);
    }

    public static int getColorRegionSeleccionar() {
        String defecto = toHexColor(-922822287);
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, CONFIGURACION_COLOR_REG_SELEC, false);
        if (catalogo != null) {
            String color = catalogo.getCaracteristicas();
            if (color != null && !color.equals(""))
                try {
                    return Color.parseColor("#" + catalogo.getCaracteristicas());
                } catch (Exception e) {
                    try {
                        return Color.parseColor("#" + toHexColor(Integer.valueOf(catalogo.getCaracteristicas())));
                    } catch (NumberFormatException e2) {
                        return Color.parseColor("#" + defecto);
                    }
                }
        }
        saveCatalogo(new ConfigurarCatalogo(null, CONFIGURACION_COLOR_REG_SELEC, defecto));
        return Color.parseColor("#" + defecto);
    }

    public static int getColorTexto() {
        String defecto = toHexColor(-14803426);
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, CONFIGURACION_COLOR_TEXTO, false);
        if (catalogo != null) {
            String color = catalogo.getCaracteristicas();
            if (color != null && !color.equals(""))
                try {
                    return Color.parseColor("#" + catalogo.getCaracteristicas());
                } catch (Exception e) {
                    try {
                        return Color.parseColor("#" + toHexColor(Integer.valueOf(catalogo.getCaracteristicas())));
                    } catch (NumberFormatException e2) {
                        return Color.parseColor("#" + defecto);
                    }
                }
        }
        saveCatalogo(new ConfigurarCatalogo(null, CONFIGURACION_COLOR_TEXTO, defecto));
        return Color.parseColor("#" + defecto);
    }

    /**
     * The default comes from the current theme's colorForeground through ThemeUtils and is
     * converted with toHexColor, so the stored default depends on the theme active at the first
     * read. getColorUnidadesTexto returns this value.
     */
    public static int getUnidadesColorTexto(Context context) {
        String defecto = toHexColor(ThemeUtils.resolveThemeColor(context, android.R.attr.colorForeground));
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, CONFIGURACION_UNIDADES_COLOR_TEXTO, false);
        if (catalogo != null) {
            String color = catalogo.getCaracteristicas();
            if (color != null && !color.equals(""))
                try {
                    return Color.parseColor("#" + catalogo.getCaracteristicas());
                } catch (Exception e) {
                    try {
                        return Color.parseColor("#" + toHexColor(Integer.valueOf(catalogo.getCaracteristicas())));
                    } catch (NumberFormatException e2) {
                        return Color.parseColor("#" + defecto);
                    }
                }
        }
        saveCatalogo(new ConfigurarCatalogo(null, CONFIGURACION_UNIDADES_COLOR_TEXTO, defecto));
        return Color.parseColor("#" + defecto);
    }

    /**
     * Works like getUnidadesColorTexto, except that the default is the window background from
     * ThemeUtils.
     */
    public static int getUnidadesColorFondo(Context context) {
        String defecto = toHexColor(ThemeUtils.getWindowBackground(context));
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, CONFIGURACION_UNIDADES_COLOR_FONDO, false);
        if (catalogo != null) {
            String color = catalogo.getCaracteristicas();
            if (color != null && !color.equals(""))
                try {
                    return Color.parseColor("#" + catalogo.getCaracteristicas());
                } catch (Exception e) {
                    try {
                        return Color.parseColor("#" + toHexColor(Integer.valueOf(catalogo.getCaracteristicas())));
                    } catch (NumberFormatException e2) {
                        return Color.parseColor("#" + defecto);
                    }
                }
        }
        saveCatalogo(new ConfigurarCatalogo(null, CONFIGURACION_UNIDADES_COLOR_FONDO, defecto));
        return Color.parseColor("#" + defecto);
    }

    /**
     * The search options from here to isBuscadorReferencia use the isPrimeraVez boolean pattern.
     * Auxiliary, description, the four extra-info options and reference default to true, and the
     * others to false.
     */
    public static boolean isBuscadorAuxiliar() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,BUSCADOR_AUXILIAR,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,BUSCADOR_AUXILIAR,"true");
            return true;
        }
    }

    public static boolean isBuscadorDescripcion() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,BUSCADOR_DESCRIPCION,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,BUSCADOR_DESCRIPCION,"true");
            return true;
        }
    }

    /**
     * Text setting: null text or a missing row stores "" and returns it.
     */
    public static String getBuscadorExistencias() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,BUSCADOR_EXISTENCIAS,false);
        if (catalogo != null) {
            String valor = catalogo.getCaracteristicas();
            if (valor != null)
                return valor;
        }
        setConfiguracion(null,BUSCADOR_EXISTENCIAS,"");
        return "";
    }

    public static boolean isBuscadorExistenciasActivo() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,BUSCADOR_EXISTENCIAS_ACTIVO,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,BUSCADOR_EXISTENCIAS_ACTIVO,"false");
            return false;
        }
    }

    public static boolean isBuscadorFamiliaActual() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,BUSCADOR_FAMILIA_ACTUAL,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,BUSCADOR_FAMILIA_ACTUAL,"false");
            return false;
        }
    }

    public static boolean isBuscadorInfoExtra1() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,BUSCADOR_INFOEXTRA1,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,BUSCADOR_INFOEXTRA1,"true");
            return true;
        }
    }

    public static boolean isBuscadorInfoExtra2() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,BUSCADOR_INFOEXTRA2,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,BUSCADOR_INFOEXTRA2,"true");
            return true;
        }
    }

    public static boolean isBuscadorInfoExtra3() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,BUSCADOR_INFOEXTRA3,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,BUSCADOR_INFOEXTRA3,"true");
            return true;
        }
    }

    public static boolean isBuscadorInfoExtra4() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,BUSCADOR_INFOEXTRA4,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,BUSCADOR_INFOEXTRA4,"true");
            return true;
        }
    }

    /**
     * Same as getBuscadorExistencias, for the price search text.
     */
    public static String getBuscadorPrecio() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,BUSCADOR_PRECIO,false);
        if (catalogo != null) {
            String valor = catalogo.getCaracteristicas();
            if (valor != null)
                return valor;
        }
        setConfiguracion(null,BUSCADOR_PRECIO,"");
        return "";
    }

    public static boolean isBuscadorPrecioActivo() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,BUSCADOR_PRECIO_ACTIVO,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,BUSCADOR_PRECIO_ACTIVO,"false");
            return false;
        }
    }

    public static boolean isBuscadorProveedorActual() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,BUSCADOR_PROVEEDOR_ACTUAL,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,BUSCADOR_PROVEEDOR_ACTUAL,"false");
            return false;
        }
    }

    public static boolean isBuscadorReferencia() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,BUSCADOR_REFERENCIA,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,BUSCADOR_REFERENCIA,"true");
            return true;
        }
    }

    /**
     * The four extra-column flags A to D and their option flags all default to true under the
     * isPrimeraVez pattern; the isConfigurarAdicional*Opciones methods at the end return the
     * option flags.
     */
    public static boolean isAdicionalA() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,CONFIGURACION_ADICIONAL_A,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,CONFIGURACION_ADICIONAL_A,"true");
            return true;
        }
    }

    public static boolean isAdicionalAOpciones() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,CONFIGURACION_ADICIONAL_A_OPCIONES,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,CONFIGURACION_ADICIONAL_A_OPCIONES,"true");
            return true;
        }
    }

    public static boolean isAdicionalB() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,CONFIGURACION_ADICIONAL_B,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,CONFIGURACION_ADICIONAL_B,"true");
            return true;
        }
    }

    public static boolean isAdicionalBOpciones() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,CONFIGURACION_ADICIONAL_B_OPCIONES,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,CONFIGURACION_ADICIONAL_B_OPCIONES,"true");
            return true;
        }
    }

    public static boolean isAdicionalC() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,CONFIGURACION_ADICIONAL_C,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,CONFIGURACION_ADICIONAL_C,"true");
            return true;
        }
    }

    public static boolean isAdicionalCOpciones() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,CONFIGURACION_ADICIONAL_C_OPCIONES,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,CONFIGURACION_ADICIONAL_C_OPCIONES,"true");
            return true;
        }
    }

    public static boolean isAdicionalD() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,CONFIGURACION_ADICIONAL_D,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,CONFIGURACION_ADICIONAL_D,"true");
            return true;
        }
    }

    public static boolean isAdicionalDOpciones() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,CONFIGURACION_ADICIONAL_D_OPCIONES,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,CONFIGURACION_ADICIONAL_D_OPCIONES,"true");
            return true;
        }
    }

    /**
     * Per-proveedor flag with no global fallback; a missing row stores "false" under that
     * proveedor.
     */
    public static boolean isMultiFotoActivo(Proveedor proveedor) {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(proveedor,MULTI_FOTO_ACTIVO,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(proveedor,MULTI_FOTO_ACTIVO,"false");
            return false;
        }
    }

    /**
     * The default is true, stored when the row is missing or its text is null.
     */
    public static boolean isOpcionesDesplegado() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,OPCIONES_DESPLEGADO,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,OPCIONES_DESPLEGADO,"true");
            return true;
        }
    }

    /**
     * The default is true.
     */
    public static boolean isPrecioVisible() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,CONFIGURACION_PRECIO_VISIBLE,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,CONFIGURACION_PRECIO_VISIBLE,"true");
            return true;
        }
    }

    /**
     * Null text or a missing row stores ""; getContacto returns this value.
     */
    public static String getInfoPersonal() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,CONFIGURACION_INFO_PERSONAL,false);
        if (catalogo != null) {
            String info = catalogo.getCaracteristicas();
            if (info != null)
                return info;
        }
        setConfiguracion(null,CONFIGURACION_INFO_PERSONAL,"");
        return "";
    }

    /**
     * A missing row or null text stores and returns an all-zero address.
     */
    public static String getLectorBluetoothMac() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,CONFIGURACION_LECTOR_BLUETOOTH_MAC,false);
        if (catalogo != null) {
            String mac = catalogo.getCaracteristicas();
            if (mac != null)
                return mac;
        }
        setConfiguracion(null,CONFIGURACION_LECTOR_BLUETOOTH_MAC,"00:00:00:00:00:00");
        return "00:00:00:00:00:00";
    }

    /**
     * Integer pattern, except that the default "1" is written through setConfiguracion instead of
     * saveCatalogo.
     */
    public static int getPedirVistaFilas() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, PEDIR_VISTA_FILAS, false);
        if (catalogo != null) {
            String cara = catalogo.getCaracteristicas();
            if (cara != null && !cara.equals(""))
                try {
                    return Integer.valueOf(catalogo.getCaracteristicas());
                } catch (NumberFormatException e) {
                    return 1;
                }
        }
        setConfiguracion(null, PEDIR_VISTA_FILAS, "1");
        return 1;
    }

    /**
     * Same as getPedirVistaFilas for navigation, with default 0.
     */
    public static int getPedirVistaNavegacion() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, PEDIR_VISTA_NAVEGACION, false);
        if (catalogo != null) {
            String cara = catalogo.getCaracteristicas();
            if (cara != null && !cara.equals(""))
                try {
                    return Integer.valueOf(catalogo.getCaracteristicas());
                } catch (NumberFormatException e) {
                    return 0;
                }
        }
        setConfiguracion(null, PEDIR_VISTA_NAVEGACION, "0");
        return 0;
    }

    /**
     * Null text or a missing row stores "" and returns it.
     */
    public static String getMainLogoFile() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, MAIN_LOGO_FILE, false);
        if (catalogo != null && catalogo.getCaracteristicas() != null)
            return catalogo.getCaracteristicas();
        setConfiguracion(null, MAIN_LOGO_FILE, "");
        return "";
    }

    /**
     * Integer pattern with default 2, inserted through saveCatalogo.
     */
    public static Integer getUnidadesPosicion(){
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, CONFIGURACION_UNIDADES_POSICION, false);

        if (catalogo != null) {
            String cara = catalogo.getCaracteristicas();
            if (cara != null && !cara.equals(""))
                try {
                    return Integer.valueOf(catalogo.getCaracteristicas());
                } catch (NumberFormatException e) {
                    return 2;
                }
        }
        saveCatalogo(new ConfigurarCatalogo(null, CONFIGURACION_UNIDADES_POSICION, "2"));
        return 2;
    }

    /**
     * Reads the proveedor row, then the global row; "1", "true" or "-1" count as on. Nothing is
     * written.
     */
    public static boolean isProponerRestos(Proveedor proveedor) {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(proveedor, PROPONER_RESTOS, false);
        if (catalogo == null)
            catalogo = getConfigurarCatalogo(null, PROPONER_RESTOS, false);
        return (catalogo != null && (catalogo.getCaracteristicas().equals("1") || catalogo.getCaracteristicas().equals("true") || catalogo.getCaracteristicas().equals("-1")));
    }

    /**
     * The key here is a literal string, not one of the constants above. "true" or "1" count as on,
     * and no row or null text gives true without writing.
     */
    public static boolean isMostrarDtoEspecial() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, "mostrar_dto_especial", false);
        if (catalogo != null && catalogo.getCaracteristicas() != null)
            return catalogo.getCaracteristicas().equals("true") || catalogo.getCaracteristicas().equals("1");
        return true;
    }

    /**
     * Builds one entry per row of the key, keyed by the row's proveedor and true for "true" or
     * "1". With no rows at all, the map holds a single null key mapped to false, so callers always
     * get at least one entry.
     */
    public static HashMap<Proveedor, Boolean> getFiltroArticulosConPrecio() {
        HashMap<Proveedor, Boolean> filtros = new HashMap<>();
        for (ConfigurarCatalogo catalogo : listarPorCampo(FILTRO_ARTICULOS_CON_PRECIO)) {
            boolean activo = catalogo.getCaracteristicas() != null
                    && (catalogo.getCaracteristicas().equals("true") || catalogo.getCaracteristicas().equals("1"));
            filtros.put(catalogo.getProveedor(), activo);
        }
        if (filtros.isEmpty())
            filtros.put(null, Boolean.FALSE);
        return filtros;
    }

    /**
     * Deletes every TIPO_ARTICULO row, for all proveedors and the global one; the next
     * isTipoArticulo call for a proveedor recreates its "false" default. SQL errors are ignored.
     */
    public static void borrarTiposArticulo() {
        OrmLiteSqliteOpenHelper helper = getDbHelper();
        try {
            Dao dao = helper.getDao(ConfigurarCatalogo.class);
            QueryBuilder builder = dao.queryBuilder();
            builder.where().eq("campo", TIPO_ARTICULO);
            dao.delete(builder.query());
        } catch (SQLException e) {
        }
    }

    public static List<String> getMostrarInformes() {
        String[] porDefecto = {"TODOS"};
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null, MOSTRAR_INFORMES, false);
        if (catalogo != null) {
            String informes = catalogo.getCaracteristicas();
            if (informes != null && !informes.equals(""))
                return Arrays.asList(informes.split(","));
            return null;
        }
        return Arrays.asList(porDefecto);
    }

    /**
     * The default is false.
     */
    public static boolean isEditarTema() {
        ConfigurarCatalogo catalogo = getConfigurarCatalogo(null,EDITAR_TEMA,false);
        if (catalogo != null && catalogo.getCaracteristicas()!=null) {
            return catalogo.getCaracteristicas().equals("true");
        } else {
            setConfiguracion(null,EDITAR_TEMA,"false");
            return false;
        }
    }

    /**
     * The tariff is locked when its row is not editable, the same test TariffClickListener makes
     * before changing it.
     */
    public static boolean isTarifaBloqueada() {
        // Checks only the global tariff row. When getTarifa resets an unknown name it uses
        // setCatalogoValor, which sets tipo 1, so that reset never locks the tariff.
        return !isTipoEditable(CONFIGURACION_TARIFA, null);
    }

    /*
     * Names under which other screens read the settings above.
     */
    public static void borrarTipoArticulo() {
        borrarTiposArticulo();
    }

    /**
     * False when there is no row, and nothing is written.
     */
    public static boolean clientesNuevosAmpliados() {
        return isMostrarClientesNuevosAmpliados();
    }

    /**
     * False when the row is missing or its text is null, and nothing is written.
     */
    public static boolean condicionesVentaActivas() {
        return isCondicionesVentaMostrar();
    }

    public static boolean direccionEnvioObligatoria(Proveedor proveedor) {
        return isDireccionEnvioObligatorio(proveedor);
    }

    public static boolean fechaLimiteRestosObligatoria(Proveedor proveedor) {
        return isFechaLimiteRestosObligatorio(proveedor);
    }

    /**
     * False when the row is missing, and nothing is written.
     */
    public static boolean formaPagoBloqueada() {
        return isFormaPagoBloquear();
    }

    /**
     * May store the "false" default on its first read.
     */
    public static boolean ocultarTotales() {
        return isOcultarTotal();
    }

    /**
     * The buttons it silences open the totals breakdown (taxes and discounts).
     */
    public static boolean ocultarImpuestosDescuentos() {
        return isOcultarVerTotales();
    }

    /**
     * The order screen's total-discount entry is a footer discount.
     */
    public static boolean ocultarDescuentoTotal() {
        return isBloquearDtosPie();
    }

    /**
     * The extra menu entry opens the help pages.
     */
    public static boolean mostrarMenuExtra() {
        return getMostrarAyuda();
    }

    /**
     * The default is true, stored on the first read.
     */
    public static boolean isMostrarAyuda() {
        return getMostrarAyuda();
    }

    /**
     * The default is false, stored on the first read.
     */
    public static boolean isMostrarPedidoUniTotal() {
        return getMostrarPedidoUniTotal();
    }

    /**
     * Cubage is shown in load units (cartons) when pallets follow the order volume, dividing by
     * getPaletsCubicajeFactorDivision.
     */
    public static boolean mostrarKartons() {
        return isPaletsSegunVolumen();
    }

    /**
     * Zero when the row is missing or its text is not a number.
     */
    public static BigDecimal getUnidadesKarton() {
        return getPaletsCubicajeFactorDivision();
    }

    /**
     * The rep's personal info, shown by the order screen's contact entry.
     */
    public static String getContacto() {
        return getInfoPersonal();
    }

    /**
     * The device id is the FTP id, the same one the home screen shows as "ID".
     */
    public static String getIdDispositivo() {
        return getIdFtp();
    }

    /**
     * Three when the row is missing or not numeric; a missing or empty row gets "3" stored.
     */
    public static Integer getDecimales() {
        return getMaxDecimales();
    }

    /**
     * Uses the theme-based default described at getUnidadesColorTexto.
     */
    public static int getColorUnidadesTexto(Context context) {
        return getUnidadesColorTexto(context);
    }

    /**
     * Uses the window-background default described at getUnidadesColorFondo.
     */
    public static int getColorUnidadesFondo(Context context) {
        return getUnidadesColorFondo(context);
    }

    public static boolean isConfigurarAdicionalAOpciones() {
        return isAdicionalAOpciones();
    }

    public static boolean isConfigurarAdicionalBOpciones() {
        return isAdicionalBOpciones();
    }

    public static boolean isConfigurarAdicionalCOpciones() {
        return isAdicionalCOpciones();
    }

    public static boolean isConfigurarAdicionalDOpciones() {
        return isAdicionalDOpciones();
    }

    /**
     * The line row shows the long description where the description option is on.
     */
    public static boolean isDescripcionLargaOpciones() {
        return isDescripcionOpciones();
    }

    /**
     * The line row's IVA label follows the subtotal option and its total label the total option,
     * as LineRowBinder2 binds them.
     */
    public static boolean isMostrarIva() {
        return isSubtotalOpciones();
    }

    /**
     * The default is true, stored on the first read.
     */
    public static boolean isMostrarTotal() {
        return isTotalOpciones();
    }

}
