/*
 * Tests two file operations of ClienteGMM against the shared local GMM that
 * SuscriptorDePrueba.conecta starts. Uploading identical content twice yields one path, and saving
 * from a path the server does not know fails with a message starting "ERR".
 */
package cl.cytenix.gmm.client;

import static cl.cytenix.gmm.client.SuscriptorDePrueba.archivo;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cl.cytenix.gmm.shared.mms.MessageContent;

import java.io.File;

import org.junit.jupiter.api.Test;

class ClienteGMMTest {

	private ClienteGMM cliente = SuscriptorDePrueba.conecta();

	ClienteGMMTest() throws Exception {
	}

	@Test
	void unArchivoQueElGMMYaTieneNoSeEnviaDeNuevo() throws Exception {
		// nanoTime makes the content new on each run, so the first upload cannot match a file the
		// server already holds.
		String contenido = "el mismo " + System.nanoTime();
		String ruta = ClienteGMM.enviarArchivo(archivo("a.txt", contenido), "localhost");
		// Otro archivo con el mismo contenido queda en la ruta del primero.
		assertEquals(ruta, ClienteGMM.enviarArchivo(archivo("b.txt", contenido), "localhost"));
	}

	@Test
	void saveToFileDeUnaRutaDesconocidaLanzaElERR() {
		MessageContent desconocido = new MessageContent("/no/existe", "text/plain", "x.txt");
		Exception e = assertThrows(Exception.class, () -> cliente.saveToFile(desconocido, new File("target/x.txt")));
		assertTrue(e.getMessage().startsWith("ERR"));
	}
}
