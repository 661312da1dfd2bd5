// Stand-in for the check-in server, which can't be had here (not the real one): UDP on loopback, port 33333,
// in CIClient's wire format (each string a 4-byte big-endian length, then its UTF-8 bytes).
// Its data is a file like stubs/checkin.txt: each package's newest version and its messages, newest first.
package standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckinServer {
	public static final int PORT = 33333;

	private final Map<String, String> versions = new HashMap<String, String>();
	private final Map<String, List<String>> messages = new HashMap<String, List<String>>();
	private final DatagramSocket socket;

	public CheckinServer(Path data) throws IOException {
		String pkg = null;
		for (String line : Files.readAllLines(data)) {
			if (line.isBlank() || line.startsWith("#")) {
				continue;
			}
			if (Character.isWhitespace(line.charAt(0))) {
				messages.get(pkg).add(line.trim());
			} else {
				String[] fields = line.trim().split("\\s+");
				pkg = fields[0];
				versions.put(pkg, fields[1]);
				messages.put(pkg, new ArrayList<String>());
			}
		}
		socket = new DatagramSocket(PORT, InetAddress.getLoopbackAddress());
	}

	public static void main(String[] args) throws IOException {
		new CheckinServer(Paths.get(args.length > 0 ? args[0] : "stubs/checkin.txt")).serve();
	}

	/** Answers each request until the server is closed. */
	public void serve() throws IOException {
		byte[] buf = new byte[1500];
		while (true) {
			DatagramPacket in = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(in);
			} catch (SocketException closed) {
				return;
			}
			ByteBuffer bytes = ByteBuffer.wrap(in.getData(), 0, in.getLength());
			List<String> request = new ArrayList<String>();
			while (bytes.hasRemaining()) {
				byte[] s = new byte[bytes.getInt()];
				bytes.get(s);
				request.add(new String(s, StandardCharsets.UTF_8));
			}
			ByteBuffer out = ByteBuffer.allocate(buf.length);
			for (String s : answer(request)) {
				byte[] b = s.getBytes(StandardCharsets.UTF_8);
				out.putInt(b.length).put(b);
			}
			socket.send(new DatagramPacket(out.array(), out.position(), in.getSocketAddress()));
		}
	}

	public void close() {
		socket.close();
	}

	/** "checkin pkg version [uid]" or "fetch pkg count [uid]". */
	private List<String> answer(List<String> request) {
		String pkg = request.get(1);
		List<String> answer = new ArrayList<String>();
		if (!versions.containsKey(pkg)) {
			answer.add("message");
			answer.add("Unknown package: " + pkg);
		} else if (request.get(0).equals("fetch")) {
			List<String> all = messages.get(pkg);
			answer.add("list");
			answer.addAll(all.subList(0, Math.min(Integer.parseInt(request.get(2)), all.size())));
		} else if (older(request.get(2), versions.get(pkg))) {
			answer.add("update");
			answer.add(versions.get(pkg));
		} else {
			answer.add("message");
			answer.add((request.size() > 3 ? "Hello " + request.get(3) + ": " : "") + pkg + " " + request.get(2) + " is up to date.");
		}
		return answer;
	}

	/** Dotted versions, compared number by number. */
	private static boolean older(String version, String newest) {
		String[] a = version.split("\\."), b = newest.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i]) : 0, y = i < b.length ? Integer.parseInt(b[i]) : 0;
			if (x != y) {
				return x < y;
			}
		}
		return false;
	}
}
