/*
 * Wraps a native graphics context handle, stored in fData, and keeps the drawing state on the Java
 * side: color, font, stroke style, translation, a clip in translated coordinates and a restriction
 * rectangle in window coordinates. The factory methods build either a context drawn straight onto
 * a window, or a double-buffered one that draws into a bitmap and holds a second context that
 * flush copies the bitmap to. setClip and clipRect shift the clip by the translation, trim it to
 * the window origin and the restriction rectangle, and pass it to the native clip. Several public
 * drawing calls check their arguments and then turn chars, regions or RGB arrays into a string or
 * a temporary image drawn through drawString or drawImage. activate sets shared static painting
 * flags, flush clears gDisplayableIsPainting, and dispose releases every native handle.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.OS;
import com.ibm.ive.midp.Rectangle;

/**
 * Implements the graphic context that is used by the application
 * to draw primitives and pictures.
 */
public class Graphics {

    /* **************************************************************************
     * Variables:
     * **************************************************************************
     */

    /**
     * Holds all the data associated with a platform GC.
     */
    GraphicsData fData = new GraphicsData();

    //*** The following integers are flags
    /**
     * Specifies that the origin is horizontally centered.
     */
    public static final int HCENTER = 1;
    /**
     * Specifies that the origin is vertically centered.
     */
    public static final int VCENTER = 2;
    /**
     * Specifies that the origin is at the left side
     * of the bounding rectangle.
     */
    public static final int LEFT = 4;
    /**
     * Specifies that the origin is at the right side
     * of the bounding rectangle.
     */
    public static final int RIGHT = 8;
    /**
     * Specifies that the origin is at the top of the bounding rectangle.
     */
    public static final int TOP = 16;
    /**
     * Specifies that the origin is at the bottom of the bounding rectangle.
     */
    public static final int BOTTOM = 32;
    /**
     * Specifies that the origin is at the baseline of the text.
     */
    public static final int BASELINE = 64;
    /**
     * The graphics primitives are drawn with a dotted stroke path.
     */
    public static final int DOTTED = 1;
    /**
     * The graphics primitives are drawn with a solid stroke path.
     */
    public static final int SOLID = 0;

    /**
     * TOP | LEFT evaluates to 16 | 4 = 20.
     */
    static final int TOP_LEFT           = TOP | LEFT;
    /**
     * Vertical bits valid for text: TOP, BOTTOM and BASELINE, with no VCENTER.
     */
    static final int VERTICAL_FLAGS_STRING = TOP | BOTTOM | BASELINE;
    static final int HORIZONTAL_FLAGS   = HCENTER | LEFT | RIGHT;
    /**
     * Vertical bits valid for images: TOP, VCENTER and BOTTOM, with no BASELINE.
     */
    static final int VERTICAL_FLAGS_IMAGE = TOP | VCENTER | BOTTOM;

    //*** End of integer flags

    /**
     * Indicates if we are drawing in a double buffered graphics context.
     */
    boolean fDoubleBuffered;

    /**
     * The rectangle, in window coordinates, to which the clip is restricted.
     */
    int fRestrictedClipX, fRestrictedClipY, fRestrictedClipWidth, fRestrictedClipHeight;

    /**
     * Maintains the clipping rectangle set by setClip() and clipRect().
     */
    Rectangle fClipRect = new Rectangle(0, 0,
            Device.getDisplayWidth(), Device.getDisplayHeight());

    /**
     * The Displayable that this Graphics belongs to.
     */
    Displayable fDisplayable;

    /**
     * Indicates whether the Displayable associated with this Graphics is currently
     * painting some contents to it.
     */
    static boolean gDisplayableIsPainting = false;

    /**
     * Hold the currently drawing GC handle.
     */
    static int gActiveGraphicsHandle = 0;

    /**
     * Holds a copy of the window handle when it used outside the Canvas class
     */
    int fWindowHandle;

    /**
     * Holds the bitmap handle when in double buffering mode.
     */
    int fBitmapHandle = 0;

    /**
     * The emulator handle (HDC) used to hold a GC when flushing
     * in double buffered mode.
     */
    int fDisplayHDC = 0;


    /* **************************************************************************
     * Method to create a Graphics objects.
     * **************************************************************************
     */

    /**
     * Factory method to determine which constructor to call
     * depending on whether the double buffered flag is set.
     * @param aDisplayable the canvas will be used to get the associated window handle
     * @param aDoubleBuffered indicates if this GC is double buffered
     * @return new Graphics object
     */
    static Graphics createGraphics (Displayable aDisplayable, boolean aDoubleBuffered) {
        /* Create single buffered Graphics object. */
        if (aDoubleBuffered == false) {
            // The single-buffered result draws straight into a context created on the peer's
            // window, so fBitmapHandle and fDisplayHDC stay 0.
            return new Graphics(aDisplayable);
        }

        /* Create double buffered Graphics object. */
        int bitmap = Image.createBitmap(aDisplayable.fPeer.fWidth,
                aDisplayable.fPeer.fHeight);

        /* Create Graphics instance using the bitmap handle. */
        Graphics graphics = new Graphics(aDisplayable, Image.getHdcImpl(bitmap));
        // The bitmap handle is kept so that dispose can release it together with the bitmap
        // context and the display context.
        graphics.fBitmapHandle = bitmap;

        /* Create an emulator graphics context for flushing bitmap to. */
        graphics.fDisplayHDC =
            createGraphicsContext(aDisplayable.fPeer.getWindowHandle());
        // This flag makes flush copy the bitmap to fDisplayHDC instead of resetting the clip and
        // the color.
        graphics.fDoubleBuffered = true;

        return graphics;
    }

    /**
     * Works like createGraphics, but afterwards fWindowHandle points at the content component's
     * handle. getWidth and getHeight, and so copyArea checks and flush(), then measure that
     * window. The restriction rectangle was already set in the constructor from the displayable's
     * window, before this overwrite.
     */
    static Graphics createContentGraphics (Displayable aDisplayable, 
     FormContentComponent aContents, boolean aDoubleBuffered) {
        if (aDoubleBuffered == true) {
            /* Create a bitmap of the same size as the displayable
             * to hold the rendered result of the contents. */
            int bitmap = Image.createBitmap(aDisplayable.fPeer.fWidth,
                    aDisplayable.fPeer.fHeight);

            /* Create Graphics instance using the bitmap handle. */
            Graphics graphics = new Graphics(aDisplayable, Image.getHdcImpl(bitmap));
            // Overwrites the displayable's window handle that the constructor stored.
            graphics.fWindowHandle = aContents.fHandle;
            graphics.fBitmapHandle = bitmap;

            /* Create an emulator graphics context for flushing bitmap to. */
            graphics.fDisplayHDC =
                createGraphicsContext(aContents.fHandle);
            // Makes flush copy the bitmap into the context created on the contents handle.
            graphics.fDoubleBuffered = true;

            return graphics;
        } else {
            /* Create Graphics object with link directly to window. */
           Graphics graphics = new Graphics(aDisplayable);
           // The drawing context still comes from the displayable's window; only fWindowHandle
           // changes to the contents handle.
           graphics.fWindowHandle = aContents.fHandle;
           return graphics;
        }
    }

    /* **************************************************************************
     * Constructors:
     * **************************************************************************
     */

    /**
     * This is the low level constructor. It instantiates a Graphics object
     * with a maximum of data fields populated. It does not have enough data
     * to know all the field values.
     */
    Graphics() {
        // No native handle is set here, so fHandle stays 0, and no color or font is pushed to a
        // native context.
        fData.fStrokeStyle = Graphics.SOLID;
        fData.fTranslateX = 0;
        fData.fTranslateY = 0;
    }

    /**
     * Creates a Graphics with the given graphics context.
     * @param hdc the graphics context handle
     */
    Graphics(int hdc) {
        fData.fHandle = hdc;
        fData.fStrokeStyle = Graphics.SOLID;
        fData.fTranslateX = 0;
        fData.fTranslateY = 0;
        // Both calls push state into the native context just stored in fHandle. fFont is still
        // null at this point, so the identity check in setFont never skips the default font.
        setColor(0x000000);
        setFont(Font.getDefaultFont());
    }

    /**
     * Creates a Graphics that can be drawn onto the given image.
     * @param image an image
     */
    Graphics (Image image) {
        this(image.getHdc());
        // The restriction is measured from fWindowHandle, which this constructor never sets.
        resetClipRestriction();
    }

    /**
     * Creates a Graphics that can be drawn onto the given canvas.
     * @param aDisplayable the owner of this Graphics
     */
    Graphics (Displayable aDisplayable) {
        /* Create emulator graphics context handle. */
        this(createGraphicsContext(aDisplayable.fPeer.getWindowHandle()));

        // fWindowHandle must be set before resetClipRestriction, because that method sizes the
        // restriction from this window's client area.
        fDisplayable = aDisplayable;
        fWindowHandle = aDisplayable.fPeer.getWindowHandle();

        resetClipRestriction();
    }

    /**
     * Creates a Graphics with the given Displayable and HDC.
     * @param aDisplayable an screen object
     * @param gc a graphics context handle
     */
    Graphics (Displayable aDisplayable, int gc) {
        this(gc);
        fDisplayable = aDisplayable;
        // The window handle comes from the peer even when gc is a bitmap context, so getWidth and
        // getHeight always report the window size.
        fWindowHandle = aDisplayable.fPeer.getWindowHandle();
        resetClipRestriction();
    }

    /* **************************************************************************
     * Public method:
     * **************************************************************************
     */

    /**
     * Indicates that this Graphics is about to be drawn onto.
     */
    void activate () {
        // These statics are shared by every Graphics, so the last one activated wins. flush clears
        // gDisplayableIsPainting but leaves gActiveGraphicsHandle as it is.
        gDisplayableIsPainting = true;
        gActiveGraphicsHandle = this.fData.fHandle;
    }

    /**
     * Free all platform resources used.
     */
    void dispose () {
         synchronized(this) {
             // A single-buffered Graphics passes 0 for the bitmap and display handles. The handles
             // are zeroed under the lock so later calls see 0 and not stale handles.
             disposeImpl(fData.fHandle, fBitmapHandle, fDisplayHDC);
             fData.fHandle = 0;
             fBitmapHandle = 0;
             fDisplayHDC = 0;
         }
     }

    /**
     * Draws the outline of a circular or elliptical arc covering the specified
     * rectangle, using the current color and stroke style.
     */
    public native void drawArc (int x, int y, int width, int height, int startAngle, int arcAngle);

    /**
     * Set a clipping region for this Graphics.
     */
    public void clipRect (int x, int y, int w, int h) {
        // The stored clip is narrowed by intersecting it with the request in translated
        // coordinates, so it can only shrink until setClip replaces it. The stored value is not
        // trimmed by the restriction, and getClipX and the other clip getters return it.
        this.fClipRect = this.fClipRect.intersection(new Rectangle(x, y, w, h));

        // Convert rectangle to window coordinates.
        x = this.fData.fTranslateX + this.fClipRect.x;
        y = this.fData.fTranslateY + this.fClipRect.y;
        w = this.fClipRect.width;
        h = this.fClipRect.height;

        // Above negative origin?
        if(x < 0){
            // Cuts off the part left of the window origin. Example: x = -5, w = 30 gives x = 0, w
            // = 25.
            w += x;
            x = 0;
        }
        if(y < 0){
            h += y;
            y = 0;
        }
        // Left of restricted clip rect?
        if(x < this.fRestrictedClipX){
            // Example: fRestrictedClipX = 10, x = 4, w = 30 gives w = 24, x = 10.
            w -= this.fRestrictedClipX - x;
            x = this.fRestrictedClipX;
        }
        // Above restricted clip rect?
        if(y < this.fRestrictedClipY){
            h -= this.fRestrictedClipY - y;
            y = this.fRestrictedClipY;
        }
        // Outside of restricted clip rect?
        w = Math.max(0, Math.min(w, this.fRestrictedClipX + this.fRestrictedClipWidth - x));
        // The right and bottom edges are clamped to the restriction, and a negative size becomes
        // 0. Example: restriction x 10, width 100 ends at 110, so x = 90, w = 40 gives w = min(40,
        // 20) = 20. A clip lying wholly outside gives a size of 0.
        h = Math.max(0, Math.min(h, this.fRestrictedClipY + this.fRestrictedClipHeight - y));

        // The native clip always gets window coordinates that are already trimmed.
        setClipRectImpl(x, y, w, h);
    }

    /**
     * Copies a portion of the canvas image to another position.
     */
    public void copyArea (int srcX, int srcY, int width, int height, int destX, int destY, int anchor) {
        /* Can not do this operation on a Graphics which points to
         * the display.
         */
        if (hasDisplayDestination() == true) {
            // In this class hasDisplayDestination always returns true, so unless a subclass
            // overrides it, copyArea always ends here.
            throw new IllegalStateException();
        }

        /* Checks range of source rectangle. */
        if ((srcX+fData.fTranslateX < 0) || (srcY+fData.fTranslateY < 0)) {
            // The source is checked in window coordinates (source plus translation) against the
            // client size of fWindowHandle. The source itself is passed on untranslated, and only
            // the destination gets the translation and the anchor.
            throw new IllegalArgumentException();
        }
        if ((srcX+fData.fTranslateX+width > getWidth()) || 
            (srcY+fData.fTranslateY+height > getHeight())) {
            throw new IllegalArgumentException();
        }
        // Check anchor.
        checkAnchorForImage(anchor);

        // compute destination relative to the upper left corner
        int dest_x_translated = destX + fData.fTranslateX;
        int dest_y_translated = destY + fData.fTranslateY;
        // Moves the anchor point to the top-left corner. Example: destX 100, translation 0, width
        // 40, HCENTER gives 100 - 20 = 80, and RIGHT would give 60. Anchor 0 leaves the point as
        // top-left.
        if ((anchor & HCENTER)!=0) {
            dest_x_translated-= width/2;
        } else if ((anchor & RIGHT)!=0) {
            dest_x_translated-= width;
        }
        if ((anchor & VCENTER)!=0) {
            dest_y_translated-= height/2;
        } else if ((anchor & BOTTOM)!=0) {
            dest_y_translated-= height;
        }
       	copyAreaImpl(srcX, srcY, width, height, dest_x_translated, dest_y_translated);
    }
    int getHeight () {
        // Reports the client size of fWindowHandle, not the bitmap or the clip.
        return OS.GetClientHeight(fWindowHandle);
    }
    int getWidth () {
        return OS.GetClientWidth(fWindowHandle);
    }

    /**
     * Draws the specified character using the current font and color.
     */
    public void drawChar (char ch, int x, int y, int anchor) {
        // Goes through drawString, so the null check and the string anchor rules apply here too.
        this.drawString(String.valueOf(ch), x, y, anchor);
    }

    /**
     * Draws the specified range of characters of the specified array, using the
     * current font and color. The offset and length parameters specify the subset
     * of the character array to use.
     */
    public void drawChars (char[] chars, int offset, int length, int x, int y, int anchor) {
        if (chars == null) {
            throw new NullPointerException();
        }
        // The range must lie inside the array. Length 0 passes and draws an empty string.
        if ((offset < 0) || (length < 0) || (offset+length > chars.length)) {
            throw new ArrayIndexOutOfBoundsException();
        }
        this.drawString(new String(chars, offset, length), x, y, anchor);
    }

    /**
     * Draws the specified image by using the anchor point.
     */
    public native void drawImage (Image img, int x, int y, int anchor);

    /**
     * Draws a line between the coordinates (x1,y1) and (x2,y2) using the current
     * color and stroke style.
     */
    public native void drawLine (int x1, int y1, int x2, int y2);

    /**
     * Draws the outline of the specified rectangle. The resulting rectangle covers
     * an area (width + 1) pixels wide by (height + 1) pixels tall. The rectangle
     * is drawn using the graphics objects current color and stroke style.
     */
    public native void drawRect (int x, int y, int width, int height);

    /**
     * Draws a region of the image given by the Image src. The region to be drawn
     * is defined by the source rectangle with upper left corner (x_src, y_src)
     * and the dimensions width and height. This region is subjected to the
     * transformation specified by the transform parameter before being drawn.
     * The transformed source region is positioned such that the point specified
     * by the anchor parameter is placed at the point (x_dest, y_dest) in the
     * destination.
     */
    public void drawRegion (Image image, int srcX, int srcY, int width, int height, int transform, int destX, int destY, int anchor) {
        /* Check for correct arguments. */
        if (image == null) {
            throw new NullPointerException();
        }
        // Rejected when Image.hasSameDestination reports this Graphics as the image's destination.
        if (image.hasSameDestination(this)) {
            throw new IllegalArgumentException();
        }
        /* Checks range of source rectangle. */
        if ((srcX < 0) || (srcY < 0)) {
            throw new IllegalArgumentException();
        }
        // Checked against the source image's size, without this Graphics' translation.
        if ((srcX+width > image.getWidth()) || (srcY+height > image.getHeight())) {
            throw new IllegalArgumentException();
        }
        // Transform codes 0 to 7 are accepted, eight values in all.
        if ((transform < 0) || (transform > 7)) {
            throw new IllegalArgumentException();
        }
        // Check anchor.
        checkAnchorForImage(anchor);

        // Get an transformed image of the source region
        Image transImage = Image.createImage(image, srcX, srcY,
                width, height, transform);
        // A null transformed image makes the call return quietly without drawing.
        if (transImage == null) {
            return;
        }
        // Now draw it using the anchor point.
        this.drawImage(transImage, destX, destY, anchor);
        // The temporary region image is released right after drawing; the source itself, which
        // createImage returns for a whole immutable image, is kept.
        if (transImage != image) {
            transImage.dispose();
        }
    }

    /**
     * Renders a series of device-independent RGB+transparency values in a specified
     * region. The values are stored in rgbData in a format with 24 bits of RGB and
     * an eight-bit alpha value (0xAARRGGBB), with the first value stored at the
     * specified offset. The scanlength specifies the number of values in the
     * rgbData between the start of one row of pixels and the start of the next.
     * The region is placed at location (x, y) and is specified by the width and
     * height parameters.
     */
    public void drawRGB (int[] rgb, int offset, int scan, int x, int y, int width, int height, boolean processAlpha) {
        // Checks.
        if (rgb == null) {
            throw new NullPointerException();
        }
        if ((width < 0) || (height < 0)) {
            throw new ArrayIndexOutOfBoundsException();
        }
        // A zero width or height returns before the offset checks, so a bad offset with an empty
        // region does not throw.
        if ((width == 0) || (height == 0)) {
            return;
        }
        if ((offset < 0) || (offset > rgb.length)) {
            throw new ArrayIndexOutOfBoundsException();
        }
        // Rows start at offset + k * scan for k from 0 to height - 1, and the copy below reads
        // width values from each. Example: offset 0, height 3, scan 10, width 5 ends at 25.
        int temp = offset + (height - 1) * scan;
        if ((temp < 0) || (temp + width > rgb.length) || (offset + width > rgb.length)) {
            throw new ArrayIndexOutOfBoundsException();
        }

        // Get data into a contiguous array.
        int[] rgbArray = new int[width*height];
        int srcPos = offset;
        int destPos = 0;
        for (int i=0; i<height; i++) {
            // copy one scan line at a time
            System.arraycopy(rgb, srcPos, rgbArray, destPos, width);
            srcPos += scan;
            destPos += width;
        }

        // create image from RGB data.
        Image img = Image.createRGBImage(rgbArray, width, height, processAlpha);

        // Now draw the image.
        this.drawImage(img, x, y, 0);
        // Deregister the temporary image before disposing it.
        Image.deregister(img);
        // The temporary image is released once it has been drawn.
        img.dispose();
    }

    /**
     * Draws the outline of the specified rounded corner rectangle using the
     * graphics objects current color and stroke style.
     */
    public native void drawRoundRect (int x, int y, int width, int height, int arcWidth, int arcHeight);
    /**
     * Draws the outline of the specified rounded corner rectangle using the
     * graphics objects current color and stroke style.
     */
    native void drawPlatformRoundRect (int x, int y, int width, int height, int arcWidth, int arcHeight);

    /**
     * Draws a string starting at the specified coordinates (x, y) using the
     * current font and color.
     */
    public void drawString (String strString, int x, int y, int anchor)  {
        // Check string.
        if (strString == null) {
            throw new NullPointerException();
        }
        // Check anchor.
        checkAnchorForString(anchor);

        // Draw string.
        drawStringImpl(strString, x, y, anchor, fData.fFont.fData.fHandle, fData.fFont.isUnderlined());
    }
    /**
     * Receives the untranslated x and y, the font's native handle and its underline flag.
     */
    native void drawStringImpl (String string, int x, int y, int anchor, int fontHandle, boolean underline);

    // throws if not vertical and horizontal
    private void  checkAnchorForString (int anchor){
        // Anchor 0 passes. Otherwise only the presence of a bit from each group is checked.
        // Example: TOP|LEFT (20) passes, TOP alone (16) throws, and VCENTER|LEFT (6) throws
        // because VCENTER is not in the text vertical mask.
        if (anchor == 0) return;
        if ((anchor & VERTICAL_FLAGS_STRING) != 0 &&
                (anchor & HORIZONTAL_FLAGS) != 0) return;
        throw new IllegalArgumentException();
    }

    /**
     * Like drawString() but with tab expansion.
     * @param string The string to draw.
     * @param x The x coordinate to draw the text.
     * @param y The y coordinate to draw the text.
     * @param anchor Anchor point.
     */
    void drawStringWithTabExpansion (String string, int x, int y, int anchor)  {
        // Unlike drawString, this adds the translation in Java, passes the context handle
        // explicitly, and does no null or anchor check.
        int hdc = fData.fHandle;
        int fontHandle = fData.fFont.fData.fHandle;
        int translatedX = x + fData.fTranslateX;
        int translatedY = y + fData.fTranslateY;
        drawStringWithTabExpansionImpl(hdc, fontHandle, string, translatedX, translatedY, anchor);
    }
    native void drawStringWithTabExpansionImpl(int hdc, int fontHandle, String string, int x, int y, int anchor);

    /**
     * Draws the specified region of the specified String, using the current font
     * and color . The offset and len parameters must specify a valid range of
     * characters within the string str. The parameter offset is the index within
     * the string of the first character to be drawn, while the parameter, length,
     * specifies the number of characters to be drawn.
     */
    public void drawSubstring (String str, int offset, int len, int x, int y, int anchor) {
        if (str == null) {
            throw new NullPointerException();
        }
        // The range must lie inside the string. Example: length 5 with offset 3 and len 2 passes
        // and draws the characters at indexes 3 and 4.
        if ((offset < 0) || (len < 0) || (offset+len > str.length())) {
            throw new StringIndexOutOfBoundsException();
        }
        // The end index of substring is exclusive, so offset + len is one past the last character
        // drawn.
        this.drawString(str.substring(offset, (offset+len)), x, y, anchor);
    }

    /**
     * Fills the specified elliptical or circular arc with the current color
     * and fill style.
     */
    public native void fillArc (int x, int y, int width, int height, int startAngle, int arcAngle);

    /**
     * Fills the specified rectangle with the fill color and fill style.
     */
    public native void fillRect (int x, int y, int width, int height);

    /**
     * Fills the specified rounded corner rectangle with the current color and
     * fill style.
     */
    public native void fillRoundRect (int x, int y, int width, int height, int arcWidth, int arcHeight);
    /**
     * Fills the specified rounded corner rectangle with the current color and
     * fill style.
     */
    native void fillPlatformRoundRect (int x, int y, int width, int height, int arcWidth, int arcHeight);

    /**
     * Fills a triangle (including border) with the current color.
     */
    public native void fillTriangle (int x1, int y1, int x2, int y2, int x3, int y3);

    /**
     * Double-buffered: copies the given area from the bitmap context to the display context.
     * Single-buffered: ignores the area and restores the full-window restriction, a full-window
     * clip under the current translation, and the foreground color. Both paths clear the shared
     * painting flag.
     */
    void flush (int x, int y, int w, int h) {
        if (fDoubleBuffered) {
            // Copy the bitmap to the display.
            flushImpl(fDisplayHDC, fData.fHandle, x, y, w, h);
        } else {
            /* Restore the default clip and color. */
            resetClipRestriction();
            setClip(0, 0, getWidth(), getHeight());
            setColor(DisplayPeer.COLOR_FOREGROUND_RGB);
        }
        gDisplayableIsPainting = false;
    }
    void flush () {
        // Covers the whole client area of fWindowHandle.
        this.flush(0, 0, this.getWidth(), this.getHeight());
    }
    void flush (Rectangle rect) {
        this.flush(rect.x, rect.y, rect.width, rect.height);
    }

    /**
     * Returns the height of the current clipping area translated into this
     * graphics context's coordinate space.
     */
     public int getClipHeight () {
         // All the clip getters return the stored clip in translated coordinates. It can be
         // negative or bigger than the window, because restriction trimming only affects the
         // native clip.
         return this.fClipRect.height;
     }

    /**
     * Returns the width of the current clipping area translated into this
     * graphics context's coordinate space.
     */
    public int getClipWidth () {
        return this.fClipRect.width;
    }

    /**
     * Returns the X offset of the current clipping area,relative to the
     * coordinate system origin of this graphics context.
     */
    public int getClipX () {
        return this.fClipRect.x;
    }

    /**
     * Returns the Y offset of the current clipping area, relative to the
     * coordinate system origin of this graphics context.
     */
    public int getClipY () {
        return this.fClipRect.y;
    }

    /**
     * Gets current color.
     */
    public int getColor () {
        return this.fData.fColor;
    }
    public native int getDisplayColor (int color);

    /**
     * Gets the current font that is being used to render text.
     */
    public Font getFont () {
        return this.fData.fFont;
    }

    /**
     * Gets the gray scale of the current color being used for rendering.
     */
    public int getGrayScale () {
        // Reads only the blue byte, which is equal to red and green after setGrayScale. Example:
        // color 0x123456 returns 0x56 = 86.
        return this.fData.fColor & 0x000000FF;
    }

    /**
     * Gets the red component of the current color. The return value range 0-255
     * represents the intensity of the red component of the color. If the color
     * was set by setGrayScale, then the return value is the same as the value
     * returned by getGrayScale.
     */
    public int getRedComponent () {
        // fColor is masked to 24 bits, so the shift never gives a negative result. Example:
        // 0x123456 returns 0x12 = 18.
        return (this.fData.fColor & 0x00FF0000) >> 16;
    }

    /**
     * Gets the green component of the current color. The return value range 0-255
     * represents the intensity of the green component of the color. If the color
     * was set by setGrayScale, then the return value is the same as the value
     * returned by getGrayScale.
     */
    public int getGreenComponent () {
        return (this.fData.fColor & 0x0000FF00) >> 8;
    }

    /**
     * Gets the blue component of the current color. The return value range 0-255
     * represents the intensity of the blue component of the color. If the color
     * was set by setGrayScale, then the return value is the same as the value
     * returned by getGrayScale.
     */
    public int getBlueComponent () {
        return this.fData.fColor & 0x000000FF;
    }

    /**
     * Gets the style of the stroke used to draw shapes.
     */
    public int getStrokeStyle () {
        return this.fData.fStrokeStyle;
    }

    /**
     * Gets the X coordinate of the translated origin of this graphics context.
     */
    public int getTranslateX () {
        return this.fData.fTranslateX;
    }

    /**
     * Gets the Y coordinate of the translated origin of this graphics context.
     */
    public int getTranslateY () {
        return this.fData.fTranslateY;
    }

    /**
     * Indicates if this Graphics has a destination (HDC) leading to the display.
     * @return true if does lead to the Display, false for any offscreen Images
     */
    boolean hasDisplayDestination () {
        // Always true in this class. This is the condition that makes copyArea throw.
        return true;
    }

    /**
     * Sets the current clip to the rectangle specified by the given coordinates.
     */
    public void setClip (int x, int y, int w, int h) {
        // Save clip.
        this.fClipRect.x = x;
        // Unlike clipRect, this replaces the stored clip outright with the caller's values, even
        // negative or oversized ones.
        this.fClipRect.y = y;
        this.fClipRect.width = w;
        this.fClipRect.height = h;

        // Convert to window coordinates.
        x += fData.fTranslateX;
        y += fData.fTranslateY;

        // Above negative origin?
        if(x < 0){
            // This uses the same trimming as clipRect. Example: translation -20, setClip x = 10, w
            // = 50 gives window x = -10, which becomes x = 0, w = 40.
            w += x;
            x = 0;
        }
        if(y < 0){
            h += y;
            y = 0;
        }
        // Left of restricted clip rect?
        if(x < this.fRestrictedClipX){
            w -= this.fRestrictedClipX - x;
            x = this.fRestrictedClipX;
        }
        // Above restricted clip rect?
        if(y < this.fRestrictedClipY){
            h -= this.fRestrictedClipY - y;
            y = this.fRestrictedClipY;
        }
        // Outside of restricted clip rect?
        w = Math.max(0, Math.min(w, this.fRestrictedClipX + this.fRestrictedClipWidth - x));
        h = Math.max(0, Math.min(h, this.fRestrictedClipY + this.fRestrictedClipHeight - y));

        setClipRectImpl(x, y, w, h);
     }
     native void setClipRectImpl (int x, int y, int w, int h);

    /**
     * Sets the current color to the specified RGB values. All subsequent
     * rendering operations will use this specified color.
     */
    public void setColor (int rgb) {
        // Only the low 24 bits are stored, but the native call gets the value unmasked. Example:
        // 0xFF336699 is stored as 0x336699.
        this.fData.fColor = rgb & 0xFFFFFF;
        setColorImpl(rgb);
    }
    native void setColorImpl(int rgb);

    /**
     * Sets the current color to the specified RGB values. All subsequent
     * rendering operations will use this specified color.
     */
    public void setColor (int red, int green, int blue) {
        if ((red < 0) || (red > 255)) {
            throw new IllegalArgumentException();
        }
        if ((green < 0) || (green > 255)) {
            throw new IllegalArgumentException();
        }
        if ((blue < 0) || (blue > 255)) {
            throw new IllegalArgumentException();
        }
        // Example: (255, 0, 128) packs to 0xFF0080.
        this.setColor(((red << 16) | (green << 8) | ( blue )));
    }

    /**
     * Sets the font for all subsequent text rendering operations. If font is
     * null, the font is reset to the default.
     */
    public void setFont (Font aFont) {
        // Check font.
        if (aFont == null) {
            // null selects the default font and never throws.
            aFont = Font.getDefaultFont();
        }
        // Check for already setup.
        if (this.fData.fFont == aFont) {
            // This compares object identity. The same Font object skips the native call, while an
            // equal but distinct object still reaches setFontImpl.
            return;
        }

        // Setup.
        this.fData.fFont = aFont;
        setFontImpl(aFont.fData.fHandle);
    }
    native void setFontImpl (int hFont);

    /**
     * Sets the current gray scale value of the graphics used for rendering
     * operations.
     */
    public void setGrayScale (int value) {
        if ((value < 0) || (value > 255)) {
            throw new IllegalArgumentException();
        }
        // Sets all three channels to the same value. Example: 128 gives 0x808080.
        this.setColor((value << 16) | (value << 8) | value);
    }

    /**
     * Sets the stroke style used for drawing lines, arcs, rectangles and rounded
     * rectangles.
     */
    public void setStrokeStyle (int style) {
        // Check style.
        if ((style != Graphics.SOLID)&&(style != Graphics.DOTTED)){
            // Only SOLID (0) and DOTTED (1) are accepted.
            throw new IllegalArgumentException();
        }
        this.fData.fStrokeStyle = style;
        setStrokeStyleImpl(style);
    }
    native int setStrokeStyleImpl (int style);

    /**
     * Translates the origin of the graphics context to the point (x, y) in the
     * current coordinate system. All coordinates used in subsequent rendering
     * operations on the graphics objects will be relative to this new origin.
     */
    public void translate (int x, int y) {
        // Translations add up across calls. The stored clip moves the opposite way, so it stays
        // fixed in window coordinates. Example: clip x 0, then translate(10, 0) gives clip x -10,
        // still window x 0, which is why the native clip is not sent again.
        this.fData.fTranslateX += x;
        this.fData.fTranslateY += y;
        this.fClipRect.x -= x;
        this.fClipRect.y -= y;
    }

    /**
     * Set the window clipping restriction rectangle.
     */
    void restrictClip (int x, int y, int w, int h) {
        // Only stores the rectangle, in window coordinates. It affects the native clip only at the
        // next setClip or clipRect.
        this.fRestrictedClipX = x;
        this.fRestrictedClipY = y;
        this.fRestrictedClipWidth = w;
        this.fRestrictedClipHeight = h;
    }

    /**
     * Reset the window clipping restriction rectangle.
     */
    void resetClipRestriction () {
        this.fRestrictedClipX = 0;
        this.fRestrictedClipY = 0;
        // The restriction covers the whole client area of fWindowHandle, from the origin.
        this.fRestrictedClipWidth = getWidth();
        this.fRestrictedClipHeight = getHeight();
    }

    /* **************************************************************************
     * Package Visible Methods:
     * **************************************************************************
     */

    /**
     * Initializes the native graphics context.
     * @param font The font to be left in the context
     * @param hdc The graphics context handle
     * @param width The width
     * @param height The height
     * @param hasFocus Should the graphics context have focus
     */
    native void initGraphics (Font font, int hdc, int width, int height, int hasFocus) ;

    /**
     * Indicates that this Graphics is about to be drawn onto.
     */
    void canvasIsPainting () {
        // Sets the same shared flags as activate.
        gDisplayableIsPainting = true;
        gActiveGraphicsHandle = this.fData.fHandle;
    }

    /**
     * Reset the graphics context of the Graphics.
     */
    void reset () {
        Util.bodyUnimplemented();
    }

    /* **************************************************************************
     * Implementation:
     * **************************************************************************
     */

    private void checkAnchorForImage(int anchor) {
        // Anchor 0 passes. Otherwise it needs a vertical bit from TOP, VCENTER or BOTTOM and a
        // horizontal bit. Example: BASELINE|LEFT (68) throws, and VCENTER|HCENTER (3) passes.
        if (anchor == 0) return;
        if ((anchor & VERTICAL_FLAGS_IMAGE) != 0  &&
                ((anchor & HORIZONTAL_FLAGS) != 0 )) return;
        throw new IllegalArgumentException();
    }

    /**
     * Native call to create graphics contexts that are used to flush from
     * the bitmap (offline graphics objects) to the display.
     * @param hWnd the window handle to associate with.
     * @return emulator graphics context handle (HDC)
     */
    static native int createGraphicsContext (int hWnd);

    native void copyAreaImpl (int srcX, int srcY, int width, int height, int destX, int destY);
    native void disposeImpl (int aGraphicsHandle, int aBitmapHandle, int aDisplayHandle);
    /**
     * flush passes the display context as screenGC and this Graphics' bitmap context as fGC.
     */
    native void flushImpl (int screenGC, int fGC, int x, int y, int w, int h);

}
