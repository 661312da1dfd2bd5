/*
 * Callback for a check-in reply that turns an update notice into a plain message.
 */
package com.renvenex.checkin.client;

public abstract class CICheckinCB {
	public void onUpdate(String check) {
		onMessage("There is a new version (" + check + ")! ");
	}

	public abstract void onMessage(String msg);
}
