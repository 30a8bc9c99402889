/*
 * Keeps the list of system notices, each with a read flag, as Gson JSON under the key "sysinfo" in
 * the private preferences file "sysinfo". getNewList loads the stored list, then on a background
 * thread fetches fresh notices for the saved username and calls createNewList. createNewList
 * compares the ids of the first items of the two lists. When the fresh id is larger, it rebuilds
 * the list with new items unread, saves it and sends GET_SYSINFO_SUCCESS. getUnreadSysInfo counts
 * unread entries by re-reading the preferences.
 */
package com.cyvitec.easygame.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.privaria.easyplay.bean.ActivityNotification;
import com.privaria.easyplay.service.EasyPlayService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 类说明 系统信息
 */
public class SysInfoUtil {

	private List<NotificationUtil> listNotification; // 旧数据
	private List<NotificationUtil> listTmp;
	private List<ActivityNotification> newList; // 新数据

	public static int GET_SYSINFO_SUCCESS = 0;
	public Context mContext;
	private SharedPreferences stInfo;
	private SharedPreferences.Editor edInfo;
	private Gson gsonInfo;
	private EasyPlayService infosService;

	public SysInfoUtil(Context mContext) {
		this.mContext = mContext;
		stInfo = mContext.getSharedPreferences("sysinfo", Context.MODE_PRIVATE);
		edInfo = stInfo.edit();
		gsonInfo = new Gson();
	}

	public List<NotificationUtil> getDefaultList() {
		List<NotificationUtil> list = null;
		// The "empty" default marks that nothing is stored, and in that case null is returned.
		String ss = stInfo.getString("sysinfo", "empty");
		if (!ss.equals("empty")) {
			Type type = new TypeToken<List<NotificationUtil>>() {
			}.getType();
			list = gsonInfo.fromJson(ss, type);
		}
		return list;
	}

	public void setDefaultList(List<NotificationUtil> data) {
		String ssList = gsonInfo.toJson(data);
		// clear() wipes the whole preferences file before the single key is written back.
		edInfo.clear();
		edInfo.putString("sysinfo", ssList);
		edInfo.commit();
	}

	// 从web获取信息
	public void getNewList(final Handler handler) {
		listNotification = getDefaultList();
		new Thread() {
			@Override
			public void run() {
				try {
					SharedPreferences spLogin = mContext
							.getSharedPreferences("userstatus",
									Context.MODE_PRIVATE);
					// The username is null when none is saved, and it is passed to the service as
					// is.
					String userName = spLogin.getString("username", null);

					infosService = EasyPlayService
							.getEasyPlayService("667003");
					newList = infosService
							.getActivityNotification(userName);
					if (infosService != null && newList != null) {
						createNewList(handler);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	public void createNewList(final Handler handler) {

		int oldId = 0;
		int newId = 0;
		if (listNotification != null && listNotification.size() != 0) {
			oldId = listNotification.get(0).getNotification().getId();
		}
		if (newList != null && newList.size() != 0) {
			newId = newList.get(0).getId();
		}

		// No save and no message when the fresh first id is not larger, including an empty fresh
		// list, which gives newId 0.
		if (newId > oldId) {
			// 存在新数据
			listTmp = new ArrayList<NotificationUtil>();
			NotificationUtil nu = null;
			int newCount = 0;
			for (int i = 0; i < newList.size(); i++) {

				nu = new NotificationUtil();
				nu.setNotification(newList.get(i));
				if (newList.get(i).getId() > oldId) { // 新信息
					nu.setState(false);
					newCount++;
				} else {
					// For example, with stored ids [7,5] and fresh ids [9,8,7,5]: 9 and 8 are
					// above 7, so they are unread and newCount becomes 2. Id 7 at i=2 takes the
					// state of stored index 0, and id 5 takes stored index 1.
					nu.setState(listNotification.get(i - newCount).getState());
				}
				listTmp.add(nu);
			}
			listNotification = listTmp;
			setDefaultList(listNotification);
			if (handler != null) {
				handler.sendEmptyMessage(GET_SYSINFO_SUCCESS);
			}
		}
	}

	public int getUnreadSysInfo() {
		int count = 0;
		try {
			List<NotificationUtil> data = getDefaultList();
			if (data != null && data.size() > 0) {
				for (NotificationUtil nu : data) {
					if (!nu.getState()) {
						count++;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
}
