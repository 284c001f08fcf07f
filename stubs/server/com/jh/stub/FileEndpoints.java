package com.jh.stub;

import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

/**
 * STAND-IN for the file server: UploadFile stores the chunks it is sent under StubServer.FILES and
 * answers the stored file's server path; GetFile serves a stored file, with Range for resuming.
 */
class FileEndpoints {

	static void register(StubServer server) {
		server.on("UploadFile", FileEndpoints::upload);
		server.on("GetFile", FileEndpoints::getFile);
	}

	/**
	 * Headers StartPosition, FileSize, UploadFileName and, after the first chunk, FilePath (the
	 * path this answered before); the body is the chunk, written at StartPosition.
	 */
	static void upload(HttpExchange exchange, byte[] body) throws IOException {
		String path = header(exchange, "FilePath");
		if (path == null) {
			String name = header(exchange, "UploadFileName");
			path = UUID.randomUUID() + "_" + (name == null ? "file" : name);
		}
		File file = new File(StubServer.FILES, path);
		long start = Long.parseLong(exchange.getRequestHeaders().getFirst("StartPosition"));
		if (start > file.length()) {
			StubServer.reply(exchange, 400, "text/plain", "StartPosition " + start + " past " + file.length());
			return;
		}
		file.getParentFile().mkdirs();
		try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
			out.setLength(start);
			out.seek(start);
			out.write(body);
		}
		StubServer.replyJson(exchange, new JsonPrimitive(path));
	}

	/**
	 * ?fileURL=stored path; "Range: bytes=N-" answers 206 with the rest.
	 */
	static void getFile(HttpExchange exchange, byte[] body) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String name = query == null ? "" : URLDecoder.decode(query.replaceFirst("(?i)^fileURL=", ""), "UTF-8");
		File file = new File(StubServer.FILES, name);
		if (name.isEmpty() || !file.isFile()) {
			StubServer.reply(exchange, 404, "text/plain", "no such file: " + name);
			return;
		}
		byte[] bytes = Files.readAllBytes(file.toPath());
		String range = exchange.getRequestHeaders().getFirst("Range");
		int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
		if (from > 0) {
			exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (bytes.length - 1) + "/" + bytes.length);
		}
		byte[] part = java.util.Arrays.copyOfRange(bytes, Math.min(from, bytes.length), bytes.length);
		StubServer.reply(exchange, from > 0 ? 206 : 200, type(name), part);
	}

	private static String type(String name) {
		String lower = name.toLowerCase();
		if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (lower.endsWith(".png")) {
			return "image/png";
		} else if (lower.endsWith(".apk")) {
			return "application/vnd.android.package-archive";
		}
		return "application/octet-stream";
	}

	private static String header(HttpExchange exchange, String name) throws IOException {
		String value = exchange.getRequestHeaders().getFirst(name);
		return value == null || value.isEmpty() ? null : URLDecoder.decode(value, StandardCharsets.UTF_8);
	}
}
