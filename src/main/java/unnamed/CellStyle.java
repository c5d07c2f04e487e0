/*
 * Parses a style definition whose fields are split on GROUP_SEPARATOR: field 0 is an integer type,
 * field 1 a name, and field 2 a list of entries split on RECORD_SEPARATOR. Each entry is a
 * one-letter code followed by its value. Static and instance helpers turn text into numbers
 * rounded to AppSettings.getMaxDecimales, and into dates that are either relative "#D[...]"
 * expressions or dd/MM/yyyy strings.
 */
package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class CellStyle {
	public static final byte[] RECORD_SEPARATOR = { 0x1E };
	public static final byte[] FIELD_SEPARATOR = { 0x1E, 0x1C };
	public static final byte[] GROUP_SEPARATOR = { 0x1D };
	public static final String IMAGEN = "I";
	public static final String SUSTITUIR = "S";
	public static final String PARPADEO = "P";
	public static final String COLOR = "C";
	public static final String COLORFONDO = "F";
	public static final String NEGRITA = "N";
	public static final String TIPO = "L";
	public static final String TAMA = "T";
	public static final String CARPETA_ICONOS = "pictures";
	public static final String CONDICION_FECHA = "#D[";

	private static final int IGUAL = 0;
	private static final int MAYOR = 1;
	private static final int MENOR = 2;
	private static final int MAYORIGUAL = 3;
	private static final int MENORIGUAL = 4;
	private static final int DISTINTO = 5;
	private static final int TXTCONTIENE = 6;
	private static final int TXTNOCONTIENE = 7;
	private static final int TXTCOMIENZA = 8;
	private static final int TXTNOCOMIENZA = 9;
	private static final int OTRO = 10;
	private static final int SIEMPRE = 11;

	private static final int TIPO_TEXTO = 0;
	private static final int TIPO_NUMERO = 1;
	private static final int TIPO_FECHA = 2;
	private static final int TIPO_BOOLEANO = 3;
	public static final String VALOR_ESPECIAL_CAMPO_ART = "#A";
	public static final String VALOR_ESPECIAL_MULT_CAMPO_ART = "#B";
	public static final String VALOR_ESPECIAL_MULT_PRECIOCOSTE = "#C";
	public static final String VALOR_ESPECIAL_MULT_TARIFA = "#I";
	public static final String VALOR_ESPECIAL_MULT_COMISION_CLI = "#J";
	public static final String VALOR_ESPECIAL_MULT_CANTMIN_CLI = "#K";

	public String[] fields;
	public int type;
	public String name;
	public ArrayList entries = new ArrayList();

	public CellStyle(String text) {
		// Any part that is missing leaves its member at its default: type 0, a null name, or no
		// entries.
		fields = text.split(new String(GROUP_SEPARATOR));
		if (fields.length > 0) {
			type = 0;
			try {
				// A non-numeric first field leaves type at 0.
				type = Integer.valueOf(fields[0]);
			} catch (Exception ex) {
			}
			if (fields.length > 1) {
				name = fields[1];
				if (fields.length > 2) {
					String[] arr = fields[2].split(new String(RECORD_SEPARATOR));
					for (String s : arr) {
						StyleEntry entry = new StyleEntry(s);
						entries.add(entry);
					}
				}
			}
		}
	}

	/**
	 * Builds an empty style with type SIEMPRE (11), an empty name and no entries.
	 */
	public CellStyle() {
		type = SIEMPRE;
		name = "";
	}

	public static double parseRounded(String value) {
		// Accepts a decimal comma; for example, with getMaxDecimales at 2, "1,255" becomes 1.255
		// and rounds HALF_UP to 1.26.
		value = value.replace(",", ".");
		if (value != null) {
			try {
				return new BigDecimal(value).setScale(
						AppSettings.getMaxDecimales().intValue(),
						RoundingMode.HALF_UP).doubleValue();
			} catch (NumberFormatException ex) {
				ex.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		// Reached when the text cannot be parsed as a number.
		return 0;
	}

	public final Date parseDate(String value) {
		if (value.contains(CONDICION_FECHA)) {
			value = value.replace(CONDICION_FECHA, "");
			value = value.replace("]", "");
			// After the markers are stripped, "#D[+3]" becomes "+3", and substring(1) gives "3",
			// so incremento is 3; "#D[]" gives an empty string and incremento stays 0.
			String incrementoString = value.length() > 0 ? value.substring(1) : "";
			int incremento = 0;
			try {
				incremento = Integer.parseInt(incrementoString);
			} catch (Exception ex) {
			}
			Date fechaActual = new Date();
			Calendar cal = Calendar.getInstance();
			cal.setTime(fechaActual);
			// The sign decides the direction: "+3" moves three days forward, "-3" three days back,
			// and no sign keeps today.
			if (value.contains("+")) {
				cal.add(Calendar.DAY_OF_YEAR, incremento);
			} else if (value.contains("-")) {
				cal.add(Calendar.DAY_OF_YEAR, -incremento);
			}
			Date resultado = cal.getTime();
			// Hours, minutes and seconds are zeroed so the result falls at the start of that day.
			resultado.setHours(0);
			resultado.setMinutes(0);
			resultado.setSeconds(0);
			return resultado;
		} else {
			// If the text does not parse as dd/MM/yyyy, the current date and time are returned.
			DateFormat df = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());
			Date date = new Date();
			try {
				date = df.parse(value);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return date;
		}
	}

	public final class StyleEntry {
		public String code;
		public String value;

		public StyleEntry(String text) {
			// Empty text gives a null code and value; "N" gives code "N" and a null value.
			code = text.length() > 0 ? text.substring(0, 1) : null;
			value = text.length() > 1 ? text.substring(1) : null;
		}
	}
}
