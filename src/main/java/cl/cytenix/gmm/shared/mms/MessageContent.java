package cl.cytenix.gmm.shared.mms;

import java.io.Serializable;

/**
 * Clase MessageContent
 * Representar al MMS
 *
 */
public class MessageContent implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String content;
	private String type;
	private String originalFilename;
	
	/**
	 * Contenido de MMS
	 * @param contentPath
	 * @param type
	 * @param originalFilename
	 */
	public MessageContent(String contentPath, String type, String originalFilename) {
		// content holds the path given as contentPath, not the data itself. None of the three
		// values is checked.
		this.content = contentPath;
		this.type = type;
		this.originalFilename = originalFilename;
	}

	public String getContent() {
		return content;
	}

	public String getType() {
		return type;
	}

	public String getOriginalFilename() {
		return originalFilename;
	}

}
