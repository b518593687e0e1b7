package cl.cytenix.gmm.shared;

import java.io.Serializable;

/**
 * Estas son las distintas características de las cuales puede poseer un móvil.
 * Las constantes son potencias de 2 para poder sumar las características y
 * luego determinar de forma fácil que características posee el móvil.
 * 
 * Para esto, el objeto Info representa las características numéricamente.
 * 
 */
public enum Caracteristica implements Serializable {
	HAY_DATOS(1),
	PREPAGO(2),
	POSPAGO(4),
	RECIBE_SMS(8),
	RECIBE_MMS(16),
	EN_LISTA_NEGRA(32),
	
	ES_GSM(64),
	ES_CDMA(128),
	ES_TDMA(256);
	
	private int id;
	
	Caracteristica(int id) {
		this.id=id;
	}
	
	public int getId() {
		return id;
	}

	/**
	 * Linear search over all constants. Returns null when no single constant has exactly this id,
	 * so a combined value such as 3 gives null.
	 */
	public static Caracteristica getCaracteristica(int id) {
		Caracteristica[] caracteristicas = values();
		for (Caracteristica caracteristica : caracteristicas) {
			if(caracteristica.getId()==id)
				return caracteristica;
		}
		return null;
	}
	
	
}
