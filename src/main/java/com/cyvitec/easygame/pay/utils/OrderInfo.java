package com.cyvitec.easygame.pay.utils;

/**
 * Field holder for one recharge order: order string, user, amount, trade number and error text.
 */
public class OrderInfo {
	public String orderStr;
	public String userName;
	public double money;
	public String outTradeno;
	public String errorMsg;
	
}
