package com.valtavo.aaaaa.settings;

import com.valtavo.aaaaa.server.ServerItem;

/**
 * Plain mutable holder; fields are public and set without checks.
 */
public class ConnectionState {

	public boolean connected;
	public boolean secure;
	public ServerItem profile;
	
	public ConnectionState(boolean connected, boolean secure, ServerItem profile) {
		this.connected = connected;
		this.secure = secure;
		this.profile = profile;
	}
}
