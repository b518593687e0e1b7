/*
 * Stand-in for Pais of the maker's shared library (com.cytenix.shared), which no registry serves.
 * Written from the calls that the GMM client library makes.
 */
package com.cytenix.shared;

/**
 * Los paises, cada uno con su codigo telefonico.
 */
public enum Pais {
	CHILE(56),
	PERU(51),
	ARGENTINA(54);

	private int codigo;

	Pais(int codigo) {
		this.codigo = codigo;
	}

	public int getCodigo() {
		return codigo;
	}
}
