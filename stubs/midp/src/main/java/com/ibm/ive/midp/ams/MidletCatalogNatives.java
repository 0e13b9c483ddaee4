/*
 * Stand-in for the device's natives of MidletCatalog (not part of the product): deleting and renaming an
 * installed suite's files.
 */
package com.ibm.ive.midp.ams;

import java.io.File;

class MidletCatalogNatives {

	/** Deletes the file; a missing one is no error. */
	static void NativeDeleteFile(String fileName) {
		new File(fileName).delete();
	}

	/** Renames the file: 0 when done, -1 when not. */
	static int renameFile(String oldName, String newName) {
		return new File(oldName).renameTo(new File(newName)) ? 0 : -1;
	}
}
