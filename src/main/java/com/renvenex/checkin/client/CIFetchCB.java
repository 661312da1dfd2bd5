/*
 * Callback that receives either the fetched message list or a single server message.
 */
package com.renvenex.checkin.client;

public abstract class CIFetchCB {
	public abstract void onFetch(String[] msgs);
	public abstract void onMessage(String msg);
}
