package javax.microedition.lcdui;

import com.ibm.ive.midp.MsgDrawnPalm;

class TextFieldEditor 
{
    /**
     * this is the fTextPeer that is to pass another
     * window for editing
     */
    static TextPeer fTextPeer;

    private native static String popupEditor(int handle,
				       String text,
				       boolean shift,
				       boolean immediateCommit,
				       int maxSize,
				       int invocationMode,
				       int[] selection,
				       String errorTooMany,
				       String errorTooLong,
				       String okString,
				       String cancelString);

    private native static String phoneLookupImpl(int handle,
						 String text,
						 int maxSize,
						 boolean isPersonal);

    private static final int TEXT_FIELD_INVOCATION_MODE  = 1;

    private  TextFieldEditor() {}

    /**
     * Launch an external keyboard; the edited text is passed
     * back to the text peer if the editor returned any
     */ 
    static void editText ( int keyBoardMode ) {

	if ( (fTextPeer != null) && fTextPeer.isEditable()) {   

	    String textTemp = null;
	    int [] selection = new int[3];

	    DisplayPeer dp = (fTextPeer.fItemComponent.fItem.fScreen.fPeer.fDisplay).fPeer;

	    int constraints = fTextPeer.fTextField.fText.getConstraints();
		
	    // initial caps sentence modifier
	    boolean shift = (constraints & 0x200000) == 0x200000;

	    int invocationMode;
	    
	    int  keyboardConstraints = constraints & 0xffff ; //strip off the cosmetic constraints. 
	    
	    //numeric
	    if (keyboardConstraints == TextField.NUMERIC ||keyboardConstraints== TextField.PHONENUMBER  
		|| keyboardConstraints == TextField.DECIMAL) 
		invocationMode = TEXT_FIELD_INVOCATION_MODE;
	    

	    // select the keyboard by the key that invoked the editor
	    else if ( keyBoardMode == -21 ) {
		invocationMode = 0;
	    } else if ( keyBoardMode == -22 ) {
		invocationMode = 1;
	    }else {
		
		invocationMode = 255;
	    }
	    
	    if (fTextPeer.isHighlighted() ) { 
		fTextPeer.getHighlightRange(selection) ;
	    } else {
		selection[1] = 0; 
		selection[0] = 0;
	    }

	    
	    selection[2] = fTextPeer.fCaretPosition;
	    
	    textTemp = popupEditor(dp.fHandle,
			     fTextPeer.fRawText,
			     shift,
			     false,
			     fTextPeer.fTextImpl.getMaxSize(),
			     invocationMode,
			     selection,
			     MsgDrawnPalm.getString
			     ("TextFieldEditor.Too_Many_Characters"),
			     MsgDrawnPalm.getString
			     ("TextFieldEditor.The_text_entered_is_too_long"),
			     MsgDrawnPalm.getString
			     ("TextFieldEditor._OK_"),
			     "") ; //Cancel
	    
	    if ( textTemp != null)  {
		fTextPeer.changeTextAndHighlighting( textTemp, selection);
	    }
	    // restore the GSI state
	    if (ScrollBarComponent.gGsiEnabledState) {
		DisplayPeer.setGSILocation(ScrollBarComponent.gGsiXPosition,
					   ScrollBarComponent.gGsiYPosition);
		DisplayPeer.enableGSI(ScrollBarComponent.gGsiEnabledState);
	    } 

	}
    }


/**
 * open the phone number search program
 */
static void phoneLookup() {
    if ((fTextPeer != null) && fTextPeer.isEditable()) {   
		String textTemp = null;
		int constraints = fTextPeer.fTextField.fText.getConstraints();    
		int keyboardConstraints = constraints & 0xffff ; //strip off the cosmetic constraints. 

		//Verify that TextField is first EMAILADDR or PHONENUMBER
		if ((keyboardConstraints != TextField.PHONENUMBER && keyboardConstraints != TextField.EMAILADDR)) {
			return;	}
		
		try {
			DisplayPeer dp = (fTextPeer.fItemComponent.fItem.fScreen.fPeer.fDisplay).fPeer;
			textTemp = phoneLookupImpl( dp.fHandle, fTextPeer.fRawText, fTextPeer.fTextImpl.getMaxSize(), keyboardConstraints == TextField.PHONENUMBER);
		} catch (NullPointerException npe) {
			npe.printStackTrace();
		}

		if (textTemp== null) {
			return;
		}
		// keep only the digits if this is a phone number.
		if (keyboardConstraints == TextField.PHONENUMBER) { 
			textTemp = parsePhoneNumber(textTemp);
		}
		
		fTextPeer.changeText (textTemp, true);
		
		// restore the GSI state
		
		if (ScrollBarComponent.gGsiEnabledState) {
			DisplayPeer.setGSILocation(ScrollBarComponent.gGsiXPosition, ScrollBarComponent.gGsiYPosition);
			DisplayPeer.enableGSI(ScrollBarComponent.gGsiEnabledState);
		} 
    }
}


 static String parsePhoneNumber(String originalString) {
     if (originalString == null)
         return originalString;
     char[] array = originalString.toCharArray();
     StringBuffer strBuff = new StringBuffer();
     for (int i=0; i<array.length; i++) {
         if (Character.isDigit(array[i])) {
             strBuff.append(array[i]);
         }
     }
     return strBuff.toString();
 }
}
