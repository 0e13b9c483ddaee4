package javax.microedition.lcdui;

/**
 * A Graphics that draws straight onto its destination, with no buffer to flush: either a mutable
 * Image (Image.getGraphics) or a window (the display graphics of DisplayPeer and
 * FormContentComponent, for custom items and media).
 */
class GraphicsThreadsafe extends Graphics {
	/**
	 * The image drawn into; null for a window.
	 */
	Image fImage;

	GraphicsThreadsafe(Image image) {
		super(image);
		fImage = image;
		// Graphics(Image) measured the restriction before fImage was set.
		resetClipRestriction();
		setClip(0, 0, image.getWidth(), image.getHeight());
	}

	GraphicsThreadsafe(int windowHandle, DisplayPeer peer) {
		this(windowHandle, peer.fDisplayable);
	}

	GraphicsThreadsafe(int windowHandle, FormPeer peer) {
		this(windowHandle, peer.fDisplayable);
	}

	private GraphicsThreadsafe(int windowHandle, Displayable displayable) {
		super(createGraphicsContext(windowHandle));
		fDisplayable = displayable;
		fWindowHandle = windowHandle;
		resetClipRestriction();
	}

	int getWidth() {
		return fImage == null ? super.getWidth() : fImage.getWidth();
	}

	int getHeight() {
		return fImage == null ? super.getHeight() : fImage.getHeight();
	}

	/**
	 * An image, unlike a window, allows copyArea.
	 */
	boolean hasDisplayDestination() {
		return fImage == null;
	}
}
