package com.cyvitec.easygame.utils;

import android.content.Context;
import android.os.Handler;

import com.cyvitec.easygame.pay.net.PayInfo;
import com.google.gson.Gson;
import com.privaria.easyplay.bean.rom.User;
import com.privaria.easyplay.bean.rom.UserBuyItem;
import com.privaria.easyplay.service.EasyPlayService;

import java.util.List;
import java.util.Random;

/**
 * The game centre account: register, log in and out, and the user's profile, balance and buy
 * list kept with UserPreferenceUtil. Each call runs on its own thread and reports through the
 * Handler with the codes below (the server's codes where it sends one).
 */
public class UserCenterUtil {

	public static final int REGISTER_SUCCESS = 10;
	public static final int REGISTER_USEREXIST = 11;
	public static final int REGISTER_USERLENGTH = 12;
	public static final int REGISTER_SYSTEMERROR = 13;
	public static final int LOGIN_SUCCESS = 20;
	public static final int LOGIN_FAIL = 21;
	public static final int LOGOUT_SUCCESS = 30;
	public static final int INTERNET_WRONG = 40;
	public static final int USERMONEY = 50;
	/** The user's profile was fetched and stored (1) or not (0). */
	public static final int USERINFO_SUCCESS = 1;
	public static final int USERINFO_FAIL = 0;

	/** Password of the account registered automatically at the first start (LogoActivity saves the same). */
	private static final String QUICK_PASSWORD = "PASSWORD_PLACEHOLDER";
	/** A session id is this long; other login answers are failure codes. */
	private static final int SID_LENGTH = 24;

	private Context mContext;

	public UserCenterUtil(Context context) {
		mContext = context;
	}

	/**
	 * At the start: logs the stored user in (20/21), or, when there is none, registers a new
	 * account with a generated name and the quick password (10 when done).
	 * @return the name of the stored or the new account
	 */
	public String loginWhenLogo(Handler handler) {
		String name = UserPreferenceUtil.getStringPref(mContext, "username", "");
		String pass = UserPreferenceUtil.getStringPref(mContext, "userpass", "");
		if (name.length() > 0 && pass.length() > 0) {
			userLogin(name, pass, handler);
			return name;
		}
		name = "eg" + (100000 + new Random().nextInt(900000)) + (System.currentTimeMillis() % 1000);
		registerUser(name, QUICK_PASSWORD, handler);
		return name;
	}

	/**
	 * 20 logged in, 21 refused, 40 no answer.
	 */
	public void userLogin(final String name, final String pass, final Handler handler) {
		new Thread() {
			public void run() {
				int what;
				try {
					EasyPlayService eps = EasyPlayService.getEasyPlayService(MyApplication.CHANNEL_ID);
					String result = eps.userLogin(name, pass);
					what = (result.length() == SID_LENGTH) ? LOGIN_SUCCESS : LOGIN_FAIL;
				} catch (Exception e) {
					e.printStackTrace();
					what = INTERNET_WRONG;
				}
				send(handler, what);
			}
		}.start();
	}

	/**
	 * 10 registered, 11 name taken, 12 name or password too short, 13 server error, 40 no answer.
	 */
	public void registerUser(final String name, final String pass, final Handler handler) {
		new Thread() {
			public void run() {
				int what;
				try {
					User user = new User();
					user.setUserName(name);
					user.setUserPwd(pass);
					EasyPlayService eps = EasyPlayService.getEasyPlayService(MyApplication.CHANNEL_ID);
					what = Integer.parseInt(eps.registerUser(user));
				} catch (NumberFormatException e) {
					what = REGISTER_SYSTEMERROR;
				} catch (Exception e) {
					e.printStackTrace();
					what = INTERNET_WRONG;
				}
				send(handler, what);
			}
		}.start();
	}

	/**
	 * 30 logged out, otherwise the server's code, or 40 with no answer.
	 */
	public void userLogout(final String name, final Handler handler) {
		new Thread() {
			public void run() {
				int what;
				try {
					EasyPlayService eps = EasyPlayService.getEasyPlayService(MyApplication.CHANNEL_ID);
					what = Integer.parseInt(eps.userLogout(name));
				} catch (Exception e) {
					e.printStackTrace();
					what = INTERNET_WRONG;
				}
				send(handler, what);
			}
		}.start();
	}

	/**
	 * Fetches the profile and stores nick, sex, age, mobile, point, id and head (the picture's index); then 1, or 0 when
	 * nothing came. The handler may be null.
	 */
	public void getUserInfo(final String name, final Handler handler) {
		new Thread() {
			public void run() {
				int what = USERINFO_FAIL;
				try {
					EasyPlayService eps = EasyPlayService.getEasyPlayService(MyApplication.CHANNEL_ID);
					User user = eps.getUserInfo(name);
					if (user != null) {
						UserPreferenceUtil.setStringPref(mContext, "nick", user.getName());
						UserPreferenceUtil.setStringPref(mContext, "sex", user.getSex());
						UserPreferenceUtil.setStringPref(mContext, "age", String.valueOf(user.getAge()));
						UserPreferenceUtil.setStringPref(mContext, "mobile", user.getTel());
						UserPreferenceUtil.setStringPref(mContext, "point", String.valueOf(user.getIntegralValue()));
						UserPreferenceUtil.setStringPref(mContext, "id", String.valueOf(user.getId()));
						UserPreferenceUtil.setStringPref(mContext, "head", user.getHeadPic());
						what = USERINFO_SUCCESS;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				send(handler, what);
			}
		}.start();
	}

	/**
	 * Fetches the stored user's balance into "usermoney", then 50. The handler may be null.
	 */
	public void setUserMoney(final Handler handler) {
		final String name = UserPreferenceUtil.getStringPref(mContext, "username", "");
		new Thread() {
			public void run() {
				try {
					double money = PayInfo.refreshBalance(mContext, name);
					UserPreferenceUtil.setStringPref(mContext, "usermoney", String.valueOf(money));
					send(handler, USERMONEY);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * Fetches the stored user's purchases into "buylist" (Gson JSON of the UserBuyItem list).
	 */
	public void setUserBuyList() {
		final String name = UserPreferenceUtil.getStringPref(mContext, "username", "");
		new Thread() {
			public void run() {
				try {
					EasyPlayService eps = EasyPlayService.getEasyPlayService(MyApplication.CHANNEL_ID);
					List<UserBuyItem> list = eps.getUserBuyList(name);
					if (list != null) {
						UserPreferenceUtil.setStringPref(mContext, "buylist", new Gson().toJson(list));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private static void send(Handler handler, int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}
}
