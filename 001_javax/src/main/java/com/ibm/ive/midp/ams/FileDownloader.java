/*
 * Downloads a resource named by a URL into a local file and reports progress and prompts through a
 * MidpStatus listener. downloadFile gets a connection from openConnection, then, for HTTP, passes
 * it to handleHttpResponseCode until the same connection comes back. A 401 or 407 response goes
 * through handleAuthentication and handleBasicAuthentication, which prompt for credentials and
 * open a fresh connection with a Basic header built by encodeBase64. The content length is then
 * read, and saveFile copies the stream into the target file in fixed-size chunks. Failures become
 * AmsException with a MidpConstants code and a localized MidpMsg text.
 */
package com.ibm.ive.midp.ams;

import com.ibm.ive.midp.MidpMsg;
import com.ibm.oti.connection.file.FileConnection;
import com.ibm.oti.connection.file.FileOutputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connection;
import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;

/**
 * This class is used to download a file from a URL into a local file.
 */
class FileDownloader {

    /**
     * Chunk size for each read in saveFile; the listener is told after each chunk, so a stream
     * returning full chunks of a 1200-byte body reports 0, 500, 1000, 1200.
     */
    private final static int BUFFER_SIZE = 500;
    


    /**
     * Creates the FileDownloader.
     */
    public FileDownloader() {
    }

    /**
     * URLs starting with "file:" have that prefix removed, so "file:/tmp/a.jad" becomes
     * "/tmp/a.jad" and is handed to a FileConnection. Every other scheme goes through
     * Connector.open for reading. Only IOException is mapped here; other exceptions, such as
     * IllegalArgumentException from Connector.open, reach the caller unchanged.
     */
    protected Connection openConnection(String url) throws AmsException {
        Connection connection = null;
        try {
            if (url.startsWith("file:")) {
                connection = new FileConnection();
                String fileURL = url.substring("file:".length());
                ((FileConnection)connection).setParameters2(fileURL, Connector.READ, true);
            }
            else {
                connection = Connector.open(url, Connector.READ, true);   
            }
        } catch (IOException e) {
            e.printStackTrace();    
            throw new AmsException(MidpConstants.RET_CONNECTION_FAILED, MidpMsg.getString("FileDownloader.openConnection.error.IOException", new String[]{url, e.getMessage()}));//$NON-NLS$
        }    
        return connection;
    }

    /**
     * Downloads a file from the <code>url</code> and saves it in <code>targetFileName</code>.
     * Repeatedly (if necessary) reports download progress to <code>listener</code>.
     */
    public void downloadFile(String url, String targetFileName, MidpStatus listener) throws AmsException {
        // Stays null if openConnection throws, so the finally block below has nothing to close.
        Connection conn = null;
        try {
            conn = openConnection(url);
            
            // -1 is passed on to the listener as the total when no size could be found.
            int length = -1;
            if (conn instanceof HttpConnection) {
                // handleHttpResponseCode returns the connection it was given when the response is
                // accepted, or a new connection after authentication. The loop closes the
                // superseded connection and checks the new one's response too. Rejected
                // credentials with another 401 therefore prompt again, until the prompt is
                // cancelled or another code ends the loop.
                Connection oldConn = null;
                // keep going while the response handling hands back a new (authenticated) connection
                do {
                    oldConn = conn;
                    conn = handleHttpResponseCode((HttpConnection)oldConn, listener);
                    if (conn != oldConn) {
                        try {
                            oldConn.close();
                        } catch (IOException e) {}
                    }
                } while (oldConn != conn);
                // getLength returns a long, which is narrowed to int; -1 means the server gave no
                // length.
                length = (int)((HttpConnection)conn).getLength();
            }
            // HttpConnection is itself a ContentConnection, so HTTP connections also pass this
            // check and read the length again.
            if (conn instanceof ContentConnection) {
                length = (int)((ContentConnection)conn).getLength();
            }
            // Size is taken from available() on a throwaway stream, which is closed; saveFile
            // later gets a fresh stream from openInputStream.
            if (conn instanceof FileConnection) {
                InputStream stream = ((FileConnection)conn).openInputStream();
                length = stream.available();
                stream.close();
            }
            // The file is written only for an InputConnection; any other connection is just closed
            // and no file is created.
            if (conn instanceof InputConnection) {
                InputConnection inputConnection = (InputConnection)conn;
                saveFile(inputConnection.openInputStream(), targetFileName, length, listener);
            }
        } catch (IOException e) {
            e.printStackTrace();    
            throw new AmsException(MidpConstants.RET_COMM_FAILURE, MidpMsg.getString("FileDownloader.downloadFile.error.IOException", new String[]{url, e.getMessage()}));//$NON-NLS$
        } catch (IllegalArgumentException e) {
            e.printStackTrace();    
            throw new AmsException(MidpConstants.RET_ILLEGAL_ARGUMENT, MidpMsg.getString("FileDownloader.downloadFile.error.IllegalArgumentException", url));//$NON-NLS$
        } finally {
            // Closes whichever connection is current at the end, on success or failure;
            // connections replaced in the loop were already closed there.
            if (conn != null) {
                try {
                    conn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Posts 0 of total before the first read, then posts the running count after each chunk and
     * writes it. Both streams are closed in the inner finally, each in its own try, so a failing
     * close of the output still lets the input close.
     */
    public void saveFile(InputStream stream, String fileSpec, int total, MidpStatus listener) throws AmsException {
        try {
            try {
                FileOutputStream dest = new FileOutputStream(fileSpec, false);
                int downloaded = 0;
                listener.postBytesDownloaded(downloaded, total);
                byte[] buf = new byte[BUFFER_SIZE];
                int temp = 0;
                try {
                    long lastUpdate = System.currentTimeMillis();
                    // read runs before isCancelled is checked, so when cancellation is seen the
                    // chunk just read is dropped without being written.
                    while ((temp = stream.read(buf, 0, BUFFER_SIZE)) != -1 && ! listener.isCancelled()) {
                        downloaded += temp;
                        if (listener != null) {
                            listener.postBytesDownloaded(downloaded, total);
                            lastUpdate = System.currentTimeMillis();
                        }
                        dest.write(buf, 0, temp);
                    }
                } catch (IOException ioe) {
                    throw new AmsException(MidpConstants.RET_IO_ERROR,
                    		MidpMsg.getString("FileDownloader.saveFile.error.IOException", ioe.getMessage()));//$NON-NLS$
                } finally {
                    try {
                        dest.close();
                    } catch (IOException e) {
                        e.printStackTrace();   
                    }
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();   
                    }
                }
            } catch (ConnectionNotFoundException e) {
                throw new AmsException(MidpConstants.RET_FILE_OPEN_FAILURE,
                	MidpMsg.getString("FileDownloader.saveFile.error.ConnectionNotFoundException", e.getMessage()));// $NON-NLS$
            }
        } catch (AmsException e) {
            throw e;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Checked after both streams are closed; this method does not delete the partly written
        // file.
        if (listener.isCancelled()) {
            throw new AmsException(MidpConstants.RET_OPERATION_CANCELLED, MidpMsg.getString("FileDownloader.userCancelled"));//$NON-NLS$
        }
    }
    

    /**
     * getResponseCode gives the server's answer. 200, 201, 203 and 205 return the same connection.
     * 401 and 407 return the authenticated replacement. Every other listed code throws, including
     * 202, 204, 206, 300, 303 and 304, and redirects are reported as moved content rather than
     * followed. A code not listed falls to the default with RET_INTERNAL_ERROR.
     */
    public Connection handleHttpResponseCode(HttpConnection httpConnection, MidpStatus listener) throws AmsException {
        try {
            int code = httpConnection.getResponseCode();
            switch (code) {
                case HttpConnection.HTTP_ACCEPTED:
                case HttpConnection.HTTP_BAD_REQUEST:
                case HttpConnection.HTTP_PAYMENT_REQUIRED:
                case HttpConnection.HTTP_FORBIDDEN:
                case HttpConnection.HTTP_BAD_METHOD:
                case HttpConnection.HTTP_NOT_ACCEPTABLE:
                case HttpConnection.HTTP_CLIENT_TIMEOUT:
                case HttpConnection.HTTP_CONFLICT:
                case HttpConnection.HTTP_GONE:
                case HttpConnection.HTTP_LENGTH_REQUIRED:
                case HttpConnection.HTTP_PRECON_FAILED:
                case HttpConnection.HTTP_ENTITY_TOO_LARGE:
                case HttpConnection.HTTP_REQ_TOO_LONG:
                case HttpConnection.HTTP_UNSUPPORTED_TYPE:
                case HttpConnection.HTTP_NOT_IMPLEMENTED:
                case HttpConnection.HTTP_BAD_GATEWAY:
                case HttpConnection.HTTP_GATEWAY_TIMEOUT:
                case HttpConnection.HTTP_VERSION:
                case HttpConnection.HTTP_PARTIAL:
                case HttpConnection.HTTP_RANGE_NOT_SATISFIABLE:
                case HttpConnection.HTTP_EXPECT_FAILED:
                case HttpConnection.HTTP_MULT_CHOICE:
                case HttpConnection.HTTP_NOT_MODIFIED:
                case HttpConnection.HTTP_INTERNAL_ERROR:
                case HttpConnection.HTTP_SEE_OTHER:
                case HttpConnection.HTTP_NO_CONTENT:
                	throw new AmsException(MidpConstants.RET_CONNECTION_FAILED,
                			MidpMsg.getString("FileDownloader.handleHttpResponseCode.error.connection_failed", code));//$NON-NLS$                    
                case HttpConnection.HTTP_NOT_FOUND:
                	throw new AmsException(MidpConstants.RET_CONNECTION_FAILED, MidpMsg.getString("FileDownloader.handleHttpResponseCode.error.url_not_found"));//$NON-NLS$
                case HttpConnection.HTTP_MOVED_TEMP:
                case HttpConnection.HTTP_MOVED_PERM:
                case HttpConnection.HTTP_TEMP_REDIRECT:
                case HttpConnection.HTTP_USE_PROXY:
                	throw new AmsException(MidpConstants.RET_CONNECTION_FAILED, MidpMsg.getString("FileDownloader.handleHttpResponseCode.error.content_has_moved"));//$NON-NLS$
                case HttpConnection.HTTP_OK: // the simple okay case!!!
                case HttpConnection.HTTP_CREATED:
                case HttpConnection.HTTP_RESET:
                case HttpConnection.HTTP_NOT_AUTHORITATIVE:
                    // do nothing ok case
                    break;
                case HttpConnection.HTTP_UNAUTHORIZED:
                case HttpConnection.HTTP_PROXY_AUTH:
                    return handleAuthentication(httpConnection, listener);
                case HttpConnection.HTTP_UNAVAILABLE:
                	throw new AmsException(MidpConstants.RET_GATEWAY_BUSY, MidpMsg.getString("FileDownloader.handleHttpResponseCode.error.busy_server"));//$NON-NLS$
                default:
                	throw new AmsException(MidpConstants.RET_INTERNAL_ERROR, MidpMsg.getString("FileDownloader.handleHttpResponseCode.error.unknown_HTTP_response_code", code));//$NON-NLS$                    
            }
        } catch (IOException e) {
        	throw new AmsException(MidpConstants.RET_CONNECTION_FAILED, MidpMsg.getString("FileDownloader.handleHttpResponseCode.error.IOException", new String[] {httpConnection.getURL(), e.getMessage()}));//$NON-NLS$
        }
        return httpConnection;
    }

    /**
     * The header to read depends on the code: Proxy-Authenticate for 407, WWW-Authenticate
     * otherwise. It is split at the first space, so `Basic realm="files"` gives the mode "basic"
     * and the parameters `realm="files"`. The header must be present and contain that space;
     * neither is checked here.
     */
    protected Connection handleAuthentication(HttpConnection connection, MidpStatus listener) throws AmsException {
        try {
            String authenticateHeader = connection.getHeaderField(connection.getResponseCode() == HttpConnection.HTTP_PROXY_AUTH ? "Proxy-Authenticate" : "WWW-Authenticate");
            int idx = authenticateHeader.indexOf(' ');
            String authenticationMode = authenticateHeader.substring(0, idx).trim().toLowerCase();
            authenticateHeader = authenticateHeader.substring(idx).trim();
            Hashtable parameters = parseAuthenticationParameters(authenticateHeader);
            if (authenticationMode.equals("basic")) {
                return handleBasicAuthentication(connection, parameters, listener);
            } else {
            	throw new AmsException(MidpConstants.RET_UNKNOWN_AUTHENTICATION_MODE, 
            			MidpMsg.getString("FileDownloader.handleAuthentication.error.unknown_authentication_mode", authenticationMode));//$NON-NLS$
            }
        } catch (IOException e) {
        	throw new AmsException(MidpConstants.RET_COMM_FAILURE, 
        			MidpMsg.getString("FileDownloader.handleAuthentication.error.IOException", e.getMessage()));//$NON-NLS$
        }
    }

    /**
     * The realm is null if the header carried none. A missing, wrongly sized or null-containing
     * answer from the prompt counts as a cancellation.
     */
    protected Connection handleBasicAuthentication(HttpConnection connection, Hashtable parameters, MidpStatus listener) throws AmsException {
        String realm = findAuthenticationRealm(parameters);
        //get userName and password
        String[] userAndPassword = listener.promptForUserAndPassword(realm);
        if (userAndPassword == null  || userAndPassword.length != 2 || userAndPassword[0] == null ||userAndPassword[1] == null) {
        	throw new AmsException(MidpConstants.RET_OPERATION_CANCELLED, MidpMsg.getString("FileDownloader.handleBasicAuthentication.invalid_username_password"));//$NON-NLS$
        } else {
            // A new connection to the same URL is opened because the header must be set before the
            // request is sent. That happens when downloadFile's loop calls getResponseCode on the
            // returned connection.
            Connection conn = openConnection(connection.getURL());
            if (conn instanceof HttpConnection) {
                HttpConnection newconn = (HttpConnection)conn;
                // For user "a" and password "b" this gives "a:b", sent as "Basic YTpi". getBytes
                // uses the platform default encoding.
                String userpass = userAndPassword[0] + ':' + userAndPassword[1];
                try {
                    newconn.setRequestProperty(connection.getResponseCode() == HttpConnection.HTTP_PROXY_AUTH ? "Proxy-Authorization" : "Authorization", "Basic " + encodeBase64(userpass.getBytes()));
                    return newconn;
                } catch (IOException e) {
                    // close new connection because connection failed.
                    try {
                        newconn.close();
                    } catch (IOException ee) {}
                	throw new AmsException(MidpConstants.RET_COMM_FAILURE, MidpMsg.getString("FileDownloader.handleBasicAuthentication.error.failed_to_send_username_password"));//$NON-NLS$
                }
            } else {
            	throw new AmsException(MidpConstants.RET_INTERNAL_ERROR, MidpMsg.getString("FileDownloader.handleBasicAuthentication.error.HTTP_connection_expected"));//$NON-NLS$
            }
        }
    }

    /**
     * Each group of up to three bytes yields four characters, with '=' for the missing bytes. For
     * example, 5 bytes give 2 groups and 8 characters, "ab" gives "YWI=", and an empty array gives
     * "".
     */
    protected String encodeBase64(byte[] bytes) {
        int triplets = bytes.length /3;
        if (triplets * 3 < bytes.length) {
            triplets ++;
        }
        StringBuffer encoded = new StringBuffer();
        for (int i = 0; i < triplets; i ++) {
            byte tripEnc1 = bytes[i*3];
            // Java bytes are signed, so the shift copies the sign bit. The mask keeps only six
            // bits: (byte)0xFF >> 2 is -1, and -1 & 0x3F is 63.
            tripEnc1 = (byte)((tripEnc1 >> 2) & (byte)0x003F);
            encoded.append(encodeByte(tripEnc1));
            // The low two bits of the first byte become the top of the second character; the next
            // byte, if present, fills its low four bits.
            byte full = (byte)((bytes[i*3] << 4) & 0x0030);
            if (i*3 + 1 < bytes.length) {
                full |= (byte)((bytes[i*3 + 1] >> 4) & 0x000F);
                encoded.append(encodeByte(full));
                // need to consume another
                full = (byte)((bytes[i*3 + 1] << 2) & 0x003C);
                if (i*3 + 2 < bytes.length) {
                    // Only the top two bits of the third byte finish the third character; its low
                    // six bits form the fourth.
                    full |= (byte)((bytes[i*3 + 2] >> 6) & 0x0003);
                    encoded.append(encodeByte(full));
                    full = (byte)(bytes[i*3 + 2] & 0x003F);
                    encoded.append(encodeByte(full));
                } else {
                    encoded.append(encodeByte(full));
                    encoded.append('=');
                }
            } else {
                // do the rest as 0's
                encoded.append(encodeByte(full));
                encoded.append('=');
                encoded.append('=');
            }
        }
        return encoded.toString();
    }

    /**
     * Maps 0–25 to 'A'–'Z', 26–51 to 'a'–'z', 52–61 to '0'–'9', 62 to '+' and 63 to '/'; for
     * example 26 gives 'a' and 52 gives '0'. Any other value falls through to the
     * IllegalArgumentException.
     */
    protected char encodeByte(byte tripEnc1) {
        if (tripEnc1 <= 25 && tripEnc1 >= 0) {
            return (char)('A' + tripEnc1);
        } else if (tripEnc1 <= 51 && tripEnc1 >= 26) {
            return (char)('a' + (tripEnc1 - 26));
        } else if (tripEnc1 <= 61 && tripEnc1 >= 52) {
            return (char)('0' + (tripEnc1 - 52));
        } else {
            switch (tripEnc1) {
                case 62: return '+';
                case 63: return '/';
            }
        }
        throw new IllegalArgumentException();
    }


    /**
     * Splits at every comma and hands each piece, plus the remainder after the last comma, to
     * addAuthParam. A comma inside a quoted value also splits there.
     */
    protected Hashtable parseAuthenticationParameters(String authenticateHeader) {
        Hashtable parameterTable = new Hashtable();
        int idx = 0;
        do {
            idx = authenticateHeader.indexOf(',');
            if (idx != -1) {
                String parameter = authenticateHeader.substring(0, idx);
                addAuthParam(parameter, parameterTable);
                authenticateHeader = authenticateHeader.substring(idx + 1);
            }
        } while(idx != -1);
        addAuthParam(authenticateHeader, parameterTable);
        return parameterTable;
    }

    /**
     * Pieces without '=' are ignored. The value is assumed to be quoted with nothing after the
     * closing quote: ` charset="UTF-8"` gives key "charset" and value UTF-8. A later piece with
     * the same key replaces the earlier one.
     */
    protected void addAuthParam(String authenticateHeader, Hashtable parameterTable) {
        String param = null;
        String value = null;
        int idx = authenticateHeader.indexOf('=');
        if (idx == -1) {
            return;
        } else {
            param = authenticateHeader.substring(0, idx).trim();
            idx += 2;   // skip '=' and the opening quote.
            value = authenticateHeader.substring(idx, authenticateHeader.length() - 1);
        }
        parameterTable.put(param, value);
    }

    /**
     * Key case is ignored. If the table holds keys differing only in case, the first one the
     * Hashtable enumerates wins. The method returns null when there is no realm key.
     */
    protected String findAuthenticationRealm(Hashtable parameters) {
        Enumeration keys = parameters.keys();
        String value = null;
        String key = null;
        while (keys.hasMoreElements()) {
            key = (String)keys.nextElement();
            if (key.toLowerCase().equals("realm")) {
                value = (String)parameters.get(key);
                break;
            }
        }
        return value;
    }

}
