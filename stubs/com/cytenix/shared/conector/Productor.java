/*
 * Stand-in for Productor of the maker's shared library (com.cytenix.shared), which no registry
 * serves. Written from the calls that the GMM client library makes.
 */
package com.cytenix.shared.conector;

/**
 * Lo que envia pedidos al GMM por un Conector.
 */
public interface Productor {

	Conector getConector();

	int getTimeout();

	void setTimeout(int timeout);
}
