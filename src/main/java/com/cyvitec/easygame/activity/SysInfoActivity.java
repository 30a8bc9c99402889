/*
 * Shows the message center: a list of NotificationUtil entries from SysInfoUtil, each row with a
 * title, a creation time and a read or unread label. onCreate asks SysInfoUtil for a fresh list
 * through mHandler and at once shows the stored list. When the handler gets GET_SYSINFO_SUCCESS,
 * showInfo reads the stored list again and rebinds it. Tapping a row marks it read, writes the
 * list back through setDefaultList and opens SysInfoDetailActivity with the title, content and
 * formatted time. Back, from the key or the header, goes to the main activity and closes this one.
 */
package com.cyvitec.easygame.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.utils.NotificationUtil;
import com.cyvitec.easygame.utils.SysInfoUtil;
import com.cyvitec.easygame.widget.HeaderView;
import com.cyvitec.easygame.widget.HeaderView.OnHeaderClickListener;
import com.privaria.project.browser.utils.ApplicationUtils;

import java.util.List;

/** 消息中心 **/
@SuppressWarnings("static-access")
public class SysInfoActivity extends Activity implements OnItemClickListener,
		OnHeaderClickListener {
	private ListView listView;
	/**
	 * This is replaced on every showInfo call with the list from getDefaultList, and onItemClick
	 * indexes into it by row position.
	 */
	private List<NotificationUtil> listNotification;
	/** 通知列表数据处理类 **/
	SysInfoUtil mSysInfo;

	NotiAdapter adapter = null;

	/**
	 * Only the GET_SYSINFO_SUCCESS reply triggers a redraw; other codes are ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == mSysInfo.GET_SYSINFO_SUCCESS) {
				showInfo();
			}
		};
	};

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.JAR_PACKAGE_NAME = getPackageName() + ".R";
		// requestWindowFeature has to come before setContentView, which Android enforces with an
		// exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(MyApplication.getNewId("layout",
				"easygame_sysinfo_list"));
		HeaderView headerview = (HeaderView) findViewById(ApplicationUtils
				.getResId("id", "easygame_sysinfo_header", getPackageName()));
		headerview.setOnHeaderClickListener(this);
		listView = (ListView) findViewById(MyApplication.getNewId("id",
				"easygame_sysinfo_listview"));
		listView.setSelector(MyApplication.getNewId("drawable",
				"easygame_listitem_bg"));
		listView.setOnItemClickListener(this);
		mSysInfo = new SysInfoUtil(getApplicationContext());
		// The request answers through mHandler later, and the showInfo call right after draws
		// whatever list is already stored.
		mSysInfo.getNewList(mHandler);
		showInfo();
	}

	/** 界面渲染 **/
	public void showInfo() {
		listNotification = mSysInfo.getDefaultList();
		// The adapter is built only the first time a non-empty list arrives, so an empty first
		// list leaves the ListView without an adapter until a later non-empty one.
		if (adapter == null && listNotification != null
				&& listNotification.size() != 0) {
			adapter = new NotiAdapter(this, listNotification,
					MyApplication.getNewId("layout",
							"easygame_sysinfo_list_item"), new String[] {
							"title", "time", "state" }, new int[] {
							MyApplication.getNewId("id", "title"),
							MyApplication.getNewId("id", "time"),
							MyApplication.getNewId("id", "state") }, this);
			listView.setAdapter(adapter);

		} else if (listNotification != null && listNotification.size() != 0) {
			adapter.setListData(listNotification);
			adapter.notifyDataSetChanged();
		} else {
			showToast(getResources().getString(
					ApplicationUtils.getResId("string", "easygame_no_msg",
							getPackageName())));
		}
	}

	void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void OnHeaderClick(View v, int option) {
		switch (option) {
		case 1:
			goBack();
			break;
		}
	}

	/**
	 * 实现按键监听方法
	 * */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		// Back is consumed on key-down and acted on at key-up, so goBack runs once per press.
		// Every other key takes the default path.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == event.KEYCODE_BACK) {
			return true;
		} else if (event.getAction() == KeyEvent.ACTION_UP
				&& event.getKeyCode() == event.KEYCODE_BACK)
			goBack();
		else
			return super.dispatchKeyEvent(event);
		return true;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Marks the tapped entry read in memory and saves the whole list back, so the next
		// getDefaultList returns it as read.
		listNotification.get(position).setState(true);
		mSysInfo.setDefaultList(listNotification);
		Intent intent = new Intent(SysInfoActivity.this,
				SysInfoDetailActivity.class);
		intent.putExtra("title", listNotification.get(position).getNotification().getNoticeTitle());
		intent.putExtra("content", listNotification.get(position).getNotification().getNoticeContent());
		// The time is formatted to a string here because SysInfoDetailActivity reads all three
		// extras as strings.
		intent.putExtra("time",
				DateFormat.format("yyyy-MM-dd kk:mm", listNotification.get(position).getNotification()
						.getCreateTime()));
		startActivity(intent);
		if (adapter != null) {
			// Updates the tapped row's label directly instead of rebinding the whole list.
			adapter.changeState(view, position);
		}
	}

	/** 返回操作，强返首页 **/
	public void goBack() {
		// This always leaves through the main activity instead of returning to whatever opened
		// this screen.
		MyApplication.gotoMainActivity(this);
		finish();
	}

	/**
	 * 适配器类
	 * */
	class NotiAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<NotificationUtil> listData;
		private int layoutID;
		private String[] flagMapKey;
		private int[] widgetIDs;
		Context context;
		SysInfoActivity form;

		public NotiAdapter(Context context, List<NotificationUtil> listData,
				int layoutID, String[] flagMapKey, int[] widgetIDs,
				SysInfoActivity form) {
			this.mInflater = LayoutInflater.from(context);
			this.listData = listData;
			this.layoutID = layoutID;
			this.flagMapKey = flagMapKey;
			this.widgetIDs = widgetIDs;
			this.context = context;
			this.form = form;
		}

		public int getCount() {
			return listData.size();
		}

		public Object getItem(int position) {
			return 0;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused, so each call
			// binds fresh from listData.
			View view = mInflater.inflate(layoutID, null);
			TextView tv;
			for (int i = 0; i < flagMapKey.length; ++i) {
				// Each widget id is matched against the title, time and state ids, and an id
				// matching none is left untouched.
				if (widgetIDs[i] == MyApplication.getNewId("id", "title")) {
					tv = (TextView) view.findViewById(widgetIDs[i]);
					tv.setText(listData.get(position).getNotification()
							.getNoticeTitle());
				}
				if (widgetIDs[i] == MyApplication.getNewId("id", "time")) {
					tv = (TextView) view.findViewById(widgetIDs[i]);
					tv.setText(DateFormat.format("yyyy-MM-dd kk:mm",
							listData.get(position).getNotification()
									.getCreateTime()));
				}
				if (widgetIDs[i] == MyApplication.getNewId("id", "state")) {
					tv = (TextView) view.findViewById(widgetIDs[i]);
					// A true getState means read, shown with the read string in
					// easygame_gray_middle; otherwise the unread string and color are used.
					if (listData.get(position).getState()) {
						tv.setText(getResources().getString(
								MyApplication.getNewId("string",
										"easygame_sysinfo_read")));
						tv.setTextColor(getResources()
								.getColor(
										MyApplication.getNewId("color",
												"easygame_gray_middle")));
					} else {
						tv.setText(getResources().getString(
								MyApplication.getNewId("string",
										"easygame_sysinfo_unread")));
						tv.setTextColor(getResources().getColor(
								MyApplication.getNewId("color",
										"easygame_sysinfo_unread")));
					}
				}
			}
			return view;
		}

		/**
		 * Applies the same read styling as getView to a row that is already on screen.
		 */
		public void changeState(View view, int position) {
			TextView tv = (TextView) view.findViewById(MyApplication.getNewId(
					"id", "state"));
			tv.setText(getResources().getString(
					MyApplication.getNewId("string", "easygame_sysinfo_read")));
			tv.setTextColor(getResources().getColor(
					MyApplication.getNewId("color", "easygame_gray_middle")));
		}

		public void setListData(List<NotificationUtil> listData) {
			this.listData = listData;
		}
	}
}
