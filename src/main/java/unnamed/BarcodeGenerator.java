package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Imagen de sustitucion para proveedores, familias, subfamilias y colecciones sin foto: un
 * cuadro de color con las iniciales del texto. El color sale de la semilla, asi que el mismo
 * texto da siempre la misma imagen.
 */
public final class BarcodeGenerator {
	public final Context context;

	public BarcodeGenerator(Context context) {
		this.context = context;
	}

	/**
	 * Iniciales de hasta dos palabras: "Bebidas frias" da "BF", "agua" da "AG", "" da "?".
	 */
	public static String iniciales(String texto) {
		if (texto == null || texto.trim().isEmpty())
			return "?";
		String[] palabras = texto.trim().split("\\s+");
		if (palabras.length > 1)
			return (palabras[0].substring(0, 1) + palabras[1].substring(0, 1)).toUpperCase();
		return palabras[0].substring(0, Math.min(2, palabras[0].length())).toUpperCase();
	}

	public final Bitmap generar(String texto, String semilla, int alto, int ancho) {
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, ancho), Math.max(1, alto), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		int hash = semilla != null ? semilla.hashCode() : 0;
		// Tonos claros: cada canal entre 96 y 223.
		canvas.drawColor(Color.rgb(96 + (hash & 0x7f), 96 + ((hash >> 8) & 0x7f), 96 + ((hash >> 16) & 0x7f)));
		String iniciales = iniciales(texto);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(Math.min(alto, ancho) * 0.45f);
		paint.setFakeBoldText(true);
		Rect limites = new Rect();
		paint.getTextBounds(iniciales, 0, iniciales.length(), limites);
		canvas.drawText(iniciales, (ancho - limites.width()) / 2f - limites.left,
				(alto + limites.height()) / 2f - limites.bottom, paint);
		return bitmap;
	}
}
