package javax.microedition.lcdui;

/**
 * Contains all the data associated with a Graphics object.
 */
class GraphicsData {

    /* *
     * Indicates the current font used for text rendering.
     */
    Font fFont;

    /**
     * Indicates the platform graphics context handle associated with this graphics.
     */
    int fHandle;

    /**
     * Used to indicate the current translation in the x direction.
     */
    int fTranslateX;

    /**
     * Used to indicate the current translation in the y direction.
     */
    int fTranslateY;

    /**
     * Used to indicate the current stroke style.
     */
    int fStrokeStyle;

    /**
     * Indicates the current color value of the graphics.
     */
    int fColor;

}
