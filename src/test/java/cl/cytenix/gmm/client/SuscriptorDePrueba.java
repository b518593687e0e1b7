/*
 * A test subscriber that records each callback as an Object[] of its arguments, in call order, on
 * its own blocking queue. It also holds shared helpers. conecta starts one GMMQueCobra server on
 * its first call and reuses it for every later caller in the JVM, handing each caller a new
 * ClienteGMM with its own client name. toma waits up to five seconds for the next arrival and
 * fails the test if none comes. archivo writes a file into a fresh temp directory.
 */
package cl.cytenix.gmm.client;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import cl.cytenix.gmm.shared.Info;
import cl.cytenix.gmm.shared.ResultadoCobro;
import cl.cytenix.gmm.shared.ResultadoEnvio;
import cl.cytenix.gmm.shared.mms.MessageContent;

import com.cytenix.shared.LinkID;
import com.cytenix.shared.Operador;

import gmm.ServidorGMM;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Guarda lo que le llega, en el orden de los argumentos de cada metodo. conecta() arranca una
 * sola vez, para todas las pruebas, el GMM stand-in de stubs/ en esta maquina.
 */
class SuscriptorDePrueba implements SuscriptorGMM {

	/** El GMM stand-in, que solo en las pruebas se puede poner a cobrar. */
	static class GMMQueCobra extends ServidorGMM {
		/**
		 * Marked volatile because a test thread sets it while server threads read it in cobra.
		 */
		volatile boolean pagado;

		GMMQueCobra() throws IOException {
			super("stubs/gmm/gmm.properties");
		}

		@Override
		protected boolean cobra(String movil, String servicio, String precio) {
			// Replaces the server's charge decision, so tests control the outcome through the
			// flag.
			return pagado;
		}
	}

	/**
	 * Shared by all test classes. A test that changes pagado must restore it.
	 */
	static GMMQueCobra gmm;
	/**
	 * Only changed inside synchronized conecta, so names stay distinct.
	 */
	private static int clientes;

	/**
	 * Blocking queues, because callbacks arrive on connection threads while the test thread waits
	 * in toma.
	 */
	BlockingQueue<Object[]> confirmaciones = new LinkedBlockingQueue<Object[]>();
	BlockingQueue<Object[]> smss = new LinkedBlockingQueue<Object[]>();
	BlockingQueue<Object[]> mmss = new LinkedBlockingQueue<Object[]>();
	BlockingQueue<Object[]> cobros = new LinkedBlockingQueue<Object[]>();

	/**
	 * synchronized keeps concurrent first calls from creating and starting two servers.
	 */
	static synchronized ClienteGMM conecta() throws IOException {
		if (gmm == null) {
			gmm = new GMMQueCobra();
			gmm.inicia();
		}
		// Client names run prueba1, prueba2 and so on, one per call.
		return new ClienteGMM("localhost", "prueba" + (++clientes));
	}

	static Object[] toma(BlockingQueue<Object[]> llegadas) throws InterruptedException {
		// poll returns null on timeout, which the assertion turns into a failure.
		Object[] llegada = llegadas.poll(5, TimeUnit.SECONDS);
		assertNotNull(llegada, "no llego nada en 5 s");
		return llegada;
	}

	static File archivo(String nombre, String contenido) throws IOException {
		// Each call makes a new temp directory, so repeated names such as a.txt in different tests
		// never overwrite each other.
		File f = new File(Files.createTempDirectory("gmm").toFile(), nombre);
		Files.writeString(f.toPath(), contenido);
		return f;
	}

	public void recepcionDeConfirmacion(String inyeccion, ResultadoEnvio resultadoEnvio) {
		confirmaciones.add(new Object[] {inyeccion, resultadoEnvio});
	}

	public void recepcionSMS(String servicio, String precio, String ani, String sms, Info info, String la, Operador operador, LinkID linkID) {
		smss.add(new Object[] {servicio, precio, ani, sms, info, la, operador, linkID});
	}

	public void recepcionMMS(String servicio, String precio, String ani, String subject, List<MessageContent> contents, Info info, String la, Operador operador, LinkID linkID) {
		mmss.add(new Object[] {servicio, precio, ani, subject, contents, info, la, operador, linkID});
	}

	public void resultadoCobroAsync(ResultadoCobro resultadoCobro, String ani, String servicio, String precio, String inyeccionInterna, LinkID linkID) {
		cobros.add(new Object[] {resultadoCobro, ani, servicio, precio, inyeccionInterna, linkID});
	}
}
