/*
 * Stand-in for Util of the maker's shared library (com.cytenix.shared), which no registry serves.
 * Only the member that the GMM client library calls.
 */
package com.cytenix.shared.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

public class Util {

	/**
	 * @return el MD5 del contenido del archivo, en hexadecimal
	 */
	public static String md5(File file) throws IOException, NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance("MD5");
		return HexFormat.of().formatHex(md.digest(Files.readAllBytes(file.toPath())));
	}
}
