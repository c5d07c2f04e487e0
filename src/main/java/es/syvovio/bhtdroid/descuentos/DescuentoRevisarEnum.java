/*
 * Three enums; only Compatible carries a code, which fromCodigo maps back to its constant without
 * regard to letter case.
 */
package es.syvovio.bhtdroid.descuentos;

/**
 * Valores de las filas de DescuentoRevisar y del orden de prioridad con que se revisan.
 */
public final class DescuentoRevisarEnum {

	public enum Compatible {
		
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
		
		/**
		 * All twelve codes are distinct, so the first match fromCodigo finds is the only one.
		 */
		private final String codigo;
		
		private Compatible(String codigo) {
			this.codigo = codigo;
		}
		
		public final String getCodigo() {
			return codigo;
		}
		
		/**
		 * Scans values() in declaration order, so "b+" yields COMPATIBLE_MAS_BENEFICIOSO. A null
		 * or unknown code matches no constant and throws IllegalArgumentException.
		 */
		public static Compatible fromCodigo(String codigo) {
			for (Compatible c : Compatible.values()) {
				if (c.getCodigo().equalsIgnoreCase(codigo)) {
					return c;
				}
			}
			throw new IllegalArgumentException("No enum constant " + Compatible.class.getName() + "." + codigo);
		}
		
		}

	/**
	 * Plain constants with no code attached, unlike Compatible.
	 */
	public enum TipoCompatibilidad {
		
			TIPO_COMPATIBILIDAD_NO,
			TIPO_COMPATIBILIDAD_SI,
			TIPO_COMPATIBILIDAD_SIN_EFECTO;
		
		}

	public enum TipoPrioridad {
		
			PRIORIDAD_ACTUAL,
			PRIORIDAD_CABECERA_REVISAR,
			PRIORIDAD_DEPENDE;
		
		}
}
