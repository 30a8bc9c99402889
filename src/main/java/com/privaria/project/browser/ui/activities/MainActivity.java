/*
 * Runs the browser's main screen: a start page and one WebView tab per window, all held in a
 * ViewFlipper, with the URL bar, toolbars, menu, fullscreen mode, downloads and voice input around
 * them. Child 0 of mViewFlipper is the start page (link pages and a games page in a ScrollLayout),
 * and mWebViews keeps a placeholder at index 0. So window n sits at index n+1 in both lists,
 * Common.POSITION names the current window, and Common.HOME holds 0 for a web page or a start page
 * child plus one. onCreate copies the link XML files into private storage, reads config and link
 * data, builds the views, then opens an incoming URL or the home page. navigateToUrl, goHome,
 * addTab and removeCurrentTab keep mCurrentWebView, the flipper and the Common lists in step;
 * onPageStarted and onPageFinished refresh the bars. AsyncTasks refresh link lists and the game
 * cache from remote services, and a broadcast receiver copies download progress into shared Common
 * maps.
 */
package com.privaria.project.browser.ui.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CacheManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.caucho.hessian.client.HessianProxyFactory;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.easyplay.service.EasyPlayService;
import com.privaria.platform.domain.co.LinkItemBean;
import com.privaria.platform.service.BrowserService;
import com.privaria.project.browser.controllers.Controller;
import com.privaria.project.browser.db.InitDBData;
import com.privaria.project.browser.download.DownloadService;
import com.privaria.project.browser.download.GameDB;
import com.privaria.project.browser.download.GameObject;
import com.privaria.project.browser.download.Utils;
import com.privaria.project.browser.events.EventController;
import com.privaria.project.browser.events.IDownloadEventsListener;
import com.privaria.project.browser.games.ClearCacheService;
import com.privaria.project.browser.games.GameListActivity;
import com.privaria.project.browser.games.GamesActivity;
import com.privaria.project.browser.games.download.DownloadActivity;
import com.privaria.project.browser.games.utils.GamesUpdateUtils;
import com.privaria.project.browser.model.Window;
import com.privaria.project.browser.model.adapters.MyListAdapter;
import com.privaria.project.browser.model.adapters.UrlSuggestionCursorAdapter;
import com.privaria.project.browser.model.items.DownloadItem;
import com.privaria.project.browser.providers.BookmarksProviderWrapper;
import com.privaria.project.browser.ui.activities.base.BaseActivity;
import com.privaria.project.browser.ui.activities.preferences.PreferencesActivity;
import com.privaria.project.browser.ui.components.CustomWebView;
import com.privaria.project.browser.ui.components.CustomWebViewClient;
import com.privaria.project.browser.ui.runnables.FaviconUpdaterRunnable;
import com.privaria.project.browser.ui.runnables.HideToolbarsRunnable;
import com.privaria.project.browser.ui.runnables.HistoryUpdater;
import com.privaria.project.browser.ui.view.MyImageButton;
import com.privaria.project.browser.ui.view.NewPageView;
import com.privaria.project.browser.ui.view.ScreenShot;
import com.privaria.project.browser.ui.view.ScrollLayout;
import com.privaria.project.browser.ui.view.WindowDialog;
import com.privaria.project.browser.utils.AnimationManager;
import com.privaria.project.browser.utils.ApplicationUtils;
import com.privaria.project.browser.utils.Common;
import com.privaria.project.browser.utils.Constants;
import com.privaria.project.browser.utils.HttpPostUtils;
import com.privaria.project.browser.utils.SystemSettingHelper;
import com.privaria.project.browser.utils.UrlUtils;
import com.privaria.project.browser.utils.VersionTask;
import com.privaria.project.browser.xml.AddLinkXmlUtil;
import com.privaria.project.browser.xml.LinkXmlUtil;
import com.privaria.project.gamecenter.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.Set;

/**
 * Also receives download events through IDownloadEventsListener and the hideToolbars callback
 * through IToolbarsContainer; INSTANCE is set in onCreate so other classes can reach this
 * activity.
 */
public class MainActivity extends BaseActivity implements
		IDownloadEventsListener, IToolbarsContainer {
	
	/** 全局引用*/
	public static MainActivity INSTANCE = null;

	/**
	 * Log tag kept for this activity; the logging calls below use literal tags instead.
	 */
	private static String TAG = "BROWSER";
	private ImageView mVoiceBtn;//语音按钮
	/**
	 * Reset to 0 whenever the URL box loses focus. The first tap after that selects all the text,
	 * and later taps edit normally.
	 */
	protected int allTextCount;// 记录url输入框点击次数
	/**
	 * True between onPause and onResume; onKeyUp ignores the back key while it is set.
	 */
	private boolean ActivityIsPause;
	/**
	 * Wall-clock time of the last onResume. A back key released within 200 ms of it is ignored, so
	 * the key-up that ends another screen does not also act here.
	 */
	private long ResumeTime;

	protected LayoutInflater mInflater = null;// 创建布局加载器对象
	private LayoutInflater inflater;
	// controls
	// 顶部栏
	private RelativeLayout mTopBar;
	// Logo栏
	private FrameLayout mLogoBar;
	private ImageView mLogoBarSrc;
	// 页面指示点所在布局
	private LinearLayout mPointBar;
	// mPointBar下面有一个子的Layout
	private LinearLayout llPointBarChild;

	// 页面底边部有多个按钮的布局
	private LinearLayout mBottomBar;

	// 网页加载进度条
	private ProgressBar mProgressBar;
	private ProgressBar mProgressBar2;
	// 网页上面的文本输入框、显示框
	private AutoCompleteTextView mUrlEditText;
	// 后退、前进按钮
	private ImageButton mPreviousButton, mNextButton;
	/**
	 * isForwordEnabled holds canGoBack of the current page and drives the back button;
	 * isNextEnabled holds canGoForward. setButtonBackground picks the normal or disabled icon from
	 * them.
	 */
	private boolean isForwordEnabled, isNextEnabled;

	// 主页按钮
	private ImageButton mMainPageButton;
	// 窗口按钮
	private MyImageButton mWindowsBtn;
	private ImageButton mScreenBtn, mSettingButton, mGoButton;
	private ImageView mBookMarkBtn;

	// 自定义菜单的布局
	private View menulayout;
	// 自定义菜单对象
	private PopupWindow menu;

	// 自定义菜单的相关操作按钮
	private LinearLayout btn_menu_bookmark, btn_menu_download, btn_menu_bmadd,
			btn_menu_refresh, btn_menu_time, btn_menu_setting, btn_menu_exit,
			btn_menu_skin;
	private ImageView image_menu_time;
	private TextView text_menu_time;

	// render webview
	private List<CustomWebView> mWebViews;
	/**
	 * Set when the URL box gains focus on a web page, so the Go button loads the typed text
	 * instead of reloading; onPageFinished clears it.
	 */
	protected boolean urlFocus;// 文本输入框是否获取到焦点

	// 滑动手势
	private GestureDetector mGestureDetector;

	// 主面板
	private RelativeLayout mMainPage;

	/**
	 * Set to true in buildComponents and never cleared here, so onPageFinished always restarts the
	 * toolbar hide timer.
	 */
	private boolean mUrlBarVisible;

	private TextWatcher mUrlTextWatcher;
	private HideToolbarsRunnable mHideToolbarsRunnable;

	protected PopupWindow popupWindow;

	/**
	 * The WebView of the window at Common.POSITION, at mWebViews index POSITION+1 while a web page
	 * shows. myHandler, addTab and the tab switchers replace it.
	 */
	private CustomWebView mCurrentWebView;
	/**
	 * Pending file-chooser callback, answered once in onActivityResult with request code 2 and
	 * then cleared.
	 */
	private ValueCallback<Uri> mUploadMessage;
	private Random mRandom;
	private SharedPreferences.OnSharedPreferenceChangeListener mPreferenceChangeListener;

	private boolean mToolsActionGridVisible = false;
	private boolean mFindDialogVisible = false;

	// 标签页容器
	private ViewFlipper mViewFlipper;

	//swipper
	private ScrollLayout mStartPageFlipper;
	// 启动页的链接页面
	private NewPageView pageView1, pageView3;
	private GamesActivity gav;
	private View gamesView;
	
	/**
	 * Chosen from the GeneralSwitchTabMethod preference by updateSwitchTabsMethod; unknown values
	 * fall back to BUTTONS.
	 */
	private SwitchTabsMethod mSwitchTabsMethod = SwitchTabsMethod.BOTH;
	private enum SwitchTabsMethod {
		BUTTONS, FLING, BOTH
	}

	private Bitmap mDefaultVideoPoster = null;
	private View mVideoProgressView = null;
	ArrayList<Intent> lstIntents = new ArrayList<Intent>();
	
	/** 链接列表的总容器 */
	private ArrayList<ArrayList<LinkItemBean>> pageList = new ArrayList<ArrayList<LinkItemBean>>();
	/** 从服务器读取的，第一页面的链接集合 */
	private ArrayList<LinkItemBean> serverLinkListPage1 = new ArrayList<LinkItemBean>();
	/** 从服务器读取的，第三页面的链接集合 */
	private ArrayList<LinkItemBean> serverLinkListPage3 = new ArrayList<LinkItemBean>();
	
	/** 第一页面的链接集合 */
	private ArrayList<LinkItemBean> linkListPage1 = new ArrayList<LinkItemBean>();
	/** 第三页面的链接集合 */
	private ArrayList<LinkItemBean> linkListPage3 = new ArrayList<LinkItemBean>();
	
	
	/** 不直接调用googleplay */
	private boolean isFromOut = false;
	/** Intent要打开的活动类名 */
	private String[] clsNames = new String[]{"com.privaria.easyGame.activity.LogoActivity"};
	/** 新闻*/
	private String[] clsNames_page2 = new String[]{"com.privaria.project.gamenews.ui.GameNewsActivity"};
	/**
	 * Set only by onNewIntent. It is still null during onCreate, so a launch URL always opens in a
	 * fresh tab there.
	 */
	private Intent appToIntent;
	/** url填写页面首页显示器总页数 */
	private int pageCounts;
	/** url填写页面首页显示器当前显示第几页 */
	private int currentPageNumber;
	/**
	 * Used to look up every layout, id, drawable and string at runtime through
	 * ApplicationUtils.getResId.
	 */
	private String packageName;
	
	/**
	 * The inflated container of the newest tab, replaced by addTab and by myHandler when a
	 * window's page is rebuilt.
	 */
	private RelativeLayout currentDisplayView;
	
	/** 自定义消息提示dialog */
	private WindowDialog dialog;
	
	/**
	 * 截屏
	 */
	private Bitmap bitmap;
	
	/**
	 * 调用google语音搜索返回
	 */
	private AlertDialog dlg;
	
	/**悬浮窗口的下载广播监听*/
	@Override
	protected void onStart() {
		super.onStart();
		// The receiver is registered here and unregistered in onStop, so download status
		// broadcasts update Common maps only while the activity is visible.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("status_change");
		this.registerReceiver(mDownloadStatus, intentFilter);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Pairs with the registration in onStart; without it the receiver would leak past the
		// visible lifetime.
		unregisterReceiver(mDownloadStatus);
	}
	

	/**
	 * Reads the asset config.xml (a Java Properties XML file) and copies five values into Common.
	 * Any parse error is printed and leaves the Common fields unchanged.
	 */
	private void initConstants() {
		try {
			InputStream is = this.getResources().getAssets()
					.open("config.xml");// 取得输入流
			// The order matters: constants[i] is matched with keys[i] by position, so a new key
			// has to be appended in the same place in both lists.
			String[] keys = new String[] { "update_server",
					"update_json", "update_file", "update_packagename",
					"gameid" };
			try {
				String[] constants = getproFromXML(is, keys);
				Common.UPDATE_SERVER = constants[0];
				Common.UPDATE_VERSION_JSON = constants[1];
				Common.UPDATE_FILE = constants[2];
				Common.UPDATE_PACKAGENAME = constants[3];
				Common.BrowserID = constants[4];
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Overwrites each element of keys in place with its property value, using "" when the key is
	 * absent, and returns the same array. For example "gameid" becomes the stored id, or "" when
	 * it is missing. The stream is closed here only on success.
	 */
	public String[] getproFromXML(InputStream is, String[] keys)
			throws Exception {
		Properties prop = new Properties();
		prop.loadFromXML(is);
		for (int i = 0; i < keys.length; i++) {
			// Reusing the input array means callers must pass a fresh array each time, as
			// initConstants does.
			keys[i] = prop.getProperty(keys[i], "");
		}
		is.close();
		return keys;
	}

	/**
	 * Setup order matters. Window flags and the no-title feature must come before setContentView.
	 * The XML copies must exist before initdata reads them. initdata sets pageCounts before
	 * buildComponents draws the page dots, and the views exist before any tab is added.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		packageName = this.getPackageName();
		INSTANCE = this;
		// Has activity title bar?
		Controller.getInstance().setPreferences(PreferenceManager.getDefaultSharedPreferences(MainActivity.this));
		if (Controller.getInstance().getPreferences().getBoolean("GeneralFullScreen", false)) {
			this.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// requestWindowFeature only takes effect before setContentView, which is why the title bar
		// is dropped here and the layout is set afterwards.
		if (Controller.getInstance().getPreferences()
				.getBoolean("GeneralHideTitleBars", true)) {
			this.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		}

		this.setProgressBarVisibility(true);
		this.setContentView(ApplicationUtils.getResId("layout",
				"browser_main", this.packageName));
		// 复制本地的链接到本地
		copyToFile("linklist");
		// copyToFile writes linklist.xml and addlinklist.xml into the private files directory only
		// if they are absent, so user edits saved by saveLink are kept across launches.
		copyToFile("addlinklist");
		// Must run before startCounts and updateLinkList, which read Common.BrowserID filled here.
		this.initConstants();

		// 统计安装量和启动量
		HttpPostUtils.startCounts(this, null, Common.BrowserID);

		//检查版本更新
		if(Common.MainPageVisble){
			// The version check runs only when the full main page UI is enabled.
			VersionTask versionTask = new VersionTask(MainActivity.this);
			versionTask.execute(this);
		}
			

		// 从服务器获取数据更新
		updateFamous(this);
		// Both updates run as AsyncTasks; their results arrive later on the main thread and may
		// change the games page and linklist.xml after the UI is already built.
		updateLinkList(this);

		// 初始化数据库
		initDB();

		// 初始化全屏状态
		initData();
		// Registered with this activity as listener and removed again in onDestroy.
		EventController.getInstance().addDownloadListener(INSTANCE);
		mHideToolbarsRunnable = null;
		// 创建布局加载器对象
		mInflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Fills pageCounts, currentPageNumber and the two link lists that buildComponents and the
		// NewPageView constructors below depend on.
		initdata();
		buildComponents();
		
		// Clears whatever the layout placed in the flipper, so the start page added below becomes
		// child 0.
		mViewFlipper.removeAllViews();
		pageView1 = new NewPageView(INSTANCE, linkListPage1, 1);
		pageView3 = new NewPageView(INSTANCE, linkListPage3, 3);
		
		// 游戏页面
		gav = new GamesActivity(this);
		gamesView = gav.initView();
		
		//main
		mStartPageFlipper = new ScrollLayout(INSTANCE);
		mStartPageFlipper.addView(pageView1);
		// The ScrollLayout children end up as link page 1, the games page, then link page 3. This
		// matches currentPageNumber values 0, 1 and 2 used in onActivityResult.
		mStartPageFlipper.addView(gamesView, mStartPageFlipper.getDisplayedChild() + 1);
		mStartPageFlipper.addView(pageView3, mStartPageFlipper.getDisplayedChild() + 2);
		
		// The start page is child 0. The CustomWebView added to mWebViews next is only a
		// placeholder that keeps mWebViews indices equal to flipper child indices, so window n's
		// WebView is at n+1.
		mViewFlipper.addView(mStartPageFlipper); // Current view
														// = 0
		// 占位，对应启动页
		mWebViews.add(new CustomWebView(INSTANCE));
		//switch tabs
		updateSwitchTabsMethod();

		//bookmark database
		updateBookmarksDatabaseSource();

		// Listeners
		registerPreferenceChangeListener();

		// External search
		Intent i = this.getIntent();
		// start when external url came
		if (i.getData() != null) {
			// A URL delivered with the launch intent opens in a new tab at the end of the flipper.
			if (appToIntent == null) {
				addTab(false);
				this.navigateToUrl(i.getDataString(), true);
			}
		} else {
			int currentVersionCode = ApplicationUtils.getApplicationVersionCode(INSTANCE);
			int savedVersionCode = PreferenceManager.getDefaultSharedPreferences(INSTANCE).getInt("LastVersionCode",-1);

			// Stores the running version code whenever it differs from the saved one; nothing else
			// in this class reads it.
			if (currentVersionCode != savedVersionCode) {
				SharedPreferences.Editor prefsPrivateEditor = PreferenceManager
						.getDefaultSharedPreferences(INSTANCE).edit();
				prefsPrivateEditor.putInt("LastVersionCode",
						currentVersionCode);
				prefsPrivateEditor.commit();
			}
			// The saved URL is reused only when the restore preference is on and
			// onSaveInstanceState stored a URL.
			boolean lastPageRestored = false;

			// If there was a screen rotation, restore last page
			if (PreferenceManager.getDefaultSharedPreferences(INSTANCE).getBoolean("PREFERENCES_BROWSER_RESTORE_LAST_PAGE", false)) {
				if (savedInstanceState != null) {
					String savedUrl = savedInstanceState.getString("EXTRA_SAVED_URL");
					if (savedUrl != null) {
						addTab(false);
						this.navigateToUrl(savedUrl, false);
						lastPageRestored = true;
					}
				}
			}
			// The activity has just been created now, start with home page
			if (!lastPageRestored) {
				// With only the start page present, getChildCount() - 1 is 0, so the first tab
				// goes in at flipper index 1. goHome(2) then appends a HOME entry for the new
				// window and shows the start page.
				addTab(false,getmViewFlipper().getChildCount() - 1);
				this.goHome(2);
			}
		}
		// 网站图标数据库
		initializeWebIconDatabase();
		//换肤的初始化
		changeSkin();
	}
	/**
	 * 初始化布尔值
	 */
	private void initData() {
		// Clears the per-window fullscreen flags that onProgressChanged, updateGoButton and
		// setToolbarsVisibility index by Common.POSITION.
		for (int i = 0; i < Common.FULLSCREEN.length; i++) {
			Common.FULLSCREEN[i] = false;
		}

	}

	/**
	 * Index 0 sets the back icon, index 1 the forward icon, and 2 does nothing. The normal or
	 * disabled drawable is chosen from the matching enabled flag.
	 */
	protected void setButtonBackground(int buttonIndex) {
		switch (buttonIndex) {
		case 0: // Previous Button
			if (this.isForwordEnabled) {
				mPreviousButton.setImageResource(ApplicationUtils
						.getResId("drawable",
								"browser_btn_goleft_normal",
								packageName));
			} else {
				mPreviousButton.setImageResource(ApplicationUtils.getResId(
						"drawable", "browser_btn_goleft_disabled",packageName));
			}
			break;
		case 1: // Next Button
			if (this.isNextEnabled) {
				mNextButton.setImageResource(ApplicationUtils.getResId(
						"drawable", "browser_btn_goright_normal",
						packageName));
			} else {
				mNextButton.setImageResource(ApplicationUtils.getResId(
						"drawable", "browser_btn_goright_disabled",
						packageName));
			}
			break;
		case 2: // Dummy Background
			break;
		}
	}

	/**
	 * 数据库初始化,第一运行的时候时少量数据插入
	 */
	private void initDB() {
		// Seeds the game database from XML once; the first-run flag is cleared right after, so
		// later launches skip the insert.
		if (SystemSettingHelper.getRunFirst(this.getApplicationContext())) {
			InitDBData.getGameListFromXML(this.getApplicationContext());
			SystemSettingHelper
					.setRunFirst(this.getApplicationContext(), false);
			Log.e("XXXXXXXX", "默认数据插入完毕");
		}
	}
	
	/**
	 * 数据准备
	 */
	private void initdata() {
		// The cube color saved by the skin settings defaults to yellow before any link page is
		// drawn.
		Constants.DEFAULT_CUBE_COLOR = PreferenceManager.getDefaultSharedPreferences(this).getString("SkinColor", "yellow");
		// 初始化启动页view
		pageCounts = 3;
		currentPageNumber = 0;
		try {
			//读出链接link.xml，存储到一个一维数组
			pageList = LinkXmlUtil.parseXml(openFileInput("linklist.xml"));
			//读出链接link.xml，存储到HashMap
			Constants.USER_LINK_MAP = LinkXmlUtil.parseXmlToMap(this.openFileInput("linklist.xml"));
			//读出内部存储的平台链接
			Constants.BASE_USER_LINK_MAP = LinkXmlUtil.parseXmlToMap(this.getAssets().open("linklist.xml"));
			//读出内部存储的增量数据镜像文件
			Constants.BASE_ADD_LINK_MAP = AddLinkXmlUtil.parseXmlToMap(this.getAssets().open("addlinklist.xml"));
			//一维数组解析为两个集合容器存储
			linkListPage1 = pageList.get(0);
			// Each link page list ends with a placeholder item with id "add". saveLink drops the
			// last element before writing, and onActivityResult removes it and appends it again
			// around new links.
			linkListPage1.add(new LinkItemBean("add", "add", "添加"));
			linkListPage3 = pageList.get(1);
			linkListPage3.add(new LinkItemBean("add", "add", "添加"));
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 删除
	 * @param currpage
	 * @param poistion
	 */
	public void deleteLink(int currpage,int poistion) {
		// currpage uses the NewPageView page numbers 1 and 3, not the 0 to 2 ScrollLayout index.
		// Each case removes the entry from USER_LINK_MAP by id, then from the list, then redraws.
		// Any other value only saves.
		switch (currpage) {
		case 1:
			Constants.USER_LINK_MAP.remove(linkListPage1.get(poistion).getId());
			linkListPage1.remove(poistion);
			pageView1.setCubeColor();
			break;
		case 3:
			Constants.USER_LINK_MAP.remove(linkListPage3.get(poistion).getId());
			linkListPage3.remove(poistion);
			pageView3.setCubeColor();
			break;
		default:
			break;
		}
		// Writes both pages to linklist.xml after every delete, so the change survives a restart.
		saveLink(currpage);
	}
	
	/**复制文件到私有目录下面*/
	public Boolean copyToFile(String fileName) {
		// Returns true only when this call copied the asset, and false when the file already
		// exists or an IOException occurred. updateLinkList relies on this to reset the stored
		// list version.
		File swfFile = new File(this.getFilesDir() + File.separator + fileName
				+ ".xml");
		if (swfFile.exists()) {
			return false;
		} else {
			try {
				InputStream is = getAssets().open(fileName + ".xml");// 取得输入流
				swfFile.createNewFile();
				FileOutputStream fos = new FileOutputStream(swfFile);
				byte[] temp = new byte[1024];
				// Copies in 1 KB chunks until read returns 0 or -1.
				while (true) {
					int j = is.read(temp);
					if (j <= 0) {
						break;
					}
					fos.write(temp, 0, j);
				}
				fos.close();
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
	}
	
	/**
	 * Favicons are stored in the private "icons" directory; onDestroy closes the database again.
	 */
	private void initializeWebIconDatabase() {
		WebIconDatabase db = WebIconDatabase.getInstance();
		db.open(getDir("icons", MODE_PRIVATE).getPath());
	}

	@Override
	public void onDestroy() {

		WebIconDatabase.getInstance().close();

		if (PreferenceManager.getDefaultSharedPreferences(this)
				.getBoolean("PrivacyClearCacheOnExit", false)) {
			// Clears the WebView cache on exit only when the privacy preference is set.
			mCurrentWebView.clearCache(true);
		}

		EventController.getInstance().removeDownloadListener(this);

		PreferenceManager.getDefaultSharedPreferences(this)
				.unregisterOnSharedPreferenceChangeListener(
						mPreferenceChangeListener);

		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// The saved URL comes back in onCreate only when PREFERENCES_BROWSER_RESTORE_LAST_PAGE is
		// true.
		outState.putString("EXTRA_SAVED_URL", mCurrentWebView.getUrl());
		super.onSaveInstanceState(outState);
	}

	/**
	 * Builds the small floating button shown while in fullscreen. It is sized to the intrinsic
	 * size of the browser_fullscreen2 drawable and is not focusable, so the page keeps key input.
	 * Its click leaves fullscreen.
	 */
	protected void initPopuptWindow() {
		View popupWindow_view = getLayoutInflater().inflate(ApplicationUtils.getResId(
				"layout", "browser_pop_morebutton", packageName), null,false);
		ImageButton fullScreen = (ImageButton) popupWindow_view
				.findViewById(ApplicationUtils.getResId("id",
						"browser_fullScreen",
						packageName));
		fullScreen.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				setToolbarsVisibility(true);
			}
		});
		// The popup's width and height come from the drawable's intrinsic size, so the popup fits
		// the button image exactly.
		popupWindow = new PopupWindow(popupWindow_view, getResources()
				.getDrawable(ApplicationUtils.getResId(
						"drawable", "browser_fullscreen2",
						packageName)).getIntrinsicWidth(),
				getResources().getDrawable(
						ApplicationUtils.getResId(
								"drawable",
								"browser_fullscreen2",
								packageName)).getIntrinsicHeight(), true);
		popupWindow.setAnimationStyle(ApplicationUtils.getResId("style",
				"browser_AnimationFade", packageName));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(false);
	}

	/**
	 * If a popup exists it is only dismissed and not rebuilt; a new one is inflated only when the
	 * field is null.
	 */
	private void getPopupWindow() {
		if (null != popupWindow) {
			popupWindow.dismiss();
			return;
		} else {
			initPopuptWindow();
		}
	}

	/**
	 * Looks up every view and wires its listeners. mWebViews is created here and shared with
	 * Controller, so the list must exist before any tab is added.
	 */
	private void buildComponents() {

		mMainPage = (RelativeLayout) this.findViewById(ApplicationUtils
				.getResId("id", "browser_bg_main", this.packageName));
		mGestureDetector = new GestureDetector(this, new GestureListener());
		mUrlBarVisible = true;

		// Controller receives this same list object, so later adds and removes are visible to it
		// without another call.
		mWebViews = new ArrayList<CustomWebView>();
		// passes WebViews to Controller
		Controller.getInstance().setWebViewList(this.mWebViews);

		//Swipping views
		mViewFlipper = (ViewFlipper) this.findViewById(ApplicationUtils
				.getResId("id", "browser_ViewFlipper",
						this.packageName));

		mTopBar = (RelativeLayout) this.findViewById(ApplicationUtils
				.getResId("id", "browser_topbar", this.packageName));
		mLogoBar = (FrameLayout) this.findViewById(ApplicationUtils
				.getResId("id", "browser_logobar", this.packageName));
		mLogoBarSrc = (ImageView) this.findViewById(ApplicationUtils
				.getResId("id", "browser_logobar_image",
						this.packageName));
		mPointBar = (LinearLayout) this.findViewById(ApplicationUtils
				.getResId("id", "browser_PointBar", this.packageName));
		mBottomBar = (LinearLayout) this
				.findViewById(ApplicationUtils.getResId("id",
						"browser_BottomBarLayout", this.packageName));
		// Consumes every touch on the bottom bar so taps between its buttons do not reach the
		// views underneath.
		mBottomBar.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// adapter for autocompletion of url edittext
		String[] from = new String[] { "URL_SUGGESTION_TITLE", "URL_SUGGESTION_URL" };
		int[] to = new int[] {ApplicationUtils.getResId("id", "browser_AutocompleteTitle", packageName),
							  ApplicationUtils.getResId("id","browser_AutocompleteUrl", packageName) };
		//UrlSuggestionCursorAdapter
		UrlSuggestionCursorAdapter adapter = new UrlSuggestionCursorAdapter(
				this,
				ApplicationUtils.getResId("layout", "browser_url_autocomplete_line",packageName), null, from, to);
		// Typing a suggestion fills the box with its URL column instead of the cursor row's
		// default text.
		adapter.setCursorToStringConverter(new SimpleCursorAdapter.CursorToStringConverter() {
			public CharSequence convertToString(Cursor cursor) {
				final int columnIndex = cursor.getColumnIndex("URL_SUGGESTION_URL");
				final String aColumnString = cursor.getString(columnIndex);
				return aColumnString;
			}
		});
		// An empty or null constraint still queries suggestions with a null filter, so suggestions
		// appear as soon as the threshold is met.
		adapter.setFilterQueryProvider(new FilterQueryProvider() {
			public Cursor runQuery(CharSequence constraint) {
				if ((constraint != null) && (constraint.length() > 0)) {
					return BookmarksProviderWrapper.getUrlSuggestions(getContentResolver(), constraint.toString(),PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("PREFERENCE_USE_WEAVE", false));
				} else {
					return BookmarksProviderWrapper.getUrlSuggestions(getContentResolver(), null,PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("PREFERENCE_USE_WEAVE", false));
				}
			}
		});
		mUrlEditText = (AutoCompleteTextView) this.findViewById(ApplicationUtils
						.getResId("id", "browser_UrlText", this.packageName));
		// Suggestions start after one typed character.
		mUrlEditText.setThreshold(1);
		mUrlEditText.setAdapter(adapter);
		mUrlEditText.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The Enter key loads the typed text at once, even if the autocomplete list is
				// open.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					navigateToUrl(mUrlEditText.getText().toString(),false);
					return true;
				}
				return false;
			}
		});
		
		
		// The first tap after focus (allTextCount 0) requests focus, selects all and shows the
		// keyboard, then consumes the rest of that tap because the count is 1. From the second tap
		// the count is at least 2, so the box handles touches normally.
		mUrlEditText.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				boolean handleByMe = false;
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					/**强制全选*/
					if (v.getId() == ApplicationUtils.getResId("id",
							"browser_UrlText", MainActivity.this.packageName)) {
						if (allTextCount == 0) {
							mUrlEditText.requestFocus();
							selectAllText();
							showKeyboardForUrlEdit();
							allTextCount++;
						} else {
							allTextCount++;
							return handleByMe;
						}
					}
					break;
				default:
					break;
				}
				/**强制全选后，第一次点击的后续事件由这里消费*/
				if (allTextCount == 1)
					handleByMe = true;
				return handleByMe;
			}
		});

		mUrlEditText.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			}
		});
		// Only afterTextChanged matters: any edit may switch the Go button between go, reload and
		// stop.
		mUrlTextWatcher = new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable s) {
				updateGoButton();
			}
		};
		
		mUrlEditText.addTextChangedListener(mUrlTextWatcher);
		// On a web page the box shows the title once loading ends, so gaining focus swaps in the
		// real URL for editing. Losing focus resets the tap counter.
		mUrlEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View view, boolean focused) {
				//当页面获取焦点，并且当前ViewFlipper对象并不是初始界面，则为点击输入框进入，获取内容
				if (focused) {
					if (mViewFlipper.getDisplayedChild() != mViewFlipper.indexOfChild(mStartPageFlipper)){
						mUrlEditText.setText(mCurrentWebView.getUrl());
						urlFocus = true;
					}
						
				} else {
					allTextCount = 0;
				}
			}
		});
		
		mUrlEditText.setCompoundDrawablePadding(5);

		// 时刻悬浮在屏幕上的书签按钮
		mBookMarkBtn = (ImageView) this.findViewById(ApplicationUtils
				.getResId("id", "browser_bookmarkBtn", this.packageName));
		mBookMarkBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openBookmarksHistoryActivity();
			}
		});
		// 时刻悬浮在屏幕上的语音按钮
		mVoiceBtn = (ImageView) this.findViewById(ApplicationUtils
				.getResId("id", "browser_voiceBtn", this.packageName));
		// Voice input starts on finger down and the whole gesture is consumed.
		mVoiceBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					MainActivity.INSTANCE.startVoice();
					break;

				default:
					break;
				}
				return true;
			}
		});

		// 右侧操作按钮
		mGoButton = (ImageButton) this.findViewById(ApplicationUtils.getResId(
				"id", "browser_GoBtn", this.packageName));
		// On the start page Go always loads the typed text. On a web page it asks to stop a load
		// in progress, loads edited text when urlFocus is set, and otherwise reloads.
		mGoButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (mViewFlipper.getDisplayedChild() == mViewFlipper.indexOfChild(mStartPageFlipper)) {
					navigateToUrl(mUrlEditText.getText().toString(), false);
				}
				else {
					// 如果网页正在加载
					if (mCurrentWebView.isLoading()) {
						// 询问是否停止加载
						showDialog2();
					} else if (urlFocus) {
						// 点击输入框进入，确定键进入该链接
						navigateToUrl(mUrlEditText.getText().toString(), false);
					} else {
						// 主动重新加载
						mCurrentWebView.reload();
					}
				}
			}
		});
		mProgressBar = (ProgressBar) this.findViewById(ApplicationUtils.getResId("id", "browser_WebViewProgress", this.packageName));
		// Both bars use the 0 to 100 WebView progress scale; mProgressBar2 is the one shown in
		// fullscreen.
		mProgressBar.setMax(100);

		mProgressBar2 = (ProgressBar) this.findViewById(ApplicationUtils.getResId("id", "browser_WebViewProgress2", this.packageName));
		mProgressBar2.setVisibility(View.GONE);
		mProgressBar2.setMax(100);
		
		// 下部操作按钮
		mPreviousButton = (ImageButton) this.findViewById(ApplicationUtils.getResId("id", "browser_PreviousBtn", this.packageName));
		mPreviousButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				//如果可以后退，进行操作。否则不进行任何操作
				if (isForwordEnabled)
					navigatePrevious();
			}
		});
		// 下部操作按钮
		mNextButton = (ImageButton) this.findViewById(ApplicationUtils
				.getResId("id", "browser_NextBtn", this.packageName));
		mNextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				//如果可以向前，进行操作。否则不进行任何操作
				if (isNextEnabled)
					navigateNext();

			}
		});

		// 主页按钮
		RelativeLayout browser_MainPageLayout = (RelativeLayout)this.findViewById(ApplicationUtils
				.getResId("id", "browser_MainPageLayout", packageName));
		mMainPageButton = (ImageButton) this.findViewById(ApplicationUtils
				.getResId("id", "browser_MainPageBtn", this.packageName));
		mMainPageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				//主页返回，页面位置改变
				currentPageNumber = 0;
				// The home button resets the dot indicator to the first start page before
				// goHome(0) stores DISPLAYINDEX for this window.
				changePoint();
				goHome(0);
			}
		});

		RelativeLayout browser_WindowsBtnLayout = (RelativeLayout)this.findViewById(ApplicationUtils
				.getResId("id", "browser_WindowsBtnLayout", packageName));
		mWindowsBtn = (MyImageButton) this.findViewById(ApplicationUtils
				.getResId("id", "browser_WindowsBtn", this.packageName));
		
		// With no window screenshots yet, the counter shows 1 so the window that is open is still
		// counted.
		if(Common.bmpWindows.size() == 0)
			displayWindowsCount(Common.bmpWindows.size()+1);
		else
			displayWindowsCount(Common.bmpWindows.size());
		
		// When the main page is hidden, the home and windows buttons go away and the bar's weight
		// sum drops from 6 to 4 so the other buttons fill the width.
		if (!Common.MainPageVisble) {
			mBottomBar.setWeightSum(4.0f);
			browser_MainPageLayout.setVisibility(View.GONE);
			browser_WindowsBtnLayout.setVisibility(View.GONE);
		}else{
			mBottomBar.setWeightSum(6.0f);
			browser_MainPageLayout.setVisibility(View.VISIBLE);
			browser_WindowsBtnLayout.setVisibility(View.VISIBLE);
		}
		
		// Captures the screen as this window's thumbnail, stores it at Common.POSITION (added when
		// the list is too short, replaced otherwise), then shows the window picker.
		mWindowsBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// 截屏
				bitmap = ScreenShot.ViewToBit(MainActivity.this);
				//缓存截屏图片
				BitmapDrawable bmpDraw = new BitmapDrawable(bitmap);
				// Adding at POSITION only works when POSITION equals the list size, which holds
				// when windows are created in order.
				if (Common.bmpWindows.size() <= Common.POSITION) {
					Window wd = new Window();
					wd.setmDraWable(bmpDraw);
					Common.bmpWindows.add(Common.POSITION, wd);
				} else {
					Window wd = Common.bmpWindows.get(Common.POSITION);
					wd.setmDraWable(bmpDraw);
					Common.bmpWindows.set(Common.POSITION, wd);
				}

				// For a window on the start page (HOME entry above 0) the entry is refreshed to
				// displayed child + 1. Showing page 2 (index 1) stores 2, which goHome later turns
				// back into index 1.
				if (Common.HOME.get(Common.POSITION) > 0) {
					// 在这里要根据不同的索引值设置不同的页面
					Common.HOME.set(
							Common.POSITION,
							mStartPageFlipper.getDisplayedChild() + 1);
				}
				// The dialog is built once and then only refreshed, so it reuses its views on
				// later opens.
				if (dialog == null) {
					dialog = new WindowDialog(MainActivity.this);
				} else {
					dialog.updateDialog();
				}

				dialog.show();

			}
		});
		//全屏按钮
		mScreenBtn = (ImageButton) this.findViewById(ApplicationUtils
				.getResId("id", "browser_ScreenBtn", this.packageName));

		// 页面指示点
		llPointBarChild = (LinearLayout) this.findViewById(ApplicationUtils
				.getResId("id", "browser_PointBarChild", this.packageName));
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// One dot per start page, pageCounts of them, with the current page drawn highlighted.
		// changePoint later indexes these children 0 to pageCounts-1.
		for (int i = 0; i < pageCounts; i++) {
			if (i != currentPageNumber) {
				ImageView blackPoint = new ImageView(this);
				blackPoint.setBackgroundResource(ApplicationUtils.getResId(
						"drawable", "browser_mainpage_scroll_no",
						packageName));
				blackPoint.setLayoutParams(lp2);
				llPointBarChild.addView(blackPoint);
			} else {
				ImageView whitePoint = new ImageView(this);
				whitePoint.setBackgroundResource(ApplicationUtils.getResId(
						"drawable", "browser_mainpage_scroll_yes",
						packageName));
				whitePoint.setLayoutParams(lp2);
				llPointBarChild.addView(whitePoint);
			}
		}
		//布局加载器
		inflater = LayoutInflater.from(this);
		//自定义菜单的布局
		menulayout = inflater.inflate(ApplicationUtils
				.getResId("layout", "browser_menu", packageName), null);
		//自定义菜单对象
		menu = new PopupWindow(menulayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        menu.setBackgroundDrawable(new BitmapDrawable());//要为popWindow设置一个背景才有效
        //点击view外的地方表示view失去焦点
        menu.setFocusable(true);
		//点击窗口外关闭弹出框
        menu.setOutsideTouchable(true);
        menu.update();
        
        //默认menu有焦点
        menulayout.setFocusableInTouchMode(true);
        //点击菜单键关闭弹出框
		menulayout.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false;
				// Pressing the menu key while the popup has focus closes it, so the key toggles
				// the menu.
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					menu.dismiss();
					handled = true;
				}
				return handled;
			}
		});
		
		mSettingButton = (ImageButton) this.findViewById(ApplicationUtils.getResId("id","browser_SettingBtn", this.packageName));
		//点击弹出菜单
		mSettingButton.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// The menu opens on finger down only when it is not already showing; the event
					// is consumed either way.
					if(!menu.isShowing())
						showMenu();
				}
				return true;
			}
		});
		
		btn_menu_bookmark = (LinearLayout) menulayout
				.findViewById(ApplicationUtils.getResId("id",
						"browser_menu_bookmark", packageName));
		btn_menu_bookmark.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				menu.dismiss();
				openBookmarksHistoryActivity();
			}
		});

		// 自定义菜单的相关操作按钮
		btn_menu_bmadd = (LinearLayout) menulayout
				.findViewById(ApplicationUtils.getResId("id",
						"browser_menu_bmadd", packageName));
		btn_menu_bmadd.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				menu.dismiss();
				openAddBookmarkDialog();
			}
		});

		// 自定义菜单的相关操作按钮
		btn_menu_download = (LinearLayout) menulayout
				.findViewById(ApplicationUtils.getResId("id",
						"browser_menu_download", packageName));
		btn_menu_download.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				menu.dismiss();
				openDownloadsList();
			}
		});
		// 自定义菜单的相关操作按钮
		btn_menu_time = (LinearLayout) menulayout
				.findViewById(ApplicationUtils.getResId("id",
						"browser_menu_time", packageName));
		image_menu_time= (ImageView)menulayout
				.findViewById(ApplicationUtils.getResId("id",
						"browser_bg_src_time", packageName));
		text_menu_time = (TextView)menulayout
				.findViewById(ApplicationUtils.getResId("id",
						"browser_text_time", packageName));
		// The menu entry always shows the mode it switches to: in night mode it offers day,
		// otherwise evening.
		if(getNightFlag()){
			image_menu_time.setImageResource(ApplicationUtils.getResId("drawable",
					"browser_bg_src_day", packageName));
			text_menu_time.setText(ApplicationUtils.getResId("string",
					"browser_text_day", packageName));
		}else{
			image_menu_time.setImageResource(ApplicationUtils.getResId("drawable",
					"browser_bg_src_evening", packageName));
			text_menu_time.setText(ApplicationUtils.getResId("string",
					"browser_text_evening", packageName));
		}
		btn_menu_time.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				menu.dismiss();
				// Switching modes calls removeVm or initWm from the base activity, updates the
				// icon and label to offer the opposite mode, then saves the state.
				if(getNightFlag()){
					image_menu_time.setImageResource(ApplicationUtils.getResId("drawable",
							"browser_bg_src_evening", packageName));
					text_menu_time.setText(ApplicationUtils.getResId("string",
							"browser_text_evening", packageName));
					removeVm();
					saveStatus();
				}else{
					image_menu_time.setImageResource(ApplicationUtils.getResId("drawable",
							"browser_bg_src_day", packageName));
					text_menu_time.setText(ApplicationUtils.getResId("string",
							"browser_text_day", packageName));
					initWm();
					saveStatus();
				}
			}
		});
		
		// 自定义菜单的相关操作按钮
    	btn_menu_setting = (LinearLayout) menulayout.findViewById(ApplicationUtils.getResId("id", "browser_menu_setting", packageName));
    	btn_menu_setting.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				menu.dismiss();
				openPreferences();
			}
		});
    	
    	//换肤的
    	btn_menu_skin = (LinearLayout) menulayout.findViewById(ApplicationUtils.getResId("id", "browser_menu_skin", packageName));
    	btn_menu_skin.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			menu.dismiss();
            	// 打开换肤界面
            	openChangeCube();
    			
    		}
    	});

		// 自定义菜单的相关操作按钮
		btn_menu_refresh = (LinearLayout) menulayout.findViewById(ApplicationUtils.getResId("id", "browser_menu_refresh", packageName));
		btn_menu_refresh.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				menu.dismiss();
				mCurrentWebView.reload();
			}
		});
		// 自定义菜单的相关操作按钮
		btn_menu_exit = (LinearLayout) menulayout.findViewById(ApplicationUtils.getResId("id","browser_menu_exit", packageName));
		btn_menu_exit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				menu.dismiss();
				// Exit starts ClearCacheService, unbinds the download service, deletes the WebView
				// cache and resets window state before finishing, the same steps as exitDialog.
				startService(new Intent(MainActivity.this.getApplicationContext(), ClearCacheService.class));
				MainActivity.this.stopService();
				MainActivity.this.delcache();
				MainActivity.this.finish();
			}
		});
	}
	

	/**
	 * Called on the first tap in the URL box so typing replaces the whole address.
	 */
	protected void selectAllText() {
		mUrlEditText.selectAll();
	}

	/**
	 * Confirming stops the load. On a web page it then goes back, or returns to the start page
	 * when there is no history. Cancel does nothing.
	 */
	protected void showDialog2() {
		new AlertDialog.Builder(this)
				.setMessage("确定不再加载该页面吗？")
				.setTitle("提示")
				.setPositiveButton(
						ApplicationUtils.getResId("string", "browser_Ensure",packageName),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// 停止加载
								mCurrentWebView.stopLoading();
								// 回退至上一页
								if (mViewFlipper.getDisplayedChild() != mViewFlipper.indexOfChild(mStartPageFlipper)) {
									// Without back history, the window returns to its start page
									// via goHome(0) instead of showing a half-loaded page.
									if(!mCurrentWebView.canGoBack()){
										MainActivity.this.goHome(0);
									}else
										mCurrentWebView.goBack();
								}
							}
						})
				.setNegativeButton(
						ApplicationUtils.getResId("string",
								"browser_Continue", packageName),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).show();
	}

	/**
	 * Processes user events to detect swipe gestures to navigate between tabs
	 * 处理用户事件，检测在标签间滑动手势的探测代码
	 */
	public boolean ontouch(MotionEvent event) {
		// Every touch reaches the gesture detector through dispatchTouchEvent, before any child
		// view sees it.
		return mGestureDetector.onTouchEvent(event);
	}
	
	/**
	 * 在窗口按钮上显示窗口数量
	 * 
	 * @param c
	 */
	public void displayWindowsCount(int c) {
		// postInvalidate redraws the button with its new text even when called off the UI thread.
		mWindowsBtn.setText(String.valueOf(c));
		mWindowsBtn.postInvalidate();
	}

	private GameDB mGameDB;

	/**
	 * Stores the game in the download database before starting the tracked download under the
	 * game's id.
	 */
	public void downLoad(GameObject game) {
		mGameDB = new GameDB(MainActivity.this);
		mGameDB.insert(game);
		Utils.downloadTrack(game.getId(), game.getUrl(), 0);
	}

	public void clearDialog() {
		dialog.dismiss();
	}

	public ViewFlipper getmViewFlipper() {
		return mViewFlipper;
	}

	public List<CustomWebView> getmWebViews() {
		return mWebViews;
	}
	
	public void setmCurrentWebView(CustomWebView mCurrentWebView) {
		this.mCurrentWebView = mCurrentWebView;
	}
	
	private void registerPreferenceChangeListener() {
		// Only a change to the bookmarks source is acted on; other preference changes are picked
		// up through applyPreferences.
		mPreferenceChangeListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
				if (key.equals("PREFERENCE_BOOKMARKS_DATABASE")) {
					updateBookmarksDatabaseSource();
				}
			}
		};
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(mPreferenceChangeListener);
	}

	/**
	 * Re-reads the tab switching method and re-applies WebView options to every tab, the
	 * placeholder at index 0 included.
	 */
	public void applyPreferences() {
		// Switch tabs method
		updateSwitchTabsMethod();
		// Apply options of opened browsers
		for (CustomWebView view : mWebViews)
			view.initializeOptions();
	}

	/**
	 * Any value other than "fling" or "both" ends up as BUTTONS, including the default "buttons".
	 */
	private void updateSwitchTabsMethod() {
		String method = PreferenceManager.getDefaultSharedPreferences(this).getString("GeneralSwitchTabMethod", "buttons");
		if (method.equals("buttons")) {
			mSwitchTabsMethod = SwitchTabsMethod.BUTTONS;
		}else if (method.equals("fling")) {
			mSwitchTabsMethod = SwitchTabsMethod.FLING;
		} else if (method.equals("both")) {
			mSwitchTabsMethod = SwitchTabsMethod.BOTH;
		} else {
			mSwitchTabsMethod = SwitchTabsMethod.BUTTONS;
		}
	}

	/**
	 * Values other than STOCK and INTERNAL leave the current bookmarks source unchanged.
	 */
	private void updateBookmarksDatabaseSource() {
		String source = PreferenceManager.getDefaultSharedPreferences(this).getString("PREFERENCE_BOOKMARKS_DATABASE", "INTERNAL");
		if (source.equals("STOCK"))
			BookmarksProviderWrapper.setBookmarksSource(BookmarksProviderWrapper.BookmarksSource.STOCK);
		else if (source.equals("INTERNAL"))
			BookmarksProviderWrapper.setBookmarksSource(BookmarksProviderWrapper.BookmarksSource.INTERNAL);
	}

	/**
	 * Passing the flag mask with either 0 or FLAG_FULLSCREEN sets or clears only the fullscreen
	 * bit.
	 */
	private void setStatusBarVisibility(boolean visible) {
		int flag = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(flag,WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	/**
	 * Does nothing while a popup already exists. Otherwise getPopupWindow builds one and it is
	 * shown at the bottom right of the flipper.
	 */
	private void setToolsWindowVisibile() {
		if (popupWindow == null) {
			getPopupWindow();
			popupWindow.showAtLocation(mViewFlipper, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
		}
	}

	/**
	 * Wires a freshly created WebView: client, focus, context menu, downloads and chrome
	 * callbacks. addTab and myHandler call it each time they create a tab view.
	 */
	private void initializeCurrentWebView() {

		mCurrentWebView.setWebViewClient(new CustomWebViewClient(this));

		mCurrentWebView.setFocusable(true);
		mCurrentWebView.requestFocus();
		mCurrentWebView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
			}
		});
		mCurrentWebView
				.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
					public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
						// The hit test decides what the long-pressed element is. Links, emails and
						// images each get their own menu, and other types get no items.
						final WebView.HitTestResult result = ((WebView) v).getHitTestResult();
						final int resultType = result.getType();

						if ((resultType == WebView.HitTestResult.ANCHOR_TYPE)
								|| (resultType == WebView.HitTestResult.IMAGE_ANCHOR_TYPE)
								|| (resultType == WebView.HitTestResult.SRC_ANCHOR_TYPE)
								|| (resultType == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE)) {
							final Intent i = new Intent();
							i.putExtra("EXTRA_ID_URL", result.getExtra());
							// Item ids tell the actions apart: 11 open or view, 12 open in new
							// tab, 13 download, 14 copy, 15 send email, 16 share. Each item
							// carries the target under EXTRA_ID_URL.
							MenuItem item = menu.add(Menu.NONE, 11, Menu.NONE,ApplicationUtils.getResId("string","browser_Main_MenuOpen",MainActivity.this.packageName));
							item.setIntent(i);
							menu.add(Menu.NONE,
									12,
									Menu.NONE,
									ApplicationUtils
											.getResId(
													"string",
													"browser_Main_MenuOpenNewTab",
													MainActivity.this.packageName))
									.setIntent(i);
							menu.add(
									Menu.NONE,
									14,
									Menu.NONE,
									ApplicationUtils
											.getResId(
													"string",
													"browser_Main_MenuCopyLinkUrl",
													MainActivity.this.packageName))
									.setIntent(i);
							menu.add(
									Menu.NONE,
									13,
									Menu.NONE,
									ApplicationUtils
											.getResId(
													"string",
													"browser_Main_MenuDownload",
													MainActivity.this.packageName))
									.setIntent(i);
							menu.add(
									Menu.NONE,
									16,
									Menu.NONE,
									ApplicationUtils
											.getResId(
													"string",
													"browser_Main_MenuShareLinkUrl",
													MainActivity.this.packageName))
									.setIntent(i);
							menu.setHeaderTitle(result.getExtra());
						} else if (resultType == WebView.HitTestResult.EMAIL_TYPE) {
							// The email entry carries a ready mailto view intent; the copy and
							// share entries carry the bare address.
							final Intent mailIntent = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("mailto:" + result.getExtra()));
							MenuItem item;
							item = menu.add(
									Menu.NONE,
									15,
									Menu.NONE,
									ApplicationUtils
											.getResId(
													"string",
													"browser_Main_MenuSendEmail",
													MainActivity.this.packageName));
							item.setIntent(mailIntent);
							final Intent i = new Intent();
							i.putExtra("EXTRA_ID_URL", result.getExtra());
							menu.add(
									Menu.NONE,
									14,
									Menu.NONE,
									ApplicationUtils
											.getResId(
													"string",
													"browser_Main_MenuCopyEmailUrl",
													MainActivity.this.packageName))
									.setIntent(i);

							menu.add(Menu.NONE,16,Menu.NONE,
									ApplicationUtils.getResId("string",
											"browser_Main_MenuShareEmailUrl",
											MainActivity.this.packageName))
									.setIntent(i);
							menu.setHeaderTitle(result.getExtra());
						} else if (resultType == WebView.HitTestResult.IMAGE_TYPE) {
							Intent i = new Intent();
							i.putExtra("EXTRA_ID_URL", result.getExtra());
							MenuItem item = menu.add(
									Menu.NONE,
									11,
									Menu.NONE,
									ApplicationUtils
											.getResId(
													"string",
													"browser_Main_MenuViewImage",
													MainActivity.this.packageName));
							item.setIntent(i);

							menu.add(
									Menu.NONE,
									14,
									Menu.NONE,
									ApplicationUtils
											.getResId(
													"string",
													"browser_Main_MenuCopyImageUrl",
													MainActivity.this.packageName))
									.setIntent(i);

							menu.add(
									Menu.NONE,
									13,
									Menu.NONE,
									ApplicationUtils
											.getResId(
													"string",
													"browser_Main_MenuDownloadImage",
													MainActivity.this.packageName))
									.setIntent(i);

							menu.add(
									Menu.NONE,
									16,
									Menu.NONE,
									ApplicationUtils
											.getResId(
													"string",
													"browser_Main_MenuShareImageUrl",
													MainActivity.this.packageName))
									.setIntent(i);

							menu.setHeaderTitle(result.getExtra());
						}
					}
				});
		// One Random is shared by all tabs to assign download ids.
		if (mRandom == null) {
			mRandom = new Random();
		}
		mCurrentWebView.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Toast.makeText(MainActivity.this, "已添加到下载列表",
						Toast.LENGTH_LONG).show();

				GameObject go = new GameObject();
				go.setUrl(url);
				// Browser downloads get ids 8000 to 8999 (nextInt(1000) gives 0 to 999); the
				// receiver keeps other id ranges for games.
				go.setId(mRandom.nextInt(1000) + 8000); 
				
				// The name is the text after the last slash. ".../file.apk" gives "file.apk",
				// while a URL ending in "/" or with no slash keeps the whole URL.
				if (url.contains("/") && url.lastIndexOf("/") < url.length() - 1) {
					go.setName(url.substring(url.lastIndexOf("/") + 1));
				} else {
					go.setName(url);
				}

				downLoad(go);
			}
		});

		// Default chrome client
		MainActivity activity1 = this;
		mCurrentWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public Bitmap getDefaultVideoPoster() {
				// The poster bitmap is decoded once and reused for every video.
				if (mDefaultVideoPoster == null) {
					mDefaultVideoPoster = BitmapFactory.decodeResource(MainActivity.this.getResources(), ApplicationUtils.getResId("drawable","browser_default_video_poster",
							MainActivity.this.packageName));
				}
				return mDefaultVideoPoster;
			}

			@Override
			public View getVideoLoadingProgressView() {
				if (mVideoProgressView == null) {
					LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
					mVideoProgressView = inflater.inflate(ApplicationUtils.getResId("layout","browser_video_loading_progress",
									MainActivity.this.packageName), null);
				}
				return mVideoProgressView;
			}

			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				showCustomView(view, callback);
			}

			@Override
			public void onHideCustomView() {
				hideCustomView();
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				((CustomWebView) view).setProgress(newProgress);
				// Progress goes to the fullscreen bar or the normal bar depending on this window's
				// flag. The bar is visible only for values from 1 to 99, so it hides at 0 and at
				// 100.
				if (Common.FULLSCREEN[Common.POSITION]) {
					mProgressBar.setVisibility(View.GONE);
					if ((mCurrentWebView.getProgress() > 0)
							&& (mCurrentWebView.getProgress() < 100)) {
						mProgressBar2.setVisibility(View.VISIBLE);
					} else {
						mProgressBar2.setVisibility(View.GONE);
					}
					mProgressBar2.setProgress(mCurrentWebView.getProgress());
				} else {
					mProgressBar2.setVisibility(View.GONE);
					if ((mCurrentWebView.getProgress() > 0)
							&& (mCurrentWebView.getProgress() < 100)) {
						mProgressBar.setVisibility(View.VISIBLE);
					} else {
						mProgressBar.setVisibility(View.GONE);
					}
					mProgressBar.setProgress(mCurrentWebView.getProgress());
				}
			}

			@Override
			public void onReceivedIcon(WebView view, Bitmap icon) {
				// Favicon storage runs on a separate thread to keep it off the UI thread.
				new Thread(new FaviconUpdaterRunnable(MainActivity.this,
						view.getUrl(), view.getOriginalUrl(), icon)).start();
				super.onReceivedIcon(view, icon);
			}

			@Override
			public boolean onCreateWindow(WebView view, boolean dialog,
					boolean userGesture, android.os.Message resultMsg) {
				// A page asked for a new window: a tab is inserted right after the displayed one,
				// and its WebView goes back through the transport message.
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				addTab(false, mViewFlipper.getDisplayedChild());
				transport.setWebView(mCurrentWebView);
				resultMsg.sendToTarget();
				return true;
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The activity title becomes the page title inside the app-name format string, and
				// the visit is written to history on a background thread.
				MainActivity.this.setTitle(String.format(MainActivity.this
						.getResources()
						.getString(
								ApplicationUtils
										.getResId("string",
												"browser_ApplicationNameUrl",
												MainActivity.this.packageName)),
						title));

				MainActivity.this.startHistoryUpdaterRunnable(title,
						mCurrentWebView.getUrl(),
						mCurrentWebView.getOriginalUrl());
				super.onReceivedTitle(view, title);
			}

			//java仿js alert方法
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				new AlertDialog.Builder((Activity) activity1)
						.setTitle(
								ApplicationUtils.getResId(
										"string",
										"browser_Commons_JavaScriptDialog",
										MainActivity.this.packageName))
						.setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										result.confirm();
									}
								}).setCancelable(false).create().show();
				return true;
			}

			@Override
			public boolean onJsConfirm(WebView view, String url,
					String message, final JsResult result) {
				new AlertDialog.Builder(MainActivity.this)
						.setTitle(
								ApplicationUtils.getResId(
										"string",
										"browser_Commons_JavaScriptDialog",
										MainActivity.this.packageName))
						.setMessage(message)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										result.confirm();
									}
								})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										result.cancel();
									}
								}).create().show();
				return true;
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, final JsPromptResult result) {
				LayoutInflater factory = LayoutInflater.from(MainActivity.this);

				final View v = factory
						.inflate(
								ApplicationUtils
										.getResId("layout",
												"browser_javascript_prompt_dialog",
												MainActivity.this.packageName),
								null);
				((TextView) v.findViewById(ApplicationUtils.getResId("id",
						"browser_JavaScriptPromptMessage",
						MainActivity.this.packageName))).setText(message);
				((EditText) v.findViewById(ApplicationUtils.getResId("id",
						"browser_JavaScriptPromptInput",
						MainActivity.this.packageName))).setText(defaultValue);

				new AlertDialog.Builder(MainActivity.this)
						.setTitle(
								ApplicationUtils.getResId(
										"string",
										"browser_Commons_JavaScriptDialog",
										MainActivity.this.packageName))
						.setView(v)
						.setPositiveButton(android.R.string.ok,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										String value = ((EditText) v
												.findViewById(ApplicationUtils
														.getResId(
																"id",
																"browser_JavaScriptPromptInput",
																MainActivity.this.packageName)))
												.getText().toString();
										result.confirm(value);
									}
								})
						.setNegativeButton(android.R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int whichButton) {
										result.cancel();
									}
								})
						.setOnCancelListener(new DialogInterface.OnCancelListener() {
							// Cancelling the prompt dialog with back also cancels the JavaScript
							// result, so the page never waits on an unanswered prompt.
							public void onCancel(DialogInterface dialog) {
								result.cancel();
							}
						}).show();

				return true;
			}
		});
	}

	
	/**
	 * A parent index of -1 makes addTab append at the end of the flipper.
	 */
	private void addTab(boolean navigateToHome) {
		addTab(navigateToHome, -1);
	}

	/**
	 * 新建一个标签
	 * 
	 * @param navigateToHome
	 * @param parentIndex
	 *            当前ViewFlipper显示的view已在列表中的索引
	 */
	public void addTab(boolean navigateToHome, int parentIndex) {
		// Inflates a new tab layout and makes its WebView current. It is inserted right after
		// parentIndex in both mWebViews and the flipper so their indices stay aligned, and it is
		// displayed at once.
		currentDisplayView = (RelativeLayout) mInflater.inflate(ApplicationUtils
				.getResId("layout", "browser_webview", this.packageName), mViewFlipper, false);
		
		mCurrentWebView = (CustomWebView) currentDisplayView
				.findViewById(ApplicationUtils.getResId("id", "browser_webview",
						this.packageName));
		initializeCurrentWebView();
		// Both lists are changed under the flipper's lock so readers synchronized on it see them
		// in step.
		synchronized (mViewFlipper) {
			if (parentIndex != -1) {
				mWebViews.add(parentIndex + 1, mCurrentWebView);
				mViewFlipper.addView(currentDisplayView, parentIndex + 1);
			} else {
				mWebViews.add(mCurrentWebView);
				mViewFlipper.addView(currentDisplayView);
			}
			// The child's index is looked up again because insertion may have moved other
			// children.
			mViewFlipper.setDisplayedChild(mViewFlipper.indexOfChild(currentDisplayView));
		}

		mUrlEditText.clearFocus();
	}

	public CustomWebView getmCurrentWebView() {
		return mCurrentWebView;
	}
	
	/**
	 * removeIndex is a flipper index (window removeIndex-1). If it was the last child, the
	 * previous window (HOME index removeIndex-2) is shown. Otherwise the next window moves into
	 * removeIndex. Each case shows the start page when that window's HOME entry is above 0, and
	 * POSITION follows the shown window.
	 */
	public void removeCurrentTab(int removeIndex) {
		mCurrentWebView.doOnPause();
		synchronized (mViewFlipper) {
			mViewFlipper.removeViewAt(removeIndex);
			// Example with windows 0 and 1 at indices 1 and 2: removing index 2 leaves 2 children,
			// so window 0 shows and POSITION becomes 0.
			if ((mViewFlipper.getChildCount() == removeIndex)) {
				if (Common.HOME.get(removeIndex - 2) == 0) {
					mViewFlipper.setDisplayedChild(removeIndex - 1);
				} else {
					mStartPageFlipper.setDisplayedChild(Common.HOME.get(removeIndex - 2));
					mViewFlipper.setDisplayedChild(mViewFlipper.indexOfChild(mStartPageFlipper));
				}
				Common.POSITION = removeIndex - 2;
			} else {
				// Example with windows 0, 1 and 2: removing index 2 leaves 3 children; the window
				// that followed takes index 2, its HOME entry is read at index 2, and POSITION
				// becomes 1.
				if (Common.HOME.get(removeIndex) == 0) {
					mViewFlipper.setDisplayedChild(removeIndex);
				} else {
					mStartPageFlipper.setDisplayedChild(Common.HOME.get(removeIndex));
					mViewFlipper.setDisplayedChild(mViewFlipper.indexOfChild(mStartPageFlipper));
				}
				Common.POSITION = removeIndex - 1;
			}
			// mWebViews is trimmed at the same index so it stays aligned with the flipper.
			mWebViews.remove(removeIndex);
		}

		// mCurrentWebView is updated only when a web page shows; on the start page the previous
		// reference is kept.
		if (mViewFlipper.getDisplayedChild() != mViewFlipper.indexOfChild(mStartPageFlipper))
			mCurrentWebView = mWebViews.get(mViewFlipper.getDisplayedChild());

		updateUI();
		mUrlEditText.clearFocus();
	}

	/**
	 * Toggles fullscreen: the window flags, slide animations and bar visibility change together,
	 * and the state is stored in Common.FULLSCREEN for the current window. Showing the bars also
	 * closes and discards the floating button popup, so setToolsWindowVisibile can build it again.
	 */
	private void setToolbarsVisibility(boolean visible) {
		updateWm();
		if (visible) {
			popupWindow.dismiss();
			popupWindow = null;
			// 清除全屏标记  
            WindowManager.LayoutParams params = this.getWindow().getAttributes();    
            // The fullscreen bit is cleared in the window attributes, and no-limits layout is
            // dropped so content stays inside the status bar area.
            params.flags &=(~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.getWindow().setAttributes(params);    
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			
			mTopBar.startAnimation(AnimationManager.getInstance().getTopBarShowAnimation());
			mBottomBar.startAnimation(AnimationManager.getInstance().getBottomBarShowAnimation());
			
			mTopBar.setVisibility(View.VISIBLE);
			mBottomBar.setVisibility(View.VISIBLE);
			Common.FULLSCREEN[Common.POSITION] = false;
		} else {
			// 设置全屏标记  
            WindowManager.LayoutParams params = this.getWindow().getAttributes();    
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;      
            this.getWindow().setAttributes(params); 
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
			
			mTopBar.startAnimation(AnimationManager.getInstance().getTopBarHideAnimation());
			mBottomBar.startAnimation(AnimationManager.getInstance().getBottomBarHideAnimation());
			
			mTopBar.setVisibility(View.GONE);
			mBottomBar.setVisibility(View.GONE);
			Common.FULLSCREEN[Common.POSITION] = true;
		}
	}

	private void showKeyboardForUrlEdit() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mUrlEditText, InputMethodManager.SHOW_IMPLICIT);
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mUrlEditText.getWindowToken(), 0);
	}
	
	/**
	 * Only one hide timer is active at a time: the previous one is disabled first. The duration
	 * comes from GeneralBarsDuration in ms, and a value of 0 or less becomes 3000.
	 */
	private void startToolbarsHideRunnable() {
		if (mHideToolbarsRunnable != null) {
			mHideToolbarsRunnable.setDisabled();
		}
		int duration = Integer.parseInt(Controller.getInstance().getPreferences().getString("GeneralBarsDuration", "3000"));
		if (duration <= 0) {
			duration = 3000;
		}
		mHideToolbarsRunnable = new HideToolbarsRunnable(this, duration);
		new Thread(mHideToolbarsRunnable).start();
	}
	
	/**
	 * Called back by HideToolbarsRunnable; clearing the field marks that no timer is pending.
	 */
	@Override
	public void hideToolbars() {

		if (mUrlBarVisible) {
			if (!mUrlEditText.hasFocus() && !mToolsActionGridVisible) {
				mCurrentWebView.isLoading();
			}
		}
		mHideToolbarsRunnable = null;
	}

	private void startHistoryUpdaterRunnable(String title,String url, String originalUrl) {
		// History is written only for pages with a non-empty URL.
		if ((url != null) && (url.length() > 0)) {
			new Thread(new HistoryUpdater(this, title, url, originalUrl)).start();
		}
	}
	
	private void stopService() {
		// The token exists only after onResume has bound the download service.
		if (token != null) {
			Utils.unbindFromDownloadService(token);
		}
	}
	
	/**
	 * Text that is a URL is normalized by checkUrl; anything else becomes a search URL. One fixed
	 * host opens Html5GameActivity instead. Otherwise the page loads in the current window's
	 * WebView at mWebViews index POSITION+1, its HOME entry becomes 0 (web page), and the screen
	 * button turns into the fullscreen toggle.
	 */
	public void navigateToUrl(String url, boolean isExternalApplicationUrl) {

		if ((url != null) && (url.length() > 0)) {
			// 检测是否为合法Url
			String s = UrlUtils.isUrl(url) ? UrlUtils.checkUrl(url) : UrlUtils.getSearchUrl(this, url);
			// Requests for this host never reach the WebView; only the game activity starts.
			if (s.contains("192.168.102.6:2080")) {
				Intent i = new Intent();
				i.setClassName(this, "com.privaria.project.browser.ui.activities.Html5GameActivity");
				this.startActivity(i);
			} else {
				//在移动视图列表中的网址通过Google转码加载
				if (!s.startsWith("http://www.google.com/gwt/x?u=") && UrlUtils.checkInMobileViewUrlList(this, s))
					s = String.format("http://www.google.com/gwt/x?u=%s", s);
				
				// Brings mCurrentWebView back to the current window's view in case a tab switch
				// left it pointing elsewhere.
				if (getmCurrentWebView() != mWebViews.get(Common.POSITION + 1)) {
					setmCurrentWebView(mWebViews.get(Common.POSITION + 1));
				}
				mViewFlipper.setDisplayedChild(Common.POSITION + 1);
				screenToUrl(s);
				updatePagesPoll(s);

				mCurrentWebView.loadUrl(s);
				// The first navigation ever adds the HOME entry; later ones overwrite the entry
				// for this window.
				if (Common.HOME.size() == 0) {
					Common.HOME.add(Common.POSITION, 0);
				} else {
					Common.HOME.set(Common.POSITION, 0);
				}

				mScreenBtn.setImageResource(ApplicationUtils.getResId(
						"drawable", "browser_fullscreen", packageName));
				mScreenBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						setToolsWindowVisibile();
						setToolbarsVisibility(false);
					}
				});
				// Remembers whether this window was opened from another app, so back can exit
				// instead of going home when the main page is hidden.
				Common.isExternalApplicationUrls[Common.POSITION] = isExternalApplicationUrl;
			}
		}
	}
	
	/**
	 * 切换到网页显示状态，输入框显示网址
	 */
	public void screenToUrl(String url) {
		// Hides the logo and page dots that only belong to the start page.
		mLogoBar.setVisibility(View.GONE);
		mUrlEditText.setText(url);
		llPointBarChild.setVisibility(View.GONE);
		
	}

	/**
	 * 转到主页 0-没有SwipView 1-current home 2 -新增加的SwipView
	 */
	public void goHome(int optionindex) {
		// 替换当前标签的网页视图
		myHandler.sendEmptyMessage(0);
		// The message sent just above makes myHandler replace this window's WebView later on the
		// UI thread. The page left behind is discarded rather than kept in history.
		mProgressBar2.setVisibility(View.GONE);
		mProgressBar.setVisibility(View.GONE);
		this.isForwordEnabled = false;
		this.isNextEnabled = false;

		this.setButtonBackground(0);
		this.setButtonBackground(1);

		mUrlEditText.setText("");
		mUrlEditText.clearFocus();
		llPointBarChild.setVisibility(View.VISIBLE);
		mGoButton.setImageResource(ApplicationUtils.getResId("drawable",
				"browser_ic_btn_go", packageName));
		mScreenBtn.setImageResource(ApplicationUtils.getResId("drawable", 
				"browser_btn_usercenter", packageName));
		mScreenBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(MainActivity.this, LoginActivity.class);
				MainActivity.INSTANCE.startActivity(i);
			}
		});
		mLogoBar.setVisibility(View.VISIBLE);

		// 0 stores DISPLAYINDEX for this window, 1 reuses its stored entry, 2 inserts a new entry
		// for a new window. Each case shows start page child entry-1, so an entry of 1 shows the
		// first page.
		switch (optionindex) {
		case 0:
			Common.HOME.set(Common.POSITION, Common.DISPLAYINDEX);
			mStartPageFlipper.setDisplayedChild(Common.HOME.get(Common.POSITION)-1);
			break;
		case 1:
			mStartPageFlipper.setDisplayedChild(Common.HOME.get(Common.POSITION)-1);
			break;
		case 2:
			Common.HOME.add(Common.POSITION, Common.DISPLAYINDEX);
			mStartPageFlipper.setDisplayedChild(Common.HOME.get(Common.POSITION)-1);
			break;
		}
		
		
		// The start page becomes visible, and the dots follow the child now shown.
		mViewFlipper.setDisplayedChild(mViewFlipper.indexOfChild(mStartPageFlipper));
		currentPageNumber = mStartPageFlipper.getDisplayedChild();
		changePoint();
		// Leaving fullscreen here restores the bars and drops the floating button.
		if (popupWindow != null && popupWindow.isShowing()) {
			setToolbarsVisibility(true);
		}
		mGoButton.setVisibility(View.VISIBLE);
	}

	private void navigatePrevious() {
		mUrlEditText.clearFocus();
		hideKeyboard();
		mCurrentWebView.goBack();
	}

	private void navigateNext() {
		mUrlEditText.clearFocus();
		hideKeyboard();
		mCurrentWebView.goForward();
	}

	@Override
	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		boolean handled = false;
		// A long press on back is consumed so it does not also trigger the short back action.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			handled = true; // 长按返回按钮无效
			break;
		default:
			handled = super.onKeyLongPress(keyCode, event);
			break;
		}
		return handled;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back order: dismiss any fullscreen video, ask to exit on the start page, otherwise
			// go back in history. Without history it returns to the start page, or asks to exit
			// when the main page is hidden and the window came from another app.
			handled = true;
			// Activity暂停中或恢复不足0.2秒时不处理后退按钮
			if (ActivityIsPause || System.currentTimeMillis() - ResumeTime < 200) {
				// Returning false leaves the key to the default handling.
				handled = false;
				break;
			}

			if (mCustomView != null) {
				hideCustomView();
			}
			if (mViewFlipper.getDisplayedChild() == mViewFlipper.indexOfChild(mStartPageFlipper)) {
				// Exiting application
				exitDialog();
			} else if (mCurrentWebView.canGoBack()) {
				mCurrentWebView.goBack();
			} else {
				if (mViewFlipper.getDisplayedChild() != mViewFlipper.indexOfChild(mStartPageFlipper)) {
					if (Common.MainPageVisble == false && Common.isExternalApplicationUrls[Common.POSITION]) {
						exitDialog();
					} else {
						goHome(0);
					}
				}
				else
					exitDialog();
			}
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_UP:
			// With a custom volume behaviour the key-up is consumed so the volume does not also
			// change; onKeyDown performs the action.
			if (PreferenceManager.getDefaultSharedPreferences(this).getString("GeneralVolumeKeysBehaviour", "DEFAULT").equals("DEFAULT"))
				handled = super.onKeyUp(keyCode, event);
			break;
		// The search key is swallowed.
		case KeyEvent.KEYCODE_SEARCH:
			return true;
		default:
			handled = super.onKeyUp(keyCode, event);
			break;
		}
		return handled;
	}

	// 退出弹出框
	private void exitDialog() {
		// Confirming runs the same shutdown as the menu's exit item: cache service, unbind
		// downloads, delete caches, finish.
		Dialog dialog = new AlertDialog.Builder(MainActivity.this)
		.setMessage("确定退出浏览器？")
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {

						startService(new Intent(MainActivity.this.getApplicationContext(), ClearCacheService.class));
						
						dialog.dismiss();
						MainActivity.this.stopService();
						MainActivity.this.delcache();
						MainActivity.this.finish();
					}
				})
		.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int whichButton) {
						dialog.dismiss();
					}
				}).create();
		dialog.show();
	}


  /**
   * Deletes the files directly inside the WebView cache directory and then the directory itself,
   * removes the two WebView databases, and resets window state.
   */
  protected void delcache() {
		File file = null;
	    if ((file = CacheManager.getCacheFileBaseDir()) != null
	            && file.exists() && file.isDirectory())
	    {
	        // Only the top level is removed; File.delete fails for non-empty subdirectories.
	        for (File item : file.listFiles()) {
	            item.delete();
	        }
	        file.delete();
	    }
		deleteDatabase("webview.db");
		deleteDatabase("webviewCache.db");
		resetCommon();
	}

  /**
   * Leaves the first window current and forgets all window thumbnails.
   */
  private void resetCommon() {
	  Common.POSITION = 0;
	  Common.bmpWindows.clear();
  }


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// With a custom preference, volume up maps to next tab, page up, back or zoom out, and
		// volume down to previous tab, page down, forward or zoom in. Any unknown value falls
		// through to zoom.
		String volumeKeysBehaviour = PreferenceManager.getDefaultSharedPreferences(this).getString("GeneralVolumeKeysBehaviour", "DEFAULT");
		if (!volumeKeysBehaviour.equals("DEFAULT")) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_UP:
				if (volumeKeysBehaviour.equals("SWITCH_TABS")) {
					showNextTab(false);
					handled = true;
				} else if (volumeKeysBehaviour.equals("SCROLL")) {
					mCurrentWebView.pageUp(false);
					handled = true;
				} else if (volumeKeysBehaviour.equals("HISTORY")) {
					mCurrentWebView.goBack();
					handled = true;
				} else {
					mCurrentWebView.zoomOut();
					handled = true;
				}
				break;
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				if (volumeKeysBehaviour.equals("SWITCH_TABS")) {
					showPreviousTab(false);
					handled = true;
				} else if (volumeKeysBehaviour.equals("SCROLL")) {
					mCurrentWebView.pageDown(false);
					handled = true;
				} else if (volumeKeysBehaviour.equals("HISTORY")) {
					mCurrentWebView.goForward();
					handled = true;
				} else {
					mCurrentWebView.zoomIn();
					handled = true;
				}
				break;
			default:
				handled = super.onKeyDown(keyCode, event);
				break;
			}
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	/**
	 * Opens above the bottom bar, offset by its current height.
	 */
	private void showMenu() {
		// 显示自定义菜单
		menu.showAtLocation(mSettingButton,Gravity.BOTTOM | Gravity.CENTER,0, mBottomBar.getHeight());
	}

	private void clearTitle() {
		setTitle(getResources().getString(ApplicationUtils.getResId("string",
				"browser_ApplicationName", packageName)));
	}

	/**
	 * An empty or null page title falls back to the plain application name.
	 */
	private void updateTitle() {
		String value = mCurrentWebView.getTitle();
		if ((value != null) && (value.length() > 0)) {
			setTitle(String.format(getResources().getString(ApplicationUtils
					.getResId("string", "browser_ApplicationNameUrl",
							packageName)), value));
		} else {
			clearTitle();
		}
	}

	/**
	 * The Go icon shows stop while loading. When idle it shows go on the start page or when the
	 * typed text differs from the loaded URL, and reload otherwise. The progress bar and screen
	 * button are then set for the current window's fullscreen state and page.
	 */
	private void updateGoButton() {

		// 加载中显示停止按钮
		if (mCurrentWebView.isLoading()) {

			mGoButton.setImageResource(ApplicationUtils.getResId("drawable",
					"browser_ic_btn_stop", packageName));
			if (Common.FULLSCREEN[Common.POSITION]) {
				mProgressBar2.setVisibility(View.VISIBLE);
			} else {
				mProgressBar.setVisibility(View.VISIBLE);
			}
		} else {
			if (mViewFlipper.getDisplayedChild() == mViewFlipper
					.indexOfChild(mStartPageFlipper)) {
				mGoButton.setImageResource(ApplicationUtils.getResId(
						"drawable", "browser_ic_btn_go", packageName));
			} else if (!mCurrentWebView.isSameUrl(mUrlEditText.getText()
					.toString())) {
				mGoButton.setImageResource(ApplicationUtils.getResId(
						"drawable", "browser_ic_btn_go", packageName));
			} else {
				mGoButton.setImageResource(ApplicationUtils.getResId(
						"drawable", "browser_ic_btn_reload", packageName));
			}

			mUrlEditText.setCompoundDrawablesWithIntrinsicBounds(null, null,
					null, null);
			if (Common.FULLSCREEN[Common.POSITION]) {
				mProgressBar2.setVisibility(View.GONE);
			} else {
				mProgressBar.setVisibility(View.GONE);
			}
		}
		// 根据全屏状态更新进度条
		if (Common.FULLSCREEN[Common.POSITION]) {
			// The same 1 to 99 visibility rule as onProgressChanged, chosen by the fullscreen flag
			// of the current window.
			mProgressBar.setVisibility(View.GONE);
			if ((mCurrentWebView.getProgress() > 0)
					&& (mCurrentWebView.getProgress() < 100)) {
				mProgressBar2.setVisibility(View.VISIBLE);
			} else {
				mProgressBar2.setVisibility(View.GONE);
			}
			mProgressBar2.setProgress(mCurrentWebView.getProgress());
		} else {
			mProgressBar2.setVisibility(View.GONE);
			if ((mCurrentWebView.getProgress() > 0)
					&& (mCurrentWebView.getProgress() < 100)) {
				mProgressBar.setVisibility(View.VISIBLE);
			} else {
				mProgressBar.setVisibility(View.GONE);
			}
			mProgressBar.setProgress(mCurrentWebView.getProgress());
		}
		// On a web page the screen button enters fullscreen; on the start page it opens the login
		// activity.
		if (mViewFlipper.getDisplayedChild() != mViewFlipper
				.indexOfChild(mStartPageFlipper)) {
			mScreenBtn.setImageResource(ApplicationUtils.getResId(
					"drawable", "browser_fullscreen", packageName));
			mScreenBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					setToolsWindowVisibile();
					setToolbarsVisibility(false);
				}
			});
		} else {
			// 显示用户中心
			mScreenBtn.setImageResource(ApplicationUtils.getResId("drawable", 
					"browser_btn_usercenter", packageName));
			mScreenBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent i = new Intent(MainActivity.this, LoginActivity.class);
					MainActivity.INSTANCE.startActivity(i);
				}
			});
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// An item is added so the system thinks there is a menu and calls onMenuOpened; returning
		// false there keeps the system menu closed and shows the custom popup instead.
		menu.add("menu");
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		showMenu();

		return false;
	}

	/**
	 * Works only while a web page shows. The stored URL text for this window is restored with the
	 * watcher detached, so setText does not fire updateGoButton early; updateGoButton then runs
	 * once at the end with the final state.
	 */
	public void updateUI() {
		if (mViewFlipper.getDisplayedChild() != mViewFlipper
						.indexOfChild(mStartPageFlipper)) {
			llPointBarChild.setVisibility(View.GONE);
			mUrlEditText.removeTextChangedListener(mUrlTextWatcher);
			if (Common.currentUrlList != null
					&& Common.currentUrlList.get(Common.POSITION) != null) {
				mUrlEditText.setText(Common.currentUrlList.get(Common.POSITION)
						.toString());
			}
			mUrlEditText.addTextChangedListener(mUrlTextWatcher);
			mUrlEditText.clearFocus();
			this.isForwordEnabled = mCurrentWebView.canGoBack();
			this.isNextEnabled = mCurrentWebView.canGoForward();
			this.mPreviousButton.setEnabled(isForwordEnabled);
			this.mNextButton.setEnabled(isNextEnabled);

			this.setButtonBackground(0);
			this.setButtonBackground(1);
			updateGoButton();
			updateTitle();
			hideKeyboard();
		}
	}

	private void openAddBookmarkDialog() {
		Intent i = new Intent(MainActivity.this, EditBookmarkActivity.class);
		// An id of -1 asks the editor for a new bookmark filled from the current page.
		i.putExtra("EXTRA_ID_BOOKMARK_ID", (long) -1);
		i.putExtra("EXTRA_ID_BOOKMARK_TITLE", mCurrentWebView.getTitle());
		i.putExtra("EXTRA_ID_BOOKMARK_URL", mCurrentWebView.getUrl());
		startActivity(i);
	}

	private void openBookmarksHistoryActivity() {
		Intent i = new Intent(MainActivity.this,BookmarksHistoryActivity.class);
		// Request code 0 routes the chosen bookmark or history URL back into onActivityResult.
		startActivityForResult(i, (int) 0);
	}
	
	public void openDownloadsList() {
		Intent i = new Intent(this, DownloadActivity.class);
		this.startActivity(i);
	}
	
	// 弹出选项栏
	private void openPreferences() {
		Intent preferencesActivity = new Intent(MainActivity.this,PreferencesActivity.class);
		startActivity(preferencesActivity);
	}

	// 更换皮肤
	private void openChangeCube() {
		Intent i = new Intent(MainActivity.this,ChangeSkinActivity.class);
		// Request code 3 triggers changeSkin when the skin screen returns RESULT_OK.
		startActivityForResult(i, (int) 3);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// All actions we are interested in pass through this method
	// 所有我们有兴趣在此方法中传递的活动
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// 书签

		if (requestCode == 0) {

			// A bookmark result may ask for a new tab first; the URL then opens in whichever
			// window is current.
			if (intent != null) {
				Bundle b = intent.getExtras();
				if (b != null) {
					if (b.getBoolean("EXTRA_ID_NEW_TAB")) {
						addTab(false);
					}
					navigateToUrl(b.getString("EXTRA_ID_URL"), false);
				}
			}
			// 文件上传回调
		} else if (requestCode == 2) {
			// A cancelled or failed chooser sends null so the page's upload request completes.
			if (mUploadMessage != null) {
				Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
						: intent.getData();
				mUploadMessage.onReceiveValue(result);
				mUploadMessage = null;
			}
		} else if (requestCode == 1000 && resultCode == RESULT_OK) {// 调用Google语音搜索
			// Speech results are shown in a list dialog; picking one puts the text in the URL box
			// and loads it as a URL or search.
			ArrayList<String> list = intent
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			LayoutInflater.from(this);
			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setTitle("选择结果").setCancelable(true);
			ListView lv = new ListView(MainActivity.this);
			lv.setBackgroundColor(Color.GRAY);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				//将结果列表填充进入列表项，供用户选择
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,int arg2, long arg3) {

					String result = list.get(arg2);
					mUrlEditText.setText(result);
					navigateToUrl(result, false);
					dlg.dismiss();
				}
			});
			MyListAdapter mla = new MyListAdapter(this,list);
			lv.setAdapter(mla);
			builder.setView(lv);
			dlg = builder.create();
			dlg.show();
		} else if (requestCode == 3 && resultCode == RESULT_OK) {//换肤成功后更换
			changeSkin();
		} else if(requestCode == 4){
			// currentPageNumber is the ScrollLayout index here: 0 is link page 1 and 2 is link
			// page 3. The trailing "add" item is removed, new links are appended and added to
			// USER_LINK_MAP, and the placeholder goes back at the end.
			switch (currentPageNumber) {
			case 0:
				linkListPage1.remove(linkListPage1.size()-1);
				for (int i = 0; i < Constants.linkList_add.size(); i++) {
					linkListPage1.add(Constants.linkList_add.get(i));
					Constants.USER_LINK_MAP.put(Constants.linkList_add.get(i).getId(),Constants.linkList_add.get(i));
				}
				linkListPage1.add(new LinkItemBean("add", "add", "添加"));
				pageView1.setCubeColor();
				break;
			case 2:
				linkListPage3.remove(linkListPage3.size()-1);
				for (int i = 0; i < Constants.linkList_add.size(); i++) {
					linkListPage3.add(Constants.linkList_add.get(i));
					Constants.USER_LINK_MAP.put(Constants.linkList_add.get(i).getId(),Constants.linkList_add.get(i));
				}
				linkListPage3.add(new LinkItemBean("add", "add", "添加"));
				pageView3.setCubeColor();
				break;
			}
			saveLink(currentPageNumber);
		}
	}
	
	/**
	 * 将用户自定义的链接保存到data目录下linklist.xml中
	 */
	public void saveLink(int position) {
		// Builds both link pages for writing to linklist.xml. When the server list holds exactly
		// 23 items, its items overwrite the first 23 positions (or are appended past the end). The
		// last element, the "add" placeholder in the page lists, is dropped before writing.
		ArrayList<ArrayList<LinkItemBean>> saveLinkList = new ArrayList<ArrayList<LinkItemBean>>();
		ArrayList<LinkItemBean> s1 = new ArrayList<LinkItemBean>();
		s1.addAll(linkListPage1);
		if (serverLinkListPage1.size() == 23) {
			for (int i = 0; i < serverLinkListPage1.size(); i++) {
				if (i < s1.size())
					s1.set(i, serverLinkListPage1.get(i));
				else
					s1.add(serverLinkListPage1.get(i));
			}
		}
		// Example: 5 user links plus "add" gives 6 items with no server data, and 5 are written.
		s1.remove(s1.size()-1);
		saveLinkList.add(s1);
		
		ArrayList<LinkItemBean> s3 = new ArrayList<LinkItemBean>();
		s3.addAll(linkListPage3);
		if (serverLinkListPage3.size() == 23) {
			for (int i = 0; i < serverLinkListPage3.size(); i++) {
				if (i < s3.size())
					s3.set(i, serverLinkListPage3.get(i));
				else
					s3.add(serverLinkListPage3.get(i));
			}
		}
		s3.remove(s3.size()-1);
		saveLinkList.add(s3);
		
		try {
			// Write failures are only printed; the in-memory lists stay as they are.
			LinkXmlUtil.writeXml(saveLinkList, this.getFilesDir() + File.separator + "linklist.xml");
		} catch (Exception e) {  
			e.printStackTrace();
		}
	}
	
	

	@Override
	protected void onPause() {
		// Pauses the current WebView before the activity pauses, and marks the activity paused for
		// onKeyUp.
		mCurrentWebView.doOnPause();
		ActivityIsPause = true;
		super.onPause();
	}
	
	/**
	 * 外部传入网址时，新建标签打开
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// A URL from another app opens in a new last window while there are fewer than
		// MAX_WINDOWS, and in the current window otherwise.
		appToIntent = intent;
		if(appToIntent.getData()!=null){
			// 新标签作为最后一个窗口；窗口已满时在当前窗口打开
			if (Common.HOME.size() < Common.MAX_WINDOWS) {
				addTab(false);
				// The new window's index is the old HOME size. With 2 windows, POSITION becomes 2
				// and the tab just appended sits at flipper index 3, which is POSITION+1.
				Common.POSITION = Common.HOME.size();
				Common.HOME.add(0);
				// Thumbnail slots are padded with empty windows so index POSITION exists for the
				// windows dialog.
				while (Common.bmpWindows.size() <= Common.POSITION)
					Common.bmpWindows.add(new Window());
				displayWindowsCount(Common.bmpWindows.size());
			}
			this.navigateToUrl(appToIntent.getDataString(), true);
		}
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		// Resumes the current page, restarts the 200 ms back-key guard, and refreshes the games
		// page.
		mCurrentWebView.doOnResume();
		ActivityIsPause = false;
		ResumeTime = System.currentTimeMillis();
		if(gav != null)
			gav.onResume();
		exitCount = 0;
		
		// Binds the download service on every resume; stopService unbinds it with this token.
		token = Utils.bindToDownloadService(MainActivity.this.getApplicationContext());

		// The pause-all command goes to DownloadService only on the first resume of this activity
		// instance.
		if (intent_pauseALL == null) {
			intent_pauseALL = new Intent(this, DownloadService.class);
			intent_pauseALL.setAction("download_cmd_puase_all");
			startService(intent_pauseALL);
		}
		if(gav  != null){
			gav.setFirstAdapter();
			gav.noticeFirstChange();
			
		}
		super.onResume();
	}

	private void showToastOnTabSwitch() {
		// The toast numbers tabs from 1 by displayed flipper index, with the title when one is
		// known.
		if (Controller.getInstance().getPreferences().getBoolean("GeneralShowToastOnTabSwitch", true)) {
			String text = "";
			if (mCurrentWebView.getTitle() != null)
				text = String.format(getString(ApplicationUtils.getResId("string",
						"browser_Main_ToastTabSwitchFullMessage", packageName)), (mViewFlipper.getDisplayedChild() + 1), mCurrentWebView.getTitle());
			else
				text = String.format(
						getString(ApplicationUtils.getResId("string",
								"browser_Main_ToastTabSwitchMessage",
								packageName)),
						(mViewFlipper.getDisplayedChild() + 1));
			Toast.makeText(MainActivity.this, text, Toast.LENGTH_SHORT).show();
		}
	}

	private void showPreviousTab(boolean resetToolbarsRunnable) {
		// With only the start page there is nothing to switch to. Otherwise the current page is
		// paused, the flipper moves one child, and the page at the same mWebViews index is
		// resumed.
		if (mViewFlipper.getChildCount() > 1) {

			this.mCurrentWebView.doOnPause();
			this.mViewFlipper.setInAnimation(AnimationManager.getInstance().getInFromLeftAnimation());
			this.mViewFlipper.setOutAnimation(AnimationManager.getInstance().getOutToRightAnimation());
			this.mViewFlipper.showPrevious();
			this.mCurrentWebView = mWebViews.get(mViewFlipper.getDisplayedChild());
			this.mCurrentWebView.doOnResume();

			if (resetToolbarsRunnable) {
				startToolbarsHideRunnable();
			}

			showToastOnTabSwitch();
			updateUI();
		}
	}
	
	/**
	 * The callback from onShowCustomView, called once in hideCustomView.
	 */
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	
	/** 全屏播放视图*/
	private View mCustomView;
    private FrameLayout mFullscreenContainer;

	/**
	 * Width fills the parent while height wraps the content.
	 */
	protected static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS =
		        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		    /**
		     * Black container for fullscreen video that consumes every touch, so nothing
		     * underneath reacts.
		     */
		    static class FullscreenHolder extends FrameLayout {

		        public FullscreenHolder(Context ctx) {
		            super(ctx);
		            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
		        }

		        @Override
		        public boolean onTouchEvent(MotionEvent evt) {
		            return true;
		        }

		    }
	/**
	 * Only one custom view at a time: a second request is ended at once through its callback.
	 * Otherwise the view is placed in a FullscreenHolder on the window's decor view and the status
	 * bar is hidden.
	 */
	private void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
		// if a view already exists then immediately terminate the new
		// one
		if (mCustomView != null) {
			callback.onCustomViewHidden();
			return;
		}

		FrameLayout decor = (FrameLayout) getWindow().getDecorView(); //获得窗口
        mFullscreenContainer = new FullscreenHolder(MainActivity.this);
        mFullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
		decor.addView(mFullscreenContainer, COVER_SCREEN_PARAMS);
		mCustomView = view;
		setStatusBarVisibility(false);
		mCustomViewCallback = callback;

	}

	/**
	 * Undoes showCustomView and tells the WebView the view is gone; does nothing when no custom
	 * view shows.
	 */
	private void hideCustomView() {
		if (mCustomView != null) {
			setStatusBarVisibility(true);
			FrameLayout decor = (FrameLayout) getWindow().getDecorView(); //获得窗口
	        decor.removeView(mFullscreenContainer);
	        mFullscreenContainer = null;
	        mCustomView = null;
	        mCustomViewCallback.onCustomViewHidden();
		}
	}
	
	private void showNextTab(boolean resetToolbarsRunnable) {

		if (mViewFlipper.getChildCount() > 1) {

			this.mCurrentWebView.doOnPause();
			this.mViewFlipper.setInAnimation(AnimationManager.getInstance().getInFromRightAnimation());
			this.mViewFlipper.setOutAnimation(AnimationManager.getInstance().getOutToLeftAnimation());
			this.mViewFlipper.showNext();
			this.mCurrentWebView = mWebViews.get(mViewFlipper.getDisplayedChild());
			this.mCurrentWebView.doOnResume();

			if (resetToolbarsRunnable) {
				startToolbarsHideRunnable();
			}

			showToastOnTabSwitch();
			updateUI();
		}
	}

	private boolean checkInAdBlockWhiteList(String url) {
		// Substring match against each whitelist entry; the loop stops at the first hit, and a
		// null URL is never whitelisted.
		boolean found = false;
		if (url != null) {
			found = false;
			Iterator<String> iter = Controller.getInstance().getAdBlockWhiteList(this).iterator();
			while (iter.hasNext() && !found) {
				if (url.contains(iter.next()))
					found = true;
			}
		}
		return found;
	}

	/**
	 * Called when a page finishes. On a web page the URL box shows the title and Go shows reload;
	 * the text is stored per window in currentUrlList for updateUI. Buttons, focus, ad sweep,
	 * favicon retention and the toolbar timer follow.
	 */
	public void onPageFinished(String url) {
		if (mViewFlipper.getDisplayedChild() != mViewFlipper.indexOfChild(mStartPageFlipper)) {
			mUrlEditText.setText(mCurrentWebView.getTitle());
			mGoButton.setImageResource(ApplicationUtils.getResId("drawable",
					"browser_ic_btn_reload", packageName));
		}else
			mUrlEditText.setText("");
		// Stores the displayed text, which is the page title here rather than the URL.
		Common.currentUrlList.put(Common.POSITION, mUrlEditText.getText().toString());
		urlFocus = false;
		mUrlEditText.clearFocus();
		isForwordEnabled = mCurrentWebView.canGoBack();
		isNextEnabled = mCurrentWebView.canGoForward();
		mPreviousButton.setEnabled(isForwordEnabled);
		mNextButton.setEnabled(isNextEnabled);

		setButtonBackground(0);
		setButtonBackground(1);

		mCurrentWebView.requestFocus();
		mCurrentWebView.setFocusable(true);

		// The ad sweep runs by default and is skipped for whitelisted URLs.
		if (Controller.getInstance().getPreferences().getBoolean("AdBlockerEnable", true)) { 
			if (!checkInAdBlockWhiteList(mCurrentWebView.getUrl())){  
		         mCurrentWebView.loadAdSweep();
		     }
		}
		
		WebIconDatabase.getInstance().retainIconForPageUrl(mCurrentWebView.getUrl());
		
		if (mUrlBarVisible)
			startToolbarsHideRunnable();
	}

	/**
	 * Page starts only refresh the bars, buttons and URL text.
	 */
	public void onPageStarted(String url) {
		updateUI();
	}
	
	/**
	 * Records the requested URL for the current window; updateUI shows it until onPageFinished
	 * replaces it with the title.
	 */
	public void updatePagesPoll(String url) {
		Common.currentUrlList.put(Common.POSITION, url);
	}
	
	public void onUrlLoading(String url) {
	}

	public void onExternalApplicationUrl(String url) {
		try {
			// No app may handle the URL; the exception is then shown as an error dialog holding
			// the URL.
			Intent i = new Intent("android.intent.action.VIEW", Uri.parse(url));
			startActivity(i);
		} catch (Exception e) {
			new AlertDialog.Builder(MainActivity.this)
					.setTitle(
							ApplicationUtils.getResId(
									"string",
									"browser_Main_VndErrorTitle",
									packageName))
					.setMessage(
							String.format(
									getString(ApplicationUtils.getResId(
											"string",
											"browser_Main_VndErrorMessage",
											packageName)), url))
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).setCancelable(true).create().show();
		}
	}

	public void setHttpAuthUsernamePassword(String host, String realm,
			String username, String password) {
		mCurrentWebView.setHttpAuthUsernamePassword(host, realm, username,
				password);
	}
	
	/**
	 * 检测应用是否安装
	 * 
	 * @param context
	 * @param packageName
	 * @return
	 */
	public boolean checkApkExist(Context context, String packageName) {
		// A null or empty name counts as not installed.
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			// GET_UNINSTALLED_PACKAGES also finds packages removed with their data kept.
			context.getPackageManager().getApplicationInfo(packageName,PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 修改文件的权限,例如"777"等
	 * 
	 * @param permission
	 *            　权限
	 * @param path
	 *            　要修改的文件路径
	 */
	public static void chmod(String permission, String path) {
		try {
			// Starts a shell chmod through Runtime.exec without waiting for it to end; only an
			// IOException from starting it is printed.
			String command = "chmod " + permission + " " + path;
			Runtime runtime = Runtime.getRuntime();
			runtime.exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将assets中的安装包复制到私有目录下，并且安装
	 */
	private void copyApkFileToSdcardAndInstall(Context mContext,String appName, int reqcode) {

		String apkPath = null;
		try {
			// Reads the asset named appName + ".wav", writes it as appName + ".apk" in the parent
			// of the files directory, then opens the package installer with reqcode.
			InputStream is = mContext.getAssets().open(appName + ".wav");// 取得输入流
			apkPath = mContext.getFilesDir().getParent() + "/";
			File localFile = new File(apkPath);
			if (!localFile.exists()) {
				localFile.mkdirs();
				MainActivity.chmod("777", apkPath);
			}

			File apkFile = new File(apkPath + appName + ".apk");
			if (!apkFile.exists()) {
				apkFile.createNewFile();
			}
			MainActivity.chmod("777", apkPath + appName + ".apk");
			FileOutputStream fos = new FileOutputStream(apkFile);
			byte[] temp = new byte[1024];
			while (true) {
				int j = is.read(temp);
				if (j <= 0) {
					break;
				}
				fos.write(temp, 0, j);
			}
			fos.close();
			is.close();

		} catch (IOException e) {
			e.printStackTrace();
		}
		String cachePath = apkPath + appName + ".apk";
		File file = new File(cachePath);
		try {

			// Installation runs through a view intent with the package archive MIME type; its
			// result comes back under reqcode.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			startActivityForResult(intent, reqcode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void Voicing() {

		// 使用PackageManager 判断是否支持语音识别
		PackageManager pm = getPackageManager();
		List<ResolveInfo> list = pm.queryIntentActivities(new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0);
		// The PackageManager lookup shows whether any activity handles speech recognition, so the
		// app does not try to start a missing one.
		if (list.size() == 0) {
			Toast.makeText(this, "当前语音识别设备不可用...", 5).show();
			return;
		} else {

			// 打开语音识别
			// 创建intent,并且将意图设定为 RecognizerIntent RecognizerIntent是语音识别类
			Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
			// 设置语音模型
			intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
					RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
			// 设置提示文字
			intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "请说出要搜的单词");
			// 启动语音识别Activity 并等待返回结果。requestCode是识别码用于识别返回结果 避免Activity 混乱
			startActivityForResult(intent, 1000);
		}
	}
	
	public void startVoice() {
		
		// When the speech package named here is not installed, the bundled installer copy is
		// offered (request 1001); otherwise recognition starts at once.
		if (!checkApkExist(this, "com.google.android.voicesearch"))
			copyApkFileToSdcardAndInstall(this,"voice", 1001);
		else
			Voicing();
	}
	
	/**
	 * 通知下载完成
	 */
	@Override
	public void onDownloadEvent(String event, Object data) {
		// Only the finish event is handled; a null error message means success, otherwise the
		// error goes into the message.
		if (event.equals("EVT_DOWNLOAD_ON_FINISHED")) {
			DownloadItem item = (DownloadItem) data;
			if (item.getErrorMessage() == null) {
				Toast.makeText(
						MainActivity.this,
						getString(ApplicationUtils.getResId("string",
								"browser_Main_DownloadFinishedMsg", packageName)),Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						MainActivity.this,
						getString(
								ApplicationUtils.getResId("string",
										"browser_Main_DownloadErrorMsg",
										packageName),
								item.getErrorMessage()), Toast.LENGTH_SHORT)
						.show();
			}
		}
	}
	

	/**
	 * Called when the start page scrolls, so the dot indicator follows the page shown.
	 */
	public void changePageNumber(int number) {
		currentPageNumber = number;
		changePoint();
	}

	private void changePoint() {
		// Requires llPointBarChild to hold at least pageCounts children, as buildComponents makes.
		for (int i = 0; i < pageCounts; i++) {
			if (i == currentPageNumber) {
				// 选中页对应的点变亮
				llPointBarChild.getChildAt(i).setBackgroundResource(
						ApplicationUtils.getResId("drawable",
								"browser_mainpage_scroll_yes",
								packageName));
				
			} else {
				// 其余的点变暗
				llPointBarChild.getChildAt(i).setBackgroundResource(
						ApplicationUtils.getResId("drawable",
								"browser_mainpage_scroll_no",
								packageName));	
			}
		}
	}

	/**
	 * 换肤时，改变链接页面和游戏页面颜色
	 */
	private void changeCubeColor() {
		// Redraws both link pages and the game lists after a skin change.
		pageView1.setCubeColor();
		pageView3.setCubeColor();
		gav.noticeAllAdapter();
	}


	/**
	 * 根据名字和皮肤资源生成图片
	 */
	private int getImageFromR(String fileName) {
		// The drawable name is the prefix plus the saved skin name, falling back to prefix +
		// "default" when that resource is missing (id 0 or less). With no saved skin,
		// "browser_bg_mainpage_" gives "browser_bg_mainpage_default".
		String currentSkinName = PreferenceManager.getDefaultSharedPreferences(this).getString("SkinName", "default");
		int id = ApplicationUtils.getResId("drawable",fileName + currentSkinName, packageName);
		if (id <= 0)
			id = ApplicationUtils.getResId("drawable", fileName + "default",packageName);
		return id;
	}

	/**
	 * 修改皮肤方法
	 */
	private void changeSkin() {
		// Only the "internal" skin type is applied here; other types leave the backgrounds as they
		// are.
		String currentSkinType = PreferenceManager.getDefaultSharedPreferences(this).getString("SkinType", "internal");
		if (currentSkinType.equals("internal")) {

			mMainPage
					.setBackgroundResource(getImageFromR("browser_bg_mainpage_"));
			mLogoBar.setBackgroundResource(getImageFromR("browser_tb_background_logobar_"));
			mLogoBarSrc.setBackgroundResource(getImageFromR("browser_tb_src_logobar_"));
			mTopBar.setBackgroundResource(getImageFromR("browser_tb_background_topbar_"));
			mBottomBar.setBackgroundResource(getImageFromR("browser_tb_background_bottom_"));
			changeCubeColor();
		}
	}
	
	/**
	 * 从服务器获取最新的流量游戏，更新缓存
	 * @param context
	 */
	public void updateFamous(Context context) {
		// Downloads the featured game list off the UI thread. When its JSON differs from the
		// cache, progress and status maps are cleared, download entries with keys 1100 to 1999 are
		// dropped from memory and the database, the cache file is rewritten and the games page
		// refreshed.
		new AsyncTask<Context, Integer, Boolean>() {
			private List<Application> gameList;
			private GameDB mGameDB;
			
			@Override
			protected void onPreExecute() {
				mGameDB = new GameDB(context);
			}

			@Override
			protected Boolean doInBackground(Context... params) {
				try {
					// The service client is created once and kept in Common.eps; a failure makes
					// this run return false.
					if (Common.eps == null)
						Common.eps = EasyPlayService.getEasyPlayService(Common.channelID);
				} catch (Exception e) {
					e.printStackTrace();
					return false;
				}
				if (Common.eps != null) {
					// An empty or null list counts as failure, so the cache stays as it is.
					gameList = Common.eps.getFamousGameAppsById(1, 0, 12);
					if (gameList != null && gameList.size() > 0)
						return true;
					else
						return false;
				} else
					return false;
			}
			
			// Falls back to the bundled raw resource when the cache file is empty, so the first
			// comparison has a baseline.
			public String getCacheJsonStr(){
				String cache = GamesUpdateUtils.readFile(context, "browser_gamecache.json");
				if (cache == null || "".equals(cache.trim()))
					cache = GamesUpdateUtils.readStream(context.getResources().openRawResource(ApplicationUtils.getResId("raw", "browser_gamecache", context.getPackageName())));
				return cache;
			}
			

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					String json = GameListActivity.toGameJson(gameList);
					String caStr = getCacheJsonStr();
					// Identical JSON means nothing changed, so running downloads and their
					// progress are kept.
					if (!json.equals(caStr)) {
						Common.myProgresses.clear();
						Common.runStatus.clear();
						Set<Integer> keysSet = Common.myDowningHasMap.keySet();
						Iterator<Integer> iterator = keysSet.iterator();
						while (iterator.hasNext()) {
							Integer key = iterator.next();
							// Keys 1100 to 1999 are the featured game downloads also handled by
							// the receiver below.
							if (key >= 1100&& key < 2000) {
								Common.myDowningHasMap.remove(key);
								mGameDB.deleteById(key);
							}
						}
						Common.myDowningHasMap.remove(1100);
						GamesUpdateUtils.writetoFile(context, json, "browser_gamecache.json");
						if(gav !=  null){
							gav.setFirstAdapter();
							gav.noticeFirstChange();
						}
					}

				}
			}
		}.execute(context);
	}
	
	/**
	 * 更新链接列表
	 * @param context
	 */
	public void updateLinkList(Context context) {
		// Compares the stored link list version with the server's. When the server is newer, pages
		// 1 and 3 are fetched for Common.BrowserID on the background thread, then merged and saved
		// on the UI thread, and the new version is stored only after that.
		new AsyncTask<Context, Void, Boolean>() {
			private Context mContext;
			private int serverVersion = -1;
			
			@Override
			protected void onPreExecute() {
				mContext = context;
				// When this call creates linklist.xml the stored version is reset to 0, so the
				// next check always fetches server data for the fresh file.
				if (MainActivity.this.copyToFile("linklist")) {
					SharedPreferences.Editor prefsPrivateEditor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
					prefsPrivateEditor.putInt("PREFERENCE_LINKLIST_FILEVERSION", 0);
					prefsPrivateEditor.commit();
				}
				super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(Context... params) {
				// Version 0 by default means any server version above 0 causes a fetch.
				int localVersion = PreferenceManager.getDefaultSharedPreferences(mContext).getInt("PREFERENCE_LINKLIST_FILEVERSION", 0);
				HessianProxyFactory factory = new HessianProxyFactory();
                String url = "http://links.example:8080/platform-guide/hessian/browserService";    
				BrowserService browserService;
				try {
					browserService = (BrowserService) factory.create(BrowserService.class, url);
					serverVersion = browserService.getVersion();
					System.out.println("serverVersion : "+serverVersion);
					// Only a strictly newer server version fetches; network or service errors
					// return false and leave everything unchanged.
					if (localVersion < serverVersion) {
						serverLinkListPage1 = browserService.getPageList(1, Common.BrowserID);
						System.out.println("SSSSSSSSSSSSSSSSSSSSSSSS  "+"1size"+serverLinkListPage1.size());
						for (int i = 0; i < serverLinkListPage1.size(); i++) {
							System.out.println("SSSSSSSSSSSSSSSSSSSSSSSS  "+serverLinkListPage1.get(i).getId());
						}
						
						serverLinkListPage3 = browserService.getPageList(3, Common.BrowserID);
						System.out.println("SSSSSSSSSSSSSSSSSSSSSSSS  "+"3size"+serverLinkListPage3.size());
						for (int i = 0; i < serverLinkListPage3.size(); i++) {
							System.out.println("SSSSSSSSSSSSSSSSSSSSSSSS  "+serverLinkListPage3.get(i).getId());
						}
						return true;
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
				return false;
			}
			
			@Override
			protected void onPostExecute(Boolean result) {
				// saveLink merges the server lists into the file; the in-memory page lists are not
				// changed here.
				super.onPostExecute(result);
				if(result){
					//合并服务器链接并本地更新存储
					saveLink(currentPageNumber);
					SharedPreferences.Editor prefsPrivateEditor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
					prefsPrivateEditor.putInt("PREFERENCE_LINKLIST_FILEVERSION", serverVersion);
					prefsPrivateEditor.commit();
				}
			}
			
		}.execute(context);
	}

	/**
	 * Runs on the main thread so the receiver can ask the games page to refresh from broadcast
	 * handling.
	 */
	Handler downHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			gav.noticeFirstChange();
		}

	};

	/**
	 * The gesture detector sees every touch before normal dispatch, and its result does not block
	 * the event.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		ontouch(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 *滚屏手势监听器
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
			
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			// A fling over 1200 ms goes to default handling. A faster one with more than 60 px of
			// horizontal travel is consumed with no further action; 100 px in 300 ms is consumed.
			if ((e2.getEventTime() - e1.getEventTime()) > 1200) {
				return super.onFling(e1, e2, velocityX, velocityY);
			}else if (e2.getX() > e1.getX() + 60) {
				return true;
			} else if (e2.getX() < e1.getX() - 60) {
				System.out.println("going right");
				return true;
			} else
				return super.onFling(e1, e2, velocityX, velocityY);
		}
	}
	
	/**
	 * Reset to 0 on every resume.
	 */
	private int exitCount = 0;
	private int count = 0;
	private int firClick = 0;
	private int secClick = 0;
	private int flage = 0;
	private Intent intent_pauseALL;
	/**
	 * Set by bindToDownloadService in onResume and released by stopService.
	 */
	private Utils.DownloadServiceToken token;
	/**
	 * 下载状态广播监听器
	 */
	private BroadcastReceiver mDownloadStatus = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts whose track id is already in myDowningHasMap are processed. A
			// missing status reads as 3 and a missing percent as -1.
			int songId = intent.getIntExtra("track_id",
					-1);
			if (Common.myDowningHasMap.containsKey(new Integer(songId))) {
				int status = intent.getIntExtra(
						"download_status",
						3);
				int progress = intent.getIntExtra(
						"download_percent", -1);
				
				long fileSize = intent.getLongExtra(
						"download_file_size", 0);
				
				// Any status other than 4 updates the entry's status, size and progress and
				// records them under its position id. Progress is stored only when between 0 and
				// 100, and featured ids 1100 to 1999 refresh the games page.
				if (status != 4) {
					Common.myDowningHasMap.get(songId).setStatus(status);
					Common.myDowningHasMap.get(songId).setFileSize(fileSize);
					Common.myDowningHasMap.get(songId).setProgress(progress);
					Integer i = Common.myDowningHasMap.get(songId).getPositionId();
					if (progress >= 0 && progress <= 100)
						Common.myProgresses.put(i, progress);

					Common.runStatus.put(i, status);
					
					if (songId >= 1100 && songId < 2000) {
						downHandler.sendEmptyMessage(0);
					} else if (i >= 4000 && i < 6000) {
					} else if (i >= 2000 && i < 4000) {
					} else if (i >= 6000 && i < 8000) {
					}

				} else if (status == 4) {
					// Status 4 is recorded as 5 for the entry's position, and the games page
					// refreshes.
					Integer i = Common.myDowningHasMap.get(songId)
							.getPositionId();
					Common.runStatus.put(i, 5);
					// 更新
					downHandler.sendEmptyMessage(0);

				}
			}
		}
	};

	/**
	 * Rebuilds the current window's tab. Loading is stopped, timers are resumed, the view at
	 * flipper index POSITION+1 is removed, and a new tab is inflated and put into both lists at
	 * that index. The window gets an empty WebView and loses its history.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			// pauseTimers and resumeTimers act on all WebViews in the process, so timers are
			// paused only long enough to stop loading, then turned back on.
			if (mCurrentWebView.isLoading()){
				// 停止加载
				mCurrentWebView.pauseTimers();
				mCurrentWebView.stopLoading();
			}
			//重启所有被暂停的定时器，比如javascript in this WebView
			mCurrentWebView.resumeTimers();
			// 用新的网页视图替换当前标签
			mViewFlipper.removeViewAt(Common.POSITION + 1);
			mCurrentWebView = null;
			currentDisplayView = null;

			currentDisplayView = (RelativeLayout) mInflater.inflate(ApplicationUtils
					.getResId("layout", "browser_webview", packageName), mViewFlipper, false);

			mCurrentWebView = (CustomWebView) currentDisplayView
					.findViewById(ApplicationUtils.getResId("id", "browser_webview",packageName));
			initializeCurrentWebView();
			synchronized (mViewFlipper) {
					Log.d("$$$$$$$$$$$$", "----" + Common.POSITION);
					// set, not add, because mWebViews still holds the old view at this index while
					// the flipper's copy was removed above.
					mWebViews.set(Common.POSITION + 1, mCurrentWebView);
					mViewFlipper.addView(currentDisplayView, Common.POSITION
							+ 1);
			}
			mUrlEditText.clearFocus();
			super.handleMessage(msg);
		}
	};
}
