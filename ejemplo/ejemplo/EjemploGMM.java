/*
 * Runs one round trip against a GMM server whose host is the first argument, or localhost if none
 * is given. It sends an SMS, feeds an incoming SMS through an Alimentador connection, then charges
 * once using the linkID that the incoming SMS returned. The same instance is the subscriber for
 * confirmations and incoming messages. A latch counts one SMS confirmation and one incoming SMS,
 * and main waits on it for up to five seconds before exiting. MMS and asynchronous charge
 * callbacks only print.
 */
package ejemplo;

import cl.cytenix.gmm.client.Alimentador;
import cl.cytenix.gmm.client.ClienteGMM;
import cl.cytenix.gmm.client.Enviador;
import cl.cytenix.gmm.client.SuscriptorGMM;
import cl.cytenix.gmm.shared.Info;
import cl.cytenix.gmm.shared.ResultadoCobro;
import cl.cytenix.gmm.shared.ResultadoEnvio;
import cl.cytenix.gmm.shared.mms.MessageContent;

import com.cytenix.shared.LinkID;
import com.cytenix.shared.Operador;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Ejemplo: envia un SMS, hace llegar un SMS entrante y cobra una vez, contra el GMM de args[0].
 */
public class EjemploGMM implements SuscriptorGMM {

	/**
	 * Starts at 2: one for the confirmation of the sent SMS and one for the delivery of the
	 * incoming SMS. Counting down past zero has no effect.
	 */
	private CountDownLatch pendientes = new CountDownLatch(2);

	public static void main(String[] args) throws Exception {
		EjemploGMM suscriptor = new EjemploGMM();
		ClienteGMM cliente = new ClienteGMM(args.length > 0 ? args[0] : "localhost", "ejemplo");
		Enviador enviador = cliente.conexionDeEnvioYConfirmacion("TRIVIA", "100", suscriptor);
		// Reception for the same service and price is registered before the Alimentador feeds the
		// SMS, so recepcionSMS below can receive it.
		cliente.conexionDeRecepcion("TRIVIA", "100", suscriptor);

		String inyeccion = enviador.enviaSMS("56911111111", "Hola desde el ejemplo", "2222", null, null, false);
		System.out.println("SMS enviado, inyeccion " + inyeccion);

		Alimentador alimentador = cliente.conexionDeAlimentacion(Operador.ENTEL);
		LinkID linkID = alimentador.recepcionSMS("2222", "56922222222", "JUGAR");
		System.out.println("SMS entrante con linkID " + linkID);

		// The linkID from the fed SMS ties this charge to that incoming message.
		ResultadoCobro cobro = cliente.conexionDeCobro().cobrar("TRIVIA", "100", "56922222222", linkID, null, false);
		System.out.println("Cobro: " + cobro);

		// Returns when both countdowns have happened or after five seconds, whichever comes first.
		// The boolean result is ignored, so a missing callback only lengthens the wait.
		// System.exit then ends the JVM, including any threads the connections started.
		suscriptor.pendientes.await(5, TimeUnit.SECONDS);
		System.exit(0);
	}

	public void recepcionDeConfirmacion(String inyeccion, ResultadoEnvio resultadoEnvio) {
		System.out.println("Confirmacion de " + inyeccion + ": " + resultadoEnvio + " " + resultadoEnvio.getEstado());
		pendientes.countDown();
	}

	public void recepcionSMS(String servicio, String precio, String ani, String sms, Info info, String la, Operador operador, LinkID linkID) {
		System.out.println("Llego a " + servicio + "/" + precio + " el SMS \"" + sms + "\" de " + ani + " por " + la + " (" + operador + ", linkID " + linkID + ")");
		pendientes.countDown();
	}

	public void recepcionMMS(String servicio, String precio, String ani, String subject, List<MessageContent> contents, Info info, String la, Operador operador, LinkID linkID) {
		System.out.println("Llego a " + servicio + "/" + precio + " el MMS \"" + subject + "\" de " + ani + " con " + contents.size() + " contenidos");
	}

	public void resultadoCobroAsync(ResultadoCobro resultadoCobro, String ani, String servicio, String precio, String inyeccionInterna, LinkID linkID) {
		System.out.println("Cobro asincrono " + inyeccionInterna + ": " + resultadoCobro);
	}
}
