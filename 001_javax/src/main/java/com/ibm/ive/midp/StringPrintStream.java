/*
 * Collects strings passed to print(String) in memory, where getString returns them; other writes
 * still reach the wrapped stream.
 */
package com.ibm.ive.midp;

import java.io.OutputStream;
import java.io.PrintStream;

public class StringPrintStream extends PrintStream {

	StringBuffer fStringBuffer = new StringBuffer();
	
	public StringPrintStream(OutputStream out) {
		super(out);
	}

	public void print(String x) {
		fStringBuffer.append(x);
	}

	public String getString() {
		return fStringBuffer.toString();
	}
}
