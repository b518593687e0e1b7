/*
 * End-to-end tests of incoming traffic through the shared local GMM. An SMS fed by an Alimentador
 * reaches the registered receiver with its Info, LA, operator and linkID. An operator confirmation
 * of a sent SMS produces a second, charged confirmation. An MMS written straight to the server's
 * MMS receiver port arrives with contents that saveToFile can copy.
 */
package cl.cytenix.gmm.client;

import static cl.cytenix.gmm.client.SuscriptorDePrueba.archivo;
import static cl.cytenix.gmm.client.SuscriptorDePrueba.toma;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cl.cytenix.gmm.shared.Caracteristica;
import cl.cytenix.gmm.shared.Info;
import cl.cytenix.gmm.shared.PortManager;
import cl.cytenix.gmm.shared.ResultadoEnvio;
import cl.cytenix.gmm.shared.mms.MessageContent;

import com.cytenix.shared.LinkID;
import com.cytenix.shared.Operador;
import com.cytenix.shared.Pais;
import com.cytenix.shared.util.URLManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

class RecepcionTest {

	private SuscriptorDePrueba suscriptor = new SuscriptorDePrueba();
	private ClienteGMM cliente = SuscriptorDePrueba.conecta();

	RecepcionTest() throws Exception {
	}

	@Test
	void unSMSEntranteLlegaAlReceptorConSuInfoYSuOperador() throws Exception {
		// The receiver is registered before anything is fed, so the server has a subscriber for
		// this service and price.
		cliente.conexionDeRecepcion("TRIVIA", "100", suscriptor);
		// The characteristic is set before the SMS arrives, so the delivered Info carries PREPAGO.
		cliente.conexionDeInfoMovil().setCaracteristica("569333", Pais.CHILE, Caracteristica.PREPAGO);
		Alimentador alimentador = cliente.conexionDeAlimentacion(Operador.CLARO);
		LinkID linkID = alimentador.recepcionSMS("2222", "569333", "JUGAR");

		Object[] sms = toma(suscriptor.smss);
		// The array follows recepcionSMS's argument order. Index 4 (Info) and index 7 (LinkID) are
		// checked separately below.
		assertEquals(List.of("TRIVIA", "100", "569333", "JUGAR", "2222", Operador.CLARO), List.of(sms[0], sms[1], sms[2], sms[3], sms[5], sms[6]));
		assertTrue(((Info) sms[4]).cumpleConCaracteristica(Caracteristica.PREPAGO));
		// The LinkID class defines no equals, so the ids are compared instead.
		assertEquals(linkID.getId(), ((LinkID) sms[7]).getId());
		// Un mensaje que trae su linkID lo conserva.
		assertEquals("LNK-PROPIO", alimentador.recepcionSMS("2222", "569333", "OTRO", LinkID.createFromStaticSource("LNK-PROPIO")).getId());
	}

	@Test
	void laConfirmacionDeUnSMSTraeElCobroAlConfirmador() throws Exception {
		String inyeccion = cliente.conexionDeEnvioYConfirmacion("TRIVIA", "100", suscriptor).enviaSMS("569333", "hola", "2222", null, null, false);
		// The first confirmation, at send time, is not charged.
		assertFalse(((ResultadoEnvio) toma(suscriptor.confirmaciones)[1]).fueCobrado());
		// The external id is what the Alimentador needs to confirm this injection as the operator.
		String externa = cliente.conexionDeInfoMovil().getExterna(inyeccion);

		// Confirming with true produces a second confirmation for the same injection, now marked
		// charged.
		cliente.conexionDeAlimentacion(Operador.ENTEL).confirmacionSMS(externa, true);
		Object[] confirmacion = toma(suscriptor.confirmaciones);
		assertEquals(inyeccion, confirmacion[0]);
		assertTrue(((ResultadoEnvio) confirmacion[1]).fueCobrado());
	}

	@Test
	void unMMSEntranteLlegaConSusContenidosYSeGuardan() throws Exception {
		cliente.conexionDeRecepcion("NOTICIAS", "0", suscriptor);
		File foto = archivo("foto.png", "foto " + System.nanoTime());
		URLManager mms = new URLManager("la", "3333");
		mms.addParameter("ani", "569444");
		mms.addParameter("subject", "mi foto");
		// One triple of path, type and filename. The path comes from uploading the photo, so the
		// server holds the content.
		mms.addParameter("contenido", ClienteGMM.enviarArchivo(foto, "localhost") + "|image/png|foto.png");
		try (Socket s = new Socket("localhost", PortManager.PUERTO_MMS_RECEIVER);
				PrintWriter pw = new PrintWriter(s.getOutputStream(), true);
				BufferedReader br = new BufferedReader(new InputStreamReader(s.getInputStream()))) {
			pw.println(mms);
			// Reading one reply line before the socket closes waits for the server to answer the
			// message.
			br.readLine();
		}

		// The array follows recepcionMMS's argument order; index 6 is the LA "3333".
		Object[] llegada = toma(suscriptor.mmss);
		assertEquals(List.of("NOTICIAS", "0", "569444", "mi foto", "3333"), List.of(llegada[0], llegada[1], llegada[2], llegada[3], llegada[6]));
		@SuppressWarnings("unchecked")
		MessageContent contenido = ((List<MessageContent>) llegada[4]).get(0);
		assertEquals(List.of("image/png", "foto.png"), List.of(contenido.getType(), contenido.getOriginalFilename()));
		File copia = new File(foto.getParentFile(), "copia.png");
		// The longer prior content makes the byte comparison fail if saveToFile left the old tail
		// in the file.
		Files.writeString(copia.toPath(), "un archivo anterior, mas largo que la foto que lo reemplaza");
		cliente.saveToFile(contenido, copia);
		assertArrayEquals(Files.readAllBytes(foto.toPath()), Files.readAllBytes(copia.toPath()));
	}
}
