/*
 * Gives a button's initial checked state from Global settings, keyed by its id.
 */
package com.nd.android.abook.threepigs.framedrawables;

import com.nd.android.abook.threepigs.Global;

public final class ButtonStateFactory {

	public static boolean getState(int buttonId) {
		final boolean checked;
		switch (buttonId) {
		// Checked when sound is off; ids 107 and 103 follow autoFlip the same way, and unknown ids
		// give false.
		case 113: 
			checked = !Global.sound; break;
		case 107:
		case 103: 
			checked =  !Global.autoFlip; break;
		case 108:
		case 109: 
			checked = Global.LANGUATE == 0; break;
		default: 
			checked = false;
		}
		
		return checked;
	}
}
