/*
 * Shows the detail page of one game whose fields arrive as Intent extras, and makes its main
 * button either launch the game or request its download. onCreate reads the extras into an
 * Application object, binds the views, then fills them, and onResume relabels the button by
 * whether the package is installed. A click on the download button launches an installed game;
 * otherwise it looks the game up by name in GameDB. An unknown game gets a new GameObject with a
 * derived ID that is stored and passed to Utils.downloadTrack, while a known one only gets a toast
 * for its stored download status.
 */
package com.privaria.project.browser.games;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;
import com.privaria.easyplay.bean.rom.Application;
import com.privaria.project.browser.download.GameDB;
import com.privaria.project.browser.download.GameObject;
import com.privaria.project.browser.download.Utils;
import com.privaria.project.browser.ui.activities.base.BaseActivity;
import com.privaria.project.browser.utils.AppUtils;
import com.privaria.project.browser.utils.ApplicationUtils;

import java.util.Date;
import java.util.List;

public class GameDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Holds this app's own package name; every layout, view and string is looked up by resource
	 * name against it rather than through generated R constants.
	 */
	private String packageName;
	private Context mContext;

	/**
	 * Refreshed on every onResume, so it reflects installs that happened while the page was in the
	 * background.
	 */
	private boolean isInstalled = false;

	/**
	 * Created anew on each download click instead of once in onCreate.
	 */
	private GameDB mGameDB;

	private TextView tv_gameName;
	private TextView tv_gametype;
	private TextView tv_gameversion;
	private TextView tv_gametime;
	private TextView tv_gamesize;
	private TextView tv_gamedesc;
	private Button btn_share;

	private Button  game_downloadnow;
    private Button game_download_later;
    
	private Gallery gameGallery;
	private LinearLayout ball_ll;
	
	private ImageAdapter adapter;
	
	/**
	 * Supplies the gallery images and the number of dots in the position indicator.
	 */
	private List<String> picList;

	private Application app;

	/**
	 * These four ints come from the extras and are 0 when an extra is absent; the last three feed
	 * the download ID derivation in onClick.
	 */
	private int easyGameId;
	private int categoryid;
	private int typePos;
	private int position;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		packageName = getPackageName();
		setContentView(ApplicationUtils.getResId("layout",
				"browser_gamedetail", packageName).intValue());
		mContext = this;
		// Must run before initView and initViewValue, because both read app and picList, and
		// initViewValue writes into the views that initView binds.
		getIntentValue();
		initView();
		initViewValue();
	}

	public void getIntentValue() {
		Intent intent = getIntent();
		app = new Application();
		app.setDownloadUrl(intent.getStringExtra("downloadurl"));
		app.setAppName(intent.getStringExtra("name"));
		app.setAppTypeName(intent.getStringExtra("type"));
		app.setVersion(intent.getStringExtra("version"));
		app.setSize(intent.getStringExtra("size"));
		app.setPackageName(intent.getStringExtra("package"));
		app.setDescription(intent.getStringExtra("description"));
		app.setId(intent.getIntExtra("appid", 0));
		// The upload time is passed as a Serializable and cast back to Date.
		app.setUploadTime((Date) intent.getSerializableExtra("uploadtime"));
		app.setIcon(intent.getStringExtra("icon"));
		easyGameId = intent.getIntExtra("easyGameId", 0);
		categoryid = intent.getIntExtra("categoryid", 0);
		typePos = intent.getIntExtra("typePos", 0);
		position = intent.getIntExtra("position", 0);
		
		picList = intent.getStringArrayListExtra("pics");

	}

	protected void initView() {
		tv_gameName = (TextView) findViewById(ApplicationUtils.getResId("id",
				"browser_gameName", packageName));
		tv_gametype = (TextView) findViewById(ApplicationUtils.getResId("id",
				"browser_tv_gametype", packageName));
		tv_gamesize = (TextView) findViewById(ApplicationUtils.getResId("id",
				"browser_tv_gamesize", packageName));
		tv_gameversion = (TextView) findViewById(ApplicationUtils.getResId("id",
				"browser_tv_gameversion", packageName));
		tv_gametime = (TextView) findViewById(ApplicationUtils.getResId("id",
				"browser_tv_gametime", packageName));
		tv_gamedesc = (TextView) findViewById(ApplicationUtils.getResId("id",
				"browser_tv_gamedesc", packageName));
		btn_share = (Button) findViewById(ApplicationUtils.getResId("id",
				"browser_btn_share", packageName));
		game_downloadnow = (Button) findViewById(ApplicationUtils.getResId("id",
				"browser_game_downloadnow", packageName));
		game_download_later = (Button) findViewById(ApplicationUtils.getResId("id",
				"browser_game_download_later", packageName));
		gameGallery = (Gallery) findViewById(ApplicationUtils.getResId("id",
				"browser_gameimgs_gallery", packageName));
		ball_ll = (LinearLayout) findViewById(ApplicationUtils.getResId("id",
				"browser_image_ball", packageName));
		
		// AQuery fetches the icon image from a fixed base path plus the icon name from the extras
		// and puts it into the browser_game_img view.
		AQuery aq = new AQuery(this);
		AQUtility.debug("http://games.example/media/pic1.5/"
				+ app.getIcon());
		aq.id(ApplicationUtils.getResId("id", "browser_game_img", packageName).intValue()).image(
				"http://games.example/media/pic1.5/" + app.getIcon());

		btn_share.setOnClickListener(this);
		game_downloadnow.setOnClickListener(this);
		game_download_later.setOnClickListener(this);
		
		gameGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Clearing first keeps a single indicator row, rebuilt for the newly selected
				// position.
				ball_ll.removeAllViews();
		        ball_ll.addView(InitFocusBallUtil.initFocusBall(GameDetailActivity.this, picList.size(), position));	
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
	}

	protected void initViewValue() {
		tv_gameName.setText(app.getAppName());
		// Type, version and size are only written when present, so a missing extra leaves the
		// layout's own text in place.
		if (app.getAppTypeName() != null) {
			tv_gametype.setText(getString(ApplicationUtils.getResId("string",
					"browser_easygame_label_category",
					mContext.getPackageName()).intValue())
					+ app.getAppTypeName());
		}
		if (app.getVersion() != null) {
			tv_gameversion.setText(getString(ApplicationUtils.getResId("string",
					"browser_easygame_label_version",
					mContext.getPackageName()).intValue())
					+ app.getVersion());
		}
		if (app.getSize() != null) {
			// The label is followed by the size and an "M" suffix, e.g. size "12.5" shows as the
			// label plus "12.5M".
			tv_gamesize.setText(getString(ApplicationUtils.getResId("string",
					"browser_game_label_size", mContext.getPackageName()).intValue())
					+ app.getSize() + "M");
		}
		tv_gamedesc.setText(app.getDescription());
		// The upload date is shown as year-month-day, such as 2-digit month and day after a
		// 4-digit year.
		tv_gametime.setText(getString(ApplicationUtils.getResId("string",
				"browser_game_label_upTime", mContext.getPackageName()).intValue())
				+ DateFormat.format("yyyy-MM-dd", app.getUploadTime()));
		adapter = new ImageAdapter(this,picList);
		gameGallery.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// Clicks are told apart by comparing the view ID with the ID resolved by name on each
		// click.
		if (v.getId() == ApplicationUtils.getResId("id",
				"browser_game_downloadnow", packageName).intValue()) {
			// An installed package is started directly and no download record is touched.
			if (AppUtils.checkApkExist(mContext, app.getPackageName())) {
				AppUtils.startGameByPkg(mContext, app.getPackageName());
			} else {
				mGameDB = new GameDB(mContext);
				// The stored record is matched by the game's display name, not by its package or
				// ID.
				GameObject mGameObject = mGameDB.getGameObjectByName(app
						.getAppName());
				if (mGameObject == null) {
					GameObject go = new GameObject();
					go.setEasyGameId(easyGameId);
					// local download id derived from category, type and position
					if (categoryid == 39) {
						// For category 39 the ID is position plus 1100, e.g. position 5 gives
						// 1105.
						go.setId(position + 1100);
					} else {
						// For other categories, e.g. category 41, typePos 2, position 7 gives
						// (41-39)*2000 + 2*100 + 7 = 4207.
						go.setId((categoryid - 39) * 2000 + typePos * 100
								+ position);
					}
					go.setUrl(app.getDownloadUrl());
					go.setName(app.getAppName());
					// The record is inserted before downloadTrack is called, so a second click
					// finds it and takes the status branch instead of adding it again.
					mGameDB.insert(go);
					Utils.downloadTrack(go.getId(), go.getUrl(),
							go.getEasyGameId());
					Toast.makeText(
							mContext,
							"<<"
									+ go.getName()
									+ ">>"
									+ getString(ApplicationUtils.getResId("string",
											"browser_add_downloadList",
											mContext.getPackageName()).intValue()), Toast.LENGTH_LONG)
							.show();
				} else {
					// An existing record only produces a toast; no download is started or resumed
					// here.
					int status = mGameObject.getDownloadstatus();
					switch (status) {
					case 3:
						Toast.makeText(
								mContext,
								"<<" + app.getAppName()
										+ ">>"
										+ getString(ApplicationUtils.getResId("string",
												"browser_game_downloading",
												mContext.getPackageName()).intValue()), Toast.LENGTH_LONG)
								.show();
						break;
					case 4:
						Toast.makeText(
								mContext,
								"<<" + app.getAppName()
										+ ">>"
										+ getString(ApplicationUtils.getResId("string",
												"browser_game_downpause",
												mContext.getPackageName()).intValue()), Toast.LENGTH_LONG)
								.show();
						break;
					// Status 6 shows the same browser_game_downpause message as status 4.
					case 6:
						Toast.makeText(
								mContext,
								"<<" + app.getAppName()
										+ ">>"
										+ getString(ApplicationUtils.getResId("string",
												"browser_game_downpause",
												mContext.getPackageName()).intValue()), Toast.LENGTH_LONG)
								.show();
						break;
					// For status 1 the message text comes before the game name rather than after
					// it.
					case 1:
						Toast.makeText(
								mContext,
								getString(ApplicationUtils.getResId("string",
										"browser_game_hasDown",
										mContext.getPackageName()).intValue())+"<<"
										+ app.getAppName() + ">>", Toast.LENGTH_LONG).show();
						break;
					// Any other status shows nothing.
					default:
						break;
					}

				}
			}
		}
		if (v.getId() == ApplicationUtils.getResId("id",
				"browser_game_download_later", packageName).intValue()) {
			// The later button just closes this page.
			finish();
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate and on every return to the page, so the button switches to its
		// launch label once the package is installed and back to its download label if it is
		// removed.
		isInstalled = AppUtils.checkApkExist(mContext, app.getPackageName());
		if (isInstalled) {
			game_downloadnow.setText("开始");
		}else {
			game_downloadnow.setText("立即下载");
		}

	}
}
