package javax.microedition.lcdui;

class CanvasComponent extends DisplayableComponent {

    Canvas fCanvas;

    /**
     * Creates the CanvasComponent.
     * @param peer the peer of the Canvas shown by this component
     */
    public CanvasComponent(CanvasPeer peer) {
        super(peer);
        // The peer's displayable must be a Canvas, or this cast throws ClassCastException.
        fCanvas = (Canvas)peer.fDisplayable;
    }

    /**
     * Gets the minimum width for the component.
     * @return int minimum width
     */
    int getMinimumWidth() {
        // A zero minimum lets the layout shrink the canvas to any size.
        return 0;
    }

    /**
     * Gets the minimum height for the component.
     * @return int minimum height
     */
    int getMinimumHeight() {
        return 0;
    }

    /**
     * Determines whether the component should have the focus rectangle displayed.
     */
    boolean getShowsFocus() {
        return false;
    }

    /**
     * Override DisplayableComponent.
     * @param g Graphics
     */
    void paint(Graphics g) {
    }

    /**
     * Forwards the pointer drag event to the Canvas.
     */
    boolean pointerDragged(int x, int y) {
        try {
            // Exceptions from application code are printed, not rethrown, so one faulty handler
            // cannot break event dispatch. The event is always reported as consumed.
            fCanvas.pointerDragged(x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Forwards the pointer pressed event to the Canvas.
     */
    boolean pointerPressed(int x, int y) {
        try {
            fCanvas.pointerPressed(x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Forwards the pointer released event to the Canvas.
     */
    boolean pointerReleased(int x, int y) {
        try {
            fCanvas.pointerReleased(x, y);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Always reports the traversal as handled.
     * @param direction direction constant
     * @param viewportWidth width of viewport
     * @param viewportHeight height of viewport
     * @param visRect visible rectangle for drawing
     * @return true if traversal is handled
     */
     /* package private */ boolean traverse(int direction, int viewportWidth, int viewportHeight, int[] visRect, int rowsToAdd, int distanceAdded) {
        // Always returns true, so focus stays on the canvas and never moves on to other
        // components.
        return true;
    }
}
