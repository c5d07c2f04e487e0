/*
 * Four request kinds; declaration order fixes each constant's ordinal value.
 */
package es.syvovio.bhtdroid.peticiones;

public enum TipoPeticion {
    stock,
    adm_planograma_pedidocabecera,
    adm_planograma_pedidolinea,
    planograma_acuse
}
