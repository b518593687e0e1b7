/*
 * Image part of an MMS holding a file, an int content type and an optional alternate path that
 * stays null until setOtherPath; display time comes from MMSElement.
 */
package cl.cytenix.gmm.shared.mms;

import java.io.File;
import java.io.Serializable;

/**
 * Clase Imagen de MMS
 *
 */
public class ImageMMSElement extends MMSElement implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Codes meant for contentType; the constructor stores any int without checking it.
	 */
	public static int CONTENT_GIF = 1;

	public static int CONTENT_JPG = 2;

	public static int CONTENT_PNG = 3;
	
	File file;

	int contentType;

	String otherPath;
	
	/**
	 * Constructor 
	 * @param file
	 * @param contentType
	 */
	public ImageMMSElement(File file, int contentType) {
		this.file = file;
		this.contentType = contentType;
		this.otherPath = null;
	}
	
	public File getFile() {
		return file;
	}

	public int getContentType() {
		return contentType;
	}

	public String getOtherPath() {
		return otherPath;
	}

	public void setOtherPath(String otherPath) {
		this.otherPath = otherPath;
	}

}
