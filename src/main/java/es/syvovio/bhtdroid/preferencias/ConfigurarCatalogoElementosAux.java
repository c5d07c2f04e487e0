/*
 * Holds a serializable snapshot of catalogue display settings, filled in one pass by loadSettings
 * from AppSettings getters and from ConfigurarCatalogo rows looked up by field name. For several
 * flags, a missing row is written back with its default through ViewUtils.setConfigurarCatalogo.
 * Per-supplier settings live in HashMaps keyed by Proveedor. In those maps the null key holds the
 * value used when a supplier has no entry of its own, and the getters at the end try the supplier
 * first, then the null key. loadSettings also builds the ORDER BY strings for article queries and
 * a comma-prefixed column list read with a raw SQL query.
 */
package es.syvovio.bhtdroid.preferencias;

import android.content.Context;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;

import es.syvovio.bhtdroid.orm.ConfigurarCatalogo;
import es.syvovio.bhtdroid.orm.Embalaje;
import es.syvovio.bhtdroid.orm.Proveedor;
import es.syvovio.bhtdroid.orm.Tarifa;
import es.syvovio.bhtdroid.peticiones.CodecJ;

import java.io.IOException;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.HashMap;

import unnamed.ViewUtils;
import unnamed.AppSettings;

public class ConfigurarCatalogoElementosAux implements Serializable{
	private static final long serialVersionUID = 2995051842376122642L;
	public boolean quitarTransparencias;
	public boolean scrollProveedores;
	public int colorRegionMostrar;
	public boolean rellenarRegionMostrar;
	public boolean rellenarRegionSeleccionar;
	public boolean rellenarArtSeleccionar;
	public int colorRegionSeleccionar;
	public int colorArtSeleccionar;
	public int colorTextoSinBodegon;
	public int colorFondoTextoSinBodegon;
	public int maxDecimales;
	public boolean adicionalA;
	public boolean adicionalB;
	public boolean adicionalC;
	public boolean adicionalOpcionesA;
	public boolean adicionalOpcionesB;
	public boolean adicionalOpcionesC;
	/**
	 * Each map links a supplier to an article field name, already passed through mapCampoOriginal.
	 * The entry under the null key is the fallback that the getCampoAdicional methods use.
	 */
	public HashMap<Proveedor, String> articulosAdicionalA = new HashMap<Proveedor, String>();
	public HashMap<Proveedor, String> articulosAdicionalB = new HashMap<Proveedor, String>();
	public HashMap<Proveedor, String> articulosAdicionalC = new HashMap<Proveedor, String>();
	public HashMap<Proveedor, String> articulosAdicionalD = new HashMap<Proveedor, String>();
	/**
	 * Filled from the articulos_adicional_auxiliar and articulos_adicional_referencia rows. They
	 * are read through getCodigo1 and getCodigo2, which keep the value "proveedor" unchanged.
	 */
	public HashMap<Proveedor, String> codigo1 = new HashMap<Proveedor, String>();
	public HashMap<Proveedor, String> codigo2 = new HashMap<Proveedor, String>();
	public boolean oferta;
	public boolean novedad;
	public int campoNovedad;
	public int diasNovedad;
	public int diasNovedadFoto;
	public boolean puntoVerde;
	public int colorPuntoVerdeS;
	public int colorPuntoVerdeI;
	public int colorPuntoVerdeM;
	public boolean descripcion;
	public boolean existencias;
	public int posicionAnclados;
	public boolean sombraAncladosTexto;
	public boolean sombraAncladosFondo;
	public int posicionUnidades;
	public int posicionTexto;
	public int posicionOferta;
	public int posicionNovedad;
	public int colorUnidades;
	public int colorFondoUnidades;
	public boolean precioVisible;
	public Embalaje embalaje;
	public boolean embalajeVisible;
	public String puntoVerdeInfo;
	public boolean deposito;
	public int textoFotosSize;
	public int textoFotosMaxVistas;
	public boolean mostrarMoneda;
	public boolean relacionados;
	public String relacionadosCondicionCampoA;
	public boolean relacionadosCondicionSiempreA;
	public boolean relacionadosCondicionMayorA;
	public int relacionadosCondicionValorA;
	public String relacionadosCondicionCampoB;
	public boolean relacionadosCondicionSiempreB;
	public boolean relacionadosCondicionMayorB;
	public int relacionadosCondicionValorB;
	public boolean sombraUnidadesTexto;
	public boolean sombraUnidadesFondo;
	public boolean sombraTextoTexto;
	public boolean sombraTextoFondo;
	public String ordenArticulos1;
	public String ordenArticulos2;
	public String ordenArticulosColecciones1;
	public String ordenArticulosColecciones2;
	public String ordenArticulosFamilias;
	public String ordenArticulosFamiliasColecciones;
	public String ordenArticulossubfamilias;
	public String ordenArticulossubfamiliasColecciones;
	/**
	 * Built by loadSettings as a string where each item starts with ",a.". This lets it be
	 * appended directly after an existing column list, and it stays empty when nothing matches.
	 */
	public String camposPersonalizadosBuscador = "";
	public Tarifa tarifa;
	public int resolucion;
	public boolean multifoto;
	public boolean json;
	public boolean precioFinalAnclado;
	public boolean adicionalD;
	public boolean adicionalOpcionesD;
	/**
	 * If there are no mostrar_bultos_catalogo rows at all, the null key is set to true. If rows
	 * exist but none has a null supplier, the fallback lookup returns null.
	 */
	public HashMap<Proveedor, Boolean> isMostrarBultosCatalogo = new HashMap<Proveedor, Boolean>();
	public HashMap<Proveedor, Boolean> filtroPrecioZero = new HashMap<Proveedor, Boolean>();
	public HashMap<Proveedor, Boolean> mostrarCamionPedir = new HashMap<Proveedor, Boolean>();
	public HashMap<Proveedor, Boolean> filtrosPlantillasBuscador = new HashMap<Proveedor, Boolean>();
	public HashMap<Proveedor, String> cbArticuloTipo = new HashMap<Proveedor, String>();
	public HashMap<Proveedor, String> cbArticuloCampo = new HashMap<Proveedor, String>();
	public int cbArticuloAltura;
	public int cbArticuloAncho;
	public String dtoTituloPrecio;
	public String dtoTituloUnidades;
	/**
	 * Boxed, so it keeps exactly what isDtoMostrarSiguiente returns, including null.
	 */
	public Boolean especialSiguiente;
	public boolean is_dto_mostrar_siguiente_modificable;
	public boolean pedirClicandoFoto;
	public boolean dtoEspecial;

	/**
	 * The context is passed on only to the units colour getters and the photo text size getter.
	 */
	public ConfigurarCatalogoElementosAux(Context context)
	{
		loadSettings(context);
	}
	
    /**
     * Passes a null context, so those three getters run without one.
     */
    public ConfigurarCatalogoElementosAux()
    {
        loadSettings(null);
    }
	
	/**
	 * Calling this again on the same instance merges new entries into the maps through putAll.
	 * Keys that are found again are overwritten, and keys that are no longer present stay.
	 */
	public final void loadSettings(Context context)
	{
		ConfigurarCatalogo config;
		
		// A missing row or one with null characteristics gives true and saves "true". A later load
		// then reads true from the saved row.
		config = AppSettings.getConfigurarCatalogo(null, "quitarTransparencias", false);
		if(config != null && config.getCaracteristicas() != null)
			quitarTransparencias = config.getCaracteristicas().equals("true");
		else
		{
			quitarTransparencias = true;
			ViewUtils.setConfigurarCatalogo(null, "quitarTransparencias", "true");
		}

		colorRegionMostrar = AppSettings.getColorRegion();
		rellenarRegionMostrar = AppSettings.isRellenarRegionMostrar();
		rellenarRegionSeleccionar = AppSettings.isRellenarRegionSeleccionar();
		rellenarArtSeleccionar = AppSettings.isRellenarRegionSeleccionarSinBodegon();
		colorRegionSeleccionar = AppSettings.getColorRegionSeleccionar();
		colorArtSeleccionar = AppSettings.getColorArticuloSeleccionado();
		colorTextoSinBodegon = AppSettings.getColorTexto();
		colorFondoTextoSinBodegon = AppSettings.getColorTextoFondo();
		puntoVerde = AppSettings.isPuntoVerde();
		maxDecimales = AppSettings.getMaxDecimales();
		adicionalA = AppSettings.isAdicionalA();
		adicionalB = AppSettings.isAdicionalB();
		adicionalC = AppSettings.isAdicionalC();
		adicionalD = AppSettings.isAdicionalD();
		adicionalOpcionesA = AppSettings.isAdicionalAOpciones();
		adicionalOpcionesB = AppSettings.isAdicionalBOpciones();
		adicionalOpcionesC = AppSettings.isAdicionalCOpciones();
		adicionalOpcionesD = AppSettings.isAdicionalDOpciones();
		oferta = AppSettings.isOferta();
		novedad = AppSettings.isNovedad();
		campoNovedad = AppSettings.getNovedadCampo();
		diasNovedad = AppSettings.getNovedadDiasBuscador();
		diasNovedadFoto = AppSettings.getNovedadDiasBuscador();
		descripcion = AppSettings.isDescripcion();
		existencias = AppSettings.isExistencias();
		posicionAnclados = AppSettings.getConfigurarAncladosPosicion();
		posicionTexto = AppSettings.getEstandarPosicion();
		
		// Unlike the quitarTransparencias check, only a missing row saves the default. A row whose
		// characteristics are null reads as false, because "true".equals(null) is false, and
		// nothing is written.
		config = AppSettings.getConfigurarCatalogo(null, "configurarSombraAncladosTexto", false);
		if(config != null)
			sombraAncladosTexto = "true".equals(config.getCaracteristicas());
		else
		{
			sombraAncladosTexto = false;
			ViewUtils.setConfigurarCatalogo(null, "configurarSombraAncladosTexto", "false");
		}
		
		scrollProveedores = AppSettings.isProveedorScroll();
		
		config = AppSettings.getConfigurarCatalogo(null, "configurarSombraAncladosFondo", false);
		if(config != null)
			sombraAncladosFondo = "true".equals(config.getCaracteristicas());
		else
		{
			sombraAncladosFondo = false;
			ViewUtils.setConfigurarCatalogo(null, "configurarSombraAncladosFondo", "false");
		}
		
		posicionUnidades = AppSettings.getUnidadesPosicion();
		colorUnidades = AppSettings.getUnidadesColorTexto(context);
		colorFondoUnidades = AppSettings.getUnidadesColorFondo(context);
		sombraUnidadesTexto = AppSettings.isSombraTextoTexto();
		
		config = AppSettings.getConfigurarCatalogo(null, "configurarSombraUnidadesFondo", false);
		if(config != null)
			sombraUnidadesFondo = "true".equals(config.getCaracteristicas());
		else
		{
			sombraUnidadesFondo = false;
			ViewUtils.setConfigurarCatalogo(null, "configurarSombraUnidadesFondo", "false");
		}
		
		sombraTextoTexto = AppSettings.isSombraTextoTexto();
		
		config = AppSettings.getConfigurarCatalogo(null, "configurarSombraTextoFondo", false);
		if(config != null)
			sombraTextoFondo = "true".equals(config.getCaracteristicas());
		else
		{
			sombraTextoFondo = false;
			ViewUtils.setConfigurarCatalogo(null, "configurarSombraTextoFondo", "false");
		}
		
		precioVisible = AppSettings.isPrecioVisible();
		embalaje = AppSettings.getEmbalaje();
		embalajeVisible = AppSettings.isEmbalajeVisible();
		posicionOferta = AppSettings.getOfertaPosicion();
		posicionNovedad = AppSettings.getNovedadPosicion();
		colorPuntoVerdeS = AppSettings.getPuntoVerdeS();
		colorPuntoVerdeI = AppSettings.getPuntoVerdeI();
		colorPuntoVerdeM = AppSettings.getPuntoVerdeM();
		textoFotosSize = AppSettings.getTextoFotosSize(context);
		tarifa = AppSettings.getTarifa(null);
		textoFotosMaxVistas = AppSettings.getFotosMaxVistas();
		deposito = AppSettings.isDeposito();
		ordenArticulosColecciones1 = AppSettings.getOrdenArticulos4();
		ordenArticulosColecciones2 = AppSettings.getOrdenArticulos5();
		ordenArticulosFamiliasColecciones = AppSettings.getOrdenArticulos2Familia();
		ordenArticulossubfamiliasColecciones = AppSettings.getOrdenArticulos2SubFamilia();
		resolucion = AppSettings.getResolucionFotos();
		puntoVerdeInfo = AppSettings.getPuntoVerdeInfo();
		multifoto = AppSettings.isMultiFotoActivo(null);
		
		// Accepts both "1" and "true" as enabled. A missing row is saved as "0", which the next
		// load reads as false.
		config = AppSettings.getConfigurarCatalogo(null, "articulos_relacionados", false);
		if(config != null)
			relacionados = ("1".equals(config.getCaracteristicas()) || "true".equals(config.getCaracteristicas()));
		else
		{
			relacionados = false;
			ViewUtils.setConfigurarCatalogo(null, "articulos_relacionados", "0");
		}
		
		relacionadosCondicionSiempreA = AppSettings.isArticulosRelacionadosCondicion("A");
		relacionadosCondicionCampoA = AppSettings.getArticulosRelacionadosCampo("A");
		relacionadosCondicionMayorA = AppSettings.isArticulosRelacionadosComparacion("A");
		relacionadosCondicionValorA = AppSettings.getArticulosRelacionadosValor("A");

		relacionadosCondicionSiempreB = AppSettings.isArticulosRelacionadosCondicion("B");
		relacionadosCondicionCampoB = AppSettings.getArticulosRelacionadosCampo("B");
		relacionadosCondicionMayorB = AppSettings.isArticulosRelacionadosComparacion("B");
		relacionadosCondicionValorB = AppSettings.getArticulosRelacionadosValor("B");
		
		json = AppSettings.isJson();
		precioFinalAnclado = AppSettings.isPrecioFinalAnclado();
		
		// Each double-brace block builds a temporary anonymous HashMap and copies its entries into
		// the field. When a supplier has several rows, the last one listed wins because put
		// overwrites.
		articulosAdicionalA.putAll(new HashMap<Proveedor, String>(){{
			for(ConfigurarCatalogo config: AppSettings.listarPorCampo("articulos_adicionalA"))
				put(config.getProveedor(), AppSettings.mapCampoOriginal(config.getCaracteristicas()));
		}});
		articulosAdicionalB.putAll(new HashMap<Proveedor, String>(){{
			for(ConfigurarCatalogo config: AppSettings.listarPorCampo("articulos_adicionalB"))
				put(config.getProveedor(), AppSettings.mapCampoOriginal(config.getCaracteristicas()));
		}});
		articulosAdicionalC.putAll(new HashMap<Proveedor, String>(){{
			for(ConfigurarCatalogo config: AppSettings.listarPorCampo("articulos_adicionalC"))
				put(config.getProveedor(), AppSettings.mapCampoOriginal(config.getCaracteristicas()));
		}});
		articulosAdicionalD.putAll(new HashMap<Proveedor, String>(){{
			for(ConfigurarCatalogo config: AppSettings.listarPorCampo("articulos_adicionalD"))
				put(config.getProveedor(), AppSettings.mapCampoOriginal(config.getCaracteristicas()));
		}});
		// Characteristics of "true" or "1" give true. Anything else, null included, gives false
		// for that supplier.
		isMostrarBultosCatalogo.putAll(new HashMap<Proveedor, Boolean>(){{
			for(ConfigurarCatalogo config: AppSettings.listarPorCampo("mostrar_bultos_catalogo"))
				if(config.getCaracteristicas() != null && (config.getCaracteristicas().equals("true") || config.getCaracteristicas().equals("1")))
					put(config.getProveedor(), true);
				else
					put(config.getProveedor(), false);
			// The null key is added only when the query returned no rows. That makes
			// getMostrarBultosCatalogo default to true when nothing is configured.
			if(isEmpty())
				put(null, true);
		}});
		mostrarCamionPedir.putAll(new HashMap<Proveedor, Boolean>(){{
			for(ConfigurarCatalogo config: AppSettings.listarPorCampo("mostrar_camion_pedir"))
				if(config.getCaracteristicas() != null && (config.getCaracteristicas().equals("true") || config.getCaracteristicas().equals("1")))
					put(config.getProveedor(), true);
				else
					put(config.getProveedor(), false);
			// Same parsing as the bundles map, but the default when nothing is configured is
			// false.
			if(isEmpty())
				put(null, false);
		}});
		codigo1.putAll(new HashMap<Proveedor, String>(){{
			for(ConfigurarCatalogo config: AppSettings.listarPorCampo("articulos_adicional_auxiliar"))
				put(config.getProveedor(), AppSettings.mapCampoOriginal(config.getCaracteristicas()));
		}});
		codigo2.putAll(new HashMap<Proveedor, String>(){{
			for(ConfigurarCatalogo config: AppSettings.listarPorCampo("articulos_adicional_referencia"))
				put(config.getProveedor(), AppSettings.mapCampoOriginal(config.getCaracteristicas()));
		}});
		filtrosPlantillasBuscador.putAll(new HashMap<Proveedor, Boolean>(){{
			for(ConfigurarCatalogo config: AppSettings.listarPorCampo("aplicar_filtros_plantilla_buscador"))
				put(config.getProveedor(), CodecJ.tratarBoolean(config.getCaracteristicas()));
			// This makes sure the null key always holds a non-null value. As a result, the
			// fallback in isFiltroPlantillaBuscador has something to unbox even when rows exist
			// but none has a null supplier.
			if(isEmpty() || get(null) == null)
				put(null, false);
		}});
		
		// In JSON mode the order comes from the two collection fields. For example, "nombre" and
		// "precio" give "nombre,precio" and "a.nombre,a.precio". With an empty second field,
		// "nombre" gives "nombre" and "a.nombre". A null first field with no second field leaves
		// both null.
		if(AppSettings.isJson())
		{
			String[] subcadenas = {ordenArticulosColecciones1, ordenArticulosColecciones2};
			if(subcadenas[1] != null && !subcadenas[1].isEmpty())
			{
				// Only the start of each part gets the "a." alias, so a part such as "nombre ASC"
				// becomes "a.nombre ASC".
				ordenArticulos1 = subcadenas[0] + "," + subcadenas[1];
				ordenArticulos2 = "a." + subcadenas[0] + ",a." + subcadenas[1];
			}
			else
			{
				ordenArticulos1 = subcadenas[0];
				ordenArticulos2 = (subcadenas[0] != null && !subcadenas[0].isEmpty()) ? "a." + subcadenas[0] : subcadenas[0];
			}
			ordenArticulosFamilias = ordenArticulosFamiliasColecciones;
			ordenArticulossubfamilias = ordenArticulossubfamiliasColecciones;
		}
		else
		{
			// Outside JSON mode every ordering is fixed to the user order column. The aliased form
			// "a.ordenusuario ASC" is derived from ordenArticulos1.
			ordenArticulosFamilias = "ordenusuario ASC";
			ordenArticulossubfamilias = "ordenusuario ASC";
			ordenArticulos1 = "ordenusuario ASC";
			ordenArticulos2 = "a."+ordenArticulos1;
		}
		
		String cadena = ""; 
		final OrmLiteSqliteOpenHelper dbHelper = AppSettings.getDbHelper();
		try {
			Dao<ConfigurarCatalogo, String> dao = dbHelper.getDao(ConfigurarCatalogo.class);
			// Reads the characteristics of all six additional-field settings for every supplier at
			// once. A field used by several suppliers is therefore appended once per row.
			GenericRawResults<ConfigurarCatalogo> list = dao.queryRaw(
					"SELECT caracteristicas FROM configurarcatalogo where campo IN ('articulos_adicional_auxiliar','articulos_adicional_referencia','articulos_adicionalA','articulos_adicionalB','articulos_adicionalC','articulos_adicionalD')"
					, dao.getRawRowMapper());
			for (ConfigurarCatalogo cc : list.getResults()) {
				if(cc.getCaracteristicas() != null)
				{
					String campo;
					// The stored value is mapped back with mapCampoOriginal and then turned into
					// an article column by getCampoArticulo. Rows that get no column are skipped.
					campo = AppSettings.getCampoArticulo(AppSettings.mapCampoOriginal(cc.getCaracteristicas()));
					if(campo != null)
					{
						// "proveedor" is the relation, so the foreign key column is used instead.
						// For example, rows mapping to "codigo" and "proveedor" produce
						// ",a.codigo,a.proveedor_id".
						if(campo.equals("proveedor"))
						{
							cadena += ",a.proveedor_id";
						}
						else
							cadena += ",a."+campo;
					}
				}
					
			}
			try {
				list.close();
			} catch (IOException e) {
				// ignore close exception
			}
			
		} catch (SQLException e) {
		}

		// Assigned even after a SQLException, so the field keeps whatever items were added before
		// the failure, or "" if none were.
		camposPersonalizadosBuscador = cadena;
		
		especialSiguiente = AppSettings.isDtoMostrarSiguiente();
		dtoTituloPrecio = AppSettings.getDtoTituloPrecio();
		dtoTituloUnidades = AppSettings.getDtoTituloUnidades();
		
		is_dto_mostrar_siguiente_modificable = AppSettings.isTipoEditable("dto_mostrar_siguiente", null);
		// When the row is absent, the default is not saved, unlike the shadow and related-articles
		// flags above.
		config = AppSettings.getConfigurarCatalogo(null, "pedir_clicando_foto", false);
		if(config != null && config.getCaracteristicas() != null)
			pedirClicandoFoto = config.getCaracteristicas().equals("true") || config.getCaracteristicas().equals("1");
		else {
			// enabled when not configured
			pedirClicandoFoto = true;
		}
		
		dtoEspecial = AppSettings.isMostrarDtoEspecial();
		
		// These three maps are copied as-is from AppSettings. Whether they have a null-key
		// fallback depends on what those methods return.
		filtroPrecioZero.putAll(AppSettings.getFiltroArticulosConPrecio());
		cbArticuloCampo.putAll(AppSettings.getCbArticuloCampos());
		cbArticuloTipo.putAll(AppSettings.getCbArticuloTipos());
		
		// Defaults to 30. The default stays when the row is missing or its characteristics are not
		// a valid integer, and a null value falls in that case because Integer.valueOf(null)
		// throws NumberFormatException.
		config = AppSettings.getConfigurarCatalogo(null, "cbarticulo_altura", false);
		cbArticuloAltura = 30;
		if(config != null)
		{
			try
			{
				cbArticuloAltura = Integer.valueOf(config.getCaracteristicas());
			}catch(NumberFormatException e){}
		}
		
		config = AppSettings.getConfigurarCatalogo(null, "cbarticulo_ancho", false);
		// Same rule as the height above, with a default of 500.
		cbArticuloAncho = 500;
		if(config != null)
		{
			try
			{
				cbArticuloAncho = Integer.valueOf(config.getCaracteristicas());
			}catch(NumberFormatException e){}
		}
	}

	/**
	 * Tries the supplier's own entry first, then the null-key entry. A stored "proveedor" is
	 * renamed to the column "proveedor_id" to match the list built in loadSettings. The result is
	 * null when neither key has a value.
	 */
	public final String getCampoAdicionalA(Proveedor proveedor)
	{
		String valor = articulosAdicionalA.get(proveedor);
		if(valor == null)
			valor = articulosAdicionalA.get(null);
		if(valor != null && valor.equals("proveedor"))
			valor = "proveedor_id";
		return valor;
	}

	public final String getCampoAdicionalB(Proveedor proveedor)
	{
		String valor = articulosAdicionalB.get(proveedor);
		if(valor == null)
			valor = articulosAdicionalB.get(null);
		if(valor != null && valor.equals("proveedor"))
			valor = "proveedor_id";
		return valor;
	}

	public final String getCampoAdicionalC(Proveedor proveedor)
	{
		String valor = articulosAdicionalC.get(proveedor);
		if(valor == null)
			valor = articulosAdicionalC.get(null);
		if(valor != null && valor.equals("proveedor"))
			valor = "proveedor_id";
		return valor;
	}

	/**
	 * Falls back to the null key when the supplier has no value. The value "proveedor" is not
	 * renamed here, and the result can be null.
	 */
	public final String getCodigo1(Proveedor proveedor)
	{
		return codigo1.get(proveedor) != null ? codigo1.get(proveedor) : codigo1.get(null);
	}

	public final String getCodigo2(Proveedor proveedor)
	{
		return codigo2.get(proveedor) != null ? codigo2.get(proveedor) : codigo2.get(null);
	}
    /**
     * Same lookup and "proveedor" to "proveedor_id" rename as the A to C variants.
     */
    public final String getCampoAdicionalD(Proveedor proveedor)
    {
        String valor = articulosAdicionalD.get(proveedor);
        if(valor == null)
            valor = articulosAdicionalD.get(null);
        if(valor != null && valor.equals("proveedor"))
            valor = "proveedor_id";
        return valor;
    }
    
    /**
     * Unlike the other getters, this returns "" rather than null when neither the supplier nor the
     * null key has a value.
     */
    public final String getCbArticuloCampo(Proveedor proveedor)
    {
    	return cbArticuloCampo.get(proveedor) != null ? cbArticuloCampo.get(proveedor) : (cbArticuloCampo.get(null) != null ? cbArticuloCampo.get(null) : "");
    }
    
    public final String getCbArticuloTipo(Proveedor proveedor)
    {
    	return cbArticuloTipo.get(proveedor) != null ? cbArticuloTipo.get(proveedor) : (cbArticuloTipo.get(null) != null ? cbArticuloTipo.get(null) : "");
    }
	
	public final boolean isFiltroPlantillaBuscador(Proveedor proveedor)
	{
		// The null key always holds a value after loadSettings, so unboxing the fallback gets a
		// non-null value.
		return filtrosPlantillasBuscador.get(proveedor) != null ? filtrosPlantillasBuscador.get(proveedor) : filtrosPlantillasBuscador.get(null);
	}
	
	/**
	 * The result is unboxed to boolean, so the supplier or the null key must have a value in the
	 * map returned by getFiltroArticulosConPrecio.
	 */
	public final boolean isFiltroPrecioZero(Proveedor proveedor)
	{
		return filtroPrecioZero.get(proveedor) != null ? filtroPrecioZero.get(proveedor) : filtroPrecioZero.get(null);
	}

	/**
	 * Tariff rotation on an order line skips tariffs without a price where this filter is on.
	 */
	public final boolean isFiltrarTarifasSinPrecio(Proveedor proveedor)
	{
		// Uses the same per-supplier lookup and fallback as the zero-price filter.
		return isFiltroPrecioZero(proveedor);
	}
	
	public final Boolean getMostrarBultosCatalogo(Proveedor proveedor)
	{
		// Returns the boxed value, which is null when the map has entries but none for this
		// supplier or for the null key.
		return isMostrarBultosCatalogo.get(proveedor) != null ? isMostrarBultosCatalogo.get(proveedor) : isMostrarBultosCatalogo.get(null);
	}

}
