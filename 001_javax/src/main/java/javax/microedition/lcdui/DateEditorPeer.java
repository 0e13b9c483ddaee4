/*
 * Shows a date editor as a year field and a month field, each with left and right arrow triangles,
 * above a seven-column month grid of day cells, and lets pointer taps and directional traversal
 * change the year, month and day. createContents copies the year, month and day out of the
 * inherited calendar, and layoutContents then derives every box and arrow position from those
 * values and the content bounds. Painting, hit testing and partial repaints all read the same
 * fLayouts table. The focus index chooses which of the three fields the arrows and traversal act
 * on. changeDaysFor re-clamps the day, writes it back into the calendar and redraws the grid after
 * a year or month change.
 */
package javax.microedition.lcdui;

import com.ibm.ive.midp.Event;
import com.ibm.ive.midp.MidpMsg;
import com.ibm.ive.midp.Rectangle;

import java.util.Calendar;

class DateEditorPeer extends DateFieldEditorPeer {
    
    static final int BORDER_WIDTH        = 1;
    
    static final int TEXT_H_MARGIN       = 2; // over and above the border
    /**
     * Three pixels per side (border plus text margin), doubled for the left and right sides.
     */
    static final int TOTAL_H_MARGIN      = 3 * 2; // for left and right sides
    
    static final int TEXT_TOP_MARGIN     = 0;
    static final int TEXT_BOTTOM_MARGIN  = 0;
    static final int TOTAL_TEXT_V_MARGIN = 2; // top + bottom margins
    
    static final int TEXT_H_OFFSET       = TEXT_H_MARGIN + BORDER_WIDTH;
    static final int TEXT_V_OFFSET       = TEXT_TOP_MARGIN + BORDER_WIDTH;
    
    static final Font BOLD_FONT = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM );
    
    static final Font PLAIN_FONT = Font.getFont( Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL );
    
    /**
     * Each day cell fits two digits in the small plain font plus four pixels of padding.
     */
    static final int DAY_WIDTH  = PLAIN_FONT.stringWidth( "00" ) + 4;
    
    static final int DAY_HEIGHT = PLAIN_FONT.getHeight() + 2;
    
    /**
     * Six rows is the most any month can need: a 31-day month whose first day falls in the last
     * column covers 6 + 31 = 37 cells, which is six rows of seven.
     */
    static final int CALENDAR_HEIGHT = DAY_HEIGHT * 6;
    
    static final int CALENDAR_WIDTH = DAY_WIDTH * 7;
    
    static final int BOLD_HEIGHT = BOLD_FONT.getHeight();
    
    /**
     * Height of the year and month boxes: the bold text height, two pixels of vertical margin and
     * one extra pixel.
     */
    static final int RECT_HEIGHT = BOLD_HEIGHT + TOTAL_TEXT_V_MARGIN + 1;
    
    static final int ROW_GAP = 3;
    
    static final int ARROW_MARGIN = 2;
    
    static final int ARROW_WIDTH  = 6;
    
    static final int ARROW_HEIGHT = 11;
    
    /**
     * Focus index used when none of the three fields is focused; fFocusIndex is also set to the
     * literal -1 for this.
     */
    static final int NO_FOCUS = -1;
    
    static final int YEAR_INDEX  = 0;
    
    static final int MONTH_INDEX = 1;
    
    static final int DAY_INDEX   = 2;
    
    /**
     * Hit codes from findFocus are this value or RIGHT_ARROW plus the field index (0 for year, 1
     * for month). For example, 3 means the year's left arrow and 6 means the month's right arrow.
     */
    static final int LEFT_ARROW  = 3;
    
    static final int RIGHT_ARROW = 5;
    
    static final int BOUNDS_X = 0;
    
    static final int BOUNDS_Y = 1;
    
    static final int BOUNDS_W = 2;
    
    static final int BOUNDS_H = 3;
    
    static final int CHANGE_YEAR = 1582;
    
    /**
     * Day counts for months 0 to 11, indexed like Calendar.MONTH. The array is static and shared
     * by all instances, and setDaysInMonth rewrites its February entry for the current year.
     */
    static byte[] gDaysInMonth = {
        31,28,31,30,31,30,
        31,31,30,31,30,31
    };
    
    /**
     * Localised month names indexed by the zero-based month; layoutContents sizes the month box to
     * the widest of them.
     */
    static final String[] MONTHS = {
        MidpMsg.getString("DateEditorPeer.January"),
        MidpMsg.getString("DateEditorPeer.February"),
        MidpMsg.getString("DateEditorPeer.March"),
        MidpMsg.getString("DateEditorPeer.April"),
        MidpMsg.getString("DateEditorPeer.May"),
        MidpMsg.getString("DateEditorPeer.June"),
        MidpMsg.getString("DateEditorPeer.July"),
        MidpMsg.getString("DateEditorPeer.August"),
        MidpMsg.getString("DateEditorPeer.September"),
        MidpMsg.getString("DateEditorPeer.October"),
        MidpMsg.getString("DateEditorPeer.November"),
        MidpMsg.getString("DateEditorPeer.December")
    };
    
    /**
     * Holds one {x, y, width, height} row per field, indexed by YEAR_INDEX, MONTH_INDEX and
     * DAY_INDEX; the day row is the box of the selected day's cell.
     */
    int[][] fLayouts;
    
    /**
     * The arrow arrays hold the anchor point of each arrow, with slot 0 for the year row and slot
     * 1 for the month row. A left arrow's anchor is its vertical edge, and its tip points further
     * left.
     */
    int[] fLeftArrowX;
    
    int[] fLeftArrowY;
    
    int[] fRightArrowX;
    
    int[] fRightArrowY;
    
    int fYear;
    
    int fMonth;
    
    int fDay;
    
    /**
     * Zero-based grid column (0 to 6) where day 1 of the current month is drawn.
     */
    int fMonthStart;
    
    /**
     * Takes -1 for no focus or one of YEAR_INDEX, MONTH_INDEX or DAY_INDEX; arrow hit codes are
     * turned back into 0 or 1 before they are stored here.
     */
    int fFocusIndex;
    
    int fCalendarX;
    
    int fCalendarY;
    
    
    public DateEditorPeer( Display display, DateFieldEditor displayable,
                           int x, int y, int w, int h ) {
        super( display, displayable, x, y, w, h );
    }
    
    
    /**
     * Reads the displayed fields from the calendar and derives the start column from the selected
     * day's weekday. For example, day 15 on DAY_OF_WEEK 3 gives (7 - (1 - 3)) % 7 = 2, so day 1
     * falls in column 2. Must run before layoutContents, which uses fDay and fMonthStart.
     */
    void createContents() {
        fYear       = fCalendar.get( Calendar.YEAR );
        fMonth      = fCalendar.get( Calendar.MONTH );
        fDay        = fCalendar.get( Calendar.DAY_OF_MONTH );
        fMonthStart = (7-(((fDay % 7)-  fCalendar.get( Calendar.DAY_OF_WEEK ))))%7;
        setDaysInMonth();
    }
    
    /**
     * The content ends at the bottom of the day grid, so scrolling is measured against it.
     */
    int getContentHeight() {
        return fCalendarY + CALENDAR_HEIGHT;
    }
    
    boolean canScrollUp() {
        if ( fContentScrollY > 0 ) {
            return true;
        }
        
        return false;
    }
    
    boolean canScrollDown() {
        // Scrolling down is possible while the visible window ends above the bottom of the day
        // grid.
        if ( fContentScrollY + fContentBounds.height < (fCalendarY+CALENDAR_HEIGHT)  ) {
            return true;
        }
        
        return false;
    }
    
    boolean isScrollable() {
        if ( fCalendarY + CALENDAR_HEIGHT > fContentBounds.height ) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Centres the year box, the month box and the grid horizontally in the content width, stacking
     * them with ROW_GAP between rows. For example, a width of 176 with a 40-pixel year box puts
     * the year at x = 88 - 20 = 68.
     */
    void layoutContents() {
        fLayouts     = new int[3][4];
        fLeftArrowX  = new int[2];
        fLeftArrowY  = new int[2];
        fRightArrowX = new int[2];
        fRightArrowY = new int[2];
        
        fLayouts[YEAR_INDEX][BOUNDS_W] = BOLD_FONT.getStringWidth( "0000" ) + 8;
        fLayouts[YEAR_INDEX][BOUNDS_X] = (fContentBounds.width/2) - (fLayouts[YEAR_INDEX][BOUNDS_W]/2);
        fLayouts[YEAR_INDEX][BOUNDS_Y] = fContentBounds.y + ROW_GAP;
        fLayouts[YEAR_INDEX][BOUNDS_H] = RECT_HEIGHT;
        
        int w = 0;
        
        for ( int i = 0; i < MONTHS.length; i++ ) {
            int tw = BOLD_FONT.getStringWidth( MONTHS[ i ] );
            
            if ( tw > w ) {
                w = tw;
            }
        }
        
        // Four pixels of padding on each side of the widest month name, matching the year box and
        // getMinimumWidth.
        w += 8;
        
        fLayouts[MONTH_INDEX][BOUNDS_W] = w;
        fLayouts[MONTH_INDEX][BOUNDS_X] = (fContentBounds.width/2) - (w/2);
        fLayouts[MONTH_INDEX][BOUNDS_Y] = fContentBounds.y + RECT_HEIGHT + (ROW_GAP*2);
        fLayouts[MONTH_INDEX][BOUNDS_H] = RECT_HEIGHT;
        fCalendarX = (fContentBounds.width/2) - ( CALENDAR_WIDTH /2);
        fCalendarY = fContentBounds.y + (RECT_HEIGHT*2) + (ROW_GAP*3);
        // Cell number of the selected day counted from the grid's top-left. With fMonthStart 2 and
        // fDay 15 this gives 16, which is column 16 % 7 = 2 and row 16 / 7 = 2.
        int dayOffset = fMonthStart + fDay - 1;
        fLayouts[DAY_INDEX][BOUNDS_X] = fCalendarX + (dayOffset % 7) * DAY_WIDTH;
        fLayouts[DAY_INDEX][BOUNDS_Y] = fCalendarY + (dayOffset / 7) * DAY_HEIGHT;
        fLayouts[DAY_INDEX][BOUNDS_W] = DAY_WIDTH;
        fLayouts[DAY_INDEX][BOUNDS_H] = DAY_HEIGHT;
        
        // Each arrow sits ARROW_MARGIN outside its box and is centred vertically on the box.
        fLeftArrowX[ 0 ] = fLayouts[YEAR_INDEX][BOUNDS_X]-ARROW_MARGIN;
        fLeftArrowY[ 0 ] = fLayouts[YEAR_INDEX][BOUNDS_Y]+RECT_HEIGHT/2 - ARROW_HEIGHT/2;
        fRightArrowX[ 0 ] = fLayouts[YEAR_INDEX][BOUNDS_X] +
                fLayouts[YEAR_INDEX][BOUNDS_W] + ARROW_MARGIN;
        fRightArrowY[ 0 ] = fLeftArrowY[0];
        
        fLeftArrowX[ 1 ] = fLayouts[MONTH_INDEX][BOUNDS_X]-ARROW_MARGIN;
        fLeftArrowY[ 1 ] = fLayouts[MONTH_INDEX][BOUNDS_Y]+RECT_HEIGHT/2 - ARROW_HEIGHT/2;
        fRightArrowX[ 1 ] = fLayouts[MONTH_INDEX][BOUNDS_X] +
                fLayouts[MONTH_INDEX][BOUNDS_W] + ARROW_MARGIN;
        fRightArrowY[ 1 ] = fLeftArrowY[1];
    }
    
    void setInitialFocus() {
        // Focus starts on the year, so traversal and repaint have a valid field to act on.
        fFocusIndex = 0; // year field, so that we're not -1
    }
    
    /**
     * Override the behaviour of setOriginAndClip in the superclass
     * that will set the origin of the graphics object to the upper-left
     * corner of the peer, which is really the upper-left corner of the
     * content of displayable. In this case, the scroll x/y amount of
     * content peer is not what we want, since it is a month calendar.
     */
    void setOriginAndClip( Graphics g, int clipX, int clipY, int clipWidth, int clipHeight ) {
        // Clears any previous translation and translates by the peer position minus the scroll
        // offset, so later drawing uses unscrolled layout coordinates.
        Rectangle bounds = fContentBounds;
        g.fData.fTranslateX = 0;
        g.fData.fTranslateY = 0; // also need to reset absolute y
        int peerX = fX - fContentScrollX;
        int peerY = fY - fContentScrollY;
        g.translate( peerX, peerY );
        g.restrictClip( clipX, clipY, clipWidth, clipHeight );
    }
    
    /**
     * Erases the content area when asked, then draws the two text fields, the day grid and the
     * arrows. When flush is set it activates the graphics first and flushes the content bounds at
     * the end.
     */
    void paintContents( boolean background, boolean flush ) {
        if ( fDisposed ) {
            return;
        }

        if( flush ) {
            fGraphics.activate();
        }

        // clear any previous translation, including the absolute y,
        // that we did in order to support subsequent drawing (such
        // as drawing a box around the focused field).
        fGraphics.fData.fTranslateX = 0;
        fGraphics.fData.fTranslateY = 0; // also need to reset absolute y
        // This clip uses untranslated coordinates, so it must come after the translation reset and
        // before setOriginAndClip changes the origin.
        fGraphics.setClip( fContentBounds.x, fContentBounds.y,
                           fContentBounds.width, fContentBounds.height );
        
        if ( background ) {
            fGraphics.setColor( 0xFFFFFF );
            fGraphics.fillRect( fContentBounds.x, fContentBounds.y,
                                fContentBounds.width, fContentBounds.height );
        }
        setOriginAndClip( fGraphics, fContentBounds.x, fContentBounds.y,
                          fWidth, fHeight );
        
        // Only the year and month go through this loop; the day field is drawn as part of the grid
        // by paintDays.
        for ( int index = YEAR_INDEX; index <= MONTH_INDEX; index++ ) {
            int x       = fLayouts[index][BOUNDS_X];
            int y       = fLayouts[index][BOUNDS_Y];
            int w       = fLayouts[index][BOUNDS_W];
            int h       = fLayouts[index][BOUNDS_H];
            paintYearOrMonth( index, x, y, w, h, index == fFocusIndex );
        }
        
        paintDays();
        paintArrows();
        
        if ( flush ) {
            fGraphics.flush( fContentBounds );
        }
    }
    
    /**
     * A focused field gets a navy fill with white text; otherwise the text is black. The text is
     * always centred on the content width rather than on x, and the caller's font is restored
     * afterwards.
     */
    void paintYearOrMonth( int index, int x, int y, int w, int h, boolean hasFocus ) {
        Font oldFont = fGraphics.getFont();
        fGraphics.setFont( BOLD_FONT );
        fGraphics.setColor( 0x000000 );
        
        if ( hasFocus ) {
            fGraphics.setColor( 0x000080 );
            fGraphics.fillRect( x, y, w, h );
            fGraphics.setColor( 0xFFFFFF );
        }
        
        fGraphics.drawString( getDisplayableValue( index ),
                              fContentBounds.width/2,
                              y + TEXT_V_OFFSET,
                              Graphics.HCENTER|Graphics.TOP );
        fGraphics.setFont( oldFont );
    }
    
    /**
     * Both rows of arrows are filled triangles ARROW_WIDTH wide, with left arrows pointing left
     * and right arrows pointing right.
     */
    void paintArrows() {
        fGraphics.setColor( 0x000000 );
        
        for ( int i = 0; i < 2; i++ ) {
            fGraphics.fillTriangle( fLeftArrowX[i],  fLeftArrowY[i],
                    fLeftArrowX[i],  fLeftArrowY[i]+ARROW_HEIGHT,
                    fLeftArrowX[i]-ARROW_WIDTH,  fLeftArrowY[i] + ARROW_HEIGHT/2 );
            fGraphics.fillTriangle( fRightArrowX[i], fRightArrowY[i],
                    fRightArrowX[i], fRightArrowY[i]+ARROW_HEIGHT,
                    fRightArrowX[i]+ARROW_WIDTH, fRightArrowY[i] + ARROW_HEIGHT/2 );
        }
    }
    
    /**
     * Paint all the days of the month within the calendar.
     * The days need to have offsets added appropriately.
     */
    void paintDays() {
        Font oldFont = fGraphics.getFont();
        fGraphics.setFont( PLAIN_FONT );
        fGraphics.setColor( 0x000000 );
        
        // Drawing starts at column fMonthStart of the first row and wraps to column 0 of the next
        // row once x passes the grid's right edge.
        int x      = fCalendarX + fMonthStart * DAY_WIDTH;
        int y      = fCalendarY;
        int endX   = fCalendarX + CALENDAR_WIDTH;
        
        for ( int day = 1; day <= gDaysInMonth[ fMonth ]; day++ ) {
            // The selected day is filled as focused only while the day field has focus; otherwise
            // paintDay outlines it.
            if ( day == fDay && fFocusIndex == DAY_INDEX ) {
                paintDay( fDay, x, y, true );
            } else {
                paintDay( day, x, y, false );
            }
            
            x += DAY_WIDTH;
            
            if ( x >= endX ) {
                x = fCalendarX;
                y += DAY_HEIGHT;
            }
        }
        
        fGraphics.setFont( oldFont );
    }
    
    /**
     * Writes the edited year, month and day back into the shared calendar and returns it.
     */
    Calendar getCalendar() {
        fCalendar.set( Calendar.YEAR, fYear );
        fCalendar.set( Calendar.MONTH, fMonth );
        fCalendar.set( Calendar.DAY_OF_MONTH, fDay );
        
        return fCalendar;
    }
    
    /**
     * Returns an empty string for any index other than the three fields.
     */
    String getDisplayableValue( int index ) {
        String text  = "";
        
        switch ( index ) {
            case YEAR_INDEX:   text = Integer.toString( fYear );    break;
            case MONTH_INDEX:  text = MONTHS[ fMonth ];  break;
            case DAY_INDEX:    text = Integer.toString( fDay );     break;
            default:
        }
        
        return text;
    }
    
    int getMinimumWidth( String text ) {
        if ( text == null ) {
            return 0;
        }
        
        return BOLD_FONT.getStringWidth( text ) + 8;
    }
    
    /**
     * Acts only while fMonth is 1 (February when zero-based), setting that table entry to 28 or 29
     * for fYear; for any other month it leaves the table untouched.
     */
    void setDaysInMonth() {
        if ( fMonth != MONTH_INDEX ) {
            return;
        }
        
        gDaysInMonth[ MONTH_INDEX ] = 28; // not a leap year
        
        if ( isLeapYear( fYear ) ) {
            gDaysInMonth[ MONTH_INDEX ] = 29;
        }
    }
    
    /**
     * Years after 1582 use the century rule: 2000 is a leap year but 1900 is not. Earlier years,
     * including 1582 itself, are leap years whenever they divide by four, so 1500 counts as one.
     */
    boolean isLeapYear( int year ) {
        if ( year > CHANGE_YEAR ) {
            if ( (year % 4) == 0 &&
                    (((year % 100) != 0) || ((year % 400) == 0)) ) {
                return true;
            }
            
            return false;
        }
        
        if ( (year % 4) == 0 ) {
            return true;
        }
        
        return false;
    }
    
    /**
     * Month and day values wrap around instead of carrying over. Incrementing day 31 of a 31-day
     * month gives day 1, and the month is left unchanged. The day is not clamped here when the
     * month or year changes; changeDaysFor does that.
     */
    void increment( int index ) {
        switch ( index ) {
            case YEAR_INDEX:
                fYear++;
                break;
            case MONTH_INDEX:
                fMonth++;
                if ( fMonth > 11 ) {
                    fMonth = 0;
                }
                break;
            case DAY_INDEX:
                fDay++;
                if ( fDay > gDaysInMonth[ fMonth ] ) {
                    fDay = 1;
                }
                break;
            default:
        }
    }
    
    /**
     * Decrementing day 1 gives the last day of the current month, and decrementing January gives
     * December of the same year.
     */
    void decrement( int index ) {
        switch ( index ) {
            case YEAR_INDEX:
                fYear--;
                break;
            case MONTH_INDEX:
                fMonth--;
                if ( fMonth < 0 ) {
                    fMonth = 11;
                }
                break;
            case DAY_INDEX:
                fDay--;
                if ( fDay < 1 ) {
                    fDay = gDaysInMonth[ fMonth ];
                }
                break;
            default:
        }
    }
    
    /**
     * Return true if we handled the event.
     */
    boolean dispatchPointerEvent( Event e ) {
        // Kept so the previously focused field can be erased once the focus moves.
        int old = fFocusIndex;
        
        // A tap outside the peer clears any field focus, erases its highlight immediately and
        // leaves the event to the superclass.
        if ( ! contains( e.fX, e.fY ) ) {
            if (  -1 != fFocusIndex ) {
                fFocusIndex = -1;
                fGraphics.activate();
                fGraphics.fData.fTranslateX = 0;
                fGraphics.fData.fTranslateY = 0; // also need to reset absolute y
                repaint( old, true, false, true );
                fGraphics.flush( fContentBounds );
            }
            
            return super.dispatchPointerEvent( e );
        }
        
        // Result codes run 0 to 2 for the fields and 3 to 6 for the arrows, or -1 for a miss. A
        // grid hit also needs findDay to land on a real date, so blank leading or trailing cells
        // are ignored.
        int index = findFocus( e.fX, e.fY );
        int day = fDay;
        
        if ( DAY_INDEX == index ) {
            day = findDay( e.fX, e.fY );
        }
        
        if ( -1 != index && -1 != day ) {
            // only a pen-down event changes the selection
            if ( e.fType != Event.POINTER_PRESSED ) {
                return false;
            }
            
            if ( fCommandManager.contains( fFocusComponent ) ) {
                fCommandManager.traverseOut();
            }
            
            fFocusIndex = index;
            fFocusComponent = null;
            fGraphics.activate();
            fGraphics.fData.fTranslateX = 0;
            fGraphics.fData.fTranslateY = 0; // also need to reset absolute y
            
            if ( -1 != old && index != old ) {
                repaint( old, true, false, true ); // erase any old focus indicator
            }
            
            if ( DAY_INDEX == index ) {
                // erase previously selected date
                repaint( fFocusIndex, true, false, true );
                fDay = day;
                changeCalendarLayout();
            } else if ( index >= RIGHT_ARROW ) {
                fFocusIndex = index - RIGHT_ARROW;
                increment( fFocusIndex );
            } else if ( index >= LEFT_ARROW ) {
                fFocusIndex = index - LEFT_ARROW;
                decrement( fFocusIndex );
            }
            
            repaint( fFocusIndex, false, true, true );
            
            // A year or month change can alter the grid, so the day is re-clamped and the grid is
            // redrawn.
            if ( DAY_INDEX != fFocusIndex ) {
                changeDaysFor( fFocusIndex );
            }
            
            fGraphics.flush( fContentBounds );
            return true;
        } else {
            return false;
        }
    }
    
    int findFocus( int x, int y ) {
        // Tap coordinates are visible-area coordinates, while the layout is unscrolled, so the
        // scroll offset is added first. x needs no adjustment because only vertical scrolling is
        // applied.
        y += fContentScrollY; // to account for any scrolling
        
        for ( int index = YEAR_INDEX ; index <= MONTH_INDEX; index++ ) {
            int[] b = fLayouts[ index ];
            
            if ( x >= b[ BOUNDS_X ] && y >= b[ BOUNDS_Y ] &&
                    (x - b[ BOUNDS_X ]) < b[ BOUNDS_W ] &&
                    (y - b[ BOUNDS_Y ]) < b[ BOUNDS_H ] ) {
                return index;
            }
            
            // Arrows belong to the row of the field being checked, so the result is the arrow code
            // plus the row index.
            int direction = findScrollDirection( index, x, y );
            
            if ( direction != -1 ) {
                return direction + index;
            }
        }
        
        if ( x >= fCalendarX && y >= fCalendarY &&
                (x - fCalendarX) < CALENDAR_WIDTH &&
                (y - fCalendarY) < CALENDAR_HEIGHT ) {
            return DAY_INDEX;
        }
        
        return -1;
    }
    
    /**
     * Maps a tap to a grid cell and then to a date. With fMonthStart 2, row 2 and column 2 give 14
     * + 2 - 2 + 1 = 15. Cells before day 1 or after the month's last day return -1.
     */
    int findDay( int x, int y ) {
        y += fContentScrollY; // to account for any scrolling
        int col = (x - fCalendarX)/DAY_WIDTH;
        int row = (y - fCalendarY)/DAY_HEIGHT;
        int day = (row*7) + col - fMonthStart + 1;
        
        if ( day <= 0 || day > gDaysInMonth[ fMonth ] ) {
            return -1;
        }
        
        return day;
    }
    
    int findScrollDirection( int index, int x, int y ) {
        // The left-arrow hit area runs from its anchor up to ARROW_WIDTH pixels to the left, and
        // down ARROW_HEIGHT pixels from its top.
        if ( x <= fLeftArrowX[ index ] && y >= fLeftArrowY[ index ] &&
                (fLeftArrowX[ index ] - x) < ARROW_WIDTH &&
                (y - fLeftArrowY[ index ]) < ARROW_HEIGHT ) {
            return LEFT_ARROW;
        }
        
        if ( x >= fRightArrowX[ index ] && y >= fRightArrowY[ index ] &&
                (x - fRightArrowX[ index ]) < ARROW_WIDTH &&
                (y - fRightArrowY[ index ]) < ARROW_HEIGHT ) {
            return RIGHT_ARROW;
        }
        
        return -1;
    }
    
    void traverse( int direction ) {

        if( fDisposed ) {
            return;
        }
        
        // While the command manager owns focus, traversal goes there first. When it cannot move
        // further, focus comes back to the day field, which is scrolled into view if it lies below
        // the visible area.
        if ( fCommandManager.contains( fFocusComponent ) ) {
            if ( !fCommandManager.traverse( direction, this ) ) {
                fCommandManager.traverseOut();
                fFocusComponent = null;
                fFocusIndex = DAY_INDEX;
                fGraphics.activate();
                fGraphics.fData.fTranslateX = 0;
                fGraphics.fData.fTranslateY = 0; // also need to reset absolute y
                
                if ( fLayouts[ fFocusIndex ][ BOUNDS_Y ] - fContentScrollY > fContentBounds.height ) {
                    scroll( 0, fLayouts[ fFocusIndex ][ BOUNDS_Y ] - fContentScrollY - fContentBounds.height );
                }
                
                repaint( fFocusIndex, false, true, true );
                fGraphics.flush();
            }
            
            return;
        }
        
        if ( 1 == direction && fFocusIndex == YEAR_INDEX ) {
            return;
        }
        
        // Entering with no focus: directions 2 and 5 are ignored. Direction 1 sets the index to
        // LEFT_ARROW (3) so that the decrement below lands on DAY_INDEX (2). Direction 6 falls
        // through and its increment lands on YEAR_INDEX (0).
        if ( -1 == fFocusIndex ) {
            if ( direction == 2 ||
                    direction == 5 ) {
                return;
            } else if ( direction == 1 ) {
                fFocusIndex = LEFT_ARROW;
            }
        }
        
        if ( fFocusComponent == fScrollBarComponent ) {
            scrollToTop(); // scroll to the very top when we lose the vertical scrollbar
        }
        
        // Each branch below repaints single fields in untranslated coordinates, so the translation
        // is reset once here.
        fGraphics.activate();
        fGraphics.fData.fTranslateX = 0;
        fGraphics.fData.fTranslateY = 0; // also need to reset absolute y
        int old = fFocusIndex;
        
        switch ( direction ) {
            // Direction 1 moves focus to the previous field, first scrolling so that the field
            // about to gain focus is visible. Entry at the year was already rejected above.
            case 1: {
                if ( fFocusIndex == DAY_INDEX &&
                        fLayouts[MONTH_INDEX][BOUNDS_Y] - fContentScrollY < fContentBounds.y ) {
                    scroll( 0, -  (fLayouts[MONTH_INDEX][BOUNDS_Y] + fContentScrollY) );
                }
                
                if ( fFocusIndex == MONTH_INDEX &&
                        fLayouts[YEAR_INDEX][BOUNDS_Y] - fContentScrollY < fContentBounds.y ) {
                    scrollToTop();
                }
                
                fFocusIndex--;
                repaint( old, true, false, true );
                repaint( fFocusIndex, false, true, true );
            }
            break;
            case 2: {
                // Deal with traversal at the beginning of months
                if ( fDay == 1 ) {
                    // moving up to last day of the previous month, scroll to end
                    scroll( 0, (fLayouts[DAY_INDEX][BOUNDS_Y] - fCalendarY) + CALENDAR_HEIGHT );
                }
                
                // Direction 2 decrements the focused field's value. The old value is erased first,
                // and the day cell is repainted only when the day field has focus. The day's box
                // must then be recomputed before scroll checks read its y.
                repaint( fFocusIndex, true, false, DAY_INDEX == fFocusIndex );
                decrement( fFocusIndex );
                
                if ( DAY_INDEX == fFocusIndex ) {
                    changeCalendarLayout();
                }
                
                if ( fLayouts[ fFocusIndex ][ BOUNDS_Y ] - fContentScrollY < fContentBounds.y ) {
                    scroll( 0, -(fLayouts[ fFocusIndex ][ BOUNDS_Y ] -
                            fContentScrollY + fContentBounds.y - DAY_HEIGHT) );
                }
                
                repaint( fFocusIndex, false, true, true );
                
                if ( DAY_INDEX != fFocusIndex ) {
                    changeDaysFor( fFocusIndex );
                }
                break;
            }
            // Direction 5 mirrors direction 2, incrementing the value and scrolling down when the
            // changed field falls below the visible area.
            case 5: {
                // the next button was pressed, scroll to beginning 
                if ( fDay == gDaysInMonth[ fMonth ] ) {
                    scroll( 0, - (fLayouts[DAY_INDEX][BOUNDS_Y] - fLayouts[MONTH_INDEX][BOUNDS_Y]) + DAY_HEIGHT );
                }

                repaint( fFocusIndex, true, false, DAY_INDEX == fFocusIndex );
                increment( fFocusIndex );
                if ( DAY_INDEX == fFocusIndex ) {
                    changeCalendarLayout();
                }

                if ( fLayouts[ fFocusIndex ][ BOUNDS_Y ] - fContentScrollY > fContentBounds.height ) {
                    scroll( 0, fLayouts[ fFocusIndex ][ BOUNDS_Y ] - fContentScrollY - fContentBounds.height );
                }
                
                repaint( fFocusIndex, false, true, true );
                
                if ( DAY_INDEX != fFocusIndex ) {
                    changeDaysFor( fFocusIndex );
                }
                break;
            }
            // Direction 6 moves focus to the next field. Leaving the day field clears the focus
            // and hands the traversal to the superclass, followed by a full repaint.
            case 6: {
                if ( fFocusIndex == MONTH_INDEX &&
                        fLayouts[DAY_INDEX][BOUNDS_Y] - fContentScrollY > fContentBounds.height ) {
                    scroll( 0, fLayouts[DAY_INDEX][BOUNDS_Y] - fContentScrollY - fContentBounds.height );
                }
                
                if ( fFocusIndex == DAY_INDEX ) {
                    fFocusIndex = -1;
                    repaint( DAY_INDEX, true, false, true );
                    super.traverse( direction );
                    repaint();
                } else {
                    fFocusIndex++;
                    repaint( old, true, false, true );
                    repaint( fFocusIndex, false, true, true );
                }
                break;
            }
            // Other directions return before the flush.
            default:
                return;
        }
        
        fGraphics.flush( fContentBounds );
    }
    
    /**
     * Update the x,y of the calendar when the day of the month has changed.
     */
    void changeCalendarLayout() {
        // Uses the same cell arithmetic as layoutContents; only the day box's x and y change,
        // because its size is fixed.
        int dayOffset = fMonthStart + fDay - 1;
        fLayouts[DAY_INDEX][BOUNDS_X] = fCalendarX + (dayOffset % 7) * DAY_WIDTH;
        fLayouts[DAY_INDEX][BOUNDS_Y] = fCalendarY + (dayOffset / 7) * DAY_HEIGHT;
    }
    
    /**
     * Redraws one field inside its own clip, shifted up by the scroll offset. background erases
     * the box to white, focus picks the highlighted style, and paint set to false leaves the box
     * erased. Indices outside 0 to 2, such as -1, do nothing.
     */
    void repaint( int index, boolean background, boolean focus, boolean paint ) {
        if ( index < 0 || index > DAY_INDEX ) {
            return;
        }
        
        int x       = fLayouts[index][BOUNDS_X];
        int y       = fLayouts[index][BOUNDS_Y];
        int w       = fLayouts[index][BOUNDS_W];
        int h       = fLayouts[index][BOUNDS_H];
        // Add scrolling to coordinates.
        y = y - fContentScrollY;
        // These are based on the current translation rather than content
        // peer's content x,y, because the day-month calendar does
        // its own drawing at this level.
        fGraphics.setClip( x, y, w, h );
        
        if ( background ) {
            fGraphics.setColor( 0xFFFFFF );
            fGraphics.fillRect( x, y, w, h );
            fGraphics.setColor( 0x000000 );
        }
        
        if ( !paint ) {
            return;
        }
        
        if ( index == DAY_INDEX ) {
            // The day cell is drawn in the small font here, because paintDays' font switch is not
            // in effect for single-cell repaints.
            fGraphics.setFont( PLAIN_FONT );
            paintDay( fDay, x, y, focus );
        } else {
            paintYearOrMonth( index, x, y, w, h, focus );
        }
    }
    
    /**
     * Text sits 3 pixels in from the cell's left edge. The outline is one pixel smaller than the
     * cell so that it stays inside the cell's clip.
     */
    void paintDay( int day, int x, int y, boolean focus ) {
        String dayString = Integer.toString( day );
        
        if ( focus ) {
            fGraphics.setColor( 0x000080 );
            fGraphics.fillRect( x, y, DAY_WIDTH, DAY_HEIGHT );
            fGraphics.setColor( 0xFFFFFF );
            fGraphics.drawString( dayString, x + 3, y + TEXT_V_OFFSET, 0 );
            fGraphics.setColor( 0x000000 );
        } else {
            fGraphics.drawString( dayString, x + 3, y + TEXT_V_OFFSET, 0 );
            
            // Draw a box around the selected day on the month's calendar
            // (only if the year or month fields have focus).
            if ( DAY_INDEX != fFocusIndex && day == fDay ) {
                fGraphics.drawRect( x, y, DAY_WIDTH - 1, DAY_HEIGHT - 1 );
            }
        }
    }
    
    /**
     * Month or year has possibly changed, so clamp the day of the month,
     * update the calendar and repaint the days.
     */
    void changeDaysFor( int index ) {
        // Clamps the day to the new month's length, for example 31 becomes 30 when moving to a
        // 30-day month. It then writes the changed field and the day into the calendar and
        // recomputes the start column from the new weekday. The grid area is then cleared and
        // redrawn under its own clip.
        setDaysInMonth();
        
        if ( fDay > gDaysInMonth[ fMonth ] ) {
            fDay = gDaysInMonth[ fMonth ];
        }
        
        // Only the field that changed is written, and the day is written after it, so DAY_OF_WEEK
        // reflects the new year or month.
        if ( index == YEAR_INDEX ) {
            fCalendar.set( Calendar.YEAR, fYear );
        } else {
            fCalendar.set( Calendar.MONTH, fMonth );
        }
        
        fCalendar.set( Calendar.DAY_OF_MONTH, fDay );
        fMonthStart = (7-(((fDay % 7)-  fCalendar.get( Calendar.DAY_OF_WEEK ))))%7;
        changeCalendarLayout();
        repaint();
        fGraphics.fData.fTranslateX = 0;
        fGraphics.fData.fTranslateY = 0; // also need to reset absolute y
        fGraphics.setClip( fCalendarX, fCalendarY, CALENDAR_WIDTH, CALENDAR_HEIGHT );
        fGraphics.setColor( 0xFFFFFF );
        fGraphics.fillRect( fCalendarX, fCalendarY, CALENDAR_WIDTH, CALENDAR_HEIGHT );
        fGraphics.setColor( 0x000000 );
        paintDays();
    } 
}
