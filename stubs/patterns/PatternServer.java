// Stand-in for the web server at http://patterns.example/patomat/, which can't be had: serves
// /patomat/<path> from <root>/<path> on 127.0.0.1. The code's fixed URLs reach it through Java's
// proxy settings: -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
package patterns;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class PatternServer {

	/** Starts serving; returns the server so that a caller may stop it. */
	public static HttpServer start(int port, String root) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/patomat/", exchange -> {
			File file = new File(root, exchange.getRequestURI().getPath().substring("/patomat/".length()));
			byte[] body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
			exchange.sendResponseHeaders(file.isFile() ? 200 : 404, body.length > 0 ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws Exception {
		start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : ".");
	}
}
