/*
 * Stand-in for Procesador of the maker's shared library (com.cytenix.shared), which no registry
 * serves. Written from the calls that the GMM client library makes.
 */
package com.cytenix.shared.conector;

import com.cytenix.shared.util.URLManager;

/**
 * Lo que recibe, por un Conector, los mensajes que el GMM envia a su clave.
 */
public interface Procesador {

	Conector getConector();

	/**
	 * @return la clave de los mensajes que este procesador recibe
	 */
	String queCosaProceso();

	void procesa(URLManager url, String inyeccion) throws Exception;
}
