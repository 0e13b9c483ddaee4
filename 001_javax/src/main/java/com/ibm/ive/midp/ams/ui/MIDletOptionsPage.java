/*
 * Defines a Form for one MidletEntry that also acts as its own CommandListener. It declares fields
 * for the screen to go back to, the Display, three commands and the entry, plus a flag shared by
 * the whole class. The public members are the constructor, getCommandLineArgs,
 * initMidletEntryWithDefaultOptions and two commandAction overloads: one receives the Displayable
 * that raised a command and the other receives an Item.
 */
package com.ibm.ive.midp.ams.ui;

import com.ibm.ive.midp.ams.MidletEntry;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Item;

/**
 * Form for editing the device options of a MIDlet entry.
 */
public class MIDletOptionsPage extends Form implements CommandListener {
	/**
	 * Constant string, static and final, so every instance shares the one value.
	 */
	private static final String OPTIONS_LOADED = "DeviceOptionsLoaded";

	/**
	 * Static, so one flag is shared by every options page in the VM; like any static boolean, it
	 * starts out false.
	 */
	private static boolean gDefaultOptionsLoaded;
	
	/**
	 * The Displayable passed to the constructor as its previous argument.
	 */
	private Displayable fPrevious;
	/**
	 * The Display passed to the constructor.
	 */
	private Display fDisplay;
	/**
	 * Each page declares its own save, cancel and reset-default Command fields instead of sharing
	 * static ones.
	 */
	private Command fSaveCommand;
	private Command fCancelCommand;
	private Command fResetDefaultCommand;
	/**
	 * The MidletEntry this page belongs to, as passed to the constructor.
	 */
	private MidletEntry fMidletEntry;

	public MIDletOptionsPage(MidletEntry midletEntry, Displayable previous, Display display) {
		// Form(String) with a null title builds a form that shows no title.
		super(null);
		throw new Error("Unresolved compilation problems: \n\tItemCommandListener cannot be resolved or is not a valid superinterface\n\tDeviceOptions cannot be resolved (or is not a valid type) for the field MIDletOptionsPage.fOptions\n\tfOptions cannot be resolved\n\tDeviceOptions cannot be resolved\n\tDeviceOptions cannot be resolved\n\tDeviceOptions cannot be resolved\n\tDeviceOptions cannot be resolved\n\tDeviceOptions cannot be resolved\n\tfOptions cannot be resolved\n\tDeviceOptions cannot be resolved\n\tfOptions cannot be resolved\n\tfOptions cannot be resolved\n\tfOptions cannot be resolved\n\tfOptions cannot be resolved\n\tfOptions cannot be resolved\n\tDeviceOptions cannot be resolved\n\tfOptions cannot be resolved\n\tDeviceOptions cannot be resolved\n\tfOptions cannot be resolved\n\tDeviceOptions cannot be resolved\n\tfOptions cannot be resolved\n\tThe method addCommand(Command) is undefined for the type Item\n\tThe method setItemCommandListener(MIDletOptionsPage) is undefined for the type Item\n\tfOptions cannot be resolved\n\tfOptions cannot be resolved\n\tfOptions cannot be resolved\n\tDeviceOptions cannot be resolved\n\tfOptions cannot be resolved\n\tfOptions cannot be resolved\n\tDeviceOptions cannot be resolved\n\tfOptions cannot be resolved\n\tfOptions cannot be resolved\n\tDeviceOptions cannot be resolved\n\tfOptions cannot be resolved\n\tfOptions cannot be resolved\n\tfOptions cannot be resolved\n\tfOptions cannot be resolved\n\tfOptions cannot be resolved\n\tfOptions cannot be resolved\n\tfOptions cannot be resolved\n\tfOptions cannot be resolved\n\tDeviceOptions cannot be resolved\n\tDeviceOptions cannot be resolved\n\tDeviceOptions cannot be resolved\n\tfOptions cannot be resolved\n\tfOptions cannot be resolved\n");
	}
	
	public String getCommandLineArgs() {
		throw new Error("Unresolved compilation problem: \n\tfOptions cannot be resolved\n");
	}
	
	private void initDefaultDeviceOptions() {
		throw new Error("Unresolved compilation problem: \n\tDeviceOptions cannot be resolved\n");
	}
	
	/**
	 * The parameter has the same name as the field fMidletEntry, so inside this method that name
	 * means the argument; use this.fMidletEntry to reach the field.
	 */
	public void initMidletEntryWithDefaultOptions(MidletEntry fMidletEntry) {
		throw new Error("Unresolved compilation problem: \n\tDeviceOptions cannot be resolved\n");
	}

	private void init() {
		throw new Error("Unresolved compilation problems: \n\tDeviceOptions cannot be resolved\n\tDeviceOptions cannot be resolved\n\tDeviceOptions cannot be resolved\n\tfOptions cannot be resolved\n\tDeviceOptions cannot be resolved\n\tfOptions cannot be resolved\n\tfOptions cannot be resolved\n\tfOptions cannot be resolved\n\tfOptions cannot be resolved\n\tfOptions cannot be resolved\n\tDeviceOptions cannot be resolved\n\tfOptions cannot be resolved\n\tDeviceOptions cannot be resolved\n\tfOptions cannot be resolved\n\tDeviceOptions cannot be resolved\n\tfOptions cannot be resolved\n\tThe method addCommand(Command) is undefined for the type Item\n\tThe method setItemCommandListener(MIDletOptionsPage) is undefined for the type Item\n");
	}
	
	private void updateOptions() {
		throw new Error("Unresolved compilation problems: \n\tfOptions cannot be resolved\n\tfOptions cannot be resolved\n\tfOptions cannot be resolved\n\tDeviceOptions cannot be resolved\n\tfOptions cannot be resolved\n\tfOptions cannot be resolved\n\tDeviceOptions cannot be resolved\n\tfOptions cannot be resolved\n\tfOptions cannot be resolved\n\tDeviceOptions cannot be resolved\n\tfOptions cannot be resolved\n\tfOptions cannot be resolved\n\tfOptions cannot be resolved\n");
	}
	
	private void resetAllItemValues(boolean useSavedOptions) {
		throw new Error("Unresolved compilation problems: \n\tfOptions cannot be resolved\n\tfOptions cannot be resolved\n");
	}
	
	private void resetItemValue(int itemIndex, Item item, boolean useSavedOptions) {
		throw new Error("Unresolved compilation problems: \n\tfOptions cannot be resolved\n\tfOptions cannot be resolved\n\tfOptions cannot be resolved\n\tDeviceOptions cannot be resolved\n\tDeviceOptions cannot be resolved\n\tDeviceOptions cannot be resolved\n");
	}
	
	/**
	 * Has the ItemCommandListener signature, so it receives the Item the command was invoked on
	 * instead of a Displayable.
	 */
	public void commandAction(Command c, Item commandItem) {
		throw new Error("Unresolved compilation problems: \n\tfOptions cannot be resolved\n\tfOptions cannot be resolved\n");
	}

	/**
	 * The CommandListener callback, which receives the command and the Displayable it came from.
	 */
	public void commandAction(Command c, Displayable d) {
		throw new Error("Unresolved compilation problem: \n");
	}

	private void returnToPrevious() {
		throw new Error("Unresolved compilation problem: \n");
	}
}
