/*
 * Stand-in for the device's record store natives of RecordStore (not part of the product): a store is
 * one file at the path the runtime hands over (under ${user.home}/recordStores/), holding the next
 * record id, the version and the records (id, length, bytes) in the order they were added. The three
 * handles of an open store are one number in a table of the open files. Each call reads the file, and
 * each change writes it whole to a temporary file that then replaces it, so a store stays whole if the
 * program ends during a change. The file's time is the store's last change. The runtime calls these
 * while it holds RecordStore.lock.
 */
package javax.microedition.rms;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

class RecordStoreNatives {

	static final Map<Integer, File> gOpen = new HashMap<Integer, File>();
	static int gNextHandle = 1;

	/** What a store's file holds. */
	static final class Contents {
		int nextId = 1, version;
		final Map<Integer, byte[]> records = new LinkedHashMap<Integer, byte[]>();
	}

	/** Opens (or creates) the store and sets its handles, record count, next record id and version. */
	static void openRecordStoreImpl(RecordStore store, byte[] path, boolean createIfNecessary) throws RecordStoreException {
		File file = new File(new String(path, StandardCharsets.UTF_8)).getAbsoluteFile();
		if (!file.exists()) {
			if (!createIfNecessary)
				throw new RecordStoreNotFoundException(file.getName());
			file.getParentFile().mkdirs();
			write(file, new Contents());
		}
		Contents contents = read(file);
		int handle = gNextHandle++;
		gOpen.put(handle, file);
		try {
			for (String name : new String[] {"sourceFD", "indexFD", "transactionFD"}) {
				Field fd = RecordStore.class.getDeclaredField(name);
				fd.setAccessible(true);
				fd.setInt(store, handle);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		store.storeNumRecords = contents.records.size();
		store.nextRecordID = contents.nextId;
		store.storeVersion = contents.version;
	}

	static void closeRecordStoreImpl(RecordStore store, int sourceFD, int indexFD, int transactionFD) throws RecordStoreException {
		if (gOpen.remove(sourceFD) == null)
			throw new RecordStoreNotOpenException();
	}

	static int addRecordImpl(RecordStore store, byte[] data, int offset, int numBytes, int sourceFD, int indexFD,
			int transactionFD) throws RecordStoreException {
		File file = file(sourceFD);
		Contents contents = read(file);
		int id = contents.nextId++;
		contents.records.put(id, copy(data, offset, numBytes));
		contents.version++;
		write(file, contents);
		return id;
	}

	static void setRecordImpl(RecordStore store, int recordId, byte[] newData, int offset, int numBytes, int sourceFD,
			int indexFD, int transactionFD) throws RecordStoreException {
		File file = file(sourceFD);
		Contents contents = read(file);
		record(contents, recordId);
		contents.records.put(recordId, copy(newData, offset, numBytes));
		contents.version++;
		write(file, contents);
	}

	static void deleteRecordImpl(RecordStore store, int recordID, int sourceFD, int indexFD, int transactionFD) throws RecordStoreException {
		File file = file(sourceFD);
		Contents contents = read(file);
		record(contents, recordID);
		contents.records.remove(recordID);
		contents.version++;
		write(file, contents);
	}

	/** A copy of the record's bytes, or null for an empty record. */
	static byte[] getRecordImpl(RecordStore store, int recordID, int sourceFD, int indexFD, int transactionFD) throws RecordStoreException {
		byte[] record = record(read(file(sourceFD)), recordID);
		return record.length == 0 ? null : record;
	}

	static int getRecordImpl(RecordStore store, int recordID, byte[] buffer, int offset, int sourceFD, int indexFD,
			int transactionFD) throws RecordStoreException {
		byte[] record = record(read(file(sourceFD)), recordID);
		System.arraycopy(record, 0, buffer, offset, record.length);
		return record.length;
	}

	static int getRecordSizeImpl(RecordStore store, int recordID, int sourceFD, int indexFD, int transactionFD) throws RecordStoreException {
		return record(read(file(sourceFD)), recordID).length;
	}

	/** The ids of the records, in the order they were added. */
	static int[] getBaseRecordIndexImpl(RecordStore store, int sourceFD, int indexFD, int transactionFD) throws RecordStoreException {
		return read(file(sourceFD)).records.keySet().stream().mapToInt(Integer::intValue).toArray();
	}

	/** The bytes the store takes. */
	static int getSizeImpl(RecordStore store, int sourceFD, int indexFD, int transactionFD) throws RecordStoreNotOpenException {
		return (int) file(sourceFD).length();
	}

	static long getLastModifiedImpl(RecordStore store, int sourceFD) throws RecordStoreNotOpenException {
		return file(sourceFD).lastModified();
	}

	/** The names of the files in the folder at path. */
	static byte[][] listRecordStoresImpl(byte[] path) {
		String[] names = new File(new String(path, StandardCharsets.UTF_8)).list();
		if (names == null)
			return null;
		byte[][] list = new byte[names.length][];
		for (int i = 0; i < names.length; i++)
			list[i] = names[i].getBytes(StandardCharsets.UTF_8);
		return list;
	}

	static File file(int handle) throws RecordStoreNotOpenException {
		File file = gOpen.get(handle);
		if (file == null)
			throw new RecordStoreNotOpenException();
		return file;
	}

	static byte[] record(Contents contents, int recordId) throws InvalidRecordIDException {
		byte[] record = contents.records.get(recordId);
		if (record == null)
			throw new InvalidRecordIDException(Integer.toString(recordId));
		return record;
	}

	static byte[] copy(byte[] data, int offset, int numBytes) {
		byte[] record = new byte[numBytes];
		if (numBytes > 0)
			System.arraycopy(data, offset, record, 0, numBytes);
		return record;
	}

	static Contents read(File file) throws RecordStoreException {
		try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
			Contents contents = new Contents();
			contents.nextId = in.readInt();
			contents.version = in.readInt();
			for (int count = in.readInt(); count > 0; count--) {
				int id = in.readInt();
				byte[] record = new byte[in.readInt()];
				in.readFully(record);
				contents.records.put(id, record);
			}
			return contents;
		} catch (IOException e) {
			throw new RecordStoreException(e.toString());
		}
	}

	static void write(File file, Contents contents) throws RecordStoreException {
		File temp = new File(file.getPath() + ".tmp");
		try {
			try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(temp)))) {
				out.writeInt(contents.nextId);
				out.writeInt(contents.version);
				out.writeInt(contents.records.size());
				for (Map.Entry<Integer, byte[]> record : contents.records.entrySet()) {
					out.writeInt(record.getKey());
					out.writeInt(record.getValue().length);
					out.write(record.getValue());
				}
			}
			Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		} catch (IOException e) {
			throw new RecordStoreException(e.toString());
		}
	}
}
