// Stand-in for the game's atlas server: plain HTTP on 127.0.0.1, on a free port, serving one folder.
// GET /slots/getMD5.php?filename=F answers F's MD5 as a JSON string, or false when F is not there;
// GET /slots/F answers F's bytes, or 404. start() points the app's "slots.server" setting at it.
package dratanex.slots.millionair;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class AtlasServer {

	public static HttpServer start(final File folder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/slots/", exchange -> {
			String name = exchange.getRequestURI().getPath().substring("/slots/".length());
			if (name.equals("getMD5.php")) {
				File file = new File(folder, exchange.getRequestURI().getQuery().replaceFirst("^filename=", ""));
				String answer = file.isFile() ? "\"" + md5(Files.readAllBytes(file.toPath())) + "\"" : "false";
				send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8));
			} else {
				File file = new File(folder, name);
				if (file.isFile()) {
					send(exchange, 200, Files.readAllBytes(file.toPath()));
				} else {
					send(exchange, 404, new byte[0]);
				}
			}
		});
		server.start();
		System.setProperty("slots.server", "127.0.0.1:" + server.getAddress().getPort());
		return server;
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String md5(byte[] bytes) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
