/*
 * Drives Confirmador and Receptor directly with hand-built URLManager messages, without a server,
 * passing null as their first constructor argument. Confirmations land in a list through a lambda
 * subscriber, and incoming messages land on the SuscriptorDePrueba queues. Each check removes what
 * the preceding procesa call added, so the list and queues are empty between steps.
 */
package cl.cytenix.gmm.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cl.cytenix.gmm.shared.ListaNegraException;
import cl.cytenix.gmm.shared.MetodoNoImplementadoException;
import cl.cytenix.gmm.shared.ResultadoCobroSwitcher;
import cl.cytenix.gmm.shared.ResultadoEnvio;
import cl.cytenix.gmm.shared.ServicioPrecioNotFoundException;
import cl.cytenix.gmm.shared.mms.MessageContent;

import com.cytenix.shared.conector.Procesador;
import com.cytenix.shared.util.URLManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Confirmador y Receptor ante cada forma de mensaje, sin GMM.
 */
class ProcesadoresTest {

	private List<ResultadoEnvio> confirmaciones = new ArrayList<ResultadoEnvio>();
	/**
	 * The lambda is the confirmation callback, and it adds one ResultadoEnvio to the list per
	 * processed confirmation.
	 */
	private Confirmador confirmador = new Confirmador(null, (inyeccion, resultado) -> confirmaciones.add(resultado), "S", "1", "cli");
	private SuscriptorDePrueba suscriptor = new SuscriptorDePrueba();
	private Receptor receptor = new Receptor(null, suscriptor, "S", "1");

	/**
	 * Encodes the result with armarURL, processes it as a confirmation and takes back the oldest
	 * entry. Each call adds exactly one entry, so the list stays empty between calls.
	 */
	private ResultadoEnvio confirma(ResultadoEnvio enviado) throws Exception {
		confirmador.procesa(ResultadoEnvio.armarURL(enviado, new URLManager("tipo", "confirmacion")), "1");
		return confirmaciones.remove(0);
	}

	@Test
	void elConfirmadorLeeCadaFormaDeConfirmacion() throws Exception {
		// An exception message makes the state BAD, while fueEnviado keeps the value that was
		// sent.
		ResultadoEnvio conExcepcion = confirma(new ResultadoEnvio(true, "se corto", "569"));
		assertEquals(List.of(true, ResultadoEnvio.Estado.BAD, "se corto", "569"),
				List.of(conExcepcion.fueEnviado(), conExcepcion.getEstado(), conExcepcion.getExcepcion(), conExcepcion.getMovil()));
		ResultadoEnvio conEstado = confirma(new ResultadoEnvio(false, ResultadoEnvio.Estado.ROAMING, "569"));
		assertEquals(List.of(false, ResultadoEnvio.Estado.ROAMING, "569"), List.of(conEstado.fueEnviado(), conEstado.getEstado(), conEstado.getMovil()));
		// Una excepcion sin enviado se lee como no enviado.
		URLManager sinEnviado = new URLManager("tipo", "confirmacion");
		sinEnviado.addParameter("exception", "se corto");
		confirmador.procesa(sinEnviado, "1");
		ResultadoEnvio noEnviado = confirmaciones.remove(0);
		assertEquals(List.of(false, ResultadoEnvio.Estado.BAD), List.of(noEnviado.fueEnviado(), noEnviado.getEstado()));

		// A conSMS message with sePudoCobrar set to 1 is read as state OK.
		URLManager cobro = new URLManager("tipo", "conSMS");
		cobro.addParameter("sePudoCobrar", "1");
		confirmador.procesa(cobro, "1");
		assertEquals(ResultadoEnvio.Estado.OK, confirmaciones.remove(0).getEstado());
	}

	@Test
	void unErrorDelGMMSeLanzaComoSuExcepcion() throws Exception {
		// Both processors must turn an error message into the same exceptions.
		for (Procesador procesador : List.of(confirmador, receptor)) {
			for (Class<? extends Exception> clase : List.of(ServicioPrecioNotFoundException.class, MetodoNoImplementadoException.class,
					ListaNegraException.class, IllegalStateException.class)) {
				URLManager error = ResultadoCobroSwitcher.armarURLParaRespuestaException(clase, "el mensaje");
				error.addParameter("tipo", "error");
				Exception e = assertThrows(RuntimeException.class, () -> procesador.procesa(error, "1"));
				// Three of the classes come back as themselves, but IllegalStateException is
				// expected as a plain RuntimeException. The message is kept in every case.
				assertEquals(clase == IllegalStateException.class ? RuntimeException.class : clase, e.getClass());
				assertEquals("el mensaje", e.getMessage());
			}
		}
	}

	@Test
	void elReceptorLeeSoloTriplesCompletosEIgnoraOtrosTipos() throws Exception {
		URLManager mms = new URLManager("tipo", "recMMS");
		mms.addParameter("infoDelMovil", "0");
		mms.addParameter("operador", "1");
		// Contenido is split on "|" into triples of path, type and filename. The trailing
		// "/b|text/plain" lacks a filename, so only one content is delivered.
		mms.addParameter("contenido", "/a|image/png|a.png|/b|text/plain");
		receptor.procesa(mms, "1");
		@SuppressWarnings("unchecked")
		List<MessageContent> contenidos = (List<MessageContent>) suscriptor.mmss.remove()[4];
		assertEquals(1, contenidos.size());
		assertEquals("/a", contenidos.get(0).getContent());

		// An empty contenido still delivers the MMS, with an empty list rather than null.
		mms.addParameter("contenido", "");
		receptor.procesa(mms, "1");
		assertEquals(0, ((List<?>) suscriptor.mmss.remove()[4]).size());

		// An unknown tipo is ignored. Both queues are empty because the removes above drained
		// them.
		receptor.procesa(new URLManager("tipo", "otro"), "1");
		assertTrue(suscriptor.smss.isEmpty() && suscriptor.mmss.isEmpty());
	}
}
