package javax.microedition.io;

import java.io.IOException;

/**
 * A connection opened by Connector.open.
 */
public interface Connection {
	void close() throws IOException;
}
