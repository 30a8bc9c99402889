/*
 * Lists the user's game purchases from JSON cached in preferences under "buylist", with no network
 * request. onCreate parses that cache with Gson into UserBuyItem objects and hands them to the
 * inner adapter, which fills one row per purchase with name, amount and pay time.
 */
package com.cyvitec.easygame.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.utils.UserPreferenceUtil;
import com.privaria.easyplay.bean.rom.UserBuyItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/***
 * ClassName : EasyGame_UserBuyRecord_Activity
 * Description ：用户游戏购买记录
 */
public class EasyGame_UserBuyRecord_Activity extends Activity {
	private Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mContext = this;
		this.setContentView(MyApplication.getNewId("layout",
				"easygame_userbuyrecord_activity"));
		ListView easygame_buyrecordlist = (ListView) this
				.findViewById(MyApplication.getNewId("id",
						"easygame_buyrecordlist"));
		Gson gson = new Gson();
		Type type = new TypeToken<List<UserBuyItem>>() {
		}.getType();
		// With no saved value, the empty default makes Gson return null; the adapter then keeps
		// its empty list and shows no rows.
		String s = UserPreferenceUtil.getStringPref(mContext, "buylist", "");
		List<UserBuyItem> buylist = gson.fromJson(s, type);
		// Bound once in onCreate, so later changes to the cache appear only when the page is
		// created again.
		My_UserBuyList_Adapter mua = new My_UserBuyList_Adapter(buylist);
		easygame_buyrecordlist.setAdapter(mua);
	}

	/**
	 * Holds the parsed list; a null argument keeps the empty ArrayList, so getCount never runs on
	 * null.
	 */
	private class My_UserBuyList_Adapter extends BaseAdapter {
		private List<UserBuyItem> list = new ArrayList<UserBuyItem>();
		private View view;

		My_UserBuyList_Adapter(List<UserBuyItem> list) {
			if (list != null) {
				this.list = list;
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is offered and only rewrites its three texts.
			if (convertView == null) {
				view = View.inflate(EasyGame_UserBuyRecord_Activity.this,
						MyApplication.getNewId("layout",
								"easygame_userbuyrecord"), null);
			} else {
				view = convertView;
			}
			TextView easygame_gamename = (TextView) view
					.findViewById(MyApplication.getNewId("id",
							"easygame_gamename"));
			TextView easygame_gameprice = (TextView) view
					.findViewById(MyApplication.getNewId("id",
							"easygame_gameprice"));
			TextView easygame_time = (TextView) view
					.findViewById(MyApplication.getNewId("id", "easygame_time"));
			UserBuyItem item = list.get(position);
			easygame_gamename.setText(item.getAppName());
			// The amount is directly followed by the easygame_gold string, with no separator
			// added.
			easygame_gameprice.setText(item.getOrderAmount() + mContext.getResources().getString(MyApplication.getNewId("string", "easygame_gold")));
			easygame_time.setText(item.getPayTime());
			return view;
		}

	}
}
