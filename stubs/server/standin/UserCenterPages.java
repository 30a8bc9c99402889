// Stands in for the user centre's PHP pages (http://<usercenter.host>/UserCenter/*.php) that the browser's
// user centre (com.privaria.project.gamecenter: User, Utils, LoginActivity, PersonalInfoEditActivity) posts
// its forms to: register, login, getUserInfo, changeInfo, changePwd, joinActivity.
// Its users are the game server's users (Store.users), so a name registered here also logs in over XMPP;
// what the game server's User lacks (e-mail, money, activity joins by phone) is kept here.
package standin;

import com.google.gson.Gson;
import com.privaria.easyplay.bean.rom.User;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class UserCenterPages implements HttpHandler {

	static final Map<String, String> emails = new HashMap<>();
	static final Map<String, String> money = new HashMap<>();
	/** {user name, mobile number, activity name} in the order they joined */
	static final List<String[]> joins = new ArrayList<>();

	@Override
	public void handle(HttpExchange ex) throws IOException {
		Map<String, String> form = new HashMap<>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		String path = ex.getRequestURI().getPath();
		String answer;
		synchronized (Store.class) {
			answer = answer(path.substring(path.lastIndexOf('/') + 1), form);
		}
		byte[] body = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		ex.sendResponseHeaders(answer == null ? 404 : 200, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static String answer(String page, Map<String, String> f) {
		String name = f.get("userid");
		String password = f.get("password");
		User u = name == null ? null : Store.users.get(name);
		boolean passwordOk = u != null && u.getUserPwd() != null && u.getUserPwd().equals(password);
		switch (page) {
		case "register.php": // 5 name or password missing, 7 the passwords differ, 100.1 name taken, 200.1 registered
			if (empty(name) || empty(password))
				return "5";
			if (!password.equals(f.get("qr_password")))
				return "7";
			if (u != null)
				return "100.1";
			u = new User();
			int id = 0;
			for (User other : Store.users.values())
				id = Math.max(id, other.getId() == null ? 0 : other.getId());
			u.setId(id + 1);
			u.setUserName(name);
			u.setUserPwd(password);
			u.setSex(gameSex(f.get("sex")));
			Store.users.put(name, u);
			money.put(name, f.get("money"));
			return "200.1";
		case "login.php": // 1 no such user, 2 wrong password, 3 logged in
			return u == null ? "1" : passwordOk ? "3" : "2";
		case "getUserInfo.php": // the user's info as JSON, empty for a wrong name or password
			if (!passwordOk)
				return "";
			Map<String, String> info = new LinkedHashMap<>();
			info.put("userid", name);
			info.put("nickname", u.getName() == null ? "" : u.getName());
			info.put("email", emails.getOrDefault(name, ""));
			info.put("sex", centreSex(u.getSex()));
			info.put("money", money.getOrDefault(name, "0"));
			info.put("mobilenumber", u.getTel() == null ? "" : u.getTel());
			return new Gson().toJson(info);
		case "changeInfo.php": // choose 1 nick, 2 e-mail, 3 sex, 5 mobile: 200.1 changed, 100.2 not
			String value = f.get("info");
			if (u == null || value == null)
				return "100.2";
			switch (String.valueOf(f.get("choose"))) {
			case "1": u.setName(value); break;
			case "2": emails.put(name, value); break;
			case "3": u.setSex(gameSex(value)); break;
			case "5": u.setTel(value); break;
			default: return "100.2";
			}
			return "200.1";
		case "changePwd.php": // 5 changed, 4 wrong name or old password, 6 no new password
			if (!passwordOk)
				return "4";
			if (empty(f.get("newpassword")))
				return "6";
			u.setUserPwd(f.get("newpassword"));
			return "5";
		case "joinActivity.php": // 1 joined, 0 no such user or no mobile number
			if (u == null || empty(f.get("mobilenumber")))
				return "0";
			joins.add(new String[] { name, f.get("mobilenumber"), f.get("activity") });
			return "1";
		}
		return null;
	}

	static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	// the user centre's sex is "0" boy, "1" girl, "3" not set; the game server's is "1" boy, "0" girl
	static String gameSex(String centreSex) {
		return "0".equals(centreSex) ? "1" : "1".equals(centreSex) ? "0" : null;
	}

	static String centreSex(String gameSex) {
		return "1".equals(gameSex) ? "0" : "0".equals(gameSex) ? "1" : "3";
	}
}
