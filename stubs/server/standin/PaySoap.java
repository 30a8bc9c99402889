// Stands in for the game centre's SOAP recharge service at http://service.example/api/tvgameclient.php
// (the other side of com.cyvitec.easygame.pay.net.Android_SoapUtils / PayInfo): SOAP 1.1 over HTTP
// POST, the method named by the body's element and by the SOAPAction header (namespace + method).
// Each call's sign (MD5 of its values and PayInfo's key) is checked; answers are the service's JSON,
// base64 in <return>, from the users of Store and the recharge log: the "recharges" of
// stubs/standin-data.json and the orders made by getorderid.
//   balance(username, sign)                  -> errorcode, money (the paid recharges)
//   chongzhi_log(username, sign)             -> the user's records, or errorcode 303 when none
//   getorderid(username, irmb, sign)         -> errorcode, orderid (the order is logged as 1, awaiting payment)
//   Getsgin(sourcestring, sign)              -> errorcode, aliapaysign for an order string naming a
//                                               logged order and its amount
//   Getcallbackurl(orderid, iRMB, call_back, sign) -> errorcode, callbackurl of a logged order
// errorcode 100 ok, 301 sign or user name wrong, 302 sign wrong, 303 no data.
// The order signature of Getsgin is a digest of the order string: no RSA key is made here, and the
// Alipay plug-in that would check it is not rebuilt.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.privaria.easyplay.bean.rom.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

class PaySoap implements HttpHandler {
	static final String NS = "http://service.example/api/tvgameclient.php";
	static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	/** the key the client signs with (PayInfo.KEY) */
	static final String KEY = "YOUR_SIGN_KEY";

	/** A record of the recharge log; change_desc 0 failed, 1 awaiting, 2 paid, 9 cancelled. */
	static class Recharge {
		String userName, orderId, time;
		double money;
		int status;
	}

	static class Data {
		List<Recharge> recharges = new ArrayList<>();
	}

	/** The recharge log, in order; lock on Store.class. */
	static List<Recharge> log;
	private static int orders;

	@Override
	public void handle(HttpExchange ex) throws IOException {
		int code = 200;
		String body;
		try {
			Document doc = parse(ex);
			Element call = firstElement(firstElement(doc.getDocumentElement()));
			String method = call.getLocalName();
			String action = ex.getRequestHeaders().getFirst("SOAPAction");
			if (action == null || !action.replace("\"", "").equals(call.getNamespaceURI() + method)
					|| !NS.equals(call.getNamespaceURI()))
				throw new IllegalArgumentException("SOAPAction " + action + " does not name " + method);
			Map<String, String> p = new LinkedHashMap<>();
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling())
				if (n instanceof Element)
					p.put(n.getLocalName(), n.getTextContent());
			String json;
			synchronized (Store.class) {
				json = answer(method, p);
			}
			String ret = Base64.getEncoder().encodeToString(json.getBytes(StandardCharsets.UTF_8));
			body = "<ns1:" + method + "Response xmlns:ns1=\"" + NS + "\"><return>" + ret + "</return></ns1:"
					+ method + "Response>";
		} catch (Exception e) {
			code = 500;
			body = "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode><faultstring>"
					+ String.valueOf(e.getMessage()).replace("&", "&amp;").replace("<", "&lt;")
					+ "</faultstring></SOAP-ENV:Fault>";
		}
		byte[] out = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + ENV
				+ "\"><SOAP-ENV:Body>" + body + "</SOAP-ENV:Body></SOAP-ENV:Envelope>").getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(code, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	private static Document parse(HttpExchange ex) throws Exception {
		if (!"POST".equals(ex.getRequestMethod()))
			throw new IllegalArgumentException("POST a SOAP envelope");
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Document doc = f.newDocumentBuilder().parse(ex.getRequestBody());
		Element env = doc.getDocumentElement();
		if (!ENV.equals(env.getNamespaceURI()) || !"Envelope".equals(env.getLocalName()))
			throw new IllegalArgumentException("not a SOAP 1.1 envelope");
		return doc;
	}

	/** The first child element (the Body of the envelope, the call of the Body); skips a Header. */
	private static Element firstElement(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && !"Header".equals(n.getLocalName()))
				return (Element) n;
		throw new IllegalArgumentException("no " + (ENV.equals(parent.getNamespaceURI()) ? "body" : "call"));
	}

	static String answer(String method, Map<String, String> p) throws Exception {
		if (log == null)
			load();
		switch (method) {
		case "balance": {
			User u = user(p.get("username"), p.get("sign"), p.get("username"));
			if (u == null)
				return error(301);
			double money = 0;
			for (Recharge r : log)
				if (r.userName.equals(u.getUserName()) && r.status == 2)
					money += r.money;
			JsonObject o = ok();
			o.addProperty("money", money);
			return o.toString();
		}
		case "chongzhi_log": {
			User u = user(p.get("username"), p.get("sign"), p.get("username"));
			if (u == null)
				return error(301);
			JsonArray a = new JsonArray();
			for (Recharge r : log)
				if (r.userName.equals(u.getUserName())) {
					JsonObject o = new JsonObject();
					o.addProperty("user_id", String.valueOf(u.getId()));
					o.addProperty("user_money", r.money);
					o.addProperty("change_time", r.time);
					o.addProperty("change_desc", r.status);
					o.addProperty("order_id", r.orderId);
					a.add(o);
				}
			return a.size() == 0 ? error(303) : a.toString();
		}
		case "getorderid": {
			String name = p.get("username"), irmb = p.get("irmb");
			if (name == null || !Store.users.containsKey(name))
				return error(301);
			if (!signed(p.get("sign"), name, irmb))
				return error(302);
			double money = Double.parseDouble(irmb);
			if (!(money > 0))
				return error(303);
			Recharge r = new Recharge();
			r.userName = name;
			r.money = money;
			r.status = 1;
			Date now = new Date();
			r.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
			r.orderId = new SimpleDateFormat("yyyyMMddHHmmss").format(now) + String.format("%04d", ++orders);
			log.add(r);
			JsonObject o = ok();
			o.addProperty("orderid", r.orderId);
			return o.toString();
		}
		case "Getsgin": {
			String src = p.get("sourcestring");
			if (src == null || !signed(p.get("sign"), src))
				return error(302);
			Recharge r = order(value(src, "out_trade_no"));
			String fee = value(src, "total_fee");
			if (r == null || fee == null || Double.parseDouble(fee) != r.money)
				return error(303);
			JsonObject o = ok();
			o.addProperty("aliapaysign",
					Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(src.getBytes(StandardCharsets.UTF_8))));
			return o.toString();
		}
		case "Getcallbackurl": {
			String id = p.get("orderid"), irmb = p.get("iRMB"), type = p.get("call_back");
			if (!signed(p.get("sign"), id, irmb, type))
				return error(302);
			Recharge r = order(id);
			if (r == null || Double.parseDouble(irmb) != r.money || !("alipay".equals(type) || "game".equals(type)))
				return error(303);
			JsonObject o = ok();
			o.addProperty("callbackurl", NS + "?notify=" + type + "&orderid=" + id + "&irmb=" + irmb);
			return o.toString();
		}
		default:
			throw new IllegalArgumentException("no method " + method);
		}
	}

	/** The user, if the name is known and the sign is the MD5 of the values and the key. */
	private static User user(String name, String sign, String... values) {
		User u = name == null ? null : Store.users.get(name);
		return u != null && signed(sign, values) ? u : null;
	}

	private static boolean signed(String sign, String... values) {
		StringBuilder sb = new StringBuilder();
		for (String v : values)
			sb.append(v);
		return md5(sb.append(KEY).toString()).equals(sign);
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static Recharge order(String id) {
		for (Recharge r : log)
			if (r.orderId.equals(id))
				return r;
		return null;
	}

	/** A value of an order string: key="value" between '&'s. */
	private static String value(String src, String key) {
		Matcher m = Pattern.compile("(?:^|&)" + key + "=\"([^\"]*)\"").matcher(src);
		return m.find() ? m.group(1) : null;
	}

	private static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("errorcode", 100);
		return o;
	}

	private static String error(int code) {
		JsonObject o = new JsonObject();
		o.addProperty("errorcode", code);
		return o.toString();
	}

	private static void load() throws IOException {
		String file = System.getProperty("standin.data", "stubs/standin-data.json");
		Data d = new Gson().fromJson(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8), Data.class);
		log = d.recharges == null ? new ArrayList<>() : new ArrayList<>(d.recharges);
	}
}
