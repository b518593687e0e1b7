/*
 * Callback interface that receives the send result (ResultadoEnvio) for an injection code;
 * SuscriptorGMM extends it.
 */
package cl.cytenix.gmm.client;

import cl.cytenix.gmm.shared.ResultadoEnvio;

public interface SuscriptorGMMConfirmador {

	void recepcionDeConfirmacion(String inyeccion, ResultadoEnvio resultadoEnvio);

}
