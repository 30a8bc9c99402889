// Stands in for the browser's plain HTTP pages: the update JSON of http://files.example/browser/<name>.json
// (assets/config.xml: the releases of that file in the data set's browserReleases), the update file that
// config.xml names (an APK made as GameFiles makes a game's, of config.xml's package and the version code
// of the newest release of its update JSON), the link icons
// http://images.example/browser/icon/browser_bg_<name>.png (a placeholder PNG, coloured by the name,
// for a link the data set knows: the link server's pages and browserLinks) and the link-click
// statistics http://stats.example/browerstat/login.php?gameid=&vendor=&uuid= (the click is stored,
// the answer redirects to the link's url).
package standin;

import com.google.gson.Gson;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.platform.domain.co.LinkItemBean;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalInt;
import java.util.Properties;

import javax.imageio.ImageIO;

class BrowserPages implements HttpHandler {

	/** One release in an update JSON, as SoftwareUpdate reads it. */
	static class Release {
		int verCode;
		String verName;
		List<Map<String, String>> descriptionArray;
	}

	/** The part of stubs/standin-data.json these pages use. */
	static class Data {
		Map<String, List<Release>> browserReleases = new HashMap<>();
		/** link id -> url, for the links of the shipped start page */
		Map<String, String> browserLinks = new HashMap<>();
	}

	/** A click on a start-page link. */
	static class Click {
		String gameId, vendor, uuid;
		long time;
	}

	static final List<Click> clicks = new ArrayList<>();
	private final Data data;
	/** The browser's settings: where its update JSON and update file are, and its package. */
	private final Properties config = new Properties();

	BrowserPages() throws IOException {
		String file = System.getProperty("standin.data", "stubs/standin-data.json");
		data = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8), Data.class);
		try (InputStream in = Files.newInputStream(Paths.get("src/main/assets/config.xml"))) {
			config.loadFromXML(in);
		}
	}

	/** The url of a link the data set knows, or null. */
	private String linkUrl(String id) {
		if (id == null)
			return null;
		if (data.browserLinks.containsKey(id))
			return data.browserLinks.get(id);
		synchronized (Store.class) {
			for (List<LinkItemBean> page : Store.data.linkPages.values())
				for (LinkItemBean link : page)
					if (id.equals(link.getId()) || id.equals(link.getImageFileName()))
						return link.getUrl();
		}
		return null;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.equals(new URL(config.getProperty("update_server")).getPath() + config.getProperty("update_file"))) {
			OptionalInt newest = data.browserReleases.getOrDefault(config.getProperty("update_json"), List.of()).stream()
					.mapToInt(r -> r.verCode).max();
			Application release = new Application();
			release.setPackageName(config.getProperty("update_packagename"));
			release.setVersionCode(newest.orElse(0));
			try {
				GameFiles.send(ex, newest.isPresent() ? GameFiles.apk(release) : null);
			} finally {
				ex.close();
			}
		} else if (path.startsWith("/browser/icon/browser_bg_") && path.endsWith(".png")) {
			String name = path.substring("/browser/icon/browser_bg_".length(), path.length() - 4);
			if (linkUrl(name) == null) {
				send(ex, 404, "text/plain", ("no link " + name).getBytes(StandardCharsets.UTF_8));
				return;
			}
			BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			int rgb = name.hashCode() & 0x7f7f7f | 0x404040;
			for (int x = 0; x < 48; x++)
				for (int y = 0; y < 48; y++)
					image.setRGB(x, y, rgb);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(image, "png", out);
			send(ex, 200, "image/png", out.toByteArray());
		} else if (path.startsWith("/browser/") && path.endsWith(".json")) {
			List<Release> releases = data.browserReleases.get(path.substring("/browser/".length()));
			if (releases == null) {
				send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			send(ex, 200, "application/json", new Gson().toJson(releases).getBytes(StandardCharsets.UTF_8));
		} else if (path.equals("/browerstat/login.php")) {
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String url = linkUrl(q.get("vendor"));
			if (url == null) {
				send(ex, 404, "text/plain", new byte[0]);
				return;
			}
			Click c = new Click();
			c.gameId = q.get("gameid");
			c.vendor = q.get("vendor");
			c.uuid = q.get("uuid");
			c.time = System.currentTimeMillis();
			synchronized (clicks) {
				clicks.add(c);
			}
			ex.getResponseHeaders().set("Location", url);
			send(ex, 302, "text/plain", new byte[0]);
		} else {
			send(ex, 404, "text/plain", new byte[0]);
		}
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0)
					q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		return q;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0)
			ex.getResponseBody().write(body);
		ex.close();
	}
}
