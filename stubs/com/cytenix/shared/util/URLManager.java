/*
 * Stand-in for URLManager of the maker's shared library (com.cytenix.shared), which no registry
 * serves. Written from the calls that the GMM client library makes.
 */
package com.cytenix.shared.util;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Conjunto ordenado de parametros de texto. Una clave agregada de nuevo toma el valor nuevo y un
 * valor null quita la clave. Su forma de texto es una linea "clave=valor&clave=valor" codificada
 * como URL (UTF-8), que es lo que el Conector envia.
 */
public class URLManager {

	private Map<String, String> parametros = new LinkedHashMap<String, String>();

	private URLManager() {
	}

	public URLManager(String key, String value) {
		addParameter(key, value);
	}

	public void addParameter(String key, String value) {
		if (value == null) {
			parametros.remove(key);
		} else {
			parametros.put(key, value);
		}
	}

	public void addParameter(String key, int value) {
		addParameter(key, String.valueOf(value));
	}

	/**
	 * @return el valor de la clave, o null si no esta
	 */
	public String getParameter(String key) {
		return parametros.get(key);
	}

	/**
	 * Lee la forma de texto de toString; "" da un URLManager sin parametros.
	 */
	public static URLManager parse(String texto) {
		URLManager url = new URLManager();
		for (String par : texto.split("&")) {
			int i = par.indexOf('=');
			if (i > 0) {
				url.addParameter(URLDecoder.decode(par.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(par.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		return url;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : parametros.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
		}
		return sb.toString();
	}
}
