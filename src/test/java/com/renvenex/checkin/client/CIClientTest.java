/*
 * Tests CIClient against CheckinServer, which answers from stubs/checkin.txt and runs on its own
 * thread from before each test until after it. Each test makes one asynchronous call. Its callback
 * stores the answer's kind and text and counts down the latch, and the test thread waits on that
 * latch before asserting.
 */
package com.renvenex.checkin.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.CheckinServer;

/** CIClient against the check-in server stand-in on loopback; surefire points checkin.example at it. */
public class CIClientTest {
	private static final String PKG = "package com.renvenex.checkin.tests";

	private CheckinServer server;
	private Thread serving;
	/**
	 * JUnit makes a new instance for each test, so each test gets a fresh latch and a fresh answer
	 * array.
	 */
	private final CountDownLatch answered = new CountDownLatch(1);
	private final String[] answer = new String[2];

	@Before
	public void startServer() throws Exception {
		server = new CheckinServer(Paths.get("stubs/checkin.txt"));
		serving = new Thread(() -> {
			try {
				// serve blocks until close. An exception here only ends this thread and does not
				// by itself fail the test.
				server.serve();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		serving.start();
	}

	/** Waits for the server to leave its receive, so that the next test can bind the port again. */
	@After
	public void stopServer() throws InterruptedException {
		// Closing the socket makes the blocked receive throw, and serve then returns.
		server.close();
		serving.join();
	}

	private CICheckinCB checkinCB() {
		return new CICheckinCB() {
			@Override
			public void onUpdate(String version) {
				answered("update", version);
			}

			@Override
			public void onMessage(String msg) {
				answered("message", msg);
			}
		};
	}

	private void answered(String kind, String text) {
		// Storing the values before countDown makes them visible to the thread that returns from
		// await.
		answer[0] = kind;
		answer[1] = text;
		answered.countDown();
	}

	private void await() throws InterruptedException {
		// The bounded wait turns a lost UDP packet or a missing callback into a failure instead of
		// a hang.
		assertTrue("no answer", answered.await(10, TimeUnit.SECONDS));
	}

	@Test
	public void oldVersionGetsTheUpdate() throws Exception {
		// The newest version is 0.10.0. Compared number by number, 9 < 10, so 0.9.0 is older, even
		// though as strings "0.9.0" sorts after "0.10.0".
		CIClient.checkIn(PKG, "0.9.0", checkinCB());
		await();
		assertArrayEquals(new String[]{ "update", "0.10.0" }, answer);
	}

	@Test
	public void newestVersionGetsAMessage() throws Exception {
		// An up-to-date version gets a message, and passing the uid Alex must put that name into
		// it.
		CIClient.checkIn(PKG, "0.10.0", "Alex", checkinCB());
		await();
		assertEquals("message", answer[0]);
		assertTrue(answer[1], answer[1].contains("Alex"));
	}

	@Test
	public void unknownPackageGetsAMessage() throws Exception {
		CIClient.checkIn("package com.example.nothing", "1.0", checkinCB());
		await();
		assertEquals("message", answer[0]);
	}

	@Test
	public void fetchGivesAtMostCountNewestFirst() throws Exception {
		String[][] fetched = new String[1][];
		// A count of 2 keeps the first two messages of the file, which lists them newest first.
		// onMessage also releases the latch, so an error answer fails on the array check rather
		// than by timeout.
		CIClient.fetchMessages(PKG, 2, new CIFetchCB() {
			@Override
			public void onFetch(String[] msgs) {
				fetched[0] = msgs;
				answered.countDown();
			}

			@Override
			public void onMessage(String msg) {
				answered.countDown();
			}
		});
		await();
		assertArrayEquals(new String[]{ "Check-in 0.10.0 is out: version numbers now compare as numbers.",
				"Fetching messages takes a count." }, fetched[0]);
	}
}
