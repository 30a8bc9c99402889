/*
 * Runs one recharge payment and handles its asynchronous result. onPreExecute shows the progress
 * dialog, doInBackground builds a signed order and passes it to the secure payer together with
 * mHandler, and onPostExecute reports any failure. A code of 100 means the payment was started, so
 * the dialog stays open until mHandler closes it when the payer's result message arrives. mHandler
 * parses that result, awards points through addpoint on success and reports the status through
 * notifyServer. Both helpers run on their own threads, and handler later adds the returned points
 * to the stored total.
 */
package com.cyvitec.easygame.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.widget.Toast;

import com.cyvitec.easygame.pay.net.AlipayCreateOrderUtils;
import com.cyvitec.easygame.pay.net.MyException;
import com.cyvitec.easygame.pay.net.PayInfo;
import com.cyvitec.easygame.pay.utils.BaseHelper;
import com.cyvitec.easygame.pay.utils.MobileSecurePayHelper;
import com.cyvitec.easygame.pay.utils.MobileSecurePayer;
import com.cyvitec.easygame.pay.utils.OrderInfo;
import com.cyvitec.easygame.pay.utils.ResultChecker;
import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.utils.UserPreferenceUtil;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.browser.utils.Common;

class RechargeTaks extends AsyncTask<RechargeActivity.PayMessage, Void, TaskMessage> {

	private Activity mActivity;
	/**
	 * Built once in the constructor and shared by onPreExecute, onPostExecute and closeProgress,
	 * so every path that ends the payment has to dismiss it.
	 */
	private Dialog mProgress = null;
	private MobileSecurePayHelper mspHelper;
	/**
	 * Written by the addpoint thread just before it sends message 0, and read by handler when that
	 * message arrives.
	 */
	private int points;

	RechargeTaks(Activity con) {
		this.mActivity = con;
		this.mspHelper = new MobileSecurePayHelper(con);
		AlertDialog.Builder customBuilder = new AlertDialog.Builder(con);
		customBuilder.setMessage(ApplicationUtils.getResId("string",
				"recharge_ing", mActivity.getPackageName()));

		Dialog dialog = customBuilder.create();
		mProgress = dialog;
	}

	@Override
	protected void onPostExecute(TaskMessage result) {
		// Codes set by doInBackground: 100 payment started, 200 pay returned false, 201 account
		// check failed, 300 MyException while creating or paying.
		int errorCode = result.errorcode;

		switch (errorCode) {
		case 100:
			break;
		default:
			// 失败才关闭 成功等支付结果返回后关闭
			if (this.mProgress != null) {
				this.mProgress.dismiss();
			}
			if (!mActivity.isFinishing()) {
				BaseHelper
						.showDialog(
								this.mActivity,
								this.mActivity.getString(ApplicationUtils
										.getResId("string", "dialogTitle",
												mActivity.getPackageName())),
								result.errorMessage,
								ApplicationUtils.getResId("drawable",
										"ic_dialog_alert",
										mActivity.getPackageName()));
			}
			break;
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Cancelling when detectMobile_sp returns false keeps doInBackground and onPostExecute
		// from running, so no order is created and no error dialog appears.
		if (this.mspHelper.detectMobile_sp()) {
			closeProgress();
			this.mProgress.show();
		} else
			cancel(true);
	}

	/**
	 * Only params[0] is read, and a MyException becomes code 300 instead of failing the task.
	 */
	protected TaskMessage doInBackground(com.cyvitec.easygame.pay.RechargeActivity.PayMessage[] params) {
		RechargeActivity.PayMessage msg = params[0];
		TaskMessage taskMessage = new TaskMessage();
		if (!checkInfo()) {

			taskMessage.errorcode = 201;

			taskMessage.errorMessage = this.mActivity
					.getResources()
					.getString(
							ApplicationUtils.getResId("string",
									"partner_error", mActivity.getPackageName()));

		} else {

			try {
				OrderInfo order = AlipayCreateOrderUtils.createRechargeOrder(
						mActivity, msg.money, msg.name);
				MobileSecurePayer msp = new MobileSecurePayer();
				// mHandler and message code 1 go to the payer; case 1 of mHandler is where a
				// result with that code is parsed.
				boolean bRet = msp.pay(order, mHandler,
						1, mActivity);

				if (bRet) {
					taskMessage.errorcode = 100;
				} else {
					taskMessage.errorcode = 200;

					taskMessage.errorMessage = this.mActivity
									.getResources()
									.getString(
											ApplicationUtils
													.getResId(
															"string",
															"recharge_ing",
															mActivity.getPackageName()));

				}

			} catch (MyException myException) {
				taskMessage.errorcode = 300;
				taskMessage.errorMessage = myException.getMessage();

			}
		}
		return taskMessage;
	}

	/**
	 * the handler use to receive the pay result. this is the call-back function
	 * of pay;
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				// msg.obj has to be an OrderInfo; otherwise the outer catch drops the message and
				// nothing is reported.
				OrderInfo backObj = (OrderInfo) msg.obj;
				String strRet = backObj.errorMsg;
				String outTradeno = backObj.outTradeno;
				double money = backObj.money;
				String status = null;

				switch (msg.what) {

				case 1: {
					closeProgress();
					try {
						// 获取交易状态码
						String tradeStatus = "resultStatus={";
						// Trace for a result like resultStatus={6001};memo={text};result={...}:
						// the start moves past the 14-character marker and the end stops at
						// "};memo=", giving tradeStatus 6001. If either marker is missing,
						// substring throws and the catch below runs.
						int imemoStart = strRet.indexOf("resultStatus={");
						imemoStart += tradeStatus.length();
						int imemoEnd = strRet.indexOf("};memo=");
						tradeStatus = strRet.substring(imemoStart,
								imemoEnd);
						ResultChecker checker = new ResultChecker(strRet);

						// 获取交易状态信息如果有的话
						String memo = "memo=";
						// memo is the text between "memo=" and ";result="; in the trace above it
						// is {text}, which the brace check then trims to text.
						imemoStart = strRet.indexOf("memo=");
						imemoStart += memo.length();
						imemoEnd = strRet.indexOf(";result=");
						memo = strRet.substring(imemoStart, imemoEnd);
						if (memo.indexOf("{") != -1
								&& memo.indexOf("}") != -1) {
							try {
								memo = memo.substring(memo.indexOf("{") + 1,
										memo.indexOf("}"));
							} catch (NullPointerException e) {
								e.printStackTrace();
							} catch (IndexOutOfBoundsException e) {
								e.printStackTrace();
							}
						}

						// ResultChecker alone decides success; tradeStatus and memo only shape the
						// failure dialog and status.
						if (checker.isPayOk()) {

							Toast.makeText(
									mActivity,
									mActivity
											.getString(ApplicationUtils
													.getResId(
															"string",
															"recharge_success",
															mActivity.getPackageName())),
									Toast.LENGTH_SHORT).show();

							status = "2";

						} else {
							if (memo != null && !"".equals(memo)) {
								BaseHelper.showDialog(
										RechargeTaks.this.mActivity,
										RechargeTaks.this.mActivity.getString(ApplicationUtils
												.getResId("string",
														"dialogTitle",
														mActivity.getPackageName())),
										memo,
										ApplicationUtils.getResId("drawable",
												"pay_dialog_info",
												mActivity.getPackageName()));
								// 6001是支付过程中取消
								if ("6001".endsWith(tradeStatus)) {
									status = "9"; // 取消
								} else {
									status = "1";
								}

							}

						}
					} catch (Exception e) {
						e.printStackTrace();
						BaseHelper
								.showDialog(
										RechargeTaks.this.mActivity,
										RechargeTaks.this.mActivity.getString(ApplicationUtils
												.getResId("string",
														"dialogTitle",
														mActivity.getPackageName())),
										RechargeTaks.this.mActivity
												.getString(ApplicationUtils.getResId(
														"string",
														"recharge_fail_control",
														mActivity.getPackageName())),
										ApplicationUtils.getResId("drawable",
												"pay_dialog_info",
												mActivity.getPackageName()));

						status = "1";
					} finally {
						// Points are requested only for status 2, with money cut to an int, so
						// 12.9 becomes 12; notifyServer then reports the status.
						if (status.equals("2")) {
							String name = UserPreferenceUtil
									.getStringPref(mActivity, "username", "");
							addpoint(name, (int) money);
						}
						notifyServer(status, outTradeno, money);

					}

				}
					break;
				default:
					// Any other message code shows the payer's raw result text.
					closeProgress();
					BaseHelper.showDialog(
									RechargeTaks.this.mActivity,
									RechargeTaks.this.mActivity.getString(ApplicationUtils
											.getResId("string",
													"dialogTitle",
													mActivity.getPackageName())),
									strRet,
									ApplicationUtils.getResId("drawable",
											"pay_dialog_info",
											mActivity.getPackageName()));
					if (status.equals("2")) {
						String name = UserPreferenceUtil.getStringPref(
								mActivity, "username", "");
						addpoint(name, (int) money);
					}
					notifyServer(status, outTradeno, money);
					break;
				}

				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * check the account info
	 */
	private boolean checkInfo() {
		String partner = "YOUR_PARTNER_ID";
		String seller = "YOUR_PARTNER_ID";
		// True only when both strings are non-empty; false makes doInBackground return code 201.
		return (partner != null && partner.length() > 0) && (seller != null && seller.length() > 0);
	}

	/**
	 * Exceptions from dismiss are printed and ignored, so callers can close the dialog without
	 * checking its state.
	 */
	void closeProgress() {
		try {
			if (mProgress != null)
				mProgress.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports the outcome by loading the notify URL in a WebView that is never shown.
	 */
	private void notifyServer(final String status,
			final String outTradeno, final double money) {
		final WebView mSuccessWebView = new WebView(mActivity);
		new Thread() {
			@Override
			public void run() {
				String url = null;
				try {
					url = PayInfo.getRechargetSuccessNotifyUrl(
							mActivity, outTradeno, money);
					// Status 2 and null add no parameter; status 9, for example, appends &status=9
					// to the URL from PayInfo.
					if (status != null && !status.equals("2"))
						url += "&status=" + status;
				} catch (MyException e) {
					e.printStackTrace();
				}
				mSuccessWebView.loadUrl(url);
			}
		}.start();
	}

	/**
	 * Message 0 comes from addpoint: it shows the awarded points and adds them to the stored
	 * "point" value, so a stored 40 plus points 10 becomes 50.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0: {
				Toast.makeText(
						mActivity.getApplicationContext(),
						mActivity
								.getResources()
								.getString(
										MyApplication.getNewId("string",
												"easygame_rechargesuccess"))
								+ points, Toast.LENGTH_SHORT).show();
				String oldpoint = UserPreferenceUtil.getStringPref(mActivity,
						"point", "0");
				UserPreferenceUtil
						.setStringPref(mActivity, "point", ""
								+ (Integer.valueOf(oldpoint) + points));
					break;
			}
			}
		}
	};

	/**
	 * Asks the service for Common.channelID to add rechargeValue for name, keeps the returned
	 * value in points and signals handler. Any exception is dropped, so the toast and the stored
	 * total change only on success.
	 */
	void addpoint(final String name,final int rechargeValue) {
		new Thread() {
			public void run() {
				try {
					EasyPlayService eps = EasyPlayService
							.getEasyPlayService(Common.channelID);
					points = eps.addPayIntegral(name,rechargeValue);
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
				}
			}
		}.start();

	}
}
