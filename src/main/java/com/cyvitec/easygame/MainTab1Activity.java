/*
 * Shows a list of advertisement rows, first from a cached or bundled JSON string and then from a
 * copy downloaded over HTTP. onCreate starts getDefault_Json, which on a worker thread takes the
 * "ad_main" preference or, if that is empty, the bundled adJson.json asset, and posts it to the
 * handler. The handler parses the text into nested Advertisement lists, installs the adapter and
 * only then starts getAd_Json. getAd_Json replaces the shown list only when the downloaded text
 * differs from resultData and parses.
 */
package com.cyvitec.easygame;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvitec.easygame.adapter.AdvertisementAdapter;
import com.cyvitec.easygame.parser.Advertisement;
import com.cyvitec.easygame.utils.AppPreferencesUtil;
import com.cyvitec.easygame.utils.MyApplication;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.browser.utils.Common;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 *@description 公告栏管理类
 */
public class MainTab1Activity extends Activity
{
	private Context mContext;
	private ListView ad_listview;
	private Gson gson;
	private String resultData = "";		//广告列表第一次显示
	private String resultData1 = "";	//广告列表不为空且与默认列表不同时显示
	private AdvertisementAdapter aa = null; 
	/**
	 * Message codes: 0 carries the first JSON to show, 1 retries from the preference after a
	 * failed asset read, and 2 carries newer downloaded JSON. Code 3, sent when the download
	 * brings nothing new or fails, falls to the default branch and is ignored.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 0:
				String data = (String) msg.obj;
				// The anonymous TypeToken subclass keeps the full generic type
				// List<List<Advertisement>>, which List.class cannot express, so Gson builds
				// Advertisement objects instead of maps.
				Type type = new TypeToken<List<List<Advertisement>>>()
				{
				}.getType(); // 装载泛型的类型
				List<List<Advertisement>> list = gson.fromJson(data, type);
				aa = new AdvertisementAdapter(mContext, list, ad_listview);
				ad_listview.setAdapter(aa);
				// The network refresh starts only after the first list is on screen, so resultData
				// already holds the text that getAd_Json compares against.
				getAd_Json();
				break;
			case 1:
				String ad_json = AppPreferencesUtil.getStringPref(mContext,
						"ad_main", "");
				// An empty preference means nothing is cached, so the download is tried at once
				// without showing a list first.
				if (ad_json.length() > 0)
				{
					resultData = ad_json;					
					handler.sendEmptyMessage(0);
				} else
				{
					getAd_Json();
				}
				break;
			case 2:
				String data1 = (String) msg.obj;
				Type type1 = new TypeToken<List<List<Advertisement>>>()
				{
				}.getType(); // 装载泛型的类型
				List<List<Advertisement>> list1 = gson.fromJson(data1, type1);
				// aa is still null here when case 0 never ran, for example after a failed asset
				// read with an empty preference, so the adapter is created instead of updated.
				if (aa != null)
				{
					aa.setList(list1);
					aa.notifyDataSetChanged();
				} else
				{
					aa = new AdvertisementAdapter(mContext, list1,
							ad_listview);
					ad_listview.setAdapter(aa);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(ApplicationUtils.getResId("layout", "lay1", mContext.getPackageName()));
		ad_listview = (ListView) findViewById(ApplicationUtils.getResId("id", "ad_listview", mContext.getPackageName()));
		gson = new Gson(); // 将json字符解析转成对象

		getDefault_Json();

	}

	/**
	 * @description 读取本地默认json文件
	 */
	void getDefault_Json()
	{
		new Thread()
		{
			public void run()
			{
				String ad_json = AppPreferencesUtil.getStringPref(mContext,
						"ad_main", "") ;
				// A cached copy takes precedence over the asset, so the last downloaded list is
				// shown on later launches.
				if(ad_json.length()>0)
				{
					resultData = ad_json;
					Message msg = new Message();
					msg.what = 0;
					msg.obj = resultData;
					handler.sendMessage(msg);
				} else {										
					//读取assets文件夹文件
					try {
						// 打开文件，相当于创建了一个数据流
						InputStream is = getAssets().open("adJson.json");
						// 通过数据流得到的InputStream来初始化或的InputStreamReader对象
						InputStreamReader in = new InputStreamReader(is, "GB2312");
						// 将InputStreamReader得到结果放到BufferedReader这个缓存类中
						BufferedReader buffer = new BufferedReader(in);
						// 保存一行的数据
						String inputLine = null;
						// Lines are joined without separators, which JSON does not need.
						while ((inputLine = buffer.readLine()) != null) {
							resultData += inputLine;
						}
						in.close();
						// Only non-empty asset text is cached and shown; an empty asset posts no
						// message, so no download is started either.
						if (resultData != null && resultData.length() > 0) {
							AppPreferencesUtil.setStringPref(mContext, "ad_main",
									resultData);
							Message msg = new Message();
							msg.what = 0;
							msg.obj = resultData;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// An unreadable asset falls back to case 1 in the handler.
						handler.sendEmptyMessage(1);
					}					
				}			
			}
		}.start();
	}

	
	/**
	 * @description 从指定路径获取Ad_Json
	 */
	void getAd_Json()
	{
		new Thread()
		{
			public void run()
			{
				HttpURLConnection urlConn = null;
				URL url = null;
				try
				{					
				  EasyPlayService eps=EasyPlayService.getEasyPlayService(Common.channelID);
				  String strAdd =eps.getLayoutAddress();					
				  // Without a layout address the thread ends quietly and the shown list stays as
				  // it is.
				  if(strAdd==null)					
					  return; 
				  url = new URL(strAdd);
					
					urlConn = (HttpURLConnection) url.openConnection();
					// The same GB2312 charset as the asset read is used, so equal content gives
					// equal strings in the comparison below.
					InputStreamReader in = new InputStreamReader(
							urlConn.getInputStream(),"GB2312"); // 获取输入流
					BufferedReader buffer = new BufferedReader(in); // 将输入流转化成BufferedReader字符流对象
					String inputLine = null;
					
					while ((inputLine = buffer.readLine()) != null)
					{
						resultData1 = resultData1 + inputLine;
					}
					in.close();
					// 判断内容不为空，且与默认内容不同
					if (resultData1 != null &&! resultData1.equals(resultData))
					{						
						// 当第二次获取公告列表不为空且与第一次获取的公告列表不同时重新显示
						if(resultData1.length()>0&&!resultData.equals(resultData1))
						{
							// 先在工作线程中解析，格式不对时抛出异常，不保存也不显示
							gson.fromJson(resultData1, new TypeToken<List<List<Advertisement>>>()
							{
							}.getType());
							// The stored text becomes the cache that getDefault_Json reads first
							// on the next launch.
							AppPreferencesUtil.setStringPref(mContext,
									"ad_main", resultData1);
							Message msg = new Message();
							msg.what = 2;
							msg.obj = resultData1;
							handler.sendMessage(msg);									
						}
					} else
					{
						handler.sendEmptyMessage(3);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					handler.sendEmptyMessage(3);
				} finally
				{
					// 关闭连接
					if (urlConn != null)
					{
						// This also runs on the early return for a null address, when urlConn is
						// still null.
						urlConn.disconnect();
					}
				}
			}
		}.start();
	}

	// 自己的返回监听事件
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		boolean result = true;
		// A first back key down (repeat count 0) quits through MyApplication and is consumed;
		// every other event, including the matching key up, gets default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0)
		{
			MyApplication.getInstance().ApplicationQuit(mContext);
		} else
		{
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}
	

}
