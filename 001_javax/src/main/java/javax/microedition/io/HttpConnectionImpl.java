/*
 * An HttpConnection through java.net, for http: and https: URLs. java.net sends the request when
 * the response is first asked for; closing the stream of a request body asks for the response, so
 * that a body that is written and closed is sent even if no response is read.
 */
package javax.microedition.io;

import java.io.DataOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class HttpConnectionImpl implements HttpConnection {

    private String fUrl;
    private HttpURLConnection fConnection;

    HttpConnectionImpl(String url) throws IOException {
        fUrl = url;
        fConnection = (HttpURLConnection) new URL(url).openConnection();
        // A redirect is handed to the caller as its response code, as MIDP does.
        fConnection.setInstanceFollowRedirects(false);
    }

    public String getURL() {
        return fUrl;
    }

    public void setRequestMethod(String method) throws IOException {
        fConnection.setRequestMethod(method);
    }

    public void setRequestProperty(String key, String value) throws IOException {
        fConnection.setRequestProperty(key, value);
    }

    public int getResponseCode() throws IOException {
        return fConnection.getResponseCode();
    }

    public String getHeaderField(String name) throws IOException {
        return fConnection.getHeaderField(name);
    }

    public long getLength() {
        return fConnection.getContentLengthLong();
    }

    public InputStream openInputStream() throws IOException {
        return fConnection.getInputStream();
    }

    public DataOutputStream openDataOutputStream() throws IOException {
        fConnection.setDoOutput(true);
        return new DataOutputStream(new FilterOutputStream(fConnection.getOutputStream()) {
            public void write(byte[] b, int off, int len) throws IOException {
                out.write(b, off, len);
            }
            public void close() throws IOException {
                super.close();
                fConnection.getResponseCode();
            }
        });
    }

    /**
     * Streams already opened stay open; java.net releases the socket once they are read to the
     * end or closed.
     */
    public void close() {
    }
}
