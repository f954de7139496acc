// Replacement for the puzzle web service that the app downloads from: http on port 80 for
// levels.example, api.example and puzzle-service.example, https on port 443 for updates.example,
// path /cryp1/service.php. stubs/hosts points those names at this machine. The puzzles come from
// the data file named by the system property puzzles.file (stubs/puzzles.json), read on each
// request; the https key is made at start by keytool into the file that javax.net.ssl.trustStore
// names, so that the client trusts it.
package puzzleservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONObject;

public class PuzzleService {
	private static final int SIZE = 13;
	private static boolean started;

	/** Starts both servers once per JVM. */
	public static synchronized void start() throws Exception {
		if (started) {
			return;
		}
		InetAddress loopback = InetAddress.getLoopbackAddress();
		HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 80), 0);
		http.createContext("/cryp1/service.php", PuzzleService::handle);
		http.start();
		HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 443), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
		https.createContext("/cryp1/service.php", PuzzleService::handle);
		https.start();
		started = true;
	}

	private static SSLContext sslContext() throws Exception {
		String file = System.getProperty("javax.net.ssl.trustStore");
		char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
		new File(file).delete();
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", "updates", "-keyalg", "RSA", "-keysize", "2048", "-validity", "2",
				"-dname", "CN=updates.example", "-ext", "SAN=dns:updates.example", "-storetype", "PKCS12",
				"-keystore", file, "-storepass", new String(password)).inheritIO().start();
		if (keytool.waitFor() != 0) {
			throw new IllegalStateException("keytool failed");
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(file)) {
			keyStore.load(in, password);
		}
		KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
		keys.init(keyStore, password);
		// The JDK's own TLS, whichever provider is put first later on.
		SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
		context.init(keys.getKeyManagers(), null, null);
		context.createSSLEngine();
		return context;
	}

	private static void handle(HttpExchange exchange) {
		try {
			Map<String, String> params = new HashMap<String, String>();
			parse(exchange.getRequestURI().getRawQuery(), params);
			parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
			byte[] body = answer(params).toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		} catch (Exception e) {
			e.printStackTrace();
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			exchange.close();
		}
	}

	private static void parse(String form, Map<String, String> params) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			String[] parts = pair.split("=", 2);
			params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
					parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
		}
	}

	static JSONObject answer(Map<String, String> params) throws Exception {
		JSONArray levels = new JSONObject(new String(Files.readAllBytes(Paths.get(System.getProperty("puzzles.file"))),
				StandardCharsets.UTF_8)).getJSONArray("levels");
		String method = params.get("method");
		String date = params.containsKey("date") ? params.get("date") : "";
		List<String> ids = Arrays.asList(params.containsKey("id") ? params.get("id").split(",") : new String[0]);
		JSONArray data = new JSONArray();
		String newest = "";
		for (int l = 0; l < levels.length(); l++) {
			JSONObject level = levels.getJSONObject(l);
			JSONArray games = level.getJSONArray("games");
			boolean levelAsked = level.getString("level").equals(params.get("level"));
			JSONArray levelGames = new JSONArray();
			for (int g = 0; g < games.length(); g++) {
				JSONObject game = games.getJSONObject(g);
				String created = game.getString("date_of_creating");
				if ("getgameLevels".equals(method) || levelAsked) {
					newest = created.compareTo(newest) > 0 ? created : newest;
				}
				if ("getgameLevels".equals(method) && created.compareTo(date) > 0) {
					levelGames.put(new JSONObject().put("Game_ID", game.get("Game_ID")).put("g_id", game.get("g_id"))
							.put("locked", game.get("locked")).put("g_rows", String.valueOf(SIZE))
							.put("date_of_creating", created).put("g_level", level.get("level"))
							.put("published", game.get("published")));
				} else if ("getGame".equals(method) && game.getString("g_id").equals(params.get("g_id"))) {
					data.put(new JSONObject().put("Game_ID", game.get("Game_ID")).put("words", cells(game)));
				} else if (levelAsked && ("download_data".equals(method) && created.compareTo(date) > 0
						|| "download_data_condition".equals(method) && ids.contains(game.getString("g_id")))) {
					data.put(new JSONObject().put("Game_ID", game.get("Game_ID")).put("g_level", level.get("level"))
							.put("words", cells(game)));
				}
			}
			if (levelGames.length() > 0) {
				data.put(new JSONObject().put("level", level.get("level")).put("Name", level.get("Name"))
						.put("position", level.get("position")).put("published", level.get("published"))
						.put("hint_enable", level.get("hint_enable")).put("games", levelGames));
			}
		}
		JSONObject answer = new JSONObject().put("data", data);
		return "getGame".equals(method) ? answer : answer.put("date", newest.isEmpty() ? date : newest);
	}

	/**
	 * The game's cells in row-major order. A run of two or more letters across or down is a word:
	 * its first cell is flagged and holds its clue, the clues taken in the order of those cells.
	 */
	private static JSONArray cells(JSONObject game) throws Exception {
		JSONArray grid = game.getJSONArray("grid");
		JSONArray across = game.getJSONArray("across");
		JSONArray down = game.getJSONArray("down");
		int gameId = game.getInt("g_id");
		int acrossClue = 0, downClue = 0;
		JSONArray cells = new JSONArray();
		for (int row = 0; row < grid.length(); row++) {
			for (int column = 0; column < SIZE; column++) {
				boolean blank = !letter(grid, row, column);
				boolean hFlag = !blank && !letter(grid, row, column - 1) && letter(grid, row, column + 1);
				boolean vFlag = !blank && !letter(grid, row - 1, column) && letter(grid, row + 1, column);
				int index = row * SIZE + column;
				cells.put(new JSONObject().put("id", String.valueOf(gameId * 1000 + index + 1))
						.put("row_no", String.valueOf(index + 1))
						.put("word", blank ? "" : String.valueOf(grid.getString(row).charAt(column)))
						.put("game_id", String.valueOf(gameId)).put("hflaged", hFlag ? "1" : "0")
						.put("vflaged", vFlag ? "1" : "0").put("blank", blank ? "1" : "0")
						.put("h_hint", hFlag ? across.getString(acrossClue++) : "")
						.put("v_hint", vFlag ? down.getString(downClue++) : ""));
			}
		}
		return cells;
	}

	private static boolean letter(JSONArray grid, int row, int column) throws Exception {
		return row >= 0 && row < grid.length() && column >= 0 && column < SIZE
				&& grid.getString(row).charAt(column) != '#';
	}
}
