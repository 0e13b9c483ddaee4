package com.ibm.oti.connection.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.InputConnection;

/**
 * A connection to a local file, named by its path: a file: URL without the "file:". Connector
 * opens one for file: URLs; the installer also creates it directly.
 */
public class FileConnection implements InputConnection {

	private String fPath;

	public FileConnection() {
	}

	/**
	 * Sets the file. Opened for reading, the file must exist.
	 *
	 * @param access Connector.READ, or another Connector mode
	 * @param timeouts ignored: reading a local file does not time out
	 * @throws ConnectionNotFoundException if the file is to be read and does not exist
	 */
	public void setParameters2(String path, int access, boolean timeouts) throws IOException {
		if ((access & Connector.READ) != 0 && !new File(path).isFile())
			throw new ConnectionNotFoundException(path);
		fPath = path;
	}

	/**
	 * The same as setParameters2.
	 */
	public void setParameters(String path, int access, boolean timeouts) throws IOException {
		setParameters2(path, access, timeouts);
	}

	public InputStream openInputStream() throws IOException {
		return new FileInputStream(fPath);
	}

	/**
	 * Streams already opened stay open until they are closed.
	 */
	public void close() throws IOException {
	}
}
