/*
 * Translates native key codes into the key codes used by the lcdui classes, through a single
 * switch in convertKey.
 */
package javax.microedition.lcdui;

class DeviceConstants {
	
	/**
	 * Input code that, together with 519, maps to -5.
	 */
	static final int FIRE_CHAR = 0x1700;
	
	/**
	 * Values returned for some native input codes; 265 and 1309 both yield PALM_KEYBOARD.
	 */
	static final int PALM_KEYBOARD = -20;
	static final int PALM_KEYBOARD_NUMERIC = -22;
	static final int PALM_KEYBOARD_ALPHA = -21;
	static final int PALM_MENU = -23;
	
	static int convertKey(int keyCode){
		switch (keyCode) {
		case 10: /* enter */
			return 10;
		case 8: /* backspace */
			return -11;
		case 9: /* tab */
			return -10;
		case 0:		   
			return -13; 
		case 12:
			return -2;
		case 11:
			  // Breaks out of the switch, so code 11 reaches the final return and yields -1, as
			  // code 30 does.
			  break;	
		case 127: /* delete */
			return -12;
			   
		case 30:
			 Util.bodyUnimplemented();
			 break;
					 	 
		case 31:
			 Util.bodyUnimplemented();
			 return -2;
		case 28:
		case 517:
			return -3;
		case 29:
		case 518:
			return -4;
		case 519:
		case FIRE_CHAR:
			return -5;
		case 35: /* '#' */
			return 35;
		case 42: /* '*' */
			return 42;
		case 261:
			return PALM_MENU;
		case 265:
			return PALM_KEYBOARD;
		case 272:
			return PALM_KEYBOARD_ALPHA;
		case 273:
			return PALM_KEYBOARD_NUMERIC;
		case 1309:
			return PALM_KEYBOARD;
		case 516:
			// Code 516 maps to the character value 'A', which is 65.
			return 'A';
			
		default:
			if(keyCode >= '0' && keyCode <= '9'){
				// Digits map to themselves; for example '5' is 53, and 53 - 48 + 48 gives 53.
				return (keyCode - '0' + '0');
			}
			
			Util.bodyUnimplemented();
			// Any other code is passed back unchanged.
			return keyCode;
		}   
		
		return -1;
	}
}
