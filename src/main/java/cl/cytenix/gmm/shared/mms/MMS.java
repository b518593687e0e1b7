package cl.cytenix.gmm.shared.mms;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Clase que contiene elementos de Mulitmedia
 *
 */
public class MMS implements Serializable {

	private static final long serialVersionUID = 1L;

	private String subject;

	private ArrayList<MMSElement> elements;

	private Color bgcolor;
	
	/** 
	 * Constructor
	 * @param subject
	 */
	public MMS(String subject) {		
		// A null subject is stored as an empty string, so getSubject never returns null.
		this.subject = (subject == null) ? "" : subject;
		this.elements = new ArrayList<MMSElement>();
		// No background color until setBackgroundColor is called; null means none was set.
		this.bgcolor = null;
	}
	
	/**
	 * Constructor con Elemento
	 * @param subject Descripción
	 * @param element Elemento (Audio, Imagen, etc)
	 */
	public MMS(String subject, MMSElement element) {
		this(subject);
		this.addElement(element);
	}
	
	/**
	 * Agregar Elemento individual
	 * @param MMSElement element
	 */
	public void addElement(MMSElement element) {
		this.elements.add(element);
	}
	
	/**
	 * Establecer el color de fondo multimedia
	 */
	public void setBackgroundColor(Color color) {
		this.bgcolor = color;
	}

	/**
	 * Cargar el color de fondo multimedia
	 * @return Color
	 */
	public Color getBackgroundColor() {
		return this.bgcolor;
	}
	
	/**
	 * Descripción del mensaje
	 * @return String subject
	 */
	public String getSubject() {
		return this.subject;
	}
	
	/**
	 * Returns the internal list itself, so changes made through it alter this message.
	 */
	public ArrayList<MMSElement> getElements() {
		return elements;
	}

}
