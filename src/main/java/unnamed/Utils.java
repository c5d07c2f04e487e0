package unnamed;

import es.syvovio.bhtdroid.orm.CampoAdicionalEspecial;

import java.math.BigDecimal;

public final class Utils {

	/**
	 * Rounds half up to the configured decimals and prints them all with a comma: with 2
	 * decimals 2.345 gives "2,35". Null is zero.
	 */
	public static String formatNumber(BigDecimal numero) {
		int decimales = AppSettings.getMaxDecimales();
		return CampoAdicionalEspecial.setFormato(CampoAdicionalEspecial.setRedondear(decimales, numero != null ? numero : BigDecimal.ZERO), decimales);
	}
}
