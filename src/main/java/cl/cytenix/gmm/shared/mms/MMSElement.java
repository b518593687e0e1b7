package cl.cytenix.gmm.shared.mms;

import java.io.Serializable;

/**
 * Elemento de MMS
 *
 */
public abstract class MMSElement implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Display time in milliseconds, 3000 by default. setTime applies no range check.
	 */
	int time = 3000;
	
	/**
	 * Constructor
	 *
	 */
	protected MMSElement() {
		//Protegido
	};
	
	/**
	 * * Establecer valor de tiempo
	 * @param miliseconds
	 */
	public void setTime(int miliseconds) {
		this.time = miliseconds;
	}
	
	/**
	 * Cargar el valor de tiempo en el MMSElement
	 * @return int time
	 */
	public int getTime() {
		return this.time;
	}
	
}
