package com.renvenex.checkin.client;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * Client for the check-in server over UDP: one datagram out to DEFAULT_PORT, one datagram back.
 * Each string is sent as a 4-byte big-endian length followed by its bytes.
 */
public class CIClient {
	private static final int DEFAULT_PORT = 33333;
	/**
	 * Milliseconds to wait for the reply.
	 */
	private static final int TIMEOUT = 60000;
	/**
	 * A reply longer than this is cut to 1500 bytes by DatagramPacket.
	 */
	private static final int MAX_PKT_SIZE = 1500;

	/**
	 * Reads length-prefixed strings from offset 0 up to the limit. It indexes the backing array
	 * directly, so the buffer must start at array offset 0, as ByteBuffer.wrap gives.
	 */
	private static String[] deserialize(ByteBuffer bytes) {
		ArrayList<String> args = new ArrayList<String>();

		int off = 0, len, max = bytes.limit();

		byte[] arr = bytes.array();

		while (off < max) {
			len = bytes.getInt(off);
			String s = new String(arr, off + 4, len);
			off += len + 4;
			args.add(s);
		}

		String[] ret = new String[args.size()];
		return args.toArray(ret);
	}

	/**
	 * Example: ("a", "bc") gives 4+1+4+2 = 11 bytes: 00 00 00 01 'a' 00 00 00 02 'b' 'c'.
	 */
	private static byte[] serialize(String... args) throws Exception {
		byte[][] bytes = new byte[args.length][];

		int size = 0;

		for (int i = 0; i < args.length; ++i) {
			bytes[i] = args[i].getBytes("UTF-8");
			size += bytes[i].length;
		}

		// Four length bytes per string plus all the UTF-8 payload bytes.
		byte[] ret = new byte[bytes.length * 4 + size];

		int offset = 0;
		for (int i = 0; i < bytes.length; ++i) {
			// ByteBuffer's default byte order is big-endian, which matches getInt in deserialize.
			byte[] len = ByteBuffer.allocate(4).putInt(bytes[i].length).array();
			System.arraycopy(len, 0, ret, offset, 4);
			System.arraycopy(bytes[i], 0, ret, offset + 4, bytes[i].length);
			offset += bytes[i].length + 4;
		}

		return ret;
	}

	/**
	 * The socket is returned so the reply is read on the same local port the request went out
	 * from.
	 */
	private static DatagramSocket send(byte[] buffer, InetAddress addr) throws IOException {
		DatagramSocket s = new DatagramSocket();
		DatagramPacket pkt = new DatagramPacket(buffer, buffer.length, addr, DEFAULT_PORT);
		s.send(pkt);
		return s;
	}

	private static String[] receive(DatagramSocket s) throws IOException {
		byte[] buf = new byte[MAX_PKT_SIZE];
		DatagramPacket pkt = new DatagramPacket(buf, MAX_PKT_SIZE);
		// Blocks for up to TIMEOUT, then throws SocketTimeoutException, which is an IOException.
		s.setSoTimeout(TIMEOUT);
		s.receive(pkt);
		// Only the bytes actually received are decoded, not the whole 1500-byte buffer.
		return deserialize(ByteBuffer.wrap(pkt.getData(), 0, pkt.getLength()));
	}

	private static String[] request(byte[] buffer, InetAddress addr) throws IOException {
		return receive(send(buffer, addr));
	}

	/**
	 * Asynchronously construct a check in packet and send it to the check in server
	 * @param pkg the package name of the package
	 * @param version the version code of the package
	 * @param cb the callback the server's response message is sent to
	 */
	public static void checkIn(final String pkg, final String version, final CICheckinCB cb) {
		checkIn(pkg, version, null, cb);
	}

	/**
	 * Asynchronously construct a check in packet and send it to the check in server
	 * @param pkg the package name of the package
	 * @param version the version code of the package
	 * @param uid the user's username
	 * @param cb the callback the server's response message is sent to
	 */
	public static void checkIn(final String pkg, final String version, final String uid, final CICheckinCB cb) {
		// Network I/O runs on a new thread. The callback is called on that thread, not the
		// caller's.
		new Thread() {
			public void run() {
				try {
					InetAddress addr = InetAddress.getByName("checkin.example");

					byte[] buffer;

					if (uid != null) {
						// Package.toString() yields "package x.y", so the prefix is stripped to
						// leave the bare name.
						buffer = serialize("checkin", pkg.replace("package ", ""), version, uid);
					} else {
						buffer = serialize("checkin", pkg.replace("package ", ""), version);
					}

					String[] response = request(buffer, addr);

					// response[0] is the reply kind. "update" carries the new version in
					// response[1]; any other kind carries message text there.
					if (response[0].equals("update")) {
						cb.onUpdate(response[1]);
					} else {
						cb.onMessage(response[1]);
					}

				} catch (IOException e) {
				} catch (Exception e) {
				}
			}
		}.start();
	}

	/**
	 * Asynchronously send a list fetch request to the server and return the list of messages received to callback
	 * @param pkg the package name of the application
	 * @param count the number of messages to fetch
	 * @param cb the callback to send the results to
	 */
	public static void fetchMessages(final String pkg, final int count, final CIFetchCB cb) {
		fetchMessages(pkg, count, null, cb);
	}

	/**
	 * Asynchronously send a list fetch request to the server for a specific user and return the list of messages
	 * received to callback
	 * @param pkg the package name of the application
	 * @param count the number of messages to fetch
	 * @param uid the user's username
	 * @param cb the callback to send the results to
	 */
	public static void fetchMessages(final String pkg, final int count, final String uid, final CIFetchCB cb) {
		new Thread() {
			public void run() {
				try {
					InetAddress addr = InetAddress.getByName("checkin.example");

					byte[] buffer;

					if (uid != null) {
						// The count travels as decimal text, e.g. 5 becomes "5".
						buffer = serialize("fetch", pkg.replace("package ", ""), "" + count, uid);
					} else {
						buffer = serialize("fetch", pkg.replace("package ", ""), "" + count);
					}

					String[] response = request(buffer, addr);

					// For "list" every string after the kind is a message; a list with no messages
					// gives an empty array.
					if (response[0].equals("list")) {
						String[] msgs = new String[response.length - 1];

						System.arraycopy(response, 1, msgs, 0, msgs.length);

						cb.onFetch(msgs);
					} else {
						cb.onMessage(response[1]);
					}

				} catch (IOException e) {
				} catch (Exception e) {
				}
			}
		}.start();
	}
}
