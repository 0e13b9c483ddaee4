/*
 * Registers the host's serial and parallel ports with the javax.comm registry and creates port
 * objects on request, using native queries from the ibmcomm library. initialize adds every port
 * name with this driver as owner, and getCommPort checks a name natively before building a serial
 * or parallel port object.
 */
package com.ibm.comm;

import java.util.Enumeration;
import java.util.Vector;

import javax.comm.CommDriver;
import javax.comm.CommPort;
import javax.comm.CommPortIdentifier;

/**
 * OS2CommDriver implements an OS2 comm driver.
 */

public class OS2CommDriver implements CommDriver {
    static {
        // The native methods below can only be called after this library loads, which happens once
        // when the class is initialized.
        System.loadLibrary("ibmcomm");
    }

    /**
     * Initialize creates port identifiers for the comm ports and adds them
     * to the port identifier list.  The port identifiers hold the port type
     * and port string.
     */
    public void initialize () {
        String name;
        int portcount = 0;
        String prefix = "LPT";
        int count;

        portcount = _QueryParallelPorts();
        Vector v = new Vector();
        // The native call appends serial port names to the vector; its int result is not used.
        _QuerySerialPorts(v);

        Enumeration e = v.elements();
        while(e.hasMoreElements()) {
            name = (String)e.nextElement();
            CommPortIdentifier.addPortName(name,
                                           CommPortIdentifier.PORT_SERIAL,
                                           this);
        }

        // Parallel names are built from the count, not queried: a count of 2 registers LPT1 and
        // LPT2, while zero registers none.
        if(portcount != 0)
            for (count=1; count < (portcount + 1); count++) {
                CommPortIdentifier.addPortName(new StringBuffer().append(prefix).append(count).toString(),
                                               CommPortIdentifier.PORT_PARALLEL,
                                               this);
            }
    }

    /**
     * getCommPort returns a port handle based on the portName and the
     * portType.  The port handle returned is a new OS2SerialPort or
     * OS2ParallelPort based on the portType passed in, or null if the
     * port is not available or the type is unknown.
     * @param portName the name of the port
     * @param portType the type of port, SERIAL or PARALLEL
     * @return the CommPort
     */
    public CommPort getCommPort(String portName, int portType) {
        CommPort port = null;

        // A port is built only when the native check accepts the name; otherwise, when its open
        // fails (handle 0), or for an unknown type, null is returned.
        if(_QueryPort(portName) == true) {
            switch(portType) {
                case CommPortIdentifier.PORT_SERIAL:
                    OS2SerialPort serial = new OS2SerialPort(portName);
                    port = serial.handle != 0 ? serial : null;
                    break;
                case CommPortIdentifier.PORT_PARALLEL:
                    OS2ParallelPort parallel = new OS2ParallelPort(portName);
                    port = parallel.handle != 0 ? parallel : null;
                    break;
            }
        }
        return port;
    }

    private native int _QuerySerialPorts(Vector s);

    private native int _QueryParallelPorts();

    private native boolean _QueryPort(String portName);
}
