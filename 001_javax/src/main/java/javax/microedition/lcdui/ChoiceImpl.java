package javax.microedition.lcdui;

import com.ibm.ive.midp.FastVector;

/**
 * Implementation class for a MIDP 2.0 choice. It holds the elements and the
 * selection state and forwards changes to an optional peer that controls the
 * underlying UI toolkit.
 */

class ChoiceImpl implements Choice {
	
	/* instance data */
	
	/** strings for the choice elements */
	FastVector fStrings;
	
	/** images for the choice elements */
	FastVector fImages;
	
	/** snapshots for images associated with elements (needed if 
	 * an image is changed later) */
	FastVector fImageSnapshots;
	
	/** indicates that the i-th snapshot is a snapshot of a mutable image, 
	 * which needs to be disposed at the appropriate time */
	FastVector fIsSnapshotOfMutableImage;
	
	/** fonts for the choice elements */
	FastVector fFonts;
	
	/** the fit policy */
	int fFitPolicy;
	
	/** the choice type */
	int fType;
	
	/** indication what is currently selected in the multiple choices case */
	private FastVector fSelectionList;
	
	/** the selected index for choices that are not of type MULTIPLE; 
	 * -1 if no element is selected */
	int fSelectedIndex = -1;
	
	/** the peer for this choice group in the case where this class is 
	 * being controlled by a ChoiceGroupPeer */
	IChoicePeer fPeer;
	
	
	/**
	 * Constructor for ChoiceImpl.
	 * @param choiceGroupType the choice type
	 */
	public ChoiceImpl(int choiceGroupType) {
		fType = choiceGroupType;
	}
	
	/**
	 * Sets the contents at once.
	 * @param stringElements the strings for the choice elements
	 * @param imageElements the images for the choice elements; may be 
	 * <code>null</code>
	 * @exception NullPointerException if <code>stringElements</code> is 
	 * <code>null</code>
	 * @exception NullPointerException if <code>stringElements</code> contains 
	 * any <code>null</code> values
	 * @exception IllegalArgumentException if <code>imageElements</code> is not 
	 * <code>null</code> and its size is not the same as the size in 
	 * <code>stringElements</code>
	 */	
	public void setContents(String[] stringElements, Image[] imageElements) {
		
		// preconditions and initialization
		if (stringElements == null) {
			throw new NullPointerException();
		}
		// The vector is filled while the strings are checked, so a null entry throws after
		// fStrings has already been replaced; later elements are not copied.
		fStrings = new FastVector(stringElements.length);
		int len = stringElements.length;
		for (int i = 0; i < len; i++) {
			if (stringElements[i] == null) {
				throw new NullPointerException();
			}
			fStrings.addElement(stringElements[i]);
		}
		// This length check runs only after fStrings has been rebuilt, so a mismatch leaves the
		// new strings in place with the old image vectors.
		if (imageElements != null && imageElements.length != len) {
			throw new IllegalArgumentException();
		}
		fImages = new FastVector(len);
		fImageSnapshots = new FastVector(len);
		fIsSnapshotOfMutableImage = new FastVector(len);
		// All three image vectors stay the same length as fStrings, so one index reads the image,
		// its snapshot and its mutable flag together.
		if (imageElements != null) {
			for (int i = 0; i < imageElements.length; i++) {
				fImages.addElement(imageElements[i]);
				fImageSnapshots.addElement(createSnapshot(imageElements[i]));
				// The flag records whether the caller's image was mutable; delete and deleteAll
				// dispose a snapshot only when this flag is set.
				fIsSnapshotOfMutableImage.addElement(new Boolean(imageElements[i]
						!= null && imageElements[i].isMutable())); 
			}
		} else {
			// With no images, every slot is padded with null so the vectors keep the same length
			// as fStrings, and indexed access does not fail.
			fImages.setSize(len);
			fImageSnapshots.setSize(len);
			fIsSnapshotOfMutableImage.setSize(len);
		}
		
		// Only MULTIPLE keeps a per-element list; the other types track a single index in
		// fSelectedIndex.
		if (fType == Choice.MULTIPLE) {
			// create the selection list
			fSelectionList = new FastVector(stringElements.length);
			for (int i = 0; i < stringElements.length; i++) {
				// nothing is selected at the beginning
				fSelectionList.addElement(new Boolean(false));
			}
		} else {
			// select first item automatically
			if (!(stringElements.length == 0)) {
				// Single-selection types always have element 0 selected after contents are set,
				// unless there are no elements; then the previous index is kept.
				updateSelectionIndex(0);
			}
		}
	}

	/**
	 * Appends a choice element defined by a String and an Image.
	 * @param stringElement to be added, may not be null
	 * @param imageElement may be null
	 * @return new element's index
	 * @exception NullPointerException if string is <code>null</code>
	 */	
	public int append(String stringElement, Image imageElement) {
		
		// precondition
		if (stringElement == null) {
			throw new NullPointerException();
		}
		
		// initialize
		if (fStrings == null) {
			// A null fStrings stands for an empty choice; delete and deleteAll return to that
			// state, so all four vectors are created together here.
			fStrings = new FastVector();
			fImages = new FastVector();
			fImageSnapshots = new FastVector();
			fIsSnapshotOfMutableImage = new FastVector();
		}
		
		// select first item automatically
		if (fType != Choice.MULTIPLE && fStrings.size() == 0) {
			// This runs before the add, so an append to an empty single-selection choice selects
			// the new element at index 0.
			updateSelectionIndex(0);
		}
		
		// add
		fStrings.addElement(stringElement);
		fImages.addElement(imageElement);
		// The peer is given the snapshot, not the caller's image, so later changes to a mutable
		// image do not reach the displayed element.
		Image snapshot = createSnapshot(imageElement);
		fImageSnapshots.addElement(snapshot);
		/* it's a snapshot of a mutable image if the original was mutable; 
		 * that implies the snapshot also is mutable */ 
		fIsSnapshotOfMutableImage.addElement(
			new Boolean(imageElement != null && imageElement.isMutable())); 
		if (fType == Choice.MULTIPLE) {
			if (fSelectionList == null) {
				fSelectionList = new FastVector();
			}
			fSelectionList.addElement(new Boolean(false));
		}
		
		// return
		int appendPosition = fStrings.size() - 1;
		if (fPeer != null) {
			// The peer is told last, after every local vector already holds the new element at
			// appendPosition.
			fPeer.insert(appendPosition, stringElement, snapshot);
		}
		return appendPosition; 
	}

	/**
	 * Creates a snapshot Image.
	 * @param image the original Image provided by the user; may be 
	 * <code>null</code>
	 * @return Image the snapshot, or <code>null</code> if the image parameter
	 * is <code>null</code>
	 */
	protected Image createSnapshot(Image image) {
		if (image == null) {
			return null;
		}
		// A copy is taken so the element keeps the image's content from the time it was added.
		return Image.createImage(image);
	}

	/** 
	 * Removes the element referenced by elementNum which must always be valid.
	 * @param elementNum the number of the element to be deleted
	 */
	public void delete(int elementNum) {
		
		// precondition
		checkIndex(elementNum);
		
		// delete
		fStrings.removeElementAt(elementNum);
		fImages.removeElementAt(elementNum);
		// The snapshot and its flag are read before removal so the snapshot can be disposed after
		// the peer has dropped the element.
		Image snapshot = (Image) fImageSnapshots.elementAt(elementNum);
		fImageSnapshots.removeElementAt(elementNum);
		Boolean isSnapshotOfMutableImage = (Boolean) 
			fIsSnapshotOfMutableImage.elementAt(elementNum);
		fIsSnapshotOfMutableImage.removeElementAt(elementNum);
		// Deleting the last element sets all vectors back to null, so size() and checkIndex treat
		// the choice as empty.
		if (fStrings.size() == 0) {
			// clean up to be consistent with case where there was no fStrings
			fStrings = null;
			fImages = null;
			fImageSnapshots = null;
			fIsSnapshotOfMutableImage = null;
		}

		// update state for the class
		if (fType == Choice.MULTIPLE) {
			fSelectionList.removeElementAt(elementNum);
			if (fSelectionList.size() == 0) {
				fSelectionList = null;
				}
		} else if (elementNum == fSelectedIndex) {
			// Deleting the selected element moves the selection to the one before it, or to 0 when
			// the first was deleted, and to -1 when none are left. For example, with 3 elements
			// and index 2 selected, deleting 2 selects 1.
			int selIndex = (fStrings == null) ? -1 
				: Math.max(0, fSelectedIndex - 1);
			updateSelectionIndex(selIndex);
		} else if (elementNum < fSelectedIndex) {
			// Deleting an element before the selection shifts it down by one so the same element
			// stays selected.
			updateSelectionIndex(fSelectedIndex - 1);
		}
		// fFonts may be shorter than the element list, so only indices it covers are removed.
		if (fFonts != null && elementNum < fFonts.size()) {
			fFonts.removeElementAt(elementNum);
			if (fFonts.size() == 0) {
				// clean up to be consistent with case where there was no 
				// fFonts array
				fFonts = null;
			}
		}
		
		// update the peer
		if (fPeer != null) {
			fPeer.delete(elementNum);
		}
		// Disposal comes after fPeer.delete, so the peer no longer uses the snapshot when it is
		// released.
		if (snapshot != null && isSnapshotOfMutableImage.booleanValue()) {
			snapshot.dispose();
		}
	}

	/** 
	 * Removes all elements. Can be called if no elements exist.
	 */
	public void deleteAll() {

		// nothing to do if there are no elements
		if (fStrings == null) {
			return;
		}

		// delete
		fStrings = null;
		fImages = null;
		if (fType == Choice.MULTIPLE) {
			fSelectionList = null;
		} else {
			// Single-selection types record -1 for "no selection" once empty.
			updateSelectionIndex(-1);
		}
		if (fFonts != null) {
			fFonts = null;
		}
		
		// update the peer
		if (fPeer != null) {
			fPeer.deleteAll();
		}
		
		// dispose snapshots of mutable images
		if (fImageSnapshots != null) {
			int len = fImageSnapshots.size();
			for (int i = 0; i < len; i++) {
				Image snapshot = (Image) fImageSnapshots.elementAt(i);
				Boolean isSnapshotOfMutableImage = 
					(Boolean) fIsSnapshotOfMutableImage.elementAt(i);
				if (snapshot != null && isSnapshotOfMutableImage.booleanValue()) {
					snapshot.dispose();
				}
			}
			fIsSnapshotOfMutableImage = null;
			fImageSnapshots = null;
		}
	}

	/** 
	 * Gets the fit policy. Values are set by
	 * the item.
	 * @return the fit policy
	 */	
	public int getFitPolicy() {
		return fFitPolicy;
	}

	/** 
	 * Gets the font used to render the string value of choice element 
	 * <code>elementNum</code>.
	 * @param elementNum the number of the element
	 * @return the font
	 * @exception IndexOutOfBoundsException if elementNum is out of range
	 */
	public Font getFont(int elementNum) {
		
		// check parameters
		checkIndex(elementNum);
		
		/* fFonts may be null, and the font may be null at a given position;
		 * in both cases, return the current default font */
		if (fFonts != null && elementNum < fFonts.size()) {
			Font f = (Font) fFonts.elementAt(elementNum);
			if (f != null) {
				return f;
			}
		}
		// Elements with no font of their own report the font from Font.getFont(0).
		return Font.getFont(0);
	}

	/** 
	 * Returns image part of the element <code>elementNum</code>.
	 * @param elementNum the number of the element
	 * @exception IndexOutOfBoundsException if elementNum is out of range
	 * @return the image part of the element or <code>null</code>
	 */
	public Image getImage(int elementNum) {
		checkIndex(elementNum);
		return (Image) fImages.elementAt(elementNum);
	}

	/** 
	 * Gets the selection state of all elements. The array must be long enough
	 * to hold all of the elements. If not, IllegalArgumentException is thrown.
	 * @param selectedArray an array whose size is large enough to hold all the
	 * elements
	 * @return the number of selected elements
	 * @exception NullPointerException if <code>selectedArray</code> is 
	 * <code>null</code>
	 * @exception IllegalArgumentException if the <code>selectedArray</code> is 
	 * not large enough
	 */	
	public int getSelectedFlags(boolean[] selectedArray) {
		if (selectedArray == null) {
			throw new NullPointerException();
		} else if (fStrings != null 
				&& selectedArray.length < fStrings.size()) {
			throw new IllegalArgumentException();
		}
		
		if (fType == Choice.MULTIPLE) {
			return getSelectedFlagsMultiple(selectedArray);
		} else {
			return getSelectedFlagsSingle(selectedArray);
		}
	}


	private int getSelectedFlagsMultiple(boolean[] selectedArray) {
		int nSelected = 0;
		int i = 0;
		if (fSelectionList != null) {
			// Only the first size() slots hold real state; the loop below clears the rest of the
			// caller's array.
			for (i = 0; i < fSelectionList.size(); i++) {
				Boolean b = (Boolean) fSelectionList.elementAt(i);
				selectedArray[i] = b.booleanValue();
				if (selectedArray[i]) {
					nSelected++;
				}
			}
		}
		/* set the remaining elements to 'not selected' to make this a 
		 * well-defined result */
		for (; i < selectedArray.length; i++) {
			selectedArray[i] = false;
		}
		return nSelected;
	}


	private int getSelectedFlagsSingle(boolean[] selectedArray) {
		for (int i = 0; i < selectedArray.length; i++) {
			// Every slot is written, including those past size(), so the array has at most one
			// true entry.
			selectedArray[i] = (i == fSelectedIndex);
		}
		// if there is no current selection, no element is selected
		return (fSelectedIndex == -1) ? 0 : 1;
	}

	/** 
	 * Returns index of currently selected element for single-selection Choice
	 * types. Returns -1 if in multiple-selection mode.
	 * @return index of currently selected element
	 */	
	public int getSelectedIndex() {
		if (fType == Choice.MULTIPLE) {
			return -1;
		} else {
			return fSelectedIndex;
		}
	}

	/** 
	 * Gets String part of the element <code>elementNum</code>.
	 * @param elementNum the number of the element
	 * @return the string part of the element
	 * @exception IndexOutOfBoundsException if <code>elementNum</code> is out of range
	 */	
	public String getString(int elementNum) {
		checkIndex(elementNum);
		return (String) fStrings.elementAt(elementNum);
	}

	/** 
	 * Inserts an element defined by a String and an Image just prior to the
	 * element specified by <code>elementNum</code>, shifting the element
	 * currently at that position (if any) and any subsequent elements to the
	 * right (away from the 0 index), increasing their element number by one. 
	 * @param elementNum the number of the element to insert in front of
	 * @param stringElement must be a valid string
	 * @param imageElement may be <code>null</code>
	 * @exception NullPointerException if <code>stringElement</code> is 
	 *   <code>null</code>
	 * @exception IndexOutOfBoundsException if <code>elementNum</code> is out of
	 *   range
	 */	
	public void insert(int elementNum, String stringElement, Image imageElement) {
		
		// preconditions
		if (stringElement == null) {
			throw new NullPointerException();
		} else if (fStrings == null && elementNum != 0) {
			/* index is not out of bounds if fStrings is non-null; it will 
			 * be inserted at the end of the list and that is legal */
			throw new IndexOutOfBoundsException();
		}
		
		// An index equal to size() is one past the last element, which checkIndex would reject, so
		// it is handled by append.
		if (fStrings == null || elementNum == fStrings.size()) {
			// insert at end
			append(stringElement, imageElement);
			return;
		}
		
		// other preconditions
		checkIndex(elementNum);
		
		// insert into FastVectors
		fStrings.insertElementAt(stringElement, elementNum);
		fImages.insertElementAt(imageElement, elementNum);
		Image snapshot = createSnapshot(imageElement);
		fImageSnapshots.insertElementAt(snapshot, elementNum);
		/* it's a snapshot of a mutable image if the original was mutable; 
		 * that implies the snapshot also is mutable */ 
		fIsSnapshotOfMutableImage.insertElementAt(
			new Boolean(imageElement != null && imageElement.isMutable()), 
			elementNum);
		
		// update class-specific structures
		if (fType == Choice.MULTIPLE) {
			// the new element is not selected
			fSelectionList.insertElementAt(new Boolean(false), elementNum);
		} else {
			// update fSelectedIndex
			if (elementNum <= fSelectedIndex) {
				// shift selection up one
				updateSelectionIndex(fSelectedIndex + 1);
			}
		}
		/* null out the inserted font; for speed, only do this when there
		 * is an existing fonts array, and the insertion 'point' is inside
		 * that array (anything after the array end has no set font) */
		if (fFonts != null && elementNum < fFonts.size()) {
			// A null slot is inserted only where fFonts covers the index, so the fonts after it
			// keep their elements; positions past the end of fFonts already mean "no font".
			fFonts.insertElementAt(null, elementNum);
		}

		// update underlying data source with native peer
		if (fPeer != null) {
			fPeer.insert(elementNum, stringElement, snapshot);
		}
	}

	/** 
	 * Tests whether the element referenced by <code>elementNum</code> is 
	 * selected.
	 * @param elementNum the number of the element
	 * @return the selection state of the element
	 * @exception IndexOutOfBoundsException if <code>elementNum</code> is out of range
	 */	
	public boolean isSelected(int elementNum) {
		checkIndex(elementNum);
		return isSelectedImpl(elementNum);
	}

	
	/**
	 * Implementation of <code>isSelected</code> without the index check.
	 * @param elementNum
	 * @return <code>true</code> if <code>elementNum</code> is selected
	 */	
	boolean isSelectedImpl(int elementNum) {
		if (fType == Choice.MULTIPLE) {
			Boolean b = (Boolean) fSelectionList.elementAt(elementNum);
			return b.booleanValue();
		} else if (elementNum == fSelectedIndex){
			return true;
		}
		return false;
	}

	/** 
	 * Sets the string and image of the element specified by 
	 * <code>elementNum</code>, replacing the previous values.
	 * @param elementNum the number of the element to set
	 * @param stringPart the string part
	 * @param imagePart the optional image part
	 * @throws NullPointerException if <code>stringPart</code> is 
	 *   <code>null</code>
	 * @throws IndexOutOfBoundsException if <code>elementNum</code> is out of
	 *   range
	 */	
	public void set(int elementNum, String stringPart, Image imagePart) {
		
		// preconditions
		if (stringPart == null) {
			throw new NullPointerException();
		}
		checkIndex(elementNum);
		
		// set this situation in elements
		fStrings.setElementAt(stringPart, elementNum);
		fImages.setElementAt(imagePart, elementNum);
		Image snapshot = createSnapshot(imagePart);
		// The old snapshot is disposed after the peer has been updated.
		Image oldSnapshot = (Image) fImageSnapshots.elementAt(elementNum);
		Boolean oldIsSnapshotOfMutableImage = (Boolean) 
			fIsSnapshotOfMutableImage.elementAt(elementNum);
		fImageSnapshots.setElementAt(snapshot, elementNum);
		/* it's a snapshot of a mutable image if the original was mutable; 
		 * that implies the snapshot also is mutable */ 
		fIsSnapshotOfMutableImage.setElementAt(
			new Boolean(imagePart != null && imagePart.isMutable()), 
			elementNum);

		// notify actual implementation
		if (fPeer != null) {
			fPeer.set(elementNum, stringPart, snapshot);
		}
		if (oldSnapshot != null && oldIsSnapshotOfMutableImage != null 
				&& oldIsSnapshotOfMutableImage.booleanValue()) {
			oldSnapshot.dispose();
		}
	}

	/** 
	 * Sets the fit policy. This is a hint to let the implementation of the
	 * UI component know how to handle case of elements which are too large
	 * to fit within the component.
	 * @param policy new fit policy, one of <code>TEXT_WRAP_DEFAULT</code>, 
	 * <code>TEXT_WRAP_ON</code>, or <code>TEXT_WRAP_OFF</code>
	 * @exception IllegalArgumentException if the fit policy is out of range
	 */
	public void setFitPolicy(int policy) {
		// check policy
		if (policy != Choice.TEXT_WRAP_DEFAULT
			&& policy != Choice.TEXT_WRAP_OFF
			&& policy != Choice.TEXT_WRAP_ON) {
			throw new IllegalArgumentException();
		} else {
			fFitPolicy = policy;
		}
	}

	/** 
	 * Sets the font used to render the string value of choice element 
	 * <code>elementNum</code>. The font may be null in which case the default
	 * font is used for rendering.
	 * @param elementNum the number of the element to set
	 * @param f the new font
	 * @exception IndexOutOfBoundsException if <code>elementNum</code> is out of range
	 */
	public void setFont(int elementNum, Font f) {
		
		// check parameters
		checkIndex(elementNum);
		
		if (fFonts == null) {
			// no fonts array is needed for a null font
			if (f != null) {
				// The vector grows only to elementNum + 1; lower slots are null and mean the
				// default font.
				fFonts = new FastVector(elementNum + 1);
				fFonts.setSize(elementNum + 1);
				fFonts.setElementAt(f, elementNum);
			}
		} else if (elementNum < fFonts.size()) {
			fFonts.setElementAt(f, elementNum);
		} else {
			if (f != null) {
				fFonts.setSize(elementNum + 1);
				fFonts.setElementAt(f, elementNum);
			}
		}
		
		// update the peer
		if (fPeer != null) {
			fPeer.setFont(elementNum, f);
		}
	}

	/** 
	 * Sets the selection state of every element in the Choice object.
	 * @param selectedArray new selection states for elements referred to by the array index
	 * @exception NullPointerException if <code>selectedArray</code> is <code>null</code>
	 * @exception IllegalArgumentException if size of <code>selectedArray</code> is smaller than the size of the Choice object
	 */	
	public void setSelectedFlags(boolean[] selectedArray) {
		// check throw constraints
		if (selectedArray == null) {
			throw new NullPointerException();
		}
		int len = size();
		if (len == 0) {
			// nothing to do
			return;
		} else if (selectedArray.length < len) {
			throw new IllegalArgumentException();
		}
		
		// operate
		if (fType == Choice.MULTIPLE) {
			// multiple selection choice
			for (int i = 0; i < len; i++) {
				// Each element goes through setSelectedIndex so a peer, when present, gets every
				// change.
				setSelectedIndex(i, selectedArray[i]);
			}
			return;
		} else {
			/* single selection choices; get the first selected element 
			 * in the selectedArray */
			int selectedIndex = 0;
			for (int i = 0; i < len; i++) {
				if (selectedArray[i]) {
					selectedIndex = i;
					break;
				}
			}
			setSelectedIndex(selectedIndex, true);
		}
	}

	/** 
	 * Sets the selection state of the element referenced by 
	 * <code>elementNum</code>. This method can be called regardless of the
	 * type of Choice. In the case of multiple-selection Choice, all other
	 * elements' selection states remain unchanged. For the other choice
	 * types, calling this method with <code>selected</code> equal to
	 * <code>false</code> is ignored.
	 * @param elementNum the number of the element to set
	 * @param selected the new selection state of the element
	 * @exception IndexOutOfBoundsException if <code>elementNum</code> is out of range
	 */	
	public void setSelectedIndex(int elementNum, boolean selected) {
		checkIndex(elementNum);
		
		switch (fType) {
		case Choice.EXCLUSIVE:
		case Choice.IMPLICIT:
		case Choice.POPUP:
			if (!selected) {
				// ignore call in this case
				return;
			}
			// With a peer, the local index is not set here; the peer gets the change and is
			// expected to report back through updateSelectionIndex.
			if (fPeer == null) {
				updateSelectionIndex(elementNum);
			} else {
				fPeer.setSelectedIndex(elementNum, true);
			}
			return;
			
		case Choice.MULTIPLE:
			if (fPeer == null) {
				fSelectionList.setElementAt(new Boolean(selected), elementNum);
			} else {
				fPeer.setSelectedIndex(elementNum, selected);
			}
			return;
		}
	}

	/**
	 * Gets the snapshot of the image associated with element elementNum, or
	 * <code>null</code> if the element has no associated image.
	 */
	Image getImageSnapshot(int elementNum) {
		// No range check; callers must pass a valid index.
		return (fImageSnapshots == null) ? null : 
			(Image) fImageSnapshots.elementAt(elementNum);
	}

	/** 
	 * Returns the number of elements in the Choice.
	 * @return number of elements in Choice object
	 */
	public int size() {
		return (fStrings == null) ? 0 : fStrings.size();
	}
		
	/** 
	 * Check range of index.
	 * @param elementNum
	 * @exception IndexOutOfBoundsException if <code>elementNum</code> is out of 
	 * range
	 */	
	private void checkIndex(int elementNum) {
		if (fStrings == null) {
			throw new IndexOutOfBoundsException();
		}
		// Valid indices are 0 to size() - 1.
		if (elementNum < 0 || elementNum > size() - 1) {
			throw new IndexOutOfBoundsException();
		}
	}

	/**
	 * Updates selection index.
	 * @param index
	 */
	void updateSelectionIndex(int index) {
		fSelectedIndex = index;
	}

	/**
	 * Updates selection list.
	 * @param index
	 * @param select
	 */
	void updateSelectionList(int index, boolean select) {
		fSelectionList.setElementAt(new Boolean(select), index);
	}
}
