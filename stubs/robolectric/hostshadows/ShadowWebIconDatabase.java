// Stands in for the web view provider's icon database (android.webkit.WebIconDatabase.getInstance()),
// which Robolectric, the host, lacks: it throws there. On current Android the provider's icon
// database does nothing, and so does this one. Registered for every test in robolectric.properties.
package hostshadows;

import android.content.ContentResolver;
import android.webkit.WebIconDatabase;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(WebIconDatabase.class)
public class ShadowWebIconDatabase {

	private static WebIconDatabase instance;

	@Implementation
	protected static synchronized WebIconDatabase getInstance() {
		if (instance == null) {
			instance = new WebIconDatabase() {
				public void open(String path) {
				}

				public void close() {
				}

				public void removeAllIcons() {
				}

				public void requestIconForPageUrl(String url, IconListener listener) {
				}

				public void bulkRequestIconForPageUrl(ContentResolver cr, String where, IconListener listener) {
				}

				public void retainIconForPageUrl(String url) {
				}

				public void releaseIconForPageUrl(String url) {
				}
			};
		}
		return instance;
	}
}
