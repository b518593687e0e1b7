/*
 * Unchecked exception that can be thrown with or without a message; neither form takes a cause.
 */
package cl.cytenix.gmm.shared;

public class MetodoNoImplementadoException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public MetodoNoImplementadoException() {
		super();
	}

	public MetodoNoImplementadoException(String mensaje) {
		super(mensaje);
	}

}
