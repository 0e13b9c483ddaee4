/*
 * Drives Connector.open with three kinds of name: one without a scheme, a file: URL and an http:
 * URL. The http case starts a local HttpServer on a free port, posts a body through the
 * connection's data stream and takes what the server saw from a one-slot queue, waiting at most
 * ten seconds.
 */
package javax.microedition.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.DataOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The installer resolves a relative JAR URL by the IllegalArgumentException of a name without a
 * scheme, reads file: URLs, and posts its install notifications without reading the response.
 */
class ConnectorTest {

	@Test
	void aNameWithoutSchemeIsIllegalAndAnUnknownSchemeIsNotFound() {
		// A relative name, with or without a directory part, has no scheme, so it raises
		// IllegalArgumentException rather than a not-found error.
		assertThrows(IllegalArgumentException.class, () -> Connector.open("suite.jar"));
		assertThrows(IllegalArgumentException.class, () -> Connector.open("dir/suite.jar"));
		// A scheme with no handler gives ConnectionNotFoundException, which keeps it apart from
		// the relative-name case.
		assertThrows(ConnectionNotFoundException.class, () -> Connector.open("gopher://host/suite.jar"));
	}

	@Test
	void fileUrlsReadTheFileAndAMissingFileIsNotFound(@TempDir Path dir) throws Exception {
		File jad = dir.resolve("suite.jad").toFile();
		Files.write(jad.toPath(), "MIDlet-Name: S\n".getBytes());
		InputConnection connection = (InputConnection) Connector.open("file:" + jad.getPath());
		InputStream in = connection.openInputStream();
		// All 15 bytes of the written line must be available straight away.
		assertEquals(15, in.available());
		assertEquals("MIDlet-Name: S\n", new String(in.readAllBytes()));
		in.close();
		connection.close();
		// A file: URL for a file that does not exist fails at open, not when the stream is read.
		assertThrows(ConnectionNotFoundException.class,
			() -> Connector.open("file:" + new File(dir.toFile(), "none.jad").getPath()));
	}

	@Test
	void aPostBodyIsSentWhenItsStreamIsClosed() throws Exception {
		BlockingQueue<String> received = new ArrayBlockingQueue<>(1);
		// Port 0 lets the system choose a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/notify", exchange -> {
			received.add(exchange.getRequestMethod() + " " + new String(exchange.getRequestBody().readAllBytes()));
			// A length of -1 sends the 200 status with no response body.
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			Connection connection = Connector.open("http://localhost:" + server.getAddress().getPort() + "/notify");
			((HttpConnection) connection).setRequestMethod("POST");
			DataOutputStream out = ((OutputConnection) connection).openDataOutputStream();
			out.write("900 Success".getBytes());
			// Closing the stream must send the request, because nothing reads the response before
			// the queue is polled.
			out.close();
			assertEquals("POST 900 Success", received.poll(10, TimeUnit.SECONDS));
			// The same connection object also has to answer as a ContentConnection.
			assertTrue(connection instanceof ContentConnection);
		} finally {
			server.stop(0);
		}
	}
}
