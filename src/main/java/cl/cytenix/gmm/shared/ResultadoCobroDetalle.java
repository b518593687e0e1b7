/*
 * Outcome categories for a charge; ResultadoCobro starts with OK or OTRO.
 */
package cl.cytenix.gmm.shared;

public enum ResultadoCobroDetalle {
	OK,
	SIN_SALDO,
	ERROR_OPERADOR,
	OTRO;
}
