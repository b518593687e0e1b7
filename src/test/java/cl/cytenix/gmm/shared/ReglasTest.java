/*
 * Unit tests of shared helpers without a server. They cover how EmuladorMovil reads a linkID,
 * TemporalCounter's per-second limit with its last and maximum counts, HashMapList's multiple
 * values per key, and how Info combines Caracteristica ids.
 */
package cl.cytenix.gmm.shared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cytenix.shared.LinkID;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class ReglasTest {

	/**
	 * createFromStaticSource returns null for a null or empty id, so such an id would reach
	 * EmuladorMovil as null.
	 */
	private static EmuladorMovil emulador(String linkID) {
		return new EmuladorMovil(LinkID.createFromStaticSource(linkID));
	}

	@Test
	void elEmuladorLeeUnLinkIDEmuladoCortoOComun() {
		// The test expects this id to be read as emulated, with all four states set.
		EmuladorMovil completo = emulador("TEST_CSXS");
		assertTrue(completo.esEmulado());
		assertEquals(Arrays.asList(EmuladorMovil.TipoCarga.TIPO_CARGA_CCONTROLADA, EmuladorMovil.TipoSaldo.TIENE_SALDO_NO,
				EmuladorMovil.TipoSuscripcion.ESTA_SUSCRITO_X, EmuladorMovil.ListaNegra.ESTA_LISTANEGRA_SI),
				Arrays.asList(completo.getTipoCarga(), completo.getEstadoSaldo(), completo.getEstadoSuscripcion(), completo.getEstadoListaNegra()));

		// A shorter id fills only carga and saldo and leaves suscripcion and lista negra null.
		EmuladorMovil corto = emulador("TEST_RZ");
		assertEquals(Arrays.asList(EmuladorMovil.TipoCarga.TIPO_CARGA_RECARGA, EmuladorMovil.TipoSaldo.TIENE_SALDO_ERROR, null, null),
				Arrays.asList(corto.getTipoCarga(), corto.getEstadoSaldo(), corto.getEstadoSuscripcion(), corto.getEstadoListaNegra()));
		assertEquals("REEE", corto.toString());

		// An ordinary id is not emulated: its getters return null and toString is empty.
		EmuladorMovil comun = emulador("LNK1");
		assertFalse(comun.esEmulado());
		assertNull(comun.getTipoCarga());
		assertEquals("", comun.toString());
	}

	@Test
	void elContadorDejaPasarHastaElLimiteYSeRenuevaCadaSegundo() throws Exception {
		// Sleeps until 20 ms past the next whole second, so the checks that follow stay inside one
		// second. For example, at 400 ms into a second it sleeps 620 ms.
		Thread.sleep(1000 - System.currentTimeMillis() % 1000 + 20);
		TemporalCounter contador = new TemporalCounter(3);
		// The limit is 3, and hasSpace(n) holds while the current count plus n stays within it.
		// After add(2), 2+1=3 passes but 2+2=4 does not.
		assertTrue(contador.hasSpace(3));
		contador.add(2);
		assertTrue(contador.hasSpace(1));
		assertFalse(contador.hasSpace(2));
		contador.add(1);
		assertFalse(contador.hasSpace(1));

		// One second later the count resets to 0, the last second shows 3, and the maximum is 3.
		Thread.sleep(1000);
		assertTrue(contador.hasSpace(3));
		assertEquals(Arrays.asList(0, 3, 3), Arrays.asList(contador.getCurrentSecondCount(), contador.getLastSecondCount(), contador.getMaxSecondCount()));
		// After a further idle second, add(2) gives current 2 and last 0, and the maximum stays 3.
		Thread.sleep(1000);
		contador.add(2);
		assertEquals(Arrays.asList(2, 0, 3), Arrays.asList(contador.getCurrentSecondCount(), contador.getLastSecondCount(), contador.getMaxSecondCount()));
	}

	@Test
	void laListaPorClaveGuardaVariosValoresYQuitaDeAUno() {
		HashMapList lista = new HashMapList();
		// A repeated key-value pair is accepted, a null key is rejected with false, size counts
		// every value, and keySet repeats "a" once per value.
		assertTrue(lista.put("a", "x") && lista.put("a", "y") && lista.put("a", "x") && lista.put("b", "z"));
		assertFalse(lista.put(null, "x"));
		assertEquals(4, lista.size());
		assertEquals(3, lista.keySet().stream().filter("a"::equals).count());

		// remove drops one occurrence of the pair, leaving "y" and the other "x".
		lista.remove("a", "x");
		assertEquals("y", lista.get("a"));
		assertEquals(3, lista.size());
		lista.remove("a", "y");
		lista.remove("a", "x");
		assertNull(lista.get("a"));
		// After all values are removed, get returns null but containsKey still reports the key.
		assertTrue(lista.containsKey("a"));
	}

	@Test
	void laInfoSumaCaracteristicasQueSeLeenDeAUna() {
		// Info is built from the sum of two ids and reports each summed characteristic.
		Info info = new Info(Caracteristica.PREPAGO.getId() + Caracteristica.RECIBE_MMS.getId());
		assertTrue(info.cumpleConCaracteristica(Caracteristica.PREPAGO) && info.cumpleConCaracteristica(Caracteristica.RECIBE_MMS));
		assertFalse(info.cumpleConCaracteristica(Caracteristica.POSPAGO));
		assertEquals(Caracteristica.RECIBE_MMS, Caracteristica.getCaracteristica(16));
		// A value that matches no single characteristic returns null.
		assertNull(Caracteristica.getCaracteristica(18));
	}
}
