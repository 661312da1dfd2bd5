/*
 * Manual driver that sends one check-in and one fetch of five messages, printing every reply to
 * standard output.
 */
package com.renvenex.checkin.tests;

import com.renvenex.checkin.client.CICheckinCB;
import com.renvenex.checkin.client.CIClient;
import com.renvenex.checkin.client.CIFetchCB;

public class Test {
	public static void main(String[] args) {
		// Package.toString() yields "package <name>", and CIClient strips that prefix; main
		// returns at once while the non-daemon request threads keep the JVM running.
		CIClient.checkIn(Test.class.getPackage().toString(), "0.5.0", "Alex", new CICheckinCB() {
			@Override
			public void onMessage(String response) {
				System.out.println(response);
			}
		});

		CIClient.fetchMessages(Test.class.getPackage().toString(), 5, "Alex", new CIFetchCB() {

			@Override
			public void onMessage(String response) {
				System.out.println(response);
			}

			@Override
			public void onFetch(String[] messages) {
				for (String m : messages) {
					onMessage(m);
				}
			}
		});
	}
}
