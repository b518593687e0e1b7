/*
 * Stand-in for Operador of the maker's shared library (com.cytenix.shared), which no registry
 * serves. Written from the calls that the GMM client library makes.
 */
package com.cytenix.shared;

/**
 * Los operadores moviles, cada uno con su id en el GMM.
 */
public enum Operador {
	ENTEL(1),
	MOVISTAR(2),
	CLARO(3);

	private int idGMM;

	Operador(int idGMM) {
		this.idGMM = idGMM;
	}

	public int getIdGMM() {
		return idGMM;
	}

	/**
	 * @return el operador con ese id en el GMM, o null si no hay ninguno
	 */
	public static Operador getOperadorPorIdGMM(int idGMM) {
		for (Operador operador : values()) {
			if (operador.idGMM == idGMM) {
				return operador;
			}
		}
		return null;
	}
}
