/*
 * Keeps the text, maximum size and input constraints of a text field. The text lives in fContents
 * until a TextPeer is attached; after that reads go to the peer. Every edit rebuilds the string
 * and goes through setString, which checks length and constraints and then pushes the result to
 * any peer. Only DECIMAL and NUMERIC content is checked character by character; the other kinds
 * are accepted as is.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.MidpMsg;

/**
 * Underlying implementation for text object
 */
class TextImpl {

    /**
     * States of the checkDecimal scanner.
     */
    private static final int STATE_START = 0;
    private static final int STATE_AFTER_MINUS = 1;
    private static final int STATE_FRACTION = 2;
    private static final int STATE_NUMBER = 3;

    // Content of the TextField if there is no peer.
    String fContents;
    
    // The maximum number of characters allowed.
    private int fMaxSize;

    // The constraints of the TextField.
    private int fConstraints;

    TextPeer fPeer;

    /**
     * Every constraint bit accepted; setConstraints rejects any bit outside this mask.
     */
    private static final int ALL_CONSTRAINTS = 0x3FFFFF;

    public TextImpl(String text, int maxSize, int constraints) {
        if (text == null) {
            text = "";
        }

        // The maximum must be set before setString, whose length check reads it.
        if (maxSize <= 0) {
            throw new IllegalArgumentException(MidpMsg.getString("TextImpl.constructor.MaxSize"));
        }

        fMaxSize = maxSize;
        // Constraints come before the text, so the first text is checked against them. At this
        // point the text is still null, so setConstraints returns early.
        setConstraints(constraints);
        setString(text);
    }

    public void delete(int offset, int length) {
        // Only the end is checked here; a bad offset fails in StringBuffer.delete.
        if (offset + length > size()) {
            throw new StringIndexOutOfBoundsException();
        }

        StringBuffer buffer = new StringBuffer(getString());
        
        buffer.delete(offset, offset + length);
        setString(buffer.toString());
    }

    public int getCaretPosition() {
        if (fPeer != null) {
            return fPeer.getCaretPosition();
        }

        return 0;
    }

    public int getChars(char[] data) {
        if (data == null) {
            throw new NullPointerException();
        }

        String text = getString();
        
        // The array must hold the whole text; the return value is the number of chars copied.
        if (data.length < text.length()) {
            throw new ArrayIndexOutOfBoundsException();
        }

        text.getChars(0, text.length(), data, 0);
        return text.length();
    }

    public int getConstraints() {
        return fConstraints;
    }

    public int getMaxSize() {
        return fMaxSize;
    }

    public String getString() {
        return fPeer != null ? fPeer.getText() : fContents;
    }

    public void insert(char[] data, int offset, int length, int position) {
        if (data == null) {
            throw new NullPointerException();
        }
        
        try {
            String newString = String.valueOf(data, offset, length);
            insert(newString, position);
        }
        catch (StringIndexOutOfBoundsException exception) {
            // Bad offset or length values surface as ArrayIndexOutOfBoundsException, not a string
            // index error.
            throw new ArrayIndexOutOfBoundsException(exception.getMessage());
        }
    }

    public void insert(String text, int position) {
        if (text == null) {
            throw new NullPointerException();
        }

        // A position at or past the end appends, e.g. "abc" at 5 with "X" gives "abcX". Negative
        // positions insert at the start.
        if (position >= size()) {
            setString(new StringBuffer(String.valueOf(getString())).append(text).toString());
            return;
        }

        if (position < 0) {
            position = 0;
        }

        StringBuffer buffer = new StringBuffer(getString());
        buffer.insert(position, text);
        setString(buffer.toString());
    }

    public void setChars(char[] data, int offset, int length) {
        if (data == null) {
            // Null data clears the text without any constraint check.
            setString(null);
        }
        else {
            try {
                String newString = String.valueOf(data, offset, length);
                setString(newString);
            }
            catch (StringIndexOutOfBoundsException exception) {
                throw new ArrayIndexOutOfBoundsException(exception.getMessage());
            }
        }
    }

    /**
     * The kind field must be one of six values, and no flag outside ALL_CONSTRAINTS may be set.
     */
    public void setConstraints(int constraints) {
        switch(constraints & TextField.CONSTRAINT_MASK) {
            case TextField.ANY:
            case TextField.NUMERIC:
            case TextField.PHONENUMBER:
            case TextField.URL:
            case TextField.EMAILADDR:
            case TextField.DECIMAL:
                break;
            default:
                throw new IllegalArgumentException();
        }

        if ((constraints & ~(ALL_CONSTRAINTS)) != 0) {
            throw new IllegalArgumentException();
        }

        fConstraints = constraints;

        String text = getString();
        // Null only while the constructor runs, before any text exists.
        if (getString() == null) {
            // The constraints have been set, but there is no text to check.
            return;
        }

        try {
            checkConstraints(text);
        }
        catch (IllegalArgumentException exception) {
            // The current text does not satisfy the new constraints, so clear it.
            setString("");
        }
        if (fPeer != null) {
            fPeer.setConstraints(fConstraints);
        }
    }

    public void setInitialInputMode(String characters) {
    }

    public int setMaxSize(int maxSize) {
        if (maxSize <= 0) {
            throw new IllegalArgumentException();
        }

        String oldString = getString();

        // Text longer than the new maximum is cut, e.g. "hello" with 3 becomes "hel".
        if (maxSize < oldString.length()) {
            // We need to truncate any text that is currently in the TextField
            String newContent = oldString.substring(0, maxSize);
            setString(newContent);
            fMaxSize = maxSize;
        }
        fMaxSize = maxSize;
        if (fPeer != null) {
            fPeer.setMaxSize(maxSize);
        }

        return maxSize;
    }

    public void setString(String text) {
        // Null becomes empty text and skips the length and constraint checks.
        if (text == null) {
            fContents = "";
        }
        else {
            // Too-long text throws before anything is stored, leaving the old text in place.
            if (text.length() > fMaxSize) {
                throw new IllegalArgumentException(
                               MidpMsg.getString("TextImpl.setString.Length"));
            }
            checkConstraints(text);
            fContents = text;
        }
        
        if (fPeer != null) {
            fPeer.setText(fContents);
        }
    }

    public int size() {
        if (fPeer != null) {
            return fPeer.size();
        }

        return fContents.length();
    }

    private void checkConstraints(String text) {
        // Empty text passes every constraint.
        if (text.length() == 0) {
            return;
        }
        
        switch(fConstraints & TextField.CONSTRAINT_MASK) {
            case TextField.DECIMAL:
                checkDecimal(text);
                break;
            
            case TextField.NUMERIC:
                checkNumeric(text);
                break;

            default:
                break;
        }
    }

    /**
     * A left-to-right scanner for an optional leading minus, digits, at most one dot, then digits
     * only. "-1.5", "5." and ".5" pass. "-", ".", "1.2.3" and "--" fail.
     */
    private void checkDecimal(String text) {
        final char MINUS = '-';
        final char DOT = '.';
        
        int state = STATE_START;
        boolean hadWholePart = false;
        boolean hadFractionPart = false;

        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);

            switch (state) {
            case STATE_START:
               // Without a minus, control falls through to the next cases, so a first digit or dot
               // is handled as in the number state.
               if (c == MINUS) {
                    state = STATE_AFTER_MINUS;
                    break;
                }

            case STATE_AFTER_MINUS:
            case STATE_NUMBER:
                if (c == DOT) {
                    state = STATE_FRACTION;
                }
                else if (Character.isDigit(c)) {
                    state = STATE_NUMBER;
                    hadWholePart = true;
                }
                else {
                    throw new IllegalArgumentException();
                }
                break;

            case STATE_FRACTION:
                if (Character.isDigit(c)) {
                    hadFractionPart = true;
                    break;
                }
                // After the dot only digits are allowed, so a second dot or a minus fails here.
                throw new IllegalArgumentException();
            }
        }

        // At least one digit is needed, before or after the dot.
        if (!hadFractionPart && !hadWholePart) {
            throw new IllegalArgumentException();
        }
    }

    private void checkNumeric(String text) {
        try {
            // Integer.parseInt decides validity, so the value must fit in an int.
            Integer.parseInt(text);
        }
        catch (NumberFormatException exception) {
            throw new IllegalArgumentException();
        }
    }
    
    void replace(int offset, int length, String newText) {
        StringBuffer buffer = new StringBuffer(getString());

        buffer.delete(offset, length);
        buffer.insert(offset, newText);

        newText = buffer.toString();

        // Checked here first; setString checks length and constraints again before storing.
        checkConstraints(newText);
        setString(newText);
    }
}
