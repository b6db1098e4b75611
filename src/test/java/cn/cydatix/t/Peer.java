package cn.cydatix.t;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stub.server.MicroblogServer;

/** Another user of the stand-in server, acting from another device (plain HTTP, not the app). */
final class Peer {
	private final MicroblogServer server;
	private final String sid;

	Peer(MicroblogServer server, String account, String password) throws Exception {
		this.server = server;
		this.sid = call(server, "op", "Login.login", "module", "cmcc", "account", account, "pwd", password)
				.getAsJsonObject("data").get("sid").getAsString();
	}

	/** Calls an op of the server as this user. */
	JsonObject call(String... params) throws Exception {
		String[] all = new String[params.length + 4];
		System.arraycopy(params, 0, all, 0, params.length);
		System.arraycopy(new String[] { "module", "cmcc", "sid", sid }, 0, all, params.length, 4);
		return call(server, all);
	}

	private static JsonObject call(MicroblogServer server, String... params) {
		return JsonParser.parseString(ask(server, params)).getAsJsonObject();
	}

	/** Asks the stand-in server directly (a form POST of these name, value pairs), as a second client would, and gives back its answer. */
	static String ask(MicroblogServer server, String... params) {
		try {
			StringBuilder body = new StringBuilder();
			for (int i = 0; i < params.length; i += 2) {
				body.append(i == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(server.url()).openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
