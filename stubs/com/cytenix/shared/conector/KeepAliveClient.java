/*
 * Stand-in for KeepAliveClient of the maker's shared library (com.cytenix.shared), which no
 * registry serves. Only what the Conector uses of it.
 */
package com.cytenix.shared.conector;

import java.net.Socket;
import java.net.SocketException;

/**
 * Mantiene viva la conexion de un Conector cuando no pasa nada por ella.
 */
public class KeepAliveClient {

	public KeepAliveClient() {
	}

	void mantieneViva(Socket socket) throws SocketException {
		socket.setKeepAlive(true);
	}
}
