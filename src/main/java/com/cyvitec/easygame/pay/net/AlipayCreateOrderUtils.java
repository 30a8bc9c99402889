/*
 * Builds the signed order string handed to the secure payer. createRechargeOrder gets a trade
 * number, a notify URL and an RSA signature from PayInfo, and getOrderInfo joins the fields as
 * key="value" pairs separated by &. The notify URL and the signature are URL-encoded before
 * quoting, since an & or = inside them would break that pair format.
 */
package com.cyvitec.easygame.pay.net;

import android.content.Context;

import com.cyvitec.easygame.pay.utils.OrderInfo;
import com.privaria.project.browser.utils.ApplicationUtils;

import java.net.URLEncoder;

/**
 * 
 * 创建订单
 *
 */
public class AlipayCreateOrderUtils {

    public static String getOrderInfo(String out_trade_no, String subject,String body,
    		double total_fee,String notifyUrl) {
        String strOrderInfo = "partner=" + "\"" + "YOUR_PARTNER_ID" + "\"";
        strOrderInfo += "&";
        strOrderInfo += "seller=" + "\"" + "YOUR_PARTNER_ID" + "\"";
        strOrderInfo += "&";
        strOrderInfo += "out_trade_no=" + "\"" + out_trade_no + "\"";
        strOrderInfo += "&";
        strOrderInfo += "subject=" + "\"" + subject + "\"";
        strOrderInfo += "&";
        strOrderInfo += "body=" + "\"" + body + "\"";
        strOrderInfo += "&";
        // The double is printed in Java's default form, so a fee of 10 becomes "10.0".
        strOrderInfo += "total_fee=" + "\"" + total_fee + "\"";
        strOrderInfo += "&";
        strOrderInfo += "notify_url=" + "\"" + notifyUrl + "\"";
        return strOrderInfo;
    }
 
    public static OrderInfo createRechargeOrder(Context mContext,double rechargeMoney,String userName) throws MyException {
    	OrderInfo mOrderInfo = null;
		//唯一订单号
		String outTradeno = PayInfo.getRechargetOutTradeNo(mContext,rechargeMoney,userName);
		String notifyUrl = PayInfo.getRechargetNotifyUrl(mContext,outTradeno,rechargeMoney);
		String notifyUrlEncode = URLEncoder.encode(notifyUrl);
		
		String subject = mContext.getString(ApplicationUtils.getResId("string","alipay_recharge_order_name",mContext.getPackageName()));
		String body =  mContext.getString(ApplicationUtils.getResId("string","alipay_recharge_order_desc",mContext.getPackageName()));
		// orderInfo is the exact text that gets signed, so the sign and sign_type pairs have to be
		// appended after it, never inside.
		String orderInfo = getOrderInfo(outTradeno, subject, body,rechargeMoney,notifyUrlEncode);
		
		
		// 对订单做RSA 签名
		String strsign = PayInfo.getRechargetAlipaySign(mContext,orderInfo);
		//对签名进行URLEncoder编码
		String signUrlEncode = URLEncoder.encode(strsign);
		

		// 完整的符合支付宝参数规范的订单信息
		String orderStr = orderInfo + "&sign=" + "\""
				+ signUrlEncode + "\"" + "&" + getSignType();

	
		// outTradeno and money are kept beside orderStr so the result handler can credit and
		// report this order.
		mOrderInfo = new OrderInfo();
		mOrderInfo.orderStr = orderStr;
		mOrderInfo.outTradeno = outTradeno;
		mOrderInfo.money = rechargeMoney;
		mOrderInfo.userName = userName;

		return mOrderInfo;
    }
 

    private static String getSignType() {
    	return "sign_type=" + "\"" + "RSA" + "\"";
    }
}
