package cl.cytenix.gmm.shared;

import java.io.Serializable;

/**
 * Representa numéricamente la información de un móvil. Posee un campo info que posee todas las características del móvil en cuestion.
 * @see{Caracteristica}
 *
 */
public class Info implements Serializable {

	private static final long serialVersionUID = 1L;
	public int info = 0;

	public Info(int info) {
		this.info = info;
	}

	public boolean cumpleConCaracteristica(Caracteristica caracteristica) {
		// Tests one bit. E.g. info 6 (PREPAGO+POSPAGO) matches POSPAGO but not HAY_DATOS.
		return (info & caracteristica.getId()) > 0;
	}
}
