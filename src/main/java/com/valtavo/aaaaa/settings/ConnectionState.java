/*
 * Bundles whether to use the optimal location, whether a connection is needed, and the chosen
 * server.
 */
package com.valtavo.aaaaa.settings;

import com.valtavo.aaaaa.server.ServerItem;

public class ConnectionState {

	public boolean optimalLocation;
	public boolean needConnect;
	public ServerItem item;
	
	public ConnectionState(boolean optimalLocation, boolean needConnect, ServerItem item) {
		this.optimalLocation = optimalLocation;
		this.needConnect = needConnect;
		this.item = item;
	}
}
