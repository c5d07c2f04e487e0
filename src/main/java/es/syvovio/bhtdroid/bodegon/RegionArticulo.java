package es.syvovio.bhtdroid.bodegon;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Region;

import es.syvovio.bhtdroid.preferencias.ConfigurarCatalogoElementosAux;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.TooltipConfig;

/**
 * Region de un articulo dentro de una imagen del catalogo y los datos que se dibujan sobre ella.
 * coordenadas guarda el poligono en coordenadas de la imagen original, como "x,y;x,y;...".
 */
public final class RegionArticulo extends Region {
	public String coordenadas;
	public Path path;
	public Point centro = new Point();
	public int arriba, izquierda, abajo, derecha;

	public int unidades, bultos, unidadesAbono, unidadesBonificacion;
	public String descripcion = "";
	public String precio;
	public String precioFinal;
	public int embalaje;
	public int existencias;
	public boolean especial;
	public String especialSiguiente;
	public String adicionalA = "", adicionalB = "", adicionalC = "", adicionalD = "";
	public List<TooltipConfig> elementosAnclados;
	public PuntoVerde puntoVerde;
	public Bitmap imagenURL, cbArticulo, oferta, novedad, multifoto, relacionados;
	public int numMultifoto;

	/** limites de los iconos dibujados, para detectar los toques: xmin, xmax, ymin, ymax */
	public Map<String, Integer> limitesURL = new HashMap<String, Integer>();
	public Map<String, Integer> limitesCb = new HashMap<String, Integer>();
	public Map<String, Integer> limitesMultifoto = new HashMap<String, Integer>();
	public Map<String, Integer> limitesRelacionados = new HashMap<String, Integer>();

	public RegionArticulo(ConfigurarCatalogoElementosAux configuracion) {
		// Sin punto verde hasta que se evalua el articulo.
		puntoVerde = new PuntoVerde("", configuracion);
	}

	/**
	 * Construye el path de la region escalando cada punto y sumando la traslacion, recortado a la
	 * imagen dibujada (ancho x alto). Con coordenadas vacias o mal formadas path queda null.
	 * Ejemplo: "0,0;400,0;400,300;0,300;" con escala 0.5 y traslacion 10,20 da el rectangulo
	 * 10,20 - 210,170.
	 */
	public final void escalar(float escalaX, float escalaY, float traslacionX, float traslacionY, float ancho,
			float alto) {
		path = null;
		if (coordenadas == null) {
			return;
		}
		Path nuevo = null;
		int minX = 0, maxX = 0, minY = 0, maxY = 0;
		try {
			for (String punto : coordenadas.split(";")) {
				if (punto.trim().isEmpty()) {
					continue;
				}
				int coma = punto.indexOf(',');
				float px = Float.parseFloat(punto.substring(0, coma).trim());
				float py = Float.parseFloat(punto.substring(coma + 1).trim());
				int x = (int) Math.min(Math.max(px * escalaX + traslacionX, 0f), ancho);
				int y = (int) Math.min(Math.max(py * escalaY + traslacionY, 0f), alto);
				if (nuevo == null) {
					nuevo = new Path();
					nuevo.moveTo(x, y);
					minX = maxX = x;
					minY = maxY = y;
				} else {
					nuevo.lineTo(x, y);
					minX = Math.min(minX, x);
					maxX = Math.max(maxX, x);
					minY = Math.min(minY, y);
					maxY = Math.max(maxY, y);
				}
			}
		} catch (RuntimeException e) {
			return;
		}
		if (nuevo == null) {
			return;
		}
		nuevo.close();
		path = nuevo;
		izquierda = minX;
		derecha = maxX;
		arriba = minY;
		abajo = maxY;
		centro.x = (maxX - minX) / 2 + minX;
		centro.y = (maxY - minY) / 2 + minY;
	}
}
