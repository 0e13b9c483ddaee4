package javax.microedition.io;

import com.ibm.oti.connection.file.FileConnection;
import com.ibm.oti.security.midp.PermissionManager;
import com.ibm.oti.vm.VM;

import java.io.IOException;

/**
 * Opens connections by URL. The scheme before the first ':' picks the protocol: http: and https:
 * give an HttpConnection, file: a connection to a local file. A suite's own open needs the permission
 * javax.microedition.io.Connector.&lt;scheme&gt; of its permission manager, if there is one; the
 * runtime's own opens, such as the installer's downloads, are not the suite's and are not checked.
 */
public class Connector {

    public static final int READ = 1;
    public static final int READ_WRITE = 3;

    private Connector() {
    }

    public static Connection open(String name) throws IOException {
        return open(name, READ_WRITE, false, VM.callerIsBootstrap());
    }

    /**
     * @throws IllegalArgumentException if the name has no scheme
     * @throws ConnectionNotFoundException if the scheme is not supported, or the file does not exist
     * @throws SecurityException if the permission is denied
     */
    public static Connection open(String name, int mode, boolean timeouts) throws IOException {
        return open(name, mode, timeouts, VM.callerIsBootstrap());
    }

    private static Connection open(String name, int mode, boolean timeouts, boolean runtime) throws IOException {
        int colon = name.indexOf(':');
        if (colon < 1)
            throw new IllegalArgumentException(name);
        String scheme = name.substring(0, colon).toLowerCase();
        if (!scheme.equals("http") && !scheme.equals("https") && !scheme.equals("file"))
            throw new ConnectionNotFoundException(name);
        PermissionManager manager = PermissionManager.getManager();
        if (manager != null && !runtime)
            manager.checkPermission("javax.microedition.io.Connector." + scheme);
        if (scheme.equals("file")) {
            FileConnection connection = new FileConnection();
            connection.setParameters2(name.substring(colon + 1), mode, timeouts);
            return connection;
        }
        return new HttpConnectionImpl(name);
    }
}
