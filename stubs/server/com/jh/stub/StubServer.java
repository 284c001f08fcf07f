package com.jh.stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the maker's web services, which cannot be had. A small HTTP server on 127.0.0.1, at
 * the port that src/main/assets/ipfile.xml gives the app's addresses. A request is routed by the
 * last segment of its path (the service method, e.g. CheckUpdate) to an endpoint group; each group
 * answers from its own data file under stubs/server/data and from what it was sent. Files that the
 * app uploads, or that a run puts there, live under target/stub-files.
 */
public class StubServer {

	/**
	 * One service method.
	 */
	public interface Endpoint {
		void handle(HttpExchange exchange, byte[] body) throws IOException;
	}

	public static final File FILES = new File("target/stub-files");
	private static StubServer instance;
	private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private HttpServer http;

	/**
	 * Starts the server once per JVM; later calls return the running one.
	 */
	public static synchronized StubServer start() throws IOException {
		if (instance == null) {
			StubServer server = new StubServer();
			try {
				server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port()), 50);
			} catch (BindException e) {
				// already serving in this JVM (another Robolectric sandbox) or in another process
				return instance = server;
			}
			server.http.setExecutor(Executors.newCachedThreadPool());
			server.http.createContext("/", server::dispatch);
			FileEndpoints.register(server);
			AddressEndpoints.register(server);
			AccountEndpoints.register(server);
			UpdateEndpoints.register(server);
			FeedbackEndpoints.register(server);
			server.http.start();
			instance = server;
		}
		return instance;
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("stand-in server on 127.0.0.1:" + port());
	}

	/**
	 * The port of the first http address in ipfile.xml.
	 */
	public static int port() throws IOException {
		String ipfile = new String(Files.readAllBytes(new File("src/main/assets/ipfile.xml").toPath()),
				StandardCharsets.UTF_8);
		Matcher m = Pattern.compile("http://127\\.0\\.0\\.1:(\\d+)/").matcher(ipfile);
		if (!m.find()) {
			throw new IOException("ipfile.xml names no http://127.0.0.1:port/ address");
		}
		return Integer.parseInt(m.group(1));
	}

	public void on(String method, Endpoint endpoint) {
		endpoints.put(method, endpoint);
	}

	/**
	 * A group's data file, stubs/server/data/NAME.json.
	 */
	public static JsonElement data(String name) throws IOException {
		try (FileReader reader = new FileReader(new File("stubs/server/data", name + ".json"), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader);
		}
	}

	private void dispatch(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			Endpoint endpoint = endpoints.get(path.substring(path.lastIndexOf('/') + 1));
			if (endpoint == null) {
				reply(exchange, 404, "text/plain", "no such method: " + path);
			} else {
				endpoint.handle(exchange, read(exchange.getRequestBody()));
			}
		} catch (Exception e) {
			e.printStackTrace();
			reply(exchange, 500, "text/plain", String.valueOf(e));
		} finally {
			exchange.close();
		}
	}

	static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	/**
	 * The request body as JSON.
	 */
	static JsonElement json(byte[] body) {
		return JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
	}

	static void reply(HttpExchange exchange, int code, String type, String text) throws IOException {
		reply(exchange, code, type, text.getBytes(StandardCharsets.UTF_8));
	}

	static void reply(HttpExchange exchange, int code, String type, byte[] bytes) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	static void replyJson(HttpExchange exchange, Object json) throws IOException {
		reply(exchange, 200, "application/json; charset=utf-8", json.toString());
	}
}
