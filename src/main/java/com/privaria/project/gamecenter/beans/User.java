package com.privaria.project.gamecenter.beans;

import android.content.Context;
import android.content.SharedPreferences;

import com.privaria.project.gamecenter.utils.Utils;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * A user of the browser's user centre, and the user centre's pages (UserCenter/*.php).
 */
public class User {
	// the user centre's host; the property points it at another machine
	private static final String URL = "http://" + System.getProperty("usercenter.host", "203.0.113.10") + "/UserCenter/";

	public String userId;
	public String password;
	public String qr_password;
	public String money;
	public String nick;
	public String email;
	public String mobileNumber;
	public int sex;

	public User() {
	}

	public User(String userId, String password) {
		this.userId = userId;
		this.password = password;
	}

	public User(String userId, String nick, String email, String password, String qr_password, int sex, String money) {
		this.userId = userId;
		this.nick = nick;
		this.email = email;
		this.password = password;
		this.qr_password = qr_password;
		this.sex = sex;
		this.money = money;
	}

	// register: "200.1" registered, "100.1" the name is taken, else a status code
	public static String register(User user, Context context) {
		ArrayList<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
		data.add(new BasicNameValuePair("userid", user.userId));
		data.add(new BasicNameValuePair("password", user.password));
		data.add(new BasicNameValuePair("qr_password", user.qr_password));
		data.add(new BasicNameValuePair("sex", String.valueOf(user.sex)));
		data.add(new BasicNameValuePair("money", user.money));
		return Utils.getjsonStr(URL + "register.php", context, data);
	}

	// login: 3 name and password match
	public static int login(User user, Context context) {
		ArrayList<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
		data.add(new BasicNameValuePair("userid", user.userId));
		data.add(new BasicNameValuePair("password", user.password));
		try {
			return Integer.parseInt(Utils.getjsonStr(URL + "login.php", context, data));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public static void writeUserStatus(Context context, boolean isOnLine, SharedPreferences settings) {
		settings.edit().putBoolean("isOnLine", isOnLine).commit();
	}

	public static boolean getUserStatus(Context context, SharedPreferences settings) {
		return settings.getBoolean("isOnLine", false);
	}

	// change the password: 5 changed
	public static int UpdatePwd(User user, String newPassword, Context context) {
		ArrayList<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
		data.add(new BasicNameValuePair("userid", user.userId));
		data.add(new BasicNameValuePair("password", user.password));
		data.add(new BasicNameValuePair("newpassword", newPassword));
		try {
			return Integer.parseInt(Utils.getjsonStr(URL + "changePwd.php", context, data));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	// join an activity with the user's mobile number: 1 joined
	public static int throwServerJoinActivity(User user, String activityName, Context context) {
		ArrayList<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
		data.add(new BasicNameValuePair("userid", user.userId));
		data.add(new BasicNameValuePair("mobilenumber", user.mobileNumber));
		data.add(new BasicNameValuePair("activity", activityName));
		try {
			return Integer.parseInt(Utils.getjsonStr(URL + "joinActivity.php", context, data));
		} catch (NumberFormatException e) {
			return -1;
		}
	}
}
