/*
 * Each method fetches a News list from EasyPlayService on a new thread and posts it to the
 * caller's Handler. getAppTrends sends what 701 with the news for one appId, getTrends sends 702
 * with all news, and the five-argument getTrends sends the caller's msgWhat for a subtype and a
 * startIndex/len range. A null list sends the empty message 1000 instead; an exception is printed
 * and nothing is sent.
 */
package com.cyvitec.easygame.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.privaria.easyplay.bean.rom.News;
import com.privaria.easyplay.service.EasyPlayService;

import java.util.List;

/**
 * 获取应用动态信息
 */
public class Trends {
	private Context mContext;

	/**
	 * 默认构造函数
	 * 
	 * @param mContext
	 */
	public Trends(Context mContext) {
		super();
		this.mContext = mContext;
	}

	public void getAppTrends(final Integer appId, final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				try {
					EasyPlayService eps = EasyPlayService
							.getEasyPlayService("667003");
					List<News> trends = eps.getAppNews(appId);
					if (trends != null) {
						Message msg = Message.obtain();
						msg.what = 701;
						msg.obj = trends;
						handler.sendMessage(msg);
					} else {
						 handler.sendEmptyMessage(1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();
	}

	public void getTrends(final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				try {
					EasyPlayService eps = EasyPlayService
							.getEasyPlayService("667003");
					List<News> trends = eps.getNews();
					if (trends != null) {
						Message msg = Message.obtain();
						msg.what = 702;
						msg.obj = trends;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();

	}

	public void getTrends(final Handler handler, final int msgWhat,
			final int newsSubType, final int startIndex, final int len) {
		new Thread() {
			@Override
			public void run() {
				try {
					EasyPlayService eps = EasyPlayService
							.getEasyPlayService("667003");
					// The startIndex and len values are passed to the service unchanged, so paging
					// follows the caller's offsets.
					List<News> trends = eps.getNews(newsSubType, startIndex,
							len);
					if (trends != null) {
						Message msg = Message.obtain();
						msg.what = msgWhat;
						msg.obj = trends;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(1000);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();

	}
}
