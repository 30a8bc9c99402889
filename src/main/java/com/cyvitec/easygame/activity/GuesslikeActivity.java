/*
 * Search screen: a text field with search, voice and clear buttons sits above a TabHost that runs
 * two child activities. Running a search hides the tabs and shows the result list. getData queries
 * EasyPlayService on a background thread, stores the hits in the static alAppList, and posts
 * REFRESH_LIST or ERROR to mHandler. The handler rebuilds the adapter and result header on the UI
 * thread and hides the loading dialog in both cases. A "key" Intent extra starts a search at
 * launch, and releasing Back returns to the main activity.
 */
package com.cyvitec.easygame.activity;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvitec.easygame.adapter.GameListViewAdapter;
import com.cyvitec.easygame.download.MultiDownloadCb;
import com.cyvitec.easygame.download.MultiDownloadService;
import com.cyvitec.easygame.utils.GameDetail;
import com.cyvitec.easygame.utils.LoadingDialogUtil;
import com.cyvitec.easygame.utils.MyApplication;
import com.cyvitec.easygame.utils.NetWorkIsConnect;
import com.cyvitec.easygame.widget.CustomDialog;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.service.EasyPlayService;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class GuesslikeActivity extends Activity implements
		AdapterView.OnItemClickListener,CompoundButton.OnCheckedChangeListener {
	/**
	 * Views, results and adapter are kept in public static fields, so they outlive this instance
	 * and are replaced on each onCreate or search.
	 */
	public static ListView mListV = null;
	public static TabHost mTab = null;
	public static EditText mEtext = null;
	public static ImageButton mImage = null;
	public static ImageButton mImageMic = null;
	public static ImageButton mImageDelete = null;
	public static LinearLayout llSearch = null;
	public static TextView tvResult = null;
	public static List<Application> alAppList = new ArrayList<Application>();
	public static GameListViewAdapter adapter=null;
	private LoadingDialogUtil ldu;

	private final int REFRESH_LIST = 1;
	private final int ERROR = 2;
	String TAG = "GuesslikeActivity";

	public Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only REFRESH_LIST redraws the list. ERROR, and any other code, just hides the dialog
			// and leaves the previous results on screen.
			if (msg.what == REFRESH_LIST) {
				updateSearchList(GuesslikeActivity.this);
			}
			ldu.hide();
		}
	};

	/**
	 * A new adapter is built on every refresh rather than updating the old one. The header is the
	 * start string, then the count, then the end string. For example, 12 hits give start + "12" +
	 * end. The download callback is re-registered so that progress reaches the new adapter. Any
	 * exception is printed and swallowed.
	 */
	public void updateSearchList(Context context) {
		try {
			adapter = new GameListViewAdapter(this, mListV,
					alAppList);
			mListV.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			tvResult.setText(context.getResources().getString(
							MyApplication.getNewId("string", "easygame_search_header")
									.intValue())
							+ alAppList.size()
							+ context.getResources().getString(
+ MyApplication.getNewId("string", "easygame_search_end").intValue()));
			MultiDownloadService.setDownload(new MultiDownloadCb(this, adapter));
		} 
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(MyApplication.getNewId("layout", "easygame_guess_new"));
		ldu = new LoadingDialogUtil(this);
		llSearch = (LinearLayout) findViewById(MyApplication.getNewId("id","easygame_llsearchlist"));
		tvResult = (TextView) findViewById(MyApplication.getNewId("id","easygame_searchresult"));

		// 搜索列表view
		mListV = (ListView) findViewById(MyApplication.getNewId("id","easygame_searchlist"));
		mListV.setSelector(MyApplication.getNewId("drawable","easygame_listitem_bg"));
		mListV.setCacheColorHint(0);
		mListV.setDivider(null);
		mListV.setOnItemClickListener(this);

		// TabHost
		mTab = (TabHost) findViewById(MyApplication.getNewId("id","easygame_tabhost"));
		
		// 搜索框view
		mImage = (ImageButton) findViewById(MyApplication.getNewId("id","easygame_search"));
		mEtext = (EditText) findViewById(MyApplication.getNewId("id","easygame_text_search"));

		mImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String str = mEtext.getText().toString();
				// An empty field does not search. Instead it switches back to the tabs and hides
				// the result panel.
				if (str != null && str.length() > 0) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEtext.getWindowToken(), 0);
					getData(str);
					mTab.setVisibility(View.GONE);
					llSearch.setVisibility(View.VISIBLE);
				}
				else {
					mTab.setVisibility(View.VISIBLE);
					llSearch.setVisibility(View.GONE);
				}
			}
		});

		mImageMic = (ImageButton) findViewById(MyApplication.getNewId(
				"id", "easygame_search_mic"));
		mImageMic.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PackageManager pm = getPackageManager();
				List<ResolveInfo> activities = pm
						.queryIntentActivities(
								new Intent(
										RecognizerIntent.ACTION_RECOGNIZE_SPEECH),
								0);
				// The recognizer is launched only if some installed activity handles the speech
				// intent. Otherwise the user gets a toast and an offer to download a voice module.
				if (activities.size() != 0) {
					Intent intent = new Intent(
							RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
					// 设置语音模式为自由模式
					intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
							RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
					// 设置提示开始语
					intent.putExtra(RecognizerIntent.EXTRA_PROMPT, getResources().getString(
							MyApplication.getNewId("string","easygame_search_speak").intValue()));
					// 开始语音识别
					startActivityForResult(intent,RECOGNIZE_SPEECH_REQUEST_CODE);
				}
				else
				{
					// The text passed here is a resource id from getNewId, not a string.
					Toast.makeText(GuesslikeActivity.this, MyApplication.getNewId("string","easygame_search_nosupportmic"), Toast.LENGTH_SHORT).show();
					queryDownloadFlashPlayer();
				}
			}
		});

		mImageDelete = (ImageButton) findViewById(MyApplication.getNewId("id","easygame_search_delete"));
		mImageDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mEtext.setText("");
			}
		});

		// TAB
		((RadioButton) findViewById(MyApplication.getNewId("id","easygame_guess_like"))).setOnCheckedChangeListener(this);
		((RadioButton) findViewById(MyApplication.getNewId("id","easygame_hot_word"))).setOnCheckedChangeListener(this);
		Intent mIntenttab1 = new Intent(this, GuesslikeTab1Activity.class);
		Intent mIntenttab2 = new Intent(this, GuesslikeTab2Actvity.class);
		// The tabs below take Intents as content, so TabHost.setup needs this
		// LocalActivityManager. dispatchCreate is called first so that it can start the child
		// activities.
		LocalActivityManager activityGroup = new LocalActivityManager(this,true);
			activityGroup.dispatchCreate(savedInstanceState);
		mTab.setup(activityGroup);
		mTab.addTab(mTab
				.newTabSpec("tab1")
				.setIndicator(getString(MyApplication.getNewId("string", "easygame_guess_like")))
				.setContent(mIntenttab1));
		mTab.addTab(mTab
				.newTabSpec("tab2")
				.setIndicator(getString(MyApplication.getNewId("string", "easygame_hot_word")))
				.setContent(mIntenttab2));

		// 外部传入的搜索关键词
		String key = getIntent().getStringExtra("key");
		// This is the same sequence as the search button: hide the keyboard, search, and swap the
		// tabs for the result panel.
		if (key != null && !key.equals("")){
			mEtext.setText(key);

			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(mEtext.getWindowToken(), 0);
			getData(key);
			mTab.setVisibility(View.GONE);
			llSearch.setVisibility(View.VISIBLE);
		}
	}

	//下载安装谷歌声音模块
	private void queryDownloadFlashPlayer(){
        // Yes opens the download address in an activity that handles the VIEW action. A missing
        // handler or a malformed URI is ignored without notice. No closes the dialog and does
        // nothing else.
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setMessage(MyApplication.getNewId("string","easygame_installmessage"))
			.setPositiveButton(MyApplication.getNewId("string","easygame_yes"), new android.content.DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					try {
						Intent localIntent = Intent.parseUri("http://cdn.gamevendor.example/lmstation/GoogleVoice.apk", 0)
								.setAction("android.intent.action.VIEW").addFlags(268435456);
						startActivity(localIntent);
					}
					catch (ActivityNotFoundException localActivityNotFoundException)
					{
					}
					catch (URISyntaxException localURISyntaxException)
					{
					}
				}
			})
			.setNegativeButton(MyApplication.getNewId("string","easygame_no"), new android.content.DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
		builder.create().show();
	}

	//Tab切换
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecked events are ignored, so each switch acts once, for the newly checked button.
		if (isChecked){
			if (buttonView.getId() == MyApplication.getNewId("id", "easygame_guess_like"))
				mTab.setCurrentTabByTag("tab1");
			else if (buttonView.getId() == MyApplication.getNewId("id", "easygame_hot_word"))
				mTab.setCurrentTabByTag("tab2");
		}
	}

	//语音识别处理
	private static final int RECOGNIZE_SPEECH_REQUEST_CODE = 1024;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only replies to the mic request that succeeded are used. The first match is put into the
		// field, but no search runs until the user taps search.
		if (RECOGNIZE_SPEECH_REQUEST_CODE == requestCode && RESULT_OK == resultCode)
		{
			List<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			mEtext.setText(matches.get(0).toString());
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 查询并加载
	private void getData(final String strKey) {
		// With no network, only a toast is shown: no dialog and no worker thread.
		if (!NetWorkIsConnect.theNetIsOK(getApplicationContext())) {
			Toast.makeText(
					getApplication(),
					MyApplication.getNewId("string", "easygame_query_retry"),
					Toast.LENGTH_LONG).show();
		} 
		else {
			ldu.show(MyApplication.getNewId("string",
					"easygame_loading_wait"));
			new Thread() {
				public void run() {

					try {
						// The query uses a fixed channel id string, unlike the tab activity, which
						// uses Common.channelID.
						EasyPlayService easyplaySvr = EasyPlayService.getEasyPlayService("667003");
						List<Application> result = easyplaySvr.getAppsByKeyword(strKey);
						if (result != null) {
							// The list is replaced only on a non-null result, before the message
							// is posted. A null result or an exception posts ERROR, and the old
							// list stays.
							alAppList = result;
							Message msg = new Message();
							msg.what = REFRESH_LIST;
							mHandler.sendMessage(msg);
						}
						else {
							Message msg = new Message();
							msg.what = ERROR;
							mHandler.sendMessage(msg);
						}
					} 
					catch (Exception e) {
						e.printStackTrace();
						Message msg = new Message();
						msg.what = ERROR;
						mHandler.sendMessage(msg);
					}
				}
			}.start();
		}
	}

	//打开详情
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		// arg2 is the row position in alAppList, which is the list the current adapter was built
		// from.
		Application app=alAppList.get(arg2);
		GameDetail gd=new GameDetail(this);
		gd.goGameDetailto(app);
	}

	@Override
	protected void onResume() {
		if (adapter != null)
			adapter.notifyDataSetChanged();
		// The callback is registered even when adapter is still null, before the first search.
		MultiDownloadService.setDownload(new MultiDownloadCb(this, adapter));
		super.onResume();
	}

	@Override
	protected void onPause() {
		MultiDownloadService.setDownload(null);
		super.onPause();
	}

	//处理返回键
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Key code 4 is the Back key, as the comment above says. Its down event is consumed and
		// ignored. Only its up event calls goBack, and every other key goes to the default
		// dispatch.
		boolean res = true;
		if (event.getAction() == 0 && event.getKeyCode() == 4)
		{
		}
		else if(event.getAction() == 1 && event.getKeyCode() == 4) {
			goBack();
			res = true;
		}
		else {
			res = super.dispatchKeyEvent(event);
		}
		return res;
	}

	/**
	 * The main activity is opened before this one finishes, so Back never simply pops this screen.
	 */
	public void goBack() {
		MyApplication.gotoMainActivity(this);
		finish();
	}

}
