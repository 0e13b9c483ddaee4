/*
 * Shows a TextBox as one full-width item component. It wraps a TextField that is handed the
 * TextBox's own TextImpl, so the box and the field edit one text object. The class builds that
 * component, lays it out at the content width, paints it with translation and clip set to the
 * content bounds, and answers scroll and hit-test queries from the component's preferred height.
 */
package javax.microedition.lcdui;

/**
 * Peer implementation of the TextBox.
 */
class TextBoxPeer extends DisplayablePeer {

    ItemComponent fItemComponent;

    public TextBoxPeer(Display display, TextBox displayable, int x, int y, int w, int h) {
        super(display, displayable, x, y, w ,h);
    }

    void createContents() {
        // Create the ItemComponent wrapping a TextField that shares the TextBox text.

        TextImpl textImpl = ((TextBox)fDisplayable).fText;
        // The TextField is built with the current text, size and constraints. Its fText is then
        // pointed at the TextBox's TextImpl, so edits reach the TextBox.
        TextField textField = new TextField(null, textImpl.getString(),
                                            textImpl.getMaxSize(),
                                            textImpl.getConstraints());

        textField.fText = textImpl;
        textField.fScreen = (Screen)fDisplayable;
        TextPeer textPeer = new TextPeer(textField, textImpl, 1);

        fItemComponent = new ItemComponent(this, textField, textPeer);
    }

    void dispose() {
        super.dispose();
        if (fItemComponent != null) {
            fItemComponent.dispose();
            fItemComponent = null;
        }
    }
	
    void layoutContents() {
        // Resets the stored preferred height before it is read on the next line.
        fItemComponent.fPreferredHeight = -1;
        fItemComponent.setBounds(0, 0, fContentBounds.width,
                                        fItemComponent.getPreferredHeight());
        // Focus is set after the bounds, since traversal needs the laid-out size.
        setInitialFocus();
    }
	
    void paintContents(boolean clearBackground, boolean flush) {
        if (fDisposed) {
            return;
        }

        // With flush, the graphics are activated first, and the painted content area is flushed at
        // the end.
        if (flush) {
            fGraphics.activate();
        }

        if (clearBackground) {
            fGraphics.fData.fTranslateX = fContentBounds.x;
            fGraphics.fData.fTranslateY = fContentBounds.y;

            fGraphics.setClip(0, 0, fContentBounds.width, fContentBounds.height);
            // Clear the content area.
            fGraphics.setColor(DisplayPeer.COLOR_DISPLAYABLE_BACKGROUND_RGB);
            fGraphics.fillRect(0, 0, fContentBounds.width, fContentBounds.height);
        }
        
        // Translation and clip are set again whether or not the background was cleared, so the
        // item always paints in content coordinates.
        fGraphics.fData.fTranslateX = fContentBounds.x;
        fGraphics.fData.fTranslateY = fContentBounds.y;

        fGraphics.setClip(0, 0, fContentBounds.width, fContentBounds.height);
        fItemComponent.paint(fGraphics);
        
        if (flush) {
            fGraphics.flush(fContentBounds);
        }
    }

    void setInitialFocus() {
        // A component that already has focus is re-entered in place; otherwise focus enters the
        // item as if moving down.
        if (fFocusComponent != null) {
            traverse(fFocusComponent, CustomItem.NONE, true);
        }
        else {
            traverse(fItemComponent, Canvas.DOWN, false);
        }
    }

    boolean canScrollUp() {
        if (fContentScrollY > 0) {
            return true;
        }

        return false;
    }

    boolean canScrollDown() {
        // E.g. scrolled 0, area 100 high, item 250 high: 0 + 100 < 250, so more lies below.
        if (fContentScrollY + fContentBounds.height < fItemComponent.getPreferredHeight()) {
            return true;
        }
        return false;
    }

    int getContentHeight() {
        return fItemComponent.getPreferredHeight();
    }

    DisplayableComponent getLastContentPeer() {
        return fItemComponent;
    }

    DisplayableComponent getPeer(int x, int y) {
        DisplayableComponent result;

        // The base class is asked first; any other point inside the content area belongs to the
        // single item.
        result = super.getPeer(x, y);
        if (result != null) {
            return result;
        }

        if (fContentBounds.contains(x, y)) {
            return fItemComponent;
        }

        return null;
    }

    boolean isScrollable() {
        if (fItemComponent.getPreferredHeight() > fContentBounds.height) {
            return true;
        }

        return false;
    }
	
    void showContents() {
        fItemComponent.show();
    }

    void hideContents() {
        fItemComponent.hide();
    }
}
