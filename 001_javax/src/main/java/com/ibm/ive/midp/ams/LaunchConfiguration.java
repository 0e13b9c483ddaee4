/*
 * Builds the command line that starts a MIDlet suite in its own VM: a program path from
 * getProgramName and an argument string from getProgramArguments. The boot class path addition and
 * the class library image path are derived from the home directory on first use, checked once for
 * existence and cached in fields. A missing file caches an empty string, which later calls return
 * without checking again and which getProgramArguments leaves out. Changing the home with
 * setIveHome only affects paths that are not cached yet.
 */
package com.ibm.ive.midp.ams;

import com.ibm.oti.connection.file.FileInputStream;
import com.ibm.oti.vm.VM;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;

public class LaunchConfiguration {
    protected String fIveHome;
    protected String fBootclassPath;
    protected String fJXEPath;
    
    // Arguments
    protected static final String ARG_BOOTPATH_PREFIX = "-Xbootclasspath/a:";
    protected static final String ARG_JXE_PREFIX = "-jxe:";
    protected static final String ARG_JAR_PREFIX = "-jar:";
    protected static final String ARG_CLASSPATH_PREFIX = "-classpath ";
    protected static final String ARG_LIBRARIES = "-jcl:midp20";
    
    // Properties
    protected static final String PROPERTY_HTTP_AGENT = "http.agent";
    protected static final String PROPERTY_USERHOME = "user.home";
    protected static final String PROPERTY_VM_EXECUTABLE = "com.ibm.midp.vm.executable";
    
    /**
     * Read once when the class loads; every derived path uses it.
     */
    protected static final String SEPARATOR = System.getProperty("file.separator");

    /**
     * Refuses callers for which VM.callerIsBootstrap is false, so only bootstrap code can build a
     * launch command.
     */
    public LaunchConfiguration() {
        if (!VM.callerIsBootstrap()) {
            throw new SecurityException();
        }
    }
     
    public void setBootclassPath(String bootclasspath) {
        fBootclassPath = bootclasspath;
    }

    /**
     * A null home, whether never set or set to null, is replaced by the java.home property on the
     * next call.
     */
    public String getIveHome() {
        if (fIveHome == null) {
            fIveHome = System.getProperty("java.home");
        }
        return fIveHome;
    }
    
    public void setIveHome(String iveHome) {
        fIveHome = iveHome;
    }
    
    /**
     * For example, home /opt/vm with separator "/" gives /opt/vm/lib/jclMidp20/jclMidp20.jxe.
     */
    protected String getJXEPath() {
        if (fJXEPath == null) {
            fJXEPath = 
                getIveHome() + SEPARATOR + "lib" + SEPARATOR 
                + "jclMidp20" + SEPARATOR + "jclMidp20.jxe";
                
            try {
                // The stream is only an existence check: opening succeeds or throws
                // ConnectionNotFoundException, and the stream is closed right away.
                closeQuietly(new FileInputStream(fJXEPath));
            } catch (ConnectionNotFoundException e) {
                fJXEPath = "";
            }
        }
        return fJXEPath;
    }

    /**
     * A value passed to setBootclassPath is returned unchecked, even an empty one; only null
     * brings in the default under lib and its existence check.
     */
    public String getBootclassPath() {
        if (fBootclassPath == null) {
            fBootclassPath = getIveHome() + SEPARATOR + "lib" 
                             + SEPARATOR + "charconv.zip";
            try {
                closeQuietly(new FileInputStream(fBootclassPath));
            } catch (ConnectionNotFoundException e) {
                fBootclassPath = "";
            }
        }
        return fBootclassPath;
    }
    
    /**
     * The executable property, when set, takes precedence over the default binary under the home's
     * bin directory.
     */
    public String getProgramName() {
        String progName = System.getProperty(PROPERTY_VM_EXECUTABLE);
        if (progName != null) return progName;
        
        return getIveHome() + SEPARATOR + "bin" + SEPARATOR + "j9midp20.exe";
    }

    /**
     * Arguments come in a fixed order: system properties, caller VM arguments, class path, library
     * switch, boot path, image, JAD, JAR, each followed by a space except the last. With
     * user.home=/home/u, no agent, no vmArgs, JAR /m/a.jar, no JAD and both paths empty, the
     * result is "-Duser.home=/home/u -classpath /m/a.jar -jcl:midp20 -jar:/m/a.jar".
     */
    public String getProgramArguments(MidletEntry midlet, String vmArgs) {
        StringBuffer arguments = new StringBuffer();

        // -Duser.home=$HOME
        String userhome = System.getProperty(PROPERTY_USERHOME);
        if (userhome != null) {
            String value = ("-D" + PROPERTY_USERHOME + "=" + userhome);
            arguments.append(quoteIfNeeded(value));
            arguments.append(' ');
        }
        
        String httpAgent = System.getProperty(PROPERTY_HTTP_AGENT);
        if (httpAgent != null) {
            String value = ("-D" + PROPERTY_HTTP_AGENT + "=" + httpAgent);
            arguments.append(quoteIfNeeded(value));
            arguments.append(' ');
        }

        // VM arguments are appended verbatim and are not passed through quoteIfNeeded, so any
        // quoting the caller applied is kept.
        if (vmArgs != null && vmArgs.length() > 0) {
            arguments.append(vmArgs);
            arguments.append(' ');
        }
        
        arguments.append(ARG_CLASSPATH_PREFIX);
        
        // The midlet must have a JAR file set, because quoteIfNeeded dereferences its argument.
        String classpath = midlet.getJarFile();
        arguments.append(quoteIfNeeded(classpath));
        arguments.append(' ');

        arguments.append(ARG_LIBRARIES);
        arguments.append(' ');
        
        // Append the -Xbootclasspath/a:<path> argument
        String path = getBootclassPath();
        if (path != null && path.length() != 0) {
            arguments.append(
                quoteIfNeeded(ARG_BOOTPATH_PREFIX + path));
            arguments.append(' ');
        }

        // Append the -jxe:<path> variable
        path = NativeGetJxeLocation();
        if (path == null || path.length() == 0) {
            path = getJXEPath();
        }
        if (path != null && path.length() != 0) {
            arguments.append(
               quoteIfNeeded(ARG_JXE_PREFIX + path));
            arguments.append(' ');
        }
        
        // Append the JAD file, if there is one
        path = midlet.getJadFile();
        if (path != null) {
            arguments.append(quoteIfNeeded(path));
            arguments.append(' ');
        }       
        
        arguments.append(quoteIfNeeded(ARG_JAR_PREFIX + midlet.getJarFile()));

        return arguments.toString();
    }
    
    /**
     * Only a space triggers quoting, so C:\My Dir\a.jar becomes "C:\My Dir\a.jar" and a.jar stays
     * unchanged.
     */
    protected String quoteIfNeeded(String s) {
        int space = s.indexOf(' ');
        if (space != -1) {
            return '"' + s + '"';
        }
        return s;
    }

    /**
     * Static entry point to the native image location, guarded by the same bootstrap caller check
     * as the constructor.
     */
    public static String getJxeLocation() {
        if (!VM.callerIsBootstrap()) {
            throw new SecurityException();
        }

        return NativeGetJxeLocation();
    }

    private static native String NativeGetJxeLocation();

    private static void closeQuietly(InputStream in) {
        try {
            in.close();
        } catch (IOException e) {
            // The file exists; a failure to close does not change that.
        }
    }

}
