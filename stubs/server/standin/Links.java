// Stands in for the link server's Hessian service com.privaria.platform.service.BrowserService at
// http://links.example:8080/platform-guide/hessian/browserService: the version of the start page's
// link list and the links of a page, from the link pages of Store's data set.
package standin;

import com.caucho.hessian.server.HessianSkeleton;
import com.privaria.platform.domain.co.LinkItemBean;
import com.privaria.platform.service.BrowserService;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

class Links implements BrowserService, HttpHandler {
	private final HessianSkeleton skeleton = new HessianSkeleton(this, BrowserService.class);

	@Override
	public int getVersion() {
		synchronized (Store.class) {
			return Store.data.linkVersion;
		}
	}

	/** The links of a page (the start page asks for pages 1 and 3), for any display version. */
	@Override
	public ArrayList<LinkItemBean> getPageList(int page, String disVersion) {
		synchronized (Store.class) {
			return new ArrayList<>(Store.data.linkPages.getOrDefault(String.valueOf(page), new ArrayList<>()));
		}
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			skeleton.invoke(ex.getRequestBody(), out);
		} catch (Exception e) {
			throw new IOException(e);
		}
		ex.getResponseHeaders().set("Content-Type", "x-application/hessian");
		ex.sendResponseHeaders(200, out.size());
		ex.getResponseBody().write(out.toByteArray());
		ex.close();
	}
}
