// Stands in for the game centre's own web pages: the ad board's layout text at the address the
// EasyPlay server gives (getLayoutAddress, http://server.example/EasyPlay/layout/main.txt) with its
// ad pictures, and the feedback page http://stats.example/easygame/feedback.php
// (InstallSataUtil.ReportComments).
// The layout is built from the "adLayout" rows of stubs/standin-data.json (each ad: its type, the
// id of what it opens and its picture): each ad's title is the name of what it opens, from the same
// data set (activity, game, game type, column, vendor or top list), and the text is JSON in GB2312,
// as MainTab1Activity reads it. A picture named in the layout is a plain image of a colour made from
// its name. A feedback POST (channel, uuid, content) is stored and answered with how many reports
// that install has sent; a GET with ?uuid=... lists them, one a line.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.privaria.easyplay.bean.rom.Activity;
import com.privaria.easyplay.bean.rom.Application;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

class GameCentrePages implements HttpHandler {
	static final String LAYOUT = "/EasyPlay/layout/";
	static final String FEEDBACK = "/easygame/feedback.php";

	/** One feedback report as sent. */
	static class Report {
		String channel, uuid, content;
	}

	static final List<Report> reports = new ArrayList<>();
	private static JsonArray rows;

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.equals(FEEDBACK))
				feedback(ex);
			else if (path.equals(LAYOUT + "main.txt"))
				send(ex, 200, "text/plain; charset=gb2312", layout().getBytes(Charset.forName("GB2312")));
			else
				picture(ex, path.substring(LAYOUT.length()));
		} finally {
			ex.close();
		}
	}

	/** The rows of ads of the data file, read once. */
	private static synchronized JsonArray rows() throws IOException {
		if (rows == null) {
			String file = System.getProperty("standin.data", "stubs/standin-data.json");
			rows = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8))
					.getAsJsonObject().getAsJsonArray("adLayout");
		}
		return rows;
	}

	/** The ad board: rows of ads with their titles and picture addresses. */
	private static String layout() throws IOException {
		JsonArray board = new JsonArray();
		synchronized (Store.class) {
			for (JsonElement row : rows()) {
				JsonArray r = new JsonArray();
				for (JsonElement e : row.getAsJsonArray()) {
					JsonObject in = e.getAsJsonObject();
					int type = in.get("type").getAsInt();
					int id = in.get("id").getAsInt();
					JsonObject ad = new JsonObject();
					ad.addProperty("id", id);
					ad.addProperty("title", title(type, id));
					ad.addProperty("type", type);
					ad.addProperty("imgUrl", "http://server.example" + LAYOUT + in.get("img").getAsString());
					ad.addProperty("isDisplay", in.get("isDisplay").getAsBoolean());
					r.add(ad);
				}
				board.add(r);
			}
		}
		return board.toString();
	}

	/** The name of what an ad opens. */
	private static String title(int type, int id) {
		switch (type) {
		case 1:
			for (Activity a : Store.data.activities)
				if (a.getId() == id)
					return a.getTitle();
			return "";
		case 2:
			Application app = Store.app(id);
			return app == null ? "" : app.getAppName();
		case 3:
			return name(Store.data.appTypes, id);
		case 4:
			return name(Store.data.columns, id);
		case 5:
			return name(Store.data.vendors, id);
		case 9:
			return name(Store.data.topLists, id);
		default:
			return "";
		}
	}

	private static String name(List<Store.Group> groups, int id) {
		Store.Group g = Store.group(groups, id);
		return g == null ? "" : g.typeName;
	}

	private static void picture(HttpExchange ex, String name) throws IOException {
		boolean known = false;
		for (JsonElement row : rows())
			for (JsonElement e : row.getAsJsonArray())
				known |= e.getAsJsonObject().get("img").getAsString().equals(name);
		if (!known) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		BufferedImage image = new BufferedImage(160, 96, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				image.setRGB(x, y, rgb);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		send(ex, 200, "image/png", bytes.toByteArray());
	}

	private static void feedback(HttpExchange ex) throws IOException {
		String answer;
		if ("POST".equals(ex.getRequestMethod())) {
			Map<String, String> form = parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			Report r = new Report();
			r.channel = form.get("channel");
			r.uuid = form.get("uuid");
			r.content = form.get("content");
			if (r.uuid == null || r.content == null) {
				send(ex, 400, "text/plain; charset=utf-8", "uuid and content are needed".getBytes(StandardCharsets.UTF_8));
				return;
			}
			synchronized (Store.class) {
				reports.add(r);
				answer = String.valueOf(reports.stream().filter(o -> o.uuid.equals(r.uuid)).count());
			}
		} else {
			String query = ex.getRequestURI().getRawQuery();
			String uuid = parse(query == null ? "" : query).get("uuid");
			StringBuilder b = new StringBuilder();
			synchronized (Store.class) {
				for (Report r : reports)
					if (r.uuid.equals(uuid))
						b.append(r.content).append('\n');
			}
			answer = b.toString();
		}
		send(ex, 200, "text/plain; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> m = new HashMap<>();
		for (String pair : form.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0)
				m.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
		return m;
	}
}
