package es.syvovio.bhtdroid.descuentos;

/**
 * Plain constants with no code; their ordinals follow declaration order.
 */
public enum DescuentoRevisarEnum$TipoPrioridad {
		
		PRIORIDAD_ACTUAL,
		PRIORIDAD_CABECERA_REVISAR,
		PRIORIDAD_DEPENDE;
		
	}
