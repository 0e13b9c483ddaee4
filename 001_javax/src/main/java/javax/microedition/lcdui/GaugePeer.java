/*
 * Draws and handles input for a Gauge item. Layout comes from the default font height and the
 * display width. Interactive gauges paint a bar with a value fill between left and right arrow
 * boxes, and non-interactive gauges paint a plain value bar. Non-interactive INDEFINITE gauges
 * show either an incremental stripe or a four-frame hourglass, using resource images when they
 * load and line drawing otherwise. A GaugeThread shared with the peer ticks every 300 ms, either
 * advancing the hourglass frame or repeating an arrow step while the pointer holds an arrow; the
 * start, stop, suspend and resume methods steer it through flags and notify.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.Device;

import java.io.IOException;

class GaugePeer extends ItemPeer
{
    /**
     * Rounds the font height up to even, then subtracts one, so the height is always odd; font
     * height 12 gives 2*6-1 = 11, and 13 gives 2*7-1 = 13.
     */
    static final int GAUGE_ITEM_HEIGHT 	        = 2*((Font.getDefaultFont().getHeight()+1)/2)-1;
    /**
     * Twice the normal height, so the square hourglass has room; with 11 this is 22.
     */
    static final int CONTINUOUS_GAUGE_ITEM_HEIGHT = 2 * GAUGE_ITEM_HEIGHT;
    /**
     * Half the display width, returned as the minimum content width and used as the threshold in
     * getPrefContentWidth.
     */
    static final int GAUGE_ITEM_WIDTH 	        = Device.getDisplayWidth()/2;
    static final int V_PADDING                  = 2;
    static final int TOTAL_V_PADDING            = V_PADDING * 2;  
    static final int H_PADDING                  = 2;
    static final int TOTAL_H_PADDING            = H_PADDING * 2;  
    /**
     * Arrow boxes are square, with the same side as the bar height; with item height 11, this is
     * 11 - 4 = 7.
     */
    static final int ARROW_WIDTH                = GAUGE_ITEM_HEIGHT - TOTAL_V_PADDING;
    static final int GAUGE_HEIGHT               = GAUGE_ITEM_HEIGHT - TOTAL_V_PADDING;
    static final int GAUGE_VALUE_HEIGHT         = GAUGE_HEIGHT - 2;
    /**
     * The bar starts after the left padding, the left arrow box and a 2-pixel gap; with arrow
     * width 7, this is 2 + 7 + 2 = 11.
     */
    static final int GAUGE_X                    = H_PADDING + ARROW_WIDTH + 2;
    static final int NON_INTERACTIVE_GAUGE_X    = H_PADDING;
    static final int GAUGE_VALUE_X              = GAUGE_X + 1;
    static final int GAUGE_Y                    = V_PADDING;
    /**
     * One pixel below V_PADDING; together with GAUGE_VALUE_HEIGHT = GAUGE_HEIGHT - 2, this keeps
     * the value fill one pixel inside the bar border at the top and bottom.
     */
    static final int GAUGE_VALUE_Y              = 3;
    static final int ARROW_X                    = GAUGE_X - 2; /* 2 pixel border */
    static final int V_MIDPOINT                 = V_PADDING + GAUGE_HEIGHT/2;
    static final int ARROW_BOTTOM               = V_PADDING + GAUGE_HEIGHT - 1;
    
    static final int GAUGE_BACKGROUND_RGB       = 0x00E5E5E5;
    static final int GAUGE_FOREGROUND_RGB       = 0x00B0B0FF;
   
    /**
     * The incremental stripe cycles through states 0..9, shifting the stripes one pixel per step,
     * and wraps back to 0.
     */
    static final int MAX_INCREMENTAL_ANIMATION_STATE = 10;
    
    /**
     * These images and flags are static, so all gauge peers share them; the load-attempted flags
     * make each file load at most once, even after a failure.
     */
    static Image gGaugeImage = null;
    static Image[] gHourglassImages;
    static boolean gHourglassLoadAttempted = false;
    static boolean gHourglassLoaded = false;
    static boolean gGaugeImageLoadAttempted = false;
    
    static final String INCREMENTAL_GAUGE_FILE = "images/gauge.png";
    /**
     * The hourglass names get 1 to 4 and ".png" appended when loaded.
     */
    static final String CONTINUOUS_GAUGE_FILE = "images/hourglass";
    
    /**
     * Set by sizeChanged and setGaugeValueWidth from the current item width and value.
     */
    int fGaugeWidth = 0;
    int fHighlightBoxWidth = 0;
    int fGaugeValueWidth = 0;
    int fArrow2X = 0;
    /**
     * Value at pointer press; drag and release compare against it to decide whether to call
     * notifyStateChanged.
     */
    int fOldGaugeValue;
    int fIncrementalAnimationState = 0;
    /**
     * Hourglass frame 0..3, advanced by GaugeThread and used as the index into gHourglassImages.
     */
    int fContinuousAnimationState = 0;
    Gauge fGauge;
    GaugeThread fGaugeThread;
    boolean fHighlighted = false; 
    /**
     * Records which arrow began a press, so a drag back onto that arrow resumes the repeat.
     */
    boolean fLeftPressed = false;
    boolean fRightPressed = false;
    
    // paint variables
    int fHourglassX;
    static final int HOURGLASS_Y = 2;
    int fHourglassW;
    int fHourglassH;
    /**
     * The hourglass X and Y points below split the hourglass square into sixths, quarters, thirds
     * and halves; recalculateHourglassValues fills them in.
     */
    int fHourglassX1;
    int fHourglassX2;
    int fHourglassX3;
    int fHourglassX4;
    int fHourglass5;
    int fHourglassX6;
    int fHourglassY1;
    int fHourglassY15;
    int fHourglassY2;
    int fHourglassY3;
    int fHourglassY4;
    int fHourglassY45;
    int fHourglassY5;
    int fHourglassY6;
     
    /**
     * Links the Gauge and its peer both ways. A gauge that is already CONTINUOUS_RUNNING starts
     * animating at once, without waiting for newValue.
     */
    GaugePeer(Gauge gauge)
    {
        super(gauge);
        fGauge = gauge;
        fGauge.fPeer = this;

        if (isContinuousRunning())
        {
            startGaugeThread(false);
        }
    }
    
    /**
     * Stops any animation or repeat thread before unlinking the peer from its gauge.
     */
    void dispose() {
        stopGaugeThread();
        fGauge.fPeer = null;
    }
    
    /**
     * direction true makes the thread increment and false makes it decrement; in continuous
     * hourglass mode the thread ignores it.
     */
    void startGaugeThread(boolean direction)
    {
        fGaugeThread = new GaugeThread(this);
        fGaugeThread.fDirection = direction;
        fGaugeThread.start();
    }
    
    /**
     * Clears fRunning and notifies under the thread's monitor, so a thread parked in wait wakes,
     * sees fRunning false and leaves its loop; a sleeping thread returns after its sleep. Nulling
     * the field lets the next start create a fresh thread.
     */
    void stopGaugeThread()
    {
        if (fGaugeThread != null)
        {
            synchronized (fGaugeThread)
            {
                fGaugeThread.fRunning = false;
                fGaugeThread.notify();
                fGaugeThread = null;
            }
        }
    }
    
    /**
     * Only sets the flag; the thread notices it at its next check, leaves its inner loop and waits
     * on its own monitor.
     */
    void suspendGaugeThread()
    {
        if (fGaugeThread != null)
        {
            fGaugeThread.fSuspended = true;
        }
    }
    
    /**
     * Clears the flag before notify, so the woken thread does not park again right away.
     */
    void resumeGaugeThread()
    {
        if (fGaugeThread != null && fGaugeThread.fSuspended)
        {
            fGaugeThread.fSuspended = false;
            synchronized (fGaugeThread)
            {
                fGaugeThread.notify();
            }
        }
    }
    
    /**
     * For definite or interactive gauges, a new maximum stops any arrow repeat and rescales the
     * fill width; indefinite gauges keep their animation. Both cases repaint under the library
     * lock.
     */
    void newMaxValue(int maxValue)
    {
        synchronized (Device.gLibraryLock)
        {
            if (!indefiniteGaugeStylesApply())
            {
                stopGaugeThread();
                setGaugeValueWidth();
            }
            repaint();
        }
    }
    
    /**
     * For non-interactive INDEFINITE gauges, the value picks a mode: INCREMENTAL_UPDATING advances
     * the stripe one step per call, CONTINUOUS_RUNNING starts the animation thread if none is
     * running, and any other value stops it. Otherwise the fill width is recomputed.
     */
    void newValue(int value)
    {            
        synchronized (Device.gLibraryLock)
        {
            if (indefiniteGaugeStylesApply())
            {
                if (value == Gauge.INCREMENTAL_UPDATING)    
                {
                    stopGaugeThread();
                    

                    // State 9 becomes 10 here and is reset to 0, so the stripe loops through ten
                    // positions.
                    if (++fIncrementalAnimationState >= MAX_INCREMENTAL_ANIMATION_STATE)
                    {
                        fIncrementalAnimationState = 0;
                    }
                }
                else if (value == Gauge.CONTINUOUS_RUNNING)
                {
                    if (fGaugeThread == null || fGaugeThread.fRunning == false)
                    {
                        startGaugeThread(false);            
                    }

                }
                else
                {
                    stopGaugeThread();
                }
            }
            else
            {
                setGaugeValueWidth();
            }
    
            repaint();
        }
    }
    
    /**
     * Reads fWidth, not w. The bar leaves GAUGE_X on each side for the arrows; with fWidth 120 and
     * GAUGE_X 11, fGaugeWidth = 98 and fArrow2X = 11 + 98 + 1 = 110.
     */
    void sizeChanged(int w, int h)
    {
        fGaugeWidth = fWidth - (2 * GAUGE_X);
        fHighlightBoxWidth = fWidth;	
        fArrow2X = GAUGE_X + fGaugeWidth + 2 - 1;

        setGaugeValueWidth();
        recalculateHourglassValues();
    }

    /**
     * Multiplies before dividing to keep precision. For an interactive gauge with fGaugeWidth 98,
     * value 3 and max 10: 96*3/10 = 28 pixels. Indefinite gauges fill the whole inner width, and
     * non-interactive gauges scale against the full padded item width.
     */
    void setGaugeValueWidth()
    {
        if (fGauge.fMax == Gauge.INDEFINITE)
        {
            fGaugeValueWidth = fGaugeWidth - 2;
        }
        else if (fGauge.fInteractive) 
        {
            // it's ok to calculate the gauge value width this way as long as the max value is < 65536
            fGaugeValueWidth = (fGaugeWidth - 2)*fGauge.fValue/fGauge.fMax;
        }
        else 
        {
            fGaugeValueWidth = (fWidth - TOTAL_H_PADDING - 1)*fGauge.fValue/fGauge.fMax;
        }
    }
    


    /**
     * Draws the image-less incremental style: a bar outline holding 3-pixel blocks every 5 pixels,
     * clipped to the bar. The first block starts 10 pixels left of the bar plus the animation
     * state, so the pattern enters from the left as the state grows.
     */
    private void paintIncremental(Graphics g)
    {
        int drawState = (fGauge.fValue == Gauge.INCREMENTAL_UPDATING) ? fIncrementalAnimationState:0;
        
        // draw area
        g.drawRect(GAUGE_X, V_PADDING, fGaugeWidth - 1, GAUGE_HEIGHT - 1);
        
        // draw activity blocks
        int maxX = fGaugeWidth + GAUGE_X - 2;
        int startPoint = GAUGE_VALUE_X + drawState - 10;
        g.setClip(GAUGE_X,V_PADDING, fGaugeWidth - 1, GAUGE_HEIGHT - 1);
        
        for (int px = startPoint; px <= maxX; px+=5)
        {
            g.fillRect(px, GAUGE_VALUE_Y, 3, GAUGE_VALUE_HEIGHT);
        }
    }
    
    /**
     * States 0 to 2 draw an upright hourglass outline (crossed diagonals plus top and bottom
     * lines). State 0 fills the top half with a dotted stream, state 1 splits the sand between the
     * top and bottom, and state 2 fills the bottom. State 3 draws the hourglass turned sideways,
     * with vertical ends at fHourglassX and fHourglassX6.
     */
    private void paintHourglass(Graphics g)
    {	
        if (fContinuousAnimationState != 3)
        {
            g.drawLine(fHourglassX1, V_PADDING, fHourglass5, fHourglassY6);
            g.drawLine(fHourglass5, V_PADDING, fHourglassX1, fHourglassY6);
            
            g.drawLine(fHourglassX1, V_PADDING, fHourglass5, V_PADDING);
            g.drawLine(fHourglassX1, fHourglassY6, fHourglass5, fHourglassY6);
        }
        else
        {
            g.drawLine(fHourglassX, fHourglassY1, fHourglassX6, fHourglassY5);
            g.drawLine(fHourglassX, fHourglassY5, fHourglassX6, fHourglassY1);
            g.drawLine(fHourglassX, fHourglassY1, fHourglassX, fHourglassY5);
            g.drawLine(fHourglassX6, fHourglassY1, fHourglassX6, fHourglassY5);
        }
        
        // fill
        switch (fContinuousAnimationState)
        {
        // The dotted stroke is set back to SOLID in each case, so later drawing is not dotted.
        case 0:		 	
            // stripe
            g.fillTriangle(fHourglassX1, V_PADDING, fHourglass5, V_PADDING, fHourglassX3, fHourglassY3);
            g.setStrokeStyle(Graphics.DOTTED);
            g.drawLine(fHourglassX3, fHourglassY3, fHourglassX3, fHourglassY6);
            g.setStrokeStyle(Graphics.SOLID);
            break;
        case 1:

            g.fillTriangle(fHourglassX2, fHourglassY15, fHourglassX4, fHourglassY15, fHourglassX3, fHourglassY3);

            // stripe
            g.setStrokeStyle(Graphics.DOTTED);
            g.drawLine(fHourglassX3, fHourglassY3, fHourglassX3, fHourglassY45);
            g.setStrokeStyle(Graphics.SOLID);

            g.fillTriangle(fHourglassX3, fHourglassY45, fHourglassX2, fHourglassY6, fHourglassX4, fHourglassY6);
            break;
        case 2:		
            g.fillTriangle(fHourglassX3, fHourglassY3, fHourglassX1, fHourglassY6, fHourglass5, fHourglassY6);
            break;
        case 3:
            g.fillTriangle(fHourglassX, fHourglassY1,  fHourglassX, fHourglassY5, fHourglassX3, fHourglassY3);	
            break;	
        }
    } 
    
    /**
     * Erases the whole item, draws the dotted focus box when highlighted, then picks the
     * indefinite, interactive or non-interactive style. fGaugeYAdd centres the bar when the item
     * is taller than its minimum; with fHeight 21 and GAUGE_HEIGHT 7 this gives (21 - 7 - 4)/2 =
     * 5.
     */
    protected void paint (Graphics g)
    {   
        
        int fGaugeYAdd = (fHeight - GAUGE_HEIGHT - TOTAL_V_PADDING ) / 2;
        
        // erase
        g.setColor(DisplayPeer.COLOR_DISPLAYABLE_BACKGROUND_RGB);
        g.fillRect(0, 0, fWidth, fHeight);
        g.setColor(DisplayPeer.COLOR_FOREGROUND_RGB);
  
        // draw the highlighted border
        if (fHighlighted) 
        {    
            g.setStrokeStyle(Graphics.DOTTED);
            g.drawRect(0, 0, fHighlightBoxWidth - 1, fHeight - 1);
            g.setStrokeStyle(Graphics.SOLID);
        }
        
        if (indefiniteGaugeStylesApply())
        {	    
            if (isContinuous())
            {
                // Loads at most once; the flags decide between the images and the line-drawn
                // fallback.
                loadHourglassImages();
                                
                if (gHourglassLoaded)
                {
                    // The frame is kept below the length of the four-image array.
                    if (fContinuousAnimationState < 4)
                        g.drawImage(gHourglassImages[fContinuousAnimationState], fHourglassX1, V_PADDING,0);
                }
                else
                {
                    paintHourglass(g);
                }
            }
            else
            {          
                loadIncrementalGaugeImage();
                
                if (gGaugeImage != null)
                {
                    // fill bar
                    int part1Width = ( fGauge.fValue == Gauge.INCREMENTAL_UPDATING) ? 
                            (fWidth * fIncrementalAnimationState) / MAX_INCREMENTAL_ANIMATION_STATE:0;
                    
                    int oldWidth = g.getClipWidth(); 
                    int oldHeight = g.getClipHeight();
                    
                    // Shrinks the clip by the padding, so the image cannot draw into the right and
                    // bottom padding, then restores the old clip size.
                    g.setClip(g.getClipX(), g.getClipY(), 
                              oldWidth - H_PADDING, oldHeight - V_PADDING);
                    
                    g.drawImage(gGaugeImage, H_PADDING + part1Width, V_PADDING, 0);
                    
                    g.setClip(g.getClipX(), g.getClipY(), 
                              oldWidth, oldHeight);
                    
                    g.setColor(GAUGE_FOREGROUND_RGB);
                    g.fillRect(H_PADDING, V_PADDING, part1Width, fHeight - TOTAL_V_PADDING - 1);
                    g.setColor(GAUGE_BACKGROUND_RGB);
                    int part2Width = gGaugeImage.getWidth();
                    g.fillRect(H_PADDING + part1Width + part2Width, V_PADDING, 
                               fWidth  - (TOTAL_H_PADDING + part1Width + part2Width), fHeight - TOTAL_V_PADDING - 1);
                    g.setColor(DisplayPeer.COLOR_DISPLAYABLE_BORDER_RGB);
                    g.drawRect(H_PADDING, V_PADDING, fWidth - TOTAL_H_PADDING - 1, fHeight - TOTAL_V_PADDING - 1);
                }
                else
                {
                    paintIncremental(g);
                }
            }
        }
        else
        {        
            // The colour is saved here and restored at the end of this branch.
            int oldColor = g.getColor();
            // draw gauge area
            
            g.setColor(GAUGE_BACKGROUND_RGB);
            if (fGauge.fInteractive)
            {
                // Drawing order is background, value fill, border, then arrows, so the border is
                // drawn over the fill's edge.
                g.fillPlatformRoundRect(GAUGE_X + 1, V_PADDING + fGaugeYAdd, fGaugeWidth - 2, GAUGE_HEIGHT - 1, GAUGE_HEIGHT, GAUGE_HEIGHT);
                
                // draw actual gauge level
                g.setColor(GAUGE_FOREGROUND_RGB);
                g.fillPlatformRoundRect(GAUGE_VALUE_X, V_PADDING + GAUGE_VALUE_Y - GAUGE_Y + fGaugeYAdd, fGaugeValueWidth,
                                GAUGE_VALUE_HEIGHT, GAUGE_VALUE_HEIGHT, GAUGE_HEIGHT);
                
                g.setColor(DisplayPeer.COLOR_DISPLAYABLE_BORDER_RGB);
                g.drawPlatformRoundRect(GAUGE_X, V_PADDING + fGaugeYAdd, fGaugeWidth - 1, GAUGE_HEIGHT - 1, GAUGE_HEIGHT, GAUGE_HEIGHT);
                // draw left arrow
                g.drawPlatformRoundRect(ARROW_X - ARROW_WIDTH, V_PADDING + fGaugeYAdd, ARROW_WIDTH - 1, ARROW_WIDTH - 1, ARROW_WIDTH - 1, ARROW_WIDTH - 1);
                // The left arrow box gets a horizontal minus line at its middle.
                g.drawLine(ARROW_X - ARROW_WIDTH + 2, V_PADDING + fGaugeYAdd + ARROW_WIDTH/2, ARROW_X - 3, V_PADDING + fGaugeYAdd + ARROW_WIDTH/2);
                g.drawPlatformRoundRect(fArrow2X + 1, V_PADDING + fGaugeYAdd, ARROW_WIDTH - 1, ARROW_WIDTH - 1, ARROW_WIDTH - 1, ARROW_WIDTH - 1);
                // The right arrow box gets horizontal and vertical lines, forming a plus.
                g.drawLine(fArrow2X + 3, V_PADDING + fGaugeYAdd + ARROW_WIDTH/2, fArrow2X + ARROW_WIDTH - 2, V_PADDING + fGaugeYAdd + ARROW_WIDTH/2);
                g.drawLine(fArrow2X + ARROW_WIDTH/2 + 1, V_PADDING + fGaugeYAdd + 2, fArrow2X + ARROW_WIDTH/2 + 1, V_PADDING + fGaugeYAdd + ARROW_WIDTH - 3);
            }
            else
            {
                g.fillPlatformRoundRect(H_PADDING, V_PADDING + fGaugeYAdd, fWidth - TOTAL_H_PADDING - 1, GAUGE_HEIGHT - 1, GAUGE_HEIGHT, GAUGE_HEIGHT);
                // draw actual gauge level
                g.setColor(GAUGE_FOREGROUND_RGB);
                g.fillPlatformRoundRect(NON_INTERACTIVE_GAUGE_X, V_PADDING + GAUGE_VALUE_Y - GAUGE_Y + fGaugeYAdd, fGaugeValueWidth,
                    GAUGE_VALUE_HEIGHT, GAUGE_VALUE_HEIGHT, GAUGE_HEIGHT);
                g.setColor(DisplayPeer.COLOR_DISPLAYABLE_BORDER_RGB);
                g.drawPlatformRoundRect(NON_INTERACTIVE_GAUGE_X - 1, V_PADDING + fGaugeYAdd, fWidth - TOTAL_H_PADDING, GAUGE_HEIGHT - 1, GAUGE_HEIGHT, GAUGE_HEIGHT);
            }
            g.setColor(oldColor);
        }
    }
    
    /**
     * The hourglass square has the continuous item height minus the padding as its side, and is
     * centred in fWidth. With side 22 and fWidth 120: fHourglassX = 49, fHourglassX1 = 52,
     * fHourglassX3 = 60 and fHourglassX6 = 71.
     */
    void recalculateHourglassValues()
    {
        fHourglassW = CONTINUOUS_GAUGE_ITEM_HEIGHT - TOTAL_V_PADDING;
        fHourglassH = fHourglassW;
        fHourglassX = (fWidth - fHourglassW)/ 2;
        fHourglassX1 = fHourglassX + fHourglassW/6;
        fHourglassX2 = fHourglassX + fHourglassW/3;
        fHourglassX3 = fHourglassX + fHourglassW/2;
        fHourglassX4 = fHourglassX + 2*fHourglassW/3;
        fHourglass5 = fHourglassX + 5*fHourglassW/6;
        fHourglassX6 = fHourglassX + fHourglassW;
        fHourglassY1 = V_PADDING + fHourglassH/6;
        fHourglassY15 = V_PADDING + fHourglassH/4;
        fHourglassY2 = V_PADDING + fHourglassH/3;
        fHourglassY3 = V_PADDING + fHourglassH/2;
        fHourglassY4 = V_PADDING + 2*fHourglassH/3;
        fHourglassY45 = V_PADDING + 3*fHourglassH/4;
        fHourglassY5 = V_PADDING + 5*fHourglassH/6;
        fHourglassY6 = V_PADDING + fHourglassH;
    }

    /**
     * Animated styles apply only to non-interactive INDEFINITE gauges; an interactive gauge always
     * paints as a bar.
     */
    boolean indefiniteGaugeStylesApply()
    {
        if (fGauge.fMax != Gauge.INDEFINITE || fGauge.fInteractive) {
            return false;
        }
        return true;
    }
    
    /**
     * Tests the value only; callers combine it with indefiniteGaugeStylesApply.
     */
    boolean isContinuous()
    {
        if ( fGauge.fValue == Gauge.CONTINUOUS_RUNNING
                || fGauge.fValue == Gauge.CONTINUOUS_IDLE)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Only the continuous indefinite style needs the doubled height for the hourglass.
     */
    int getMinContentHeight() 
    {
        if (indefiniteGaugeStylesApply() && isContinuous())
        {
            return CONTINUOUS_GAUGE_ITEM_HEIGHT;
        }
        else
        {
            return GAUGE_ITEM_HEIGHT;
        }
    }
    
    int getMinContentWidth() 
    {
        return GAUGE_ITEM_WIDTH;
    }
    
    /**
     * A non-interactive gauge returns false, leaving the key unhandled. An interactive gauge
     * consumes every key, and only LEFT and RIGHT step the value by one. Listeners are notified
     * only when the stored value differs after setValue.
     */
    boolean keyPressed(int keyCode)
    {
        if (!fGauge.fInteractive) 
        {
            return false;
        }
        
        int oldValue = fGauge.fValue; 
        
        switch (CustomItemPeer.getGameAction(keyCode)) 
        {
        case Canvas.LEFT:
            fGauge.setValue(fGauge.fValue - 1);
            break;
        case Canvas.RIGHT:
            fGauge.setValue(fGauge.fValue +	1);
            break;
        default:
            return true;
        } 
        
        if (fGauge.fValue != oldValue)
        {
            fGauge.notifyStateChanged();
        }

        return true;
    }
    
    /**
     * A held key repeats the same single step as a press.
     */
    boolean keyRepeated(int keyCode)
    {
        return keyPressed(keyCode);
    }
       
    /**
     * An arrow press steps the value once right away and starts a thread that repeats the step
     * every 300 ms in that direction. A press on the bar sets the value from the position.
     * Listeners for arrow steps are notified on release.
     */
    boolean pointerPressed(int x, int y)
    {
        if (fGauge.fInteractive) 
        {               
            fOldGaugeValue = fGauge.fValue;
            if (isInLeftArrowField(x, y)) 
            {
                decrementGaugeValue();
                fLeftPressed = true;
                startGaugeThread(false);
                
            } 
            else if (isInRightArrowField(x, y)) 
            {
                incrementGaugeValue(); 
                fRightPressed = true;
                startGaugeThread(true);
            } 
            else if (handleOnGaugePress(x, y))
            {
                if (fGauge.fValue != fOldGaugeValue) 
                {
                    fGauge.notifyStateChanged();
                }
            }
        }
        return true;
    }

    /**
     * Dragging back onto the arrow that was pressed resumes the repeat, dragging onto the bar sets
     * the value from the position, and dragging anywhere else suspends the repeat.
     */
    boolean pointerDragged(int x, int y)
    {
        if (fGauge.fInteractive) 
        {
            if ((fLeftPressed && isInLeftArrowField(x, y)) ||
                    ((fRightPressed && isInRightArrowField(x, y))))
            {
                resumeGaugeThread();
            }
            else if (handleOnGaugePress(x, y))
            {
                if (fGauge.fValue != fOldGaugeValue) 
                {
                    fGauge.notifyStateChanged();
                }
            }
            else if (fGaugeThread != null)
            {
                suspendGaugeThread();
            }
        }
        return true;
    }
    
    /**
     * Only an active thread triggers stopping the repeat, clearing both arrow flags and sending
     * one notification if the value moved since the press.
     */
    boolean pointerReleased(int x, int y)
    {
        if (fGauge.fInteractive) 
        {
            if (fGaugeThread != null) 
            {
                stopGaugeThread();
                fRightPressed = false;
                fLeftPressed = false;

                if (fGauge.fValue != fOldGaugeValue)
                {
                    fGauge.notifyStateChanged();
                }
            }
        }
        
        return true;
    }

    /**
     * Maps x across [gaugeLeft, gaugeRight] onto 0..fMax, where halfIncrementWidth rounds to the
     * nearest step. With fWidth 120, arrow width 7 and max 10: left 9, right 111, width 102, half
     * step 5, and x = 60 gives 10*(60+5-9)/102 = 5.
     */
    boolean handleOnGaugePress(int x, int y)
    {
        final int gaugeLeft = H_PADDING + ARROW_WIDTH ;
        final int gaugeRight = fWidth - ARROW_WIDTH - H_PADDING;
       
        if (y < V_PADDING || y >= V_PADDING + GAUGE_HEIGHT || x > gaugeRight || x < gaugeLeft)
        {
            return false;
        }
        else
        {
            final int gaugeWidth = gaugeRight - gaugeLeft;
            // gaugeWidth/fMax is integer division; when the width is less than twice fMax, this
            // becomes 0 and the mapping truncates instead of rounding.
            final int halfIncrementWidth = gaugeWidth/fGauge.fMax/2;
            
            // it's ok to calculate the gauge value width this way as long as the max value is < 65536
            final int newGaugeValue = fGauge.fMax * (x + halfIncrementWidth - gaugeLeft) / gaugeWidth;
           
            fGauge.setValue(newGaugeValue);

            return true;
        }
    }

    /**
     * The hit area is an ARROW_WIDTH-wide band inside the right padding, spanning the gauge's
     * vertical band.
     */
    boolean isInRightArrowField(int x, int y) 
    {
        if (y < V_PADDING || y >= V_PADDING + GAUGE_HEIGHT ||
            x < fWidth - ARROW_WIDTH - H_PADDING ||
            x >= fWidth - H_PADDING) 
        {
            return false;
        }
        else 
        {
            return true;
        }
    }

    /**
     * The same band on the left side, starting right after H_PADDING.
     */
    boolean isInLeftArrowField(int x, int y) 
    {
        if (y < V_PADDING || y >= V_PADDING + GAUGE_HEIGHT ||
            x < H_PADDING ||
            x >= H_PADDING + ARROW_WIDTH) 
        {
            return false;
        }
        else 
        {
            return true;
        }
    }
 
    /**
     * Worker thread shared by the continuous animation and arrow-press repeat. fRunning false ends
     * it, fSuspended parks it on its own monitor, and fDirection chooses increment or decrement.
     */
    static class GaugeThread extends Thread 
    {
        boolean fRunning;
        boolean fSuspended;
        boolean fDirection;
        final GaugePeer gaugePeer;
         
        GaugeThread(GaugePeer peer)
        {
            gaugePeer = peer;
            fRunning = true;
            fSuspended = false;
        }

        /**
         * The inner loop checks both flags before and after each 300 ms sleep, so stop and suspend
         * take effect within one tick. On suspend it waits for notify from resumeGaugeThread or
         * stopGaugeThread, then the outer loop re-checks fRunning. An InterruptedException is
         * swallowed and the loop continues.
         */
        public void run()
        {   
            while (fRunning)
            {   
                try
                {               
                    for (;;)
                    {
                        if (fSuspended) break;
                        Thread.sleep(300);
                        if (!fRunning) return;
                        if (fSuspended) break;
                        
                        // Continuous mode advances the frame 0..3 and repaints under the library
                        // lock; otherwise the tick repeats the arrow step.
                        if (gaugePeer.isContinuousRunning())
                        {
                            if (++gaugePeer.fContinuousAnimationState >= 4)
                            {
                                gaugePeer.fContinuousAnimationState  = 0;
                            }
                            
                            synchronized (Device.gLibraryLock)
                            {
                                gaugePeer.repaint();
                            }
                        }
                        else if (fDirection == true)
                            gaugePeer.incrementGaugeValue();
                        else
                            gaugePeer.decrementGaugeValue();
                    }
                    
                    synchronized (this) 
                    {
                        wait();
                    }
                }
                catch (InterruptedException e)
                {
                        
                }
            }   
        }
    }
    
    boolean isContinuousRunning()
    {
        if (indefiniteGaugeStylesApply() && fGauge.fValue == Gauge.CONTINUOUS_RUNNING)
        {
            return true;
        }
        
        return false;
    }
    
    void incrementGaugeValue()
    {
        fGauge.setValue(fGauge.fValue + 1);
    }
    
    void decrementGaugeValue()
    {
        fGauge.setValue(fGauge.fValue - 1);
    }
    
    /**
     * Reports the whole view as visible. The first traversal into the item only highlights it and
     * keeps focus. Once focused, a non-interactive gauge lets focus leave, UP and DOWN leave, and
     * LEFT and RIGHT go to keyPressed as fixed key codes that getGameAction maps.
     */
    boolean traverse(int direction, int viewWidth, int viewHeight, int[] visibleRectangle_inout, int x, int y) 
    {
        visibleRectangle_inout[0] = 0;
        visibleRectangle_inout[1] = 0;
        visibleRectangle_inout[2] = viewWidth;
        visibleRectangle_inout[3] = viewHeight;
                
        if (!hasFocus()) 
        { 
            fHighlighted = true;
            repaint();
            return true; 
        }
        else if (!fGauge.fInteractive) {
        	return false;
        }
        else
        {
            switch(direction) 
            {
            case Canvas.UP:
                return (false);
            case Canvas.DOWN:
                return (false);
            case Canvas.LEFT:
                keyPressed(-3);
                return true;
            case Canvas.RIGHT:
                keyPressed(-4);
                return true;
            }
            return false;
        }
    }
    
    /**
     * Clears the focus box drawn by paint.
     */
    void traverseOut() 
    {
        fHighlighted = false;
        repaint();
    }
    
    int getPrefContentWidth() 
    {
        // leave room for the label when enough width remains beside it
        int dWidth = fItemComponent.fDisplayablePeer.fContentBounds.width;
        // With content width 240, label width 80 and minimum 120: 240 - 80 - 6 = 154, which is
        // greater than 120, so 154 is returned; otherwise the full content width is used.
        if (fItemComponent.fLabelComponent != null)
        {
            int remainingPixels = dWidth - fItemComponent.fLabelComponent.fWidth - 6;
            if (remainingPixels > getMinContentWidth())
            {
                return remainingPixels;
            }
        }
        return dWidth;
    }
    
    boolean isEditable() {
    	return fGauge.fInteractive;
    }
    
    /**
     * Tries the four frames once. If any frame fails, the loaded entries are cleared and
     * gHourglassLoaded stays false, so paint falls back to paintHourglass.
     */
    static void loadHourglassImages()
    {    
        if (gHourglassLoadAttempted) return;
        
        gHourglassLoadAttempted = true;
        gHourglassImages = new Image[4];
        int i = 0;
        try
        {            
            for (i = 0; i < gHourglassImages.length; i++)
            {
                gHourglassImages[i] = Image.createImage(CONTINUOUS_GAUGE_FILE + (i+1) + ".png");
            }
            gHourglassLoaded = true;
        }
        catch (IOException ioe)
        {
            for (int j = 0; j < i; j++)
            {
                gHourglassImages[j] = null;
            }
        }                    

    }    
    
    /**
     * On failure gGaugeImage stays null, and paint uses paintIncremental instead.
     */
    static void loadIncrementalGaugeImage()
    {        
        if (!gGaugeImageLoadAttempted)
        {
            gGaugeImageLoadAttempted = true;
            try
            {
                gGaugeImage = Image.createImage(INCREMENTAL_GAUGE_FILE);
            }
            catch (IOException ioe)
            {
            }
        }
    }
}
