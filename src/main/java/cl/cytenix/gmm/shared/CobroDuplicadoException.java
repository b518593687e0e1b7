/*
 * Checked exception that carries only a message, so callers must declare or catch it.
 */
package cl.cytenix.gmm.shared;

public class CobroDuplicadoException extends Exception {

	private static final long serialVersionUID = 3801030754021956955L;

	public CobroDuplicadoException(String mensaje) {
		super(mensaje);
	}

}
