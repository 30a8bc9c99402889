package com.privaria.project.gamecenter.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.utils.NetStatusUtils;
import com.privaria.project.gamecenter.beans.User;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Utils {

	public static boolean theNetIsOK(Context context, boolean need) {
		return NetStatusUtils.theNetIsOK(context, need);
	}

	// registers the user with the game server (EasyPlay)
	public static String register(User user, Context context) {
		try {
			com.privaria.easyplay.bean.rom.User u = new com.privaria.easyplay.bean.rom.User();
			u.setUserName(user.userId);
			u.setUserPwd(user.password);
			return EasyPlayService.getEasyPlayService().registerUser(u);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// logs the user in on the game server too; callers are on the UI thread, so it runs on its own
	public static void userLogin(final String userId, final String password) {
		new Thread() {
			public void run() {
				try {
					EasyPlayService.getEasyPlayService().userLogin(userId, password);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public static void userLogout(final String userId) {
		new Thread() {
			public void run() {
				try {
					EasyPlayService.getEasyPlayService().userLogout(userId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	// fetches the user's info into the personalCenter preferences
	public static boolean getUserInfo(Context context, String url, String userId, String password) {
		ArrayList<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
		data.add(new BasicNameValuePair("userid", userId));
		data.add(new BasicNameValuePair("password", password));
		try {
			JSONObject info = new JSONObject(getjsonStr(url, context, data));
			SharedPreferences.Editor editor = context.getSharedPreferences("personalCenter", Context.MODE_PRIVATE).edit();
			editor.putString("userid", info.getString("userid"));
			editor.putString("pass", password);
			editor.putString("nickname", info.optString("nickname"));
			editor.putString("email", info.optString("email"));
			editor.putString("sex", info.optString("sex"));
			editor.putString("money", info.optString("money"));
			editor.putString("mobilenumber", info.optString("mobilenumber"));
			return editor.commit();
		} catch (Exception e) {
			return false;
		}
	}

	// posts the form data to url and returns the answer, "" when there is none
	public static String getjsonStr(String url, Context context, ArrayList<BasicNameValuePair> data) {
		try {
			StringBuilder form = new StringBuilder();
			for (BasicNameValuePair pair : data) {
				if (form.length() > 0)
					form.append('&');
				form.append(URLEncoder.encode(pair.getName(), "UTF-8")).append('=');
				form.append(pair.getValue() == null ? "" : URLEncoder.encode(pair.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = getUrlConnection(new URL(url), context, 10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0)
				body.write(buf, 0, n);
			in.close();
			conn.disconnect();
			return body.toString("UTF-8").trim();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	// null when the user's name and passwords may register, else what is wrong
	public static String validate(User user) {
		if (user.userId == null || "".equals(user.userId.trim()))
			return "用户名不能为空";
		String pass = validatePass(user.password);
		if (pass != null)
			return pass;
		if (!user.password.equals(user.qr_password))
			return "两次输入的密码不一致";
		return null;
	}

	// null when the password is allowed, else what is wrong
	public static String validatePass(String password) {
		if (password == null || password.length() < 6 || password.length() > 16)
			return "密码长度为6到16个字符";
		return null;
	}

	public static void toShare(Context context, String text, String subject) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, subject));
	}

	public static HttpURLConnection getUrlConnection(URL url, Context context, int timeout) throws java.io.IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		return conn;
	}
}
