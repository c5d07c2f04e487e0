package es.syvovio.bhtdroid.bodegon;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import es.syvovio.bhtdroid.preferencias.ConfigurarCatalogoElementosAux;

import unnamed.TooltipConfig;

/**
 * Dibuja los datos de una region sobre el canvas de CustomTouchImageView. Las posiciones forman
 * una rejilla de 3x3 leida por filas: arriba 0-2, centro 3-5 y abajo 6-8; dentro de cada fila la
 * columna es izquierda, centro o derecha. Cada posicion lleva su propio desplazamiento vertical:
 * desplazar lo aumenta antes de escribir cada linea, de modo que las lineas se apilan hacia abajo
 * en las filas de arriba y del centro, y hacia arriba en la de abajo.
 */
public final class DibujadorDatos {
	public Canvas canvas;
	public ConfigurarCatalogoElementosAux configuracion;
	public float zoom;

	/** limites y centro de la region que se dibuja */
	public int arriba, izquierda, abajo, derecha, centroX, centroY;

	public int desplazamientoPos0 = 4, desplazamientoPos1 = 4, desplazamientoPos2 = 4;
	public int desplazamientoPos3 = 4, desplazamientoPos4 = 4, desplazamientoPos5 = 4;
	public int desplazamientoPos6 = 4, desplazamientoPos7 = 4, desplazamientoPos8 = 4;

	public DibujadorDatos(float zoom, ConfigurarCatalogoElementosAux configuracion) {
		this.zoom = zoom;
		this.configuracion = configuracion;
	}

	public final Paint crearPaintTexto(int tamano, int color) {
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(tamano);
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
		return paint;
	}

	public final Paint crearPaintFondo(int tamano, int color) {
		return crearPaintTexto(tamano, color);
	}

	public final int getDesplazamiento(int pos) {
		switch (pos) {
			case 0: return desplazamientoPos0;
			case 1: return desplazamientoPos1;
			case 2: return desplazamientoPos2;
			case 3: return desplazamientoPos3;
			case 4: return desplazamientoPos4;
			case 5: return desplazamientoPos5;
			case 6: return desplazamientoPos6;
			case 7: return desplazamientoPos7;
			default: return desplazamientoPos8;
		}
	}

	public final void desplazar(int pos, int cantidad) {
		switch (pos) {
			case 0: desplazamientoPos0 += cantidad; break;
			case 1: desplazamientoPos1 += cantidad; break;
			case 2: desplazamientoPos2 += cantidad; break;
			case 3: desplazamientoPos3 += cantidad; break;
			case 4: desplazamientoPos4 += cantidad; break;
			case 5: desplazamientoPos5 += cantidad; break;
			case 6: desplazamientoPos6 += cantidad; break;
			case 7: desplazamientoPos7 += cantidad; break;
			default: desplazamientoPos8 += cantidad; break;
		}
	}

	/**
	 * Linea base de la ultima linea desplazada en la posicion. Ejemplo: arriba 100 y
	 * desplazamiento 4 + 15 dan 119 en las filas de arriba; abajo 500 con el mismo desplazamiento
	 * y texto de 15 dan 500.
	 */
	public final int getY(int pos) {
		int desplazamiento = getDesplazamiento(pos);
		if (pos <= 2) {
			return arriba + desplazamiento;
		} else if (pos <= 5) {
			return centroY + desplazamiento;
		}
		// Abajo la primera linea queda pegada al borde inferior y las siguientes suben.
		int linea = configuracion != null ? configuracion.textoFotosSize : 0;
		return abajo - desplazamiento + 4 + linea;
	}

	/**
	 * Borde izquierdo de un elemento de ancho dado en la columna de la posicion.
	 */
	public final int getX(int pos, int ancho) {
		switch (pos % 3) {
			case 0: return izquierda;
			case 1: return centroX - ancho / 2;
			default: return derecha - ancho;
		}
	}

	public final void dibujarTexto(String texto, int pos, Paint pTexto, Paint pFondo, Canvas canvas, int margen,
			boolean sombraTexto, boolean sombraFondo) {
		dibujarTextoEnLinea(texto, pos, pTexto, pFondo, canvas, margen, sombraTexto, sombraFondo, 0, true);
	}

	/**
	 * Escribe el texto en la linea actual de la posicion empezando x pixeles a la derecha de su
	 * columna, con un rectangulo de fondo. Devuelve donde acaba lo escrito, relativo a la columna.
	 */
	public final int dibujarTextoEnLinea(String texto, int pos, Paint pTexto, Paint pFondo, Canvas canvas, int margen,
			boolean sombraTexto, boolean sombraFondo, int x, boolean conFondo) {
		if (texto == null || canvas == null) {
			return x;
		}
		int ancho = (int) pTexto.measureText(texto);
		int inicio = getX(pos, ancho) + x;
		int y = getY(pos);
		sombrear(pTexto, pFondo, sombraTexto, sombraFondo);
		canvas.drawRect(inicio - 2, y - margen + 2, inicio + ancho + 2, y + 4, pFondo);
		canvas.drawText(texto, inicio, y, pTexto);
		return x + ancho;
	}

	/**
	 * Como dibujarTexto, pero corta el texto a maxCaracteres y deja relleno alrededor del fondo.
	 */
	public final void dibujarTextoAjustado(String texto, int pos, Paint pTexto, Paint pFondo, Canvas canvas, int margen,
			boolean sombraTexto, boolean sombraFondo, int maxCaracteres, int rellenoX, int rellenoY, boolean centrado) {
		if (texto == null || canvas == null) {
			return;
		}
		if (maxCaracteres > 0 && texto.length() > maxCaracteres) {
			texto = texto.substring(0, maxCaracteres);
		}
		int ancho = (int) pTexto.measureText(texto);
		int inicio = centrado ? centroX - ancho / 2 : getX(pos, ancho);
		int y = getY(pos);
		sombrear(pTexto, pFondo, sombraTexto, sombraFondo);
		canvas.drawRect(inicio - rellenoX - 2, y - margen + 2 - rellenoY, inicio + ancho + rellenoX + 2, y + rellenoY, pFondo);
		canvas.drawText(texto, inicio, y, pTexto);
	}

	/** Sombra del texto y del rectangulo de fondo, cuando se piden. */
	private static void sombrear(Paint pTexto, Paint pFondo, boolean sombraTexto, boolean sombraFondo) {
		if (sombraFondo) {
			pFondo.setShadowLayer(3, 0, 0, Color.argb(190, 0, 0, 0));
		}
		if (sombraTexto) {
			pTexto.setShadowLayer(2, 1, 1, Color.argb(190, 0, 0, 0));
		}
	}

	/**
	 * Dibuja el bitmap en la linea actual de la posicion, con el texto encima si se indica.
	 */
	public final void dibujarBitmap(int pos, Bitmap imagen, int margen, String texto, boolean textoEncima) {
		if (imagen == null || canvas == null) {
			return;
		}
		int x = getX(pos, imagen.getWidth());
		int y = getY(pos) - margen;
		canvas.drawBitmap(imagen, x, y, null);
		if (textoEncima && texto != null && !texto.isEmpty()) {
			Paint pTexto = crearPaintTexto(margen, Color.BLACK);
			Rect limites = new Rect();
			pTexto.getTextBounds(texto, 0, texto.length(), limites);
			canvas.drawText(texto, x + (imagen.getWidth() - limites.width()) / 2f,
					y + (imagen.getHeight() + limites.height()) / 2f, pTexto);
		}
	}

	/**
	 * Elemento anclado de plantilla: texto con su tamano, color de texto (borderColor), fondo,
	 * tipo de letra y tachado (dismissOnTouch).
	 */
	public final void dibujarElementoAnclado(int pos, TooltipConfig anclado, int margen) {
		int colorTexto = anclado.borderColor != null ? anclado.borderColor : anclado.textColor;
		Paint pTexto = crearPaintTexto(margen, colorTexto);
		if (anclado.typeface != null) {
			pTexto.setTypeface(anclado.typeface);
		}
		pTexto.setStrikeThruText(anclado.dismissOnTouch);
		Paint pFondo = crearPaintFondo(margen,
				anclado.backgroundColor != null ? anclado.backgroundColor : Color.TRANSPARENT);
		dibujarTextoEnLinea(anclado.getText(), pos, pTexto, pFondo, canvas, margen, false, false, 0, true);
	}
}
