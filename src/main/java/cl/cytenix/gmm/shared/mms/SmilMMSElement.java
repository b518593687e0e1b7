package cl.cytenix.gmm.shared.mms;

import java.io.File;
import java.io.Serializable;

/**
 * Clase Smil Mulimedia
 *
 */
public class SmilMMSElement extends MMSElement implements Serializable {

	private static final long serialVersionUID = 1L;
	
	File file;

	String otherPath;

	/**
	 * Constructor
	 * @param file
	 */
	public SmilMMSElement(File file) {
		// The file is stored as given. otherPath stays null until setOtherPath is called.
		this.file = file;
		this.otherPath = null;
	}
	
	/**
	 * Cargar el archivo
	 * @return
	 */
	public File getFile() {
		return file;
	}

	/**
	 * Cargar Path 
	 * @return
	 */
	public String getOtherPath() {
		return otherPath;
	}

	/**
	 * Estabecer path
	 * @param otherPath
	 */
	public void setOtherPath(String otherPath) {
		this.otherPath = otherPath;
	}

}
