package es.syvovio.bhtdroid.descuentos;

/**
 * Plain constants with no code attached, unlike DescuentoRevisarEnum$Compatible.
 */
public enum DescuentoRevisarEnum$TipoCompatibilidad {
		
		TIPO_COMPATIBILIDAD_NO,
		TIPO_COMPATIBILIDAD_SI,
		TIPO_COMPATIBILIDAD_SIN_EFECTO;
		
	}
