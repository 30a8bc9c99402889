package com.privaria.project.browser.games;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.bean.rom.OnlinePicture;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.project.browser.bean.GameListBeanAll;
import com.privaria.project.browser.games.adapter.GamesListViewAdapter;
import com.privaria.project.browser.ui.activities.base.BaseActivity;
import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.browser.utils.Common;
import com.privaria.project.easygame.beans.Advertisement;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The games of one tile of the games page: started by GamesActivity with the extras "typePos" (the
 * tile's position in its block) and "game" (the tile, a GameListBeanAll). The games come from the
 * server's famous-game list whose type is the tile's id; GamesListViewAdapter shows them.
 */
public class GameListActivity extends BaseActivity {
	/** The list shows the famous games (category 39), whose download ids are 1100+position. */
	public static boolean isFamous = false;
	/** The position of the shown tile in its block. */
	public static int typePos = 0;
	/** Download percent of the list's rows, by row position. */
	public static Map<Integer, Integer> myProgresses = new ConcurrentHashMap<Integer, Integer>();
	/** Download state of the list's rows, by row position: 3 downloading, 6 paused, 5 failed. */
	public static Map<Integer, Integer> runStatus = new ConcurrentHashMap<Integer, Integer>();

	/** Games of one list at the most: a row's download id is its block's id plus its position. */
	private static final int LIST_SIZE = 100;
	private static final int MSG_LIST = 1;

	private String packageName;
	private GameListBeanAll game;
	private ListView mListView;
	private GamesListViewAdapter adapter;
	/** The download id of the list's first row. */
	private int firstId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		packageName = getPackageName();
		setContentView(ApplicationUtils.getResId("layout", "browser_gamelist_activity", packageName));
		game = (GameListBeanAll) getIntent().getSerializableExtra("game");
		typePos = getIntent().getIntExtra("typePos", 0);
		isFamous = game.getCategoryId() == 39;
		firstId = isFamous ? 1100 : (game.getCategoryId() - 39) * 2000 + typePos * 100;
		// Both maps are by row position, so another list's values must not show here.
		myProgresses.clear();
		runStatus.clear();

		TextView title = (TextView) findViewById(ApplicationUtils.getResId("id", "browser_gamelist_title", packageName));
		title.setText(game.getName());
		mListView = (ListView) findViewById(ApplicationUtils.getResId("id", "browser_gamelist_lv", packageName));

		new Thread() {
			@Override
			public void run() {
				try {
					if (Common.eps == null)
						Common.eps = EasyPlayService.getEasyPlayService(Common.channelID);
					List<Application> list = Common.eps.getFamousGameAppsById(game.getId(), 0, LIST_SIZE);
					if (list != null)
						mHandler.sendMessage(mHandler.obtainMessage(MSG_LIST, list));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_LIST) {
				adapter = new GamesListViewAdapter(GameListActivity.this, (List<Application>) msg.obj,
						new Advertisement(game.getCategoryId() - 39));
				mListView.setAdapter(adapter);
			}
		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		registerReceiver(mDownloadStatus, new IntentFilter("status_change"));
	}

	@Override
	protected void onStop() {
		unregisterReceiver(mDownloadStatus);
		super.onStop();
	}

	/**
	 * Keeps the rows' percent and state, and the shared download state, up with DownloadService's
	 * broadcasts for this list's download ids.
	 */
	private BroadcastReceiver mDownloadStatus = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int id = intent.getIntExtra("track_id", -1);
			int position = id - firstId;
			if (position < 0 || position >= LIST_SIZE || !Common.myDowningHasMap.containsKey(id)) {
				return;
			}
			int status = intent.getIntExtra("download_status", 3);
			int progress = intent.getIntExtra("download_percent", -1);
			if (status != 4) {
				Common.myDowningHasMap.get(id).setStatus(status);
				Common.myDowningHasMap.get(id).setFileSize(intent.getLongExtra("download_file_size", 0));
				Common.myDowningHasMap.get(id).setProgress(progress);
				if (progress >= 0 && progress <= 100)
					myProgresses.put(position, progress);
				runStatus.put(position, status);
			} else {
				runStatus.put(position, 5);
			}
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	};

	/**
	 * Writes the games as the JSON that GamesUpdateUtils reads back (parseJson and
	 * parseJson2BeanAll): the famous-games cache browser_gamecache.json.
	 */
	public static String toGameJson(List<Application> list) {
		JSONArray games = new JSONArray();
		try {
			for (Application app : list) {
				JSONObject jo = new JSONObject();
				jo.put("appName", value(app.getAppName()));
				jo.put("description", value(app.getDescription()));
				jo.put("downloadNum", value(app.getDownloadNum()));
				jo.put("typeName", value(app.getAppTypeName()));
				jo.put("downloadUrl", value(app.getDownloadUrl()));
				jo.put("icon", value(app.getIcon()));
				jo.put("icon4Famous", value(app.getIcon4Famous()));
				jo.put("id", value(app.getId()));
				jo.put("packageName", value(app.getPackageName()));
				jo.put("size", value(app.getSize()));
				jo.put("version", value(app.getVersion()));
				jo.put("uploadTime", app.getUploadTime() == null ? JSONObject.NULL : app.getUploadTime().getTime());
				JSONArray pics = new JSONArray();
				if (app.getPics() != null) {
					for (OnlinePicture pic : app.getPics()) {
						pics.put(new JSONObject().put("address", value(pic.getAddress())));
					}
				}
				jo.put("pics", pics);
				games.put(jo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return games.toString();
	}

	/** A missing value stays in the JSON as null. */
	private static Object value(Object o) {
		return o == null ? JSONObject.NULL : o;
	}
}
