/*
 * Fetches the reward-integral plan list on a new background thread and hands it to the caller's
 * Handler as message 901, with the list in obj. If the service returns null or throws, no message
 * is sent, so the caller must not wait for a reply.
 */
package com.cyvitec.easygame.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.privaria.easyplay.bean.rom.RewardIntegralPlan;
import com.privaria.easyplay.service.EasyPlayService;

import java.util.List;

/**
 * 积分计划列表
 */
public class Plans {
	private Context mContext;

	/**
	 * 构造函数
	 * 
	 * @param mContext
	 */
	public Plans(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public void getPlans(final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				try {

					EasyPlayService eps = EasyPlayService
							.getEasyPlayService("667003");
					List<RewardIntegralPlan> plans = eps
							.getRewardIntegralPlans();
					if (plans != null) {
						Message msg = Message.obtain();
						msg.what = 901;
						msg.obj = plans;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

}
