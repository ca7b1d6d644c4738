/*
 * Mutable holder for one enabled flag, set through the constructor.
 */
package com.valtavo.aaaaa.settings;

public class ToggleState {

	public boolean enabled;
	
	public ToggleState(boolean enabled) {
		this.enabled = enabled;
	}

}
