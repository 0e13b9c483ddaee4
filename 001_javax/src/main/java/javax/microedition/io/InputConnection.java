package javax.microedition.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * A connection that data can be read from.
 */
public interface InputConnection extends Connection {
	InputStream openInputStream() throws IOException;
}
