/*
 * Checks every send method of Enviador against the shared GMM. Each call returns an injection id,
 * and one confirmation per mobile later arrives on the subscriber's confirmaciones queue. The
 * server does not charge by default, so every confirmation reports RESERVE_ERROR_NOT_FUNDS and not
 * charged. Each send is drained by confirmada before the next one, because a leftover confirmation
 * would carry the wrong injection and fail the next check.
 */
package cl.cytenix.gmm.client;

import static cl.cytenix.gmm.client.SuscriptorDePrueba.archivo;
import static cl.cytenix.gmm.client.SuscriptorDePrueba.toma;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cl.cytenix.gmm.shared.ListaNegraException;
import cl.cytenix.gmm.shared.ResultadoEnvio;
import cl.cytenix.gmm.shared.ServicioPrecioNotFoundException;
import cl.cytenix.gmm.shared.mms.AudioMMSElement;
import cl.cytenix.gmm.shared.mms.ImageMMSElement;
import cl.cytenix.gmm.shared.mms.MMS;
import cl.cytenix.gmm.shared.mms.SmilMMSElement;
import cl.cytenix.gmm.shared.mms.TextMMSElement;

import com.cytenix.shared.LinkID;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class EnviadorTest {

	private SuscriptorDePrueba suscriptor = new SuscriptorDePrueba();
	private ClienteGMM cliente;
	private Enviador enviador;

	/**
	 * JUnit builds a new instance for each test method, so each test gets its own client,
	 * connection and subscriber queues.
	 */
	EnviadorTest() throws Exception {
		cliente = SuscriptorDePrueba.conecta();
		enviador = cliente.conexionDeEnvioYConfirmacion("TRIVIA", "100", suscriptor);
	}

	/**
	 * La inyeccion llega confirmada una vez por movil, sin envio por falta de fondos.
	 */
	private void confirmada(String inyeccion, String... moviles) throws Exception {
		assertNotNull(inyeccion);
		// Collecting mobiles in a set lets confirmations for several mobiles arrive in any order.
		// A mobile confirmed twice while another is never confirmed leaves the set short and
		// fails.
		Set<String> confirmados = new HashSet<String>();
		// Takes exactly one confirmation per mobile; each take waits up to five seconds.
		for (int i = 0; i < moviles.length; i++) {
			Object[] confirmacion = toma(suscriptor.confirmaciones);
			ResultadoEnvio resultado = (ResultadoEnvio) confirmacion[1];
			assertEquals(inyeccion, confirmacion[0]);
			assertFalse(resultado.fueCobrado());
			assertEquals(ResultadoEnvio.Estado.RESERVE_ERROR_NOT_FUNDS, resultado.getEstado());
			confirmados.add(resultado.getMovil());
		}
		assertEquals(Set.of(moviles), confirmados);
	}

	@Test
	void cadaEnvioDevuelveSuInyeccionYSuConfirmacionLlega() throws Exception {
		confirmada(enviador.enviaSMS("569111", "hola", "2222", null, null, false), "569111");
		confirmada(enviador.enviaDRMKey("569111", "llave", "2222", null, null, false), "569111");
		// The voicemail send takes no LA argument, and its last argument is true.
		confirmada(enviador.enviaBuzonDeVoz("569111", "6001234", null, null, true), "569111");
		confirmada(enviador.enviaRingtoneMonofonico("569111", "024A3A", "2222", null, null, false), "569111");
		confirmada(enviador.enviaWapPush("569111", "mira", "http://localhost/a", "2222", null, null, false), "569111");
		// The list overload sends to two mobiles under one injection, so two confirmations with
		// the same injection are expected.
		confirmada(enviador.enviaWapPush(List.of("569111", "569222"), "mira", "http://localhost/a", "2222", null, null, false), "569111", "569222");
	}

	@Test
	void enviaVSMSSubeSuAudio() throws Exception {
		// El GMM rechaza un VSMS cuyo audio no tiene.
		confirmada(enviador.enviaVSMS(List.of("569111", "569222"), "escucha", archivo("voz.amr", "voz " + System.nanoTime()), null, null, false),
				"569111", "569222");
	}

	@Test
	void enviaMMSSubeCadaParte() throws Exception {
		MMS mms = new MMS("saludo", new TextMMSElement("hola"));
		// Each part's content is made unique with nanoTime, so every run uploads new files rather
		// than matching ones the server already has.
		mms.addElement(new ImageMMSElement(archivo("foto.png", "png " + System.nanoTime()), ImageMMSElement.CONTENT_PNG));
		mms.addElement(new AudioMMSElement(archivo("tono.amr", "amr " + System.nanoTime()), AudioMMSElement.CONTENT_AMR));
		mms.addElement(new SmilMMSElement(archivo("mms.smil", "<smil>" + System.nanoTime() + "</smil>")));
		confirmada(enviador.enviaMMS("569111", mms, "2222", null, null, false), "569111");
		// The same MMS object is reused for the two-mobile overload.
		confirmada(enviador.enviaMMS(List.of("569111", "569222"), mms, "2222", null, null, false), "569111", "569222");
	}

	@Test
	void unEnvioRechazadoLanzaLaExcepcionDelGMM() {
		// Creating a connection for an unknown service and price does not throw; only the send
		// does.
		Enviador otro = cliente.conexionDeEnvioYConfirmacion("NO_EXISTE", "1", suscriptor);
		assertThrows(ServicioPrecioNotFoundException.class, () -> otro.enviaSMS("569111", "hola", "2222", null, null, false));
		LinkID enListaNegra = LinkID.createFromStaticSource("TEST_RCSS");
		assertThrows(ListaNegraException.class, () -> enviador.enviaSMS("569111", "hola", "2222", enListaNegra, null, false));
	}
}
