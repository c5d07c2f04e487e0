/*
 * Lists table names as enum constants. Each constant's position gives its ordinal, which the
 * trailing comments record for the first twenty.
 */
package es.syvovio.bhtdroid.peticiones;

public enum Tablas
{
	/**
	 * valueOf needs an exact match, case included, such as "docsProveedores".
	 */
	articulos, // 0
			clientes, // 1
			colecciones, // 2
			familias, // 3
			proveedores, // 4
			representada, // 5
			subfamilias, // 6
			estadoarticulo, // 7
			paises, // 8
			sectores, // 9
			tiva, // 10
			formaspago, // 11
			vendedores, // 12
			zonas, // 13
			compatibilidad, // 14
			tiposarticulocabecera, // 15
			tiposarticulolinea, // 16
			bodegonesregiones, // 17

			descuentoscliente, // 18
			lineasdescuentolinea, // 19
	/**
	 * The numbered comments stop here, but ordinals continue: direcciones is 20, efectoscobro 21
	 * and ordenfoto 22. Inserting a constant above shifts every later ordinal.
	 */
	direcciones,
	efectoscobro,
	ordenfoto,

	plantillas,
	plantillas_lineas,
	plantillas_operaciones,
	filtroscabecera,
	filtroslinea,
	lineasdescuentocliente,
	agtransporte,
	bancosclientes,
	docsProveedores,
	dispositivos_cfg,
	abonos,
	plantillascatfam,
	plantillascatsubfam,
	pedidocabecera,
	relacionados,

	contactosclientes,
	tarifas,
	articulostarifas,
	compatibilidadtarifas,
	representadatarifas,
	tablet_informescabecera,
	tablet_informeslinea,
	articulosauxiliar,
	filtroclientecabecera,
	filtroclientelinea,
	caracteristica,
	caracteristica_elemento,
	elementos_asignados,
	elementos_cb,
	elementos_excepcion,
	elementos_stock,
	elementos_tarifas,
	elementos_descuentoscliente,
	autocompletar_cliente,
	autocompletar,
	pedido_campos_personalizados,
	pedido_cfg_campos_personalizados_cabecera,
	pedido_cfg_campos_personalizados_linea,
	pedido_cfg_campos_personalizados_linea_opciones,
	bonificaciones,
	descuentocabecera, 
	descuentolineas,
	descuentoordenlineas,
	grupocliente, 
	grupoclienteasignados, 
	/**
	 * Java allows the trailing comma after the last constant, and it adds nothing.
	 */
	descuentorevisar,
}
