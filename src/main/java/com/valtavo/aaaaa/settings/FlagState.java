/*
 * Mutable holder for a single enabled flag, false by default.
 */
package com.valtavo.aaaaa.settings;

public class FlagState {

	public boolean enabled;

}
