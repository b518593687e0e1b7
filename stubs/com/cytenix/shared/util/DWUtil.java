/*
 * Stand-in for DWUtil of the maker's shared library (com.cytenix.shared), which no registry
 * serves. Only the member that the GMM client library calls.
 */
package com.cytenix.shared.util;

import com.cytenix.shared.DWInfo2;

public class DWUtil {

	/**
	 * Agrega al pedido los datos del data warehouse; con dwInfo null no agrega nada.
	 */
	public static void generaInfoDW(URLManager url, DWInfo2 dwInfo) {
		if (dwInfo != null) {
			url.addParameter("dwIp", dwInfo.getIp());
		}
	}
}
