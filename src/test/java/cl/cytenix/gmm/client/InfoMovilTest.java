/*
 * Tests InfoMovil queries against the shared GMM. It covers storing and reading a mobile's
 * operator and characteristics, the stored detail and external id of a sent SMS, and billing codes
 * from the server catalog.
 */
package cl.cytenix.gmm.client;

import static cl.cytenix.gmm.client.SuscriptorDePrueba.toma;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cl.cytenix.gmm.shared.Caracteristica;
import cl.cytenix.gmm.shared.DetalleInyeccion;
import cl.cytenix.gmm.shared.Info;

import com.cytenix.shared.LinkID;
import com.cytenix.shared.Operador;
import com.cytenix.shared.Pais;
import com.cytenix.shared.ServicioPrecio;

import java.util.List;

import org.junit.jupiter.api.Test;

class InfoMovilTest {

	private SuscriptorDePrueba suscriptor = new SuscriptorDePrueba();
	private ClienteGMM cliente = SuscriptorDePrueba.conecta();
	private InfoMovil infoMovil = cliente.conexionDeInfoMovil();

	InfoMovilTest() throws Exception {
	}

	@Test
	void elGMMGuardaElOperadorYLasCaracteristicasDeUnMovil() throws Exception {
		infoMovil.setOperador("569555", Operador.MOVISTAR);
		// Reading the operator back after setOperador checks that the server stored it.
		assertEquals(Operador.MOVISTAR, infoMovil.getOperador("569555", Pais.CHILE));
		infoMovil.setCaracteristica("569555", Pais.CHILE, Caracteristica.RECIBE_SMS);
		infoMovil.setCaracteristica("569555", Pais.CHILE, Caracteristica.ES_GSM);
		Info info = infoMovil.getInfo("569555", Pais.CHILE);
		assertTrue(info.cumpleConCaracteristica(Caracteristica.RECIBE_SMS) && info.cumpleConCaracteristica(Caracteristica.ES_GSM));
		// A characteristic that was never set reports false.
		assertFalse(info.cumpleConCaracteristica(Caracteristica.PREPAGO));
	}

	@Test
	void elDetalleYLaExternaDeUnaInyeccionEnviada() throws Exception {
		// The operator is set before sending, so the injection detail records it.
		infoMovil.setOperador("569666", Operador.CLARO);
		Enviador enviador = cliente.conexionDeEnvioYConfirmacion("TRIVIA", "300", suscriptor);
		String inyeccion = enviador.enviaSMS("569666", "hola", "2222", LinkID.createFromStaticSource("LNK-DETALLE"), null, false);
		// Waiting for the confirmation first ensures the server has handled the send before its
		// detail is read.
		toma(suscriptor.confirmaciones);

		DetalleInyeccion detalle = infoMovil.getDetalle(inyeccion);
		assertEquals(List.of(inyeccion, "TRIVIA", "300", "569666", "hola", "2222", "LNK-DETALLE"), List.of(detalle.getInyeccion(),
				detalle.getServicio(), detalle.getPrecio(), detalle.getFono(), detalle.getMensaje(), detalle.getLa(), detalle.getLinkID().getId()));
		assertEquals(Operador.CLARO, detalle.getOperador());
		// Both flags are expected to be false even though the confirmation above arrived.
		assertFalse(detalle.isConfirmada() || detalle.isCobrado());
		assertNotNull(infoMovil.getExterna(inyeccion));
	}

	@Test
	void elBillingCodeDelCatalogoYNullSiNoHay() throws Exception {
		// Both getBillingCode overloads are covered: one takes a ServicioPrecio, the other takes
		// service and price as separate strings.
		assertEquals("TRV100-2", infoMovil.getBillingCode(new ServicioPrecio("TRIVIA", "100"), Operador.MOVISTAR));
		assertNull(infoMovil.getBillingCode("TRIVIA", "300", Operador.MOVISTAR));
	}
}
