package javax.microedition.io;

import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A connection that data can be written to.
 */
public interface OutputConnection extends Connection {
	DataOutputStream openDataOutputStream() throws IOException;
}
