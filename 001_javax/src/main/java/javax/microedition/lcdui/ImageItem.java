/*
 * Keeps the image, alternate text, layout and appearance mode of a form item, and passes image
 * changes to its ImageItemPeer when one is attached. Layouts are checked by checkValidity in the
 * constructor and in setLayout, which accepts one horizontal value in the low byte and any
 * combination of the two newline bits.
 */
package javax.microedition.lcdui;

/**
 * An item that can contain a string and an image.
 */
public class ImageItem extends Item {

    // Item layout masks.

    /**
     * Layout integer constant indicating that this value does not impose
     * a new decision for this particular layout directive parameter.
     */
    public static final int LAYOUT_DEFAULT = 0;
    /**
     * Layout integer constant indicating that Item's label or contents
     * should be located at the right.
     */
    public static final int LAYOUT_RIGHT = 2;
    /**
     * Layout integer constant indicating that Item's label or contents
     * should be located at the center.
     */
    public static final int LAYOUT_CENTER = 3;
    /**
     * Layout integer constant indicating that Item's label or contents
     * should appear at the left.
     */
    public static final int LAYOUT_LEFT = 1;
    /**
     * Layout integer constant indicating that a line break should occur
     * immediately before the Item's label or contents.
     */
    public static final int LAYOUT_NEWLINE_BEFORE = 0x100;
    /**
     * Layout integer constant indicating that a line break should occur
     * immediately after the Item's label or contents.
     */
    public static final int LAYOUT_NEWLINE_AFTER = 0x200;

    /**
     * Set by the ImageItemPeer constructor and cleared by its dispose; null while no peer is
     * attached.
     */
    ImageItemPeer fPeer;
    
    Image fImage;

    String fAlternativeText;
    int fAppearanceMode;

    /**
     * Constructs a new ImageItem with the specified
     * label, image, layout and alt-text string, in plain appearance mode.
     *
     */
    public ImageItem(String label, Image image, int layoutNumber, String altText) {

        this(label, image, layoutNumber, altText, PLAIN);
    }
    
    public ImageItem(String label, Image image, int layoutNumber, String altText, int appearanceMode) {
        super(label);
        
        // For example, LAYOUT_CENTER | LAYOUT_NEWLINE_AFTER, which is 0x203, passes both checks.
        checkValidity(layoutNumber);
        checkAppearanceMode(appearanceMode);
        
        setLayout(layoutNumber);
        
        // The image is stored as given and may be null, in which case the peer paints nothing.
        fImage = image;
        fAlternativeText = altText;
        fAppearanceMode = appearanceMode;
    }
    
    /**
     * Gets this ImageItem's alternate text, or null if there is none.
     */ 
    public synchronized String getAltText() {
        return fAlternativeText;
    }

    /**
     * Gets this ImageItem's Image.
     */
    public synchronized Image getImage() {
        return fImage;
    }
    
    /**
     * Sets the alternate text for this ImageItem.
     */
    public synchronized void setAltText(String altText) {
        fAlternativeText = altText;

        Util.bodyUnimplemented();
    }

    /**
     * Sets the Layout directive for this Item. The layout is validated
     * unless the 0x4000 bit is set.
     */
    public synchronized void setLayout(int aLayout) {
        
        if ((aLayout & 0x4000) == 0) {
            checkValidity(aLayout);
        }

        super.setLayout(aLayout);
    }

    /**
     * Sets the Image for this ImageItem and notifies the peer, if any.
     */
    public synchronized void setImage(Image anImage) {
        // The field is set before the peer is told, because the peer only invalidates and reads
        // fImage again when it paints.
        fImage = anImage;

        if (fPeer != null) {
            fPeer.setImage(anImage);
        }
    }

    public synchronized int getAppearanceMode() {
        return fAppearanceMode;
    }

    private void checkValidity(int aLayout) {
        
        if (aLayout == LAYOUT_DEFAULT) {
           return;
        }

        // For example, 0x101 gives horizontal 1 and vertical 0x100 and passes, while 0x105 gives
        // horizontal 5 and throws.
        int horizontal = aLayout & 0xFF;

        switch (horizontal) {
            case LAYOUT_CENTER:
            case LAYOUT_LEFT:
            case LAYOUT_RIGHT:
            case LAYOUT_DEFAULT:
                break;
                  
            default:
                throw new IllegalArgumentException();
        }

        // Only bits 0x100 to 0x800 are examined here, so 0x400 throws while bits above 0x0F00 are
        // ignored.
        int vertical = aLayout & 0x0F00;

        // check vertical layout masks
        if (vertical != LAYOUT_DEFAULT && vertical != (LAYOUT_NEWLINE_BEFORE | LAYOUT_NEWLINE_AFTER)
            && vertical != LAYOUT_NEWLINE_AFTER
            && vertical != LAYOUT_NEWLINE_BEFORE) {
            throw new IllegalArgumentException();
        }
    }

    int getType() {
        return 1;
    }
    
    /**
     * Returns null until an ImageItemPeer has been created for this item.
     */
    ItemPeer getItemPeer() {
        return fPeer;
    }
}
