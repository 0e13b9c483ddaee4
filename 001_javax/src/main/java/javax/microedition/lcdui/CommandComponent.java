package javax.microedition.lcdui;

import com.ibm.ive.midp.FastVector;

/**
 * A Component to hold Command data to be drawn.
 */
class CommandComponent extends DisplayableComponent {
	
	/** the minimum size needed by this component*/
	static final int MIN_HEIGHT	  = ButtonData.MIN_HEIGHT + 4;

	/** the offset between the selected (down) and highlihted (non-down) states */
	static final int SELECTION_OFFSET = 1;
	
	/** the offset between the edge of the command box and the highlight line */
	static final int HIGHLIGHT_OFFSET = 2;
	
	/** Internal data for drawing commands */
	ButtonData[] fCommandData = new ButtonData[6];

	/** number of valid entries in fCommandData */
	int fCommandDataLength = 0;

	/** index of currently selected command */
	int fSelectedCommand = -1;

	/** indicates whether cmd is in highlight state */
	boolean fSelectedCommandHighlighted;

	/** indicates whether cmd is in down state */
	boolean fSelectedCommandPressed;


	/**
	 * Creates a CommandComponent.
	 * @param peer
	 */
	CommandComponent(DisplayablePeer peer) {
		super(peer);
	}
	
	/**
	 * Add command data to current set of command data
	 * @param bd
	 */
	void addCommandData(ButtonData bd) {
		// The array doubles when full, e.g. 6 to 12, so appends seldom copy.
		if (fCommandDataLength == fCommandData.length) {
			ButtonData[] newCommandData = new ButtonData[fCommandData.length*2];
			System.arraycopy(fCommandData, 0, newCommandData, 0,
					fCommandData.length);
			fCommandData = newCommandData;
		}
		fCommandData[fCommandDataLength] = bd;
		fCommandDataLength++;
	}

	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.Component#paint(javax.microedition.lcdui.Graphics)
	 */
	void paint(Graphics g) {
		g.setColor(DisplayPeer.COLOR_FOREGROUND_RGB);
		g.setFont(Component.gFont);
		for(int i=0; i< fCommandDataLength; i++) {

			if (i == fSelectedCommand) {
				paintSelectedCommand(g);
			} else {
				ButtonData b = fCommandData[i];

				// The sides are drawn one pixel narrower so the rectangle outline stays inside
				// b.fWidth by b.fHeight.
				int width = (b.fWidth-1);
				int height = (b.fHeight-1);
				
				/* draw filled rectangle with commmand's string */
				g.setColor(DisplayPeer.COLOR_COMMAND_BACKGROUND_RGB);
				g.fillRect(b.fX, b.fY, width, height);
				g.setColor(DisplayPeer.COLOR_BORDER_RGB);
				g.drawRect(b.fX, b.fY, width, height);
				g.setColor(DisplayPeer.COLOR_FOREGROUND_RGB);
				g.drawStringWithTabExpansion(b.fText, b.fX+4, b.fY+1, 0);
			}
		}
	}

	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.DisplayableComponent#getMinimumWidth()
	 */
	int getMinimumWidth() {
		return 0;
	}

	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.DisplayableComponent#getMinimumHeight()
	 */
	int getMinimumHeight() {
		return MIN_HEIGHT;
	}

	/**
	 * Fill in command button data for the set of commands provided.
	 * @param buttonCmds
	 * @param tabIndex
	 * @return the index of the last command laid out, or -1 if there is none
	 */
	int setCommands(FastVector buttonCmds, int tabIndex) {
		// The old count is kept to tell whether a command appeared or vanished, so
		// fSelectedCommand can be moved.
		int tmpCommandDataLength = fCommandDataLength;
		fCommandDataLength = 0;
		if (buttonCmds == null) {
			fSelectedCommand = -1;
			return -1;
		}

		if (buttonCmds.size() == 0) {
			fSelectedCommand = -1;
			return -1;
		}
		
		/* Compute the command boxes' height and width using data from the screen
		 * since the height, and indeed possibly the width, may have changed since
		 * sizeChanged was last called
		 */
		int x = 2;
		int y = 2;
		int max_width = fDisplayablePeer.fWidth;
		int last_command = buttonCmds.size() - 1;
		
		for (int i = 0; i < buttonCmds.size(); i++) {
			Command cmd = (Command)buttonCmds.elementAt(i);
			ButtonData b = new ButtonData();
			String Str = cmd.fLabel;
			// Buttons start at x = 2 with a gap of 4. A command that would pass the display width
			// stops the layout, so it and all later commands are dropped.
			b.fText = Component.format(Str, max_width, Component.gFont);
			// The 8 is space around the label; paint draws the text 4 in from the left edge.
			int w = Component.gFont.getStringWidth(b.fText) + 8;
			b.fX = x;
			b.fY = y;
			b.fWidth = w;
			b.fHeight = ButtonData.MIN_HEIGHT;
			b.fCommand = cmd;
			// The button is dropped if its right side plus the 4-pixel gap goes past max_width.
			x += 4 + w;
			if (x > max_width) {
				break;
			} else {
				addCommandData(b);
			}
		}
			
		/* keep the selected command index in step with the new command list
		 */
		if ((fCommandDataLength != tmpCommandDataLength) && (fSelectedCommand != -1)) {
			/* length has changed */
			if (fSelectedCommand == tabIndex) {
				/* selected command has gone so currently selected command is none */
				fSelectedCommand = -1;
				fSelectedCommandHighlighted = false;
			} else if (fSelectedCommand > tabIndex) {
				/* one of the commands before the selected command has come or gone
				 * so update the index
				 */
				if (fCommandDataLength > tmpCommandDataLength) {
					/* one command has come */
					fSelectedCommand++;
				} else {
					/* one command has gone */
					fSelectedCommand--;
				}
			}
		}
			
		// Returns -1 when nothing fit, even if commands were passed.
		return fCommandDataLength-1;
	}	
	
	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.Component#setBounds(int, int, int, int)
	 */
	void setBounds(int x, int y, int w, int h) {
		super.setBounds(x, y, w, h);
		Util.bodyUnimplemented();
	}

	/**
	 * Determine if x,y is in one of the command button objects.
	 * If so, return index of which button. Otherwise, return -1.
	 * @param x
	 * @param y
	 * @return the index of the button, or -1
	 */
	int getData(int x, int y) {
		for (int i = 0; i < fCommandDataLength; i++) {
			ButtonData b = fCommandData[i];
			if (b.contains(x, y)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Return index of command index data.
	 */
	int getDataIndex(ButtonData bd) {
		for (int i=0; i < fCommandDataLength; i++) {
			if (bd == fCommandData[i]) {
				return i;
			}
		}
		return -1;
	}
	
	/**
	 * Process pointer pressed event in this component.
	 * @param x
	 * @param y
	 * @return true if event was consumed, false otherwise
	 */
	boolean pointerPressed(int x, int y) {
		fSelectedCommand	  = getData(x, y);
		if (fSelectedCommand == -1) {
			return false;
		}
		fSelectedCommandPressed = true;
		
		// repaint the command button 
		repaint();
		
		return true;
	}

	/**
	 * Process pointer dragged event in this component.
	 * @param x
	 * @param y
	 * @return true if event was consumed, false otherwise
	 */
	boolean pointerDragged(int x, int y) {
		/* if there is no selected command
		 * then no commands currently visible so drags should be ignored
		 */
		if (fSelectedCommand == -1) {
			return false;
		}

		/* Are we currently in the command box */
		boolean inCommandBox = fCommandData[fSelectedCommand].contains(x, y);
		
		// The state changes only when the pointer crosses the button edge, so no repaint happens
		// while it stays on one side.
		if ((inCommandBox && fSelectedCommandPressed) ||
			((!inCommandBox) && (!fSelectedCommandPressed))) {
			/* no change for us to invert from so ignore */
			return false;
		} else {
			/* change state of command box */
			fSelectedCommandPressed = inCommandBox;
			/* repaint command button */
			repaintSelectedCommand();
		}
		
		return true;
	}

	/**
	 * Repaint currently selected command.
	 */
	void repaintSelectedCommand() {
		Graphics g = fDisplayablePeer.fGraphics;
		if (g == null) {
			return;
		}

		g.activate();
		paintSelectedCommand(g);
		g.flush(fX, fY, fWidth, fHeight);
	}

	/**
	 * Dispatch command.
	 * @param cmd
	 */
	void dispatchCommand(Command cmd) {
		fDisplayablePeer.dispatchCommand(cmd);
	}
	
	/**
	 * Process pointer released event in this component.
	 * @param x
	 * @param y
	 * @return true if event was consumed, false otherwise
	 */
	boolean pointerReleased(int x, int y) {
		// The press state is cleared before the check so the button is drawn released in every
		// case.
		int i = getData(x, y);
		fSelectedCommandPressed = false;
		fSelectedCommandHighlighted = false;

		repaintSelectedCommand();
		
		/* if previously there was no selected command 
		 * then release should not fire a command
		 */
		if (fSelectedCommand == -1) {
			return true;
		}
	
		// A command fires only if the release lands on the same button that was pressed.
		if (fSelectedCommand == i) {
			dispatchCommand(fCommandData[i].fCommand);
		}


		return true;
	}


	/**
	 * Paint the currently selected (i.e., "pressed down") command
	 * @param g
	 */
	void paintSelectedCommand(Graphics g) {
		g.setFont(gFont);
		setOriginAndClip(g);
		
		if (fSelectedCommand == -1) {
			/* no command is currently selected */
			return;
		}

		ButtonData b = fCommandData[fSelectedCommand];
		g.setColor(DisplayPeer.COLOR_COMMAND_BACKGROUND_RGB);
		g.fillRect(b.fX, b.fY, b.fWidth, b.fHeight);
		g.setColor(DisplayPeer.COLOR_FOREGROUND_RGB);
		g.drawRect(b.fX, b.fY, b.fWidth - 1, b.fHeight - 1);
		if (fSelectedCommandPressed) {
			g.drawStringWithTabExpansion(b.fText, b.fX+4+SELECTION_OFFSET, b.fY+1+SELECTION_OFFSET, Graphics.TOP | Graphics.LEFT);
		} else {
			g.drawStringWithTabExpansion(b.fText, b.fX+4, b.fY+1, Graphics.TOP | Graphics.LEFT);
		}
		/* highlight the rectangle */
		if (fSelectedCommandPressed || fSelectedCommandHighlighted) {
			g.setStrokeStyle(Graphics.DOTTED);
			g.drawRect(b.fX + HIGHLIGHT_OFFSET, b.fY + HIGHLIGHT_OFFSET, 
				   b.fWidth-(2*HIGHLIGHT_OFFSET)-1, b.fHeight-(2*HIGHLIGHT_OFFSET)-1);
			g.setStrokeStyle(Graphics.SOLID);
		}
		g.setColor(DisplayPeer.COLOR_FOREGROUND_RGB);
	}

	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.DisplayableComponent#traverse(int, int, int, int[], int, int)
	 */
	boolean traverse(int dir, int viewportWidth, int viewportHeight,	int visRect_inout[], int x, int y) {
		if (fCommandDataLength == 0) {
			return false;
		}
		
		// On first focus, moving up or left selects the last button and moving right or down
		// selects the first; direction 0 accepts focus without selecting.
		if (!hasFocus()) {
			switch (dir) {
			case 0:
				return true;
			case Canvas.UP:
			case Canvas.LEFT:
				fSelectedCommand = fCommandDataLength - 1;
				break;
			case Canvas.RIGHT:
			case Canvas.DOWN:
				fSelectedCommand = 0;
				break;
			}
			if (fSelectedCommand != -1) {
				fSelectedCommandHighlighted = true;
				repaintSelectedCommand();
			}
			return true;
		}
		switch (dir) {
		case 0:
			return true;
		case Canvas.UP:
			return false;
		case Canvas.LEFT:
			if (fSelectedCommand == -1) {
				fSelectedCommand = fCommandDataLength-1;
			} else if (fSelectedCommand == 0) {
				// Moving left from the first button returns false so focus can leave the
				// component; moving right from the last one stays in place.
				return false;
			} else {
				fSelectedCommand--;
			}
			fSelectedCommandHighlighted = true;
			repaint();
			return true;
		case Canvas.RIGHT:
			if (fSelectedCommand == -1) {
				fSelectedCommand = 0;
			} else if (fSelectedCommand < fCommandDataLength-1) {
				fSelectedCommand++;
			}
			fSelectedCommandHighlighted = true;
			repaint();
			return true;
		case Canvas.DOWN:
			return true;
		default:
			return false;
		}
	}

	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.DisplayableComponent#traverseOut()
	 */
	void traverseOut() {
		fSelectedCommandHighlighted = false;
		repaintSelectedCommand();
	}	

	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.DisplayableComponent#keyPressed(int)
	 */
	boolean keyPressed(int keyCode) {
		int action = CustomItemPeer.getGameAction(keyCode);
		if (action == Canvas.FIRE) {
			// FIRE is ignored when nothing is selected; keyReleased then dispatches the selected
			// command.
			if (fSelectedCommand == -1) {
				return false;
			}
			fSelectedCommandPressed = true;
			repaintSelectedCommand();
			return true;
		}
		return false;
	}

	/* (non-Javadoc)
	 * @see javax.microedition.lcdui.DisplayableComponent#keyReleased(int)
	 */
	boolean keyReleased(int keyCode) {
		int action  = CustomItemPeer.getGameAction(keyCode);
		if (action == Canvas.FIRE) {
			if (fSelectedCommand == -1) {
				return false;
			}
			fSelectedCommandHighlighted = false;
			fSelectedCommandPressed = false;
			repaintSelectedCommand();
			dispatchCommand(fCommandData[fSelectedCommand].fCommand);
			return true;
		}
		return false;
	}

	/**
	 * Returns whether any command buttons are laid out.
	 * @return true if there are commands
	 */
	boolean hasVisibleCommands() {
		if (fCommandDataLength > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Return true if the commands are showing.
	 */
	boolean isShowing() {
		if (fCommandDataLength > 0) {
			return true;
		}
		return false;
	}
}
