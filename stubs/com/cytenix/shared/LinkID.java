/*
 * Stand-in for LinkID of the maker's shared library (com.cytenix.shared), which no registry
 * serves. Written from the calls that the GMM client library makes.
 */
package com.cytenix.shared;

import java.io.Serializable;

/**
 * El identificador con que el GMM une un mensaje entrante con sus respuestas y cobros.
 */
public class LinkID implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;

	private LinkID(String id) {
		this.id = id;
	}

	/**
	 * @return el LinkID de ese id, o null si el id es null o vacio
	 */
	public static LinkID createFromStaticSource(String id) {
		return (id == null || id.equals("")) ? null : new LinkID(id);
	}

	public String getId() {
		return id;
	}

	@Override
	public String toString() {
		return id;
	}
}
