/*
 * Unchecked exception carrying only a message, so callers need not declare it.
 */
package cl.cytenix.gmm.shared;

public class ListaNegraException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ListaNegraException(String mensaje) {
		super(mensaje);
	}
}
