package com.ibm.oti.connection.file;

import java.io.FileNotFoundException;
import java.io.FilterInputStream;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * Reads a local file by path. available() gives the length of what is left to read, so the
 * whole file length before the first read.
 */
public class FileInputStream extends FilterInputStream {

	/**
	 * @throws ConnectionNotFoundException if the file does not exist or cannot be read
	 */
	public FileInputStream(String path) throws ConnectionNotFoundException {
		super(open(path));
	}

	private static java.io.FileInputStream open(String path) throws ConnectionNotFoundException {
		try {
			return new java.io.FileInputStream(path);
		} catch (FileNotFoundException e) {
			throw new ConnectionNotFoundException(path);
		}
	}
}
