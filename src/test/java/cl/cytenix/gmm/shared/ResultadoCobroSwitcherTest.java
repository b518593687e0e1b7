/*
 * Tests that ResultadoCobroSwitcher carries a ResultadoCobro through its URL text form and back.
 * Null fields and a null tipo are checked, as is a result built from an exception, which returns
 * as a failure named after the exception's class.
 */
package cl.cytenix.gmm.shared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.cytenix.shared.Operador;
import com.cytenix.shared.ServicioPrecio;
import com.cytenix.shared.util.URLManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ResultadoCobroSwitcherTest {

	/**
	 * Goes through toString and parse rather than reusing the URLManager object, so the text
	 * encoding itself is exercised.
	 */
	private static ResultadoCobro idaYVuelta(ResultadoCobro resultado) throws Exception {
		URLManager url = ResultadoCobroSwitcher.armarURLParaRespuesta(new URLManager("tipo", "cobroWAP"), resultado);
		return ResultadoCobroSwitcher.armarResultadoFromURL(URLManager.parse(url.toString()));
	}

	@Test
	void unResultadoVaYVuelveConSusNulls() throws Exception {
		ResultadoCobro resultado = new ResultadoCobro(true, Operador.CLARO, "S", "100", "569");
		resultado.setIdentificador("ID7");
		resultado.setTipo(ResultadoCobro.Tipo.CACHE);
		resultado.addServicioPrecioVenta(new ServicioPrecio("V", "50"));
		resultado.addServicioPrecioVenta(new ServicioPrecio("W", "60"));

		ResultadoCobro vuelta = idaYVuelta(resultado);
		// Null mensaje and responseCode come back as null. Detalle is OK for a successful charge.
		assertEquals(Arrays.asList(true, Operador.CLARO, "S/100", "569", "ID7", null, null, ResultadoCobroDetalle.OK, ResultadoCobro.Tipo.CACHE),
				Arrays.asList(vuelta.sePudoCobrar(), vuelta.getOperador(), vuelta.getServicioPrecio().toString(), vuelta.getMovil(),
						vuelta.getIdentificador(), vuelta.getMensaje(), vuelta.getResponseCode(), vuelta.getDetalle(), vuelta.getTipo()));
		// The sale service-price list keeps its order.
		assertEquals("[V/50, W/60]", vuelta.getServiciosPrecioVenta().toString());

		resultado.setTipo(null);
		// A null tipo comes back as INDEFINIDO.
		assertEquals(ResultadoCobro.Tipo.INDEFINIDO, idaYVuelta(resultado).getTipo());
	}

	@Test
	void unResultadoConExcepcionVuelveComoFalloConElNombreDeLaExcepcion() throws Exception {
		// System.out is captured only while the result is constructed and restored in finally, so
		// later output is unaffected.
		PrintStream salida = System.out;
		ByteArrayOutputStream escrito = new ByteArrayOutputStream();
		System.setOut(new PrintStream(escrito));
		ResultadoCobro resultado;
		try {
			resultado = new ResultadoCobro(new IllegalStateException("x"), Operador.ENTEL, "S", "100", "569");
		} finally {
			System.setOut(salida);
		}
		assertEquals(0, escrito.size(), "la comprobacion de serializabilidad no escribe en System.out");
		ResultadoCobro vuelta = idaYVuelta(resultado);
		assertFalse(vuelta.sePudoCobrar());
		// The exception returns as a RuntimeException whose message is the simple class name.
		// Detalle is OTRO, mensaje holds the same name, and the sale list is empty.
		assertEquals(List.of(RuntimeException.class, "IllegalStateException", ResultadoCobroDetalle.OTRO),
				List.of(vuelta.getException().getClass(), vuelta.getException().getMessage(), vuelta.getDetalle()));
		assertEquals(0, vuelta.getServiciosPrecioVenta().size());
		assertEquals("IllegalStateException", vuelta.getMensaje());
	}
}
