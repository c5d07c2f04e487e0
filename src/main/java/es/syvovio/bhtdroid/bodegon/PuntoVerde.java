/*
 * Compares a line's price with a reference price for the same customer and article. The outcome is
 * stored as estado (IGUAL, MAYOR, MENOR or SIN), together with the reference price and an age
 * mark. evaluar is the entry point: if the ConfigurarCatalogo "puntoverde" flag is "true", the
 * static configuracion decides whether the reference comes from past orders (evaluarHistorial) or
 * from the stored EstadoArticulo comment (evaluarComentarioPedido). Every constructor call
 * overwrites configuracion. Separate helpers shrink a rectangle's coordinate string and extract an
 * order date and quantity from a comment.
 */
package es.syvovio.bhtdroid.bodegon;

import com.j256.ormlite.dao.RawRowMapper;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import es.syvovio.bhtdroid.NTVTablet;
import es.syvovio.bhtdroid.orm.Articulo;
import es.syvovio.bhtdroid.orm.ConfigurarCatalogo;
import es.syvovio.bhtdroid.orm.EstadoArticulo;
import es.syvovio.bhtdroid.orm.Linea;
import es.syvovio.bhtdroid.orm.OpenHelperBHT;
import es.syvovio.bhtdroid.orm.Pedido;
import es.syvovio.bhtdroid.preferencias.ConfigurarCatalogoElementosAux;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import unnamed.AppSettings;
import unnamed.ViewUtils;

public final class PuntoVerde
{
	/**
	 * Stays SIN until a comparison or a lookup sets it.
	 */
	public PuntoVerdeEstado estado;
	/**
	 * Set to "A" by marcarAntiguedad when the reference is older than the configured number of
	 * days. Otherwise it keeps the value given to the constructor.
	 */
	public String antiguedad;
    public BigDecimal precio;

    public String informacion;
	
	
	public static final String PUNTOVERDE_NTVVIA = "punto_verde_ntvvia";
	public static final String PUNTOVERDE_TABLET = "punto_verde_tablet";
	
	/**
	 * Shared by all instances. evaluar passes the current value back into its constructor, so it
	 * must already be non-null. If it is null, the exception is caught in evaluar and a SIN result
	 * is returned.
	 */
	public static ConfigurarCatalogoElementosAux configuracion;
	
	public enum PuntoVerdeEstado { IGUAL, MAYOR, MENOR, SIN }
	
	public PuntoVerde(String antiguedad, ConfigurarCatalogoElementosAux config)
	{
		this.estado = PuntoVerdeEstado.SIN;
		this.antiguedad = antiguedad;
		configuracion = config;
	}
	
	/**
	 * Sets MAYOR before the lookup. A found record with an empty comment or an unparsable price
	 * therefore stays MAYOR, and SIN is set only when no record exists. In a comment longer than
	 * 27 characters, characters 9 to 18 are read as a dd/MM/yyyy date and everything from 27 on as
	 * the price, with a comma as the decimal mark.
	 */
	public static PuntoVerde evaluarComentarioPedido(Linea linea, Articulo articulo, Pedido pedido, OpenHelperBHT dbhelper, PuntoVerde puntoVerde)
	{
		try {
			puntoVerde.estado = PuntoVerdeEstado.MAYOR;
			BaseDaoEnabled cliente = pedido.getCliente();
			cliente.refresh();
			QueryBuilder<EstadoArticulo, ?> qb = dbhelper.getDao(EstadoArticulo.class).queryBuilder();
			Where<EstadoArticulo, ?> where = qb.where();
			where.eq("articulo", articulo);
			where.and();
			where.eq("cliente", cliente);
			EstadoArticulo ea = qb.queryForFirst();
			if (ea != null) 
			{
				if (ea.getComentario() != null && ea.getComentario().length() > 0)
				{	 
					 String cadena = ea.getComentario();
	                 
						try {
							String fecha_det = cadena;
							// A comment of 27 characters or fewer is parsed whole as the date.
							if(cadena.length()>27) 
							{
								fecha_det = cadena.substring(9,19);
							   
								String precio_det = ea.getComentario().substring(27);
								if(precio_det.length() > 0) 
								{
			                        	try
			                        	{
			                        		
											BigDecimal precioget = new BigDecimal(precio_det.replace(",","."));
											
											// With no line given, the order's line for the article
											// is used.
											Linea lineaComparada = linea == null ? pedido.getLinea(articulo):linea;

											
											// BigDecimal.compareTo ignores scale, so 12.5 and
											// 12.50 give IGUAL.
											puntoVerde.actualizarEstadoComparacion(lineaComparada.getPrecio().compareTo(precioget));
								            puntoVerde.precio = precioget;
			                        	
			                        	
			                        	}catch (NumberFormatException nfe) {
			    						} 
			                        
								}
							}
							
							SimpleDateFormat sdf1 = new SimpleDateFormat("dd/MM/yyyy");
			                 Date date = sdf1.parse(fecha_det);

						    // A date that fails to parse silently skips the age check. Any price
						    // result is kept.
						    marcarAntiguedad(puntoVerde, date);								
						} catch (ParseException e) {
							
						} 
					}
			}
			else
			{
				puntoVerde.estado = PuntoVerdeEstado.SIN;
			}
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
		return puntoVerde;
	}
	
	/**
	 * Starts with antiguedad "A" and estado SIN. The comment is split on single spaces, and the
	 * first word containing "Precio" is stripped of "Precio:" and the euro sign, with its comma
	 * turned into a dot. For example, "Precio:12,50€" gives "12.50". If no such word exists, or
	 * the number sits in the next word, the empty text fails to parse and estado stays SIN.
	 */
	public static PuntoVerde evaluarPrecioComentario(Linea linea, Pedido pedido, Articulo articulo) {
      OpenHelperBHT dbhelper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
      
   PuntoVerde puntoVerde = new PuntoVerde("A", configuracion);
   try
   {
      BaseDaoEnabled cliente = pedido.getCliente();
      cliente.refresh();
      QueryBuilder<EstadoArticulo, ?> qb = dbhelper.getDao(EstadoArticulo.class).queryBuilder();
      Where<EstadoArticulo, ?> where = qb.where();
      where.eq("articulo", articulo);
      where.and();
      where.eq("cliente", cliente);
      EstadoArticulo ea = qb.queryForFirst();
      String precio = "";
      
      if (ea != null) 
      {
         if (ea.getComentario() != null && ea.getComentario().length() > 0)
         {
            
            String[] palabras = ea.getComentario().split(" ");
            for(String palabra : palabras)
            {
               if(palabra.contains("Precio"))
               {
                  precio = palabra.replace("Precio:", "").replace("€", "").replace(",", ".").trim();
                  break;
               }
            }
            try
            {
                BigDecimal precioget = new BigDecimal(precio);
               
                puntoVerde.actualizarEstadoComparacion(linea.getPrecio().compareTo(precioget));
                puntoVerde.precio = precioget;
            }catch (NumberFormatException nfe) {
            }            
         }
         else
         return puntoVerde;
      }
      else
      {
         puntoVerde.estado = PuntoVerdeEstado.SIN;
         return puntoVerde;
      }
   } catch (SQLException e)
   {
      
      e.printStackTrace();
   }

   return puntoVerde;
 
   
   }
	
	 // Reduce el rectángulo un cuarto del ancho y del alto desde la esquina inicial
	 public static String calcularCoordenadas(String coordenadas) {
		   
		   
	       // Expects four "x,y" points separated by ";". The first point gives the top y and the
	       // left x, the second gives the right x and its y, and the third gives the bottom y.
	       // Example: "0,0;100,0;100,80;0,80" gives widths 100 and 80, quarters 25 and 20, and the
	       // result "25,0;100,0;100,20;25,20;". Any other number of parts leaves everything at 0.
	       String coordAux[];
	       int xi = 0,yi=0,xb=0,yb,ycentro;
	       coordAux =coordenadas.split(";");
	       int ancho = 0;
	       int alto = 0;
	     
	      
	        
	       if (coordAux.length==4){
	          String punto1= coordAux[0];
	          String punto2= coordAux[1];
	          String punto3= coordAux[2];
	          
	          xi= parsearX(punto1);
	          yi= parsearY(punto2);
	          xb= parsearX(punto2);
	          yb= parsearY(punto1);
	          ycentro=parsearY(punto3);
	          ancho = xb -xi;
	          alto = ycentro -yb;
	       }
	       int auxXcentro = xi + (ancho/4);
	       int auxYcentro = yi + (alto/4);
	       return  auxXcentro + "," +yi + ";"+ 
	            xb+ "," +yi + ";"+
	            xb+ "," + auxYcentro + ";" +
	            auxXcentro+ "," + auxYcentro + ";";   
	       
	    }
	 
	 /**
	  * Takes the text before the first comma. An empty string, or a point ending in its comma such
	  * as "12,", returns 0. Non-numeric text throws NumberFormatException, which is not caught
	  * here.
	  */
	 public static int parsearX(String punto){
	       int posComa = punto.indexOf(",");
	       int x=0;
	       if (punto.length() > posComa+1)
	       {
	           x = Integer.valueOf(punto.substring(0,posComa));
	       }
	    
	       return x;
	    }
	 
	 /**
	  * Takes the text after the first comma, with the same 0 results and the same exception as
	  * parsearX.
	  */
	 public static int parsearY(String punto){
	       int posComa = punto.indexOf(",");
	       int y=0;
	       if (punto.length() > posComa+1)
	       {   
	           y = Integer.valueOf(punto.substring(posComa + 1)); 
	       }
	       return y;
	    }
	
	 /**
	  * Counts whole days elapsed, truncated: 86,400,000 ms per day, which fits in int arithmetic.
	  * With a limit of "30", 31 days marks "A" and 30 days does not. The mark is never cleared
	  * here, and a non-numeric limit throws NumberFormatException.
	  */
	 public static void marcarAntiguedad(PuntoVerde puntoVerde, Date date)
   {
      Date today = new Date();
      String limit = AppSettings.getPuntoVerdeDias();
      long difference = today.getTime() - date.getTime();
      long days = difference / (1000 * 60 * 60 * 24);
      if(days > Long.valueOf(limit))
      {
         puntoVerde.antiguedad = "A";
         return;
      }
   }
	
	public PuntoVerdeEstado getEstado()
	{
		return estado;
	}
	
	public void setInformacion(String informacion)
   {
      this.informacion = informacion;
   }
	
	/**
	 * Looks up past orders in state 2 for the same customer, article and tariff, newest first, and
	 * compares the line's price with the most recent one. The tariff number is concatenated into
	 * the SQL, while customer and article are bound parameters. With no line given, the order's
	 * line for the article is used.
	 */
	public static PuntoVerde evaluarHistorial(Linea linea, Pedido pedido, Articulo articulo, PuntoVerde puntoVerde) throws SQLException
	{ 
		if (linea == null) 
			linea = pedido.getLinea(articulo);
		
		String query = "SELECT pedido.fechaPedido, linea.precio FROM pedido INNER JOIN linea on pedido.pedido = linea.pedido_id "
				     + "WHERE cliente = ? "
					 + "AND estado = 2 " 
					 + "AND linea.tarifa = " + linea.getTarifa().getNumero() + " "
				     + "AND articulo = ? "
				     + "order by pedido.fechaPedido Desc";

		RawRowMapper<PuntoVerdeRecord> mapper = new RawRowMapper<PuntoVerdeRecord>()
		{
			@Override
			public PuntoVerdeRecord mapRow(String[] cols, String[] values) throws SQLException
			{
				// Column order follows the SELECT: order date first, then price. PuntoVerdeRecord
				// parses the date text.
				return new PuntoVerdeRecord(values[0],new BigDecimal(values[1]));
			}
		};
		List<PuntoVerdeRecord> listaPedidos = ViewUtils.getDao(Pedido.class).queryRaw(query, mapper,
				String.valueOf(pedido.getCliente().getCliente()), String.valueOf(articulo.getCodigoNTV())).getResults();
		// With no earlier order, estado and antiguedad are left as they were.
		if (listaPedidos != null && !listaPedidos.isEmpty())
		{
			puntoVerde.actualizarEstadoComparacion(linea.getPrecio().compareTo(listaPedidos.get(0).precio));
			marcarAntiguedad(puntoVerde, listaPedidos.get(0).fecha);
		}
		return puntoVerde;
	}
	

	/**
	 * Each space-separated word is split on ":", and only the text between the first and second
	 * colon is kept as the value. The first "C.Pedida" word returns "date - quantity" at once,
	 * using whatever F.Pedido was seen before it. Otherwise only the date is returned. An empty
	 * string results when there is no record or a SQL error is swallowed.
	 */
	public static String obtenerComentarioPedido(Pedido pedido, Articulo articulo)
	{
		String fechaPedido = "", cantidadPedida = "";
		OpenHelperBHT dbhelper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		try {
			QueryBuilder<EstadoArticulo, ?> qb = dbhelper.getDao(EstadoArticulo.class).queryBuilder();
			Where<EstadoArticulo, ?> where = qb.where();
			where.eq("articulo", articulo);
			where.and();
			where.eq("cliente", pedido.getCliente());
			EstadoArticulo ea = qb.queryForFirst();
			if (ea != null) 
			{
				if (ea.getComentario() != null && ea.getComentario().length() > 0)
				{
					String[] palabras = ea.getComentario().split(" ");
					
					for (String palabra : palabras)
					{
						String[] partes = palabra.split(":");
						if (partes.length < 2) continue;
						String clave = partes[0];
						String contenido = partes[1];
						if (clave == null) continue;
						if (clave.equalsIgnoreCase("F.Pedido"))
						{
							fechaPedido = contenido;
						}
						else if (clave.equalsIgnoreCase("C.Pedida"))
						{
							cantidadPedida = contenido;
							return fechaPedido + " - " + cantidadPedida;
						}
					}
				}
			}
			else
			{
				return fechaPedido;
			}
		} catch (SQLException e)
		{
			
		}
		return fechaPedido;
	}
	

	/**
	 * Starts with an empty antiguedad and SIN. The flag must equal "true" exactly. Any exception
	 * is printed and the result so far is returned.
	 */
	public static PuntoVerde evaluar(Articulo articulo, Pedido pedido, Linea linea)
	{
		
		PuntoVerde puntoVerde = new PuntoVerde("", configuracion);
		OpenHelperBHT dbhelper = OpenHelperBHT.getHelper(NTVTablet.getAppContext());
		try {
			QueryBuilder<ConfigurarCatalogo, ?> qb = dbhelper.getDao(ConfigurarCatalogo.class).queryBuilder();
			qb.where().eq("campo", "puntoverde");
			ConfigurarCatalogo conf = qb.queryForFirst();
			if (conf != null)
			{
				if(conf.getCaracteristicas().equals("true")) {
					if(configuracion.puntoVerdeInfo.equals(PUNTOVERDE_TABLET))
					{
						evaluarHistorial(linea, pedido, articulo, puntoVerde);
					}
					else
					{
						evaluarComentarioPedido(linea, articulo, pedido, dbhelper, puntoVerde);
					}
				}
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return puntoVerde;
	}
	
	/**
	 * Only -1, 0 and 1 change the state. Any other value leaves the current state unchanged.
	 */
	public void actualizarEstadoComparacion(int comparacion)
	{
		PuntoVerdeEstado nuevoEstado; 
		switch (comparacion)
		{
			case 0:
				nuevoEstado = PuntoVerdeEstado.IGUAL;
				break;
			case 1:
				nuevoEstado = PuntoVerdeEstado.MAYOR;
				break;
			case -1:
				nuevoEstado = PuntoVerdeEstado.MENOR;
				break;
			default:
				return;
		}
		estado = nuevoEstado;
	}
	
	/**
	 * One row of order history: the price and the parsed order date.
	 */
	public static final class PuntoVerdeRecord
    {
        public BigDecimal precio;
        
        public Date fecha;
        
        public PuntoVerdeRecord(String fecha, BigDecimal precio)
        {
            this.precio = precio;
            
            // Month/day/year with a 12-hour clock and an AM/PM marker, read in the default locale.
            // If parsing fails, the error is printed and the current time is kept, so the age
            // check sees 0 days.
            DateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss aa");
            Date date = new Date();
            try {
                date = format.parse(fecha);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            
            this.fecha = date;
        }
    }
	
	
}
