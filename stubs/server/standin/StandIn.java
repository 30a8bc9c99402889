// Stands in for the servers the app reaches: the EasyPlay XMPP server on xmpp.example:5222 (the login
// Smack 3.2.1 needs, then the RPCs of com.privaria.easyplay.service.EasyPlayService as XStream
// Envelopes in IQ queries, see EasyPlayRpc, and pushes of ActivityNotification) and the HTTP servers of
// the hosts of stubs/hosts on ports 80 and 8080 (each stand-in handler is registered in start()).
// All of them listen on the address xmpp.example resolves to, in this JVM; start() starts them once.
package standin;

import com.privaria.easyplay.bean.ActivityNotification;
import com.privaria.easyplay.rpc.Envelope;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.io.xml.CompactWriter;
import com.thoughtworks.xstream.io.xml.DomReader;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class StandIn {
	static final String RPC_NS = "jabber:iq:easyplay:v1.2";

	/** Set up like the client's (JabberRPC.xs); writes no references, since the client's provider rebuilds the XML. */
	static final XStream xs = new XStream();
	static {
		XStream.setupDefaultSecurity(xs);
		xs.allowTypesByWildcard(new String[] { "com.privaria.**" });
		xs.setMode(XStream.NO_REFERENCES);
		xs.setClassLoader(StandIn.class.getClassLoader());
	}

	private static boolean started;
	private static final List<HttpServer> http = new ArrayList<>();
	private static final List<Client> clients = new CopyOnWriteArrayList<>();
	private static final AtomicInteger ids = new AtomicInteger();

	/**
	 * Starts every stand-in, once per JVM. A Robolectric sandbox loads its own copy of this class, so
	 * each copy hands the call to the one the JVM's class loader holds: all share one server.
	 */
	public static synchronized void start() {
		if (StandIn.class.getClassLoader() != ClassLoader.getSystemClassLoader()) {
			outer("start", new Class<?>[0]);
			return;
		}
		if (started)
			return;
		Thread t = Thread.currentThread();
		ClassLoader before = t.getContextClassLoader();
		t.setContextClassLoader(StandIn.class.getClassLoader());
		try {
			Store.load(System.getProperty("standin.data", "stubs/standin-data.json"));
			InetAddress address = InetAddress.getByName("xmpp.example");
			ServerSocket xmpp = new ServerSocket(5222, 50, address);
			daemon(() -> accept(xmpp));
			for (int port : new int[] { 80, 8080 }) {
				HttpServer s = HttpServer.create(new InetSocketAddress(address, port), 50);
				s.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread d = new Thread(r);
					d.setDaemon(true);
					return d;
				}));
				http.add(s);
			}
			// the HTTP stand-ins, one line each
			context("/platform-guide/hessian/browserService", new Links());
			for (String path : GameFiles.PATHS) context(path, new GameFiles());
			context("/browerstat/count.php", new Counts());
			context("/browser/", new BrowserPages()); // update JSON, link icons
			context("/browerstat/", new BrowserPages()); // link-click statistics
			context("/api/tvgameclient.php", new PaySoap());
			context("/UserCenter/", new UserCenterPages()); // the browser's user centre (usercenter.host)
			for (String path : new String[] { GameCentrePages.LAYOUT, GameCentrePages.FEEDBACK }) context(path, new GameCentrePages());
			// started from a daemon thread, their dispatcher threads are daemons too: the JVM can end
			Thread d = new Thread(() -> http.forEach(HttpServer::start));
			d.setDaemon(true);
			d.start();
			d.join();
			started = true;
		} catch (IOException | InterruptedException e) {
			throw new IllegalStateException("stand-in could not start", e);
		} finally {
			t.setContextClassLoader(before);
		}
	}

	/** Serves a path on both HTTP ports. */
	static void context(String path, HttpHandler handler) {
		for (HttpServer s : http)
			s.createContext(path, handler);
	}

	/**
	 * Pushes a notice (an ActivityNotification, of any class loader) to every connected client, as
	 * the result of an Envelope in an IQ, and keeps it for getActivityNotification.
	 */
	public static void push(Object notification) {
		if (StandIn.class.getClassLoader() != ClassLoader.getSystemClassLoader()) {
			outer("push", new Class<?>[] { Object.class }, notification);
			return;
		}
		Envelope e = new Envelope(null, null);
		synchronized (Store.class) {
			ActivityNotification n = (ActivityNotification) xs.fromXML(xs.toXML(notification));
			Store.data.notifications.add(n);
			e.setResult(n);
		}
		String query = "<query>" + xml(e) + "</query></iq>";
		for (Client c : clients)
			c.send("<iq type='set' id='push" + ids.incrementAndGet() + "' to='" + c.jid + "'>" + query);
	}

	private static void outer(String method, Class<?>[] types, Object... args) {
		try {
			Class.forName(StandIn.class.getName(), true, ClassLoader.getSystemClassLoader())
					.getMethod(method, types).invoke(null, args);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e.getCause() != null ? e.getCause() : e);
		}
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "standin");
		t.setDaemon(true);
		t.start();
	}

	private static void accept(ServerSocket server) {
		while (true) {
			try {
				Socket s = server.accept();
				daemon(() -> new Client(s).run());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	static String xml(Object o) {
		StringWriter w = new StringWriter();
		xs.marshal(o, new CompactWriter(w));
		return w.toString();
	}

	private static String attr(String s) {
		return s.replace("&", "&amp;").replace("'", "&apos;").replace("<", "&lt;");
	}

	/** One XMPP client: its stream, read stanza by stanza. */
	private static class Client {
		private final Socket socket;
		private Writer out;
		private String jid;

		Client(Socket socket) {
			this.socket = socket;
		}

		synchronized void send(String xml) {
			try {
				out.write(xml);
				out.flush();
			} catch (IOException e) {
				clients.remove(this);
			}
		}

		void run() {
			try (Socket s = socket) {
				out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
				Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
				XMLInputFactory f = XMLInputFactory.newFactory();
				boolean authenticated = false;
				// one pass per stream: the first, and the one the client opens again after SASL
				stream: while (true) {
					XMLStreamReader r = f.createXMLStreamReader(s.getInputStream(), "UTF-8");
					r.nextTag();
					send("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'"
							+ " id='s" + ids.incrementAndGet() + "' from='xmpp.example' version='1.0'><stream:features>"
							+ (authenticated ? "<bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'/><session xmlns='urn:ietf:params:xml:ns:xmpp-session'/>"
									: "<mechanisms xmlns='urn:ietf:params:xml:ns:xmpp-sasl'><mechanism>ANONYMOUS</mechanism></mechanisms>")
							+ "</stream:features>");
					while (true) {
						int event = r.next();
						if (event == XMLStreamConstants.END_ELEMENT || event == XMLStreamConstants.END_DOCUMENT)
							return; // </stream:stream>
						if (event != XMLStreamConstants.START_ELEMENT)
							continue; // whitespace keep-alives
						Element stanza = read(r, doc);
						if (stanza.getLocalName().equals("auth")) {
							send("<success xmlns='urn:ietf:params:xml:ns:xmpp-sasl'/>");
							authenticated = true;
							continue stream;
						}
						if (stanza.getLocalName().equals("iq"))
							iq(stanza);
						// presence and anything else: nothing to answer
					}
				}
			} catch (Exception e) {
				// the client went away
			} finally {
				clients.remove(this);
			}
		}

		private void iq(Element iq) {
			String id = attr(iq.getAttribute("id")), type = iq.getAttribute("type");
			Element q = child(iq);
			if (q == null || !(type.equals("get") || type.equals("set")))
				return;
			if (q.getLocalName().equals("bind")) {
				jid = "anon" + ids.incrementAndGet() + "@xmpp.example/standin";
				clients.add(this);
				send("<iq type='result' id='" + id + "'><bind xmlns='urn:ietf:params:xml:ns:xmpp-bind'><jid>" + jid + "</jid></bind></iq>");
			} else if (q.getLocalName().equals("session")) {
				send("<iq type='result' id='" + id + "'/>");
			} else if (q.getLocalName().equals("query") && RPC_NS.equals(q.getNamespaceURI()) && child(q) != null) {
				Envelope reply = new Envelope(null, null);
				String body;
				synchronized (Store.class) {
					Envelope call = (Envelope) xs.unmarshal(new DomReader(child(q)));
					try {
						reply.setResult(EasyPlayRpc.answer(call.getMethod(), call.getParams()));
					} catch (RuntimeException e) {
						System.err.println("standin: " + call.getMethod() + " failed");
						e.printStackTrace();
					}
					// an Envelope without a result as <e></e>: the client's provider drops an empty <e/>
					String e = xs.getMapper().serializedClass(Envelope.class);
					body = reply.getResult() == null ? "<" + e + "></" + e + ">" : xml(reply);
				}
				// no namespace on the reply's query: the client's provider is registered for jabber:client
				send("<iq type='result' id='" + id + "'><query>" + body + "</query></iq>");
			} else {
				send("<iq type='error' id='" + id + "'><error type='cancel'><service-unavailable"
						+ " xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
			}
		}

		/** The element the reader stands on, with all it holds, read as a DOM element. */
		private static Element read(XMLStreamReader r, Document doc) throws Exception {
			Element e = doc.createElementNS(r.getNamespaceURI(), r.getLocalName());
			for (int i = 0; i < r.getAttributeCount(); i++)
				e.setAttribute(r.getAttributeLocalName(i), r.getAttributeValue(i));
			while (true) {
				int event = r.next();
				if (event == XMLStreamConstants.START_ELEMENT)
					e.appendChild(read(r, doc));
				else if (event == XMLStreamConstants.CHARACTERS || event == XMLStreamConstants.CDATA)
					e.appendChild(doc.createTextNode(r.getText()));
				else if (event == XMLStreamConstants.END_ELEMENT)
					return e;
			}
		}

		private static Element child(Element e) {
			for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element)
					return (Element) n;
			return null;
		}
	}
}
