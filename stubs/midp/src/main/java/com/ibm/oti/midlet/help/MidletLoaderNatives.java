/*
 * Stand-in for the device's native of MidletLoader (not part of the product): deletes a record store,
 * the one file at its path that javax.microedition.rms.RecordStoreNatives keeps. A store that has no
 * file is gone already.
 */
package com.ibm.oti.midlet.help;

import java.io.File;
import java.nio.charset.StandardCharsets;

import javax.microedition.rms.RecordStoreException;

class MidletLoaderNatives {

	static void deleteRecordStoreImpl(byte[] path) throws RecordStoreException {
		File file = new File(new String(path, StandardCharsets.UTF_8));
		if (file.exists() && !file.delete())
			throw new RecordStoreException(file.getName());
	}
}
