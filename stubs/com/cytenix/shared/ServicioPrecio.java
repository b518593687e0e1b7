/*
 * Stand-in for ServicioPrecio of the maker's shared library (com.cytenix.shared), which no
 * registry serves. Written from the calls that the GMM client library makes.
 */
package com.cytenix.shared;

import java.io.Serializable;

/**
 * Un servicio y uno de sus precios.
 */
public class ServicioPrecio implements Serializable {

	private static final long serialVersionUID = 1L;

	private String servicio;
	private String precio;

	public ServicioPrecio(String servicio, String precio) {
		this.servicio = servicio;
		this.precio = precio;
	}

	public String getServicio() {
		return servicio;
	}

	public String getPrecio() {
		return precio;
	}

	@Override
	public String toString() {
		return servicio + "/" + precio;
	}
}
