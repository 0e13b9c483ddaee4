package com.ibm.oti.connection.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilterOutputStream;
import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;

/**
 * Writes a local file by path, creating the folders that lead to it (such as the
 * midlets and recordStores folders under user.home) when they are missing.
 */
public class FileOutputStream extends FilterOutputStream {

	/**
	 * @param append true to write after the end of the file, false to replace it
	 * @throws ConnectionNotFoundException if the file cannot be created or written
	 */
	public FileOutputStream(String path, boolean append) throws ConnectionNotFoundException {
		super(open(path, append));
	}

	private static java.io.FileOutputStream open(String path, boolean append) throws ConnectionNotFoundException {
		File parent = new File(path).getAbsoluteFile().getParentFile();
		if (parent != null)
			parent.mkdirs();
		try {
			return new java.io.FileOutputStream(path, append);
		} catch (FileNotFoundException e) {
			throw new ConnectionNotFoundException(path);
		}
	}

	public void write(byte[] b, int off, int len) throws IOException {
		out.write(b, off, len);
	}
}
