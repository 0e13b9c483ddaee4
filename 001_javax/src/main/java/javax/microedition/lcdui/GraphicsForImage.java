/*
 * Implements Graphics drawing for an Image. Every drawing call takes Device.gLibraryLock, returns
 * without drawing if the image handle is 0, and calls setContext to make the image's bitmap window
 * the OS draw window and apply the stored colour. It then calls the superclass operation and
 * finally restoreContext. setColor and setFont only store values: the colour takes effect in
 * setContext, and the font is applied only around drawString.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;
import com.ibm.oti.palmos.OS;
import com.ibm.oti.palmos.WindowType;

/**
 * This class implements the {@link Graphics} operations on an image.
 * This graphics is drawn offscreen in the bitmap of its image.
 */
class GraphicsForImage extends Graphics {

	/**
	 * The target image; getWidth, getHeight and the handle check all read from it.
	 */
	private Image fImage;
	/**
	 * Never null, because setFont turns null into the default font; it is applied to the OS only
	 * while drawString runs.
	 */
	private Font fFont;
	
	/**
	 * The draw window that was current before setContext; a single slot, so every setContext must
	 * be paired with restoreContext before the next one.
	 */
	WindowType fOldDrawWindow;

	GraphicsForImage(Image image) {
		fFont = Font.getDefaultFont();
		fImage = image;
		// Wraps the image's bitmap window, so superclass drawing lands in the image and not on the
		// screen.
		fDrawWindow =  new WindowType(image.fBitmapWindow);
        fStrokeStyle = SOLID;
        fTranslateX = 0;
        fTranslateY = 0;
        // Calls this class's setColor, which only stores the value, so no OS call is made while
        // constructing.
        setColor(0); // black
        resetClipRestriction();
    }
    
    /**
     * Call only while holding Device.gLibraryLock, and follow with restoreContext.
     */
    private void setContext() {
    	fOldDrawWindow = OS.WinSetDrawWindow(fDrawWindow);
    	// Goes to super.setColor because this class's override only records fColor; this is where
    	// the colour reaches the now-current window.
    	super.setColor(fColor);
    }
    
    private void restoreContext() {
    	OS.WinSetDrawWindow(fOldDrawWindow);
    }

    int getWidth() {
    	return fImage.getWidth();
    }
    
    boolean hasDisplayDestination() {
        // Image graphics never target the display.
        return false;
    }
    
    int getHeight() {
    	return fImage.getHeight();
    }
    
	/*
	 * (non-Javadoc)
	 * @see javax.microedition.lcdui.Graphics#setColor(int)
	 */
	public void setColor(int RGB) {
		// Keeps the low 24 bits; for example, 0xFF123456 is stored as 0x123456.
		fColor = RGB & 0xffffff;
	}
	
	/*
	 * (non-Javadoc)
	 * @see javax.microedition.lcdui.Graphics#setColor(int, int, int)
	 */
	public void setColor(int red, int green, int blue) {
		// All three components are checked before anything is assigned, so fColor stays unchanged
		// when any of them is out of 0..255.
		if ((red < 0) || (red > 255)) {
			throw new IllegalArgumentException();
		} 
		if ((green < 0) || (green > 255)) {
			throw new IllegalArgumentException();
		} 
		if ((blue < 0) || (blue > 255)) {
			throw new IllegalArgumentException();
		} 
        // Packs the components as 0xRRGGBB; for example, (18, 52, 86) gives 0x123456.
        fColor = ((red << 16) | (green << 8) | blue);
 	}

    /*
     * (non-Javadoc)
     * @see javax.microedition.lcdui.Graphics#setClip(int, int, int, int)
     */
    public void setClip(int x, int y, int width, int height) {
        
        synchronized (Device.gLibraryLock) {
            // A handle of 0 makes the call a silent no-op; every drawing method below checks the
            // same way.
            if (fImage.fHandle == 0) {
                return;

            }
        	setContext();
        	// The clip is applied while the image's window is the draw window.
        	super.setClip(x,y,width,height);
        	restoreContext();
        }
    }
    
	public void setFont(Font font) {
		// Null selects the default font, so fFont is never null.
		fFont = (font == null) ? Font.getDefaultFont() : font;
	}

	public void setStrokeStyle(int style) {
        
        synchronized (Device.gLibraryLock) {
            if (fImage.fHandle == 0) {
                return;

            }
        	setContext();
        	super.setStrokeStyle(style);
        	restoreContext();
        }
	}
	
    /*
     * (non-Javadoc)
     * @see javax.microedition.lcdui.Graphics#drawArc(int, int, int, int, int, int)
     */
    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        
        synchronized (Device.gLibraryLock) {
            if (fImage.fHandle == 0) {
                return;

            }
        	setContext();
        	super.drawArc(x,y,width,height,startAngle,arcAngle);
        	restoreContext();
        }
   }    
    
    /*
	 * (non-Javadoc)
	 * 
	 * @see javax.microedition.lcdui.Graphics#drawImage(javax.microedition.lcdui.Image,
	 *      int, int, int)
	 */
	public void drawImage(Image image, int x, int y, int anchor) {
        
        // Same lock, handle check and context switch as the other drawing calls.
        synchronized (Device.gLibraryLock) {
            if (fImage.fHandle == 0) {
                return;

            }
        	
         	setContext();
        	// The finally block restores the previous draw window even if the superclass drawImage
        	// throws.
        	try {
        		super.drawImage(image,x,y,anchor);
        	} finally {
        		restoreContext();
        	}
        }
   }

    /*
     * (non-Javadoc)
     * @see javax.microedition.lcdui.Graphics#drawLine(int, int, int, int)
     */
    public void drawLine(int x1, int y1, int x2, int y2) {
        
        synchronized (Device.gLibraryLock) {
            if (fImage.fHandle == 0) {
                return;

            }
        	setContext();
        	super.drawLine(x1,y1,x2,y2);
        	restoreContext();
        }
    }

    /*
     * (non-Javadoc)
     * @see javax.microedition.lcdui.Graphics#drawRect(int, int, int, int)
     */
    public void drawRect(int x, int y, int width, int height) {
        
        synchronized (Device.gLibraryLock) {
            if (fImage.fHandle == 0) {
                return;

            }
        	setContext();
        	super.drawRect(x,y,width,height);
        	restoreContext();
        }
    }

    /*
     * (non-Javadoc)
     * @see javax.microedition.lcdui.Graphics#drawRoundRect(int, int, int, int, int, int)
     */
    public void drawRoundRect(int x, int y, int width, int height, int arcWidth,
            int arcHeight) {
        synchronized (Device.gLibraryLock) {
            if (fImage.fHandle == 0) {
                return;

            }
        	setContext();
        	super.drawRoundRect(x,y,width,height,arcWidth,arcHeight);
        	restoreContext();
        }
    }

    /*
     * (non-Javadoc)
     * @see javax.microedition.lcdui.Graphics#drawString(java.lang.String, int, int, int)
     */
    public void drawString(String str, int x, int y, int anchor) {
        synchronized (Device.gLibraryLock) {
            if (fImage.fHandle == 0) {
                return;

            }
        	setContext();
        	
          	// Saves the current OS font so the image font is used only for this string.
          	int previousFont = OS.FntGetFont();
          	try {
          	OS.FntSetFont(fFont.fHandle);
        	
        	super.drawString(str,x,y,anchor);
         	
          	} finally {
           	// The font is restored before the draw window, which undoes the setup in reverse
           	// order.
           	OS.FntSetFont(previousFont);
           	restoreContext();
          	}
           	
        }
    }

    /*
     * (non-Javadoc)
     * @see javax.microedition.lcdui.Graphics#fillArc(int, int, int, int, int, int)
     */
    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        synchronized (Device.gLibraryLock) {
            if (fImage.fHandle == 0) {
                return;

            }
        	setContext();
        	super.fillArc(x,y,width,height,startAngle,arcAngle);
        	restoreContext();
        }
    }

    /*
     * (non-Javadoc)
     * @see javax.microedition.lcdui.Graphics#fillRect(int, int, int, int)
     */
    public void fillRect(int x, int y, int width, int height) {
        synchronized (Device.gLibraryLock) {
            if (fImage.fHandle == 0) {
                return;

            }
        	setContext();
        	super.fillRect(x,y,width,height);
        	restoreContext();
        }
    }

    /*
     * (non-Javadoc)
     * @see javax.microedition.lcdui.Graphics#fillRoundRect(int, int, int, int, int, int)
     */
    public void fillRoundRect(int x, int y, int width, int height, int arcWidth,
            int arcHeight) {
        synchronized (Device.gLibraryLock) {
            if (fImage.fHandle == 0) {
                return;

            }
        	setContext();
        	super.fillRoundRect(x,y,width,height,arcWidth,arcHeight);
        	restoreContext();
        }
    }

    /*
     * (non-Javadoc)
     * @see javax.microedition.lcdui.Graphics#fillTriangle(int, int, int, int, int, int)
     */
    void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        // Package-private, unlike the public drawing methods, but it follows the same
        // lock-check-switch-restore pattern.
        synchronized (Device.gLibraryLock) {
            if (fImage.fHandle == 0) {
                return;

            }
        	setContext();
        	super.fillTriangle(x1,y1,x2,y2,x3,y3);
        	restoreContext();
        }
    }

}
