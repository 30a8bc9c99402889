// Stands in for the game file servers: the APK downloads of the games (files.example/EasyPlay/apk/,
// each game's downloadUrl) and the game pictures (the pic1.5 folders of games.example, media.example,
// pics.example and server.example: icons, famous-game icons, screenshots, group icons; and the activities',
// prizes' and news pictures, also under the play/pic1.5 and pic1.5 folders the activity screens name).
// An APK is made from its game (its package name and version code, repeated) with a length taken from
// the game's listed size; it is sent in pieces, as a network would, and a "Range: bytes=N-" request
// gets the rest from byte N (206). A picture is a plain image of a colour made from its name.
package standin;

import com.privaria.easyplay.bean.rom.Activity;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.bean.rom.News;
import com.privaria.easyplay.bean.rom.OnlinePicture;
import com.privaria.easyplay.bean.rom.Prize;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

class GameFiles implements HttpHandler {
	/** The paths it serves, each registered in StandIn. */
	static final String[] PATHS = { "/EasyPlay/apk/", "/EasyPlay/pic1.5/", "/media/pic1.5/", "/games/pic1.5/", "/gamepics/pic1.5/",
			"/play/pic1.5/", "/pic1.5/" };

	/** Bytes of APK per megabyte of listed size: the files stay small. */
	private static final int BYTES_PER_MB = 16 * 1024;
	private static final int PIECE = 8 * 1024;
	private static final int PAUSE_MS = 50;

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/EasyPlay/apk/"))
				apk(ex, path);
			else
				picture(ex, path.substring(path.lastIndexOf('/') + 1));
		} finally {
			ex.close();
		}
	}

	private static void apk(HttpExchange ex, String path) throws IOException {
		byte[] file = null;
		synchronized (Store.class) {
			for (Application a : Store.data.apps)
				if (a.getDownloadUrl() != null && a.getDownloadUrl().endsWith(path))
					file = apk(a);
		}
		send(ex, file);
	}

	/** Sends an APK (404 for none) in pieces; a "Range: bytes=N-" request gets the rest from byte N. */
	static void send(HttpExchange ex, byte[] file) throws IOException {
		if (file == null) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		int from = 0;
		Matcher m = Pattern.compile("bytes=(\\d+)-").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Range")));
		if (m.find() && Long.parseLong(m.group(1)) < file.length)
			from = Integer.parseInt(m.group(1));
		ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
		if (from > 0) {
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
			ex.sendResponseHeaders(206, file.length - from);
		} else {
			ex.sendResponseHeaders(200, file.length);
		}
		if (ex.getRequestMethod().equals("HEAD"))
			return;
		OutputStream out = ex.getResponseBody();
		for (int i = from; i < file.length; i += PIECE) {
			out.write(file, i, Math.min(PIECE, file.length - i));
			out.flush();
			try {
				Thread.sleep(PAUSE_MS);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** The game's APK: "<package> <versionCode>\n" over and over, up to its length. */
	static byte[] apk(Application a) {
		byte[] line = (a.getPackageName() + " " + a.getVersionCode() + "\n").getBytes(StandardCharsets.UTF_8);
		byte[] file = new byte[(int) (megabytes(a.getSize()) * BYTES_PER_MB)];
		for (int i = 0; i < file.length; i++)
			file[i] = line[i % line.length];
		return file;
	}

	/** "4.3M" is 4.3; a size without a number counts as 1. */
	private static double megabytes(String size) {
		Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(String.valueOf(size));
		return m.find() ? Double.parseDouble(m.group()) : 1;
	}

	private static void picture(HttpExchange ex, String name) throws IOException {
		Set<String> known = new HashSet<>();
		Set<String> shots = new HashSet<>();
		synchronized (Store.class) {
			for (Application a : Store.data.apps) {
				known.add(a.getIcon());
				known.add(a.getIcon4Famous());
				if (a.getPics() != null)
					for (OnlinePicture p : a.getPics())
						shots.add(p.getAddress().substring(p.getAddress().lastIndexOf('/') + 1));
			}
			for (List<Store.Group> groups : List.of(Store.data.appTypes, Store.data.columns, Store.data.vendors,
					Store.data.topLists, Store.data.famousGames))
				for (Store.Group g : groups) {
					known.add(g.listIcon);
					known.add(g.bigIcon);
				}
			for (Activity a : Store.data.activities) {
				known.addAll(a.getPics());
				for (Prize p : a.getPrizes())
					known.add(p.getPicture());
			}
			for (Prize p : Store.data.lotteryPrizes)
				known.add(p.getPicture());
			for (News n : Store.data.news)
				known.add(n.getNewsPicName());
		}
		boolean shot = shots.contains(name);
		if (!shot && !known.contains(name)) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		BufferedImage image = shot ? new BufferedImage(240, 400, BufferedImage.TYPE_INT_RGB)
				: new BufferedImage(72, 72, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.8f);
		for (int y = 0; y < image.getHeight(); y++)
			for (int x = 0; x < image.getWidth(); x++)
				image.setRGB(x, y, rgb);
		String format = name.endsWith(".jpg") || name.endsWith(".jpeg") ? "jpg" : "png";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, format, bytes);
		ex.getResponseHeaders().set("Content-Type", "image/" + (format.equals("jpg") ? "jpeg" : "png"));
		ex.sendResponseHeaders(200, bytes.size());
		ex.getResponseBody().write(bytes.toByteArray());
	}
}
