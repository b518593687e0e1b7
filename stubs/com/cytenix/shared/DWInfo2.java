/*
 * Stand-in for DWInfo2 of the maker's shared library (com.cytenix.shared), which no registry
 * serves. The GMM client library only passes it on to DWUtil.
 */
package com.cytenix.shared;

/**
 * Datos del cliente que pide un envio o un cobro, para el data warehouse del GMM.
 */
public class DWInfo2 {

	private String ip;

	public DWInfo2(String ip) {
		this.ip = ip;
	}

	public String getIp() {
		return ip;
	}
}
