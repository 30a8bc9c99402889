// Stands in for the browser's statistics page http://stats.example/browerstat/count.php
// (HttpPostUtils.startCounts): each POST of a form (gameid, uuid, type "install" or "start", userid)
// is stored and answered with how many of that type the install has sent so far. A GET with
// ?uuid=... lists the counts stored for that install, one "type=number" a line.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class Counts implements HttpHandler {

	/** One count as sent. */
	static class Count {
		String gameId, uuid, type, userId;
	}

	static final List<Count> counts = new ArrayList<>();

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String answer;
		int status = 200;
		if ("POST".equals(ex.getRequestMethod())) {
			Map<String, String> form = parse(read(ex.getRequestBody()));
			Count c = new Count();
			c.gameId = form.get("gameid");
			c.uuid = form.get("uuid");
			c.type = form.get("type");
			c.userId = form.get("userid");
			if (c.uuid == null || c.type == null) {
				status = 400;
				answer = "uuid and type are needed";
			} else {
				synchronized (Store.class) {
					counts.add(c);
					answer = String.valueOf(tally(c.uuid).get(c.type));
				}
			}
		} else {
			String query = ex.getRequestURI().getRawQuery();
			String uuid = parse(query == null ? "" : query).get("uuid");
			StringBuilder b = new StringBuilder();
			synchronized (Store.class) {
				for (Map.Entry<String, Integer> e : tally(uuid).entrySet())
					b.append(e.getKey()).append('=').append(e.getValue()).append('\n');
			}
			answer = b.toString();
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** The counts of one install by type. */
	private static Map<String, Integer> tally(String uuid) {
		Map<String, Integer> t = new TreeMap<>();
		for (Count c : counts)
			if (c.uuid.equals(uuid))
				t.merge(c.type, 1, Integer::sum);
		return t;
	}

	private static String read(InputStream in) throws IOException {
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> m = new HashMap<>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
		return m;
	}
}
