/*
 * Unchecked exception with an optional message; as a RuntimeException it can be thrown without a
 * throws clause.
 */
package cl.cytenix.gmm.shared;

public class ServicioPrecioNotFoundException extends RuntimeException {
    /** 
	 * serialVersionUID(long) 
	 */ 
	private static final long serialVersionUID = 1L;

	/**
     * Constructor por Defecto
     */
    public ServicioPrecioNotFoundException() {
        super();
    }

    /**
     * Constructor
     * @param message
     */
    public ServicioPrecioNotFoundException(String message) {

       super(message);
    
    }

}
