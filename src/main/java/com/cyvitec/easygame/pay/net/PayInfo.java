/*
 * Talks to a remote recharge and balance service. Each public method signs its request fields with
 * MD5.getMD5 over the values concatenated with KEY, sends a named operation through
 * Android_SoapUtils, unwraps the reply with OrganizationJsonData and reads the first object of the
 * resulting JSON array. Every failure surfaces as MyException: 800 for a missing user name, and
 * 900 for an empty reply, unparseable JSON or a non-100 result. Where checkError is used, the
 * codes are 301 to 303 or the server's own code. refreshBalance also broadcasts the new balance,
 * and getRechargetOutTradeNo supplies the order id the notify-URL methods take.
 */
package com.cyvitec.easygame.pay.net;

import android.content.Context;
import android.content.Intent;

import com.cyvitec.easygame.pay.bean.RechargeBean;
import com.cyvitec.easygame.pay.utils.MD5;
import com.privaria.project.browser.utils.ApplicationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayInfo {

	private static final String TAG = PayInfo.class.getSimpleName();

	/**
	 * Appended last to every string hashed for a sign; it is public and non-final, so callers can
	 * replace it before the first request.
	 */
	public static String KEY = "YOUR_SIGN_KEY";

	/**
	 * 刷新余额
	 * 
	 * @param con
	 * @param userName
	 *            用户名
	 * @return balance
	 * @throws MyException
	 */
	public static double refreshBalance(Context con, String userName)
			throws MyException {
		// Throws code 800 before any network work when the name is null or empty.
		checkUserName(con, userName);
		String key = KEY;
		// The sign is the MD5 of the user name followed by KEY, e.g. "bob" hashes "bob"+KEY.
		String sign = MD5.getMD5(userName + key);
		Map<String, Object> params = new HashMap<>();
		params.put("username", userName);
		params.put("sign", sign);
		String data = null;

		data = Android_SoapUtils.sendSoapReceiveData(
				"balance", params, con);

		String jsonData = OrganizationJsonData.getJsonData(data);
		// An empty unwrapped reply is reported as an account error with code 900, not as a parse
		// error.
		if (jsonData == null || jsonData.length() < 1) {
			throw new MyException(900, ExceptionMessage.getExceptionMsg(con,
					ApplicationUtils.getResId("string", "accountError", con.getPackageName())));
		}
		double balance;
		try {
			JSONArray jsonArray = new JSONArray(jsonData);
			// checkError either returns true or throws, so an error code other than 100 aborts
			// before money is read; an empty array throws JSONException and is reported as 900.
			checkError(con, jsonArray);
			JSONObject jsonData2 = jsonArray.getJSONObject(0);
			// The same first object that checkError inspected also has to carry money.
			balance = jsonData2.getDouble("money");
		} catch (JSONException e) {
			throw new MyException(900, ExceptionMessage.getExceptionMsg(con,
					ApplicationUtils.getResId("string", "parserJsonError", con.getPackageName())));
		}
		// The broadcast is sent only after a successful parse; any exception above skips it.
		refreshBalance(con, userName, balance);// 广播余额变化，通知ui更新
		return balance;
	}

	/**
	 * Sends the balance and user name as extras on a fixed action; sendBroadcast is asynchronous,
	 * so this returns before receivers run.
	 */
	private static void refreshBalance(Context con, String userName,
			double balance) {
		Intent it = new Intent("com.andlisoft.station.game.net.balance.change");
		it.putExtra("balance", balance);
		it.putExtra("gamecenter_username", userName);
		con.sendBroadcast(it);
	}


	/**
	 * 获取充值记录
	 * 
	 * @param con
	 * @param username
	 * @return
	 * @throws MyException
	 */
	public static ArrayList<RechargeBean> getRecharge_Log(Context con,
			String username) throws MyException {
		checkUserName(con, username);
		String key = KEY;
		String sign = MD5.getMD5(username + key);
		Map<String, Object> params = new HashMap<>();
		params.put("username", username);
		params.put("sign", sign);
		String data = null;
		data = Android_SoapUtils.sendSoapReceiveData(
				"chongzhi_log", params, con);
		String jsonData = OrganizationJsonData.getJsonData(data);
		if (jsonData == null || jsonData.length() < 1) {
			throw new MyException(900, ExceptionMessage.getExceptionMsg(con,
					ApplicationUtils.getResId("string", "accountError", con.getPackageName())));
		}
		try {
			ArrayList<RechargeBean> ret = new ArrayList<>();
			JSONArray jsonArray = new JSONArray(jsonData);
			// checkError only returns true or throws, so the loop always runs once the reply gets
			// past it.
			if (checkError(con, jsonArray)) {
				// Every element, including index 0 that checkError read, becomes a record; a
				// missing or mistyped field in any element discards the whole list as error 900.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonData2 = jsonArray.getJSONObject(i);
					RechargeBean rb = new RechargeBean();
					rb.user_id = jsonData2
							.getString("user_id");
					rb.user_money = jsonData2
							.getDouble("user_money");
					rb.change_time = jsonData2
							.getString("change_time");
					rb.change_desc = jsonData2
							.getInt("change_desc");
					rb.order_id = jsonData2
							.getString("order_id");

					ret.add(rb);
				}
			}
			return ret;
		} catch (JSONException e) {
			e.printStackTrace();
			throw new MyException(900, ExceptionMessage.getExceptionMsg(con,
					ApplicationUtils.getResId("string", "parserJsonError", con.getPackageName())));
		}

	}

	/**
	 * 检查服务器返回的错误，如果没有错误返回true,出现错误会抛出带错误代码的MyException异常
	 * 
	 * @param con
	 * @param jsonData
	 * @return 返回true表示访问结果中没有错误
	 * @throws MyException
	 */
	private static boolean checkError(Context con, JSONArray jsonData)
			throws MyException {
		try {
			JSONObject jd = jsonData.getJSONObject(0);
			// A first object without errorcode counts as success, the same as code 100.
			if (jd.has("errorcode")) {
				int errorcode = jd.getInt("errorcode");
				switch (errorcode) {
				case 100:
					return true;// 请求成功

				case 301:// 签名或用户名错误
					throw new MyException(
							301,
							ExceptionMessage
									.getExceptionMsg(con,
											ApplicationUtils.getResId("string", "pay_signOrUNameError", con.getPackageName())));

				case 302:// 签名错误
					throw new MyException(302,
							ExceptionMessage.getExceptionMsg(con,
									ApplicationUtils.getResId("string", "pay_signError", con.getPackageName())));

				case 303:// 数据为空
					throw new MyException(303,
							ExceptionMessage.getExceptionMsg(con,
									ApplicationUtils.getResId("string", "pay_dataEmpty", con.getPackageName())));

				// Unlisted codes keep the server's value as the MyException code but use the
				// generic unknownError message.
				default:
					throw new MyException(errorcode,
							ExceptionMessage.getExceptionMsg(con,
									ApplicationUtils.getResId("string", "unknownError", con.getPackageName())));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			throw new MyException(900, ExceptionMessage.getExceptionMsg(con,
					ApplicationUtils.getResId("string", "parserJsonError", con.getPackageName())));
		}
		return true;
	}

	private static boolean checkUserName(Context con, String userName)
			throws MyException {
		// The message is read straight from resources here, not through ExceptionMessage.
		if (userName == null || userName.length() < 1) {
			throw new MyException(800,
					con.getString(ApplicationUtils.getResId("string", "user_name_error", con.getPackageName())
							.intValue()));
		}
		return true;
	}

	/**
	 * 获取充值订单号
	 * 
	 * @param con
	 * @param irmb
	 *            充值金额
	 * @param userName
	 *            用户名
	 * @return
	 * @throws MyException
	 */
	public static String getRechargetOutTradeNo(Context con, double irmb,
			String userName) throws MyException {
		checkUserName(con, userName);
		String key = KEY;
		// The double is rendered with Java's default formatting, so 10 becomes "10.0" and the
		// hashed text is "bob"+"10.0"+KEY; the irmb parameter uses the same text, so both match.
		String sign = MD5.getMD5(userName + irmb + key);
		Map<String, Object> params = new HashMap<>();
		params.put("username", userName);
		params.put("irmb", irmb + "");
		params.put("sign", sign);
		try {
			String data = Android_SoapUtils.sendSoapReceiveData(
					"getorderid", params, con);
			String jsonData = OrganizationJsonData.getJsonData(data);
			if (jsonData == null || jsonData.length() < 1) {
				throw new MyException(900, ExceptionMessage.getExceptionMsg(con,
						ApplicationUtils.getResId("string", "accountError", con.getPackageName())));
			}
			JSONArray jsonArray = new JSONArray(jsonData);
			JSONObject jd = jsonArray.getJSONObject(0);
			// Unlike checkError, a missing errorcode throws JSONException (900, parse error), and
			// any code other than 100 becomes 900 with a raw, unlocalized message.
			int resultcode = jd.getInt("errorcode");
			if (resultcode != 100) {
				throw new MyException(900, "error:errorcode=" + resultcode);
			}
			String orderid = jd.getString("orderid");
			return orderid;
		} catch (MyException e) {
			throw e;
		} catch (JSONException e) {
			throw new MyException(900, ExceptionMessage.getExceptionMsg(con,
					ApplicationUtils.getResId("string", "parserJsonError", con.getPackageName())));
		}
	}


	/**
	 * 获取直接支付宝充值签名
	 * 
	 * @param con
	 * @param sourcestring
	 *            签名原始字符串
	 * @return
	 * @throws MyException
	 */
	public static String getRechargetAlipaySign(Context con, String sourcestring)
			throws MyException {
		// No user name check here; the server's signature for the source string comes back under
		// aliapaysign.
		String key = KEY;
		String sign = MD5.getMD5(sourcestring + key);
		Map<String, Object> params = new HashMap<>();
		params.put("sourcestring", sourcestring);
		params.put("sign", sign);
		try {
			String data = Android_SoapUtils.sendSoapReceiveData(
					"Getsgin", params, con);
			String jsonData = OrganizationJsonData.getJsonData(data);
			if (jsonData == null || jsonData.length() < 1) {
				throw new MyException(900, ExceptionMessage.getExceptionMsg(con,
						ApplicationUtils.getResId("string", "accountError", con.getPackageName())));
			}
			JSONArray jsonArray = new JSONArray(jsonData);
			JSONObject jd = jsonArray.getJSONObject(0);
			int resultcode = jd.getInt("errorcode");
			if (resultcode != 100) {
				throw new MyException(900, "error:errorcode=" + resultcode);
			}
			String orderid = jd
					.getString("aliapaysign");
			return orderid;
		} catch (MyException e) {
			throw e;
		} catch (JSONException e) {
			throw new MyException(900, ExceptionMessage.getExceptionMsg(con,
					ApplicationUtils.getResId("string", "parserJsonError", con.getPackageName())));
		}
	}

	/**
	 * 获取充值notifyUrl地址
	 * 
	 * @param con
	 * @param orderid
	 *            getRechargetOutTradeNo(con, irmb, userName)获取的订单号
	 * @param irmb
	 *            人民币充值金额
	 * @return
	 * @throws MyException
	 */
	public static String getRechargetNotifyUrl(Context con, String orderid,
			double irmb) throws MyException {
		// The payment notify variant sends call_back as "alipay".
		return getRechargetNotifyUrl(con, orderid, irmb, "alipay");
	}

	/**
	 * 获取充值成功的跳转地址
	 * 
	 * @param con
	 * @param orderid
	 *            getRechargetOutTradeNo(con, irmb, userName)获取的订单号
	 * @param irmb
	 *            人民币充值金额
	 * @return
	 * @throws MyException
	 */
	public static String getRechargetSuccessNotifyUrl(Context con,
			String orderid, double irmb) throws MyException {
		// The same request with call_back "game".
		return getRechargetNotifyUrl(con, orderid, irmb, "game");
	}

	private static String getRechargetNotifyUrl(Context con, String orderid,
			double irmb, String calltype) throws MyException {
		Map<String, Object> params = new HashMap<>();
		params.put("orderid", orderid);
		params.put("iRMB", irmb + "");
		params.put("call_back", calltype);
		String key = KEY;
		// The hash order is orderid, amount, call type, KEY: order "A1", 5.0 and "game" hash
		// "A15.0game"+KEY. The amount goes out under iRMB here, not irmb.
		String sign = MD5.getMD5(orderid + irmb + calltype + key);
		params.put("sign", sign);
		try {
			String data = Android_SoapUtils.sendSoapReceiveData(
					"Getcallbackurl", params,
					con);
			String jsonData = OrganizationJsonData.getJsonData(data);
			if (jsonData == null || jsonData.length() < 1) {
				throw new MyException(900, ExceptionMessage.getExceptionMsg(con,
						ApplicationUtils.getResId("string", "accountError", con.getPackageName())));
			}
			JSONArray jsonArray = new JSONArray(jsonData);
			JSONObject jd = jsonArray.getJSONObject(0);
			int resultcode = jd.getInt("errorcode");
			if (resultcode != 100) {
				throw new MyException(900, "error:errorcode=" + resultcode);
			}
			// The URL is read from callbackurl in the first array element.
			String orderid2 = jd.getString("callbackurl");
			return orderid2;
		} catch (MyException e) {
			throw e;
		} catch (JSONException e) {
			throw new MyException(900, ExceptionMessage.getExceptionMsg(con,
					ApplicationUtils.getResId("string", "parserJsonError", con.getPackageName())));
		}
	}
}
