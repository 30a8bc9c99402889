/*
 * Fetches home-page data from EasyPlayService and reports back through the caller's Handler,
 * starting a new background thread for each call. Each method requests one kind of data: a single
 * app, a recommendation, supplier info, a ranking list or a custom list. On success it posts the
 * result as msg.obj with its own what code. When the service returns null, it sends an empty
 * message 1000. On an exception it only prints the stack trace, so the handler receives nothing.
 */
package com.cyvitec.easygame.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.bean.rom.Recommend;
import com.privaria.easyplay.bean.rom.Supplier;
import com.privaria.easyplay.service.EasyPlayService;

import java.util.List;

/**
 *  首页广告相关.
 */
public class Main_Advertisements {
	// 上下文
	private Context mContext;

	// 构造函数
	public Main_Advertisements(Context context) {
		mContext = context;
	}

	/**
	 * 根据ID 获取单个应用
	 * @param id 应用id
	 * @param handler 消息接口
	 */
	public void getAdvApp(final int id, final Handler handler) {
		// Runs the service call off the calling thread. The result reaches the caller only through
		// the handler, on that handler's thread.
		new Thread() {
			public void run() {
				try {
					// 业务管理
					EasyPlayService eps = EasyPlayService
							.getEasyPlayService("667003");
					Application application = eps.getApplication(id);
					if (application != null) {

						Message msg = Message.obtain();
						// Code 1008 tells the handler that obj holds a single Application.
						msg.what =1008;//刷新广告
						msg.obj = application;
						handler.sendMessage(msg);

					} else {
						// Every method in this class sends 1000 for a null result, so a handler
						// serving several requests cannot tell which one came back empty.
						handler.sendEmptyMessage(1000);
					}

				} catch (Exception e) {
					// No message is sent here, so the handler gets neither a result nor 1000.
					e.printStackTrace();
				}
			}
		}.start();

	}

	/**
	 * 
	 * @param id
	 *            ID
	 * @param handler
	 *            消息接口
	 * @param len
	 *            要获取数据的数量
	 */
	public void getRecommendById(final int id, final Handler handler,
			final int start, final int len) {

		new Thread() {
			public void run() {
				try {

					// 业务管理
					EasyPlayService eps = EasyPlayService
							.getEasyPlayService("667003");
					// start and len pass straight through to the service as the offset and count
					// of entries to fetch.
					Recommend rl = eps.getRecommend(id, start, len);
					if (rl != null) {

						Message msg = Message.obtain();
						msg.what = 1009;
						msg.obj = rl;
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

	/**
	 * 根据供应商ID获取供应商信息
	 * @param id
	 * @param handler
	 * @param len
	 */
	public void getSupplierById(final int id, final Handler handler,
			final int start, final int len) {
		new Thread() {
			public void run() {
				try {
					// 业务管理
					EasyPlayService eps = EasyPlayService
							.getEasyPlayService("667003");
					Supplier supplier = eps.getSupplierInfo(id, start, len);
					if (supplier != null) {

						Message msg = Message.obtain();
						// 1010 is also what getFamousGameMoreAppList sends for typeid 0, so a
						// shared handler cannot tell those two results apart by what.
						msg.what = 1010;
						msg.obj = supplier;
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

	/**
	 * 获取榜单的MORE列表
	 * @param typeid 榜单类型
	 * @param handler
	 * @param startIndex 从多少开始
	 * @param len 获取多少
	 */
	public void getFamousGameMoreAppList(final int typeid,
			final Handler handler, final int startIndex, final int len) {

		new Thread() {
			public void run() {
				try {
					// 业务管理
					EasyPlayService eps = EasyPlayService
							.getEasyPlayService("667003");
					List<Application> list = eps.getFamousGameAppsById(typeid,
							startIndex, len);
					if (list != null) {

						Message msg = Message.obtain();
						// The code depends on typeid. For example, typeid 2 gives 1012, and typeid
						// 4 gives 1014, the same code getDIYAppListById uses.
						msg.what = 1010 + typeid;
						msg.obj = list;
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
	
	public void getDIYAppListById(final int id,final Handler handler,
			final int startIndex,final int len){
		
		new Thread() {
			public void run() {
				try {
					// 业务管理
					EasyPlayService eps = EasyPlayService
							.getEasyPlayService("667003");
					List<Application> list = eps.getDIYListById(id,
							startIndex, len);
					if (list != null) {

						Message msg = Message.obtain();
						// The code is fixed whatever id is requested, so results for different ids
						// look alike to the handler.
						msg.what = 1014;
						msg.obj = list;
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
