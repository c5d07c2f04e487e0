package es.syvovio.bhtdroid.descuentos;

/**
 * Each constant carries a short code such as "S>" or "B+".
 */
public enum DescuentoRevisarEnum$Compatible {
		
		NO_COMPATIBLE("N"),
		COMPATIBLE_SIEMPRE("S"),
		COMPATIBLE_SI_SUPERIOR("S>"),
		COMPATIBLE_SI_INFERIOR("S<"),
		COMPATIBLE_MAS_BENEFICIOSO("B+"),
		COMPATIBLE_MENOS_BENEFICIOSO("B-"),
		INCREMENTO_SIEMPRE("I"),
		INCREMENTO_SUPERIOR("I>"),
		INCREMENTO_INFERIOR("I<"),
		YNCREMENTO_SIEMPRE("Y"),
		YNCREMENTO_SUPERIOR("Y>"),
		YNCREMENTO_INFERIOR("Y<");
		
	private final String codigo;
		
	private DescuentoRevisarEnum$Compatible(String codigo) {
		this.codigo = codigo;
	}
		
	public final String getCodigo() {
		return codigo;
	}
		
	/**
	 * Matching ignores case, so "b+" gives COMPATIBLE_MAS_BENEFICIOSO. An unknown or null code
	 * throws IllegalArgumentException.
	 */
	public static DescuentoRevisarEnum$Compatible fromCodigo(String codigo) {
		for (DescuentoRevisarEnum$Compatible c : DescuentoRevisarEnum$Compatible.values()) {
			if (c.getCodigo().equalsIgnoreCase(codigo)) {
				return c;
			}
		}
		throw new IllegalArgumentException("No enum constant " + DescuentoRevisarEnum$Compatible.class.getName() + "." + codigo);
	}
		
	}
