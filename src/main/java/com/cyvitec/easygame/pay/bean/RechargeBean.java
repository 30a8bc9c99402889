/*
 * Public-field holder for one recharge record: order, user, amount, time and description code.
 */
package com.cyvitec.easygame.pay.bean;

public class RechargeBean {
	public String order_id;
	public String user_id;
	public double user_money;
	public String change_time;
	public int change_desc;
}
