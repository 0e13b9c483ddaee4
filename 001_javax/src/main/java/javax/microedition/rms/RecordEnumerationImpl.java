/*
 * Keeps an ordered list of record IDs taken from a RecordStore, holding only records the filter
 * accepts and sorted by the comparator when there is one, plus a cursor for moving forward and
 * backward through it. build fills the list, either by taking the store's base index whole or by
 * inserting each matching record at a position found by binary search. When kept updated, an inner
 * listener passes store add, change and delete events to methods that patch the list in place and
 * shift the cursor so it stays on the same entry. After destroy, the public methods other than
 * destroy throw IllegalStateException.
 */
package javax.microedition.rms;

class RecordEnumerationImpl implements RecordEnumeration
{
	// constructor
	RecordEnumerationImpl( RecordStore rs, RecordFilter filter,
		RecordComparator comparator, boolean keepUpdated )
	{
		this.store = rs;
		this.filter = filter;
		this.comparator = comparator;
		// keepUpdated is set before build runs, so build skips trim and leaves spare capacity for
		// the inserts the listener will cause.
		this.keepUpdated = keepUpdated;
		if (this.keepUpdated)
		{
			this.listener = new RecordListenerImpl( );
			this.store.addRecordListener(this.listener);
		}
		this.build();
	}

	class RecordListenerImpl implements RecordListener
	{
		public void recordAdded( RecordStore store, int recordId )
		{
			recordAddedRS(recordId);
		}
		public void recordChanged( RecordStore store, int recordId )
		{
			recordChangedRS(recordId);
		}
		public void recordDeleted( RecordStore store, int recordId )
		{
			recordDeletedRS(recordId);
		}
	}

	// fields
	RecordStore store;
	RecordFilter filter;
	RecordComparator comparator;
	/**
	 * Only the first size entries are valid; any slots after them are spare capacity for growth.
	 */
	int[] index = new int[0];
	int size = 0;
	/**
	 * Index of the entry returned last; -1 means none yet, so the next call returns index[0] and
	 * the previous call returns index[size-1].
	 */
	int position = -1;
	boolean destroyed = false;
	boolean keepUpdated;
	RecordListener listener = null;
	
	void delete(int location)
	{
		// size is decremented before the shift, e.g. size 5, delete at 2: size becomes 4 and
		// index[3..4] moves to [2..3]; deleting the last entry moves nothing.
		if (location < --size) // If the deleted location is not the last entry...
			System.arraycopy(index, location+1, index, location, size-location);
		// Moving the cursor back keeps it on the same record, and deleting the current entry makes
		// the next call return the entry that slid into its slot.
		if (location <= position) { position--; }
	}

	int findInsertPosition(byte[] record)
	{
		// Without a comparator new entries are always appended, so insertion order is kept.
		if (comparator == null) { return size; }
		int start = 0; // Start of region in index to search
		int end = size; // End of region in index to search
		int mid = (start + end) / 2; // Mid point of current region to search
		byte[] compareRecord;
		try
		{
			synchronized(RecordStore.lock)
			{
				// Searches the half-open range [start,end), e.g. size 4: mid 2, PRECEDES gives end
				// 2 and mid 1, FOLLOWS gives start 2 and mid 2, the range is empty and 2 is
				// returned.
				while (start != end)
				{
					compareRecord = store.getRecord(index[mid]);
					int res = comparator.compare(record, compareRecord);
					switch(res)
					{
					case RecordComparator.PRECEDES:
						// Record is before checked record
						end = mid;
						mid = (start + end) / 2;
						break;
					case RecordComparator.FOLLOWS:
						// Record is after checked record
						start = mid + 1;
						mid = (start + end) / 2;
						break;
					case RecordComparator.EQUIVALENT:
						// Records are equal
						return mid;
					default:
						// Unexpected comparator result: append at the end
						return size;
					}
				}
				return mid;
			}
		} catch (Exception e) { return size; }
	}

	int findLocation(int recordId)
	{
		int i;
		for (i = 0; i < size; i++)
		{ if (index[i] == recordId) { return i; } }
		// A linear scan that returns size when the ID is absent; callers compare the result with
		// size.
		return i;
	}

	void insert(int recordId, int insertLocation)
	{
		// size is incremented first; when the array is full it grows to twice the new size, and
		// the old entries are copied around the gap in one pass, e.g. length 4, insert at 1: the
		// new length is 10, index[0] is copied, then [1..3] goes to [2..4].
		if (++size > this.index.length) // If the index array is full...
		{ // Copy into new, larger int array
			int[] newIndex = new int[size*2];
			if (insertLocation < size-1) // If the new entry is not the last entry...
			{
				System.arraycopy(this.index, 0, newIndex, 0, insertLocation);
				System.arraycopy(this.index, insertLocation, newIndex, insertLocation+1, size-insertLocation-1);
			}
			else { System.arraycopy(this.index, 0, newIndex, 0, size-1); }
			this.index = newIndex;
		}
		else if (insertLocation < size-1) // If the new entry is not the last entry...
		{ System.arraycopy(this.index, insertLocation, this.index, insertLocation+1, size-insertLocation-1); }
		// Shifting the cursor keeps it on the record it pointed at before the insert.
		if (insertLocation <= position) { position++; }
		this.index[insertLocation] = recordId;
	}

	void trim()
	{
		// Used only when the list is not kept updated, since later inserts would make it grow
		// again.
		if (this.index.length > this.size) // If the index array has unused space...
		{ // Copy into new int array of correct length
			int[] newIndex = new int[this.size];
			System.arraycopy(this.index, 0, newIndex, 0, this.size);
			this.index = newIndex;
		}
	}

	void recordAddedRS(int recordId)
	{
		// With neither filter nor comparator the record is appended without reading its data.
		if ((this.filter == null)&&(this.comparator == null))
		{ this.insert(recordId, this.size); }
		else
		{
			byte[] data = null;
			try { data = this.store.getRecord(recordId); }
			catch (RecordStoreException rse) {};
			boolean matches = false;
			if (this.filter == null) matches = true;
			else matches = this.filter.matches(data);
			if (matches) { this.insert(recordId, this.findInsertPosition(data)); }
		}
	}

	void recordChangedRS(int recordId)
	{
		// With neither filter nor comparator a change cannot move or drop an entry, so nothing is
		// done.
		if ((this.filter != null) || (this.comparator != null))
		{
			int oldLocation = this.findLocation(recordId);
			byte[] data = null;
			try { data = this.store.getRecord(recordId); }
			catch (RecordStoreException rse) {};
			boolean matches = false;
			if (this.filter == null) matches = true;
			else matches = this.filter.matches(data) ;
			boolean exists = oldLocation < this.size ;
			int oldPosition = this.position;
			// With a comparator an existing entry is always taken out and put back, because its
			// sort key may have changed; with only a filter it stays in place while it still
			// matches.
			if (exists && ((!matches) || (this.comparator != null)) )
			{ this.delete(oldLocation) ; exists = false; }
			if ((!exists)&&matches)
			{
				int pos = this.findInsertPosition(data) ;
				this.insert(recordId, pos) ;
				// The delete and insert shifts may leave the cursor off its entry, e.g. position
				// 2, old location 2: delete makes it 1, inserting at 2 leaves it 1, and this line
				// restores 2.
				if (oldLocation == pos) { this.position = oldPosition; }
			}
		}
	}

	void recordDeletedRS(int recordId)
	{
		int location = this.findLocation(recordId);
		// IDs that are not in the list, such as records the filter rejected, are ignored.
		if (location != this.size) { this.delete(location); }
	}

	// implements RecordEnumeration
	public void destroy()
	{
		store.removeRecordListener(this.listener);
		this.listener = null;
		this.store = null;
		this.filter = null;
		this.comparator = null;
		this.index = new int[0];
		this.destroyed = true;
	}

	public boolean hasNextElement()
	{
		if (this.destroyed) { throw new IllegalStateException(); }
		if (this.position < (this.size - 1)) { return true; }
		else { return false; }
	}

	public boolean hasPreviousElement()
	{
		if (this.destroyed) { throw new IllegalStateException(); }
		// Before any call the cursor is before the start, so any non-empty list has a previous
		// entry, its last one.
		if (this.position == -1)
		{
			if (this.size != 0) { return true; }
			else { return false; }
		}
		else if (this.position > 0) { return true; }
		else { return false; }
	}

	public boolean isKeptUpdated()
	{
		if (this.destroyed) { throw new IllegalStateException(); }
		return this.keepUpdated;
	}

	public void keepUpdated(boolean keepUpdated)
	{
		if (this.destroyed) { throw new IllegalStateException(); }
		if (keepUpdated == this.keepUpdated) { return; }
		// rebuild must run while this.keepUpdated is still false, because rebuild does nothing
		// once it is true.
		if (keepUpdated == true)
		{
			this.rebuild();
			this.listener = new RecordListenerImpl();
			this.store.addRecordListener(this.listener);
		}
		else
		{
			this.trim();
			this.store.removeRecordListener(this.listener);
			this.listener = null;
		}
		this.keepUpdated = keepUpdated;
	}

	public byte[] nextRecord() throws InvalidRecordIDException,
		RecordStoreNotOpenException, RecordStoreException
	{
		if (this.destroyed) { throw new IllegalStateException(); }
		if (this.position < (this.size - 1))
		{
			this.position++;
			return this.store.getRecord(this.index[this.position]);
		}
		else { throw new InvalidRecordIDException(); }
	}

	public int nextRecordId() throws InvalidRecordIDException
	{
		if (this.destroyed) { throw new IllegalStateException(); }
		if (this.position < (this.size - 1))
		{
			this.position++;
			return this.index[this.position];
		}
		else { throw new InvalidRecordIDException(); }
	}

	public int numRecords()
	{
		if (this.destroyed) { throw new IllegalStateException(); }
		return this.size;
	}

	public byte[] previousRecord() throws InvalidRecordIDException,
		RecordStoreNotOpenException, RecordStoreException
	{
		if (this.destroyed) { throw new IllegalStateException(); }
		// A cursor before the start is treated as one past the end, so the first previous call
		// returns the last entry.
		if ((this.position == -1) && (this.size != 0)) { this.position = this.size; }
		if (this.position > 0)
		{
			this.position--;
			return this.store.getRecord(this.index[this.position]);
		}
		else { throw new InvalidRecordIDException(); }
	}

	public int previousRecordId() throws InvalidRecordIDException
	{
		if (this.destroyed) { throw new IllegalStateException(); }
		if ((this.position == -1) && (this.size != 0)) { this.position = this.size; }
		if (this.position > 0)
		{
			this.position--;
			return this.index[this.position];
		}
		else { throw new InvalidRecordIDException(); }
	}

	public void rebuild()
	{
		if (this.destroyed) { throw new IllegalStateException(); }
		// A kept-updated list is already current through the listener.
		if (this.keepUpdated == false) { this.build(); } // Only rebuild if the indices aren't being updated
	}

	void build()
	{
		try
		{
			// Store exceptions are swallowed below, leaving the list as far as it had been filled.
			synchronized(RecordStore.lock)
			{
				this.position = -1;
				int numRecords = this.store.getNumRecords();
				if (numRecords == 0)
				{
					this.size = 0;
					this.index = new int[0];
				}
				else { this.buildImplementation(numRecords); }
			}
		}
		catch (RecordStoreException rse) { }
		if (this.keepUpdated == false) { this.trim(); } // Only trim if the indices aren't being updated
	}

	public void reset()
	{
		if (this.destroyed) { throw new IllegalStateException(); }
		this.position = -1;
	}

	private void buildImplementation(int numRecords) throws RecordStoreException
	{
		int[] baseIndex = this.store.getBaseRecordIndexImplement();
		int baseIndexSize = baseIndex.length;
		// With a filter or comparator this is an insertion sort into the existing array, each
		// record placed by binary search; size is reset but capacity is reused.
		if((this.filter != null)||(this.comparator != null))
		{
			this.size = 0;
			byte[] data = null;
			for (int i = 0; i < baseIndexSize; i++)
			{
				data = this.store.getRecord(baseIndex[i]);
				if ((this.filter == null) || (this.filter.matches(data) == true))
				{ this.insert(baseIndex[i],this.findInsertPosition(data)); }
			}
		}// If there's no filter or comparator, make index the same as the base index
		else { this.index = baseIndex; this.size = baseIndexSize; }
	}
}
