package cl.cytenix.gmm.shared.mms;

import java.awt.Color;
import java.io.Serializable;

/**
 * 
 * Clase Texto de MMS
 *
 */
public class TextMMSElement extends MMSElement implements Serializable {

	private static final long serialVersionUID = 1L;

	public static int SIZE_SMALL = 1;

	public static int SIZE_MEDIUM = 2;

	public static int SIZE_LARGE = 3;

	String texto;

	int size;

	Color color;
	
	/**
	 * Texto por defecto
	 * @param texto
	 */
	public TextMMSElement(String texto) {
		// Defaults are SIZE_MEDIUM and black.
		this.texto = texto;
		this.size = SIZE_MEDIUM;
		this.color = Color.BLACK;
	}
	
	/**
	 * Constructor
	 * @param texto Texto
	 * @param size Tamaño de Texto. Ej: TextMMSElement.SIZE_SMALL
	 * @param color Color. Ej.: Color.BLUE
	 */
	public TextMMSElement(String texto, int size, Color color) {
		// size and color are stored unchecked. A null color or a size outside the SIZE_ constants
		// is kept as given.
		this.texto = texto;
		this.size = size;
		this.color = color;
	}
	
	public String getTexto() {
		return texto;
	}

	public int getSize() {
		return size;
	}
	
	public Color getColor() {
		return color;
	}

}
