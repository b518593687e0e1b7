/*
 * Exercises synchronous and asynchronous charging through Cobrador against the shared local GMM.
 * The server charges only while its pagado flag is true, so by default a charge fails with
 * SIN_SALDO. The one test that sets the flag resets it in finally, because the same server
 * instance serves every test class in the JVM. The async test reads its callback from the
 * subscriber's cobros queue.
 */
package cl.cytenix.gmm.client;

import static cl.cytenix.gmm.client.SuscriptorDePrueba.toma;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cl.cytenix.gmm.shared.CobroDuplicadoException;
import cl.cytenix.gmm.shared.ListaNegraException;
import cl.cytenix.gmm.shared.ResultadoCobro;
import cl.cytenix.gmm.shared.ResultadoCobroDetalle;
import cl.cytenix.gmm.shared.ServicioPrecioNotFoundException;

import com.cytenix.shared.LinkID;
import com.cytenix.shared.Operador;

import java.util.List;

import org.junit.jupiter.api.Test;

class CobradorTest {

	private SuscriptorDePrueba suscriptor = new SuscriptorDePrueba();
	private ClienteGMM cliente = SuscriptorDePrueba.conecta();
	private Cobrador cobrador = cliente.conexionDeCobro();

	CobradorTest() throws Exception {
	}

	@Test
	void cobrarNoCobraYRechazaUnLinkIDRepetido() throws Exception {
		// The first charge with this linkID reaches the server; a second charge with the same
		// linkID is expected to throw CobroDuplicadoException.
		LinkID linkID = LinkID.createFromStaticSource("LNK-COBRO");
		ResultadoCobro resultado = cobrador.cobrar("TRIVIA", "100", "569777", linkID, null, false);
		assertFalse(resultado.sePudoCobrar());
		// SIN_SALDO follows from pagado being false in the shared server.
		assertEquals(ResultadoCobroDetalle.SIN_SALDO, resultado.getDetalle());
		assertEquals(List.of("569777", "TRIVIA", "100", Operador.ENTEL), List.of(resultado.getMovil(),
				resultado.getServicioPrecio().getServicio(), resultado.getServicioPrecio().getPrecio(), resultado.getOperador()));
		assertThrows(CobroDuplicadoException.class, () -> cobrador.cobrar("TRIVIA", "100", "569777", linkID, null, false));
		assertThrows(ServicioPrecioNotFoundException.class, () -> cobrador.cobrar("NO_EXISTE", "1", "569777", null, null, false));
		// The test expects this linkID to be rejected as blacklisted.
		assertThrows(ListaNegraException.class, () -> cobrador.cobrar("TRIVIA", "100", "569777", LinkID.createFromStaticSource("TEST_PCNS"), null, false));
	}

	@Test
	void conElGMMPuestoACobrarElCobroSeHace() throws Exception {
		SuscriptorDePrueba.gmm.pagado = true;
		try {
			// Sets pagado before the charge so the server's cobra override returns true. Here the
			// linkID is null and the last argument is true.
			ResultadoCobro resultado = cobrador.cobrar("TRIVIA", "100", "569777", null, null, true);
			assertTrue(resultado.sePudoCobrar());
			assertEquals(ResultadoCobroDetalle.OK, resultado.getDetalle());
		} finally {
			SuscriptorDePrueba.gmm.pagado = false;
		}
	}

	@Test
	void cobrarAsyncDevuelveUnaInyeccionYElResultadoLlegaDespues() throws Exception {
		String inyeccion = cliente.conexionDeCobroAsync(suscriptor).cobrarAsync("TRIVIA", "300", "569777", LinkID.createFromStaticSource("LNK-ASYNC"), null, true);
		// toma waits up to five seconds. The array follows the order of resultadoCobroAsync's
		// arguments: result, ani, servicio, precio, inyeccionInterna, linkID.
		Object[] cobro = toma(suscriptor.cobros);
		assertFalse(((ResultadoCobro) cobro[0]).sePudoCobrar());
		// The injection returned synchronously must equal the inyeccionInterna delivered in the
		// later callback.
		assertEquals(List.of("569777", "TRIVIA", "300", inyeccion, "LNK-ASYNC"), List.of(cobro[1], cobro[2], cobro[3], cobro[4], ((LinkID) cobro[5]).getId()));
	}
}
