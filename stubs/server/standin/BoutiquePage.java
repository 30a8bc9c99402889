// Stands in for the boutique games page of the phone navigation site
// (http://www.gamenav.example/release/shoujidaohang/html/index.html), which EasyGame_BoutiqueRecom_Activity
// shows in a WebView for the boutique activities: an HTML list of the games of Store's data set, most
// downloaded first, each with its icon and its download link.
package standin;

import com.privaria.easyplay.bean.rom.Application;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;

class BoutiquePage implements HttpHandler {
	static final String PATH = "/release/shoujidaohang/html/index.html";

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			if (!ex.getRequestURI().getPath().equals(PATH)) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
					+ "<title>精品推荐</title></head><body><ul>\n");
			synchronized (Store.class) {
				List<Application> games = EasyPlayRpc.sorted(Store.data.apps,
						Comparator.comparing(Application::getDownloadNum).reversed());
				for (Application a : games)
					html.append("<li><img src=\"http://pics.example/EasyPlay/pic1.5/").append(a.getIcon()).append("\"> <a href=\"")
							.append(a.getDownloadUrl()).append("\">").append(a.getAppName()).append("</a> ")
							.append(a.getSize()).append("M</li>\n");
			}
			byte[] body = html.append("</ul></body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
		} finally {
			ex.close();
		}
	}
}
