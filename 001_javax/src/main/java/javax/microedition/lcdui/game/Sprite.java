package javax.microedition.lcdui.game;

import com.ibm.ive.midp.Device;
import com.ibm.ive.midp.Rectangle;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 
 * The Sprite class extends Layer class and supports animation of frames defined
 * in an Image, collision detection and reference pixel definition and usage
 * with transformations. A frame can be visible or invisible. Sprites can
 * animate within a <code>Group</code> which serves to organize the
 * <code>Layers</code> . The <code>Layers</code> are added, inserted or swapped
 * within a <code>Group</code> .
 * <p>
 * The collidesWith methods test for collisions among <code>Sprite</code>,
 * <code>Image</code> and <code>TileLayer</code> objects.
 * 
 * Static transformation constants defined in this class are used to specify the
 * transformations relative to the reference pixel of a <code>Sprite</code>
 * object. A reference pixel relative transformation keeps the reference pixel
 * at the same location after the transformation is applied. That is, the
 * coordinates of the reference pixel are unchanged even though its relative
 * position within the <code>Sprite</code> changes with the transformation.
 * 
 * Collision test using pixel based detection detects collisions based on the
 * non-transparent pixels in the respective intersection areas. This
 * functionality is built as a convenience for implementors of Java gaming
 * applications.
 * 
 */
public class Sprite extends Layer {

	/*
	 * Image associated with this sprite
	 */
	private Image fImage;

	/*
	 * Frame display sequence
	 */
	private int[] fFrameSequence;

	/*
	 * Indicates whether the frame sequence is a default range
	 */
	private boolean fIsDefaultSequence;

	/*
	 * Frame display sequence index
	 */
	private int fSequenceIndex;

	/*
	 * Number of defined frames
	 */
	private int fFrameCount;

	/*
	 * Internal reference pixel x
	 */
	private int fRefPixelX;

	/*
	 * Internal reference pixel y
	 */
	private int fRefPixelY;

	/*
	 * Sprite transformation
	 */
	private int fTransform;

	/*
	 * Collision rectangle origin x
	 */
	private int fCollisionX;

	/*
	 * Collision rectangle origin y
	 */
	private int fCollisionY;

	/*
	 * Collision rectangle width
	 */
	private int fCollisionWidth;

	/*
	 * Collision rectangle height
	 */
	private int fCollisionHeight;

	/*
	 * This is used to control access to fImage when fImage is being modified
	 * (i.e. during a setImage call)
	 */
	private Object fImageChangeLock = new Object();

	/*
	 * Array of images representing each frame of the current image
	 */
	private Image[] fImageCache;

	/*
	 * The width of the frame(s) of the original image
	 */
	private int fFrameWidth;

	/*
	 * The height of the frame(s) of the original image
	 */
	private int fFrameHeight;

	/**
	 * No transformation of the sprite will occur.
	 */
	public static final int TRANS_NONE = 0;

	/**
	 * <code>Reflect the sprite 180 degrees about the reference pixel
	 * </code>
	 * .
	 */
	public static final int TRANS_MIRROR_ROT180 = 1;

	/**
	 * Reflect the sprite about a vertical line passing through the reference
	 * pixel. That is, the pixel rows are reversed left-for-right, leaving the
	 * vertical center line invariant.
	 */
	public static final int TRANS_MIRROR = 2;

	/**
	 * Rotate the sprite 180 degrees clockwise about the reference pixel.
	 */
	public static final int TRANS_ROT180 = 3;

	/**
	 * Reflect the sprite about a vertical line passing through the reference
	 * pixel, then rotate the sprite 270 degrees clockwise about the reference
	 * pixel.
	 */
	public static final int TRANS_MIRROR_ROT270 = 4;

	/**
	 * Rotate the sprite 90 degrees clockwise about the reference pixel.
	 */
	public static final int TRANS_ROT90 = 5;

	/**
	 * Rotate the sprite 270 degrees clockwise about the reference pixel.
	 */
	public static final int TRANS_ROT270 = 6;

	/**
	 * Reflect the sprite about a vertical line passing through the reference
	 * pixel, then rotate the sprite 90 degrees clockwise about the reference
	 * pixel.
	 */
	public static final int TRANS_MIRROR_ROT90 = 7;

	/**
	 * Creates a new sprite based on an image with pixel data
	 * 
	 * @param image
	 *            image source for this sprite.
	 * @exception java.lang.NullPointerException -
	 *                if <code>image</code> is null.
	 */
	public Sprite(Image image) {
		if (image == null)
			throw new NullPointerException();

		createFrom(image, image.getWidth(), image.getHeight(), true);

	}

	/**
	 * Creates a new sprite based on an image with pixel data. The image width
	 * and height denominated by <code>frameWidth</code> and
	 * <code>frameHeight</code> arguments. The frame sequence is assigned the
	 * default values 0..n where <i>n</i> is the number of frames defined in the
	 * image source.
	 * 
	 * @param image
	 *            image source for this sprite.
	 * @param frameWidth
	 *            should be a positive value
	 * @param frameHeight
	 *            should be a positive value
	 * @exception java.lang.NullPointerException -
	 *                if the <code>image</code> is <code>null</code> .
	 * @exception java.lang.IllegalArgumentException -
	 *                if <code>frameWidth <b>&lt;</b> 1</code> or <code>
	 * frameHeight <b>&lt;</b> 1</code>.
	 * @exception java.lang.IllegalArgumentException -
	 *                if the image width is not divisible by
	 *                <code>frameWidth</code>, or if the image height is not
	 *                divisible by <code>frameHeight</code> .
	 */
	public Sprite(Image image, int frameWidth, int frameHeight) {
		createFrom(image, frameWidth, frameHeight, true);
	}

	/*
	 * Create the sprite from the specified image and width/height
	 * 
	 * @param image Image associated with this sprite
	 * 
	 * @param defFrameWidth Frame width defined by this sprite
	 * 
	 * @param defFrameHeight Frame height defined by this sprite
	 * 
	 * @param resetFrameSequence Indicates whether to reset frame sequence,
	 * reference pixel and transformation
	 */
	private void createFrom(Image image, int defFrameWidth,
			int defFrameHeight, boolean resetFrameSequence) {
		// Arguments verification
		if (image == null)
			throw new NullPointerException();
		if (defFrameWidth < 1)
			throw new IllegalArgumentException();
		if (defFrameHeight < 1)
			throw new IllegalArgumentException();
		// Frames must tile the image exactly. Otherwise the frame count and source offsets would
		// point outside the image.
		if (image.getWidth() % defFrameWidth != 0)
			throw new IllegalArgumentException();
		if (image.getHeight() % defFrameHeight != 0)
			throw new IllegalArgumentException();

		synchronized (fImageChangeLock) {
			fImage = image;
			// Any cache for the previous image is dropped before the new one is set up, so paint
			// never uses stale frames.
			fImageCache = null;

			if (resetFrameSequence) {
				fRefPixelX = 0;
				fRefPixelY = 0;
				fTransform = TRANS_NONE;
			}

			// Setup new sprite dimensions
			int oldWidth = getWidth();
			int oldHeight = getHeight();
			int oldLeftEdge = getLeftEdge();
			int oldTopEdge = getTopEdge();

			// The current transform is kept on setImage. For quarter turns the layer size is the
			// frame size with its axes swapped.
			setWidth(fTransform < TRANS_MIRROR_ROT270 ? defFrameWidth
					: defFrameHeight);
			setHeight(fTransform < TRANS_MIRROR_ROT270 ? defFrameHeight
					: defFrameWidth);

			// The collision rectangle is reset only when the size changes or on construction. A
			// same-size setImage keeps a user-defined rectangle.
			if (resetFrameSequence || getWidth() != oldWidth
					|| getHeight() != oldHeight) {
				// Setup default collision rectangle
				defineCollisionRectangle(0, 0, defFrameWidth, defFrameHeight);
				// Setup new sprite position if dimensions changed and we are
				// transformed
				if (fTransform != TRANS_NONE)
					move(-oldLeftEdge + getLeftEdge(),
							-oldTopEdge + getTopEdge());
			}

			// Setup default frame sequence
			int oldFrameCount = fFrameCount;
			fFrameCount = (image.getWidth() / defFrameWidth)
					* (image.getHeight() / defFrameHeight);
			// The sequence is reset if it could now hold indices at or beyond the new frame count.
			// A default sequence is regrown to match, and a custom one is kept as it is.
			if (resetFrameSequence || fFrameCount < oldFrameCount) {
				createDefaultFrameSequence();
				fSequenceIndex = 0;
			} else {
				if (fIsDefaultSequence)
					createDefaultFrameSequence();
			}
			// The frame size is stored before createImageCache, which divides the image by it.
			fFrameWidth = defFrameWidth;
			fFrameHeight = defFrameHeight;

			// If source image is not mutable, create the image cache
			if (!fImage.isMutable())
				createImageCache();
		}
	}

	/**
	 * Creates a copy of the given <code>Sprite</code> that is identical to its
	 * current state, including its position and visibility.
	 * 
	 * <p>
	 * Note: The sharing of data between the <code>Sprite</code> images cannot
	 * be guaranteed. Therefore, the image data of the returned
	 * <code>Sprite</code> could be distinct from that of the cloned sprite.
	 * 
	 * 
	 * @param sourceSprite
	 *            The Sprite to be cloned.
	 * @exception java.lang.NullPointerException -
	 *                if <code>sourceSprite</code> is null.
	 */
	public Sprite(Sprite sourceSprite) {
		if (sourceSprite == null) {
			throw new NullPointerException();
		}

		synchronized (fImageChangeLock) {

			// Copy the image associated with this sprite source
			fImage = Image.createImage(sourceSprite.fImage);

			// Frame setup
			fFrameCount = sourceSprite.fFrameCount;
			fFrameWidth = sourceSprite.fFrameWidth;
			fFrameHeight = sourceSprite.fFrameHeight;
			fIsDefaultSequence = sourceSprite.fIsDefaultSequence;
			// The sequence array is copied, so later setFrameSequence calls on either sprite do
			// not affect the other.
			fFrameSequence = new int[sourceSprite.fFrameSequence.length];
			System.arraycopy(sourceSprite.fFrameSequence, 0, fFrameSequence, 0,
					fFrameSequence.length);
			fSequenceIndex = sourceSprite.fSequenceIndex;

			// Reference pixel
			fRefPixelX = sourceSprite.fRefPixelX;
			fRefPixelY = sourceSprite.fRefPixelY;

			// Layer setup
			setPosition(sourceSprite.getX(), sourceSprite.getY());
			setWidth(sourceSprite.getWidth());
			setHeight(sourceSprite.getHeight());
			setVisible(sourceSprite.isVisible());

			// Transformation & collision rectangle
			fTransform = sourceSprite.fTransform;
			defineCollisionRectangle(sourceSprite.fCollisionX,
					sourceSprite.fCollisionY, sourceSprite.fCollisionWidth,
					sourceSprite.fCollisionHeight);
		}

	}

	/**
	 * Looks for collisions between this <code>Sprite</code> and the given
	 * <code>Image</code>. Two collision detection methods are envisaged. The
	 * simplest method is faster but imprecise. This method tests for collisions
	 * by comparing the collision rectangle of this <code>Sprite</code> with a
	 * rectangle occupied by the <code>Image</code> in the world. This
	 * computation does not consider pixel matching. The second method involves
	 * some extra computation, but provides precise information at the pixel
	 * level.
	 * 
	 * <p>
	 * As defined in the collides method, returns <code>true</code> if the
	 * intersection between the collision areas of <code>image</code> and this
	 * <code>Sprite</code> is not empty. For pixel-level, returns true only if
	 * there is at least one collision between the non-transparent pixels of
	 * <code>image</code> and this <code>Sprite</code> .
	 * 
	 * @param image
	 *            the image to test for collision with this <code>Sprite</code>.
	 * @param x
	 *            the x coordinate of the upper left corner of the
	 *            <code>image</code> to test for collision, in world
	 *            coordinates.
	 * @param y
	 *            the y coordinate of the upper left corner of the
	 *            <code>image</code> to test for collision, in world
	 *            coordinates.
	 * @param pixelLevel
	 *            if true, pixel-level collision detection must be used,
	 *            otherwise bounding rectangle collision must be used.
	 * @return true if the two objects collide, false otherwise.
	 * @exception java.lang.NullPointerException -
	 *                if <code>image</code> is null.
	 */
	public final boolean collidesWith(Image image, int x, int y,
			boolean pixelLevel) {
		if (image == null)
			throw new NullPointerException();

		// Lock two resources in a fixed order to avoid deadlock:
		// First lock the api big lock, then lock the sprite-image lock
		synchronized (Device.gLibraryLock) {

			// Sprite considered invisible
			if (!isVisible())
				return false;

			synchronized (fImageChangeLock) {
				Rectangle aThisSpriteRect = _getCollisionRectangle();
				Rectangle aSpriteRect = new Rectangle(x, y, image.getWidth(),
						image.getHeight());
				boolean bIntersect = aThisSpriteRect.intersects(aSpriteRect);
				if (pixelLevel && bIntersect) {
					// Compute each intersection
					aThisSpriteRect = aThisSpriteRect
							.intersection(new Rectangle(getX(), getY(),
									getWidth(), getHeight()));
					Rectangle aIntersect = aThisSpriteRect
							.intersection(aSpriteRect);

					bIntersect = false;
					if (!aIntersect.isEmpty()) {
						// Get argb buffer from the image
						int[] aThisBufArgb = new int[aIntersect.width
								* aIntersect.height];
						// The image buffer is read in world layout relative to (x, y). It is
						// compared against this sprite's transformed pixels.
						image.getRGB(aThisBufArgb, 0, aIntersect.width,
								aIntersect.x - x, aIntersect.y - y,
								aIntersect.width, aIntersect.height);

						bIntersect = _collides(aThisBufArgb, aIntersect);
					}
				}
				return bIntersect;
			}
		}
	}

	/**
	 * Returns <code>true</code> if the <code>Sprite</code> collides with another
	 * <code>Sprite</code> , with the same simple and pixel-level algorithm used
	 * on the <code>collidesWith(Image image...)</code> method. Transparent
	 * pixels are not considered collidable and will not cause collisions.
	 * 
	 * @param sprite
	 *            the <code>Sprite</code> to test for collision with this
	 *            <code>Sprite</code>.
	 * @param pixelLevel
	 *            if true, pixel-level collision detection must be used,
	 *            otherwise bounding rectangle collision must be used.
	 * @return true if the two objects collide, false otherwise.
	 * @exception java.lang.NullPointerException -
	 *                if <code>sprite</code> is null.
	 * @see #collidesWith(javax.microedition.lcdui.game.TiledLayer, boolean)
	 */
	public final boolean collidesWith(Sprite sprite, boolean pixelLevel) {
		if (sprite == null)
			throw new NullPointerException();

		// Lock resources in a deterministic order to avoid deadlock:
		// First lock the api big lock, then lock the sprite-image lock
		synchronized (Device.gLibraryLock) {
			synchronized (fImageChangeLock) {
				// Sprites considered invisible
				if (!isVisible() || !sprite.isVisible())
					return false;

				// Simple collision, compare only collision rectangles
				if (!pixelLevel) {
					// Bounding-box mode ignores transparency and the sprite's own bounds, and uses
					// only the collision rectangles.
					return _getCollisionRectangle().intersects(
							sprite._getCollisionRectangle());
				}

				// Compute the intersection between both sprite collision areas
				Rectangle aThisSpriteRect = _getCollisionRectangle();
				Rectangle aIntersect = aThisSpriteRect.intersection(new Rectangle(
						getX(), getY(), getWidth(), getHeight()));

				// Return if the intersection area is empty
				if (aIntersect.isEmpty())
					return false;

				// Test for collision on the intersection area
				return sprite._collidesWith(this, aIntersect);
			}
		}
	}

	/**
	 * Returns <code>true</code> if the intersection between the collision, area
	 * of a <code>TiledLayer</code> and this <code>Sprite</code> is not empty,
	 * and the intersection contains at least a non-transparent pixel for both
	 * the <code>TiledLayer</code> and this <code>Sprite</code> .
	 * <p>
	 * If the <code>TiledLayer</code> or this <code>Sprite</code> is
	 * animated, only the active frames are used in the collision analysis.
	 * 
	 * @param tiledLayer
	 *            the tiled layer to test for collision with this
	 *            <code>Sprite</code> .
	 * @param pixelLevel
	 *            if true, pixel-level collision detection must be used,
	 *            otherwise bounding rectangle collision must be used.
	 * @return true if the two objects collide, false otherwise.
	 * @exception java.lang.NullPointerException -
	 *                if <code>tiledLayer</code> is null.
	 */
	public final boolean collidesWith(TiledLayer tiledLayer, boolean pixelLevel) {
		if (tiledLayer == null)
			throw new NullPointerException();

		// Lock two resources in a fixed order to avoid deadlock:
		// First lock the api big lock, then lock the sprite-image lock
		synchronized (Device.gLibraryLock) {
			// Sprites & layer considered invisible
			if (!isVisible() || !tiledLayer.isVisible())
				return false;

			synchronized (fImageChangeLock) {
				// Compute the intersection between the layer and this
				// sprite collision area
				int aTiledX = tiledLayer.getX();
				int aTiledY = tiledLayer.getY();
				Rectangle aThisSpriteRect = _getCollisionRectangle();
				Rectangle aIntersect = aThisSpriteRect.intersection(new Rectangle(
						aTiledX, aTiledY, tiledLayer.getWidth(), tiledLayer
								.getHeight()));

				// Return if the intersection area is empty
				if (aIntersect.isEmpty())
					return false;

				// Test if intersect contains a non-empty cell
				boolean bResult = false;
				if (!pixelLevel) {
					int aTileWidth = tiledLayer.getCellWidth();
					int aTileHeight = tiledLayer.getCellHeight();
					// Integer division maps the pixel range of the intersection onto the cell
					// range. The end value uses the last pixel, width - 1, so a touching edge does
					// not reach the next cell.
					int startColumn = (aIntersect.x - aTiledX) / aTileWidth;
					int endColumn = (aIntersect.x + aIntersect.width - 1 - aTiledX)
					/ aTileWidth;
					int startRow = (aIntersect.y - aTiledY) / aTileHeight;
					int endRow = (aIntersect.y + aIntersect.height - 1 - aTiledY)
					/ aTileHeight;
					// Search for the first non-empty cell
					for (int aRow = startRow; aRow <= endRow && !bResult; ++aRow) {
						for (int aCol = startColumn; aCol <= endColumn
								&& !bResult; ++aCol) {
							// Cell value 0 is empty. Any other value, including an animated tile
							// index, counts as a collision in rectangle mode.
							bResult = tiledLayer.getCell(aCol, aRow) != 0;
						}
					}
				} else {
					// Compute the intersection between the layer and the
					// non-transparent sprite pixels
					aIntersect = aIntersect
							.intersection(new Rectangle(getX(), getY(),
									getWidth(), getHeight()));

					if (!aIntersect.isEmpty()) {
						// Use the intersected area with the sprite to match
						// each collidable pixel

						// Get argb buffer from the tiled layer
						int[] aThisBufArgb = new int[aIntersect.width
								* aIntersect.height];
						tiledLayer.getRGB(aThisBufArgb, aIntersect.x - aTiledX,
								aIntersect.y - aTiledY, aIntersect.width,
								aIntersect.height);

						bResult = _collides(aThisBufArgb, aIntersect);
					}
				}
				return bResult;
			}
		}
	}

	/**
	 * Defines the collision rectangle of the current <code>Sprite</code> in
	 * frame coordinates. That is, the collision rectangle x and y are relative
	 * to the frame top-left coordinates. The initial/default value is the entire
	 * frame: (0, 0, frameWidth, frameHeight).
	 * 
	 * <p>
	 * This method allows the developer to isolate a specific area of the frame
	 * for collision, which may be useful for several reasons, such as collision
	 * of sprites with holes (e.g. a doughnut or the letter "O"), or when only a
	 * specific area of a <code>Sprite</code> can cause collisions.
	 * 
	 * @param x
	 *            the x coordinate of the left edge of the collision rectangle,
	 *            in frame coordinates.
	 * @param y
	 *            the y coordinate of the top edge of the collision rectangle,
	 *            in frame coordinates.
	 * @param width
	 *            should be a positive value
	 * @param height
	 *            should be a positive value
	 * @exception java.lang.IllegalArgumentException -
	 *                if <code>width <b>&lt;</b> 0</code> or <code>height <b>&lt;</b> 0</code> .
	 * 
	 * @see #collidesWith(javax.microedition.lcdui.Image, int, int, boolean)
	 * @see #collidesWith(Sprite, boolean)
	 * @see #collidesWith(TiledLayer, boolean)
	 */
	public void defineCollisionRectangle(int x, int y, int width, int height) {
		// A zero width or height is allowed, and gives a rectangle that never intersects.
		if (width < 0 || height < 0)
			throw new IllegalArgumentException();
		synchronized (Device.gLibraryLock) {
			fCollisionX = x;
			fCollisionY = y;
			fCollisionWidth = width;
			fCollisionHeight = height;
		}
	}

	/**
	 * Sets the reference pixel for the <code>Sprite</code> . The reference
	 * pixel coordinates are specified relative to the top-left corner of the
	 * entire Sprite frame, which is not necessarily the same as the visible
	 * frame's top-left corner. Precisely, the reference pixel coordinates must
	 * be given in reference to the &quotcurrent sprite frame's top-left corner
	 * pixel && with the current sprite transformation&quot; .
	 * 
	 * <p>
	 * If the frames of a <code>Sprite</code> are to be transformed, the
	 * reference pixel path can be adjusted accordingly by using the methods
	 * defined in this class (for example, defineReferencePixel and
	 * setTransform).
	 * 
	 * <p>
	 * See the "Transformations and the Reference Pixel" section in the Overview
	 * document for detailed information about how transformations and reference
	 * pixels interact.
	 * 
	 * @param x
	 *            the reference pixel x coordinate, relative to the top-left
	 *            corner of the entire <code>Sprite</code> frame.
	 * @param y
	 *            the reference pixel y coordinate, relative to the top-left
	 *            corner of the entire <code>Sprite</code> frame.
	 * @see #defineReferencePixel(int, int)
	 * @see #getRefPixelX()
	 * @see #getRefPixelY()
	 * @see #setTransform(int)
	 */
	public void defineReferencePixel(int x, int y) {
		synchronized (Device.gLibraryLock) {
			fRefPixelX = x;
			fRefPixelY = y;
		}
	}

	/**
	 * Returns the current frame of the <code>Sprite</code> .
	 * 
	 * @return the index of the current frame.
	 * @see #setFrame(int)
	 */
	public final int getFrame() {
		synchronized (Device.gLibraryLock) {
			return fSequenceIndex;
		}
	}

	/**
	 * Gets the total number of frames contained in the sequence. Each entry in
	 * the frame sequence array corresponds to a frame in the image.
	 * 
	 * @return the length of the frame sequence.
	 * 
	 * @see #getFrameSequenceLength()
	 * @see #nextFrame()
	 * @see #prevFrame()
	 * @see #setFrame(int)
	 * @see #setFrameSequence(int[])
	 */
	public int getFrameSequenceLength() {
		synchronized (Device.gLibraryLock) {
			return fFrameSequence.length;
		}
	}

	/**
	 * Returns the number of frames contained in the image. Each slot in the
	 * frame array corresponds to a frame in the image.
	 * 
	 * @return the number of frames.
	 * @see #getRawFrameCount()
	 */
	public int getRawFrameCount() {
		synchronized (Device.gLibraryLock) {
			return fFrameCount;
		}
	}

	/**
	 * Gets the x coordinate of the reference pixel in world coordinates.
	 * 
	 * @return the x coordinate of the reference pixel.
	 * @see #defineReferencePixel(int, int)
	 * @see #getRefPixelX()
	 * @see #getRefPixelY()
	 */
	public int getRefPixelX() {
		// Ensure the returned value matches the current sprites
		// x/y coordinates and transformation
		synchronized (Device.gLibraryLock) {
			// The stored reference pixel is frame-relative. Subtracting the edge gives the
			// untransformed frame origin in world space.
			return getX() - getLeftEdge() + fRefPixelX;
		}
	}

	/**
	 * Gets the y coordinate of the reference pixel in world coordinates.
	 * 
	 * @return the y coordinate of the reference pixel.
	 * @see #defineReferencePixel(int, int)
	 * @see #getRefPixelX()
	 * @see #getRefPixelY()
	 */
	public int getRefPixelY() {
		// Ensure the returned value matches the current sprites
		// x/y coordinates and transformation if any
		synchronized (Device.gLibraryLock) {
			return getY() - getTopEdge() + fRefPixelY;
		}
	}

	/**
	 * Increments the frame sequence index by one, wrapping around to the start
	 * as necessary.
	 * 
	 * @see #nextFrame()
	 * @see #setFrame(int)
	 */
	public void nextFrame() {
		synchronized (Device.gLibraryLock) {
			++fSequenceIndex;
			// The index wraps to 0. It stays within the sequence array, whose length is always at
			// least 1.
			if (fSequenceIndex >= fFrameSequence.length)
				fSequenceIndex = 0;
		}
	}

	/**
	 * Paints the current frame of the <code>Sprite</code> at its position, at
	 * the specified position relative to the origin of the <code>Graphics</code>
	 * object's coordinate system.
	 * 
	 * If the the visibility flag is false, the sprite must not be painted.
	 * 
	 * @param g
	 *            The <code>Graphics</code> object into which the
	 *            <code>Sprite</code> will be painted.
	 * @exception java.lang.NullPointerException -
	 *                if <code>g</code> is null.
	 * @see #getFrame()
	 * @see #getX()
	 * @see #getY()
	 * @see #isVisible()
	 * @see #setFrame(int)
	 * @see #setPosition(int, int)
	 * @see #paint(Graphics)
	 */
	public final void paint(Graphics g) {
		if (g == null)
			throw new NullPointerException();
		synchronized (Device.gLibraryLock) {
			if (!isVisible())
				return;

			synchronized (fImageChangeLock) {
				// Draw the image to the specified graphics object
				int x = getX();
				int y = getY();

				// Immutable images use per-frame cached copies. Otherwise the region is cut and
				// transformed on each paint.
				if (fImageCache != null) {
					int cacheIdx = fFrameSequence[fSequenceIndex];
					g.drawImage(fImageCache[cacheIdx], x, y, 0);
				} else {
					Rectangle r = getCurrentRectangle();
					g.drawRegion(fImage, r.x, r.y, r.width, r.height,
							fTransform, x, y, 0);
				}
			}
		}
	}

	/**
	 * Decrements the frame sequence index by one, wrapping around to the end as
	 * necessary.
	 * 
	 * @see #nextFrame()
	 * @see #setFrame(int)
	 */
	public void prevFrame() {
		synchronized (Device.gLibraryLock) {
			--fSequenceIndex;
			if (fSequenceIndex < 0)
				fSequenceIndex = fFrameSequence.length - 1;
		}
	}

	/**
	 * Sets the current frame of the <code>Sprite</code> to the frame indexed by
	 * <code>sequenceIndex</code> . The frames are coded
	 * as <code>Image</code> segments, with the first frame (upper-left corner)
	 * indexed as zero, the frame to the right of it indexed as one, and
	 * continuing to index the following frames on a left-to-right and
	 * top-to-bottom order (like the words on a page).
	 * 
	 * <p>
	 * The results of this method are equivalent to calling:
	 * <p>
	 * <code>setFrame(frameSequence[n])</code>
	 * <p>
	 * where frameSequence is the current frame sequence of the
	 * <code>Sprite</code> and n is sequenceIndex.
	 * 
	 * @param sequenceIndex
	 *            (base zero) must be within the range
	 *            <code>[0..getFrameSequenceLength()) <b>&nbsp;&nbsp;-&nbsp;&nbsp;</b> 1]</code> .
	 * @exception java.lang.IndexOutOfBoundsException -
	 *                if <code>sequenceIndex <b>&lt;</b> 0</code> or <code>sequenceIndex <b>&gt;=</b> length</code>,
	 *            where length is the frame sequence length.
	 * 
	 * @see #getFrame()
	 * @see #getFrameSequenceLength()
	 * @see #nextFrame()
	 * @see #prevFrame()
	 * @see #setFrameSequence(int[])
	 */
	public void setFrame(int sequenceIndex) {
		if (sequenceIndex < 0) {
			throw new IndexOutOfBoundsException();
		}

		synchronized (Device.gLibraryLock) {
			if (sequenceIndex >= fFrameSequence.length) {
				throw new IndexOutOfBoundsException();
			}

			fSequenceIndex = sequenceIndex;
		}
	}

	/**
	 * Defines the frame animation sequence of the <code>Sprite</code> to
	 * the order given in the frameSequence array. The frames are coded
	 * as <code>Image</code> segments, with the first frame (upper-left corner)
	 * indexed as zero, the frame to the right of it indexed as one, and
	 * continuing to index the following frames on a left-to-right and
	 * top-to-bottom order (like the words on a page).
	 * 
	 * <p>
	 * The current frame index is reset to zero.
	 * 
	 * <p>
	 * This method specifies the sequence and number of frames to be used. A
	 * frame can be included multiple times in the sequence.
	 * 
	 * <p>
	 * If <code>frameSequence</code> is <code>null</code> , all frames are
	 * assumed to be consecutive frames ordered from left to right, top to
	 * bottom (like the words on a page). This is also the initial/default
	 * frame sequence.
	 * 
	 * @param frameSequence
	 *            indicates the frame animation sequence. If NULL, all frames
	 *            are processed in the default range order: 0..n, where n is
	 *            <code>getRawFrameCount() <b>&nbsp;&nbsp;-&nbsp;&nbsp;</b> 1</code> .
	 * @exception java.lang.IllegalArgumentException -
	 *                if <code>frameSequence.length <b>&lt;</b> 1</code>.
	 * @exception java.lang.ArrayIndexOutOfBoundsException -
	 *                if any of the araay elements are negative, or are greater
	 *                than or equal to the number of frames in the
	 *                <code>Sprite</code> .
	 * @see #getFrame()
	 * @see #getFrameSequenceLength()
	 * @see #nextFrame()
	 * @see #prevFrame()
	 * @see #setFrame(int)
	 */
	public void setFrameSequence(int[] frameSequence) {
		synchronized (Device.gLibraryLock) {

			if (frameSequence != null) {
				if (frameSequence.length < 1)
					throw new IllegalArgumentException();

				int[] sequence = new int[frameSequence.length];
				for (int idx = 0; idx < frameSequence.length; idx++) {
					int aData = frameSequence[idx];
					// Every entry is checked against the raw frame count before the sequence
					// changes, so a bad entry leaves the sequence in force as it was.
					if ((aData < 0) || (fFrameCount <= aData))
						throw new ArrayIndexOutOfBoundsException();
					sequence[idx] = frameSequence[idx];
				}

				// Not the default sequence anymore
				fIsDefaultSequence = false;
				fFrameSequence = sequence;
			} else
				createDefaultFrameSequence();

			fSequenceIndex = 0;
		}
	}

	/**
	 * Sets the image data defined by the specified image to be used to define
	 * the frames of the <code>Sprite</code> .
	 * 
	 * <p>
	 * <code>frameWidth</code> and <code>frameHeight</code> define the size of
	 * the frames.
	 * 
	 * <p>
	 * If the previous Sprite's reference pixel position was modified by the
	 * setRefPixelPosition(...) method, this position will be preserved, and a
	 * new internal reference pixel position will be updated according to the
	 * previous transformation. Otherwise, the previous reference
	 * pixel/transformation remains unchanged.
	 * 
	 * 
	 * @param image
	 *            the image to be used.
	 * @param frameWidth
	 *            the frame width.
	 * @param frameHeight
	 *            the frame height.
	 * @exception java.lang.NullPointerException -
	 *                if <code>image</code> is <code>null</code> .
	 * @exception java.lang.IllegalArgumentException -
	 *                if <code>frameWidth <b>&lt;</b> 1</code> or <code>
	 * frameHeight <b>&lt;</b> 1</code>.
	 * @exception java.lang.IllegalArgumentException -
	 *                if the image width is not divisible by
	 *                <code>frameWidth</code>, or if the image height is not
	 *                divisible by <code>frameHeight</code> .
	 * 
	 * @see #defineReferencePixel(int, int)
	 * @see #setRefPixelPosition(int, int)
	 * @see #getRefPixelX()
	 * @see #getRefPixelY()
	 */
	public void setImage(Image image, int frameWidth, int frameHeight) {
		synchronized (Device.gLibraryLock) {
			// false keeps the reference pixel, transform and, where possible, the current frame
			// index.
			createFrom(image, frameWidth, frameHeight, false);
		}
	}

	/**
	 * Positions the <code>Sprite</code> with respect to its current reference
	 * pixel position, so that its reference pixel ends up being placed at the
	 * specified (x,y) location. The specified x and y refer to the desired
	 * reference pixel location, in world coordinates, i.e. the one part of the
	 * sprite that will not change its location in the world, no matter how the
	 * frames of the sprite are changed, or how the transform is changed.
	 * 
	 * <p>
	 * For example, if a Sprite's current reference pixel coordinates are (5, 5)
	 * and its x,y position is 100,100, and the user calls the method:
	 * <p>
	 * <code>setRefPixelPosition(50, 100)</code>;
	 * <p>
	 * then the Sprite's position will be automatically changed to (45,95).
	 * 
	 * <p>
	 * setRefPixelPosition() may be seen as a particular case of a Sprite
	 * position method, just as setPosition(). However, the user should pay
	 * attention to the fact that, unlike setPosition(), the Sprite bounds will
	 * be affected by how the Sprite is transformed. Additionally, the sprite
	 * frame pixel coordinates that actually get moved to that location depend
	 * on the current reference pixel position/transform setup. When the sprite
	 * transformation is TRANS_NONE, then the position of the internal reference
	 * pixel becomes (x,y). If the transform is different than TRANS_NONE, the
	 * reference pixel ends up defined so that, together with the new transform,
	 * the reference pixel stays put at the new (x,y) location.
	 * 
	 * <p>
	 * See the "Transformations and the Reference Pixel" section in the Overview
	 * document for detailed information about how transformations and reference
	 * pixels interact.
	 * 
	 * 
	 * @param x
	 *            the x coordinate of the reference pixel, in world space.
	 * @param y
	 *            the y coordinate of the reference pixel, in world space.
	 * 
	 * @see #defineReferencePixel(int, int)
	 * @see #getRefPixelX()
	 * @see #getRefPixelY()
	 * @see #getX()
	 * @see #getY()
	 * @see #setPosition(int, int)
	 * @see #setTransform(int)
	 */
	public void setRefPixelPosition(int x, int y) {
		synchronized (Device.gLibraryLock) {
			// The sprite moves by the difference, so the reference pixel lands on (x, y). Example:
			// the reference is at (105, 105) and the target is (50, 100), so the move is (-55,
			// -5).
			int dx = x - getRefPixelX();
			int dy = y - getRefPixelY();

			move(dx, dy);
		}
	}

	/**
	 * Sets the transform of the <code>Sprite</code> . The transform must be one
	 * of the constant values defined in this class.
	 * 
	 * <p>
	 * If the transform changes to/from a transform with a 90 or 270 degrees
	 * rotation component (TRANS_MIRROR_ROT270, TRANS_ROT90, TRANS_ROT270,
	 * TRANS_MIRROR_ROT90), then the Sprite's width and height are swapped, and
	 * so do the width and height of the current collision rectangle. Remaining
	 * transformations (TRANS_NONE, TRANS_MIRROR_ROT180, TRANS_MIRROR,
	 * TRANS_ROT180) do not change the dimensions of the Sprite.
	 * 
	 * <p>
	 * If a new frame sequence is required to keep the previous frame orientation
	 * unchanged (i.e. the frames of this Sprite should rotate/mirror together
	 * with the Sprite), the user must update the current frame sequence by
	 * re-ordering the array with the same frame sequence indexes and/or index
	 * duplicates used. Then it is possible to keep the current Sprite frame
	 * index unchanged when transforming the Sprite.
	 * 
	 * 
	 * <p>
	 * See the "Transformations and the Reference Pixel" section in the Overview
	 * document for detailed information about how transformations and reference
	 * pixels interact.
	 * 
	 * @param transform
	 *            must be one of the transformation values defined in this
	 *            class: TRANS_NONE, TRANS_MIRROR_ROT180, TRANS_MIRROR,
	 *            TRANS_ROT180, TRANS_MIRROR_ROT270, TRANS_ROT90, TRANS_ROT270,
	 *            TRANS_MIRROR_ROT90.
	 * @exception java.lang.IllegalArgumentException -
	 *                if the transform parameter is not one of TRANS_NONE,
	 *                TRANS_MIRROR_ROT180, TRANS_MIRROR, TRANS_ROT180,
	 *                TRANS_MIRROR_ROT270, TRANS_ROT90, TRANS_ROT270 or
	 *                TRANS_MIRROR_ROT90.
	 */
	public void setTransform(int transform) {
		if (transform < TRANS_NONE || transform > TRANS_MIRROR_ROT90)
			throw new IllegalArgumentException();

		synchronized (Device.gLibraryLock) {
			// Nothing to do if the transform is unchanged
			if (transform == fTransform) {
				return;
			}

			// Remember the edges before the transform changes
			int oldLeftEdge = getLeftEdge();
			int oldTopEdge = getTopEdge();

			// If the new transform requires a switch & the old does not or
			// if the old transform uses a switch & the new one does not,
			// flip the width & height
			if ((transform >= TRANS_MIRROR_ROT270 && fTransform < TRANS_MIRROR_ROT270)
					|| (transform < TRANS_MIRROR_ROT270 && fTransform >= TRANS_MIRROR_ROT270)) {
				// Flip the width/height of the sprite and the collision rectangle
				int temp = getWidth();
				setWidth(getHeight());
				setHeight(temp);
				temp = fCollisionWidth;
				fCollisionWidth = fCollisionHeight;
				fCollisionHeight = temp;
			}

			// Perform the transform
			fTransform = transform;
			// The move must come after fTransform is set and the size is swapped, because
			// getLeftEdge and getTopEdge read both.
			move(-oldLeftEdge + getLeftEdge(), -oldTopEdge + getTopEdge());

			// Update the image cache
			fImageCache = null;
			if (!fImage.isMutable())
				createImageCache();
		}
	}

	/**
	 * Create an array of images which represent each frame of this sprite
	 */
	private void createImageCache() {
		// Create the image cache and populate an image for each frame
		fImageCache = new Image[fFrameCount];
		// The cache index follows the frame numbering used by fFrameSequence, row-major from the
		// top-left. It has fFrameCount entries, which equals hTiles * vTiles.
		int x = 0;
		int y = 0;
		int cacheIndex = 0;
		int hTiles = fImage.getWidth() / fFrameWidth;
		int vTiles = fImage.getHeight() / fFrameHeight;
		for (int i = 0; i < vTiles; i++) {
			x = 0;
			for (int j = 0; j < hTiles; j++) {
				// Each cached frame is already transformed, so paint draws it with no further
				// transform.
				fImageCache[cacheIndex++] = Image.createImage(fImage, x, y,
						fFrameWidth, fFrameHeight, fTransform);
				x += fFrameWidth;
			}
			y += fFrameHeight;
		}
	}

	/*
	 * Return the left edge of the sprite
	 */
	private int getLeftEdge() {
		// Always 0 if there is no transformation, or a
		// horizontal mirror
		if (fTransform <= TRANS_MIRROR_ROT180)
			return 0;

		// The edge is the frame's offset relative to the reference pixel, so that the reference
		// pixel keeps its world position under the transform. Its callers move the sprite by the
		// change in edge.
		int leftEdge = 0;
		switch (fTransform) {
		case TRANS_MIRROR:
		case TRANS_ROT180:
			// Offset = 2 * refX - width + 1
			leftEdge = 2 * fRefPixelX - getWidth() + 1;
			break;
		case TRANS_MIRROR_ROT270:
		case TRANS_ROT270:
			// Formula based on top-left params of loopy intersection
			leftEdge = fRefPixelX - fRefPixelY;
			break;
		case TRANS_ROT90:
		case TRANS_MIRROR_ROT90:
			// Formula based on top-left params of loopy intersection
			leftEdge = fRefPixelX + fRefPixelY - getWidth() + 1;
			break;
		}
		return leftEdge;
	}

	/*
	 * Return the top edge of the sprite
	 */
	private int getTopEdge() {
		// Always 0 if there is no transformation, or a
		// vertical mirror
		if (fTransform == TRANS_NONE || TRANS_MIRROR == fTransform)
			return 0;

		// TRANS_MIRROR_ROT180 falls into the switch here, although it returns 0 in getLeftEdge.
		// This is because it flips only the vertical axis.
		int topEdge = 0;
		switch (fTransform) {
		case TRANS_MIRROR_ROT180:
		case TRANS_ROT180:
			// Offset = 2 * refY - height + 1
			topEdge = 2 * fRefPixelY - getHeight() + 1;
			break;
		case TRANS_MIRROR_ROT270:
		case TRANS_ROT90:
			// Formula based on top-left params of loopy intersection
			topEdge = fRefPixelY - fRefPixelX;
			break;
		case TRANS_ROT270:
		case TRANS_MIRROR_ROT90:
			// Formula based on top-left params of loopy intersection
			topEdge = fRefPixelY + fRefPixelX - getHeight() + 1;
			break;
		}
		return topEdge;
	}

	/*
	 * Return the current frame rectangle in the source image
	 */
	private Rectangle getCurrentRectangle() {
		// The layer width and height are already swapped for the 90/270 transforms, so this swaps
		// them back to get the frame size in the source image.
		int width = fTransform < TRANS_MIRROR_ROT270 ? getWidth() : getHeight();
		int height = fTransform < TRANS_MIRROR_ROT270 ? getHeight() : getWidth();
		int hTileCount = fImage.getWidth() / width;
		int frame = fFrameSequence[fSequenceIndex];
		// Frames are numbered left to right, then top to bottom. Example: 4 frames per row, frame
		// 6 gives srcX = 2 * width and srcY = 1 * height.
		int srcX = frame % hTileCount * width;
		int srcY = frame / hTileCount * height;
		return new Rectangle(srcX, srcY, width, height);
	}

	/*
	 * Create a default frame sequence
	 * 
	 * @post fFrameSequence.length == fFrameCount
	 */
	private void createDefaultFrameSequence() {
		fIsDefaultSequence = true;
		// The array length is fFrameCount, which is at least 1 because the image size is divisible
		// by a positive frame size.
		fFrameSequence = new int[fFrameCount];
		for (int idx = 0; idx < fFrameSequence.length; idx++)
			fFrameSequence[idx] = idx;
	}

	/*
	 * API Library protected method: Compute precise collision rectangle.
	 */
	Rectangle _getCollisionRectangle() {
		int collisionX = fCollisionX + getX();
		int collisionY = fCollisionY + getY();
		switch (fTransform) {
		case TRANS_NONE:
			break;
		case TRANS_MIRROR:
			// Mirroring reflects the collision rectangle across the sprite width. Example: width
			// 20, x 2, w 5 gives an offset of 13.
			collisionX = getX() + getWidth() - fCollisionX - fCollisionWidth;
			break;
		case TRANS_ROT180:
			break;
		case TRANS_MIRROR_ROT180:
			collisionY = getY() + getHeight() - fCollisionY - fCollisionHeight;
			break;
		case TRANS_ROT270:
			break;
		case TRANS_MIRROR_ROT270:
			// For quarter turns the mirrored axis uses the height and the collision height.
			// Callers pass this after setTransform has swapped them.
			collisionX = getX() + getHeight() - fCollisionX - fCollisionHeight;
			break;
		case TRANS_ROT90:
			break;
		case TRANS_MIRROR_ROT90:
			collisionX = getX() + getHeight() - fCollisionX - fCollisionHeight;
			break;
		}
		// Create a rectangle from the rotated collision rectungle's origin partially
		// overlapping the rotated sprite
		return new Rectangle(collisionX, collisionY, fCollisionWidth, fCollisionHeight);
	}

	/*
	 * API Library protected method: Check if collision area opposite sprite.
	 */
	private boolean _collidesWith(Sprite opSprite, Rectangle interRect) {
		// Compute the intersection between this sprite and the
		// non-transparent opposite sprite pixels
		Rectangle aThisSpriteRect = _getCollisionRectangle();
		Rectangle aIntersect = aThisSpriteRect.intersection(new Rectangle(
				getX(), getY(), getWidth(), getHeight()));

		// Return if the intersection area is empty
		if (aIntersect.isEmpty())
			return false;
		else
			// Compute the intersection between this sprite and the refined
			// collision rectangle
			aIntersect = aIntersect.intersection(interRect);


		if (aIntersect.isEmpty())
			return false;

		// Use the intersected area with the opposite sprite to match
		// each collidable pixel

		// Get argb buffer from this sprite, in world order as the opposite sprite compares it
		return opSprite._collides(getWorldRGB(aIntersect), aIntersect);
	}

	/*
	 * API Library protected method: Check if collision area opposite pixels.
	 */
	private boolean _collides(int[] aThisBufArgb, Rectangle aIntersect) {
		// Both buffers cover the same world rectangle in world order, so they have the same
		// length.
		int[] aOpBufArgb = getWorldRGB(aIntersect);
		for (int j = 0; j < aThisBufArgb.length; j++) {
			// Check that the A channel of both sprites
			// is non-zero
			if ((aOpBufArgb[j] & 0xFF000000) != 0
					&& (aThisBufArgb[j] & 0xFF000000) != 0)
				return true;
		}
		return false;
	}

	/*
	 * The pixels of this sprite in the world rectangle, row by row in world order.
	 */
	private int[] getWorldRGB(Rectangle aIntersect) {
		int[] aOpBufArgb = new int[aIntersect.width * aIntersect.height];
		getRGB(aOpBufArgb, aIntersect);
		int[] aWorldArgb = new int[aOpBufArgb.length];

		// Intersection width and height must be modified with
		// the transformations
		int width = fTransform >= TRANS_MIRROR_ROT270 ? aIntersect.height
				: aIntersect.width;
		int height = fTransform >= TRANS_MIRROR_ROT270 ? aIntersect.width
				: aIntersect.height;

		// Walk this sprite's buffer in the order matching the transformation:
		// start index, step within a row, and step to the next row
		int start = 0;
		int xincr = 1;
		int nextCol = width;
		switch (fTransform) {
		case TRANS_MIRROR_ROT180:
			start = width * (height - 1);
			xincr = 1;
			nextCol = -width;
			break;
		case TRANS_MIRROR:
			start = width - 1;
			xincr = -1;
			nextCol = width;
			break;
		case TRANS_ROT180:
			start = width * height - 1;
			xincr = -1;
			nextCol = -width;
			break;
		case TRANS_MIRROR_ROT270:
			start = 0;
			xincr = width;
			nextCol = 1;
			break;
		case TRANS_ROT90:
			start = width * (height - 1);
			xincr = -width;
			nextCol = 1;
			break;
		case TRANS_ROT270:
			start = width - 1;
			xincr = width;
			nextCol = -1;
			break;
		case TRANS_MIRROR_ROT90:
			start = width * height - 1;
			xincr = -width;
			nextCol = -1;
			break;
		}

		// Walks this sprite's pixels in world order: j steps through the world buffer row by row,
		// while i follows the transformed layout of this sprite's buffer. Example: TRANS_ROT180
		// with a 3x2 area starts at 5 and steps by -1, then by -3 per row, so world pixel 0 is
		// source pixel 5.
		int j = 0;
		int nextRow = start;
		while (j < aWorldArgb.length) {

			// One world row is always aIntersect.width pixels, whatever the transform. For the
			// 90/270 cases xincr is a multiple of the source width, so the row runs down a source
			// column.
			int endCol = nextRow + (xincr * aIntersect.width);

			for (int i = nextRow; i != endCol; i += xincr) {
				aWorldArgb[j] = aOpBufArgb[i];
				j++;
			}

			nextRow += nextCol;
		}

		return aWorldArgb;
	}

	/*
	 * API library protected method: helper to get RGB
	 */
	void getRGB(int[] aOpBufArgb, Rectangle aIntersect) {
		// A valid rectangle is already set up
		int width, height, intersectX, intersectY;
		// This maps the world rectangle back to source-frame coordinates. From TRANS_MIRROR_ROT270
		// on, the axes swap, so the world y offset becomes the source x offset.
		if (fTransform < TRANS_MIRROR_ROT270) {
			width = aIntersect.width;
			height = aIntersect.height;
			intersectX = aIntersect.x - getX();
			intersectY = aIntersect.y - getY();
		} else {
			width = aIntersect.height;
			height = aIntersect.width;
			intersectX = aIntersect.y - getY();
			intersectY = aIntersect.x - getX();
		}

		Rectangle r = getCurrentRectangle();
		// Each case mirrors the offset on the axes the transform flips. Example: TRANS_MIRROR in a
		// 16-wide frame with a 4-wide area at world offset 2 reads source x = 16 - 2 - 4 = 10.
		switch (fTransform) {
		case TRANS_NONE:
		case TRANS_MIRROR_ROT270:
			break;
		case TRANS_MIRROR_ROT180:
		case TRANS_ROT90:
			intersectY = r.height - intersectY - height;
			break;
		case TRANS_MIRROR:
		case TRANS_ROT270:
			intersectX = r.width - intersectX - width;
			break;
		case TRANS_ROT180:
		case TRANS_MIRROR_ROT90:
			intersectX = r.width - intersectX - width;
			intersectY = r.height - intersectY - height;
			break;
		}

		// The result is stored untransformed, in source layout, with a scanline length equal to
		// the region width. _collides is responsible for putting it into world order.
		fImage.getRGB(aOpBufArgb, 0, width, r.x + intersectX, r.y
				+ intersectY, width, height);
	}
}
