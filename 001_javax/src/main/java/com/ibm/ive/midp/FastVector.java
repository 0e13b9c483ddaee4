/*
 * Growable array list with a subset of the Vector API and neither bounds checks nor
 * synchronization, so callers pass valid indexes and guard shared instances themselves. Elements
 * live in the first size slots of elements; adds grow the array through doubleSizeIfNecessary and
 * removeElementAt may shrink it through reduceSizeIfNecessary. Slots past size are nulled on
 * removal so dropped objects can be collected.
 */
package com.ibm.ive.midp;

/**
 * A java.util.Vector replacement class offering a subset of the Vector API.
 * 
 * This class does little error checking on its input. Parameters are assumed
 * to obey the following:
 * 
 * Index parameters to the function must be the natural value starting from zero.
 * A valid index value into the array must be at least zero and less than the
 * array size.
 * 
 * Null objects are valid values and are NOT checked for.
 * 
 * Basically, any input parameter is assumed to be valid.
 * 
 */
public class FastVector {
    private static final int DEFAULT_START_SIZE = 4;
    private static final boolean PERFORM_ERROR_CHECKING = false;

    private Object[] elements;
    /**
     * Count of live elements; slots from size up to elements.length - 1 are unused and nulled by
     * the removal methods.
     */
    private int size = 0;

    /**
     * Default Constructor.
     */
    public FastVector() {
        this(DEFAULT_START_SIZE);
    }

    /**
     * Constructor with the starting capacity size
     */
    public FastVector(int startSize) {
        elements = new Object[startSize];
    }

    public boolean contains(Object o) {
        if (indexOf(o) != -1)
            return true;
        return false;
    }

    public int size() {
        return size;
    }

    public Object elementAt(int pos) {
        return elements[pos];
    }

    public void insertElementAt(Object o, int pos) {
        doubleSizeIfNecessary();

        // Shifts the tail right by one first: inserting x at 1 into [a,b,c] moves b and c to slots
        // 2 and 3, giving [a,x,b,c].
        if (pos != size) { // Do nothing if you're inserting at the end
            System.arraycopy(elements, pos, elements, pos + 1, size - pos);
        }
        size++;

        elements[pos] = o; // Finally insert the element
    }

    public void setElementAt(Object o, int pos) {
        elements[pos] = o;
    }

    public void addElement(Object o) {
        doubleSizeIfNecessary();
        elements[size++] = o;
    }

    public FastVector clone() {
        // No need to clone any objects; use a shallow copy.
        FastVector copy = new FastVector(size);
        // Shallow: the copy's array is exactly size long and shares element references; an empty
        // source gives a length-0 array, which doubleSizeIfNecessary later replaces.
        System.arraycopy(elements, 0, copy.elements, 0, size);
        copy.size = size;
        return copy;
    }

    public int indexOf(Object o) {
        int i;
        if (o != null) {
            for (i = 0; i < size; i++) {
                // Matches with o.equals, so the argument's equals decides; null is searched for by
                // identity below.
                if (o.equals(elements[i])) {
                    return i;
                }
            }
            return -1;
        }

        // o is null
        for (i = 0; i < size; i++) {
            if (elements[i] == null) { // Skip object comparison and use == to
                // see if null
                return i;
            }
        }
        return -1;
    }

    public void removeElementAt(int pos) {
        // Removing the last element needs no shift.
        if (pos != size - 1) {
            System.arraycopy(elements, pos + 1, elements, pos, size - pos - 1);
        }
        elements[--size] = null; // set it to null so it is GC'ed
        reduceSizeIfNecessary();
    }

    public boolean removeElement(Object o) {
        int index;
        if ((index = indexOf(o)) == -1) {
            return false;
        }
        removeElementAt(index);
        return true;
    }

    public void setSize(int newSize) {
        // Null out array to -> GC
        if (size > newSize) {
            for (int i = newSize; i < size; i++) {
                elements[i] = null;
            }
        } else if (size < newSize && elements.length < newSize) {
            Object[] newArray = new Object[newSize];
            System.arraycopy(elements, 0, newArray, 0, size);
            elements = newArray;
        }
        size = newSize;
    }

    public void addAll(FastVector source) {
        int bottom = size;
        // Grows once to the combined size, then copies source's references after the existing
        // ones.
        setSize(size + source.size);

        for (int i = 0; i < source.size; i++) {
            elements[bottom++] = source.elements[i];
        }
    }

    private void doubleSizeIfNecessary() {
        // A length-0 array, from new FastVector(0), an empty clone or a shrink to size 0, cannot
        // double, so it restarts at DEFAULT_START_SIZE; otherwise a full array doubles, 4 to 8 to
        // 16.
        if (elements.length == 0) {
            elements = new Object[DEFAULT_START_SIZE];
        } else if (size == elements.length) {
            Object[] newArray = new Object[size << 1];
            System.arraycopy(elements, 0, newArray, 0, size);
            elements = newArray;
        }
    }

    // TODO think about more effective algorithm.
    private void reduceSizeIfNecessary() {
        // With length 128, dropping to 3 elements gives a new length of 6; at size 0 the new array
        // has length 0.
        if (size < elements.length >> 5) { // If this is less than *1/32
            Object[] newArray = new Object[size << 1];
            System.arraycopy(elements, 0, newArray, 0, size);
            elements = newArray;
        }
    }

    public void copyInto(Object[] toArray) {
        // toArray must hold at least size elements, otherwise System.arraycopy throws.
        System.arraycopy(elements, 0, toArray, 0, size);
    }

    /**
     * Get the last element of the vector.
     * 
     * @return the last element, or null if this vector is empty
     */
    public Object lastElement() {
        if (size == 0)
            return null;
        return elements[size - 1];
    }

    /**
     * Remove all the elements from the vector and shrink the backing array if
     * it has grown large.
     */
    public void removeAllElements() {
        while (size > 0) {
            // must null it to allow GC to pick up the object
            elements[--size] = null;
        }
        // Arrays longer than 32 are replaced by a fresh default-size one; smaller ones are kept
        // and reused.
        if (elements.length > 32) {
            elements = new Object[DEFAULT_START_SIZE];
        }
    }
}
